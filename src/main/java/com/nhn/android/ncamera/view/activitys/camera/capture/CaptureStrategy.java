/*
 * Base for shutter strategies that act on a camera controller. The constructor rejects a null
 * context or controller with NullPointerException before storing either, and subclasses supply
 * reset, start, press and release, some with a delay argument.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;

abstract class CaptureStrategy {
	protected final com.nhn.android.device.camera.CameraController camera;
	protected final Context context;

	CaptureStrategy(Context context, com.nhn.android.device.camera.CameraController camera) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		if (camera == null) {
			throw new NullPointerException("adapter is null");
		}

		this.context = context;
		this.camera = camera;
	}

	protected abstract void reset();

	protected abstract void start(int delay);

	protected abstract void press();

	protected abstract void press(int delay);

	protected abstract void release();
}
