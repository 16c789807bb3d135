package com.nhn.android.ncamera.applogin;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.NetworkState;

/**
 * Retry callback for the logout network check. Each retry that still finds no connection registers
 * a fresh listener, so prompts repeat until connected or declined.
 */
final class LogoutRetryListener implements NetworkState.RetryListener {
	final LogoutConfirmDialog dialog;
	
	LogoutRetryListener(LogoutConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onResult(boolean resultCode) {
		if (resultCode && NetworkState.checkConnectivity(dialog.context, true, new LogoutRetryListener(dialog))) {
			boolean checked = dialog.selectView.deleteCheckBox.isChecked();
			if (dialog.handler != null) {
				dialog.handler.sendEmptyMessage((checked) ? 200 : 100);
			} else if (checked) {
				LoginAccountManager.getBaseInstance().removeSharedAccount(dialog.accountId);
			}
		}
	}
}
