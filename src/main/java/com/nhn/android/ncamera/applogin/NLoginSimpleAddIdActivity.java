/*
 * Runs the screen for adding another shared login account. The embedded NLoginSimpleAddIdView
 * reports user actions through viewListener, and a validated submit reaches tryLogin. tryLogin
 * checks connectivity, refuses group IDs, duplicates and a fourth account, then calls
 * addSharedAccount. The account manager answers through loginListener, which is registered in
 * onStart and removed in onStop. Depending on the result code, the screen finishes with RESULT_OK,
 * hands off to the OTP screen, reloads a captcha, or opens an in-app browser page.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.NaverLoginConnection;
import com.nhn.android.naver.login.NetworkState;
import com.nhn.android.ncamera.common.config.ServerConfig;

public class NLoginSimpleAddIdActivity extends Activity {
	NLoginSimpleAddIdView addIdView = null;
	LoginAccountManager accountManager = null;
	boolean inProgress = false;
	/**
	 * Captcha session key from the last non-OTP RequireInfo result; onClear derives refresh keys
	 * from it.
	 */
	String sessionKey;
	int retryCount;
	boolean canCancel;

	LoginProgressHelper loginListener = new LoginProgressHelper() {
		@Override
		public final void onLoginEvent(String action) {
			super.onLoginEvent(action);
			final NaverLoginConnection.LoginResult r = accountManager.getLoginResult();

			if (r != null) {
				// Both Success and LoginWarning count as an added account, so the caller gets
				// RESULT_OK with the launching intent.
				if (r.resultCode.equalsIgnoreCase("Success")
						|| r.resultCode.equalsIgnoreCase("LoginWarning")) {
					dismissProgress();
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				} else if (r.resultCode.equalsIgnoreCase("RequireInfo")) {
					// OTP login
					if (r.requireInfo != null
							&& r.requireInfo.equalsIgnoreCase("otp")) {
						dismissProgress();

						inProgress = false;
						String otpUrl = r.otpUrl;
						Intent intent = new Intent(NLoginSimpleAddIdActivity.this,
								NLoginOtpInputActivity.class);
						intent.putExtra("RESULT_OTP_URL", otpUrl);
						intent.putExtra("BYPASS_FSM", true); // 간편 OTP
						startActivityForResult(intent, 700);
					} else {
						// Any other RequireInfo is treated as a captcha challenge: the inputs are
						// cleared, the warning is shown, and AddIdCaptchaTask fetches an image for
						// the new session key.
						dismissProgress();
						addIdView.setPassword("");
						addIdView.setCaptchaInput("");
						addIdView.showWarning(r.warningTitle, r.warningMessage);
						sessionKey = r.sessionKey;
						new AddIdCaptchaTask(NLoginSimpleAddIdActivity.this, r.sessionKey)
								.execute();
					}
				} else {
					// Other result codes clear the inputs. If the server sent a URL, a ckey
					// parameter pointing at the ID help page is appended and the page opens in the
					// in-app browser. Otherwise only the warning text is shown.
					addIdView.setPassword("");
					addIdView.setCaptchaInput("");
					String url = r.url;
					if (url != null) {
						url += "&ckey=" + ServerConfig.get("login_server_url") + "/mobile/user/help/idInquiry.nhn?ckey=006";
						openUrl(url);
					} else {
						addIdView.showWarning(r.warningTitle, r.warningMessage);
					}
					dismissProgress();
				}
			} else {
				// A null result from the manager is treated as a network failure.
				dismissProgress();
				showNetworkError();
			}
		}

		@Override
		public final void onLogout(String action) {
			dismissProgress();
			setResult(300);
			finish();
		}
	};

	LoginViewListener viewListener = new LoginViewListener() {
		@Override
		public final void onAction() {
			accountManager.resetLastLoginedId();
		}

		@Override
		public final void onToggle(boolean checked) {
			accountManager.setAutoLogin(checked);
		}

		@Override
		public final void onResultCode(int code) {
			String url = null;
			// 0 is ID help, 1 is password help, 2 is sign-up and 3 is the help center. Any other
			// code leaves url null, so nothing opens.
			switch (code) {
			case 0: // 아이디 찾기
				url = ServerConfig.get("login_server_url") + "/mobile/user/help/idInquiry.nhn?ckey=006";
				break;
			case 1: // 비밀번호 찾기
				url = ServerConfig.get("login_server_url") + "/mobile/user/help/pwInquiry.nhn?ckey=006";
				break;
			case 2: // 회원가입
				url = ServerConfig.get("login_server_url") + "/user/mobile_join.nhn?todo=start&ckey=006";
				break;
			case 3: // 고객센터
				url = ServerConfig.get("help_server_url") + "/faq/list.nhn?falias=mo_nid_comm";
				break;
			}

			if (url != null) {
				openUrl(url);
			}
		}

		@Override
		public final void onBack() {
			// The view calls onBack only after its own empty-field checks pass.
			if (addIdView != null) {
				tryLogin();
			}
		}

		@Override
		public final void onClear() {
			// Each refresh sends a distinct key. For sessionKey "abc", the first call sends
			// "abc&0" and the next sends "abc&1". With a null sessionKey, the string becomes
			// "null&0".
			String key = sessionKey + "&" + retryCount;
			retryCount++;
			new AddIdCaptchaTask(NLoginSimpleAddIdActivity.this, key).execute();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the OTP request is handled here; the browser's request code 2 does nothing.
		switch (requestCode) {
		case 700:
			setResult(resultCode);
			finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void tryLogin() {
		// When offline, checkConnectivity takes a retry listener; confirming calls tryLogin again,
		// which repeats the check.
		if (NetworkState.checkConnectivity(this, true,
				new NetworkState.RetryListener() {
					@Override
					public final void onResult(boolean confirm) {
						if (confirm) {
							tryLogin();
						}
					}
				})) {
			String id = addIdView.getLoginId();
			String pw = addIdView.getPassword();
			String captcha = addIdView.getCaptchaInput();
			
			// Group IDs are refused with a dialog, and the typed password is cleared.
			if (accountManager.isGroupId(id)) {
				addIdView.setPassword("");

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("단체아이디 제한");
				alertDialog.setMessage("간편 로그인 기능은 단체 아이디로 이용할 수 없습니다.\n개인 아이디로 다시 시도해 주세요.");
				alertDialog.setPositiveButton("확인", null);
				alertDialog.show();
			} else { // 개인 아이디로 등록하기
				if (accountManager.isShareLoginId(id)) {
					Toast.makeText(this.getBaseContext(), "이미 등록되어 있는 아이디입니다", 1000)
							.show();
				} else if (accountManager.getAccountList().size() >= 3) {
					Toast.makeText(this.getBaseContext(),
							"등록할 수 있는 갯수를 초과하였습니다. ", 1000).show();
				} else {
					accountManager.authLoginType = "add";
					accountManager.setIdentity(accountManager.getUserId(), "",
							captcha);
					// The progress dialog is shown before the request so that every loginListener
					// branch can dismiss it.
					loginListener.showProgress(0);
					accountManager.addSharedAccount(id, pw);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration cfg) {
		super.onConfigurationChanged(cfg);
		// A configuration change re-wires the input bars through the view.
		addIdView.reloadInputBars();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sessionKey = null;
		retryCount = 0;
		canCancel = false;

		accountManager = LoginAccountManager.getBaseInstance();
		loginListener.setContext(this);

		// finish() does not return, so the rest of onCreate still builds the view.
		if (accountManager.getSharedAccountCount() >= 3) {
			accountManager.removeListener(loginListener);
			finish();
		}

		// requestWindowFeature must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		accountManager.isAutoLogin();
		addIdView = new NLoginSimpleAddIdView(this);
		setContentView(addIdView);
		addIdView.setListener(viewListener);

		addIdView.focusIdInput();

	}

	@Override
	public void onStart() {
		// Paired with the removal in onStop, so the manager holds this listener only while the
		// screen is started.
		accountManager.addListener(loginListener);	
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		accountManager.removeListener(loginListener);
	}

	@Override
	public void onDestroy() {
		// Dismisses any open progress dialog before the window goes away.
		loginListener.dismissProgress();
		super.onDestroy();
	}

	void openUrl(String url) {
		Intent intent = new Intent(this, NLoginInAppBrowserActivity.class);
		intent.putExtra("LinkUrlString", url);
		startActivityForResult(intent, 2);
	}

	void showNetworkError() {
		loginListener.dismissProgress();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setTitle("네트워크 연결 오류");
		alertDialog.setMessage("네트워크 문제로 로그인하지 못했습니다.\n다시 시도하시겠습니까?");
		alertDialog.setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Confirming re-runs the view's validation, which leads back to tryLogin
						// through onBack.
						addIdView.validateAndLogin();
					}
				});

		if (canCancel) {
			alertDialog.setNegativeButton("취소",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		}

		alertDialog.create().show();
	}
}
