/*
 * Handles the network-check retry for the logout dialog. On a positive result it rechecks
 * connectivity with a fresh listener and, once connected, applies the checkbox choice.
 */
package com.nhn.android.ncamera.applogin;

import com.nhn.android.naver.login.NetworkState;

final class LogoutRetryListener implements NetworkState.RetryListener {
	final LogoutConfirmDialog dialog;
	
	LogoutRetryListener(LogoutConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onResult(boolean resultCode) {
		if (resultCode && NetworkState.checkConnectivity(dialog.context, true, new LogoutRetryListener(dialog))) {
			// 재시도 후 네트워크가 연결되면 체크박스 선택에 따라 처리한다.
			dialog.applyDeleteChoice();
		}
	}
}
