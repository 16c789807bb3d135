/*
 * Shows a non-cancelable logout confirmation dialog with a checkbox for also deleting the shared
 * account. Each call to showConfirmDialog builds a fresh builder and LogoutSelectView. On confirm,
 * a network check gates applyDeleteChoice, which posts the choice to the optional handler or,
 * without a handler, deletes the account when the box is checked. If the check fails,
 * LogoutRetryListener repeats it. The handler must be set before showConfirmDialog, because the
 * back-key listener is attached only then.
 */
package com.nhn.android.ncamera.applogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.NetworkState;

public final class LogoutConfirmDialog {
	String accountId = null;
	Context context = null;
	LogoutSelectView selectView = null;
	Handler handler = null;
	AlertDialog.Builder dialogBuilder = null;

	public LogoutConfirmDialog(Context context) {
		this.context = context;
	}
	
	public final void showConfirmDialog(String accountId) {
		this.accountId = accountId;
		this.dialogBuilder = new AlertDialog.Builder(this.context);
		this.dialogBuilder.setTitle("알림");
		this.selectView = new LogoutSelectView(this, this.context);
		this.dialogBuilder.setView(this.selectView);
		if (this.handler != null) {
			this.dialogBuilder.setOnKeyListener(this.keyListener);
		}
		// Because the dialog is not cancelable, it is left through the confirm button or, with a
		// handler set, through the back-key listener.
		this.dialogBuilder.setCancelable(false);
		this.dialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int which) {
				if (NetworkState.checkConnectivity(LogoutConfirmDialog.this.context, true, new LogoutRetryListener(LogoutConfirmDialog.this))) {
					boolean deleteCheckboxChecked = applyDeleteChoice();
					
					dialogInterface.dismiss();
					// The toast appears only when the box was checked and the first network check
					// passed; the retry path shows none.
					if (deleteCheckboxChecked)
						Toast.makeText(LogoutConfirmDialog.this.context, "간편 로그인 아이디가 삭제되었습니다. \'간편 로그인하기\'로 이용중인 모든 앱은 로그아웃 됩니다.", Toast.LENGTH_LONG).show();
				}
			}			
		});
		this.dialogBuilder.show();
	}

	/**
	 * Acts on the delete checkbox and returns whether it is checked. With a handler, the choice is
	 * posted instead of acted on: 200 means delete the account, 100 means log out only. The
	 * handler's owner does the removal.
	 */
	final boolean applyDeleteChoice() {
		boolean deleteCheckboxChecked = this.selectView.deleteCheckBox.isChecked();
		if (this.handler != null) {
			this.handler.sendEmptyMessage((deleteCheckboxChecked) ? 200 : 100);
		} else if (deleteCheckboxChecked) {
			LoginAccountManager.getBaseInstance().removeSharedAccount(this.accountId);
		}
		return deleteCheckboxChecked;
	}
	
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
			// Returning false leaves the event to the dialog's default handling as well.
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
				// Back requests a logout without reading the checkbox, then closes the dialog.
				LoginAccountManager.getBaseInstance().requestLogout();
				dialogInterface.dismiss();
			}
			return false;
		}
	};
}
