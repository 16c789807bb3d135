/*
 * Closes the skin filter result dialog by finishing ImageEditorActivity's editing with the save
 * choice fixed at construction.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import com.nhn.android.ncamera.view.activitys.events.EventDialogListener;

final class SkinFilterResultDialogListener implements EventDialogListener {

	final ImageEditorActivity activity;
	
	private final boolean saveOnFinish;

	/**
	 * finishWithUpdate is kept as saveOnFinish, and both buttons pass it unchanged to
	 * finishEditing.
	 */
	SkinFilterResultDialogListener(ImageEditorActivity activity, boolean finishWithUpdate) {
		this.activity = activity;
		saveOnFinish = finishWithUpdate;
	}

	@Override
	public void onNegative() {
		// Both buttons finish editing the same way; the choice does not change the outcome.
		activity.finishEditing(saveOnFinish);
	}

	@Override
	public void onPositive() {
		activity.finishEditing(saveOnFinish);
	}
}
