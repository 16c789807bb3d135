/*
 * Extends the default shutter behaviour with vendor camera parameters handled by CameraEmulator.
 * The emulator is built lazily on the first start that finds a camera. Its parameters are
 * reapplied on every start before focus is scheduled, and reset and release stop its zoom.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;

import com.camera.emulator.CameraEmulator;
import com.nhn.android.ncamera.common.log.Logger;

/**
 * Shutter behaviour of the Samsung Galaxy Camera models (EK-GC/EK-KC): as on other devices, plus
 * the pro-mode parameters of CameraEmulator, applied when the preview starts, with the zoom lever
 * stopped on release and the shutter speed and aperture cleared on reset.
 */
final class SamsungCaptureStrategy extends DefaultCaptureStrategy {
	private static final String TAG = SamsungCaptureStrategy.class.getSimpleName();

	private CameraEmulator emulator;

	SamsungCaptureStrategy(Context context, com.nhn.android.device.camera.CameraController camera) {
		super(context, camera);
	}

	@Override
	protected void reset() {
		// The pending focus is cancelled before the vendor settings are cleared.
		super.reset();
		if (emulator != null) {
			emulator.stopZoom();
			emulator.clearShutterSpeed();
			emulator.clearAperture();
		}
	}

	@Override
	protected void start(int delay) {
		// A failed construction leaves emulator null, so the next start tries again.
		if (emulator == null && camera.getCamera() != null) {
			try {
				emulator = new CameraEmulator(camera.getCamera());
			} catch (RuntimeException e) {
				// the model refuses the vendor parameters: it behaves as any other device
				Logger.info(TAG, e.getMessage());
			}
		}
		if (emulator != null) {
			emulator.applyParameters();
		}
		super.start(delay);
	}

	@Override
	protected void release() {
		super.release();
		if (emulator != null) {
			emulator.stopZoom();
		}
	}
}
