/*
 * start and stop work as a pair. start saves the requested orientation before forcing landscape,
 * and stop puts that value back and lets the screen sleep again. A stop without a start restores
 * the unspecified orientation. showFor disables the shutter and re-enables it later on the view's
 * own message queue.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen state around a recording: the screen stays on and the orientation stays put while a clip
 * records; showFor keeps the shutter from stopping a clip that has only just started (a recorder
 * stopped right after its start throws and leaves no file).
 */
final class RecordHelper {
	private final VideoActivity activity;
	/**
	 * Remains UNSPECIFIED until start runs, so an early stop unlocks the orientation.
	 */
	private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	RecordHelper(VideoActivity activity) {
		this.activity = activity;
	}

	final void start() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Read before landscape is requested, so stop restores the value from before the
		// recording.
		savedOrientation = activity.getRequestedOrientation();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	final void stop() {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.setRequestedOrientation(savedOrientation);
	}

	/**
	 * Holds the shutter off for the given time.
	 */
	final void showFor(int millis) {
		// The layout must contain btn_shoot; the result is used without a null check.
		final View shoot = activity.findViewById(com.nhn.android.ncamera.R.id.btn_shoot);
		shoot.setEnabled(false);
		// The view posts the re-enable on the UI thread after the delay, even if another call has
		// already changed the button.
		shoot.postDelayed(new Runnable() {
			@Override
			public void run() {
				shoot.setEnabled(true);
			}
		}, millis);
	}
}
