/*
 * Schedules an autofocus on the camera activity when the shutter is pressed or the preview
 * restarts, on a Handler of the constructing thread. A newer press replaces a pending one, and
 * reset cancels it.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.os.Handler;

import com.nhn.android.ncamera.view.activitys.camera.CameraActivity;

/**
 * Shutter behaviour of ordinary devices: a press (the finger landing on the shutter button, or a
 * half-pressed hardware key) focuses ahead of the shot, which the button's click then takes.
 * start(delay) focuses once when the preview comes back; release needs nothing here.
 */
class DefaultCaptureStrategy extends CaptureStrategy {
	protected final Handler handler = new Handler();

	private final Runnable focus = new Runnable() {
		@Override
		public void run() {
			// focusAhead itself skips a camera that is already focusing
			if (camera.isPreviewing() && context instanceof CameraActivity) {
				((CameraActivity) context).focusAhead();
			}
		}
	};

	DefaultCaptureStrategy(Context context, com.nhn.android.device.camera.CameraController camera) {
		super(context, camera);
	}

	@Override
	protected void reset() {
		handler.removeCallbacks(focus);
	}

	@Override
	protected void start(int delay) {
		press(delay);
	}

	@Override
	protected void press() {
		// Even with no delay, the focus runs on a later turn of the handler's loop, not inside
		// this call.
		press(0);
	}

	@Override
	protected void press(int delay) {
		// Removing first keeps only one focus pending, so rapid presses end in a single focusAhead
		// after the last delay.
		handler.removeCallbacks(focus);
		handler.postDelayed(focus, delay);
	}

	@Override
	protected void release() {
	}
}
