package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.hardware.Camera;

import com.nhn.android.device.camera.CameraController;

class FrontCameraCapture extends BasicCapture {
	private static final String TAG = FrontCameraCapture.class.getSimpleName();
	private static final int RETRY_DELAY = 1000;

	FrontCameraCapture(Context context) {
		super(context);
	}

	@Override
	protected final boolean beforeShoot(CameraController camera, String outputFilename, boolean useAutoRotate) {
		// This capture only runs on the front camera; with any other camera the shot does not
		// start.
		if (!camera.isFrontCamera()) {
			return false;
		}

		return super.beforeShoot(camera, outputFilename, useAutoRotate);
	}

	/**
	 * The raw callback carries no data and saves nothing (the jpeg callback writes the shot); the
	 * preview is restarted and another shot is scheduled until retryLimit shots are taken.
	 */
	@Override
	public final void onRawPictureTaken(byte[] data, Camera camera) {
		captureIndex++;
		if (retryLimit > captureIndex) {
			camera.stopPreview();
			camera.startPreview();
			retryAfter(RETRY_DELAY);
		}
	}
}
