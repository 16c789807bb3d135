/*
 * Keeps the login cookie of a widget: onInit and syncCookieWithPref reload cookie and cookieExpire
 * from the preferences of DefaultCookiePlugIn, the two web cookie hooks are left empty, and
 * onFinish removes the cookie only after a manual login.
 */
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
		// With no preferences the fields keep their old values and the cookie counts as not valid.
		if (prefs == null) {
			return false;
		}
		cookie = prefs.getString(KEY_COOKIE, "");
		cookieExpire = prefs.getString(KEY_EXPIRE, "");
		// A missing key reads as "", so no saved cookie gives false without looking at the expiry;
		// expiry is checked only after both fields were reloaded.
		return cookie.length() > 0 && !isCookieExpired();
	}

	@Override
	protected void setWebCookies(String cookies) {
	}

	@Override
	protected void removeWebCookies() {
	}

	@Override
	public void onFinish(LoginAccountManager.LoginType ltype) {
		// Any other login type, such as an auto login, keeps its cookie when the login finishes.
		if (ltype == LoginAccountManager.LoginType.ManualLogin) {
			onRemoveCookie(null, null, ltype);
		}
	}
}
