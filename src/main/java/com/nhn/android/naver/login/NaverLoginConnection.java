/*
 * Runs login requests against the server one after another on a single worker thread and hands
 * each result to the main thread, where it becomes loginResult and the callback fires. Every
 * request takes a serial number when submitted; a result is kept only if the serial is still the
 * newest, which lets cancelRequest and newer requests silence older ones. A successful login goes
 * through loggedIn, which sets the session fields and saves the cookie and, with auto login, the
 * credentials. backupUserData and undoUserData snapshot and restore the session around adding an
 * account.
 */
package com.nhn.android.naver.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naver.cpagree.LoginConnection;
import com.nhn.android.naver.cpagree.SslLoginConnection;
import com.nhn.android.naver.cpagree.LoginPreferences;
import com.nhn.android.naver.cpagree.SslLoginResult;
import com.nhn.android.naver.login.log.LogFacade;
import com.nhn.android.ncamera.common.config.ServerConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Client of the sign-in server for the account manager. Each request runs on a worker thread over
 * LoginConnection (OAuth / xAuth) or SslLoginConnection ("SSL" login, OTP, logout); the result is
 * kept here and the callback is called on the main thread: DidFinishConnection(true) when the
 * server answered, DidFailConnection when it did not. It also keeps the logged-in id, password,
 * cookie and the auto-login setting.
 */
public class NaverLoginConnection {

	/**
	 * Callback of a finished request, called on the main thread.
	 */
	public interface NaverLoginConnectionCB {
		/**
		 * Called with false when the request threw or the reply had no result code, so loginResult
		 * is then null.
		 */
		void DidFailConnection(boolean clientState);

		/**
		 * Called with true whenever a reply with a result code arrived, even a refused login; the
		 * caller must read loginResult.success and resultCode.
		 */
		void DidFinishConnection(boolean clientState);
	}

	/**
	 * Result of the last request.
	 */
	public static class LoginResult {
		public String resultCode;
		public String resultText;
		public String warningTitle;
		public String warningMessage;
		public String token;
		public String tokenSecret;
		public String me2dayId;
		/** Captcha image URL. */
		public String captchaValue;
		/** Same as captchaValue: the key of the captcha image, refreshed by appending a count. */
		public String sessionKey;
		/** Page to open in the browser before the login can go on. */
		public String url;
		public String otpUrl;
		/** What the server still needs: "otp" or a captcha. */
		public String requireInfo;
		/** Value the server gives for the next OTP login of this id. */
		String autoValue;
		/**
		 * id, cookies and success are filled only by from and read inside this class; id is set
		 * only for OAuth replies.
		 */
		String id;
		String cookies;
		boolean success;
	}

	private static final String TAG = "NaverLoginConnection";
	/**
	 * This preferences file holds the auto-login flag, the session cookie and the saved login
	 * type, so they outlive the process.
	 */
	private static final String PREF_NAME = "NaverLoginConnection";
	private static final String KEY_AUTO_LOGIN = "keyAutoLogin";
	private static final String KEY_COOKIE = "keyCookie";
	private static final String KEY_LOGIN_TYPE = "keySavedLoginType";

	/**
	 * Built once with the application context; the context of the first caller is the one kept.
	 */
	private static NaverLoginConnection instance;

