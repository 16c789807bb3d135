/*
 * Drives login, logout and shared-account handling on top of the LoginFSM state machine. Public
 * methods set fields such as userId, authLoginType and reloginId, then send numbered events; the
 * machine calls the do* methods, and these start requests through the shared NaverLoginConnection.
 * Server replies come back through DidFinishConnection and DidFailConnection, which choose the
 * next event from authLoginType and the result code. Tokens and a service tag live in
 * AccountManager under one account type, the last login type and other flags live in
 * SharedPreferences files named after the service string, and cookies live in a swappable
 * ILoginCookiePlugIn. Each do* returns a BroadcastType, and onStateChanged forwards every type
 * except noBroadcast to registered listeners; init must run first, because most methods use the
 * context, AccountManager and connection it sets without null checks.
 */
package com.nhn.android.naver.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nhn.android.naver.cpagree.DefaultCookiePlugIn;
import com.nhn.android.naver.cpagree.LoginAccountTask;
import com.nhn.android.naver.cpagree.LoginPreferences;
import com.nhn.android.naver.cpagree.WidgetCookiePlugIn;
import com.nhn.android.naver.login.log.LogFacade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Takes its state, busy and handler fields and sendEvent from LoginFSM, and implements the
 * connection callback so that network results re-enter the machine through DidFinishConnection and
 * DidFailConnection.
 */
