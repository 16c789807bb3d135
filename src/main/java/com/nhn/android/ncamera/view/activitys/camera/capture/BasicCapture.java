/*
 * Single-shot capture: a null picture is reported as a failure at once, otherwise the JPEG bytes
 * and the current rotation go to a PictureSaver thread, which writes the file and reports the
 * result.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.hardware.Camera;

import com.nhn.android.device.camera.CameraController;

/**
 * Single photo: the JPEG from the camera is written to filePath with its EXIF on a PictureSaver
 * thread. captureIndex counts the shots of one request and retryLimit bounds them.
 */
public class BasicCapture extends BaseCapture {
	int captureIndex = 0;
	int retryLimit = 1;

	public BasicCapture(Context context) {
		super(context);
	}

	@Override
	protected boolean beforeShoot(CameraController camera, String outputFilename, boolean useAutoRotate) {
		// Each request starts counting its shots again from zero.
		captureIndex = 0;
		return true;
	}

	@Override
	public void onAfterPictureTaken(byte[] data, Camera camera) {
		if (data == null) {
			notifyResult(3, filePath, null, -1, null, 0);
			return;
		}
		new PictureSaver(this, data, rotation).start();
	}

	/**
	 * Takes the next shot of the series after the given delay.
	 */
	void retryAfter(int delayMillis) {
		scheduleShot(delayMillis);
	}
}
