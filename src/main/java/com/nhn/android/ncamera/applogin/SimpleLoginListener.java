/*
 * Simple-login callbacks: an error code, back, reset, clear, and visibility and enabled flags.
 */
package com.nhn.android.ncamera.applogin;

/**
 * 개별 로그인 interface
 */
public interface SimpleLoginListener {
	public abstract void onError(int resultCode);
	public abstract void onBack();
	public abstract void onReset();
	public abstract void onClear();
	public abstract void onVisible(boolean visible);
	public abstract void onEnabled(boolean enabled);
}
