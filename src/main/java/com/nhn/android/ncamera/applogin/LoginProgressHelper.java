/*
 * Manages one spinner ProgressDialog for login-related work, guarded by a shared lock.
 * showProgress(mode) builds a dialog only when none is held, picks its message and, for modes 0 to
 * 3, a back-key listener. That listener cancels the pending LoginAccountManager request, shows a
 * toast and dismisses. dismissProgress always clears the field, so the next showProgress builds a
 * fresh dialog. setContext must run before either method, because the context both constructs the
 * dialog and is cast to Activity. As a LoginEventListener it reacts only to logout, saving the
 * "Guest" account type.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginEventListener;
import com.nhn.android.ncamera.common.util.account.AccountTypeStore;

public class LoginProgressHelper implements LoginEventListener {
    /**
     * Must be an Activity whenever it is non-null, because showProgress and dismissProgress cast
     * it.
     */
    Context context = null;
    /**
     * Non-null only while a dialog created by showProgress is held; null lets the next
     * showProgress create one.
     */
    ProgressDialog progressDialog = null;
    /**
     * Public, so callers can synchronize on the same monitor that guards progressDialog.
     */
    public Object lock = new Object();
    /**
     * Acts only on the Back key's ACTION_DOWN, so one press is handled once. The request cancel
     * and toast happen only while a dialog is held, and dismissProgress runs regardless. Returning
     * false leaves the dialog's default Back handling in place.
     */
    DialogInterface.OnKeyListener loginCancelListener = new DialogInterface.OnKeyListener() {
        @Override
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (LoginProgressHelper.this.progressDialog != null) {
                    LoginAccountManager.getBaseInstance().cancelRequest();
                    LoginProgressHelper.this.showToast("\ub85c\uadf8\uc778 \ucde8\uc18c\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
                }
                LoginProgressHelper.this.dismissProgress();
            }
            return false;
        }
    };
    /**
     * Same Back-key handling as the login listener, with its own toast text.
     */
    DialogInterface.OnKeyListener logoutCancelListener = new DialogInterface.OnKeyListener() {
        @Override
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (LoginProgressHelper.this.progressDialog != null) {
                    LoginAccountManager.getBaseInstance().cancelRequest();
                    LoginProgressHelper.this.showToast("\ub85c\uadf8\uc544\uc6c3 \ucde8\uc18c\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
                }
                LoginProgressHelper.this.dismissProgress();
            }
            return false;
        }
    };
    /**
     * Same Back-key handling as the login listener, with its own toast text.
     */
    DialogInterface.OnKeyListener simpleLoginCancelListener = new DialogInterface.OnKeyListener() {
        @Override
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (LoginProgressHelper.this.progressDialog != null) {
                    LoginAccountManager.getBaseInstance().cancelRequest();
                    LoginProgressHelper.this.showToast("\uac04\ud3b8\ub85c\uadf8\uc778 \ucde8\uc18c\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
                }
                LoginProgressHelper.this.dismissProgress();
            }
            return false;
        }
    };
    /**
     * Same Back-key handling as the login listener, but it builds its toast inline with a duration
     * of 1000 instead of going through showToast.
     */
    DialogInterface.OnKeyListener switchCancelListener = new DialogInterface.OnKeyListener() {
        @Override
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (LoginProgressHelper.this.progressDialog != null) {
                    LoginAccountManager.getBaseInstance().cancelRequest();
                    Toast.makeText(LoginProgressHelper.this.context, "\ub85c\uadf8\uc778 \uc804\ud658\uc774 \ucde8\uc18c\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", 1000).show();
                }
                LoginProgressHelper.this.dismissProgress();
            }
            return false;
        }
    };

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Mode 0 is login, 1 logout, 2 simple login and 3 switch; each gets a cancel listener. Modes 4
     * to 6 get only a message, and any other value leaves the message empty. For example,
     * showProgress(1) while a mode-0 dialog is still held does nothing, and the login message
     * stays.
     */
    public final void showProgress(int mode) {
        String message = "";
        synchronized (this.lock) {
            // A second call while a dialog is held is a no-op.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this.context);
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                switch (mode) {
                    case 0:
                        this.progressDialog.setOnKeyListener(this.loginCancelListener);
                        message = "\ub85c\uadf8\uc778 \uc911\uc785\ub2c8\ub2e4.";
                        break;
                    case 1:
                        this.progressDialog.setOnKeyListener(this.logoutCancelListener);
                        message = "\ub85c\uadf8\uc544\uc6c3 \uc911\uc785\ub2c8\ub2e4.";
                        break;
                    case 2:
                        this.progressDialog.setOnKeyListener(this.simpleLoginCancelListener);
                        message = "\uac04\ud3b8 \ub85c\uadf8\uc778 \uc911..";
                        break;
                    case 3:
                        this.progressDialog.setOnKeyListener(this.switchCancelListener);
                        message = "\ub85c\uadf8\uc778 \uc804\ud658 \uc911..";
                        break;
                    case 4:
                        message = "\ub85c\ub529\uc911..";
                        break;
                    case 5:
                        message = "OTP \uc778\uc99d \uc911\uc785\ub2c8\ub2e4.";
                        break;
                    case 6:
                        message = "\uc0ad\uc81c\uc911..";
                        break;
                }
                this.progressDialog.setMessage(message);
                // If the activity is already finishing, the built dialog is dropped unshown and
                // the field stays null, so a later call can try again.
                if (this.context == null || ((Activity) this.context).isFinishing()) {
                    this.progressDialog = null;
                } else {
                    this.progressDialog.show();
                }
            }
        }
    }

    /**
     * A captcha image has arrived: the progress shown for its download ends.
     */
    public final void onCaptchaLoaded() {
        dismissProgress();
    }

    /**
     * The dialog is dismissed only while its activity is alive and it is showing, but the field is
     * reset to null in every case.
     */
    public final void dismissProgress() {
        synchronized (this.lock) {
            if (!(this.context == null || ((Activity) this.context).isFinishing() || this.progressDialog == null || !this.progressDialog.isShowing())) {
                this.progressDialog.dismiss();
                this.progressDialog.hide();
            }
            this.progressDialog = null;
        }
    }

    protected final void showToast(String message) {
        // Uses the stored context, so setContext must have been called.
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginEvent(String event) {
    }

    @Override
    public void onLogout(String event) {
        // Needs context to be set, since getApplicationContext is called on it to persist the
        // account type.
        AccountTypeStore.save(this.context.getApplicationContext(), "Guest");
    }

    @Override
    public void onLoginStarted(int startType) {
    }
}
