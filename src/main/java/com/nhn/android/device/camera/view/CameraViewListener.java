/*
 * Callbacks a camera view reports: controller assigned, camera opened, and preparation failure.
 */
package com.nhn.android.device.camera.view;

import com.nhn.android.device.camera.CameraController;

/**
 * 카메라 뷰 이벤트 리스너.<p>
 */
public interface CameraViewListener {
	
	public void onCameraSet(CameraController controller);
	
	public void onCameraOpened();

	public void onPrepareFailed();
}
