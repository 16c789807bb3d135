/*
 * Runs a login screen that reads ndriveMode from the launching intent, passes the entered
 * credentials to the shared LoginAccountManager through performLogin, and reacts to the events
 * that manager sends to loginListener. loginListener is attached only between onStart and onStop.
 * Each login outcome either finishes the activity with RESULT_OK and an ndrive_mode extra, opens
 * another screen (OTP under request 700, in-app browser under 2 or 5000), or shows a warning or
 * dialog. Whether simple login is available is worked out from the companion app's version check,
 * the stored account count and a saved switch. It is worked out again whenever a package-added
 * broadcast for the watched package arrives.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginDialogListener;
import com.nhn.android.naver.login.NaverLoginConnection.LoginResult;
import com.nhn.android.naver.login.NetworkState;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.xmlbean.AccountInfo;
import com.nhn.android.ncamera.view.activitys.InAppBrowser;

public class NLoginSimpleBaseActivity extends Activity {
    private static final String TAG = "NLoginSimpleBaseActivity";

    /**
     * Created in onCreate; every callback that touches the view relies on onCreate having run
     * first.
     */
    NLoginSimpleBaseView loginView = null;
    /**
     * Set by updateSimpleLoginState and by the view's onVisible callback; performLogin reads it
     * only when autoLoginChecked is true.
     */
    boolean simpleLoginEnabled;
    /**
     * Mirrors the view's auto-login switch, seeded from accountManager.isAutoLogin in onCreate and
     * updated by onEnabled.
     */
    boolean autoLoginChecked;

    private ProgressDialog progressDialog = null;

    LoginAccountManager accountManager = null;
    boolean loginInProgress = false;
    
    /**
     * Overwritten from the "ndrive_mode" extra in onCreate; 601 makes completeLogin fetch user
     * info first, and the value is echoed into every result and browser intent.
     */
    int ndriveMode = 600;
    
    /**
     * Appended to the captcha refresh parameter and incremented each time, so key "k" yields
     * "k&0", then "k&1", and so on.
     */
    int retryCount;
    /**
     * Holds the session key from the last non-OTP RequireInfo result; onClear builds its captcha
     * refresh parameter from it.
     */
    String loginUrlParam;

	private boolean pendingLogin;

	/**
	 * Receives login state strings from accountManager while the activity is started; "success"
	 * finishes at once, and anything else is decided from accountManager.getLoginResult().
	 */
	LoginProgressHelper loginListener = new LoginProgressHelper() {
		@Override
        public void onLoginEvent(String state) {
			super.onLoginEvent(state);

			if (state.equalsIgnoreCase("success")) {
		        Logger.info(TAG, "get Cookie: login success");

		        completeLogin();
			} else {
				LoginResult result = accountManager.getLoginResult();
	
				if (result != null) {
					// A LoginWarning result is treated exactly like success and goes on to
					// completeLogin.
					if (result.resultCode.equalsIgnoreCase("Success")
							|| result.resultCode.equalsIgnoreCase("LoginWarning")) {
						Logger.info(TAG, "aorura login_warning");

						completeLogin();
					} else if (result.resultCode
							.equalsIgnoreCase("RequireInfo")) {

						// OTP 인증
						if (result.requireInfo != null
								&& result.requireInfo
										.equalsIgnoreCase("otp"))
						{
							// The progress dialog is closed and the in-progress flag cleared
							// before handing off, because the OTP screen's answer arrives later in
							// onActivityResult under request 700.
							dismissProgress();
							loginInProgress = false;
			
							String otp_url = result.otpUrl;
			
				            Intent intent = new Intent(NLoginSimpleBaseActivity.this, NLoginOtpInputActivity.class);
				            intent.putExtra("RESULT_OTP_URL", otp_url);
				            intent.putExtra("ndrive_mode", ndriveMode);
				            startActivityForResult(intent, 700);
				            
						} else {
							// A RequireInfo result that is not OTP clears the secret fields, shows
							// the server warning and, when a session key exists, loads a fresh
							// captcha with it.
							dismissProgress();

							loginView.setPassword("");
							loginView.setCaptcha("");
							loginView.showWarning(result.warningTitle, result.warningMessage);

							loginUrlParam = result.sessionKey;
							
							if (result.sessionKey != null) {
								LoginSimpleBaseCaptchaTask task = new LoginSimpleBaseCaptchaTask(NLoginSimpleBaseActivity.this, result.sessionKey);
								task.execute();									
							}
						}
					} else {
						// Any other result code clears password and captcha; a server-supplied URL
						// opens in the in-app browser, otherwise the warning is shown in the view.
						loginView.setPassword("");
						loginView.setCaptcha("");

						if (result.url != null) {
							String url = result.url;
							
				        	// With url "U" the browser receives "U&ckey=" followed by the
				        	// configured login server URL and the idInquiry path.
				        	String appendStr = "&ckey=" + ServerConfig.get("login_server_url") + "/mobile/user/help/idInquiry.nhn?ckey=006";
				        	url += appendStr;

							Intent intent = new Intent(NLoginSimpleBaseActivity.this, NLoginInAppBrowserActivity.class);
				            intent.putExtra("LinkUrlString", url);
				            intent.putExtra("ndrive_mode", ndriveMode);
				            startActivityForResult(intent, 2);

						} else {
							loginView.showWarning(result.warningTitle, result.warningMessage);
						}

						dismissProgress();
				
					}
				} else {
					dismissProgress();
					
					// Code 4 matches no case in showErrorDialog, so the generic default dialog is
					// shown.
					showErrorDialog(4);
				}
			}
		}
	};

	// Checks the cookie and the user info after a successful login and finishes with the result
	private void completeLogin() {
		// Assumes the application object is a Controller; the cast fails otherwise.
		Controller controller = (Controller) getApplicationContext();

		// Login status is refreshed before the cookie and user id are read from the login manager.
		controller.loginManager.checkLoginStatus();

		Logger.info(TAG, "Get Cookie: " + controller.loginManager.getCookie());

        // Only mode 601 runs the user-info check; every other mode returns RESULT_OK immediately.
        if(ndriveMode == 601) {
            try {
                // Any exception thrown here is logged and the generic error dialog is shown; no
                // result is set and the activity stays open.
                int userInfoStatus = loginStatusChecker.fetchUserInfo();
                // Status 0 stores the account info and finishes with RESULT_OK; 28 goes to the
                // join flow without logging out; every other status logs out first, then shows a
                // dialog keyed by the matching constant.
                switch(userInfoStatus) {
                case 0: {
                    String userId = controller.loginManager.getUserId();

                    AccountInfo accountInfo = loginStatusChecker.getUserInfo();
                    
                    if(userId != null && accountInfo != null) {
                        // The account info is stored under the user id only when both are present;
                        // the activity still finishes either way.
                        controller.putXmlBean(userId, accountInfo);
                    }
                    
                    loginListener.dismissProgress();
	        		
                    // The launching intent is reused as the result, so its original extras go back
                    // along with ndrive_mode.
                    Intent result = getIntent();
                    result.putExtra("ndrive_mode", ndriveMode);
                    
                    setResult(RESULT_OK, result);
                    
                    finish();
                    break;
                }
                case 68:
                {
	                controller.loginManager.requestLogout();
		            showErrorDialog(RESULT_INVALID_COOKIE);
                    break;
                }
                case 20002:
                {
	                controller.loginManager.requestLogout();
	            	showErrorDialog(RESULT_RESERVED_USERID);
                    break;
                }
                case 2009:
                {
	                controller.loginManager.requestLogout();
	            	showErrorDialog(RESULT_NOT_REAL_NAME);
                    break;
                }
                case 2002: {
	                controller.loginManager.requestLogout();
	            	showErrorDialog(RESULT_GROUPID);
                    break;
                }
                case 4001:
                {
	                controller.loginManager.requestLogout();
	            	showErrorDialog(4001);
                    break;
                }
                case 28:
                {
	            	// RESULT_JOIN is 4000, so status 28 reaches the dialog method's join case,
	            	// which opens a browser under request 5000 instead of a dialog.
	            	showErrorDialog(RESULT_JOIN);
                    break;
                }
                default:
                {
	                controller.loginManager.requestLogout();
	            	// 200001 has no case of its own and falls to the default error dialog.
	            	showErrorDialog(200001);
                    break;
                }
                }
                
            } catch(Exception e) {
                Logger.error(TAG, e.getMessage());
                showErrorDialog(200001);
            }
            
        } else {
        	loginListener.dismissProgress();
        	
            Intent result = getIntent();
            result.putExtra("ndrive_mode", ndriveMode);

			setResult(RESULT_OK, result);

            finish();
        }
	}

    /**
     * Bridges view actions to the activity: help links, switch changes, id reset, captcha refresh,
     * and the login trigger in onBack.
     */
    SimpleLoginListener viewCallback = new SimpleLoginListener() {
    	@Override
        public void onError(int type) {
            String url = null;
            
            // Types 0 to 3 map to help, join and FAQ pages built from ServerConfig; any other type
            // leaves url null and nothing opens.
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
                Intent intent = new Intent(NLoginSimpleBaseActivity.this, NLoginInAppBrowserActivity.class);
                intent.putExtra("LinkUrlString", url);
                intent.putExtra("ndrive_mode", ndriveMode);
                // Request code 2 has no branch in onActivityResult, so the browser's result goes
                // only to the superclass.
                startActivityForResult(intent, 2);
            }
        }
        
        @Override
        public void onEnabled(boolean flag) {
        	// Persists the auto-login choice in the manager and mirrors it locally for
        	// performLogin.
        	accountManager.setAutoLogin(flag);
        	autoLoginChecked = flag;
        }

        @Override
        public void onVisible(boolean flag) {
        	// Turning simple login on applies the same three gates as updateSimpleLoginState; a
        	// failing gate forces the switch off and explains why in a dialog, and only a passing
        	// case saves the choice.
        	if(flag) {
        		String getPackageVersion = LoginAccountManager.getBaseInstance().checkNaverAppVersion();
        		if(getPackageVersion.equalsIgnoreCase("MSG_NAVERAPP_NOT_FOUND")){
                	loginView.setSimpleLogin(false);
                	flag = false;
                    showNaverAppDialog(1);
                }else if(getPackageVersion.equalsIgnoreCase("MSG_NAVERAPP_UNDER_VERSION")){
                	loginView.setSimpleLogin(false);
                	flag = false;
                    showNaverAppDialog(0);
                }else if(LoginAccountManager.getBaseInstance().getAccountList().size() >= 3){
                	loginView.setSimpleLogin(false);
                	flag = false;
                	showNaverAppDialog(2);
                }else{
        	    	LoginAccountManager.getBaseInstance().setSimpleLoginCheck(flag);
                }
        	} else {
            	// Turning it off is always saved without checks.
            	LoginAccountManager.getBaseInstance().setSimpleLoginCheck(flag);
        	}
	    	
	    	// Records the final value, which may have been forced to false above.
	    	simpleLoginEnabled = flag;
        }
        
        @Override
        public void onReset() {
            accountManager.resetLastLoginedId();
        }
        
        @Override
        public void onClear() {
        	// With loginUrlParam "k" and retryCount 2 the task gets "k&2", and the next refresh
        	// uses 3.
        	String param = loginUrlParam + "&" + retryCount;
        	retryCount++;
        	LoginSimpleBaseCaptchaTask task = new LoginSimpleBaseCaptchaTask(NLoginSimpleBaseActivity.this, param);
            task.execute();
        }
        
        @Override
        public void onBack() {
            performLogin(NLoginSimpleBaseActivity.this);
        }
    };
    
    /**
     * Created at the end of onCreate; completeLogin uses it in mode 601, and the reserved-id
     * dialog reads its cached user info.
     */
    UserInfoFetcher loginStatusChecker;
	boolean unusedFlag = false;
	LoginDialogListener dialogListener = new LoginDialogListener() {

		@Override
		public void onShowDialog() {
		}
	};

    /**
     * Static and given the activity explicitly so the retry callback can run it again. A false
     * connectivity result stops here, and the listener calls performLogin again when the user
     * chooses to retry.
     */
    private static void performLogin(final NLoginSimpleBaseActivity activity) {
        boolean needWaitLogin = NetworkState.checkConnectivity(activity, true, new NetworkState.RetryListener() {
			@Override
			public void onResult(boolean isRetry) {
				if (isRetry) {
					NLoginSimpleBaseActivity.performLogin(activity);
				}
			}
		});
        
        if (!needWaitLogin) {
			return;
        }
        
		if (activity.loginView != null) {
			String id = activity.loginView.getLoginId();
			String pw = activity.loginView.getPassword();
			String captcha = activity.loginView.getCaptcha();
			
			if (activity.accountManager != null) {
				// The identity is set before any branch, so each later login or registration call
				// uses these values.
				activity.accountManager.setIdentity(id, pw, captcha);
				
				// Auto-login off, or on with simple login off, uses "oldlogin" with
				// PROGRESS_LOGIN. Both on refuses group ids, logs in already shared ids as
				// "simple", and registers new ids as shared accounts.
				if (activity.autoLoginChecked) {
					if (activity.simpleLoginEnabled) {
						if (activity.accountManager.isGroupId(id) == true) {
							// The password is cleared before the refusal dialog, so the user must
							// retype it to try again.
							activity.loginView.setPassword("");
							
			                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			                
			                builder.setTitle("\ub2e8\uccb4\uc544\uc774\ub514 \uc81c\ud55c");
			                builder.setMessage("\uac04\ud3b8 \ub85c\uadf8\uc778 \uae30\ub2a5\uc740 \ub2e8\uccb4 \uc544\uc774\ub514\ub85c \uc774\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uac1c\uc778 \uc544\uc774\ub514\ub85c \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.");
			                builder.setPositiveButton("확인", null);
			                
			                builder.show();
							
						} else if (activity.accountManager.isShareLoginId(id)) {
							activity.accountManager.authLoginType = "simple";
							activity.accountManager.login(activity.autoLoginChecked);
							activity.loginListener.showProgress(PROGRESS_LOGIN_S);
						} else {
							// The same limit of 3 stored accounts that disables simple login in
							// updateSimpleLoginState.
							if (activity.accountManager.getAccountList().size() < 3) {
								activity.accountManager.addSharedAccountWithLogin(id, pw, captcha);
								
								activity.loginListener.showProgress(PROGRESS_LOGIN_S);
							} else {
								Toast.makeText(activity, "\ub4f1\ub85d\ud560 \uc218 \uc788\ub294 \uac2f\uc218\ub97c \ucd08\uacfc\ud558\uc600\uc2b5\ub2c8\ub2e4.", 1000).show();
							}
						}
					} else {
						activity.accountManager.authLoginType = "oldlogin";
						activity.accountManager.login(activity.autoLoginChecked);
						activity.loginListener.showProgress(PROGRESS_LOGIN);
					}					
				} else {
					activity.accountManager.authLoginType = "oldlogin";
					activity.accountManager.login(activity.autoLoginChecked);
					activity.loginListener.showProgress(PROGRESS_LOGIN);
				}
			}
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reflows the input bars after a configuration change; orientation itself is locked to
        // portrait in onCreate.
        loginView.resetInputBars();
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The OTP screen's OK finishes this activity with its own intent plus ndrive_mode; any
        // other result ends it as cancelled.
        if ( requestCode == 700 ) {
        	if (resultCode == RESULT_OK) {
        		data = getIntent();
                data.putExtra("ndrive_mode", ndriveMode);
                
                setResult(RESULT_OK, data);
                
                finish();
        	} else {
        		setResult(RESULT_CANCELED);
        		finish();
        	}
        } else if (requestCode == 5000) {
            if (resultCode == RESULT_CANCELED) {
                Logger.info("login1", "InAppBrowser login canceled");
                if (data == null) {
                    data = new Intent();
                }
                
                data.putExtra("ndrive_mode", 600);
                
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == RESULT_OK) {
                Logger.info("login1", "InAppBrowser login confirm");
                
                data.putExtra("ndrive_mode", 601);
                
                setResult(RESULT_OK, data);
                finish();
            } else {
                Logger.info("login1", "InAppBrowser login error");
            }
        } 
        
        // The superclass receives every result after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		Bundle b = i.getExtras();
		
		// Falls back to 600 when the extras carry no "ndrive_mode".
		ndriveMode = b.getInt("ndrive_mode", 600);

        loginUrlParam = null;
        retryCount = 0;
        
        pendingLogin = false;
        accountManager = LoginAccountManager.getBaseInstance();
        
        loginListener.setContext(this);
        
        // Listens for installs of any package; it must stay paired with the unregisterReceiver
        // call in onDestroy.
        IntentFilter packageFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        packageFilter.addDataScheme("package");
        
        registerReceiver(packageReceiver, packageFilter);
        
        // Window features must be requested before setContentView, which is why this comes ahead
        // of creating the view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        boolean autoLoginEnabled = accountManager.isAutoLogin();
		String lastId = accountManager.getLastLoginedId();
		
		loginView = new NLoginSimpleBaseView(this);
		
		setContentView(loginView);
		loginView.setAutoLogin(autoLoginEnabled);
		
		this.autoLoginChecked = autoLoginEnabled;
		
		loginView.setListener(viewCallback);
		
        // With no remembered id, focus goes to input 0; otherwise the id is prefilled and focus
        // moves to input 1.
        if (lastId == null) {
            loginView.focusAndSelectInput(0);
        } else {
            loginView.setId(lastId);
            loginView.focusAndSelectInput(1);
        }
		
		// Availability is computed before being pushed to the view on the next line.
		updateSimpleLoginState();

		loginView.setSimpleLogin(simpleLoginEnabled);
        
        loginStatusChecker = new UserInfoFetcher(this);
	}

    BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form "package:<name>", so the suffix test picks out one
            // package. The refresh is posted through handler to run on the looper that created it.
            if (intent.getDataString().endsWith("com.nhn.android.search")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSimpleLoginState();
                        loginView.setSimpleLogin(simpleLoginEnabled);
                        
                        Toast.makeText(NLoginSimpleBaseActivity.this, "\ub124\uc774\ubc84\uc571 \uc124\uce58\uac00 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", 500).show();
                    }
                });
            }
        }
    };
    
    /**
     * Constructed with the activity, so it binds to the looper of the thread that creates the
     * activity.
     */
    Handler handler = new Handler();
    
	/**
	 * Passed to loginListener.showProgress: PROGRESS_LOGIN for ordinary login, PROGRESS_LOGIN_S
	 * for simple-login attempts.
	 */
	private static final int PROGRESS_LOGIN = 0;

	private static final int PROGRESS_LOGIN_S = 2;

	/**
	 * These constants match the status codes tested in completeLogin, except RESULT_JOIN, which is
	 * reached from status 28.
	 */
	private static final int RESULT_GROUPID = 2002; // 단체

	private static final int RESULT_RESERVED_USERID = 20002; // 탈퇴한 계정

	private static final int RESULT_JOIN = 4000; // 미가입

	private static final int RESULT_INVALID_COOKIE = 68;

	private static final int RESULT_NOT_REAL_NAME = 2009; // 실명인증이 안되었을 경우

	
	/**
	 * Login events are delivered only while started; removing the listener in onStop means results
	 * arriving in the background are not handled here.
	 */
	public void onStart() {

    	super.onStart();

    	accountManager.addListener(this.loginListener);
	}
	
	protected void onStop() {
		super.onStop();

    	accountManager.removeListener(this.loginListener);
	}

	/**
	 * Closes any open progress dialog and releases the receiver registered in onCreate.
	 */
	public void onDestroy() {
        loginListener.dismissProgress();
        unregisterReceiver(packageReceiver);

        super.onDestroy();
	}

	

    /**
     * Simple login is enabled only when the companion app is present and new enough and fewer than
     * 3 accounts are stored; then it follows the saved switch.
     */
    final void updateSimpleLoginState() {
    	boolean loginSwitchChecked = false;
    	String getPackageVersion = null;

    	loginSwitchChecked = LoginAccountManager.getBaseInstance().isSimpleLoginChecked();
    	
    	getPackageVersion = LoginAccountManager.getBaseInstance().checkNaverAppVersion();
    	if(getPackageVersion.equalsIgnoreCase("MSG_NAVERAPP_NOT_FOUND")){
    		simpleLoginEnabled = false;
        }else if(getPackageVersion.equalsIgnoreCase("MSG_NAVERAPP_UNDER_VERSION")){
        	simpleLoginEnabled = false;
        }else if(LoginAccountManager.getBaseInstance().getAccountList().size() >= 3){
        	simpleLoginEnabled = false;
        }else{
        	simpleLoginEnabled = loginSwitchChecked;
        }
    }

    /**
     * Closes the progress dialog first. Most dialogs clear the password on confirm, but the
     * invalid-cookie dialog leaves it as is. RESULT_JOIN opens a browser under request 5000
     * instead of showing a dialog.
     */
    final void showErrorDialog(int error_code) {
		loginListener.dismissProgress();

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		switch (error_code) {
		// 그룹아이디
		case RESULT_GROUPID:
		{
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialogBuilder.setTitle(R.string.LOGIN_ERROR_GROUPID);
			alertDialogBuilder.setMessage(R.string.NLOGIN_GROUP_ID);
            alertDialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	loginView.setPassword("");
                    dialog.cancel();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
    		alert.show();
			break;
		}
		// 탈퇴한 계정
		case RESULT_RESERVED_USERID:
		{
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialogBuilder.setTitle(R.string.LOGIN_ERROR_USELESSID);
			
			AccountInfo accountInfo = loginStatusChecker.getUserInfo();
			// Falls back to an empty id when no user info was fetched, so the formatted message
			// still builds.
			String reservedId = accountInfo != null ? accountInfo.getReservedid() : "";
			alertDialogBuilder.setMessage(String.format(getResources().getString(R.string.NOT_USED_AVAILABLE_ID), reservedId));
            alertDialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	loginView.setPassword("");
                    dialog.cancel();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
    		alert.show();
			break;
		}
		case RESULT_INVALID_COOKIE:
		{
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setTitle(R.string.LOGIN_ERROR_INVALIDE_COOKIE);
            alertDialogBuilder.setMessage(R.string.NLOGIN_INVALIDE_COOKIE);
            alertDialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
    		alert.show();
			break;
		}
		case RESULT_NOT_REAL_NAME:
		{
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialogBuilder.setTitle(R.string.LOGIN_ERROR);
			alertDialogBuilder.setMessage(R.string.NLOGIN_NOT_REAL_NAME);
            alertDialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	loginView.setPassword("");
                  dialog.cancel();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
    		alert.show();
			break;
		}
		case RESULT_JOIN:
		{
			String naverTwoUrl = ServerConfig.getBaseUrl() + "/mobile/appViewJoinAgreement.nhn";
        	Logger.info("confirm", "not_drive_user_dialog");
            Intent intent = InAppBrowser.createIntent(this , naverTwoUrl);
            startActivityForResult(intent, 5000);
            break;
		}
		case 4001:
		{
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialogBuilder.setTitle(R.string.LOGIN_ERROR);
			alertDialogBuilder.setMessage(R.string.WRONG_NDRIVE_ID);
            alertDialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	loginView.setPassword("");
                  dialog.cancel();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
    		alert.show();
			break;
		}
		default:
		{
			// Unmatched codes, such as 4 or 200001, are logged and get the generic message.
			Logger.info("ErrorType", "ndrive err: " + error_code);

            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setTitle(R.string.LOGIN_ERROR);
            alertDialogBuilder.setMessage(R.string.NDRIVE_DEFAULT);
            alertDialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	loginView.setPassword("");
                    dialog.cancel();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
    		alert.show();
			break;
		}
		}
	}

    // 0: update the Naver app, 1: install the Naver app, 2: simple login account limit notice
    private void showNaverAppDialog(int type) {
        // A type outside 0 to 2 gives a dialog with no title, buttons or message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message;

        if (type == 0) {
            builder.setTitle("\ub124\uc774\ubc84 \uc571 \uc5c5\ub370\uc774\ud2b8");
            message = "\uac04\ud3b8 \ub85c\uadf8\uc778 \uae30\ub2a5\uc744 \uc0ac\uc6a9\ud558\uc2dc\ub824\uba74 \ub124\uc774\ubc84 \uc571\uc744 \ucd5c\uc2e0 \ubc84\uc804\uc73c\ub85c \uc5c5\ub370\uc774\ud2b8 \ud574\uc57c \ud569\ub2c8\ub2e4.\n\uc5c5\ub370\uc774\ud2b8 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
            builder.setPositiveButton("\uc5c5\ub370\uc774\ud2b8", updateClickListener);
            builder.setNegativeButton("\ucde8\uc18c", null);
        } else if (type == 1) {
            builder.setTitle("\ub124\uc774\ubc84 \uc571 \uc124\uce58");
            message = "\uac04\ud3b8 \ub85c\uadf8\uc778 \uae30\ub2a5\uc744 \uc0ac\uc6a9\ud558\uc2dc\ub824\uba74 \ub124\uc774\ubc84 \uc571\uc744 \uc124\uce58\ud574\uc57c \ud569\ub2c8\ub2e4. \uc124\uce58 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
            builder.setPositiveButton("\uc124\uce58", updateClickListener);
            builder.setNegativeButton("\ucde8\uc18c", null);
        } else if (type == 2) {
            builder.setTitle("\uc54c\ub9bc");
            message = "\uac04\ud3b8 \ub85c\uadf8\uc778 \uc544\uc774\ub514\ub294 3\uac1c\uae4c\uc9c0 \uc800\uc7a5\ub429\ub2c8\ub2e4. \uc544\uc774\ub514 \uc0ad\uc81c\ub294 \uc571\uc758 '\uc124\uc815>\ub85c\uadf8\uc778 \uc815\ubcf4'\uc5d0 \uc788\ub294 \uac04\ud3b8 \ub85c\uadf8\uc778 \uad00\ub9ac\uc5d0\uc11c \uac00\ub2a5\ud569\ub2c8\ub2e4.";
            builder.setPositiveButton("확인", null);
        } else {
            message = null;
        }

        builder.setMessage(message);
        builder.show();
    }

	/**
	 * Shared by the update and install dialogs; opens the configured app page in the in-app
	 * browser without waiting for a result.
	 */
	DialogInterface.OnClickListener updateClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dlg, int which) {
			Intent intent = new Intent(NLoginSimpleBaseActivity.this, NLoginInAppBrowserActivity.class);
			intent.putExtra("ndrive_mode", ndriveMode);
			intent.putExtra("LinkUrlString", ServerConfig.get("naverapp_page_url"));
            startActivity(intent);
		}
	};
}
