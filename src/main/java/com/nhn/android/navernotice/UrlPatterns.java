package com.nhn.android.navernotice;

import java.util.regex.Pattern;

/**
 * 사용자 콘텐츠 web view에서 발생하는 URL에 대한 enumeration interface class.
 *
 */
public final class UrlPatterns {

	/* Singleton instance */
	static UrlPatterns instance = null;
	
	/**
	 * URL에 대해 <b>login</b> 패턴인지 확인.
	 * 
	 * @param url URL.
	 * @return URL이 login 패턴인 경우 true. 그렇지 않은 경우 false.
	 */
	public static boolean isLoginUrl(String url) {
		// The whole URL must match. The subdomain prefix and query are optional, and unescaped
		// dots match any character.
		return Pattern.matches("https?://([^/]*\\.)?id.portal.example/nidlogin.login(\\?.*)?", url);
	}
	
	/**
	 * URL에 대해 <b>logout</b> 패턴인지 확인.
	 * 
	 * @param url URL.
	 * @return URL이 logout 패턴인 경우 true. 그렇지 않은 경우 false.
	 */
	public static boolean isLogoutUrl(String url) {
		// Same shape as the login pattern, with the logout path.
		return Pattern.matches("https?://([^/]*\\.)?id.portal.example/nidlogin.logout(\\?.*)?", url);
	}
	
}
