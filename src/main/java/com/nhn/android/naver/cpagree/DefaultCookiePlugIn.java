/*
 * onInit stores the context and sync manager and, for every login type except ManualLogin, reloads
 * the saved cookie through syncCookieWithPref. onSetCookie writes a new cookie to memory, the
 * WebView store and the preferences, and onRemoveCookie clears all three. onFinish clears the
 * preferences after a manual login and flushes the WebView store. Validity is judged only from
 * cookieExpire, which expiryOf derives when the cookie arrives. onRemoveCookie and onFinish use
 * the context kept by an earlier onInit or onSetCookie, and touch no preferences while none was
 * given.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.ncamera.common.config.ServerConfig;

import java.util.Date;

/**
 * Default cookie plug-in: keeps the login cookies in the WebView CookieManager (for the sign-in
 * server's pages) and, with their expiry, in SharedPreferences so an auto login can pick them up
 * again after a restart.
 */
public class DefaultCookiePlugIn implements LoginAccountManager.ILoginCookiePlugIn {

	static final String PREF_NAME = "key_login_cookie";
	static final String KEY_COOKIE = "keyCookie";
	static final String KEY_EXPIRE = "keyCookieExpire";
	static final String KEY_USER = "keyCookieUser";
	/** Lifetime of a cookie that carries no expires attribute (LoginAccountManager.cookieLifetime). */
	static final long COOKIE_LIFETIME = 428400000L;

	protected Context context;
	/**
	 * Never null once set by this class; empty means no cookie.
	 */
	protected String cookie = "";
	/**
	 * Expiry date in cookie date format; empty means unknown and counts as expired.
	 */
	protected String cookieExpire = "";
	/**
	 * Null until onInit; syncing is skipped while it is null.
	 */
	private CookieSyncManager cookieSyncManager;

	public DefaultCookiePlugIn() {
	}

	@Override
	public void onInit(Context con, CookieSyncManager cookieSyncMgr, LoginAccountManager.LoginType ltype) {
		context = con;
		cookieSyncManager = cookieSyncMgr;
		// A manual login starts from nothing; every other type restores the saved cookie.
		if (ltype != LoginAccountManager.LoginType.ManualLogin) {
			syncCookieWithPref(con);
		}
	}

	@Override
	public String getCookie() {
		return cookie;
	}

	@Override
	public String getCookieExpire() {
		return cookieExpire;
	}

	@Override
	public boolean isValidCookie() {
		return cookie != null && cookie.length() > 0 && !isCookieExpired();
	}

	@Override
	public boolean isCookieExpired() {
		if (cookieExpire == null || cookieExpire.length() == 0) {
			return true;
		}
		Date expiry = CookieUtils.parseCookieExpiry(cookieExpire);
		// Text that doesn't parse also counts as expired; otherwise the date is compared with the
		// current time.
		return expiry == null || expiry.before(new Date());
	}

	@Override
	public boolean syncCookieWithPref(Context con) {
		SharedPreferences prefs = prefs(con);
		if (prefs == null) {
			return false;
		}
		String saved = prefs.getString(KEY_COOKIE, "");
		if (saved.length() == 0) {
			return false;
		}
		// The cookie and its expiry are loaded even when expired, so getCookie may return a stale
		// value while isValidCookie is false; only an unexpired cookie is pushed to the WebView.
		cookie = saved;
		cookieExpire = prefs.getString(KEY_EXPIRE, "");
		if (isCookieExpired()) {
			return false;
		}
		setWebCookies(cookie);
		return true;
	}

	@Override
	public void onSetCookie(Context con, String user, String cookie, LoginAccountManager.LoginType ltype) {
		if (con != null) {
			context = con;
		}
		// Null becomes empty so the length checks in isValidCookie hold.
		this.cookie = cookie != null ? cookie : "";
		this.cookieExpire = expiryOf(this.cookie);
		setWebCookies(this.cookie);
		// Uses the stored context, so a call with a null con still saves when onInit gave one.
		SharedPreferences prefs = prefs(context);
		if (prefs != null) {
			// commit writes synchronously; the user is stored next to the cookie.
			prefs.edit().putString(KEY_COOKIE, this.cookie).putString(KEY_EXPIRE, cookieExpire)
					.putString(KEY_USER, user).commit();
		}
	}

	@Override
	public void onRemoveCookie(String user, String cookie, LoginAccountManager.LoginType ltype) {
		// The arguments are not used; whatever is held is dropped.
		this.cookie = "";
		this.cookieExpire = "";
		removeWebCookies();
		SharedPreferences prefs = prefs(context);
		if (prefs != null) {
			// clear empties the whole preferences file, not only the three keys.
			prefs.edit().clear().commit();
		}
	}

	@Override
	public void onFinish(LoginAccountManager.LoginType ltype) {
		// After a manual login, nothing is kept for the next start.
		if (ltype == LoginAccountManager.LoginType.ManualLogin) {
			SharedPreferences prefs = prefs(context);
			if (prefs != null) {
				prefs.edit().clear().commit();
			}
		}
		if (cookieSyncManager != null) {
			cookieSyncManager.sync();
		}
	}

	protected SharedPreferences prefs(Context con) {
		return con == null ? null : con.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** The expires attribute of the cookie, or now plus COOKIE_LIFETIME when it has none. */
	static String expiryOf(String cookie) {
		// Takes the expires attribute out of the cookie text.
		String expires = CookieUtils.getCookieValue(cookie, "expires");
		if (expires == null || CookieUtils.parseCookieExpiry(expires) == null) {
			// The default expiry uses the cookie date style with English names in GMT;
			// COOKIE_LIFETIME is 428,400,000 ms, so the expiry is 119 hours after now.
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
					"EEE, dd-MMM-yyyy HH:mm:ss z", java.util.Locale.ENGLISH);
			format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
			expires = format.format(new Date(System.currentTimeMillis() + COOKIE_LIFETIME));
		}
		return expires;
	}

	protected void removeWebCookies() {
		try {
			// removeAllCookie drops every cookie in the WebView store, not only the login ones.
			CookieManager.getInstance().removeAllCookie();
		} catch (RuntimeException e) {
			// no WebView cookie store in this process
		}
	}

	protected void setWebCookies(String cookies) {
		try {
			CookieManager manager = CookieManager.getInstance();
			String url = ServerConfig.get("login_server_url");
			// Splits on ';' plus any following spaces and stores only the NID_ pairs: "NID_A=1;
			// path=/; NID_B=2" sets "NID_A=1" and "NID_B=2" for the login server URL, and the path
			// attribute is dropped.
			for (String part : cookies.split(";\\s*")) {
				if (part.startsWith("NID_")) {
					manager.setCookie(url, part);
				}
			}
			// sync flushes the cookies to persistent storage.
			if (cookieSyncManager != null) {
				cookieSyncManager.sync();
			}
		} catch (RuntimeException e) {
			// no WebView cookie store in this process
		}
	}
}
