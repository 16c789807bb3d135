/*
 * Plain holder whose public fields the connection fills and NaverLoginConnection.from copies one
 * by one; success, not code, marks a good login, while a null code makes from return null so the
 * request counts as failed.
 */
package com.nhn.android.naver.cpagree;

/**
 * Reply of the "SSL" login, OTP login and logout endpoints as SslLoginConnection parses it.
 */
public class SslLoginResult {
	public String code;
	public String text;
	public String autoValue;
	public String title;
	public String token;
	public String tokenSecret;
	public String birthday;
	public String redirectUrl;
	public String me2day;
	public String rInfoUrl;
	public String rInfoName;
	public String rInfoValue;
	public String cookies;
	public boolean success;
	public boolean junior;

	public SslLoginResult() {
	}
}
