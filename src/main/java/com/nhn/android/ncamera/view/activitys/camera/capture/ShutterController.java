/*
 * Forwards shutter actions to a capture strategy picked once from the device model string, and
 * stamps the time of each press, release and resumed start.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.os.Build;

public final class ShutterController {
	private final com.nhn.android.device.camera.CameraController camera;
	private final CaptureStrategy strategy;
	private long lastTouchTime = 0L;

	public ShutterController(Context context, com.nhn.android.device.camera.CameraController camera) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		if (camera == null) {
			throw new NullPointerException("adapter is null");
		}

		// Models containing EK-GC or EK-KC get their own strategy; all others share the default
		// one.
		if (Build.MODEL.contains("EK-GC") || Build.MODEL.contains("EK-KC")) {
			strategy = new SamsungCaptureStrategy(context, camera);
		}
		else {
			strategy = new DefaultCaptureStrategy(context, camera);
		}

		this.camera = camera;
	}

	public final void reset() {
		strategy.reset();
	}

	/**
	 * While previewing, the strategy restarts with zero delay; otherwise it is only reset and the
	 * touch time is left alone.
	 */
	public final void resume() {
		if (!camera.isPreviewing()) {
			strategy.reset();
		}
		else {
			lastTouchTime = System.currentTimeMillis();
			strategy.start(0);
		}
	}

	public final void press(int delay) {
		lastTouchTime = System.currentTimeMillis();
		strategy.press(delay);
	}

	public final void press() {
		lastTouchTime = System.currentTimeMillis();
		strategy.press();
	}

	public final void release() {
		lastTouchTime = System.currentTimeMillis();
		strategy.release();
	}

	public final boolean isRecentlyTouched() {
		// True within 300 ms of the last stamp; with lastTouchTime at 0 it is false before any
		// action.
		return System.currentTimeMillis() - lastTouchTime <= 300L;
	}
}
