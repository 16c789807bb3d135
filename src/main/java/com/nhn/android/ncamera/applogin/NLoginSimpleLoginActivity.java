/*
 * Runs a login screen that offers one-tap login with a stored account id and falls back to a full
 * id/password form when no account is stored, the server wants more input, or the user picks
 * manual entry. Every login request goes through the shared LoginAccountManager base instance.
 * Before each request loginListener is registered, and on its first event it removes itself and
 * then either finishes, rebuilds the form, opens the OTP screen or opens an in-app browser. In
 * mode 601 a successful login is followed by a user-info fetch whose result code picks between
 * finishing and an error dialog. Child screens report back through onActivityResult under request
 * codes 0, 700 and 5000, and this activity hands RESULT_OK plus the ndrive_mode extra to its own
 * caller.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.NaverLoginConnection;
import com.nhn.android.naver.login.NetworkState;
import com.nhn.android.naver.login.NetworkState.RetryListener;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.xmlbean.AccountInfo;
import com.nhn.android.ncamera.view.activitys.InAppBrowser;

import java.util.ArrayList;

public class NLoginSimpleLoginActivity extends Activity {
    /**
     * Stays null until a form is needed: onResume creates it when no account is stored, and
     * loginListener creates a fresh one on every failed result. This is why the dialog button
     * listeners check it for null before clearing the password.
     */
    NLoginSimpleBaseView baseView = null;
    LinearLayout loginButton = null;
    ImageButton othersButton = null;
    TextView idText = null;
    /**
     * Holds the checkbox state after onVisible has applied its checks, so it may be false even
     * when the user ticked the box.
     */
    boolean simpleLoginChecked;
    /**
     * Set by onEnabled and passed to login() when the typed id is already a shared id.
     */
    boolean autoLogin;
    /**
     * Session key from the last RequireInfo result that asked for a captcha. onClear builds each
     * new captcha request from it.
     */
    String loginToken = "";
    /**
     * Appended to loginToken on each captcha refresh and then incremented, so every refresh sends
     * a distinct token. For example, "abc" gives "abc&0" and then "abc&1".
     */
    int retryCount = 0;
    AlertDialog accountDialog = null;
    /**
     * Id for a one-tap relogin, taken from idText or from the account dialog. startSimpleLogin
     * does nothing while it is null or empty.
     */
    String selectedId = "";
    boolean loginInProgress = false;
    UserInfoFetcher loginHelper;
    LoginAccountManager accountManager = null;
    /**
     * Defaults to 600 and is replaced in onCreate by the caller's extra. The value 601 makes
     * finishAfterLogin fetch user info first, and the value is echoed back in every OK result.
     */
    int loginMode = 600;
    /**
     * Receives the outcome of each login request. Callers must add it to accountManager right
     * before starting a request, because it unregisters itself on the first event it gets.
     */
    LoginProgressHelper loginListener = new LoginProgressHelper() {
        @Override
        public final void onLoginEvent(String styleName) {
            // Removing the listener first means one request produces one callback. Each new
            // attempt in startSimpleLogin or startLogin registers it again.
            NLoginSimpleLoginActivity.this.accountManager.removeListener(NLoginSimpleLoginActivity.this.loginListener);
            // A "LoginWarning" result still counts as a successful login and finishes the same way as
            // "success".
            if (styleName.equalsIgnoreCase("success") || styleName.equalsIgnoreCase("LoginWarning")) {
                NLoginSimpleLoginActivity.finishAfterLogin(NLoginSimpleLoginActivity.this);
                return;
            }
            NaverLoginConnection.LoginResult loginResult = NLoginSimpleLoginActivity.this.accountManager.getLoginResult();
            // With no result object the same simple login is retried. Because the listener is
            // already removed, an empty selectedId leaves nothing pending.
            if (loginResult == null) {
                NLoginSimpleLoginActivity.startSimpleLogin(NLoginSimpleLoginActivity.this);
                return;
            }
            String url;
            // Every failure path below shows this fresh form, wired to baseViewListener, with the
            // auto-login and simple-login flags taken from the manager.
            NLoginSimpleLoginActivity.this.baseView = new NLoginSimpleBaseView(NLoginSimpleLoginActivity.this);
            NLoginSimpleLoginActivity.this.baseView.setListener(NLoginSimpleLoginActivity.this.baseViewListener);
            NLoginSimpleLoginActivity.this.baseView.setAutoLogin(NLoginSimpleLoginActivity.this.accountManager.isAutoLogin());
            NLoginSimpleLoginActivity.this.baseView.setSimpleLogin(NLoginSimpleLoginActivity.isSimpleLoginAvailable());
            // "RequireInfo" means the server wants more input: a captcha, or an OTP when
            // requireInfo says "otp".
            if (loginResult.resultCode.equalsIgnoreCase("RequireInfo")) {
                Intent intent;
                // Captcha case: the form shows the warning, and the session key is kept in
                // loginToken so onClear can request new images later.
                if (loginResult.requireInfo == null || !loginResult.requireInfo.equalsIgnoreCase("otp")) {
                    NLoginSimpleLoginActivity.this.setContentView(NLoginSimpleLoginActivity.this.baseView);
                    dismissProgress();
                    NLoginSimpleLoginActivity.this.baseView.setId(NLoginSimpleLoginActivity.this.selectedId);
                    NLoginSimpleLoginActivity.this.baseView.setPassword("");
                    NLoginSimpleLoginActivity.this.baseView.setCaptcha("");
                    NLoginSimpleLoginActivity.this.baseView.setSimpleLogin(NLoginSimpleLoginActivity.this.baseView.isSimpleLogin());
                    NLoginSimpleLoginActivity.this.baseView.setAutoLogin(NLoginSimpleLoginActivity.this.baseView.isAutoLogin());
                    NLoginSimpleLoginActivity.this.baseView.showWarning(loginResult.warningTitle, loginResult.warningMessage);
                    NLoginSimpleLoginActivity.this.loginToken = loginResult.sessionKey;
                    new LoginSimpleCaptchaTask(NLoginSimpleLoginActivity.this, loginResult.sessionKey).execute(new Void[0]);
                    return;
                }
                // OTP case: progress is hidden and the OTP screen is started under request code
                // 700. onActivityResult then finishes this activity based on that screen's result.
                NLoginSimpleLoginActivity.this.loginInProgress = false;
                dismissProgress();
                url = loginResult.otpUrl;
                intent = new Intent(NLoginSimpleLoginActivity.this, NLoginOtpInputActivity.class);
                intent.putExtra("RESULT_OTP_URL", url);
                intent.putExtra("ndrive_mode", NLoginSimpleLoginActivity.this.loginMode);
                NLoginSimpleLoginActivity.this.startActivityForResult(intent, 700);
                return;
            } else if (loginResult.url == null) {
                NLoginSimpleLoginActivity.this.setContentView(NLoginSimpleLoginActivity.this.baseView);
                dismissProgress();
                NLoginSimpleLoginActivity.this.baseView.setId(NLoginSimpleLoginActivity.this.selectedId);
                NLoginSimpleLoginActivity.this.baseView.setPassword("");
                NLoginSimpleLoginActivity.this.baseView.setCaptcha("");
                NLoginSimpleLoginActivity.this.baseView.setSimpleLogin(NLoginSimpleLoginActivity.this.baseView.isSimpleLogin());
                NLoginSimpleLoginActivity.this.baseView.setAutoLogin(NLoginSimpleLoginActivity.this.baseView.isAutoLogin());
                NLoginSimpleLoginActivity.this.baseView.showWarning(loginResult.warningTitle, loginResult.warningMessage);
                return;
            } else {
                NLoginSimpleLoginActivity.this.setContentView(NLoginSimpleLoginActivity.this.baseView);
                dismissProgress();
                NLoginSimpleLoginActivity.this.baseView.setId(NLoginSimpleLoginActivity.this.selectedId);
                NLoginSimpleLoginActivity.this.baseView.setPassword("");
                NLoginSimpleLoginActivity.this.baseView.setCaptcha("");
                NLoginSimpleLoginActivity.this.baseView.setSimpleLogin(NLoginSimpleLoginActivity.this.baseView.isSimpleLogin());
                NLoginSimpleLoginActivity.this.baseView.setAutoLogin(NLoginSimpleLoginActivity.this.baseView.isAutoLogin());
                // The redirect url is used as a URL prefix; the help page link is added as an extra
                // ckey parameter.
                url = loginResult.url + "&ckey=" + ServerConfig.get("login_server_url") + "/mobile/user/help/idInquiry.nhn?ckey=006";
                Intent intent = new Intent(NLoginSimpleLoginActivity.this, NLoginInAppBrowserActivity.class);
                intent.putExtra("LinkUrlString", url);
                NLoginSimpleLoginActivity.this.startActivityForResult(intent, 2);
                return;
            }
        }
    };
    android.view.View.OnClickListener loginClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the id that showViewId put into idText, so the one-tap button logs in as the
            // account currently shown.
            String id = (String) NLoginSimpleLoginActivity.this.idText.getText();
            NLoginSimpleLoginActivity.this.selectedId = id;
            NLoginSimpleLoginActivity.startSimpleLogin(NLoginSimpleLoginActivity.this);
            DataManager.getInstance().logEvent("log.easy");
        }
    };
    android.view.View.OnClickListener othersClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With zero or one stored account there is nothing to pick from, so the manual form
            // activity opens directly under request code 0. Otherwise the account dialog is shown.
            if (NLoginSimpleLoginActivity.this.accountManager.getAccountList().size() <= 1) {
                Intent intent = new Intent(NLoginSimpleLoginActivity.this, NLoginSimpleBaseActivity.class);
                intent.putExtra("ndrive_mode", NLoginSimpleLoginActivity.this.loginMode);
                NLoginSimpleLoginActivity.this.startActivityForResult(intent, 0);
                return;
            }
            NLoginSimpleLoginActivity.showAccountSelectDialog(NLoginSimpleLoginActivity.this);
        }
    };
    DialogInterface.OnClickListener accountSelectListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dlg, int which) {
            ArrayList<String> accountList = NLoginSimpleLoginActivity.this.accountManager.getAccountList();
            // The dialog lists the accounts first and then one manual-entry item, so an index
            // equal to the list size means manual entry. With two accounts, 0 and 1 pick ids and 2
            // opens the form.
            if (which == accountList.size()) {
                Intent intent = new Intent(NLoginSimpleLoginActivity.this, NLoginSimpleBaseActivity.class);
                intent.putExtra("ndrive_mode", NLoginSimpleLoginActivity.this.loginMode);
                NLoginSimpleLoginActivity.this.startActivityForResult(intent, 0);
            } else {
                NLoginSimpleLoginActivity.this.selectedId = accountList.get(which);
                NLoginSimpleLoginActivity.startSimpleLogin(NLoginSimpleLoginActivity.this);
            }
            // Runs in both branches. The dialog reference kept in accountDialog is also cleared by
            // onStop.
            dlg.dismiss();
        }
    };
    SimpleLoginListener baseViewListener = new SimpleLoginListener() {
        @Override
        public final void onBack() {
            // The form's submit action reads id, password and captcha from baseView and starts a
            // full login.
            NLoginSimpleLoginActivity.startLogin(NLoginSimpleLoginActivity.this);
        }

        @Override
        public final void onReset() {
            NLoginSimpleLoginActivity.this.accountManager.resetLastLoginedId();
        }

        @Override
        public final void onEnabled(boolean enabled) {
            // Saved in the manager for later sessions and cached for startLogin's shared-id login
            // call.
            NLoginSimpleLoginActivity.this.accountManager.setAutoLogin(enabled);
            NLoginSimpleLoginActivity.this.autoLogin = enabled;
        }

        @Override
        public final void onError(int type) {
            // Types 0 to 3 map to help, join and FAQ pages. Any other type leaves url null, so
            // nothing opens.
            String url = null;
            switch (type) {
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
                NLoginSimpleLoginActivity.openInAppBrowser(NLoginSimpleLoginActivity.this, url);
            }
        }

        @Override
        public final void onClear() {
            // The token is built before retryCount is incremented, so the first refresh uses
            // suffix 0.
            String nextToken = new StringBuilder(String.valueOf(NLoginSimpleLoginActivity.this.loginToken)).append("&").append(NLoginSimpleLoginActivity.this.retryCount).toString();
            NLoginSimpleLoginActivity.this.retryCount = NLoginSimpleLoginActivity.this.retryCount + 1;
            new LoginSimpleCaptchaTask(NLoginSimpleLoginActivity.this, nextToken).execute(new Void[0]);
        }

        @Override
        public final void onVisible(boolean flag) {
            // Turning simple login on is refused when the required app is missing or too old, or
            // when three or more accounts are stored. In those cases the checkbox is unset, a
            // notice explains why, and the manager's stored flag is left as it was.
            if (flag) {
                LoginAccountManager accMgr = LoginAccountManager.getBaseInstance();
                String stat = accMgr.checkNaverAppVersion();
                if (stat.equalsIgnoreCase("MSG_NAVERAPP_NOT_FOUND")) {
                    NLoginSimpleLoginActivity.this.baseView.setSimpleLogin(false);
                    NLoginSimpleLoginActivity.showSimpleLoginNotice(NLoginSimpleLoginActivity.this, 1);
                    flag = false;
                } else if (stat.equalsIgnoreCase("MSG_NAVERAPP_UNDER_VERSION")) {
                    NLoginSimpleLoginActivity.this.baseView.setSimpleLogin(false);
                    NLoginSimpleLoginActivity.showSimpleLoginNotice(NLoginSimpleLoginActivity.this, 0);
                    flag = false;
                } else if (accMgr.getAccountList().size() >= 3) {
                    NLoginSimpleLoginActivity.this.baseView.setSimpleLogin(false);
                    NLoginSimpleLoginActivity.showSimpleLoginNotice(NLoginSimpleLoginActivity.this, 2);
                    flag = false;
                } else {
                    accMgr.setSimpleLoginCheck(flag);
                }
            } else {
                // Turning it off is always saved.
                LoginAccountManager.getBaseInstance().setSimpleLoginCheck(flag);
            }
            // Records the effective state after any refusal above.
            NLoginSimpleLoginActivity.this.simpleLoginChecked = flag;
        }
    };
    /**
     * Shared by the update and install notices. It opens the configured app page in the in-app
     * browser with startActivity, so no result comes back.
     */
    DialogInterface.OnClickListener updateClickListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dlg, int which) {
            Intent intent = new Intent(NLoginSimpleLoginActivity.this, NLoginInAppBrowserActivity.class);
            intent.putExtra("ndrive_mode", NLoginSimpleLoginActivity.this.loginMode);
            intent.putExtra("LinkUrlString", ServerConfig.get("naverapp_page_url"));
            NLoginSimpleLoginActivity.this.startActivity(intent);
        }
    };

    /**
     * Closes the invalid-cookie dialog without touching the form.
     */
    class InvalidCookieClickListener implements DialogInterface.OnClickListener {
        InvalidCookieClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * This and the following error listeners clear the password on the form, when one exists,
     * before closing, so the user retypes it.
     */
    class GroupIdErrorClickListener implements DialogInterface.OnClickListener {
        GroupIdErrorClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (NLoginSimpleLoginActivity.this.baseView != null) {
                NLoginSimpleLoginActivity.this.baseView.setPassword("");
            }
            dialog.cancel();
        }
    }

    class RealNameErrorClickListener implements DialogInterface.OnClickListener {
        RealNameErrorClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (NLoginSimpleLoginActivity.this.baseView != null) {
                NLoginSimpleLoginActivity.this.baseView.setPassword("");
            }
            dialog.cancel();
        }
    }

    class WrongIdErrorClickListener implements DialogInterface.OnClickListener {
        WrongIdErrorClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (NLoginSimpleLoginActivity.this.baseView != null) {
                NLoginSimpleLoginActivity.this.baseView.setPassword("");
            }
            dialog.cancel();
        }
    }

    class ReservedIdErrorClickListener implements DialogInterface.OnClickListener {
        ReservedIdErrorClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (NLoginSimpleLoginActivity.this.baseView != null) {
                NLoginSimpleLoginActivity.this.baseView.setPassword("");
            }
            dialog.cancel();
        }
    }

    class DefaultErrorClickListener implements DialogInterface.OnClickListener {
        DefaultErrorClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (NLoginSimpleLoginActivity.this.baseView != null) {
                NLoginSimpleLoginActivity.this.baseView.setPassword("");
            }
            dialog.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Dismissing here keeps the account dialog from staying attached to a stopped activity.
        // The next showAccountSelectDialog creates a new one.
        if (this.accountDialog != null) {
            this.accountDialog.dismiss();
            this.accountDialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 700 is the OTP screen. On OK the caller gets this activity's own intent with the
        // login mode; otherwise the result is canceled.
        if (requestCode == 700) {
            if (resultCode == RESULT_OK) {
                data = getIntent();
                data.putExtra("ndrive_mode", this.loginMode);
                setResult(RESULT_OK, data);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == 5000) {
            switch (resultCode) {
                case RESULT_OK:
                    Logger.info("login1", "InAppBrowser login confirm");
                    getIntent().putExtra("ndrive_mode", 601);
                    setResult(RESULT_OK, getIntent());
                    finish();
                    break;
                case RESULT_CANCELED:
                    Logger.info("login1", "InAppBrowser login canceled");
                    getIntent().putExtra("ndrive_mode", 600);
                    setResult(RESULT_OK, getIntent());
                    finish();
                    break;
                default:
                    Logger.info("login1", "InAppBrowser login error");
                    break;
            }
        }
        // Request 0 is the manual login activity. Its OK result intent is forwarded with the
        // current mode, so that activity is expected to return a data intent on RESULT_OK.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            data.putExtra("ndrive_mode", this.loginMode);
            setResult(RESULT_OK, data);
            finish();
        }
        // Called for every request code, also after finish() above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects to be started with extras. A missing ndrive_mode key falls back to 600.
        this.loginMode = getIntent().getExtras().getInt("ndrive_mode", 600);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nlogin_simple_view);
        // Both help texts are set in code so that colored spans can be applied to fixed character
        // ranges.
        EditText help1 = (EditText) findViewById(R.id.nlogin_simple_help01);
        help1.setText("직접 로그인하거나, 다른 간편 로그인 아이디를 선택하려면, 다른 아이디로 로그인을 선택해 주세요.");
        // Colors a character range of the help text. The indices depend on the exact text above,
        // so they must change whenever the text changes.
        help1.getText().setSpan(new ForegroundColorSpan(-11973802), 33, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        EditText help2 = (EditText) findViewById(R.id.nlogin_simple_help02);
        help2.setText("앱 별로 아이디/비밀번호를 입력하지 않아도\n단말의 \'환경설정>계정 및 동기화\'에 저장된\n네이버 아이디나,네이버의 다른앱에서 로그인된\n아이디로 간편하게 로그인 할 수 있습니다.");
        help2.getText().setSpan(new ForegroundColorSpan(-14264944), 28, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.loginButton = (LinearLayout) findViewById(R.id.nlogin_simple_login_bt);
        this.loginButton.setOnClickListener(this.loginClickListener);
        this.othersButton = (ImageButton) findViewById(R.id.nlogin_simple_login_others);
        this.othersButton.setOnClickListener(this.othersClickListener);
        this.idText = (TextView) findViewById(R.id.nlogin_simple_login_id);
        ((ImageView) findViewById(R.id.nlogin_simple_help_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                NLoginSimpleLoginActivity.openInAppBrowser(NLoginSimpleLoginActivity.this, ServerConfig.get("help_server_url") + "/faq/list.nhn?falias=mo_nid_comm");
            }
        });
        // accountManager must be set before showViewId, which reads the view id from it. The
        // listener gets this activity as the context for its progress display.
        this.accountManager = LoginAccountManager.getBaseInstance();
        this.loginListener.setContext(this);
        showViewId();
        this.loginHelper = new UserInfoFetcher(this);
    }

    @Override
    protected void onResume() {
        // Re-evaluated each time the screen returns. With no stored accounts the one-tap layout is
        // replaced by the form; otherwise the shown id is refreshed.
        if (this.accountManager.getAccountList().size() <= 0) {
            this.baseView = new NLoginSimpleBaseView(this);
            setContentView(this.baseView);
            this.baseView.setListener(this.baseViewListener);
            this.baseView.setAutoLogin(this.accountManager.isAutoLogin());
            this.baseView.setSimpleLogin(isSimpleLoginAvailable());
        } else {
            showViewId();
        }
        super.onResume();
    }

    /**
     * Called by loginListener on success. In mode 601 the user info is fetched and its code
     * decides the outcome; any other mode finishes at once with RESULT_OK.
     */
    static void finishAfterLogin(NLoginSimpleLoginActivity self) {
        Controller controller = (Controller) self.getApplicationContext();
        if (self.loginMode == 601) {
            try {
                // Code 0 stores the fetched AccountInfo under the logged-in user id and finishes.
                // Code 28 opens the join page with no logout. Every other code logs out first and
                // then shows a dialog, and unlisted codes use the default 200001 dialog.
                int nTest = self.loginHelper.fetchUserInfo();
                switch (nTest) {
                    case 0:
                        self.loginListener.dismissProgress();
                        String userID = controller.loginManager.getUserId();
                        AccountInfo accountInfo = self.loginHelper.getUserInfo();
                        // The info is stored only when both values exist. Finishing happens either
                        // way.
                        if (!(userID == null || accountInfo == null)) {
                            controller.putXmlBean(userID, accountInfo);
                        }
                        Intent intent = self.getIntent();
                        intent.putExtra("ndrive_mode", self.loginMode);
                        self.setResult(RESULT_OK, intent);
                        self.finish();
                        return;
                    case 28:
                        self.showErrorDialog(4000);
                        return;
                    case 68:
                        controller.loginManager.requestLogout();
                        self.showErrorDialog(68);
                        return;
                    case 2002:
                        controller.loginManager.requestLogout();
                        self.showErrorDialog(2002);
                        return;
                    case 2009:
                        controller.loginManager.requestLogout();
                        self.showErrorDialog(2009);
                        return;
                    case 4001:
                        controller.loginManager.requestLogout();
                        self.showErrorDialog(4001);
                        return;
                    case 20002:
                        controller.loginManager.requestLogout();
                        self.showErrorDialog(20002);
                        return;
                    default:
                        controller.loginManager.requestLogout();
                        self.showErrorDialog(200001);
                        return;
                }
            } catch (Exception e) {
                Logger.error("NLoginSimpleLoginActivity", e.getMessage());
                controller.loginManager.requestLogout();
                self.showErrorDialog(200001);
            }
        } else {
            self.loginListener.dismissProgress();
            Intent intent = self.getIntent();
            intent.putExtra("ndrive_mode", self.loginMode);
            self.setResult(RESULT_OK, intent);
            self.finish();
        }
    }

    /**
     * Uses request code 2, which onActivityResult passes to super without any other action.
     */
    static void openInAppBrowser(NLoginSimpleLoginActivity activity, String url) {
        Intent intent = new Intent(activity, NLoginInAppBrowserActivity.class);
        intent.putExtra("LinkUrlString", url);
        activity.startActivityForResult(intent, 2);
    }

    private void showViewId() {
        String viewId = this.accountManager.getViewId();
        // A null view id leaves idText as it is.
        if (viewId != null) {
            this.idText.setText(viewId);
        }
    }

    /**
     * Builds one item per stored account plus a final manual-entry item. The preselected item is
     * the account equal to the view id, ignoring case, or 0 when none matches; for accounts [a, b]
     * and view id "B" the dialog shows a, b and manual entry with b selected.
     */
    static void showAccountSelectDialog(NLoginSimpleLoginActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int selected = 0;
        ArrayList<String> accountList = activity.accountManager.getAccountList();
        CharSequence[] items = new CharSequence[(accountList.size() + 1)];
        int i = 0;
        while (i < accountList.size()) {
            items[i] = accountList.get(i);
            if (items[i].toString().equalsIgnoreCase(activity.accountManager.getViewId())) {
                selected = i;
            }
            i++;
        }
        items[i] = "직접 입력";
        builder.setSingleChoiceItems(items, selected, activity.accountSelectListener);
        builder.setNegativeButton("취소", null);
        builder.setTitle("다른 아이디 선택");
        // Kept so onStop can dismiss it.
        activity.accountDialog = builder.show();
    }

    /**
     * Runs only when the connectivity check passes and selectedId is non-empty. If the check fails
     * and the user asks to retry, the method runs again from the start.
     */
    static void startSimpleLogin(final NLoginSimpleLoginActivity activity) {
        if (NetworkState.checkConnectivity(activity, true, new RetryListener() {
            @Override
            public final void onResult(boolean retry) {
                if (retry) {
                    NLoginSimpleLoginActivity.startSimpleLogin(activity);
                }
            }
        }) && activity.selectedId != null && activity.selectedId.length() > 0) {
            activity.loginListener.dismissProgress();
            // The listener is registered before relogin so the result event has a receiver.
            activity.accountManager.addListener(activity.loginListener);
            LoginAccountManager.getBaseInstance().authLoginType = "oauth";
            LoginAccountManager.getBaseInstance().setIdentity(activity.accountManager.getUserId(), "1234", null);
            LoginAccountManager.getBaseInstance().relogin(activity.selectedId);
            activity.loginListener.showProgress(2);
        }
    }

    /**
     * Reads the form's fields and picks a login type. Without auto-login, or with auto-login but
     * no simple login, it does a plain login. With both set, it rejects group ids, logs in
     * directly for an existing shared id, and adds a new shared account while fewer than three are
     * stored.
     */
    static void startLogin(final NLoginSimpleLoginActivity activity) {
        if (NetworkState.checkConnectivity(activity, true, new RetryListener() {
            @Override
            public final void onResult(boolean retry) {
                if (retry) {
                    NLoginSimpleLoginActivity.startLogin(activity);
                }
            }
        })) {
            // baseView is non-null here because this method is only reached through onBack on
            // baseViewListener, which is only attached to a form.
            String id = activity.baseView.getLoginId();
            String pw = activity.baseView.getPassword();
            String captcha = activity.baseView.getCaptcha();
            if (activity.accountManager != null) {
                activity.accountManager.addListener(activity.loginListener);
                activity.accountManager.setIdentity(id, pw, captcha);
                if (activity.baseView.isAutoLogin()) {
                    if (activity.baseView.isSimpleLogin()) {
                        // Group ids cannot use simple login. The password is cleared and the
                        // method returns before any progress is shown.
                        if (activity.accountManager.isGroupId(id)) {
                            activity.baseView.setPassword("");
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("단체아이디 제한");
                            builder.setMessage("간편 로그인 기능은 단체 아이디로 이용할 수 없습니다.\n개인 아이디로 다시 시도해 주세요.");
                            builder.setPositiveButton("확인", null);
                            builder.show();
                            return;
                        } else if (activity.accountManager.isShareLoginId(id)) {
                            activity.accountManager.authLoginType = "simple";
                            activity.accountManager.login(activity.autoLogin);
                        } else if (activity.accountManager.getAccountList().size() < 3) {
                            activity.accountManager.authLoginType = "add";
                            activity.accountManager.addSharedAccountWithLogin(id, pw, captcha);
                            activity.loginListener.showProgress(2);
                        } else {
                            Toast.makeText(activity, "등록할 수 있는 갯수를 초과하였습니다.", 1000).show();
                        }
                    } else {
                        activity.accountManager.authLoginType = "oldlogin";
                        activity.accountManager.login(true);
                    }
                } else {
                    activity.accountManager.authLoginType = "oldlogin";
                    activity.accountManager.login(false);
                }
                // Runs for every branch except the group-id return, so the add branch calls
                // showProgress with 2 and then with 0.
                activity.loginListener.showProgress(0);
            }
        }
    }

    // Simple login needs an up-to-date Naver app and room for one more stored account.
    static boolean isSimpleLoginAvailable() {
        // The stored preference is returned only if neither refusal rule below applies.
        boolean available = LoginAccountManager.getBaseInstance().isSimpleLoginChecked();
        String stat = LoginAccountManager.getBaseInstance().checkNaverAppVersion();
        if (stat.equalsIgnoreCase("MSG_NAVERAPP_NOT_FOUND") || stat.equalsIgnoreCase("MSG_NAVERAPP_UNDER_VERSION")) {
            return false;
        }
        if (LoginAccountManager.getBaseInstance().getAccountList().size() >= 3) {
            return false;
        }
        return available;
    }

    /**
     * Type 0 asks to update the app, 1 asks to install it and 2 explains the three-id limit. Any
     * other type shows a dialog with no title, message or buttons.
     */
    static void showSimpleLoginNotice(NLoginSimpleLoginActivity activity, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        CharSequence message = null;
        if (type == 0) {
            builder.setTitle("네이버 앱 업데이트");
            message = "간편 로그인 기능을 사용하시려면 네이버 앱을 최신 버전으로 업데이트 해야 합니다.\n업데이트 하시겠습니까?";
            builder.setPositiveButton("업데이트", activity.updateClickListener);
            builder.setNegativeButton("취소", null);
        } else if (type == 1) {
            builder.setTitle("네이버 앱 설치");
            message = "간편 로그인 기능을 사용하시려면 네이버 앱을 설치해야 합니다. 설치 하시겠습니까?";
            builder.setPositiveButton("설치", activity.updateClickListener);
            builder.setNegativeButton("취소", null);
        } else if (type == 2) {
            builder.setTitle("알림");
            message = "간편 로그인 아이디는 3개까지 저장됩니다. 아이디 삭제는 앱의 '설정>로그인 정보'에 있는 간편 로그인 관리에서 가능합니다.";
            builder.setPositiveButton("확인", null);
        }
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Hides progress first, then shows one dialog per known code. Code 4000 shows no dialog and
     * instead opens the join-agreement browser under request code 5000.
     */
    void showErrorDialog(int errorCode) {
        this.loginListener.dismissProgress();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        switch (errorCode) {
            case 68:
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle(R.string.LOGIN_ERROR_INVALIDE_COOKIE);
                alertDialog.setMessage(R.string.NLOGIN_INVALIDE_COOKIE);
                alertDialog.setPositiveButton("확인", new InvalidCookieClickListener());
                alertDialog.create().show();
                break;
            case 2002:
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle(R.string.LOGIN_ERROR_GROUPID);
                alertDialog.setMessage(R.string.NLOGIN_GROUP_ID);
                alertDialog.setPositiveButton("확인", new GroupIdErrorClickListener());
                alertDialog.create().show();
                break;
            case 2009:
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle(R.string.LOGIN_ERROR);
                alertDialog.setMessage(R.string.NLOGIN_NOT_REAL_NAME);
                alertDialog.setPositiveButton("확인", new RealNameErrorClickListener());
                alertDialog.create().show();
                break;
            case 4000:
                // The user has no drive account yet: open the join agreement page.
                String url = ServerConfig.getBaseUrl() + "/mobile/appViewJoinAgreement.nhn";
                Logger.info("confirm", "not_drive_user_dialog");
                Intent inAppBrowser = InAppBrowser.createIntent(this, url);
                startActivityForResult(inAppBrowser, 5000);
                break;
            case 4001:
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle(R.string.LOGIN_ERROR);
                alertDialog.setMessage(R.string.WRONG_NDRIVE_ID);
                alertDialog.setPositiveButton("확인", new WrongIdErrorClickListener());
                alertDialog.create().show();
                break;
            case 20002:
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle(R.string.LOGIN_ERROR_USELESSID);
                AccountInfo user = this.loginHelper.getUserInfo();
                // Falls back to an empty id in the message when no user info was fetched.
                String reserveId = user != null ? user.getReservedid() : "";
                alertDialog.setMessage(String.format(getResources().getString(R.string.NOT_USED_AVAILABLE_ID), reserveId));
                alertDialog.setPositiveButton("확인", new ReservedIdErrorClickListener());
                alertDialog.create().show();
                break;
            // Covers 200001 as well as any code not listed above.
            default:
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle(R.string.LOGIN_ERROR);
                alertDialog.setMessage(R.string.NDRIVE_DEFAULT);
                alertDialog.setPositiveButton("확인", new DefaultErrorClickListener());
                alertDialog.create().show();
                break;
        }
    }
}
