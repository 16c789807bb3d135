/*
 * Adds the API 8 display-orientation and zoom calls on top of DefaultCamera, using the standard
 * Camera.Parameters zoom methods instead of raw key strings. Each method does nothing, or returns
 * false or 0, when no camera is open.
 */
package com.nhn.android.device.camera;

import android.hardware.Camera;

class Api8Camera extends DefaultCamera {
	private static final String TAG = Api8Camera.class.getSimpleName();
	
	
	public static boolean isApi8() {
		return (SDK_INT >= android.os.Build.VERSION_CODES.FROYO) && (SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD);
	}

	@Override
	public final synchronized void setDisplayOrientation(int degrees) {
		if (camera != null) {
			camera.setDisplayOrientation(degrees);
		}
	}

	@Override
	public final boolean isZoomSupported() {
		return camera == null ? false : camera.getParameters().isZoomSupported();
	}

	@Override
	public final int getMaxZoom() {
		return camera == null ? 0 : camera.getParameters().getMaxZoom();
	}

	@Override
	public final synchronized void setZoom(int value) {
		if (camera != null) {
			// Negative values become 0, but values above getMaxZoom are passed to the platform
			// unchanged.
			if (value < 0) {
				value = 0;
			}

			Camera.Parameters params = camera.getParameters();
			params.setZoom(value);
			camera.setParameters(params);
		}
	}



}