	public String serviceString;
	/**
	 * Guards loginResult, the session fields, requestSerial and the backups; it is exposed so
	 * callers can read several of them together.
	 */
	public final Object lock = new Object();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One thread runs requests in the order they were submitted, so two never overlap; daemon
	 * threads do not hold the process open.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});
	private NaverLoginConnectionCB callback;

	/** Counts requests, so the result of a cancelled one is dropped. */
	private int requestSerial = 0;

	private LoginResult loginResult;
	private String userId;
	private String userPwd;
	private String cookie;
	private String logoutCookie;
	/** Id and password of the last login asked for; an OTP step that follows finishes that login. */
	private String pendingId;
	private String pendingPwd;
	/**
	 * Name of a LoginAccountManager.LoginType; it is written to preferences only by saveLoginType
	 * and undoUserData.
	 */
	private String savedLoginType;

	/**
	 * Snapshot from backupUserData that undoUserData puts back, including the saved auto-login id
	 * and password.
	 */
	private LoginResult backupResult;
	private String backupUserId;
	private String backupUserPwd;
	private String backupCookie;
	private String backupLoginType;
	private String backupSavedId;
	private String backupSavedPw;

	private NaverLoginConnection(Context context) {
		this.context = context;
		ServerConfig.init(context);
		SharedPreferences prefs = prefs();
		// The cookie and login type are reloaded at start, so a saved session is known before any
		// request runs.
		cookie = prefs.getString(KEY_COOKIE, null);
		savedLoginType = prefs.getString(KEY_LOGIN_TYPE, null);
	}

	public static synchronized NaverLoginConnection getInstance(Context context) {
		if (instance == null) {
			instance = new NaverLoginConnection(context.getApplicationContext());
		}
		return instance;
	}

	public void setCallback(NaverLoginConnectionCB callback) {
		this.callback = callback;
	}

	// ---- requests ----

	public void requestLogin(final String id, final String pw, final String key) {
		// Set on the caller's thread before the request is queued, so a following requestOtpLogin
		// finishes this same id.
		pendingId = id;
		pendingPwd = pw;
		run(new Request() {
			@Override
			LoginResult call() {
				LoginPreferences prefs = new LoginPreferences(id, pw, key, context);
				SslLoginConnection connection = new SslLoginConnection();
				connection.login(prefs);
				LoginResult result = from(connection.getLoginResult());
				if (result != null && result.success) {
					// The type is set from the auto-login flag at the time of the reply and kept
					// in memory only.
					savedLoginType = isAutoLogin() ? LoginAccountManager.LoginType.AutoLogin.name()
							: LoginAccountManager.LoginType.ManualLogin.name();
					loggedIn(result, prefs, pw, true);
				}
				return result;
			}
		});
	}

	public void requestAutoLogin() {
		run(new Request() {
			@Override
			LoginResult call() {
				LoginPreferences prefs = new LoginPreferences(context);
				SslLoginConnection connection = new SslLoginConnection();
				connection.login(prefs);
				LoginResult result = from(connection.getLoginResult());
				if (result != null && result.success) {
					// saveLogin is false because these credentials were read from the saved ones;
					// only the session and last-login id are updated.
					loggedIn(result, prefs, prefs.getLoginPw(), false);
				}
				return result;
			}
		});
	}

	public void requestOauthAuthCode(final String id, final String pw, final String key,
			final String consumerKey, final String consumerSecret, String unused) {
		requestAuthCode(id, pw, key, consumerKey, consumerSecret, false);
	}

	/** Only checks the id and password and gets their token (check_ac_xauth). */
	public void requestOnlyOauthAuthCode(final String id, final String pw, final String key,
			final String consumerKey, final String consumerSecret) {
		requestAuthCode(id, pw, key, consumerKey, consumerSecret, true);
	}

	private void requestAuthCode(final String id, final String pw, final String key,
			final String consumerKey, final String consumerSecret, final boolean checkOnly) {
		pendingId = id;
		pendingPwd = pw;
		run(new Request() {
			@Override
			LoginResult call() {
				LoginPreferences prefs = new LoginPreferences(id, pw, key, context);
				LoginConnection connection = new LoginConnection(context);
				connection.setServiceId(consumerKey);
				connection.setServiceKey(consumerSecret);
				connection.setLoginTarget(serviceString);
				// checkOnly is passed as the keep-login flag of the connection.
				connection.setKeepLogin(checkOnly);
				connection.loginWithCredentials(prefs);
				LoginResult result = from(connection.getLoginResult());
				if (result != null && result.success) {
					// A check-only login sets the session in memory but writes the cookie straight
					// to the field, so the saved cookie, last-login id and auto-login data stay as
					// they were.
					if (checkOnly) {
						synchronized (lock) {
							userId = prefs.getLoginId();
							userPwd = pw;
							cookie = result.cookies;
						}
					} else {
						loggedIn(result, prefs, pw, true);
					}
				}
				return result;
			}
		});
	}

	public void requestOauthCookie(final String consumerKey, final String consumerSecret,
			final String token, final String tokenSecret) {
		run(new Request() {
			@Override
			LoginResult call() {
				LoginConnection connection = tokenConnection(consumerKey, consumerSecret, token, tokenSecret);
				connection.loginStep2();
				LoginResult result = from(connection.getLoginResult());
				if (result != null && result.success) {
					String id = result.id;
					synchronized (lock) {
						// With no id in the reply only the cookie changes; with one the id is also
						// saved as the last login, and as the auto login when that is on.
						if (id != null) {
							userId = id;
							LoginPreferences prefs = new LoginPreferences(id, null, null, context);
							prefs.saveLastLoginIdentify();
							if (isAutoLogin()) {
								prefs.saveLogin();
							}
						}
						setCookie(result.cookies);
					}
				}
				return result;
			}
		});
	}

	public void requestOauthDeleteToken(final String consumerKey, final String consumerSecret,
			final String token, final String tokenSecret) {
		run(new Request() {
			@Override
			LoginResult call() {
				LoginConnection connection = tokenConnection(consumerKey, consumerSecret, token, tokenSecret);
				connection.loginWithToken();
				return from(connection.getLoginResult());
			}
		});
	}

	private LoginConnection tokenConnection(String consumerKey, String consumerSecret, String token,
			String tokenSecret) {
		LoginConnection connection = new LoginConnection(context);
		connection.setServiceId(consumerKey);
		connection.setServiceKey(consumerSecret);
		// The token and its secret go in through setLoginType and setLoginMode.
		connection.setLoginType(token);
		connection.setLoginMode(tokenSecret);
		connection.setLoginTarget(serviceString);
		return connection;
	}

	/**
	 * Logs the held cookie out at the server. The account manager has already logged out locally,
	 * so no callback follows.
	 */
	public void requestLogout() {
		// The cookie is taken now, so a later setLogoutCookie does not change this logout; null is
		// sent as "".
		final String cookies = logoutCookie != null ? logoutCookie : "";
		synchronized (lock) {
			// The serial is not advanced, so a request still running will post its result and set
			// loginResult again.
			loginResult = null;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				new SslLoginConnection().logout(cookies);
			}
		});
	}

	/**
	 * OTP login: otpUrl is the OTP address of the last reply with the code appended, as the OTP
	 * screen builds it; otpNumber is the code.
	 */
	public void requestOtpLogin(final String otpUrl, final String otpNumber, final String otpAuto,
			final boolean saveOtpValue) {
		// Captured when called, so a requestLogin that comes after this does not change the id
		// this OTP step uses.
		final String id = pendingId;
		final String pw = pendingPwd;
		run(new Request() {
			@Override
			LoginResult call() {
				LoginPreferences prefs = new LoginPreferences(id, pw, null, context);
				// The OTP address built from the last reply goes in as the auto value of the
				// connection.
				prefs.setAutoValue(otpUrl);
				prefs.setOtpNumber(otpNumber);
				SslLoginConnection connection = new SslLoginConnection();
				connection.loginWithOtp(prefs);
				LoginResult result = from(connection.getLoginResult());
				if (result != null && result.success) {
					if (saveOtpValue && result.autoValue != null) {
						// Kept in a file per id, for example "OtpAuto_abc" for id "abc", under key
						// OtpAutoValue; removeOtpAutoValue clears that file.
						context.getSharedPreferences(String.format("OtpAuto_%s", prefs.getLoginId()), Context.MODE_PRIVATE).edit()
								.putString("OtpAutoValue", result.autoValue).commit();
					}
					loggedIn(result, prefs, pw, true);
				}
				return result;
			}
		});
	}

	/**
	 * Only the result and callback of running or queued requests are dropped; the worker still
	 * finishes them, and loggedIn still saves their session on success.
	 */
	public void cancelRequest() {
		synchronized (lock) {
			requestSerial++;
		}
	}

	// ---- state ----

	public LoginResult getLoginResult() {
		synchronized (lock) {
			return loginResult;
		}
	}

	public String getCookie() {
		synchronized (lock) {
			return cookie;
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public String getNaverId() {
		// Falls back to the saved auto-login id when no login has happened in this process.
		return userId != null ? userId : getAutoLoginId();
	}

	/** The id saved for the auto login, or null. */
	public String getAutoLoginId() {
		String id = LoginPreferences.getSavedLoginId(context);
		// An empty saved id counts as none.
		return id == null || id.length() == 0 ? null : id;
	}

	public String getLastLoginedId() {
		return LoginPreferences.getLastLoginIdentify(context);
	}

	public boolean isAutoLogin() {
		return prefs().getBoolean(KEY_AUTO_LOGIN, false);
	}

	public void setAutoLogin(boolean flag) {
		prefs().edit().putBoolean(KEY_AUTO_LOGIN, flag).commit();
	}

	/** The saved (AES hex) password of id, or null when another id or none is saved. */
	public String getEncryptPwd(Context context, String id) {
		// The saved credentials live in the preferences file named by Build.DEVICE, keyed
		// kKeyLoginID and kKeyLoginPW; this reads the context passed in, not the stored one.
		SharedPreferences prefs = context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
		String pw = prefs.getString("kKeyLoginPW", null);
		// Example: saved id "abc", asked for "xyz", gives null; an empty or missing password also
		// gives null.
		if (id == null || !id.equals(prefs.getString("kKeyLoginID", null)) || pw == null || pw.length() == 0) {
			return null;
		}
		return pw;
	}

	public void saveLoginType(LoginAccountManager.LoginType type) {
		savedLoginType = type.name();
		prefs().edit().putString(KEY_LOGIN_TYPE, savedLoginType).commit();
	}

	public String getSavedLoginType() {
		return savedLoginType;
	}

	/**
	 * Call before adding an account and then call undoUserData if the add fails, so the old
	 * session and saved credentials come back.
	 */
	public void backupUserData() {
		synchronized (lock) {
			// a failed add's answer is not the session's result: the one from before it stays
			if (loginResult == null || loginResult.success) {
				backupResult = loginResult;
			}
			backupUserId = userId;
			backupUserPwd = userPwd;
			backupCookie = cookie;
			backupLoginType = savedLoginType;
			SharedPreferences prefs = context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
			backupSavedId = prefs.getString("kKeyLoginID", null);
			backupSavedPw = prefs.getString("kKeyLoginPW", null);
		}
	}

	public void undoUserData() {
		synchronized (lock) {
			// The cookie and login type go back to preferences too, so the restored session also
			// survives a restart.
			loginResult = backupResult;
			userId = backupUserId;
			userPwd = backupUserPwd;
			setCookie(backupCookie);
			savedLoginType = backupLoginType;
			prefs().edit().putString(KEY_LOGIN_TYPE, savedLoginType).commit();
			SharedPreferences.Editor editor = context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE).edit();
			// With no saved id at backup time, the credentials the add may have saved are removed.
			if (backupSavedId != null) {
				editor.putString("kKeyLoginID", backupSavedId).putString("kKeyLoginPW", backupSavedPw);
			} else {
				editor.remove("kKeyLoginID").remove("kKeyLoginPW");
			}
			editor.commit();
		}
	}

	/** Clears the saved credentials and the session at logout. */
	public void resetPreferenceData() {
		// Clears the id, password and saved cookie; loginResult and savedLoginType are kept.
		synchronized (lock) {
			LoginPreferences.clearLoginCredentials(context);
			userId = null;
			userPwd = null;
			setCookie(null);
		}
	}

	public void resetLastLoginedId() {
		LoginPreferences.clearLastLoginIdentify(context);
	}

	public void removeOtpAutoValue(String id) {
		if (id != null) {
			context.getSharedPreferences(String.format("OtpAuto_%s", id), Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	public void setLogoutCookie(String cookie) {
		this.logoutCookie = cookie;
	}

	/** Takes the saved id and cookie as the session, for a background login with no request. */
	public void setUserInfo() {
		synchronized (lock) {
			userId = getAutoLoginId();
			cookie = prefs().getString(KEY_COOKIE, null);
		}
	}

	// ---- internals ----

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Every shown caller holds lock; commit writes the preferences before returning.
	 */
	private void setCookie(String value) {
		cookie = value;
		if (value == null) {
			prefs().edit().remove(KEY_COOKIE).commit();
		} else {
			prefs().edit().putString(KEY_COOKIE, value).commit();
		}
	}

	/** Takes a successful login as the session; with saveLogin the id and password are kept for the auto login. */
	private void loggedIn(LoginResult result, LoginPreferences prefs, String pw, boolean saveLogin) {
		synchronized (lock) {
			// The id the server returned is preferred; SSL replies carry none, so the id typed in
			// is used.
			userId = result.id != null ? result.id : prefs.getLoginId();
			userPwd = pw;
			setCookie(result.cookies);
			prefs.saveLastLoginIdentify();
			// Auto-login credentials are saved only when saveLogin is true and the auto-login flag
			// is on at the time of the reply.
			if (saveLogin && isAutoLogin()) {
				prefs.saveLogin();
			}
		}
	}

	/**
	 * One request's work, run on the worker thread; a null result means no usable reply.
	 */
	private abstract class Request {
		abstract LoginResult call();
	}

	private void run(final Request request) {
		final int serial;
		synchronized (lock) {
			// Serial taken at submit time: A gets 1, B gets 2; when A's result is posted
			// requestSerial is 2, so A is dropped and only B reaches the callback.
			serial = ++requestSerial;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				LoginResult result = null;
				try {
					result = request.call();
				} catch (RuntimeException e) {
					LogFacade.error(TAG, "request failed: " + e);
				}
				final LoginResult done = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							// The check and the store share one locked block, so a cancel on
							// another thread cannot come between them.
							if (serial != requestSerial) {
								return;
							}
							loginResult = done;
						}
						// callback is read on the main thread when the result arrives, so the
						// callback set at that moment is the one called.
						if (callback == null) {
							return;
						}
						if (done != null) {
							callback.DidFinishConnection(true);
						} else {
							callback.DidFailConnection(false);
						}
					}
				});
			}
		});
	}

	/**
	 * Maps a reply from SslLoginConnection; warningMessage repeats text, and captchaValue and
	 * sessionKey both take rInfoValue.
	 */
	static LoginResult from(SslLoginResult source) {
		if (source == null || source.code == null) {
			return null;
		}
		LoginResult result = new LoginResult();
		result.resultCode = source.code;
		result.resultText = source.text;
		result.warningTitle = source.title;
		result.warningMessage = source.text;
		result.token = source.token;
		result.tokenSecret = source.tokenSecret;
		result.me2dayId = source.me2day;
		result.captchaValue = source.rInfoValue;
		result.sessionKey = source.rInfoValue;
		result.url = source.redirectUrl;
		result.otpUrl = source.rInfoUrl;
		result.requireInfo = source.rInfoName;
		result.autoValue = source.autoValue;
		result.cookies = source.cookies;
		result.success = source.success;
		return result;
	}

	/**
	 * Maps a reply from LoginConnection; unlike the SSL form it copies id, and success comes from
	 * loginSuccess.
	 */
	static LoginResult from(com.nhn.android.naver.cpagree.LoginResult source) {
		if (source == null || source.code == null) {
			return null;
		}
		LoginResult result = new LoginResult();
		result.resultCode = source.code;
		result.resultText = source.text;
		result.warningTitle = source.title;
		result.warningMessage = source.text;
		result.token = source.token;
		result.tokenSecret = source.tokenSecret;
		result.me2dayId = source.me2day;
		result.captchaValue = source.resultInfoValueUrl;
		result.sessionKey = source.resultInfoValueUrl;
		result.url = source.redirectUrl;
		result.otpUrl = source.resultInfoUrl;
		result.requireInfo = source.resultInfoName;
		result.autoValue = source.autoValue;
		result.id = source.id;
		result.cookies = source.cookies;
		result.success = source.loginSuccess;
		return result;
	}
}
