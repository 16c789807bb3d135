/*
 * The listener gets onCameraSet before startPreview, so its settings reach the camera before the
 * preview runs, and onCameraOpened after it; both calls are skipped when no listener is set.
 */
package com.nhn.android.device.camera.view;

/**
 * Runs on the UI thread: hands the controller to the listener, starts the preview and reports
 * the open camera.
 */
final class StartPreviewRunnable implements Runnable {
	private final CameraSurfaceView view;

	StartPreviewRunnable(CameraSurfaceView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// The surface may have gone away while the camera was opening.
		if (!view.cameraController.isOpened()) {
			return;
		}

		if (view.listener != null) {
			view.listener.onCameraSet(view.cameraController);
		}
		view.cameraController.startPreview();
		if (view.listener != null) {
			view.listener.onCameraOpened();
		}
	}
}
