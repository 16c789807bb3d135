/*
 * Extends the API 8 controller with multi-camera support for SDK 9 and later: it opens a camera by
 * id through CameraHolder and corrects picture rotation using the camera's facing and mounting
 * orientation. The open, zoom and orientation methods inherited from Api8Camera are final, so this
 * class only adds id-based opening, rotation and the facing checks.
 */
package com.nhn.android.device.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;

import com.nhn.android.device.camera.util.CameraHolder;
import com.nhn.android.ncamera.common.log.Logger;

class Api9Camera extends Api8Camera {
	private static final String TAG = Api9Camera.class.getSimpleName();
	
	public static boolean isApi9() {
		return (SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD);
	}
	
	@Override
	public final synchronized boolean openCamera(int cameraId) {

		// The camera is reopened only when none is open or a different id is asked for; asking for
		// the open id again returns true with no work.
		if (!isOpened() || getCurrentCameraId() != cameraId) {

			// Switching releases the open camera inside CameraHolder, so its preview flag is
			// cleared first or the new camera's preview would never be started.
			if (isOpened()) {
				stopPreview();
			}

			try {
				camera = CameraHolder.getInstance().openCameraById(cameraId);

			} catch (RuntimeException e) {
				Logger.error(TAG, "open err : " + e.toString());
				return false;
			}

			// The id is recorded before the null check, so a null from CameraHolder still changes
			// getCurrentCameraId. An exception leaves it unchanged.
			currentCameraId = cameraId;

			if (camera == null) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	@TargetApi(9)
	public final synchronized int setRotation(int rotation) {
		
		if (camera != null) {
			if (rotation == -1) {
				rotation = 0;
			}

			Camera.Parameters params = camera.getParameters();
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(getCurrentCameraId(), info);
			if (info.facing == CameraFacing.FRONT) { // Front Camera 일때만 회전값 보정.
				// For front cameras, with orientation 270 and rotation 90: (270 - 90 + 360 + 90) %
				// 360 = 270. The +360 keeps the sum from going negative before the modulo.
				rotation = (info.orientation - rotation + 360 + 90) % 360; 
			}
			Logger.debug(TAG, "setRotation = " + rotation);
			params.setRotation(rotation);
			camera.setParameters(params);
			this.rotation = rotation;
		} else {
			rotation = 0;
		}
		return rotation;
	}

	@Override
	public final boolean isBackCamera() {
		// Compares the current camera id with the facing constant, so on SDK 9 and later id 0
		// counts as back and id 1 as front.
		return (CameraFacing.BACK == currentCameraId);
	}
	
	@Override
	public final boolean isFrontCamera() {
		return (CameraFacing.FRONT == currentCameraId);
	}
	
}
