package com.nhn.android.ncamera.applogin.loginreceiver;

/**
 * Callbacks delivered by LoginEventReceiver on login and logout broadcasts.
 */
public interface LoginStateListener {

	/**
	 * 로그인 상태 변경시 호출되는 콜백
	 */
	public abstract void onLoginChanged();
	
	/**
	 * 로그아웃시 호출되는 콜백
	 */
	public abstract void onLogout();
}
