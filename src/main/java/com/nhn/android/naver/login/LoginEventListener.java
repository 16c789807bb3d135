/*
 * Callback interface that receives login start codes, login event strings and logout event
 * strings.
 */
package com.nhn.android.naver.login;

public interface LoginEventListener {
	void onLoginStarted(int startType);
	void onLoginEvent(String event);
	void onLogout(String event);
}
