package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieSyncManager;

import com.nhn.android.naver.login.LoginAccountManager;

/**
 * Cookie plug-in for a widget process: the login cookies live in SharedPreferences only, with no
 * WebView cookie store.
 */
public class WidgetCookiePlugIn extends DefaultCookiePlugIn {

	public WidgetCookiePlugIn(Context con) {
		context = con;
	}

	@Override
	public void onInit(Context con, CookieSyncManager cookieSyncMgr, LoginAccountManager.LoginType ltype) {
		context = con;
		syncCookieWithPref(con);
	}

	@Override
	public boolean syncCookieWithPref(Context con) {
		SharedPreferences prefs = prefs(con);
		if (prefs == null) {
			return false;
		}
		cookie = prefs.getString(KEY_COOKIE, "");
		cookieExpire = prefs.getString(KEY_EXPIRE, "");
		return cookie.length() > 0 && !isCookieExpired();
	}

	@Override
	public void onSetCookie(Context con, String user, String cookie, LoginAccountManager.LoginType ltype) {
		if (con != null) {
			context = con;
		}
		this.cookie = cookie != null ? cookie : "";
		this.cookieExpire = expiryOf(this.cookie);
		SharedPreferences prefs = prefs(context);
		if (prefs != null) {
			prefs.edit().putString(KEY_COOKIE, this.cookie).putString(KEY_EXPIRE, cookieExpire)
					.putString(KEY_USER, user).commit();
		}
	}

	@Override
	public void onRemoveCookie(String user, String cookie, LoginAccountManager.LoginType ltype) {
		this.cookie = "";
		this.cookieExpire = "";
		SharedPreferences prefs = prefs(context);
		if (prefs != null) {
			prefs.edit().clear().commit();
		}
	}

	@Override
	public void onFinish(LoginAccountManager.LoginType ltype) {
		if (ltype == LoginAccountManager.LoginType.ManualLogin) {
			onRemoveCookie(null, null, ltype);
		}
	}
}
