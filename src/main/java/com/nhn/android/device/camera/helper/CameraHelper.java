package com.nhn.android.device.camera.helper;

/**
 * 카메라 관련 콜백 정의
 */
public class CameraHelper {

	/**
	 * Callback kept by CameraHolder for camera release events.
	 */
	public interface CameraCallback {
	}
}
