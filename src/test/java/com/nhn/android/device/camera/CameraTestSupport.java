/*
 * Called by the camera tests' tearDown methods so that no camera stays open into the next test.
 */
package com.nhn.android.device.camera;

import org.robolectric.shadows.ShadowLooper;

/** Closes the shared camera between tests. */
public final class CameraTestSupport {
	private CameraTestSupport() {
	}

	/** Closes the shared camera and runs the queued release. */
	public static void closeCamera() {
		CameraManager.getInstance().close();
		// close() posts the release to the main looper, and idling the looper runs it now.
		ShadowLooper.idleMainLooper();
	}
}
