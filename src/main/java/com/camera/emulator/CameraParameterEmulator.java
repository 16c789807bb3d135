/*
 * Emulates manual exposure, flash and zoom controls on top of the standard android.hardware.Camera
 * parameters. Setters write pending values into static fields (mostly suffixed 2) or straight into
 * the Camera.Parameters object. applySettings checks them against lists the constructor builds,
 * pushes them to the camera and copies them into the committed CameraController fields. If the
 * camera rejects them, the pending values are rebuilt from the committed ones, pushed again, and a
 * RuntimeException is raised. Zoom is a target and a current step from 0 to 15, and a Handler
 * moves the current step toward the target after each apply. Most state is static, so all
 * instances share it.
 */
package com.camera.emulator;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class CameraParameterEmulator extends CameraController {
	/**
	 * Target zoom step; the start-zoom calls set it to 0 or 15, and the handler moves currentZoom
	 * toward it.
	 */
	protected static int zoomLevel = 0;
	/**
	 * Zoom state: 0 idle; 1 set by setZoomTarget, so the next applySettings jumps straight to the
	 * target; 2 set by the start-zoom calls, so the target is reached step by step. getZoomState
	 * reports 1 and 2 as busy.
	 */
	protected static int zoomStatus = 0;
	/**
	 * Step the zoom is at; it also selects the apertureTable row that every aperture check uses.
	 */
	protected static int currentZoom = 0;
	protected static String sceneMode2 = "auto";
	protected static Camera.Area meteringArea = new Camera.Area(new Rect(-10, -10, 10, 10), 1);
	protected static Camera.Area focusArea = new Camera.Area(new Rect(-10, -10, 10, 10), 1);
	protected static int unusedCounter = 0;
	protected static String flashMode2 = "off";
	/**
	 * True while the handler is stepping; applySettings starts a new animation only when it is
	 * false.
	 */
	protected static boolean zoomAnimating = false;
	protected static int iso = 0;
	/**
	 * Values suffixed 2 are the pending ones applySettings checks; they reach the CameraController
	 * fields without the suffix only once the camera accepts them.
	 */
	protected static int shutterSpeed2 = 0;
	protected static int aperture2 = 0;
	protected static int exposureLevel = 0;
	protected static int contrast2 = 0;
	protected static int saturation2 = 0;
	protected static int sharpness2 = 0;
	protected static String shootingMode = "";
	protected static String focusMode2 = "auto";
	protected static String currentScene = "auto";
	protected static String colorEffect2 = "none";
	protected static String whiteBalance2 = "auto";
	static long lastUpdateTime = 0L;
	/**
	 * Instance flag, unlike the shared state: setAperture sets it, applySettings clears it, and it
	 * alone decides whether the aperture is checked.
	 */
	boolean parametersDirty = false;
	// Steps the current zoom one level toward the target every 120 ms until it is reached.
	Handler zoomHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (zoomLevel > currentZoom) {
						currentZoom++;
					} else if (zoomLevel < currentZoom) {
						currentZoom--;
					} else {
						CameraParameterEmulator.zoomAnimating = false;
						CameraParameterEmulator.zoomStatus = 0;
						break;
					}
					// Each tick moves one level, so going from step 3 to 15 takes twelve ticks;
					// the tick that finds the target equal posts nothing more.
					zoomHandler.sendEmptyMessageDelayed(0, 120L);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Rebuilds every shared list, clearing those a previous instance filled, and sets the fixed
	 * ranges. It then replays the committed CameraController values through the setters and
	 * applies them, so an invalid committed value makes the constructor throw.
	 */
	public CameraParameterEmulator(Camera camera) {
		Log.i("Samsung Camera SDK", "Camera Emulator : DeviceSzEmulator()");
		if (this.camera == null) {
			this.camera = camera;
		}

		if (parameters == null) {
			parameters = this.camera.getParameters();
		}

		if (supportedModes == null) {
			supportedModes = new ArrayList();
		} else {
			supportedModes.clear();
		}

		supportedModes.add("program");
		supportedModes.add("a");
		supportedModes.add("s");
		supportedModes.add("m");
		if (programFlashModes == null) {
			programFlashModes = new ArrayList();
		} else {
			programFlashModes.clear();
		}

		programFlashModes.add("off");
		programFlashModes.add("auto");
		programFlashModes.add("slow");
		programFlashModes.add("fillin");
		programFlashModes.add("red-eye");
		programFlashModes.add("red-eye-fix");
		if (apertureFlashModes == null) {
			apertureFlashModes = new ArrayList();
		} else {
			apertureFlashModes.clear();
		}

		apertureFlashModes.add("off");
		apertureFlashModes.add("slow");
		apertureFlashModes.add("fillin");
		if (shutterFlashModes == null) {
			shutterFlashModes = new ArrayList();
		} else {
			shutterFlashModes.clear();
		}

		shutterFlashModes.add("off");
		shutterFlashModes.add("fillin");
		if (manualFlashModes == null) {
			manualFlashModes = new ArrayList();
		} else {
			manualFlashModes.clear();
		}

		manualFlashModes.add("off");
		manualFlashModes.add("fillin");
		if (exposureModes == null) {
			exposureModes = new ArrayList();
		} else {
			exposureModes.clear();
		}

		exposureModes.add("auto");
		exposureModes.add("barcode");
		exposureModes.add("beach");
		exposureModes.add("candlelight");
		exposureModes.add("fireworks");
		exposureModes.add("landscape");
		exposureModes.add("night");
		exposureModes.add("night-portrait");
		exposureModes.add("party");
		exposureModes.add("portrait");
		exposureModes.add("snow");
		exposureModes.add("sports");
		exposureModes.add("steadyphoto");
		exposureModes.add("sunset");
		exposureModes.add("theatre");
		if (meteringModes == null) {
			meteringModes = new ArrayList();
		} else {
			meteringModes.clear();
		}

		meteringModes.add("matrix");
		meteringModes.add("center");
		meteringModes.add("spot");
		if (isoValues == null) {
			isoValues = new ArrayList();
		} else {
			isoValues.clear();
		}

		isoValues.add(Integer.valueOf(0));
		isoValues.add(Integer.valueOf(100));
		isoValues.add(Integer.valueOf(200));
		isoValues.add(Integer.valueOf(400));
		isoValues.add(Integer.valueOf(800));
		isoValues.add(Integer.valueOf(1600));
		isoValues.add(Integer.valueOf(3200));
		if (manualIsoValues == null) {
			manualIsoValues = new ArrayList();
		} else {
			manualIsoValues.clear();
		}

		manualIsoValues.add(Integer.valueOf(100));
		manualIsoValues.add(Integer.valueOf(200));
		manualIsoValues.add(Integer.valueOf(400));
		manualIsoValues.add(Integer.valueOf(800));
		manualIsoValues.add(Integer.valueOf(1600));
		manualIsoValues.add(Integer.valueOf(3200));
		if (shutterSpeeds == null) {
			shutterSpeeds = new ArrayList();
		} else {
			shutterSpeeds.clear();
		}

		// Matched exactly by isShutterSupported; 0 is not in the list, so s and m modes need a
		// nonzero shutter.
		shutterSpeeds.add(Integer.valueOf(160));
		shutterSpeeds.add(Integer.valueOf(130));
		shutterSpeeds.add(Integer.valueOf(100));
		shutterSpeeds.add(Integer.valueOf(80));
		shutterSpeeds.add(Integer.valueOf(60));
		shutterSpeeds.add(Integer.valueOf(50));
		shutterSpeeds.add(Integer.valueOf(40));
		shutterSpeeds.add(Integer.valueOf(32));
		shutterSpeeds.add(Integer.valueOf(25));
		shutterSpeeds.add(Integer.valueOf(20));
		shutterSpeeds.add(Integer.valueOf(16));
		shutterSpeeds.add(Integer.valueOf(13));
		shutterSpeeds.add(Integer.valueOf(10));
		shutterSpeeds.add(Integer.valueOf(8));
		shutterSpeeds.add(Integer.valueOf(6));
		shutterSpeeds.add(Integer.valueOf(-20));
		shutterSpeeds.add(Integer.valueOf(-25));
		shutterSpeeds.add(Integer.valueOf(-30));
		shutterSpeeds.add(Integer.valueOf(-40));
		shutterSpeeds.add(Integer.valueOf(-50));
		shutterSpeeds.add(Integer.valueOf(-60));
		shutterSpeeds.add(Integer.valueOf(-80));
		shutterSpeeds.add(Integer.valueOf(-100));
		shutterSpeeds.add(Integer.valueOf(-130));
		shutterSpeeds.add(Integer.valueOf(-150));
		shutterSpeeds.add(Integer.valueOf(-200));
		shutterSpeeds.add(Integer.valueOf(-250));
		shutterSpeeds.add(Integer.valueOf(-300));
		shutterSpeeds.add(Integer.valueOf(-400));
		shutterSpeeds.add(Integer.valueOf(-500));
		shutterSpeeds.add(Integer.valueOf(-600));
		shutterSpeeds.add(Integer.valueOf(-800));
		shutterSpeeds.add(Integer.valueOf(-1000));
		shutterSpeeds.add(Integer.valueOf(-1250));
		shutterSpeeds.add(Integer.valueOf(-1600));
		shutterSpeeds.add(Integer.valueOf(-2000));
		shutterSpeeds.add(Integer.valueOf(-2500));
		shutterSpeeds.add(Integer.valueOf(-3200));
		shutterSpeeds.add(Integer.valueOf(-4000));
		shutterSpeeds.add(Integer.valueOf(-5000));
		shutterSpeeds.add(Integer.valueOf(-6400));
		shutterSpeeds.add(Integer.valueOf(-8000));
		shutterSpeeds.add(Integer.valueOf(-10000));
		shutterSpeeds.add(Integer.valueOf(-12500));
		shutterSpeeds.add(Integer.valueOf(-16000));
		shutterSpeeds.add(Integer.valueOf(-20000));
		if (flashSteps == null) {
			flashSteps = new ArrayList();
		} else {
			flashSteps.clear();
		}

		int[] flashStepValues = new int[] { 100, 120, 150, 180, 220, 280, 340, 400, 500, 610, 750, 940, 1140, 1390, 1790, 2100 };
		for (int i = 0; i < flashStepValues.length; i++) {
			flashSteps.add(Integer.valueOf(flashStepValues[i]));
		}

		// Available apertures for each of the 16 zoom steps.
		int[][] apertureRows = new int[][] { { 28, 32, 35, 40, 45, 50, 56, 63, 71, 80 }, { 29, 33, 37, 41, 46, 52, 58, 65, 73, 83 }, { 30, 34, 38, 43, 48, 54, 61, 68, 76, 86 }, { 32, 36, 40, 45, 50, 56, 63, 71, 80 }, { 34, 38, 42, 47, 53, 59, 67, 75, 84 }, { 36, 40, 45, 50, 56, 63, 71, 80 }, { 38, 42, 47, 53, 59, 66, 75, 84 }, { 39, 43, 49, 54, 61, 69, 77, 86 }, { 40, 45, 51, 57, 64, 72, 80 }, { 42, 48, 53, 60, 67, 75, 84 }, { 45, 50, 56, 63, 71, 79, 89 }, { 48, 54, 60, 68, 76, 85 }, { 51, 57, 64, 72, 81 }, { 55, 62, 69, 77, 87 }, { 58, 67, 74, 84 }, { 59, 69, 75, 85 } };
		if (apertureTable == null) {
			apertureTable = new ArrayList();
		} else {
			apertureTable.clear();
		}

		// Rows are copied in order; getMinAperture reads index 0 and computeAperture the last
		// index, so each row must stay ascending.
		for (int i = 0; i < apertureRows.length; i++) {
			ArrayList row = new ArrayList();
			for (int j = 0; j < apertureRows[i].length; j++) {
				row.add(Integer.valueOf(apertureRows[i][j]));
			}
			apertureTable.add(row);
		}

		if (focusModes == null) {
			focusModes = new ArrayList();
		} else {
			focusModes.clear();
		}

		focusModes.add("auto");
		focusModes.add("macro");
		focusModes.add("multi");
		if (colorEffectModes == null) {
			colorEffectModes = new ArrayList();
		} else {
			colorEffectModes.clear();
		}

		colorEffectModes.add("none");
		colorEffectModes.add("negative");
		colorEffectModes.add("mono");
		colorEffectModes.add("sepia");
		colorEffectModes.add("antique");
		colorEffectModes.add("warm");
		colorEffectModes.add("cold");
		colorEffectModes.add("point-blue");
		colorEffectModes.add("point-red");
		colorEffectModes.add("point-yellow");
		if (whiteBalanceModes == null) {
			whiteBalanceModes = new ArrayList();
		} else {
			whiteBalanceModes.clear();
		}

		whiteBalanceModes.add("auto");
		whiteBalanceModes.add("daylight");
		whiteBalanceModes.add("cloudy-daylight");
		whiteBalanceModes.add("fluorescent");
		whiteBalanceModes.add("warm-fluorescent");
		whiteBalanceModes.add("incandescent");
		// applySettings and getFocalLengths use the literals 15 and -2..2 rather than these
		// fields, so changing a field alone does not change validation.
		zoomMax = 15;
		contrastMax = 2;
		contrastMin = -2;
		saturationMax = 2;
		saturationMin = -2;
		sharpnessMax = 2;
		sharpnessMin = -2;
		zoomSupported = true;
		flashSupported = true;
		exposureStep = 0.5F;
		evMax = 2;
		evMin = -2;
		parameters.set("zoom-lens-status", 0);
		setParameter("flash-standby", "on");
		setParameter("flash-charging", "1");
		// setShootingMode applies the per-mode defaults. The next lines then overwrite the pending
		// shutter and aperture with the committed values; an aperture not valid for the current
		// zoom row falls back to the row minimum, and a committed 0 is kept only in program and s
		// modes.
		setShootingMode(requestedMode);
		setShutterSpeed(shutterSpeed);
		if (isApertureSupported(aperture)) {
			setAperture(aperture);
		} else {
			setAperture(getMinAperture());
		}

		flashStepValue = flashStep;
		whiteBalance2 = whiteBalance;
		colorEffect2 = colorEffect;
		contrast2 = contrast;
		saturation2 = saturation;
		sharpness2 = sharpness;
		// Targets the current step with status 1, so the apply below snaps in place instead of
		// animating.
		setZoomTarget(currentZoom);
		setSceneMode(sceneMode2);
		colorEffect2 = colorEffect;
		// meteringArea holds the last applied focus area, so this restores it.
		ArrayList areas = new ArrayList();
		areas.add(meteringArea);
		setFocusArea(areas);
		focusMode2 = focusMode;
		// Manual mode keeps its own ISO, because 0 (auto) is not in the manual list.
		if (requestedMode.equals("m")) {
			setIso(requestedManualIso);
		} else {
			setIso(requestedIso);
		}

		applySettings();
	}

	/**
	 * In program and a modes, only a pending shutter of 0 passes. In other modes the value must
	 * appear in shutterSpeeds: -600 passes and 0 fails. A match that differs from previewHeight
	 * also ORs 2 into focusLocked.
	 */
	private static boolean isShutterSupported() {
		int i;
		if (!shootingMode.equals("program") && !shootingMode.equals("a")) {
			i = 0;

			while (true) {
				while (true) {
					if (i < shutterSpeeds.size()) {
						// A mismatch breaks the inner loop to advance i; a match falls through to
						// return true.
						if (!shutterSpeeds.get(i).equals(Integer.valueOf(shutterSpeed2))) {
							break;
						}

						if (previewHeight != shutterSpeed2) {
							focusLocked |= 2;
						}
					}
					else {
						return false;
					}

					return true;
				}

				++i;
			}
		}

		return (shutterSpeed2 == 0)?true:false;
	}

	private static boolean isFocusModeSupported() {
		return listContains(focusModes, focusMode2);
	}

	/**
	 * A nonzero ISO must be in the list for the requested mode, and it ORs 8 into focusLocked when
	 * it differs from the camera's current iso. An ISO of 0 passes in every mode except m.
	 */
	private boolean isIsoSupported() {
		int i;
		if (iso != 0) {
			i = 0;

			while (true) {
				while (i < getIsoList().size()) {
					if (!getIsoList().get(i).equals(Integer.valueOf(iso))) {
						++i;
						continue;
					}

					if (getCurrentIso() != iso) {
						focusLocked |= 8;
					}
					return true;
				}
				return false;
			}
		}

		return (!shootingMode.equals("m"))?true:false;
	}

	/**
	 * Counts i upward to the camera's JPEG quality, so only a quality from 0 to 100 passes.
	 */
	private boolean isJpegQualitySupported() {
		boolean found = false;
		int i = 0;

		while (true) {
			int j = parameters.getJpegQuality();

            if (i > 100){break;}
            if (i == j) {
                found = true;
                break;
            }
			++i;
		}

		return found;
	}

	private static boolean isMeteringModeSupported() {
		return listContains(meteringModes, requestedMetering);
	}

	private static boolean isShootingModeSupported() {
		return listContains(supportedModes, shootingMode);
	}

	/**
	 * Camera.Size equality compares width and height, so the current picture size must match a
	 * supported size; a null list fails.
	 */
	private boolean isPictureSizeSupported() {
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		if (sizes != null) {
			for (int i = 0; i < sizes.size(); i++) {
				if (sizes.get(i).equals(parameters.getPictureSize())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	private static boolean isWhiteBalanceSupported() {
		return listContains(whiteBalanceModes, whiteBalance2);
	}

	/**
	 * Runs one chain of checks in a fixed order, logs the first one that fails and throws. Only
	 * when all pass does it push the parameters, commit the pending values and start the zoom
	 * animation, so callers must expect a RuntimeException for any invalid pending value.
	 */
	@Override
	public final void applySettings() {
		int i;
		int j;
		// The aperture is checked only after setAperture marked it dirty; otherwise j is 1, which
		// lets setShootingMode's same-mode path skip the check.
		if (!parametersDirty) {
			j = 1;
		} else {
			parametersDirty = false;
			// In a and m modes, the aperture must be in the current zoom row, and it ORs 1 into
			// focusLocked when it differs from pictureWidth. In program and s modes it must be 0.
			if (!shootingMode.equals("program") && !shootingMode.equals("s")) {
				if (isApertureSupported(aperture2)) {
					if (aperture2 != pictureWidth) {
						focusLocked |= 1;
					}
					j = 1;
				} else {
					j = 0;
				}
			} else {
				if (aperture2 == 0) {
					j = 1;
				} else {
					j = 0;
				}
			}
		}

		if (j == 0) {
			Log.e("Samsung Camera SDK", "Exception : Aperture");
			i = 0;
		} else if (!listContains(colorEffectModes, colorEffect2)) {
			Log.e("Samsung Camera SDK", "Exception : ColorEffect");
			i = 0;
		} else if (!(contrast2 >= -2 && contrast2 <= 2)) {
			Log.e("Samsung Camera SDK", "Exception : Contrast");
			i = 0;
		} else if (!(parameters.getExposureCompensation() >= parameters.getMinExposureCompensation() && parameters.getExposureCompensation() <= parameters.getMaxExposureCompensation())) {
			Log.e("Samsung Camera SDK", "Exception : ExposureCompensation");
			i = 0;
		} else {
			// Allowed flash modes depend on requestedMode; an unknown mode gets an empty list, so
			// every flash setting fails.
			List<String> flashModes;
			if (requestedMode.equals("program")) {
				flashModes = programFlashModes;
			} else if (requestedMode.equals("a")) {
				flashModes = apertureFlashModes;
			} else if (requestedMode.equals("s")) {
				flashModes = shutterFlashModes;
			} else if (requestedMode.equals("m")) {
				flashModes = manualFlashModes;
			} else {
				flashModes = new ArrayList<String>();
			}

			if (!listContains(flashModes, flashMode2)) {
				Log.e("Samsung Camera SDK", "Exception : FlashMode");
				i = 0;
			} else if (!isFocusModeSupported()) {
				Log.e("Samsung Camera SDK", "Exception : FocusMode");
				i = 0;
			} else if (!isIsoSupported()) {
				Log.e("Samsung Camera SDK", "Exception : Iso");
				i = 0;
			} else if (!isJpegQualitySupported()) {
				Log.e("Samsung Camera SDK", "Exception : JpegQuality");
				i = 0;
			} else if (!isMeteringModeSupported()) {
				Log.e("Samsung Camera SDK", "Exception : MeteringMode");
				i = 0;
			} else if (!isShootingModeSupported()) {
				Log.e("Samsung Camera SDK", "Exception : ShootingMode");
				i = 0;
			} else if (!isPictureSizeSupported()) {
				Log.e("Samsung Camera SDK", "Exception : PictureSize");
				i = 0;
			} else {
				int[] fpsRangeValues = new int[2];
				readFpsRange(fpsRangeValues);
				// The minimum fps must be non-negative and no larger than the maximum.
				if (!(fpsRangeValues[0] >= 0 && fpsRangeValues[1] >= fpsRangeValues[0])) {
					Log.e("Samsung Camera SDK", "Exception : PreviewFpsRange");
					i = 0;
				} else if (!(saturation2 >= -2 && saturation2 <= 2)) {
					Log.e("Samsung Camera SDK", "Exception : Saturation");
					i = 0;
				} else if (!(sharpness2 >= -2 && sharpness2 <= 2)) {
					Log.e("Samsung Camera SDK", "Exception : Sharpness");
					i = 0;
				} else if (!isShutterSupported()) {
					Log.e("Samsung Camera SDK", "Exception : Shutter");
					i = 0;
				} else if (!isWhiteBalanceSupported()) {
					Log.e("Samsung Camera SDK", "Exception : WB");
					i = 0;
				} else if (!(zoomLevel >= 0 && zoomLevel <= 15)) {
					Log.e("Samsung Camera SDK", "Exception : Zoom");
					i = 0;
				} else if (!currentScene.equals(sceneMode2)) {
					Log.e("Samsung Camera SDK", "Exception : Scene");
					i = 0;
				} else if (!(flashStepValue >= evMin && flashStepValue <= evMax)) {
					Log.e("Samsung Camera SDK", "Exception : FlashCompensation");
					i = 0;
				} else if ((focusArea.rect.left < -1000) || (focusArea.rect.top < -1000) || (focusArea.rect.right > 1000) || (focusArea.rect.bottom > 1000) || (focusArea.rect.left > focusArea.rect.right) || (focusArea.rect.top > focusArea.rect.bottom)) {
					Log.e("Samsung Camera SDK", "Exception : FocusArea");
					i = 0;
				} else {
					i = 1;
				}
			}
		}

		if (i == 0) {
			throw new RuntimeException("Error in setting parameters");
		} else {
			try {
				camera.setParameters(parameters);
				// Status 1 from setZoomTarget jumps straight to the target; status 2 is left for
				// the handler to step.
				if (zoomStatus == 1) {
					if (zoomLevel <= 15 && zoomLevel >= 0) {
						currentZoom = zoomLevel;
					}

					zoomStatus = 0;
				}

				// Commit: rollback and later setShootingMode or computeAperture calls read these
				// committed values back.
				meteringArea = focusArea;
				isoValue = getCurrentIso();
				previewSizeIndex = currentZoom;
				sharpness = sharpness2;
				contrast = contrast2;
				saturation = saturation2;
				aperture = aperture2;
				jpegQuality = parameters.getJpegQuality();
				exposureCompensation = parameters.getExposureCompensation();
				shutterSpeed = shutterSpeed2;
				whiteBalance = whiteBalance2;
				flashMode = flashMode2;
				colorEffect = colorEffect2;
				focusMode = focusMode2;
				metering = requestedMetering;
				currentMode = requestedMode;
				readFpsRange(previewFpsRange);
				pictureSize = parameters.getPictureSize();
				flashStep = flashStepValue;
				pictureFormat = parameters.getPictureFormat();
				previewFormat = parameters.getPreviewFormat();
				acbOn = requestedAcb;
				ArrayList areas = new ArrayList();
				areas.add(meteringArea);
				focusAreas = areas;
				sceneMode = currentScene;
			} catch (RuntimeException e) {
				// Roll back to the last applied values before failing.
				setIso(isoValue);
				// Each pending value is rebuilt from its committed copy through the same setters
				// and pushed again; if that second setParameters fails, its exception propagates
				// instead of the one below.
				setZoomTarget(currentZoom);
				sharpness2 = sharpness;
				contrast2 = contrast;
				saturation2 = saturation;
				setAperture(aperture);
				int n = jpegQuality;
				parameters.setJpegQuality(n);
				int i1 = exposureCompensation;
				parameters.setExposureCompensation(i1);
				setShutterSpeed(shutterSpeed);
				whiteBalance2 = whiteBalance;
				flashMode2 = flashMode;
				colorEffect2 = colorEffect;
				focusMode2 = focusMode;
				requestedMetering = metering;
				// When currentMode equals shootingMode, this takes the same-mode branch, which
				// recomputes the pending aperture and clears the dirty flag.
				setShootingMode(currentMode);
				int i2 = previewFpsRange[0];
				int i3 = previewFpsRange[1];
				parameters.setPreviewFpsRange(i2, i3);
				int i4 = pictureSize.width;
				int i5 = pictureSize.height;
				parameters.setPictureSize(i4, i5);
				flashStepValue = flashStep;
				int i6 = pictureFormat;
				parameters.setPictureFormat(i6);
				int i7 = previewFormat;
				parameters.setPreviewFormat(i7);
				requestedAcb = acbOn;
				setFocusArea(focusAreas);
				setSceneMode(sceneMode);
				camera.setParameters(parameters);
				throw new RuntimeException("Error in setting parameters");
			}

			// With no animation running, queued messages are dropped and the first step waits 500
			// ms. With one running and stopZoom having reset the status to 0, the target is frozen
			// at the current step, so the next tick ends it.
			if (!zoomAnimating) {
				zoomHandler.removeCallbacksAndMessages(null);
				zoomAnimating = true;
				zoomHandler.sendEmptyMessageDelayed(0, 500L);
            } else if (zoomStatus == 0) {
                zoomLevel = currentZoom;
                zoomAnimating = false;
            }
        }
    }

	private static List<Integer> getIsoList() {
		return requestedMode.equals("m") ? manualIsoValues : isoValues;
	}

	/**
	 * A missing iso key or "auto" counts as 0; any other non-numeric text throws
	 * NumberFormatException.
	 */
	private int getCurrentIso() {
		String str = parameters.get("iso");

        if (str == null) {
            return 0;
        } else {
            if (str.equals("auto")){
            return 0;
            }
            return Integer.parseInt(str);
        }

	}

	/**
	 * iso is stored even when unsupported, so isIsoSupported later rejects it. Only a value in the
	 * mode's list is written to the parameters (0 as auto) and remembered as that mode's requested
	 * ISO; setIso(0) in m leaves the parameters untouched.
	 */
	private void setIso(int isoValue1) {
		int j = 0;
		iso = isoValue1;

        for (int i = 0; i < getIsoList().size(); i++) {
            if (getIsoList().get(i).equals(Integer.valueOf(isoValue1))) {
                j = 1;
                break;
            }
         }

		if (j != 0) {
            if (isoValue1 == 0) {
                setParameter("iso", "auto");
            } else {
                setParameter("iso", Integer.toString(isoValue1));
            }

			if (requestedMode.equals("m")) {
				requestedManualIso = isoValue1;
            } else {
                requestedIso = isoValue1;
            }
        }

	}

	/**
	 * Records the pending value only; unlike setAperture it leaves parametersDirty alone, since
	 * the shutter is checked on every apply.
	 */
	@Override
	public final void setShutterSpeed(int speed) {
		shutterSpeed2 = speed;
	}

	/**
	 * Picks the aperture row for currentZoom, capped at 15; a negative step gives null.
	 */
	private static List<Integer> getFocalLengths() {
		int i = currentZoom;

		if (i > 15) {
			i = 15;
		}

		if (i < 0) {
			return null;
		}
		return  apertureTable.get(i);
	}

	/**
	 * Clamps the committed aperture into the current row's range and keeps 0 as 0. At zoom 15 (row
	 * 59..85), 50 becomes 59 and 90 becomes 85, while 72 is returned as is although the row lacks
	 * it.
	 */
	private static int computeAperture() {
		int i = getFocalLengths().get(getFocalLengths().size() - 1).intValue();
		int j = getMinAperture();

		if (aperture == 0) {
			i = 0;
		} else {
			if (aperture > i) {
				return i;
			}

			if (aperture >= j) {
				return aperture;
			}

            i = j;
        }
		return i;
	}

	@Override
	public final void setAperture(int apertureValue) {
		aperture2 = apertureValue;
		parametersDirty = true;
	}

	private static int getMinAperture() {
		return getFocalLengths().get(0).intValue();
	}

	/**
	 * A nonzero value must be an exact entry of the current zoom row; 0 means no aperture and
	 * passes only in program and s modes.
	 */
	private static boolean isApertureSupported(int focalLength) {
		int i;
		if (focalLength != 0) {
			i = 0;

			while (i < getFocalLengths().size()) {
				if (!getFocalLengths().get(i).equals(Integer.valueOf(focalLength))) {
					++i;
				} else {
					return true;
				}
			}
			return false;
		} else {
			return ((requestedMode.equals("program")) || (requestedMode.equals("s")))? true: false;
		}
	}

	/**
	 * Only marks the zoom idle; a running animation is halted by the next applySettings.
	 */
	@Override
	public final void stopZoom() {
		zoomStatus = 0;
	}

	/**
	 * Nothing moves until applySettings starts the handler.
	 */
	@Override
	public final void startZoomWide() {
		zoomLevel = 0;
		zoomStatus = 2;
	}

	@Override
	public final void startZoomTele() {
		zoomLevel = 15;
		zoomStatus = 2;
	}

	/**
	 * Same mode: reloads the pending shutter from the committed one and the aperture from
	 * computeAperture, then clears the dirty flag. New mode: shootingMode is stored even if
	 * unsupported; a supported one also gets per-mode defaults and becomes requestedMode.
	 */
	private void setShootingMode(String shootingMode1) {
		int newAperture = 0;
		if (shootingMode.equals(shootingMode1)) {
			shutterSpeed2 = shutterSpeed;
			setAperture(computeAperture());
			parametersDirty = false;
		} else {
			shootingMode = shootingMode1;
			if (listContains(supportedModes, shootingMode1)) {
				// shootingMode already holds the new mode, so this turns the flash off whenever
				// requestedMode changes.
				if (!requestedMode.equals(shootingMode)) {
					flashMode2 = "off";
				}
				requestedMode = shootingMode1;
				int computed = computeAperture();
				int j = shutterSpeed;
				int k = requestedIso;

				// program: shutter and aperture 0. a: shutter 0, aperture clamped or the row
				// minimum. s: aperture 0, shutter kept or -600 when 0. m: aperture and shutter get
				// the same fallbacks, plus the manual ISO.
				if (shootingMode.equals("program")) {
					j = 0;
				} else if (shootingMode.equals("a")) {
					j = 0;
					newAperture = computed;
					if (newAperture == 0) {
						newAperture = getMinAperture();
					}
				} else if (shootingMode.equals("s")) {
					if (j == 0) {
						j = -600;
					}
				} else if (shootingMode.equals("m")) {
					newAperture = computed;
					if (newAperture == 0) {
						newAperture = getMinAperture();
					}

					if (j == 0) {
						j = -600;
					}

					k = requestedManualIso;
				} else {
					newAperture = computed;
				}

				setAperture(newAperture);
				shutterSpeed2 = j;
				setIso(k);
			}
		}
	}

	private static boolean listContains(List<String> list, String value) {
		int i = 0;
		boolean found = false;
		for (i = 0; i < list.size(); i++) {
			if (list.get(i).equals(value)) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public final String getZoomState() {
		return (zoomStatus == 0) ? "idle" : "busy";
	}

	private void readFpsRange(int[] range) {
		parameters.getPreviewFpsRange(range);
	}

	@Override
	public final void setParameter(String key, String value) {
		parameters.set(key, value);
	}

	/**
	 * Keeps only the first area of the list.
	 */
	private static void setFocusArea(List<Camera.Area> list) {
		focusArea = list.get(0);
	}

	private static void setSceneMode(String str) {
		currentScene = str;

		for (int i = 0; i < exposureModes.size(); i++) {
			if (exposureModes.get(i).equals(str)) {
				sceneMode2 = str;
				break;
			}
		}
	}

	/**
	 * Status 1 makes the next applySettings set currentZoom to the target at once.
	 */
	private static void setZoomTarget(int target) {
		zoomLevel = target;
		zoomStatus = 1;
	}
}
