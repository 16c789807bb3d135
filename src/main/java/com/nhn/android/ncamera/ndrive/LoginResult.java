/*
 * Holds the token and auto-login flag given at construction. The cancelled flag starts false;
 * cancel() sets it to true, and nothing here resets it.
 */
package com.nhn.android.ncamera.ndrive;

/**
 * <pre>
 * 네이버 -> Ndrive 로그인 결과를 담는다.
 * </pre>
 * 
 */
public final class LoginResult
{
	private String			token		= null;
	private boolean			autoLogin	= false;
	private boolean			cancelled	= false;

	public LoginResult(String token, boolean autoLogin)	{
		this.token = token;
		this.autoLogin = autoLogin;
	}
	
	public String getToken() {
		return this.token;
	}
	
	public boolean isAutoLogin() {
		return this.autoLogin;
	}
	
	public boolean isCancelled() {
		return this.cancelled;
	}
	
	/**
	 * 로그인이 취소되었음을 설정한다. 
	 */
	public void cancel() {
		this.cancelled = true;
	}
	
}
