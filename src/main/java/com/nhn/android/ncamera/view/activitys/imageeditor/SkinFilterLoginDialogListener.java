/*
 * Handles the two buttons of the skin filter login prompt shown by ImageEditorActivity. Declining
 * finishes editing with the save choice given at construction. Accepting starts login when a
 * network is up, or saves anyway when it is not. Both paths read the prompt's never-show-again
 * box, and onPositive leaves the login outcome to ImageEditorActivity.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.widget.Toast;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.NetworkChecker;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.prefs.SkinFilterEventPref;
import com.nhn.android.ncamera.view.activitys.events.EventDialogListener;
import com.nhn.android.ncamera.view.activitys.events.skinfilter.SkinFilterConfirmDialog;

/**
 * 스킨필터 로그인 안내 대화상자 리스너
 */
final class SkinFilterLoginDialogListener implements EventDialogListener {

	final ImageEditorActivity activity;
	
	private final SkinFilterConfirmDialog skinFilterDialog;

	private final SkinFilterEventPref eventPref;

	/**
	 * Passed to finishEditing on decline; the no-network path always passes true instead.
	 */
	private final boolean saveOnFinish;

	SkinFilterLoginDialogListener(
			ImageEditorActivity activity, final SkinFilterConfirmDialog skinFilterConfirmDialog, 
			final SkinFilterEventPref skinFilterEventPref, boolean finishWithUpdate) {
		
		this.activity = activity;
		skinFilterDialog = skinFilterConfirmDialog;
		eventPref = skinFilterEventPref;
		saveOnFinish = finishWithUpdate;
	}

	@Override
	public void onNegative() {
		
		// Declining with "never show again" checked records the date so the dialog can be
		// suppressed.
		if (skinFilterDialog.isNeverShowAgainChecked()) {
			eventPref.setLoginDialogDate(System.currentTimeMillis());
		}
		
		// Finishing here ends the dialog flow; no login is started on decline.
		activity.finishEditing(saveOnFinish);
	}

	@Override
	public void onPositive() {
		
		// Leaving the box unchecked clears skipSkinFilter, so the login result records the login
		// dialog date.
		activity.skipSkinFilter = !skinFilterDialog.isNeverShowAgainChecked();
		
		// Connectivity is checked only on accept; declining never needs the network.
		NetworkChecker networkChecker = NetworkChecker.getInstance(activity);
		
		if (networkChecker.isNetworkConnected()) {
		    LoginAccountManager accountManager = LoginAccountManager.getBaseInstance();
        
		    // Request code 259 is used when accounts already exist, otherwise 260; it comes back
		    // through onActivityResult. 600 is the ndrive_mode extra.
		    int requestCode = accountManager.getAccountList().size() > 0 ? 259 : 260;
			
			// The application object must be a Controller, or this cast throws ClassCastException.
			Controller app = (Controller)activity.getApplicationContext();
			
			app.startLoginActivity(activity, 600, requestCode);
		} else {
    		// Without a network, saving goes ahead anyway with finishEditing(true).
    		Toast.makeText(activity.getApplicationContext(), R.string.NETWORK_NOT_AVAILABLE, Toast.LENGTH_LONG).show();
    		activity.finishEditing(true);
    	}
		
	}
	
}
