/*
 * Single-method callback that implementers use to react when a dialog is shown.
 */
package com.nhn.android.naver.login;

public interface LoginDialogListener {
	void onShowDialog();
}
