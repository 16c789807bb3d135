/*
 * Carries DidFinishConnection's login result and success flag with the events it sends.
 */
package com.nhn.android.naver.login;

class LoginFinishParam extends LoginFSM.FsmParam {
	final LoginAccountManager owner;
	
	public NaverLoginConnection.LoginResult loginResult;
	public boolean success;
	
	LoginFinishParam(LoginAccountManager owner) {
		super(owner);
		this.owner = owner;
	}
}
