/*
 * A failure at any step is logged and ends the run without calling postStart, so no preview
 * starts. The view's holder is bound right after opening, once the orientation is updated, so the
 * surface must already exist.
 */
package com.nhn.android.device.camera.view;

import com.nhn.android.ncamera.common.log.Logger;

/**
 * Opens the camera on a background thread, binds it to the view's surface and posts the preview
 * start to the UI thread.
 */
final class OpenCameraRunnable implements Runnable {
	private final CameraSurfaceView view;
	private final int cameraId;

	OpenCameraRunnable(CameraSurfaceView view, int cameraId) {
		this.view = view;
		this.cameraId = cameraId;
	}

	@Override
	public final void run() {
		if (!view.cameraController.openCamera(cameraId)) {
			Logger.error(CameraSurfaceView.logTag, "open camera failed : " + cameraId);
			return;
		}

		CameraSurfaceView.updateCameraOrientation(view);
		try {
			view.cameraController.setPreviewDisplay(view.getHolder());
		} catch (RuntimeException e) {
			Logger.error(CameraSurfaceView.logTag, "setPreviewDisplay err : " + e.toString());
			return;
		}
		view.postStart();
	}
}
