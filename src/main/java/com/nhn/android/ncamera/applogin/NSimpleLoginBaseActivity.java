/*
 * Login screen activity. onCreate takes the shared NaverLoginConnection and LoginAccountManager,
 * registers itself as a listener and builds an NLoginBaseView from the saved auto-login flag and
 * last id. On submit, onLoginRequested passes the credentials to the account manager, shows a
 * progress dialog and starts the login. connectionCallback then reads the connection's
 * LoginResult. A success or warning returns RESULT_OK and finishes. "RequireInfo" loads a captcha,
 * other failures open a page or show a warning, and a null result or connection failure offers a
 * retry. The progressDialog field is shared by the login flow and dismissProgress, which onDestroy
 * also calls.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginDialogListener;
import com.nhn.android.naver.login.LoginEventListener;
import com.nhn.android.naver.login.NaverLoginConnection;
import com.nhn.android.naver.login.NaverLoginConnection.LoginResult;
import com.nhn.android.ncamera.common.config.ServerConfig;

public class NSimpleLoginBaseActivity extends Activity implements LoginEventListener {
    /**
     * Base captcha address taken from the result's session key on "RequireInfo"; it is null until
     * then.
     */
    String captchaUrl;
    /**
     * Suffix appended to captchaUrl on each reload; onCreate resets it to 0.
     */
    int captchaCount;
    NLoginBaseView loginView = null;
    /**
     * Set by onLoginRequested and cleared by dismissProgress.
     */
    ProgressDialog progressDialog = null;
    /**
     * onCreate sets this to false; when it is true, the network-error dialogs also get a cancel
     * button.
     */
    boolean showCancelButton;
    NaverLoginConnection connection = null;
    NaverLoginConnection.NaverLoginConnectionCB connectionCallback = new NaverLoginConnection.NaverLoginConnectionCB() {
        @Override
        public final void DidFailConnection(boolean flag) {
            // The second call is harmless, because the first leaves the field null and
            // dismissProgress skips a null dialog.
            NSimpleLoginBaseActivity.this.dismissProgress();
            NSimpleLoginBaseActivity.this.dismissProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(NSimpleLoginBaseActivity.this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle("\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0 \uc624\ub958");
            builder.setMessage("\ub124\ud2b8\uc6cc\ud06c \ubb38\uc81c\ub85c \ub85c\uadf8\uc778\ud558\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4.\n\ub2e4\uc2dc \uc2dc\ub3c4\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
            builder.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    // Retry goes back through the view's validation, which leads to
                    // onLoginRequested again.
                    NSimpleLoginBaseActivity.this.loginView.validateAndLogin();
                }
            });
            if (NSimpleLoginBaseActivity.this.showCancelButton) {
                builder.setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
            }
            builder.create().show();
        }

        @Override
        public final void DidFinishConnection(boolean flag) {
            LoginResult loginResult = NSimpleLoginBaseActivity.this.connection.getLoginResult();
            if (loginResult != null) {
                // Both "Success" and "LoginWarning" count as logged in, compared
                // case-insensitively.
                if (loginResult.resultCode.equalsIgnoreCase("Success") || loginResult.resultCode.equalsIgnoreCase("LoginWarning")) {
                    NSimpleLoginBaseActivity.this.dismissProgress();
                    // Returning the launching intent hands back whatever extras the caller put in
                    // it.
                    NSimpleLoginBaseActivity.this.setResult(RESULT_OK, NSimpleLoginBaseActivity.this.getIntent());
                    NSimpleLoginBaseActivity.this.finish();
                } else if (loginResult.resultCode.equalsIgnoreCase("RequireInfo")) {
                    // This branch clears the inputs and starts a captcha download but does not
                    // dismiss the progress dialog itself.
                    NSimpleLoginBaseActivity.this.loginView.setPassword("");
                    NSimpleLoginBaseActivity.this.loginView.setCaptchaText("");
                    NSimpleLoginBaseActivity.this.loginView.showWarning(loginResult.warningTitle, loginResult.warningMessage);
                    // The first captcha fetch uses the session key unchanged; later reloads
                    // through loadCaptchaImage append captchaCount.
                    NSimpleLoginBaseActivity.this.captchaUrl = loginResult.sessionKey;
                    new SimpleLoginBaseCaptchaTask(NSimpleLoginBaseActivity.this, loginResult.sessionKey).execute(new Void[0]);
                } else {
                    NSimpleLoginBaseActivity.this.loginView.setPassword("");
                    NSimpleLoginBaseActivity.this.loginView.setCaptchaText("");
                    // When the result carries a URL, it is opened in the in-app browser with
                    // "&ckey=006" appended; for example "/p?a=1" becomes "/p?a=1&ckey=006".
                    // Otherwise the warning is shown in the view.
                    if (loginResult.url != null) {
                        String linkUrl = new StringBuilder(String.valueOf(loginResult.url)).append("&ckey=006").toString();
                        Intent intent = new Intent(NSimpleLoginBaseActivity.this, NLoginInAppBrowserActivity.class);
                        intent.putExtra("LinkUrlString", linkUrl);
                        // Uses request code 2, the same as the help pages.
                        NSimpleLoginBaseActivity.this.startActivityForResult(intent, 2);
                    } else {
                        NSimpleLoginBaseActivity.this.loginView.showWarning(loginResult.warningTitle, loginResult.warningMessage);
                    }
                    NSimpleLoginBaseActivity.this.dismissProgress();
                }
            } else {
                // A missing result is handled like a connection failure: progress ends and a retry
                // dialog is offered.
                NSimpleLoginBaseActivity.this.dismissProgress();
                AlertDialog.Builder builder = new AlertDialog.Builder(NSimpleLoginBaseActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0 \uc624\ub958");
                builder.setMessage("\ub124\ud2b8\uc6cc\ud06c \ubb38\uc81c\ub85c \ub85c\uadf8\uc778\ud558\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4.\n\ub2e4\uc2dc \uc2dc\ub3c4\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
                builder.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        NSimpleLoginBaseActivity.this.loginView.validateAndLogin();
                    }
                });
                if (NSimpleLoginBaseActivity.this.showCancelButton) {
                    builder.setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                }
                builder.create().show();
            }
        }
    };
    private LoginAccountManager accountManager = null;
    LoginDialogListener dialogListener = new LoginDialogListener() {
        @Override
        public final void onShowDialog() {
        }
    };
    /**
     * Mirrors the last value passed to setAutoLogin; onLoginRequested reads the view's checkbox
     * instead of this field.
     */
    boolean autoLoginChecked = false;
    LoginCallback loginViewCallback = new LoginCallback() {
        @Override
        public final void clearLastLoginId() {
            NSimpleLoginBaseActivity.this.connection.resetLastLoginedId();
        }

        @Override
        public final void setAutoLogin(boolean enabled) {
            NSimpleLoginBaseActivity.this.autoLoginChecked = enabled;
            // The flag is pushed to the connection immediately, not only at the next login.
            NSimpleLoginBaseActivity.this.connection.setAutoLogin(NSimpleLoginBaseActivity.this.autoLoginChecked);
        }

        @Override
        public final void openHelpPage(int i) {
            // Values 0 to 3 select a page under the configured login or help server; any other
            // value leaves str null and opens nothing.
            String str = null;
            switch (i) {
                case 0:
                    str = ServerConfig.get("login_server_url") + "/mobile/user/help/idInquiry.nhn?ckey=006";
                    break;
                case 1:
                    str = ServerConfig.get("login_server_url") + "/mobile/user/help/pwInquiry.nhn?ckey=006";
                    break;
                case 2:
                    str = ServerConfig.get("login_server_url") + "/user/mobile_join.nhn?todo=start&ckey=006";
                    break;
                case 3:
                    str = ServerConfig.get("help_server_url") + "/faq/list.nhn?falias=mo_nid_comm";
                    break;
            }
            if (str != null) {
                Intent intent = new Intent(NSimpleLoginBaseActivity.this, NLoginInAppBrowserActivity.class);
                intent.putExtra("LinkUrlString", str);
                NSimpleLoginBaseActivity.this.startActivityForResult(intent, 2);
            }
        }

        @Override
        public final void onLoginRequested() {
            // Nothing happens if the view or the connection is missing, so a submit before
            // onCreate finishes is ignored.
            if (NSimpleLoginBaseActivity.this.loginView != null) {
                String id = NSimpleLoginBaseActivity.this.loginView.getLoginId();
                String password = NSimpleLoginBaseActivity.this.loginView.getPassword();
                String captchaText = NSimpleLoginBaseActivity.this.loginView.getCaptchaText();
                if (NSimpleLoginBaseActivity.this.connection != null) {
                    LoginAccountManager baseInstance = LoginAccountManager.getBaseInstance();
                    // Credentials are given to the account manager's base instance before login is
                    // called at the end of this method.
                    baseInstance.setIdentity(id, password, captchaText);
                    // A new dialog is built on every submit and stored in the shared field that
                    // dismissProgress clears.
                    NSimpleLoginBaseActivity.this.progressDialog = new ProgressDialog(NSimpleLoginBaseActivity.this);
                    NSimpleLoginBaseActivity.this.progressDialog.setMessage("\ub85c\uadf8\uc778 \uc911\uc785\ub2c8\ub2e4.");
                    NSimpleLoginBaseActivity.this.progressDialog.setIndeterminate(true);
                    NSimpleLoginBaseActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    NSimpleLoginBaseActivity.this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Back key while the progress dialog is up cancels the pending request.
                        @Override
                        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            // Returning false still lets the dialog run its default back handling.
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && NSimpleLoginBaseActivity.this.progressDialog.isShowing()) {
                                // Cancelling also clears the password and asks the view for
                                // message 5.
                                NSimpleLoginBaseActivity.this.connection.cancelRequest();
                                NSimpleLoginBaseActivity.this.loginView.setPassword("");
                                NSimpleLoginBaseActivity.this.loginView.showMessage(5);
                            }
                            return false;
                        }
                    });
                    NSimpleLoginBaseActivity.this.progressDialog.show();
                    // The auto-login choice is read from the view's checkbox at the moment of
                    // submitting.
                    baseInstance.login(NSimpleLoginBaseActivity.this.loginView.autoLoginBox.isChecked());
                }
            }
        }

        @Override
        public final void loadCaptchaImage() {
            // Appends a running counter to the base URL for each reload.
            String url = new StringBuilder(String.valueOf(NSimpleLoginBaseActivity.this.captchaUrl)).append(NSimpleLoginBaseActivity.this.captchaCount).toString();
            // Incremented after the URL is built, so with captchaUrl "K" the reloads request "K0",
            // then "K1", and so on.
            NSimpleLoginBaseActivity.this.captchaCount++;
            new SimpleLoginBaseCaptchaTask(NSimpleLoginBaseActivity.this, url).execute(new Void[0]);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Input bars are rebuilt after a configuration change, even though the orientation is
        // locked to portrait.
        this.loginView.reinitInputBars();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The connection is a shared instance that the callbacks above read the login result from.
        this.connection = NaverLoginConnection.getInstance(getApplicationContext());
        this.captchaUrl = null;
        this.captchaCount = 0;
        this.showCancelButton = false;
        this.accountManager = LoginAccountManager.getBaseInstance();
        // Registration makes this activity receive onLoginEvent; onDestroy removes it.
        this.accountManager.addListener(this);
        // A login with auto-login off is started before the view exists.
        this.accountManager.login(false);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Saved values are read first and applied to the view only after setContentView.
        boolean autoLogin = this.connection.isAutoLogin();
        String lastLoginedId = this.connection.getLastLoginedId();
        this.loginView = new NLoginBaseView(this);
        setContentView(this.loginView);
        this.loginView.setAutoLogin(autoLogin);
        this.loginView.setListener(this.loginViewCallback);
        // With a saved id, focus goes to input bar 1; otherwise it goes to bar 0.
        if (lastLoginedId != null) {
            this.loginView.setId(lastLoginedId);
            this.loginView.selectInputBar(1);
        } else {
            this.loginView.selectInputBar(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismissing first keeps the progress dialog from outliving the window.
        dismissProgress();
        if (this.accountManager != null) {
            this.accountManager.removeListener(this);
        }
        super.onDestroy();
    }

    final void dismissProgress() {
        // A dialog that is not showing is simply dropped; the field is cleared in every case.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog.hide();
        }
        this.progressDialog = null;
    }

    @Override
    public void onLoginEvent(String str) {
        // Matching is case-insensitive, and this opens the info screen separately from the finish
        // in DidFinishConnection.
        if (str.equalsIgnoreCase("success")) {
            startActivity(new Intent(this, NLoginInfoActivity.class));
        }
    }

    @Override
    public void onLogout(String str) {
    }

    @Override
    public void onLoginStarted(int i) {
    }
}
