/*
 * Public mutable fields with no logic; strings start as null and flags as false until a parser
 * assigns them.
 */
package com.nhn.android.naver.cpagree;

/**
 * Reply of the OAuth / xAuth sign-in endpoint as LoginConnection parses it.
 */
public class LoginResult {
	public String code;
	public String id;
	public String text;
	public String title;
	public String token;
	public String tokenSecret;
	public String ac;
	public String autoValue;
	public String birthday;
	public String redirectUrl;
	public String me2day;
	public String resultInfoUrl;
	public String resultInfoName;
	public String resultInfoValueUrl;
	public String cookies;
	public boolean loginSuccess;
	public boolean junior;

	public LoginResult() {
	}
}
