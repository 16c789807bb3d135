/*
 * Wraps the manager so the static triggerLoginFlow call can run as a Runnable; run does nothing
 * else.
 */
package com.nhn.android.naver.cpagree;

import com.nhn.android.naver.login.LoginAccountManager;

/**
 * Runnable that starts the login flow of its account manager.
 */
public class LoginAccountTask implements Runnable {

	private final LoginAccountManager owner;

	public LoginAccountTask(LoginAccountManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		LoginAccountManager.triggerLoginFlow(owner);
	}
}
