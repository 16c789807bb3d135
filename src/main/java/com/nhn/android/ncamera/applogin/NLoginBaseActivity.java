/*
 * Shows a portrait login form, starts a login with the form's id, password and captcha text, and
 * reacts to the outcome. loginListener receives the view's requests and turns a login request into
 * a call on the shared account manager plus a spinner dialog. connectionCallback receives the
 * connection's failure and finish events, then either finishes with RESULT_OK, asks for a captcha,
 * opens an in-app browser or offers a retry. pendingId and retryCount are shared between the two
 * callbacks to build captcha image keys, and progressDialog is shared so any path can dismiss it.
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
import com.nhn.android.naver.login.NaverLoginConnection;
import com.nhn.android.ncamera.common.config.ServerConfig;

public class NLoginBaseActivity extends Activity {

    NLoginBaseView view = null;
    ProgressDialog progressDialog = null;
    NaverLoginConnection connection = null;
    /**
     * When true, the network error dialogs also get a cancel button; onCreate starts it false.
     */
    boolean canCancel;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Has the view lay out its input bars again for the new configuration.
        this.view.reinitInputBars();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.connection = NaverLoginConnection.getInstance(this.getApplicationContext());
        // Clears captcha state so key numbering for this activity starts at zero.
        this.pendingId = null;
        this.retryCount = 0;
        this.canCancel = false;

        // Window features must be requested before setContentView, or Android throws, so this
        // stays ahead of the view setup.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The auto-login flag and last id are read before the view exists and applied right after
        // it is attached.
        final boolean autoLogin = this.connection.isAutoLogin();
        final String lastLoginedId = this.connection.getLastLoginedId();
        view = new NLoginBaseView(this);
        this.setContentView(view);
        view.setAutoLogin(autoLogin);
        view.setListener(this.loginListener);
        // With a remembered id the form is prefilled and input bar 1 is selected; otherwise bar 0
        // is selected.
        if (lastLoginedId != null) {
            view.setId(lastLoginedId);
            view.selectInputBar(1);
        } else {
            view.selectInputBar(0);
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
        // Dismissing first keeps a showing dialog from outliving the destroyed activity's window.
        this.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Callable at any time: it tolerates a missing or hidden dialog and always clears the field,
     * so the next login builds a fresh dialog.
     */
    void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog.hide();
        }
        this.progressDialog = null;
    }

    /**
     * Handles requests coming from the form view; each method reads from or writes to the view and
     * the shared connection.
     */
    LoginCallback loginListener = new LoginCallback() {

        @Override
        public void onLoginRequested() {
            // Does nothing unless both the view and the connection exist; the login is started
            // before the spinner is shown, so the dialog only tracks a request already in flight.
            if (NLoginBaseActivity.this.view != null) {
                final String id = NLoginBaseActivity.this.view.getLoginId();
                final String pwd = NLoginBaseActivity.this.view.getPassword();
                final String captcha = NLoginBaseActivity.this.view.getCaptchaText();
                if (NLoginBaseActivity.this.connection != null) {
                    final LoginAccountManager accountInfo = LoginAccountManager.getBaseInstance();
                    accountInfo.setIdentity(id, pwd, captcha);
                    accountInfo.login(true);
                    NLoginBaseActivity.this.progressDialog = new ProgressDialog(NLoginBaseActivity.this);
                    NLoginBaseActivity.this.progressDialog.setMessage("로그인 중입니다.");
                    NLoginBaseActivity.this.progressDialog.setIndeterminate(true);
                    NLoginBaseActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Pressing back while the spinner shows cancels the connection request, clears
                    // the password and has the view show message 5; returning false still lets the
                    // dialog's default back handling run.
                    NLoginBaseActivity.this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(final DialogInterface dialog, final int keycode, final KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keycode == KeyEvent.KEYCODE_BACK) {
                                    if (NLoginBaseActivity.this.progressDialog.isShowing()) {
                                        NLoginBaseActivity.this.connection.cancelRequest();
                                        NLoginBaseActivity.this.view.setPassword("");
                                        NLoginBaseActivity.this.view.showMessage(5);
                                    }
                                }
                            }
                            return false;
                        }
                    });
                    NLoginBaseActivity.this.progressDialog.show();
                }
            }
        }

        @Override
        public void clearLastLoginId() {
            NLoginBaseActivity.this.connection.resetLastLoginedId();
        }

        @Override
        public void setAutoLogin(final boolean b) {
            NLoginBaseActivity.this.connection.setAutoLogin(b);
        }

        @Override
        public void openHelpPage(final int index) {
            // Indices 0 to 3 pick a page under a server URL from ServerConfig; any other index
            // leaves url null and nothing opens.
            String url = null;
            switch (index) {
            case 0:
                url = ServerConfig.get("login_server_url") + "/mobile/user/help/idInquiry.nhn?ckey=006";
            break;
            case 1:
                url = ServerConfig.get("login_server_url") + "/mobile/user/help/pwInquiry.nhn?ckey=006";
            break;
            case 2:
                url = ServerConfig.get("login_server_url") + "/user/mobile_join.nhn?todo=start&ckey=006";
            break;
            case 3:
                url = ServerConfig.get("help_server_url") + "/faq/list.nhn?falias=mo_nid_comm";
            break;
            }
            if (url != null) {
                final Intent gotoActivity = new Intent(NLoginBaseActivity.this, NLoginInAppBrowserActivity.class);
                gotoActivity.putExtra("LinkUrlString", url);
                // Request code 2 is also used for the result-driven browser launch in
                // DidFinishConnection.
                NLoginBaseActivity.this.startActivityForResult(gotoActivity, 2);
            }
        }

        @Override
        public void loadCaptchaImage() {
            // The key is the session key followed by the counter: after a RequireInfo result with
            // session key "k", the first load uses "k" and later reloads use "k0", "k1" and so on.
            final String imageUrl = NLoginBaseActivity.this.pendingId + NLoginBaseActivity.this.retryCount;
            NLoginBaseActivity.this.retryCount++;
            new ImageLoadTask(NLoginBaseActivity.this, imageUrl).execute();
        }
    };

    /**
     * Set from the session key of a RequireInfo result and reused as the captcha key prefix.
     */
    String pendingId; // 로그인 시도했던 아이디
    /**
     * Appended to pendingId and incremented on each reload so consecutive captcha keys differ.
     */
    int retryCount;

    /**
     * Reacts to the connection's outcome events; both failure paths share one retry alert whose
     * confirm button runs the view's validateAndLogin again.
     */
    NaverLoginConnection.NaverLoginConnectionCB connectionCallback = new NaverLoginConnection.NaverLoginConnectionCB() {
        @Override
        public void DidFailConnection(final boolean trial) {
            // The spinner is dismissed before the alert so only the alert remains on screen.
            NLoginBaseActivity.this.dismissProgressDialog();
            final AlertDialog.Builder builder = new AlertDialog.Builder(NLoginBaseActivity.this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle("네트워크 연결 오류");
            builder.setMessage("네트워크 문제로 로그인하지 못했습니다.\n다시 시도하시겠습니까?");
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.cancel();
                    NLoginBaseActivity.this.view.validateAndLogin();
                }
            });
            // Without canCancel the alert offers only the retry button.
            if (NLoginBaseActivity.this.canCancel) {
                builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });
            }
            builder.create().show();
        }

        @Override
        public void DidFinishConnection(final boolean canceled) {
            final NaverLoginConnection.LoginResult loginResult = NLoginBaseActivity.this.connection.getLoginResult();
            // A missing result is treated as a network failure, with the same retry alert as
            // DidFailConnection.
            if (loginResult == null) {
                NLoginBaseActivity.this.dismissProgressDialog();
                final AlertDialog.Builder builder = new AlertDialog.Builder(NLoginBaseActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("네트워크 연결 오류");
                builder.setMessage("네트워크 문제로 로그인하지 못했습니다.\n다시 시도하시겠습니까?");
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                        NLoginBaseActivity.this.view.validateAndLogin();
                    }
                });
                if (NLoginBaseActivity.this.canCancel) {
                    builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.cancel();
                        }
                    });
                }
                builder.create().show();
            } else {
                // Both codes are compared case-insensitively; either counts as a successful login,
                // returning RESULT_OK with the starting intent.
                if (loginResult.resultCode.equalsIgnoreCase("Success") || loginResult.resultCode.equalsIgnoreCase("LoginWarning")) {
                    NLoginBaseActivity.this.dismissProgressDialog();
                    NLoginBaseActivity.this.setResult(RESULT_OK, NLoginBaseActivity.this.getIntent());
                    NLoginBaseActivity.this.finish();
                    
                    
                } else if ("RequireInfo".equalsIgnoreCase(loginResult.resultCode)) {
                    // RequireInfo clears the password and captcha fields, shows the server's
                    // warning and loads a captcha image keyed by the session key, which later
                    // reloads extend with retryCount.
                    NLoginBaseActivity.this.view.setPassword("");
                    NLoginBaseActivity.this.view.setCaptchaText("");
                    NLoginBaseActivity.this.view.showWarning(loginResult.warningTitle, loginResult.warningMessage);
                    NLoginBaseActivity.this.pendingId = loginResult.sessionKey;
                    new ImageLoadTask(NLoginBaseActivity.this, loginResult.sessionKey).execute();
                } else {
                    // Any other code clears the password and captcha, then either follows the
                    // result's URL or shows its warning, and dismisses the spinner in both cases.
                    NLoginBaseActivity.this.view.setPassword("");
                    NLoginBaseActivity.this.view.setCaptchaText("");
                    if (loginResult.url != null) {
                        // The parameter is appended with an ampersand, e.g. "…?a=1" becomes
                        // "…?a=1&ckey=006".
                        final String url = loginResult.url + "&ckey=006";
                        final Intent gotoActivity = new Intent(NLoginBaseActivity.this, NLoginInAppBrowserActivity.class);
                        gotoActivity.putExtra("LinkUrlString", url);
                        NLoginBaseActivity.this.startActivityForResult(gotoActivity, 2);
                    } else {
                        NLoginBaseActivity.this.view.showWarning(loginResult.warningTitle, loginResult.warningMessage);
                    }
                    NLoginBaseActivity.this.dismissProgressDialog();
                }
            }
        }
    };

}
