/*
 * Application subclass that sets up app-wide services at startup and connects screens to each
 * other. It turns the login manager's events into preference flags, cookies and broadcasts, keeps
 * a bitmap cache for stamp images sized from the memory class, and routes response messages to
 * activities. Screens register with setCurrentActivity. performAction records a target activity
 * class and posts a success ResponseInfo to the handler, which later refreshes the current screen,
 * starts the target or shows a common error. The current activity, target class, next-screen data
 * and response data are fields shared by these calls, and a small access-ordered AccountInfo cache
 * is guarded by its own lock.
 */
package com.nhn.android.ncamera.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.dalmemex.security.hmac.url.GatewaySigner;
import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginEventListener;
import com.nhn.android.ncamera.applogin.LogoutConfirmDialog;
import com.nhn.android.ncamera.applogin.NLoginSimpleBaseActivity;
import com.nhn.android.ncamera.applogin.NLoginSimpleInfoActivity;
import com.nhn.android.ncamera.applogin.NLoginSimpleLoginActivity;
import com.nhn.android.ncamera.a.PathStore;
import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.account.AccountTypeStore;
import com.nhn.android.ncamera.common.util.store.PreferenceStore;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.ResponseInfo;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;
import com.nhn.android.ncamera.model.datamanager.prefs.NaverPref;
import com.nhn.android.ncamera.model.datamanager.xmlbean.AccountInfo;
import com.nhn.android.ncamera.service.NCService;
import com.nhn.android.ncamera.view.activitys.BaseActivity;
import com.nhn.android.ncamera.view.activitys.backuplist.BackupListViewActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.cache.BitmapCache;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.cache.CacheConfig;
import com.nhncorp.android.sacommons.lcs.LcsManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Controller extends Application {
	/**
	 * Set in onCreate before anything else runs, so getInstance returns null only before the
	 * application object is created.
	 */
	private static Controller instance;
	public LoginAccountManager loginManager;

	public static Locale defaultLocale = Locale.getDefault();

	public static int mode = -1;

	private static boolean initialized = false;

	LoginPref loginState;
	NaverPref dataStore;

	BaseActivity currentActivity;
	private BackupListViewActivity backupListActivity;
	Object nextScreenData = null;
	private Object txData = null;
	Object responseData = null;
	/**
	 * Set by performAction and read later by the handler; null means a success response neither
	 * updates nor starts a screen.
	 */
	Class<? extends Activity> targetActivityClass = null;
	private Class<? extends Service> serviceClass = NCService.class;

	public boolean flag = false;

	// Access-ordered cache that keeps at most 10 beans
	private final HashMap<String, AccountInfo> xmlBeanCache = new LinkedHashMap<String, AccountInfo>(
			5, .75F, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, AccountInfo> eldest) {
			return size() > 10;
		}
	};
	
	public BitmapCache stampCache;

	/**
	 * Maps an activity class to an array of extra objects for that screen; nothing in this class
	 * reads or writes it.
	 */
	public Map<Class<? extends Activity>, Object[]> activityExtras = new HashMap<Class<? extends Activity>, Object[]>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so code reached from the rest of startup can already use getInstance.
		instance = this;
		ServerConfig.init(this.getApplicationContext());
		Logger.info("Controller", "onCreate()");

		// A failure to load the signing key is only logged, and startup continues without it.
		try {
			GatewaySigner.loadKey();
		} catch (Exception e) {
			Logger.info("Controller", e.toString());
		}

		loginManager = LoginAccountManager.getBaseInstance();
		loginManager.init(getApplicationContext(), "AndroidNCameraApp");

		Logger.debug("Controller", "broadcast create loginModule");
		loginState = DataManager.getInstance(this).getPreferences().getLoginPref();
        dataStore = DataManager.getInstance(this).getPreferences().getNaverPref();
		loginManager.addListener(loginListener);

		CacheConfig cfg = new CacheConfig("stamps");
		// getMemoryClass reports the per-app heap in megabytes, so one third of it is used: with
		// 48 MB, 1024*1024*48/3 gives 16,777,216 bytes for the stamp cache.
		final int mem = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		cfg.memoryCacheSize = 1024 * 1024 * mem / 3;
		stampCache = new BitmapCache(this, cfg);
	}
	
	/**
	 * Returns a resource bitmap through the shared stamp cache, decoding and storing it on the
	 * first request.
	 */
	public final Bitmap loadStampBitmap(final int resid) {
		// The key is the decimal form of the resource id, in the same key space as the URLs used
		// by cacheStampBitmap.
		final String key = Integer.toString(resid);
		Bitmap res = stampCache.get(key);
		if (res == null) {
			Logger.debug("Controller", "stamp bitmap from resource.");
			res = BitmapFactory.decodeResource(getResources(), resid);
			// A failed decode returns null and is not cached, so the next call tries to decode
			// again.
			if (res != null) {
				Logger.debug("Controller", "stamp cache bitmap from resource.");
				stampCache.put(key, res);
			}
		} else {
			Logger.debug("Controller", "stamp bitmap from cache.");
		}
		return res;
	}
	
	/**
	 * Null bitmaps are ignored, so a URL key only ever maps to a real bitmap.
	 */
	public final void cacheStampBitmap(final String url, final Bitmap bitmap) {
		if (bitmap != null) {
			stampCache.put(url, bitmap);
		}
	}
	
	public final Bitmap getStampBitmap(final String url) {
		return stampCache.get(url);
	}
	
	public final void sendLoginBroadcast(boolean success) {
		String action = "com.nhn.android.ncamera.login.action.LOGINED";
		Intent broadcastIntent = new Intent(action);
		broadcastIntent.putExtra("NLoginCallback_key",
				success);
		this.getApplicationContext().sendBroadcast(broadcastIntent);
	}

	public final void sendLogoutBroadcast(String message) {
		String action = "com.nhn.android.ncamera.login.action.LOGOUTED";
		Intent broadcastIntent = new Intent(action);
		broadcastIntent.putExtra("NLogoutMessage_key", message);
		this.getApplicationContext().sendBroadcast(broadcastIntent);

	}

	/**
	 * The context must be an Activity because the result is delivered through
	 * startActivityForResult. A cast failure is thrown otherwise.
	 */
	public final void startLoginActivity(Context context, int ndriveMode,
			int requestCode) {
		Intent intent;
		// Saved accounts lead to the account-picker login screen, and no accounts lead to the base
		// login screen.
		if (loginManager.getAccountList().size() > 0) {
			intent = new Intent(context, NLoginSimpleLoginActivity.class);
		} else {
			intent = new Intent(context, NLoginSimpleBaseActivity.class);
		}
		intent.putExtra("ndrive_mode", ndriveMode);
		Logger.debug("Controller", "intent = " + intent);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public final void startLoginForResult(Context context, int ndriveMode) {
		// Uses the same account check as startLoginActivity, so request code 3 always pairs with
		// the login screen for saved accounts and 4 with the base login screen.
		if (loginManager.getAccountList().size() > 0) {
			startLoginActivity(context, ndriveMode, 3);
		} else {
			startLoginActivity(context, ndriveMode, 4);
		}
	}

	public static void startSimpleLoginInfo(Context context) {

		Intent intent = new Intent(context, NLoginSimpleInfoActivity.class);
		intent.putExtra("SIMPLE_LOGIN", true);
		((Activity) context).startActivityForResult(intent, 5);
	}

	/**
	 * The confirm dialog appears only for simple-login sessions. Either way, a logout is requested
	 * whenever a user id is present.
	 */
	public final void logout(Context context) {

		String currentId = loginManager.getUserId();
		if (loginManager.getLoginType() == LoginAccountManager.LoginType.SimpleLogin) {
			new LogoutConfirmDialog(context).showConfirmDialog(currentId);
		}
		if (currentId != null) {
			loginManager.requestLogout();
		}
	}

	public final LoginEventListener loginListener = new LoginEventListener() {

		@Override
		public final void onLoginStarted(int status) {
			Logger.debug("Controller",
					"logm onLoginStarted: " + Integer.toString(status));

			loginState.setLoggingIn(true);
		}

		@Override
		public final void onLogout(String status) {
			Logger.debug("Controller", "logm onLogout: " + status);

			loginState.setLogined(false);
			loginState.setAutoLogin(false);
			PathStore.storePath("/NaverCamera/");
			
            LcsManager lcsAPI = LcsManager.getInstance();      
            
            if(lcsAPI != null)
                lcsAPI.setCookie("NID_SES", null);           
            
            AccountTypeStore.save(getApplicationContext(), "Guest");
            sendLogoutBroadcast(status);

            PreferenceStore.getInstance().setCookie("");
		}

		@Override
		public final void onLoginEvent(String status) {
			Logger.debug("Controller", "logm onLogin: " + status);

			// Compared ignoring case, so "success" and "SUCCESS" also count as a successful login.
			if (status.equalsIgnoreCase("Success")) {
				LcsManager lcsAPI = LcsManager.getInstance();
				if(lcsAPI != null) {
			        final String LOGIN_SESSION_KEY = "NID_SES=";
			        
					String cookie = loginManager.getCookie();
					// Picks the session pair out of the full cookie string. For "a=1; NID_SES=xyz;
					// b=2", nPos finds "NID_SES=", nEndPos finds the next ";", giving
					// "NID_SES=xyz", key "NID_SES" and value "xyz".
					int nPos = cookie.indexOf(LOGIN_SESSION_KEY);

					if(nPos >= 0) {
						int nEndPos = cookie.indexOf(";", nPos);
						// With no ";" after the session pair, it runs to the end of the string.
						if(nEndPos < 0)
							nEndPos = cookie.length();

						cookie = cookie.substring(nPos, nEndPos);
						
						int nIdx = cookie.indexOf("=");

						String key = cookie.substring(0, nIdx);
						String value = cookie.substring(nIdx + 1);

						lcsAPI.setCookie(key, value);
						
				        final PreferenceStore store = PreferenceStore.getInstance();				
                        // Stores the full cookie string as the session manager now reports it,
                        // after the session value was set on it.
                        store.setCookie(LcsManager.getInstance().getCookieString());
					}
				}
				
				final LoginAccountManager login = ((Controller) getApplicationContext()).loginManager;
                AccountTypeStore.save(getApplicationContext(),
                        login.getUserId());
				
				// LoggingIn is cleared on both success and failure, so the flag set in
				// onLoginStarted never stays on after the event.
				loginState.setLogined(true);
				loginState.setLoggingIn(false);
				sendLoginBroadcast(true);

			} else {
				loginState.setLoggingIn(false);
				
				sendLoginBroadcast(false);
			}
		}
	};

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built this Controller, after the posting call returns.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.debug("Controller", "3 handleMessage...");

			Logger.debug("Controller", "Start Process Response...");
			Object obj = msg.obj;

			if (obj instanceof ResponseInfo) {
				ResponseInfo resInfo = (ResponseInfo) obj;
				
				// 1000 is the success code, as performAction shows.
				if (resInfo.resultCode == 1000) {
					responseData = resInfo.responseData;
					
					/* 
					 * Sticker responses are an Object[] of two elements starting with
					 * a Bitmap; they never start a new activity.
					 */
					boolean isStickerTask = false;
					if (responseData instanceof Object[]) {
						Object[] organizedData = (Object[]) responseData; 
						if (organizedData.length == 2){
							if (organizedData[0] instanceof Bitmap) {
								isStickerTask = true;
								Logger.error("Controller", "responeseData Bitmap");	
							}	
						}
					}
					
					// Routing order: no target means ignore, a current screen of the target class
					// means update in place, and anything else starts the target unless this is a
					// sticker response.
					if (targetActivityClass == null) {
						Logger.error("Controller", "targetActivityClass is null, ingonre it");
					} else if (currentActivity != null && currentActivity.getClass() == targetActivityClass) {
						updateCurrentActivity(responseData);
					} else if (isStickerTask == false) { 
						Logger.debug("Controller", "1 start new activity.... >>"+ targetActivityClass);
						// A new screen is started only from a current activity that is not
						// stopped. Otherwise the request is dropped.
						if (currentActivity != null && !currentActivity.isStopped()) {
							doStartActivity(targetActivityClass);
							Logger.debug("Controller", "2 start new activity.... >>"+ targetActivityClass);
						}
					}
				} else {
					Logger.error("Controller", "Erorr was occured, CODE="+resInfo.resultCode);
					// With no response data, the error is shown with null transaction data and the
					// target class is kept. Otherwise the target is cleared so a later success
					// does not open it.
					if (resInfo.responseData == null)
					{
						Logger.error("Controller", "resInfo.responseData is null");
						Logger.info("Controller", "common errorCode" +resInfo.resultCode);
						Logger.info("Controller", "common nextscreenData" +nextScreenData);
						Logger.info("Controller", "common txData");
						Logger.info("Controller", "common responseData" +resInfo.responseData);
						currentActivity.showCommonError(resInfo.resultCode, nextScreenData, null, resInfo.responseData);
					} else {					
						targetActivityClass = null;
						
							Logger.error("Controller", "currentActivity: "
									+ ((Object) currentActivity.getClass()));
							currentActivity.showCommonError(resInfo.resultCode,
									nextScreenData, resInfo.txData, resInfo.responseData);
					}
				}

			}
		}
	};

	public final void setCurrentActivity(BaseActivity activity) {
		currentActivity = activity;
	}

	public final void onActivityCreated() {
		BaseActivity.doNothing();
		Logger.verbose("Controller", "onActivityCreated");
	}

	/**
	 * Read by the handler only when it shows a common error. performAction clears it, so it must
	 * be set after that call to take effect.
	 */
	public final void setNextScreenData(Object nextScreenData) {
		this.nextScreenData = nextScreenData;
	}

	/**
	 * Runs a navigation request as a synthetic success whose responseData is null. If the current
	 * screen is already the target, onUpdate receives null.
	 */
	public final void performAction(Class<? extends Activity> targetClass) {

		Logger.verbose("Controller", "Controller::performAction=> targetClass: "
				+ targetClass);

		targetActivityClass = targetClass;

		// Clears per-request data before posting, so values from the previous request do not leak
		// into this one.
		nextScreenData = null;
		txData = null;

		ResponseInfo resInfo = new ResponseInfo();
		resInfo.resultCode = 1000;

		Message msg = new Message();
		msg.obj = resInfo;

		Logger.debug("Controller", "2 handleResponse...currentActivity : "
				+ currentActivity);
		handler.sendMessage(msg);

		Logger.debug("Controller", "handleResponse after...2"
				+ handler.toString());
	}

	/**
	 * Uses the current activity as the launching context. Any exception from the start is printed
	 * and swallowed, so the caller is not told of the failure.
	 */
	private void doStartActivity(Class<? extends Activity> targetActivityClass) {
		if (targetActivityClass == null) {
			return;
		}
		Intent intent = new Intent(currentActivity, targetActivityClass);
		try {
			Logger.debug("Controller", "doStartActivity!! = "
					+ currentActivity + ", current intent" + intent);
			currentActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateCurrentActivity(Object text) {
		// The payload must be Serializable or null; any other type throws a cast exception before
		// onUpdate is called.
		Serializable xmlBean = (Serializable) text;
		Logger.verbose("Controller", "updateCurrentActivity: " + currentActivity);
		if (currentActivity != null) {
			currentActivity.onUpdate(xmlBean);
		}
	}

	public static Controller getInstance() {
		return instance;
	}
	
    /**
     * Empty; reset only calls it, so reset currently has no effect.
     */
    public static void reserved(){}

    public static void reset() {
        reserved();
    }
    

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// defaultLocale is captured when the class loads. A change to another locale is not passed
		// to the superclass, but a null default passes every change through.
		if (defaultLocale == null || defaultLocale.equals(newConfig.locale)) {
			super.onConfigurationChanged(newConfig);
		}
	}

	public final void setBackupListActivity(BackupListViewActivity backupListActivity) {
		this.backupListActivity = backupListActivity;
	}

	/**
	 * 10000 * 16 evaluates to 160000.
	 */
	private int requestTimeout = 10000 * 16;
	private int requestCode = 0x4D34;

	/**
	 * Null beans are ignored, so a stored key always maps to a non-null AccountInfo.
	 */
	public final void putXmlBean(String key, AccountInfo xmlBean) {
		if (xmlBean == null) {
			return;
		}
		// Every access locks the cache, since the access-ordered map reorders entries even on get.
		synchronized(xmlBeanCache) {
			xmlBeanCache.put(key, xmlBean);
		}
	}

	public final AccountInfo getXmlBean(String key) {
		synchronized(xmlBeanCache) {
			AccountInfo xmlBean = xmlBeanCache.get(key);

			// Removing and putting the entry again moves it to the most-recent end, so it is
			// evicted last once an eleventh key arrives.
			if (xmlBean != null) {
				xmlBeanCache.remove(key);
				xmlBeanCache.put(key, xmlBean);
			}
			return xmlBean;
		}
	}

	@Override
	public void onLowMemory() {
		// Only logs; the stamp cache and the account cache are not trimmed here.
		super.onLowMemory();

		Logger.debug("Controller", "Low-Memory");
	}
}
