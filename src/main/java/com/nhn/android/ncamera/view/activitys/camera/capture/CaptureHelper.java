/*
 * Steps the camera zoom by one level every 50 ms while a zoom key is held, on a Handler bound to
 * the thread that built the helper. zoomIn or zoomOut sets a direction and runs the first step at
 * once, and each step then reposts itself. stopZoom, the end of the zoom range or a finishing
 * activity clears the direction.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.app.Activity;
import android.os.Handler;

/**
 * Zoom by key: zoomIn/zoomOut step the camera's zoom every 50 ms until stopZoom or the end of the
 * range. While the screen is not active (setActive(false)) no zoom starts.
 */
public final class CaptureHelper {
	private static final long STEP_MILLIS = 50L;
	/**
	 * Static, so one setActive call governs every helper.
	 */
	private static boolean active = true;

	private final Activity activity;
	private final com.nhn.android.device.camera.CameraController camera;
	private final Handler handler = new Handler();
	/**
	 * Tracked here from 0 and changed only by the steps; it is not read back from the camera.
	 */
	private int zoom = 0;
	private int direction = 0;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			int next = zoom + direction;
			// With max 30 and zoom 30, a zoom-in step sees next 31 and stops, which leaves
			// isZooming false.
			if (direction == 0 || next < 0 || next > camera.getMaxZoom() || activity.isFinishing()) {
				direction = 0;
				return;
			}
			zoom = next;
			camera.setZoom(zoom);
			handler.postDelayed(this, STEP_MILLIS);
		}
	};

	public CaptureHelper(Activity activity, com.nhn.android.device.camera.CameraController camera) {
		this.activity = activity;
		this.camera = camera;
	}

	public static void setActive(boolean isActive) {
		active = isActive;
	}

	public final void zoomIn() {
		startZoom(1);
	}

	public final void zoomOut() {
		startZoom(-1);
	}

	private void startZoom(int dir) {
		// A repeated key event in the running direction is ignored, so it does not restart the
		// stepping; a change of direction cancels the pending step first.
		if (!active || !camera.isOpened() || direction == dir) {
			return;
		}
		handler.removeCallbacks(step);
		direction = dir;
		step.run();
	}

	public final void stopZoom() {
		handler.removeCallbacks(step);
		direction = 0;
	}

	public final boolean isZooming() {
		return direction != 0;
	}
}
