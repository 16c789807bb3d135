/*
 * Facing constants set at class load. Below API 9, FRONT is -1 and matches no camera.
 */
package com.nhn.android.device.camera;

import android.os.Build;

public final class CameraFacing {
	public static int BACK;
	public static int FRONT;

	static {
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			BACK = 0;
			FRONT = 1;
		} else {
			BACK = 0;
			FRONT = -1;
		}
	}
}
