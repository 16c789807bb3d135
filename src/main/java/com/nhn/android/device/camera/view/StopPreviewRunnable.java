/*
 * Only stops the preview through the view's controller; it never closes the camera.
 */
package com.nhn.android.device.camera.view;

/**
 * Runs on the UI thread and stops the camera preview.
 */
final class StopPreviewRunnable implements Runnable {
	private final CameraSurfaceView view;

	StopPreviewRunnable(CameraSurfaceView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.cameraController.stopPreview();
	}
}
