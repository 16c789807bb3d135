package com.nhn.android.ncamera.applogin;

/**
 * 개별 로그인 refresh interface
 */
public interface RefreshListener {
	/**
	 * Asks the owner to reload its login content.
	 */
	public abstract void onRefresh();
}
