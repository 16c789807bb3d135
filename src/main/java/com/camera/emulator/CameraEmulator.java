/*
 * Wraps a camera in a CameraController chosen by Build.BRAND: CameraParameterEmulator on "generic"
 * builds, otherwise a second controller that is probed to see whether the device accepts aperture
 * settings. The constructor throws when the device is not supported, and the other methods forward
 * to the controller.
 */
package com.camera.emulator;

import android.hardware.Camera;
import android.os.Build;

import java.util.ArrayList;

public final class CameraEmulator {
	private ArrayList<String> supportedModels = null;
	private CameraController emulator = null;
	/**
	 * Static, so once a probe succeeds, later instances skip it; after a failed probe, each
	 * construction probes again.
	 */
	private static boolean isSupported = false;

	public CameraEmulator(Camera camera) {
		if (supportedModels == null) {
            supportedModels = new ArrayList();
		}else {
			supportedModels.clear();
		}

		supportedModels.add("EK-GC100");
		supportedModels.add("EK-GC110");
		if (Build.BRAND.equals("generic")) {
			emulator = new CameraParameterEmulator(camera);
			isSupported = true;
		} else {
			emulator = new SamsungCameraController(camera);
			if (!isSupported) {
				// Probe with an invalid aperture: only supported devices reject it.
				emulator.setParameter("aperture", "-10000");
				try {
					emulator.camera.setParameters(emulator.parameters);
					isSupported = false;
				} catch (RuntimeException e) {
					// Rejection means support: the committed aperture is written back and pushed,
					// replacing the probe value.
					emulator.setParameter("aperture", String.valueOf(CameraController.aperture));
					emulator.camera.setParameters(emulator.parameters);
					isSupported = true;
				}
			}
		}

		if (!isSupported) {
			throw new RuntimeException("Current Model is not supported.");
		}
	}

	public final void applyParameters() {
		emulator.applySettings();
	}

	public final void clearShutterSpeed() {
		emulator.setShutterSpeed(0);
	}

	public final void clearAperture() {
		emulator.setAperture(0);
	}

	public final void stopZoom() {
		emulator.stopZoom();
	}

	public final void zoomToMin() {
		emulator.startZoomWide();
	}

	public final void zoomToMax() {

		emulator.startZoomTele();
	}

	public final String getStatus() {
		return emulator.getZoomState();
	}
}
