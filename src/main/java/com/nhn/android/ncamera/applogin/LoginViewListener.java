/*
 * Login view callbacks: a result code, action, back, clear, and a toggle that reports whether
 * input mode is on.
 */
package com.nhn.android.ncamera.applogin;

/**
 * 개별 로그인 interface
 */
public interface LoginViewListener {
	public abstract void onResultCode(int code);
	public abstract void onAction();
	public abstract void onBack();
	public abstract void onToggle(boolean isInputMode);
	public abstract void onClear();
}
