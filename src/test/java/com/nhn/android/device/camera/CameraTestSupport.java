package com.nhn.android.device.camera;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Waits for camera work done on other threads, running the main looper meanwhile. */
public final class CameraTestSupport {
	private CameraTestSupport() {
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Closes the shared camera and runs the queued release. */
	public static void closeCamera() {
		CameraManager.getInstance().close();
		ShadowLooper.idleMainLooper();
	}
}
