/*
 * Builds the app's alert dialogs and returns each one created but not shown, so the caller decides
 * when to show it. An instance bound to a Context makes the logout confirmation with OK and Cancel
 * listeners supplied by the caller. The static helpers take their own Context and make one-button
 * notices from a title resource and a body resource.
 */
package com.nhn.android.ncamera.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nhn.android.ncamera.R;

/**
 * Confirmation dialogs of the login and backup screens.
 */
public class ConfirmDialog {

	/**
	 * Context that createLogoutDialog builds on; the static helpers never read it.
	 */
	private final Context context;

	public ConfirmDialog(Context context) {
		this.context = context;
	}

	/** Asks before a logout that stops the running auto upload. */
	public Dialog createLogoutDialog(DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_logout_title)
				.setMessage(R.string.dialog_logout_body)
				.setPositiveButton(android.R.string.ok, ok)
				.setNegativeButton(android.R.string.cancel, cancel)
				.create();
	}

	/** A notice with one OK button. */
	public static Dialog create(Context context, int titleRes, int bodyRes) {
		// The OK button gets a null listener, so tapping it only dismisses the notice.
		return new AlertDialog.Builder(context)
				.setTitle(titleRes)
				.setMessage(bodyRes)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/** Login and logout wait while photos are being uploaded. */
	public static Dialog createSyncingDialog(Context context) {
		return create(context, R.string.dialog_syncing_title, R.string.dialog_syncing_body);
	}
}