public class LoginAccountManager extends LoginFSM implements
		NaverLoginConnection.NaverLoginConnectionCB {
	/*
	 * Member Variables
	 */

	protected static LoginAccountManager instance = null;
	/**
	 * Static, so once any instance has run init, every later init call returns at once, even with
	 * a different context or service string.
	 */
	private static boolean initialized = false;

	final String logTag = "LoginAccount";
	/**
	 * Every account is added, read and listed under this type; getAccountList compares it ignoring
	 * case, while getAccountsByType asks for it directly.
	 */
	private final String accountType = "com.nhn.android.naveraccount";
	/**
	 * Lowest versionCode of the checked package that checkNaverAppVersion accepts; a lower
	 * installed version yields the under-version message.
	 */
	final int minAppVersion = 325;


	
	/**
	 * These three stay null until init; calling most public methods before that throws
	 * NullPointerException.
	 */
	protected Context context = null;
	protected AccountManager accountManager = null;
	protected NaverLoginConnection loginConnection = null;

	public String tempValue = null;

	/**
	 * 서비스명
	 */
	public String serviceString = null;
	/**
	 * Tells doLogin and DidFinishConnection how to treat a request. This class sets it to oauth,
	 * addlogin, normal, oldlogin or empty, and doLogin also branches on simple and add; null
	 * becomes oldlogin in doLogin and normal in DidFinishConnection.
	 */
	public String authLoginType = null;

	/**
	 * Synchronized list; addListener keeps it free of duplicates by identity, and broadcastEvent
	 * walks a copy of it.
	 */
	protected Vector<LoginEventListener> listeners = new Vector<LoginEventListener>();

	protected LoginDialogListener dialogListener = null;

	/**
	 * OAuth 컨슈머 키 정보
	 */
	private final String consumerKey = "YOUR_CONSUMER_KEY";
	/**
	 * Both values go with every OAuth request made here: auth code, cookie and token delete.
	 */
	private final String consumerSecret = "YOUR_CONSUMER_SECRET";

	/**
	 * 로그인 유저 아이디와 패스워드 정보
	 */
	protected String userId = "";
	/**
	 * doLogin takes its token-based path when either userId or password is empty, and the
	 * id/password path when both are set.
	 */
	protected String password = "";
	protected String serviceKey;

	/**
	 * previousUserId, previousAutoLogin and previousLoginType are captured by doReLogin and put
	 * back by doReloginCancel and doReloginFailure.
	 */
	private String previousUserId = "";
	/**
	 * Set by addSharedAccount(id, password); it is copied into userId only when
	 * DidFinishConnection sees a successful add result.
	 */
	private String pendingUserId = ""; // for FSM callback

	/**
	 * Target of relogin; doReLogin copies it into userId, and DidFinishConnection does the same
	 * after a successful oauth result.
	 */
	public String reloginId = "";
	/**
	 * Id that was logged in before an account add; when non-empty, doRegisterAccount restores
	 * userId and the connection's backed-up data from it.
	 */
	private String lastLoginId = ""; // for FSM callback

	/**
	 * Holds an id only while removeSharedAccount runs, and is reset to empty before that method
	 * returns.
	 */
	private String removedId = ""; // for accountManager remove target

	private boolean previousAutoLogin = false;
	private LoginType previousLoginType = LoginType.ManualLogin;

	/**
	 * 위젯에서의 로그인 여부
	 */
	public boolean widgetLogin = false;

	/**
	 * 타임아웃 설정값 (ms)
	 */
	private long shortTimeout = 30000 * 10; // 5min
	private long longTimeout = 60000 * 10; // 10min
	private long cookieLifetime = 428400000L;

	/**
	 * 쿠키 콘트롤 매니저
	 */
	protected CookieManager cookieManager = null;
	/**
	 * Both are obtained in init only when widgetLogin is false; otherwise cookieSyncManager stays
	 * null when it is passed to the plug-in's onInit.
	 */
	protected CookieSyncManager cookieSyncManager = null;

	/**
	 * 쿠키 관련 처리를 위한 플러그인
	 */
	ILoginCookiePlugIn cookiePlugIn = new DefaultCookiePlugIn();

	private final Runnable loginTask = new LoginAccountTask(this);

	/**
	 * new Handler() binds to the calling thread's Looper, so the first caller of getBaseInstance
	 * must run on a thread that has one; addListener(listener, true) posts its check to this
	 * handler.
	 */
	public LoginAccountManager() {
		super();
		handler = new Handler();
	}

	/**
	 * 로그인 절차의 시작점에 해당하는 메소드
	 */
	private void startLoginFlow() {

		// Returns the machine to state 1 before choosing a branch; for ManualLogin nothing else
		// happens.
		state = 1;

		LoginType currLoginType = getLoginType();
		
		
		
		// Tells listeners that a login started, then relogins as oauth with the auto-login id.
		// Because userId and password are both non-empty after setIdentity, doLogin takes its
		// id/password branch, where oauth matches none of the named types, so it reads the stored
		// token for userId and requests a cookie.
		if (currLoginType == LoginType.SimpleLogin) {
				broadcastEvent(LoginFSM.BroadcastType.LoginRefresh, 0, null);
				String accountReloginId = loginConnection.getAutoLoginId();
				authLoginType = "oauth";
				setIdentity(accountReloginId, "1234", null);
				this.relogin(accountReloginId);		    		
		} else if (currLoginType == LoginType.AutoLogin) {
			broadcastEvent(LoginFSM.BroadcastType.LoginRefresh, 0, null);
			// Only userId changes here; event 1 goes to the machine with no parameter.
			this.userId = loginConnection.getAutoLoginId();
			sendEvent(1, null);
		} 
	}

	/**
	 * 외부에서 로그인 절차를 시작한다.
	 * 
	 * @param mine
	 */
	public static void triggerLoginFlow(LoginAccountManager mine) {
		mine.startLoginFlow();
	}

	/**
	 * 로그인 타입을 저장
	 * 
	 * @param aType
	 *            : LoginType 또는 타입 이름 문자열
	 */
	private void saveLoginType(Object aType) {
		// The AutoLogin default is overwritten in both branches, so it is never stored. Any
		// argument that is not a LoginType is cast to String, so other types throw
		// ClassCastException. The file name is keyLastLogin_ plus serviceString (keyLastLogin_null
		// before a service is set), and getLastLoginType, isSimpleLoginChecked and
		// setSimpleLoginCheck share that file.
		String loginType = LoginType.AutoLogin.name();
		if (context != null) {
			String strprefKey = String.format("keyLastLogin_%s", serviceString);
			SharedPreferences settings = context.getSharedPreferences(
					strprefKey, Context.MODE_PRIVATE);
			if (settings != null) {
				SharedPreferences.Editor preEditor = settings.edit();
				if (aType instanceof LoginType) {
					loginType = ((LoginType) aType).name();
					preEditor.putString("keyLoginType", loginType);
				} else {
					loginType = (String) aType;
					preEditor.putString("keyLoginType", loginType);
				}

				preEditor.commit();
			}
		}
	}

	// cancel for remove or logout
	private void deleteToken(String loginId) {
		// Reads the account's token pair from AccountManager, so it must run before the account is
		// removed; the server's TokenDelete reply is ignored by DidFinishConnection.
		LogFacade.error("SA", "doLogout :  DELETE_TOKEN!");

		Account account = new Account(loginId, accountType);
		String token = accountManager.getUserData(account, "key_token");
		String tokenSecret = accountManager.getUserData(account,
				"key_tokensecret");
		// Cleared so the reply cannot match the add or addlogin branches, which
		// DidFinishConnection tests before TokenDelete.
		authLoginType = "";
		loginConnection.requestOauthDeleteToken(consumerKey, consumerSecret,
				token, tokenSecret);
	}

	private void sendLogoutEvent() {

		LogFacade.info("LoginAccountManager", ">>> send logout event @ bg->fg");
		// The reason sent with logout event 2 is RemovedAccount only when the package check
		// returns the found message; a missing or too-old app both give RemovedNaverApp.
		String nbPackageTest = checkNaverAppVersion();
		if(!nbPackageTest.contentEquals("MSG_NAVERAPP_FOUND")){
			sendEvent(2, "RemovedNaverApp");
		}else{
			sendEvent(2, "RemovedAccount");
		}		
		
	}

	/**
	 * 각 권역별 서비스명 설정
	 * 
	 * @param aServiceString
	 */
	private void setServiceString(String aServiceString) {
		// Keeps the connection's copy in step with this one; it needs loginConnection to be set,
		// as it is when init calls this.
		loginConnection.serviceString = aServiceString;
		this.serviceString = aServiceString;
	}

	/**
	 * 로그인 결과의 Me2Day Id 저장
	 */
	private void saveMe2dayIdFromResult() {
		// Stores the last result's me2dayId in the key_me2dayId preferences file; nothing is
		// written when there is no result.
		if (context != null) {
			String strprefKey = "key_me2dayId";
			SharedPreferences settings = context.getSharedPreferences(
					strprefKey, Context.MODE_PRIVATE);
			if (settings != null) {
				NaverLoginConnection.LoginResult result = this.getLoginResult();
				if (result != null) {
					SharedPreferences.Editor preEditor = settings.edit();
					preEditor.putString("keyMe2dayId", result.me2dayId);
					preEditor.commit();
				}
			}
		}
	}

	/**
	 * naverapp 서비스의 간편로그인인 경우 계정에 서비스명을 설정
	 * @param aUserId : 대상 userId
	 */
	private void setNaverAppService(String aUserId){
		// Tags the account's key_svc only for the naverapp service under SimpleLogin;
		// getLoginedNaverId finds the account by this tag.
		if(aUserId != null){
			if("naverapp".equalsIgnoreCase(this.serviceString)){
				if(this.getLoginType() == LoginType.SimpleLogin){
					Account account = new Account(aUserId, accountType);
					accountManager.setUserData(account, "key_svc", this.serviceString);
				}
			}			
		}
	}
	/**
	 * Undoes setNaverAppService by blanking key_svc under the same conditions; doLogout and
	 * doReLogin call it while userId still holds the outgoing id.
	 */
	private void resetLoginNaverId(String aUserId){
		LogFacade.debug("LoginAccountManager", "\t +++ called resetLoginNaverId : "+aUserId + " , loginServiceString :  "+serviceString + " , getLoginType : "+getLoginType());
		if(aUserId != null){
			if("naverapp".equalsIgnoreCase(this.serviceString)){
				if(this.getLoginType() == LoginType.SimpleLogin){
					Account account = new Account(aUserId, accountType);
					accountManager.setUserData(account, "key_svc", "");
				} 
			}		
		}
	}
	
	/**
	 * Me2Day Id 저장
	 * 
	 * @param aUserId
	 *            : me2day id
	 */
	private void saveMe2dayId(String aUserId) {
		// Same file and key as saveMe2dayIdFromResult, but the value comes from the caller;
		// setMigrationValue uses it.
		if (context != null) {
			String strprefKey = "key_me2dayId";
			SharedPreferences settings = context.getSharedPreferences(
					strprefKey, Context.MODE_PRIVATE);
			if (settings != null) {
				// SharedPreferences.Editor预留给写入操作，当Java代码中完成写操作以后一定要调用commit方法把信息提交保存
				SharedPreferences.Editor preEditor = settings.edit();
				preEditor.putString("keyMe2dayId", aUserId);
				// 写入完成后，提交保存
				preEditor.commit();
			}
		}
	}

	/**
	 * 각 서비스에서 init를 통해 초기화해야 사용이 가능하다.
	 * 
	 * @return
	 */
	public static LoginAccountManager getBaseInstance() {
		// Creates the shared instance lazily under the class lock; the instance cannot be used
		// until init is called on it.
		synchronized (LoginAccountManager.class) {
			if (instance == null) {
				instance = new LoginAccountManager();
			}
			return instance;
		}
	}

	/**
	 * 서버 연결 실패시 호출됨.
	 */
	@Override
	public void DidFailConnection(boolean clientState) {
		// Every connection failure, whatever clientState is, sends event 4, the same event
		// DidFinishConnection sends for failed results.
		LogFacade.debug("LoginAccountManager",
				"[LoginAccountManager] DidFailConnection!!!!! mUserID : "
						+ this.userId);

		this.sendEvent(
				4,
				null);
	}

	/**
	 * 서버 통신 완료시 호출됨.
	 */
	@Override
	public void DidFinishConnection(boolean clientState) {

		LogFacade.error("LoginAccountManager",
				"[LoginAccountManager] DidFinish!!!!! " + " curr state ==> " +  this.getCurrentState());

		// A false clientState sends no event at all, so the machine stays where it is.
		if (clientState == true) {
			NaverLoginConnection.LoginResult aRes = loginConnection.getLoginResult();
			
			// normal matches none of the add, addlogin, oauth or simple checks below, so only the
			// result code decides the outcome.
			if (authLoginType == null) {
				authLoginType = "normal";
			}

			LogFacade.debug("LoginAccountManager",
					"\t DidFinish!!!!! authLoginType : " + authLoginType + " / currStatue : "+this.getCurrentState());
			// Failure events and the add and addlogin events carry this parameter; success event 3
			// and the TokenDelete case do not.
			LoginFinishParam param = new LoginFinishParam(this);
			param.code = 0;
			param.loginResult = aRes;
			param.success = clientState;

			// For add, both Success and LoginWarning count as success; userId then takes the id
			// stored by addSharedAccount and event 8 is sent.
			if (aRes != null && authLoginType.equalsIgnoreCase("add")) {
				if (aRes.resultCode.equalsIgnoreCase("Success")
						|| aRes.resultCode.equalsIgnoreCase("LoginWarning")) {
					userId = pendingUserId;
					sendEvent(8, param);
				} else {
					LogFacade.error("LoginAccountManager", "FAIL....? " + aRes.resultCode);

					this.sendEvent(4, param);
				}
			} else if (aRes != null && authLoginType.equalsIgnoreCase("addlogin")) {
				if (aRes.resultCode.equalsIgnoreCase("Success")
						|| aRes.resultCode.equalsIgnoreCase("LoginWarning")) {

					loginConnection.saveLoginType(LoginType.SimpleLogin);
					this.sendEvent(10, param);
				} else {
					LogFacade.error("LoginAccountManager",
							"FAIL..addlogin..? " + aRes.resultCode
									+ " / loginSvcString : " + this.serviceString);
					this.sendEvent(4, param);
				}
			} else if (aRes != null && aRes.resultCode.equalsIgnoreCase("TokenDelete")) {
				// 토큰 삭제 응답은 별도로 처리하지 않는다.
			} else if (aRes != null && aRes.resultCode.equalsIgnoreCase("Success")) {

				// After a successful oauth relogin, the relogin id becomes the current user and
				// the saved type becomes SimpleLogin.
				if (aRes != null && authLoginType.equalsIgnoreCase("oauth")
						&& this.reloginId != null) {
					
					loginConnection.saveLoginType(LoginType.SimpleLogin);
					this.userId = this.reloginId;
				}

				// account add 완료후 OAUTH 계정이름 저장.
				if (authLoginType.equalsIgnoreCase("simple")
						&& isShareLoginId(getUserId())) {
					// For a simple login whose id is already a registered account, the new token
					// pair is written back and marked valid; an unregistered id gets no user data
					// here.
					loginConnection.saveLoginType(LoginType.SimpleLogin);

					Account account = new Account(getUserId(), accountType);

					accountManager.setUserData(account, "key_token", aRes.token);
					accountManager.setUserData(account, "key_tokensecret",
							aRes.tokenSecret);
					accountManager.setUserData(account, "key_tokenvalid",
							"valid");
				}

				this.sendEvent(3, null);

			} else {
				// 정의되지 않은 응답 코드도 실패 처리한다.
				this.sendEvent(4, param);
			}
		}
	}

	/**
	 * 서비스 스레드에서 서비스에 로그인 이벤트를 받을 수 있는 인터페이스를 추가한다. 각 서비스내의 Activity에서
	 * onResume에서 addLisnter와 onPause에서 removeListener를 사용한다.
	 * 
	 * @param listener
	 *            : com.nhn.android.naver.login.LoginEventListener
	 */
	public void addListener(LoginEventListener listener) {
		// Compares with ==, not equals, so two equal but distinct listeners are both kept.
		boolean exist = false;
		Iterator<LoginEventListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			if (iter.next() == listener) {
				exist = true;
				break;
			}
		}

		if (exist == false) {
			listeners.add(listener);
		}
	}

	/**
	 * 서비스 스레드에서 서비스에 로그인 이벤트를 받을 수 있는 인터페이스를 추가한다. 각 서비스내의 Activity에서
	 * onResume에서 addLisnter와 onPause에서 removeListener를 사용한다.
	 * 
	 * @param listener
	 *            : com.nhn.android.naver.login.LoginEventListener
	 */
	public void addListener(final LoginEventListener listener, boolean sync) {
		// With sync true, a listener added while the machine is in state 5 hears success; state is
		// read when the Runnable runs, not when it is posted.
		this.addListener(listener);

		if (sync == true) {
			// Posted to the handler; it tells the listener just added.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (state == 5) {
						listener.onLoginEvent("success");
					}
				}
			});
		}
	}


	/**
	 * 저장된 암호로 토큰을 요청하여 계정 공유
	 * @param loginId
	 */
	public void addSharedAccount(String loginId) {
		// Uses the stored encrypted password for the id when one exists, otherwise the
		// connection's current password; if decrypt returns the text error, decryptWithFingerPrint
		// is tried next.
		LogFacade.info("LoginAccountManager", "=== called addSharedAccount ===");
		if (loginConnection != null) {
			String encryptPwd = loginConnection.getEncryptPwd(context, loginId);
			// Auto-login is switched on before the request is sent, whatever the outcome.
			setAutoLogin(true);
			String userPwd;
			if (encryptPwd == null) {
				userPwd = loginConnection.getUserPwd();
				encryptPwd = userPwd;
			} else {
				userPwd = SSLLoginAES.decrypt(encryptPwd, context);
				if (userPwd.equalsIgnoreCase("error")) {
					userPwd = SSLLoginAES.decryptWithFingerPrint(encryptPwd);
				}
			}
			loginConnection.requestOauthAuthCode(loginId, userPwd,
					serviceKey, consumerKey, consumerSecret, null);
			// With no stored password, encryptPwd was set to the plain password, so event 4
			// follows only when that is also null or empty; the request has already been sent by
			// then.
			if (encryptPwd == null || encryptPwd.length() == 0) {
				sendEvent(4, null);
			}
		}
	}

	/**
	 * 계정 공유
	 * @param toAddedLoginId
	 * @param password
	 * @return
	 */
	public boolean addSharedAccount(String toAddedLoginId, String password) {
		LogFacade
				.info("LoginAccountManager",
						">>> === called addSharedAccount === mUserID : "
								+ this.userId
								+ " / userId : "
								+ toAddedLoginId);
		// Backs up the connection's user data so doRegisterAccount can restore the current login
		// after the add. The connection's user id is used first and the auto-login id second; with
		// neither, lastLoginId keeps its old value.
		pendingUserId = toAddedLoginId;
		
		if (loginConnection.getUserId() != null) {
			lastLoginId = loginConnection.getUserId();
			loginConnection.backupUserData();
		} else if (loginConnection.getAutoLoginId() != null) {
			lastLoginId = loginConnection.getAutoLoginId();
			loginConnection.backupUserData();
		}

		// Only starts the request; success or failure arrives later through DidFinishConnection,
		// which is why the return value is always false.
		loginConnection.requestOnlyOauthAuthCode(toAddedLoginId, password,
				serviceKey, consumerKey, consumerSecret);
		
		
		return false;
	}

	
	/**
	 * 간편 로그인 토큰발급
	 * @param userId
	 * @param password
	 * @param serviceKey
	 */
	public void addSharedAccountWithLogin(String userId, String password,
			String serviceKey) {
		LogFacade
				.info("LoginAccountManager",
						"=== called addSharedAccountWithLogin === currState : "
								+ this.getCurrentState());
		// Stores the credentials and marks the request addlogin, which DidFinishConnection turns
		// into event 10 on success. Event 9 is sent only for an id that is not yet registered; for
		// a registered id nothing starts here.
		this.userId = userId;
		this.password = password;
		this.serviceKey = serviceKey;
		authLoginType = "addlogin";

		// FSM : for new oid
		if (isShareLoginId(this.userId)) {
			// do nothing now
		} else {
			this.sendEvent(9, null);
		}
	}

	/**
	 * @param state : 브로드캐스트 타입
	 * @param param: Logout인 경우 로그아웃 사유 문자열
	 **/
	protected void broadcastEvent(LoginFSM.BroadcastType state, int aResult2,
			Object param) {
		// A copy, because a listener may remove itself while it is told.
		Iterator<LoginEventListener> iter = new ArrayList<LoginEventListener>(listeners).iterator();
		while (iter.hasNext()) {
			LoginEventListener listener = iter.next();
			// Login passes the connection's result code, or default Fail when there is no result;
			// LoginBg always passes success, and LoginRefresh passes aResult2 to onLoginStarted.
			if (state == LoginFSM.BroadcastType.Login) {
				String code = "default Fail";
				String errText = "";
				if (loginConnection.getLoginResult() != null) {
					code = loginConnection.getLoginResult().resultCode;
					errText = loginConnection.getLoginResult().resultText;
				}
				
				LogFacade.debug("LoginAccountManager",
						" broadcastEvent login call!! , mResultCode : " + code
								+ " , mResultText : " + errText);
				listener.onLoginEvent(code);
			} else if (state == LoginFSM.BroadcastType.Logout) {
				// param is cast to String, so a Logout broadcast needs a String or null parameter.
				listener.onLogout((String) param);
			} else if (state == LoginFSM.BroadcastType.LoginBg) {
				LogFacade.debug("LoginAccountManager",
						" broadcastEvent login background call!!");
				listener.onLoginEvent("success");
			} else if (state == LoginFSM.BroadcastType.LoginRefresh) {
				LogFacade.debug("LoginAccountManager",
						" broadcastEvent login background call!!");
				listener.onLoginStarted(aResult2);
			}
		}
	}


	/**
	 * 진행중인 요청을 취소한다.
	 */
	public void cancelRequest() {
		this.sendEvent(5, null);
	}


	/**
	 * 계정/쿠키 상태를 확인하여 필요시 자동 로그인 또는 로그아웃 이벤트를 발생시킨다.
	 */
	public void checkLoginStatus() {
		LogFacade.info("LoginAccountManager", "called checkLoginStatus !!!!");

		// Entered while a request is in progress or in state 1; a request in progress returns at
		// once, otherwise it may start an auto-login or a logout and then return.
		if (this.isBusy() || this.state == 1) {
			LogFacade.debug("LoginAccountManager",
					"checkLoginStatus : Login is progression or not Logined . Ignore checking! "
							+ ", mState : " + this.state + " getLoginType() : "
							+ getLoginType() + " getLastLoginType() : "
							+ getLastLoginType());
			
			if (this.isBusy()) {
				return;
			}

			boolean isListAutomaticMode = false;
			boolean isManualModeByUserInput = false;

			// isListAutomaticMode is true when the stored type is SimpleLogin but the current type
			// differs, for example current AutoLogin with stored SimpleLogin;
			// isManualModeByUserInput is true for ManualLogin.
			LoginType currLoginType = getLoginType();
			isListAutomaticMode = !currLoginType.toString().equals(
					getLastLoginType())
					&& getLastLoginType().toString().equalsIgnoreCase(
							"SimpleLogin");
			isManualModeByUserInput = currLoginType == LoginType.ManualLogin;
			
			LogFacade.debug("LoginAccountManager", "(condition1) "+isListAutomaticMode+"  (condition2) "+isManualModeByUserInput);
						
			// When neither holds, the current type is AutoLogin or SimpleLogin and agrees with the
			// stored type, so auto-login is tried. Otherwise a valid cookie leads to a logout
			// event, and an invalid one falls through to the checks below.
			if ( !isListAutomaticMode && !isManualModeByUserInput ) {
				LogFacade
						.debug("LoginAccountManager",
								"\t will call requestAutoLogin / userId : "+getUserId()+ " , isTokenExpired : "+isTokenExpired() );
				this.requestAutoLogin(false); // 로그인 상태에 따른 자동 로그인.(세션쿠키 유무에
												// 따른 일반/간편로그인 자동 처리)
				return;
			}else if(cookiePlugIn.isValidCookie()){
	    		LogFacade.debug("LoginAccountManager", "\t will call requestLogout /  userId : "+getUserId() + " , isTokenExpired : "+isTokenExpired());
	    		sendLogoutEvent();
	    		return;
			}
		}

		// Reached when the machine is not busy and not in state 1, or in state 1 with an invalid
		// cookie under a changed or manual type.
		if (getLoginType() == LoginType.AutoLogin
				|| getLoginType() == LoginType.SimpleLogin) {
			// An invalid cookie in state 5 drops to state 1 and runs auto-login again; the type
			// check below still runs afterwards, so a login and a logout event can both follow.
			if (cookiePlugIn.isValidCookie() == false) {
				if(state == 5){
					state = 1;
					requestAutoLogin(false); // 로그인 상태에 따른 자동 로그인.(세션쿠키 유무에
												// 따른 일반/간편로그인 자동 처리)
				}
			}
			
			String prevType = getLastLoginType();
			LogFacade.info("LoginAccountManager", "[getLastLoginType] "+getLastLoginType() + " [getLoginType] "+getLoginType());
			if (!getLoginType().toString().equals(prevType)
					&& getLastLoginType().toString().equalsIgnoreCase("SimpleLogin")) {
				sendLogoutEvent();
			}
			
		} else {

			// For ManualLogin, an expired cookie outside state 1 ends the session with reason
			// ExpiredToken.
			LogFacade.info("LoginAccountManager", "check manuallogin tokenexpire");

			if (isTokenExpired() && this.state != 1) {
				this.sendEvent(2, "ExpiredToken");
			}
		}
	}
	
	public String checkNaverAppVersion() {
		// Returns one of three messages: not found when the package has no launch intent, under
		// version when its versionCode is below minAppVersion, and found otherwise, including when
		// the package lookup throws NameNotFoundException.
		if (context.getPackageManager().getLaunchIntentForPackage("com.nhn.android.search") == null) {
			return "MSG_NAVERAPP_NOT_FOUND";
		} 
		
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo("com.nhn.android.search", 0).versionCode;
			
			if(versionCode < minAppVersion)
				return "MSG_NAVERAPP_UNDER_VERSION";
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return "MSG_NAVERAPP_FOUND";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doAutoLogin(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doAutoLogin(Object aParam) {
		LogFacade.info("LoginAccountManager", ">>> called doAutoLogin..");

		// Only starts the request; the result returns through DidFinishConnection, so nothing is
		// broadcast now.
		loginConnection.requestAutoLogin();
		return LoginFSM.BroadcastType.noBroadcast;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doCancel(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doCancel(Object aParam) {
		this.loginConnection.cancelRequest();

		return LoginFSM.BroadcastType.noBroadcast;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doLogin(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doLogin(Object aParam) {
		// Without a connection nothing is sent and no event follows.
		if(loginConnection==null){
			LogFacade.error("LoginAccountManager",
					"[LoginAccountManager] mLoginConnection is null !");
			return LoginFSM.BroadcastType.noBroadcast;
		}
	
		// Null becomes oldlogin, so a plain id/password login goes through requestLogin.
		if (authLoginType == null) {
			authLoginType = "oldlogin";
		}
		LogFacade.debug(
				"LoginAccountManager",
				">>> doLogin~~... auto : " + isAutoLogin()
						+ " , authLoginType : " + authLoginType);
		
		// This branch works only for oauth and uses the token of reloginId, not of userId; any
		// other type sends event -1.
		if (userId.length() <= 0 || password.length() <= 0) {// 자동 로그인
			if (authLoginType.equalsIgnoreCase("oauth")) {
				
				Account account = new Account(this.reloginId, this.accountType);
				String token = accountManager.getUserData(account, "key_token");
				String tokenSecret = accountManager.getUserData(account,
						"key_tokensecret");

				LogFacade.info("LoginAccountManager", "doLogin API-2.");
				LogFacade.info("LoginAccountManager", "*** input Id : "
						+ userId);
				LogFacade.info("LoginAccountManager",
						"*** get token from accountManager : " + (token != null));
				LogFacade.info("LoginAccountManager",
						"*** get token secret from accountManager : "
								+ (tokenSecret != null));

				loginConnection.requestOauthCookie(consumerKey, consumerSecret,
						token, tokenSecret);

			} else {
				LogFacade.error("LoginAccountManager",
						"[doLogin] Error in login user id or password!!");
				this.sendEvent(-1, null);
			}
		} else {
			  Account account = null;
			  String token = null;
			  String tokenSecret = null;
			 
			LogFacade.info("LoginAccountManager", "LOGIN 1..authLoginType :"
					+ authLoginType);
			// oldlogin sends the id and password, simple asks for an OAuth auth code, add asks
			// only for an auth code, and any other non-empty type uses the stored token of userId.
			if (authLoginType.equalsIgnoreCase("oldlogin")) {
				loginConnection.requestLogin(userId, password, serviceKey);
			} else if (authLoginType.equalsIgnoreCase("simple")) {
				loginConnection.requestOauthAuthCode(userId, password,
						serviceKey, consumerKey, consumerSecret, null);
			} else if (authLoginType.equalsIgnoreCase("add")) {
				LogFacade.info("LoginAccountManager", "doLogin API-1-1");

				NaverLoginConnection.LoginResult prevResult = loginConnection.getLoginResult();
				loginConnection.requestOnlyOauthAuthCode(userId, password,
						serviceKey, consumerKey, consumerSecret);
				
				// Only a result that differs from the one present before the request is checked
				// here; a result arriving later is handled by DidFinishConnection.
				if (loginConnection.getLoginResult() != null
						&& loginConnection.getLoginResult() != prevResult) {
					
					// A result without a token pair fails with event 4; with tokens, an id that is
					// not yet registered is added through addSharedAccount, which backs up the
					// current login first.
					if (loginConnection.getLoginResult().token == null 
							|| loginConnection.getLoginResult().tokenSecret == null) {
						LogFacade.error("LoginAccountManager", "Auth Result ERROR !!!!! :"+ userId );
						sendEvent(4, null);												
					} else if (!this.isShareLoginId(this.userId)) {
						addSharedAccount(userId, null);
					}
				}				
			} else {
				LogFacade.info("LoginAccountManager", "LOGIN 2..");
				account = new Account(userId, accountType);
				token = accountManager.getUserData(account, "key_token");
				tokenSecret = accountManager.getUserData(account, "key_tokensecret");

				LogFacade.info("LoginAccountManager", "doLogin API-2.");
				LogFacade.info("LoginAccountManager", "*** input Id : "
						+ userId);
				LogFacade.info("LoginAccountManager",
						"*** get token from accountManager : " + (token != null));
				LogFacade.info("LoginAccountManager",
						"*** get token secret from accountManager : "
								+ (tokenSecret != null));
				
				// Auto-login is switched on before the cookie request, whatever the outcome.
				setAutoLogin(true);
				loginConnection.requestOauthCookie(consumerKey, consumerSecret,
						token, tokenSecret);
			}
		}

		return LoginFSM.BroadcastType.noBroadcast;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doLogout(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doLogout(Object aParam) {
		
		// Order matters: key_svc is blanked and the OTP value removed while userId still holds the
		// outgoing id, and userId is cleared only afterwards.
		resetLoginNaverId(userId);
		
		// The plug-in's cookie is handed over before requestLogout is sent.
		loginConnection.setLogoutCookie(cookiePlugIn.getCookie());

		authLoginType = "";
		loginConnection.resetPreferenceData();
		loginConnection.requestLogout();
		loginConnection.removeOtpAutoValue(userId);

		userId = "";
		if (cookiePlugIn != null) {
			// userId is already empty here, so onRemoveCookie receives an empty id.
			cookiePlugIn.onRemoveCookie(userId, null, this.getLoginType());
		}
		return LoginFSM.BroadcastType.Logout;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doNotifyFailure(java.lang.Object
	 * )
	 */
	@Override
	public LoginFSM.BroadcastType doNotifyFailure(Object aParam) {

		// oauth fault 인 경우 AccountManager 의 해당 계정 토큰유효성 값을 "invalid"로 설정한다.

		NaverLoginConnection.LoginResult rs = loginConnection.getLoginResult();
		// Only an oauthfault result for a registered account marks its token invalid and clears
		// stored credentials; every failure returns Login, so listeners get the result code
		// through onLoginEvent.
		if (rs != null && rs.resultCode.equalsIgnoreCase("oauthfault")
				&& isShareLoginId(getUserId())) {
			LogFacade
					.debug("LoginAccountManager",
							"[doNotifyFaulure] AccountManager key_tokenvalid invalid setting !");
			Account account = new Account(getUserId(), accountType);
			accountManager.setUserData(account, "key_tokenvalid", "invalid");
			if (context != null) {
				LoginPreferences.clearLoginCredentials(context);
			}
		}
		return LoginFSM.BroadcastType.Login;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nhn.android.naver.login.LoginFSM#doOtpLogin(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doOtpLogin(Object aParam) {
		// aParam must be an OtpLoginParam; only AddAccount mode asks the connection to keep the
		// OTP value.
		OtpLoginParam param = (OtpLoginParam) aParam;
		String id = param.id;
		String pw = param.password;
		String otpvalue = param.otpValue;
		String loginMode = param.loginMode;
		boolean forSavingOtpValue = false;

		if (loginMode.equalsIgnoreCase("AddAccount")) {
			forSavingOtpValue = true;
		}
		loginConnection.requestOtpLogin(id, pw, otpvalue, forSavingOtpValue);

		return LoginFSM.BroadcastType.noBroadcast;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doReLogin(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doReLogin(Object aParam) {

		LogFacade.error("LoginAccountManager",
				"[[changing account]] logout and set a new account");

		/*============== 로그아웃 처리 =======================*/
		previousUserId = this.userId;
		previousAutoLogin = loginConnection.isAutoLogin();

		loginConnection.backupUserData(); 
		previousLoginType = this.getLoginType();
		
		resetLoginNaverId(userId);
		
		/*============== 로그인 처리 =======================*/		
		this.userId = this.reloginId;
		loginConnection.saveLoginType(LoginType.SimpleLogin);


		// doLogin returns noBroadcast on every path, so a relogin broadcasts nothing until the
		// server replies.
		return doLogin(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doRefresh(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doRefresh(Object aParam) {
		// nothing to do
		return LoginFSM.BroadcastType.noBroadcast;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nhn.android.naver.login.LoginFSM#doRegisterAccount(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doRegisterAccount(Object aParam) {
		// Adds the newly authenticated account, then, if addSharedAccount backed up a login, puts
		// back its id and user data so the add does not replace the current login.
		setAccountOnManager();

		if (this.lastLoginId != null && this.lastLoginId.length() > 0) {
			this.userId = this.lastLoginId;
			loginConnection.undoUserData();

			LogFacade.info("LoginAccountManager",
					"[doRegisterAccount] mUserID : " + this.userId
							+ " , mLastLoginId : " + this.lastLoginId);
		}

		return LoginFSM.BroadcastType.Login;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nhn.android.naver.login.LoginFSM#doRegisterAccountWithLogin(java.
	 * lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doRegisterAccountWithLogin(Object aParam) {
		loginConnection.getLoginResult();
		// The auto-login flag is set only when AccountManager accepted the new account; the type
		// is saved as SimpleLogin either way.
		if (setAccountOnManager() == true) {
			this.setAutoLogin(true);
		}
		saveLoginType(LoginType.SimpleLogin);
		
		setNaverAppService(userId);
		
		String cookie = loginConnection.getCookie();
		if (cookiePlugIn != null) {
			cookiePlugIn.onSetCookie(context, userId, cookie, getLoginType());
		}
		this.saveMe2dayIdFromResult();

		return LoginFSM.BroadcastType.Login;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doReloginCancel(java.lang.Object
	 * )
	 */
	@Override
	public LoginFSM.BroadcastType doReloginCancel(Object aParam) {
		// Holding the connection's lock keeps the cancel and the restore of id, type, user data
		// and auto-login flag together for other code that takes the same lock.
		synchronized (loginConnection.lock) {
			loginConnection.cancelRequest();
			
			userId = previousUserId;
			saveLoginType(previousLoginType);
			loginConnection.undoUserData();
			loginConnection.setAutoLogin(previousAutoLogin);
			
		}
		return LoginFSM.BroadcastType.noBroadcast;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nhn.android.naver.login.LoginFSM#doReloginFailure(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doReloginFailure(Object aParam) {
		// Same restore as doReloginCancel, without cancelling or locking; returning Login lets
		// listeners receive the failed result code.
		userId = previousUserId;
		saveLoginType(previousLoginType);
		loginConnection.undoUserData();
		loginConnection.setAutoLogin(previousAutoLogin);

		return LoginFSM.BroadcastType.Login;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doSetAccount(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doSetAccount(Object aParam) {
		LogFacade.info("LoginAccountManager", "called doSetAccount~~");
		
		String cookie = loginConnection.getCookie();
		if (cookiePlugIn != null) {
			cookiePlugIn.onSetCookie(context, userId, cookie, getLoginType());
		}
		
		// getSavedLoginType returns a String, so this goes through saveLoginType's String branch.
		saveLoginType(loginConnection.getSavedLoginType());
		
		setNaverAppService(userId);

		saveMe2dayIdFromResult();

		return LoginFSM.BroadcastType.Login;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nhn.android.naver.login.LoginFSM#doSetLoginCookie(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doSetLoginCookie(Object aParam) {
		LogFacade.info("LoginAccountManager",
				">>> called doSetLoginCookie..  : mLoginConnection.getSavedLoginType() => "
						+ loginConnection.getSavedLoginType());

		String cookie = loginConnection.getCookie();
		if (cookiePlugIn != null) {
			cookiePlugIn.onSetCookie(context, userId, cookie, getLoginType());
		}

		this.saveMe2dayIdFromResult();

		LogFacade.info(logTag, "Login Code : " + loginConnection.getLoginResult().resultCode);
		LogFacade.info(logTag, "Login Cookie : " + (loginConnection.getCookie() != null));
		LogFacade.info(logTag, "Login CaptchaValue : " + loginConnection.getLoginResult().captchaValue);
		
		LogFacade.info(logTag, "[AccountManager] loginServiceString :  "+this.serviceString);
		
		// Unlike doSetAccount, the type is saved only after setNaverAppService has read
		// getLoginType, so the tag decision uses the previously stored type.
		setNaverAppService(userId);
		
		saveLoginType(loginConnection.getSavedLoginType());

		return LoginFSM.BroadcastType.Login;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doSetOnlyCookie(java.lang.Object
	 * )
	 */
	@Override
	public LoginFSM.BroadcastType doSetOnlyCookie(Object aParam) {
		LogFacade.info("LoginAccountManager", "called doSetOnlyCookie~~");
		// Returns LoginBg, which broadcastEvent reports as success to every listener whatever the
		// result code is.
		loginConnection.setUserInfo();
		return LoginFSM.BroadcastType.LoginBg;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nhn.android.naver.login.LoginFSM#doSimpleLogin(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType doSimpleLogin(Object aParam) {
		loginConnection.requestOauthAuthCode(userId, password, serviceKey,
				consumerKey, consumerSecret, null);
		return LoginFSM.BroadcastType.noBroadcast;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nhn.android.naver.login.LoginFSM#noAction(java.lang.Object)
	 */
	@Override
	public LoginFSM.BroadcastType noAction(Object aParam) {
		return LoginFSM.BroadcastType.noBroadcast;
	}

	/**
	 * 로그인 작업 종료 처리.
	 */
	public void finish() {
		// Lets the plug-in finish for the current type, drops the OTP value of a manual login, and
		// returns to state 1 without any broadcast.
		if (cookiePlugIn != null) {
			cookiePlugIn.onFinish(getLoginType());
		}
		
		if (getLoginType() == LoginType.ManualLogin) {
			loginConnection.removeOtpAutoValue(userId);
		}

		state = 1;
	}

	/**
	 * 어카운트 매니저에 저장된 naver 계정 이름 목록을 받아옴
	 * 
	 * @return
	 */
	public ArrayList<String> getAccountList() {
		ArrayList<String> list = new ArrayList<String>();

		// Lists every account on the device and keeps the names whose type matches;
		// getSharedAccountList asks AccountManager for the type instead.
		Account[] accounts = accountManager.getAccounts();

		if (accounts != null) {
			for (int i = 0; i < accounts.length; i++) {
				Account account = accounts[i];
				if (account.type.equalsIgnoreCase(accountType)) {
					if (account.name != null) {
						list.add(account.name);
					}
				}
			}
		}
		return list;
	}

	public String getAuthCookie() {
		return cookiePlugIn.getCookie();
	}

	public String getAutoLoginId() {
		return loginConnection.getAutoLoginId();
	}

	/**
	 * 저장된 쿠키정보를 가져온다. 로그인 된 이후에만 사용할 수 있다.
	 */
	public String getCookie() {
		// Falls back to the connection's cookie when the plug-in has none; without a connection
		// the result is an empty string.
		String cookie = cookiePlugIn.getCookie();
		if(cookie == null || cookie.length() <= 0){
			if(loginConnection != null){
				cookie = loginConnection.getCookie();
			}else{
				cookie = "";
			}
		}		
		return cookie;
	}

	public String getCookieOld() {
		return loginConnection.getCookie();
	}

	/**
	 * @return 현재 상태
	 */
	public int getCurrentState() {
		return state;
	}

	public String getLastLoginType() {
		// Returns empty without a context; the stored value is a LoginType name, so callers
		// compare it with toString.
		String aReturn = "";
		if (context != null) {
			String strprefKey = String.format("keyLastLogin_%s", serviceString);
			SharedPreferences settings = context.getSharedPreferences(
					strprefKey, Context.MODE_PRIVATE);

			aReturn = settings.getString("keyLoginType", "");
		}
		return aReturn;
	}

	/**
	 * 마지막 로그인한 아이디 for removed case
	 * 
	 * @return
	 */
	public String getLastLoginedId() {
		if (context != null) {
			return LoginPreferences.getLastLoginIdentify(context);
		}
		return null;
	}

	/**
	 * 마지막 me2day Id 반환한다.
	 * 
	 * @return : 계정이 사용한 me2day Id
	 */
	public String getLastMe2dayId() {
		if (context != null) {
			String strpKey = "key_me2dayId";
			SharedPreferences settings = context.getSharedPreferences(
					strpKey, Context.MODE_PRIVATE);
			return settings.getString("keyMe2dayId", null);
		}
		return null;
	}

	/**
	 * 최종 로그인 결과값을 가져온다.
	 * 
	 * @return : 로그인 결과값.
	 */
	public NaverLoginConnection.LoginResult getLoginResult() {
		return loginConnection.getLoginResult();
	}


	/**
	 * 현재 로그인 타입을 판단한다.
	 * 자동로그인이 아니면 ManualLogin, 자동로그인 id가 등록된 계정이고 마지막 로그인 타입이
	 * SimpleLogin이면 SimpleLogin, 그 외에는 AutoLogin.
	 */
	public LoginType getLoginType() {
		// Each call reads the connection, AccountManager and preferences again. Example: with
		// auto-login on and the auto-login id registered, a stored type of AutoLogin gives
		// AutoLogin and a stored SimpleLogin gives SimpleLogin; an unregistered id gives
		// AutoLogin, and an empty id gives ManualLogin.
		LoginType rtn = LoginType.ManualLogin;

		if (loginConnection.isAutoLogin()) {
			String loginId = loginConnection.getAutoLoginId();
			if (!TextUtils.isEmpty(loginId)) {
				// accountList가 로그인이 걸려있지 마지막 로그인 타입이 SimpleLogin이었는가?
				for (String id : getAccountList()) {
					if (id.equals(loginId)
							&& getLastLoginType().equalsIgnoreCase(
									LoginType.SimpleLogin.toString())) {
						rtn = LoginType.SimpleLogin;
						break;
					}
				}

				if (rtn != LoginType.SimpleLogin) {
					rtn = LoginType.AutoLogin;
				}
			}
		}
		return rtn;
	}

	/**
	 * 단말에 등록된 naver 계정 중 key_svc 값이 naverapp 인 계정의 이름을 가져옴.
	 * 
	 * @return 해당 계정의 이름. 없으면 빈 문자열.
	 */
	public String getLoginedNaverId() {
		
		
		// If several accounts carry the naverapp tag, the first one returned wins; the tag is
		// compared ignoring case.
		Account[] accounts = accountManager.getAccountsByType(accountType);

		if (accounts != null) {
			for (int i = 0; i < accounts.length; i++) {
				Account account = accounts[i];
 
				Account tmpAccount = new Account(account.name, accountType);
				
				String svc = accountManager.getUserData(tmpAccount, "key_svc");
				
				if("naverapp".equalsIgnoreCase(svc)){
					return account.name;
				}

			}
		}
		return "";
	}

	public String getNaverId() {
		return loginConnection.getNaverId();
	}



	public String getOtpUrl(String id) {
		if (context != null) {
			// One preferences file per id, keyOtpUrl_ followed by the id, which saveOtpUrl writes.
			String strprefKey = String.format("keyOtpUrl_%s", id);
			SharedPreferences settings = context.getSharedPreferences(
					strprefKey, Context.MODE_PRIVATE);
			if (settings != null) {
				return settings.getString("keyOtpUrlValue", null);
			}
		}
		return null;
	}

	public String getSavedLoginType() {
		return loginConnection.getSavedLoginType();
	}

	/**
	 * 
	 * @return
	 */
	public int getSharedAccountCount() {
		Account[] accounts = accountManager.getAccountsByType(accountType);
		int count = 0;
		if (accounts != null) {
			count = accounts.length;
		}
		return count;
	}

	public Account[] getSharedAccountList() {
		Account[] accounts = accountManager.getAccountsByType(accountType);

		return accounts;
	}

	public String getUserId() {
		// Never returns null; a null userId is logged and reported as empty.
		String rtn = userId;
		if (rtn == null) {
			LogFacade.error("LoginAccountManager", "getUserId is null!!!!!!");
			rtn = "";
		}
		return rtn;
	}

	/**
	 * Version 을 가져옴
	 * 
	 * @return version string
	 */
	public String getVersion() {
		return "4.2.4";
	}

	/**
	 * 표시용 로그인 id를 가져옴.
	 * 마지막 로그인 id가 공유 계정이면 우선 사용하고, 없으면 등록된 계정 목록의 첫 id를 사용.
	 * @return
	 */
	public String getViewId() {
		
		// Priority is the last logged-in id if it is registered, then the naverapp-tagged account,
		// then the first registered account, and otherwise null.
		String loginId = getLoginedNaverId();
		
		if(getLastLoginedId() != null && isShareLoginId(getLastLoginedId())){
			loginId = getLastLoginedId();
			
		}else if(loginId == null || loginId.length() <= 0){
			loginId =  null;
		}
		
		if(loginId==null){
			 Account[] accountList  = getSharedAccountList();
			 if(accountList != null && accountList.length > 0){
				 loginId = accountList[0].name ;
		 	}
		}
		return loginId;
	}

	/**
	 * 로그인 모듈 초기화. Login에 사용될 context가 등록됨
	 * 
	 * @param aContext
	 *            : application context
	 */
	public void init(Context aContext, String aServiceString) {
		// Runs once per process because initialized is static; a later call with another service
		// string is ignored.
		if (initialized == true) {
			return;
		}

		super.init(aContext);

		initialized = true;

		context = aContext;


		accountManager = AccountManager.get(context);
		loginConnection = NaverLoginConnection.getInstance(context);
		// Makes this manager the connection's callback, so the connection's results arrive in
		// DidFinishConnection and DidFailConnection.
		loginConnection.setCallback(this);

		this.setServiceString(aServiceString);

		if (!widgetLogin) {

			// CookieSyncManager.getInstance throws IllegalStateException until createInstance has
			// run, so the catch creates it.
			try {
				cookieSyncManager = CookieSyncManager.getInstance();
				cookieManager = CookieManager.getInstance();
			} catch (IllegalStateException ex) {
				cookieSyncManager = CookieSyncManager
						.createInstance(aContext);
				cookieManager = CookieManager.getInstance();
			}
		}

		// The plug-in starts with the login type computed from the connection just set; in widget
		// mode the sync manager passed to it is null.
		if (cookiePlugIn != null) {
			cookiePlugIn.onInit(context, cookieSyncManager, getLoginType());
		}

		// A manual-login type at start drops the OTP value stored for the auto-login id.
		if (getLoginType() == LoginType.ManualLogin) {
			loginConnection.removeOtpAutoValue(getAutoLoginId());
		}
	}

	/**
	 * 자동로그인 설정 여부 확인
	 * 
	 * @return 참 : 자동로그인, 거짓 : 자동로그인이 아님
	 */
	public boolean isAutoLogin() {

		return loginConnection.isAutoLogin();
	}

	/**
	 * Request 진행 여부.
	 * 
	 * @return
	 */
	public boolean isBusy() {
		// busy comes from LoginFSM; states 3 and 4 also count as busy, and loginInBackgound sets
		// state 4.
		return busy || state == 3
				|| state == 4;
	}

	/**
	 * gropu id(공유 계정 id)인지 체크
	 * 
	 * @param id
	 * @return
	 */
	public boolean isGroupId(String id) {
		// True exactly when the id contains a dot, so a.b is true and ab false; a null id throws
		// NullPointerException.
		String pattern = ".";
		int iPos = id.indexOf(pattern);
		if (id.contains(pattern) && iPos >= 0) {
			return true;
		}

		return false;
	}

	/**
	 * 로그인 여부를 반환. 로그인 상태이더라도 쿠키가 없으면 거짓.
	 * 
	 * @return
	 */
	public boolean isLoggedIn() {
		// State 5 with a non-empty plug-in cookie gives true, and so does state 5 with no plug-in;
		// every other state gives false.
		boolean rtn = false;
		
		if( (state == 5) ){
			if(cookiePlugIn != null){
				String cookie = cookiePlugIn.getCookie();
				if( cookie != null && cookie.length() > 0){
					
				}else{
					return rtn;
				}
			}			
		}
		
		if (state == 5) {
			rtn = true;
		}

		return rtn;
	}

	/**
	 * 어카운트에 등록이 되어 있는 경우만 공유아이디로 간주한다.
	 * 
	 * @param aUserId
	 * @return
	 */
	public boolean isShareLoginId(final String aUserId) {
		// Exact, case-sensitive match against the registered account names; null or empty ids are
		// never shared.
		if (aUserId != null && aUserId.length() != 0) {
			Account[] accountList = getSharedAccountList();
			for (int i = 0; i < accountList.length; i++) {
				if (aUserId.equals(accountList[i].name)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 간편로그인 체크 여부를 반환. 저장된 값이 없으면 참.
	 * 
	 * @return
	 */
	
	public boolean isSimpleLoginChecked() {
		// Has no context check, unlike the other preference readers, so calling it before init
		// throws NullPointerException.
		String strprefKey = String.format("keyLastLogin_%s", serviceString);
		SharedPreferences settings = context.getSharedPreferences(
				strprefKey, Context.MODE_PRIVATE);
		if (settings != null) {
			return settings.getBoolean("keySimpleCheck", true);
		}

		return true;
	}

	/**
	 * 쿠키가 만료되었으면 참을 반환
	 * 
	 * @return
	 */
	public boolean isTokenExpired() {
		return cookiePlugIn.isCookieExpired();
	}

	/**
	 * 아이디/패스워드로 로그인 요청.
	 * 
	 * @param aUserId
	 * @param aPassword
	 * @param aServiceKey
	 */
	public void login(String aUserId, String aPassword, String aServiceKey) {
		// Sets the credentials that doLogin reads, then sends event 0.
		this.userId = aUserId;
		this.password = aPassword;
		this.serviceKey = aServiceKey;

		sendEvent(0, null);
	}

	/**
	 * 로그인 요청.
	 * 
	 * @param aBgLogin
	 */
	public void login(boolean aBgLogin) {
		// Both branches send event 0 with no parameter, so the flag does not change the outcome.
		if (aBgLogin) {
			sendEvent(0, null);
		} else {
			sendEvent(0, null);
		}
	}

	/**
	 * 백그라운드 로그인 요청.
	 * 
	 * @param loginId
	 */
	protected void loginInBackgound(String loginId) {
		// State 4 counts as busy, so checkLoginStatus returns at once until the background login
		// sent as event 11 finishes.
		this.userId = loginId;
		state = 4;
		sendEvent(11, null);
	}
	
	@Override
	protected void onStateChanged(int prev, int curr, LoginFSM.BroadcastType state,
			Object aParam) {
		LogFacade
				.debug(
						"LoginAccountManager",
						"[LoginAccountManager] called onStateChanged curr :"
								+ prev + "  , next : " + curr);

		// Inside this method the parameter named state shadows the int state field; every type
		// except noBroadcast goes to broadcastEvent with aResult2 set to 0.
		if (state != LoginFSM.BroadcastType.noBroadcast) {

			broadcastEvent(state, 0, aParam);
		}
	}

	/**
	 * 지정한 id로 재로그인을 요청한다.
	 * 
	 * @param reloginId
	 */
	public void relogin(String reloginId) {

		// A null id fails at once with event 4 and leaves reloginId unchanged; otherwise the id is
		// kept for doReLogin and event 6 is sent.
		if (reloginId == null) {
			this.sendEvent(4, null);
			return;
		}

		LogFacade.info("LoginAccountManager", "relogin : " + reloginId);

		this.reloginId = reloginId;
		this.sendEvent(6, null);
	}

	/**
	 * 서비스 스레드에서 서비스로 부터 로그인 이벤트를 받을 수 있는 인터페이스를 삭제한다. 각 서비스내의 Activity에서
	 * onResume에서 addLisnter와 onPause에서 removeListener를 사용한다.
	 * 
	 * @param listener
	 *            : com.nhn.android.naver.login.LoginEventListener
	 */
	public void removeListener(LoginEventListener listener) {
		// Vector.remove uses equals and drops only the first match, while addListener compares by
		// identity.
		listeners.remove(listener);
	}

	/**
	 * OTP 파일을 삭제한다
	 * @param accountId
	 */
	public void removeOtpAutoValue(String accountId) {
		loginConnection.removeOtpAutoValue(accountId);
	}

	/**
	 * 공유 계정을 삭제한다. 현재 간편로그인 중인 계정이면 로그아웃 이벤트를 발생시킨다.
	 * 
	 * @return
	 */
	public boolean removeSharedAccount(String aLoginId) {
		if (aLoginId == null || aLoginId.length() == 0) {
			return false;
		}

		this.removedId = aLoginId;

		// The token delete comes first because deleteToken reads the token pair from the account
		// that is removed below.
		deleteToken(aLoginId);
		
		LogFacade.info("LoginAccountManager",
				"[removeSharedAccount] step1 : delete token done : " + aLoginId+" , getLoginType() : "+getLoginType());
		
		Account account = new Account(aLoginId, accountType);
		// removeAccount is called without a callback or handler, so the removal may still be in
		// progress when the code below runs.
		accountManager.removeAccount(account, null, null);
		accountManager.invalidateAuthToken(aLoginId, null);

		LogFacade.info("LoginAccountManager",
				"[removeSharedAccount] step2 : remove id from account Manager done : " + aLoginId);

		// Removing the account in use after a SimpleLogin logs out with reason RemovedAccount;
		// this comparison ignores case, unlike isShareLoginId.
		if (this.removedId.equalsIgnoreCase(this.userId)
				&& getLastLoginType().toString().equalsIgnoreCase("SimpleLogin")) {
			this.sendEvent(2, "RemovedAccount");
		}

		loginConnection.removeOtpAutoValue(this.removedId);

		this.removedId = "";

		// Any non-empty id returns true, whether or not the removal succeeded.
		return true;
	}

	/**
	 * 로그인 타입에 따라 자동 로그인을 요청한다.
	 * 
	 * @return
	 */
	public boolean requestAutoLogin(boolean aForce) {
		
		// Returns false only for ManualLogin, and then leaves the state unchanged. Otherwise the
		// state becomes 1; with an unexpired cookie and aForce false a background login runs for
		// the auto-login id, and with an expired cookie or aForce true startLoginFlow announces
		// LoginRefresh and starts over.
		boolean rtn = true;
		LogFacade.debug("LoginAccountManager", "[LoginAccountManager] called autoLogin() / curr state : "+this.getCurrentState() );
		
		boolean isAutoLoginType = getLoginType() == LoginType.SimpleLogin || getLoginType() == LoginType.AutoLogin;
		if (!isAutoLoginType) {
			rtn = false;

		} else { //auto login type
			
			
			state  = 1;		
			if ((getLoginType() == LoginType.SimpleLogin || getLoginType() == LoginType.AutoLogin)
			&& !cookiePlugIn.isCookieExpired()//토큰이 유효하다면
			&& !aForce			
			)
				loginInBackgound(loginConnection.getAutoLoginId());
			else {
				startLoginFlow();
				
			}
		}
		return rtn;
	}

	public void requestLogin(String userId, String password, String serviceKey) {
		this.login(userId, password, serviceKey);
	}

	/**
	 * 로그아웃을 요청한다.
	 */
	public void requestLogout() {
		LogFacade.debug("LoginAccountManager", "[LoginAccountManager] called logout() / curr state : "+this.getCurrentState() );
		this.sendEvent(2, "requestLogout");
	}

	/**
	 * OTP 입력값으로 로그인 요청 (계정 추가용)
	 * 
	 * @param id
	 * @param pw
	 * @param otp
	 */
	public void requestOtpValue(String id, String pw, String otp) {
		// Calls doOtpLogin directly instead of sending an event, so the machine's state does not
		// change.
		OtpLoginParam param = new OtpLoginParam(this);
		param.id = id;
		param.password = pw;
		param.otpValue = otp;
		param.loginMode = "AddAccount";
		this.doOtpLogin(param);
	}

	/**
	 * 이벤트 없이 로그아웃 처리.
	 */
	protected void requestSilentLogout() {
		// Clears the cookie, preferences and OTP value as doLogout does, but sends no logout
		// request and no broadcast, and keeps userId.
		state = 1;	

		if (cookiePlugIn != null) {
			cookiePlugIn.onRemoveCookie(userId, null, this.getLoginType());
		}
		
		loginConnection.resetPreferenceData();
		loginConnection.removeOtpAutoValue(userId);
	}

	public void resetLastLoginedId() {
		loginConnection.resetLastLoginedId();
	}

	public void saveOtpUrl(String id, String url) {
		if (context != null) {
			String strprefKey = String.format("keyOtpUrl_%s", id);
			SharedPreferences settings = context.getSharedPreferences(
					strprefKey, Context.MODE_PRIVATE);
			if (settings != null) {
				// SharedPreferences.Editor预留给写入操作，当Java代码中完成写操作以后一定要调用commit方法把信息提交保存
				SharedPreferences.Editor preEditor = settings.edit();
				preEditor.putString("keyOtpUrlValue", url);
				// 写入完成后，提交保存
				preEditor.commit();
			}
		}
	}

	/**
	 * OTP 입력값으로 로그인 요청 (일반)
	 * 
	 * @param id
	 * @param pw
	 * @param otp
	 */
	public void sendOtpValue(String id, String pw, String otp) {
		OtpLoginParam param = new OtpLoginParam(this);
		param.id = id;
		param.password = pw;
		param.otpValue = otp;
		param.loginMode = "NormalCase";
		// Sent as event 12, so the machine handles the outcome, unlike requestOtpValue.
		this.sendEvent(12, param);
	}

	/**
	 * 어카운트 매니저에 현재 계정과 토큰 정보를 등록한다.
	 * 성공시 true 실패시 false를 반환
	 * 
	 * @return
	 */
	protected boolean setAccountOnManager() {
		// Needs a login result on the connection, since the token pair is read from it without a
		// null check. addAccountExplicitly returns false when the account already exists, so an
		// existing account keeps its old token data.
		boolean rtn = false;

		// success
		if (userId != null && userId.length() != 0) {

			Account account = new Account(userId, accountType);
			Bundle lKeys = new Bundle();
			lKeys.putString("key_token", loginConnection.getLoginResult().token);
			lKeys.putString("key_tokensecret", loginConnection.getLoginResult().tokenSecret);
			lKeys.putString("key_svc", "");
			
			lKeys.putString("key_tokenvalid", "valid");
			rtn = accountManager
					.addAccountExplicitly(account, null, lKeys);
		}

		return rtn;
	}

	/**
	 * 자동로그인 여부 설정
	 * @param flag : 자동로그인 여부 설정
	 */
	public boolean setAutoLogin(boolean flag) {
		// Returns false only when init has not yet set a connection.
		boolean rtn = false;

		if (loginConnection != null) {
			loginConnection.setAutoLogin(flag);
			rtn = true;
		}
		return rtn;
	}

	/**
	 * 로그인 변수들을 지정하도록 한다.
	 * 
	 * @param id
	 * @param pw
	 * @param key
	 *            : login key
	 */
	public void setIdentity(String id, String pw, String key) {
		this.userId = id;
		this.password = pw;
		this.serviceKey = key;
	}

	/**
	 * 기존 데이터를 새 값으로 등록.
	 * 
	 * @param expireDate
	 * @param authData
	 * @param me2dayId
	 * @param ltype
	 */
	public void setMigrationValue(long expireDate, String authData,
			String me2dayId, LoginType ltype) {
		Date date = new Date(expireDate);

		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, dd-MMM-yyyy HH:mm:ss z", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdf.format(date);	
		
		// authData becomes userId; ltype is stored through saveLoginType's LoginType branch, and
		// me2dayId goes into the key_me2dayId file.
		this.userId = authData;

		this.saveLoginType(ltype);

		saveMe2dayId(me2dayId);
	}

	/**
	 * 간편로그인 체크 여부 저장
	 * 
	 * @param flag
	 */
	public void setSimpleLoginCheck(boolean flag) {
		if (context != null) {
			// Writes the flag that isSimpleLoginChecked reads; until it is written, that reader
			// returns true.
			String strprefKey = String.format("keyLastLogin_%s", serviceString);
			SharedPreferences settings = context.getSharedPreferences(
					strprefKey, Context.MODE_PRIVATE);
			if (settings != null) {
				SharedPreferences.Editor preEditor = settings.edit();
				preEditor.putBoolean("keySimpleCheck", flag);
				preEditor.commit();
			}
		}
	}

	public void setWidgetLogin(boolean wl, Context con) {
		// Replaces the cookie plug-in; calling this before init makes init skip the web cookie
		// managers and initialise the new plug-in.
		widgetLogin = wl;
		if (widgetLogin) {
			cookiePlugIn = new WidgetCookiePlugIn(con);
		} else {
			cookiePlugIn = new DefaultCookiePlugIn();
		}
	}

	/**
	 * 쿠키가 유효하지 않으면 저장된 값으로 쿠키를 동기화한다.
	 */
	public boolean syncLoginStatusInApp(Context context) {
		LogFacade
				.debug("LoginAccountManager",
						"[LoginAccountManager] called syncLoginStatusInApp() / curr state : "+this.getCurrentState() );
		// True only when a plug-in exists, its cookie is invalid and syncing from preferences
		// succeeds; a valid cookie returns false without syncing.
		return (cookiePlugIn != null && cookiePlugIn.isValidCookie() == false)
				&& cookiePlugIn.syncCookieWithPref(context) ? true : false;
	}

	/**
	 * 위젯에서 로그인 상태를 동기화한다. 강제 요청이거나 동기화 조건이 아니면 로그아웃 처리한다.
	 * 
	 * @param context
	 */
	public boolean syncLoginStatusInWidget(Context context, boolean force) {
		boolean rtn = false;
		if (cookiePlugIn != null) {
			// Syncs unless forced, or unless the machine is in state 5 with an invalid cookie;
			// both of those cases log out silently. A successful sync takes userId from the
			// auto-login id, or from the last logged-in id for manual login, and sets state 5 with
			// no broadcast; a failed sync returns false and changes nothing.
			if (!force && (state != 5
					|| cookiePlugIn.isValidCookie() == true)) {
				if (cookiePlugIn.syncCookieWithPref(context)) {
					if (this.getLoginType() != LoginType.ManualLogin) {
						userId = getAutoLoginId();
					} else {
						userId = getLastLoginedId();
					}
					state = 5;
					rtn = true;
				}
			} else {
				requestSilentLogout();
			}
		}
		return rtn;
	}

	

	/**
	 * saveLoginType persists these names as strings and getLastLoginType compares them, so
	 * renaming a constant breaks matching with values already stored.
	 */
	public enum LoginType {
		ManualLogin, AutoLogin, SimpleLogin;
	}

	/**
	 * setWidgetLogin swaps DefaultCookiePlugIn and WidgetCookiePlugIn behind this interface, and
	 * onInit receives a null sync manager in widget mode.
	 */
	public interface ILoginCookiePlugIn {
		// 코드상에서 초기화를 실행한다.
		void onInit(Context con, CookieSyncManager cookieSyncMgr,
				LoginType ltype);

		String getCookie();

		// 쿠키 만료 시간을 반환한다.
		String getCookieExpire();

		/**
		 * Both checks are used: checkLoginStatus and the sync methods test isValidCookie, while
		 * requestAutoLogin and isTokenExpired test isCookieExpired.
		 */
		boolean isValidCookie();

		boolean isCookieExpired();

		boolean syncCookieWithPref(Context con);

		// 쿠키 등록
		void onSetCookie(Context con, String user, String cookie,
				LoginType ltype);

		void onRemoveCookie(String user, String cookie,
				LoginType ltype);

		void onFinish(LoginType ltype);
	}
}
