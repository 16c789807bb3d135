package com.nhn.android.device.camera;

import java.util.List;

public class CameraManager {
	private static final String TAG = CameraManager.class.getSimpleName();
	
	private static CameraController instance = null;
	private static boolean openFailed = false;
	private static boolean multipleFlashModes = false;

	private CameraManager() {
	}

	/**
	 * Picks the most specific controller for the SDK level. While any earlier open failed, it
	 * probes the cameras again on every call that finds the camera closed, so an open camera is
	 * left to its user.
	 */
	public static synchronized CameraController getInstance() {
		if (instance == null) {
			if (Api9Camera.isApi9()) {
				instance = new Api9Camera();
			} else if (Api8Camera.isApi8()) {
				instance = new Api8Camera();
			} else {
				instance = new DefaultCamera();
			}
			
			detectCameras();
		}
		
		if (openFailed && !instance.isOpened()) {
			detectCameras();
		}

		return instance;
	}

	private static void detectCameras() {
		// Opens each camera in turn to read its flash modes. It stops at the first camera with two
		// or more modes, and closes every camera it opened.
		for (int i = 0; i < CameraController.getCameraCount(); ++i) {
			
			if (!instance.openCamera(i)) {
				// Once set, this flag is cleared only if a later camera opens with fewer than two
				// flash modes; a break on multiple modes leaves it set.
				openFailed = true;
			} else {
				List<String> flashModes = instance.getSupportedFlashModes();
				if (flashModes != null && flashModes.size() > 1) {
					multipleFlashModes = true;
					instance.close();
					break;
				} else {
					instance.close();
					openFailed = false;
				}
			}
		}
	}

	/**
	 * 두개 이상의 플래시 모드를 지원하는 지
	 * @return
	 * 	두개 이상의 플래시 모드를 지원하면 true, 아니면 false
	 */
	public static boolean hasMultipleFlashModes() {
		return multipleFlashModes;
	}
}
