package com.nhn.android.naver.login;

import android.content.Context;
import android.webkit.CookieSyncManager;

/**
 * Cookie storage strategy, a default or a widget plug-in, chosen through setWidgetLogin. The
 * manager calls onInit, onSetCookie, onRemoveCookie and onFinish at those points of the login.
 */
public interface LoginAccountManager$ILoginCookiePlugIn {
	// 코드상에서 초기화를 실행한다.
	void onInit(Context con, CookieSyncManager cookieSyncMgr,
			LoginAccountManager$LoginType ltype);

	String getCookie();

	// 쿠키 만료 시간을 반환한다.
	String getCookieExpire();

	boolean isValidCookie();

	boolean isCookieExpired();

	boolean syncCookieWithPref(Context con);

	// 쿠키 등록
	void onSetCookie(Context con, String user, String cookie,
			LoginAccountManager$LoginType ltype);

	void onRemoveCookie(String user, String cookie,
			LoginAccountManager$LoginType ltype);

	void onFinish(LoginAccountManager$LoginType ltype);
}
