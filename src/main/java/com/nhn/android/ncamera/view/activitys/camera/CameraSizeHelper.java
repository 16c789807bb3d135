/*
 * Chooses camera picture and preview resolutions and applies them to a CameraController. Each
 * public entry point first picks a picture size through findPictureSize. It then picks a preview
 * size whose aspect ratio is within 0.05 of the picture's and whose height is nearest a
 * screen-derived target, and falls back to the nearest height alone. The entry points catch and
 * log every exception, so a failed lookup skips the later steps instead of propagating.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.DisplayMetrics;

import java.util.List;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.util.CameraUtils;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.account.AccountTypeStore;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.view.activitys.camera.capture.PictureSizes;

/**
 * CameraSizeHelper는 주어진 사이즈를 조율하여 카메라 해상도와 Preview 해상도를 결정한다.
 */
public class CameraSizeHelper {
	private static final String LOG_TAG = CameraSizeHelper.class.getSimpleName();

	/**
	 * BASIC Camera Size Setting
	 */
	public static void setupCameraSizes(Context activity, CameraController cameraController, SettingsManager settingsManager) {
		// The rear camera uses the picture size stored in settings and the front camera a fixed
		// size from PictureSizes. The preview is then matched to the picture size read back
		// through getPictureSize2.
		try {
			if (cameraController.isBackCamera()) {
				Rect r = settingsManager.getCameraPref().getPictureSize();

				findPictureSize(cameraController, r.width(), r.height());
			} else {
				findPictureSize(cameraController, PictureSizes.frontPictureSize.width(), PictureSizes.frontPictureSize.height());
			}

			// selectNearSize
			updatePreviewSize(activity, cameraController, cameraController.getPictureSize2());
		} catch (Exception e) {
			Logger.error(LOG_TAG, e.toString());
		}
	}

	/**
	 * Runs the same steps as setupCameraSizes.
	 */
	public static void setupCameraSizesAlt(Context activity, CameraController cameraController, SettingsManager settingsManager) {
		try {
			if (cameraController.isBackCamera()) {
				Rect r = settingsManager.getCameraPref().getPictureSize();

				findPictureSize(cameraController, r.width(), r.height());
			} else {
				findPictureSize(cameraController, PictureSizes.frontPictureSize.width(), PictureSizes.frontPictureSize.height());
			}

			// selectNearSize
			updatePreviewSize(activity, cameraController, cameraController.getPictureSize2());
		} catch (Exception e) {
			Logger.error(LOG_TAG, e.toString());
		}
	}

	/**
	 * Sizes against PictureSizes.circlePictureSize whichever camera is active, then matches the
	 * preview to it.
	 */
	public static void setupPreviewSizeFromPicture(Context activity, CameraController cameraController) {
		try {
			findPictureSize(cameraController, PictureSizes.circlePictureSize.width(), PictureSizes.circlePictureSize.height());

			// selectNearSize
			updatePreviewSize(activity, cameraController, cameraController.getPictureSize2());
		} catch (Exception e) {
			Logger.error(LOG_TAG, e.toString());
		}
	}

	/**
	 * LiveFilter를 위한 사이즈 설정.
	 */
	public static void chooseOptimalPreviewSize(Context activity, CameraController cameraController) {
		// Live filter sizing: the rear camera requests the size nearest in area to 1024x1024, the
		// front camera the fixed front size. The preview search then aims at 60 percent of the
		// screen width.
		try {
			// CAMERA
			int cameraWidth;
			int cameraHeight;

			Camera.Size size;
			if (cameraController.isBackCamera()) {
				size = findPictureSize(cameraController, 1024, 1024);
			} else {
				size = findPictureSize(cameraController, PictureSizes.frontPictureSize.width(), PictureSizes.frontPictureSize.height());
			}

			cameraWidth = size.width;
			cameraHeight = size.height;

			// PREVIEW
			int previewWidth;
			int previewHeight;

			// getSize
			List<Camera.Size> sizes = cameraController.getSupportedPreviewSizes2();

			// Sizes with an area at or below 320x240, that is 76,800 px, are dropped, so 320x240
			// itself goes. The loop runs backwards so a removal never shifts an index still to be
			// visited.
			final int MIN_PREVIEW_SIZE = 320 * 240;
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

			for (int i = sizes.size() - 1; i >= 0; i--) {
				Size cSize = sizes.get(i);

				if (cSize.width * cSize.height <= MIN_PREVIEW_SIZE) {
					Logger.debug(LOG_TAG, "previewSize remove size : " + cSize.width + ", " + cSize.height);
					sizes.remove(i);
				}
			}

			// determine using mobile size
			double targetRatio = (double) cameraWidth / cameraHeight;
			// Example: a 1024x768 picture gives targetRatio 1.333, and on a 720 px wide screen the
			// first search aims for height 432. If no size is within the ratio tolerance it
			// retries with 720, and finally takes the height nearest 720 of any ratio. If
			// filtering emptied the list, all three fail and no preview size is set.
			int targetPreviewHeight = (int) (metrics.widthPixels * 0.6);

			Size previewSize = findClosestSize(sizes, targetRatio, targetPreviewHeight);

			if (previewSize == null) {
				targetPreviewHeight = metrics.widthPixels;
				previewSize = findClosestSize(sizes, targetRatio, targetPreviewHeight);
			}
			if (previewSize == null) {
				double minDiff = Double.MAX_VALUE;

				for (Size size1 : sizes) {
					if (Math.abs(size1.height - targetPreviewHeight) < minDiff) {
						previewSize = size1;
						minDiff = Math.abs(size1.height - targetPreviewHeight);
					}
				}
			}

			if (previewSize == null) {
				AccountTypeStore.warn(LOG_TAG, String.format("previewSize is null : pictureSize width = %d, height = %d", size.width, size.height));
				return;
			}

			previewWidth = previewSize.width;
			previewHeight = previewSize.height;

			// setSize
			cameraController.setPreviewSize(previewWidth, previewHeight);
		} catch (Exception e) {
			AccountTypeStore.warn(LOG_TAG, e.toString());
		}
	}

	/**
	 * Passes only the area w*h to CameraUtils.findClosestSize and applies the result as the
	 * picture size. A null result throws NullPointerException, which the public callers catch and
	 * log, so the preview step is skipped.
	 */
	private static Camera.Size findPictureSize(CameraController cameraController, int w, int h) {
		// Camera Size
		Camera.Size size = CameraUtils.findClosestSize(w * h, cameraController);

		if (size == null) {
			AccountTypeStore.warn(LOG_TAG, "camera picture size is null");
			throw new NullPointerException("camera picture size is null");
		}

		cameraController.setPictureSize(size.width, size.height);
		return size;
	}

	/**
	 * Compares preview heights with the screen width in pixels, and ratios with the picture's
	 * width divided by its height. A null size list throws NullPointerException, which the public
	 * callers catch.
	 */
	private static void updatePreviewSize(Context activity, CameraController cameraController, Camera.Size size) {
		List<Camera.Size> sizes = cameraController.getSupportedPreviewSizes2();

		int targetWidth = size.width;
		int targetHeight = size.height;

		if (sizes == null) {
			throw new NullPointerException("getOptimalPreviewSize() >>>> sizes is null");
		}

		// getSize
		int orientation = activity.getResources().getConfiguration().orientation;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

		int targetPreviewHeight = metrics.widthPixels;

		Size previewSize = findClosestSize(sizes, (double) targetWidth / targetHeight, targetPreviewHeight);

		if (previewSize == null) {
			// The fallback ignores the ratio. With an empty list previewSize stays null, and the
			// method logs and returns without setting a preview size.
			double minDiff = Double.MAX_VALUE;

			for (Size size1 : sizes) {
				if (Math.abs(size1.height - targetPreviewHeight) < minDiff) {
					previewSize = size1;
					minDiff = Math.abs(size1.height - targetPreviewHeight);
				}
			}
		}

		if (previewSize == null) {
			AccountTypeStore.error(LOG_TAG, String.format("previewSize is null : size = %d, picture width = %d, height = %d", cameraController
					.getSupportedPreviewSizes2().size(), size.width, size.height));
			return;
		}

		int optimalWidth = previewSize.width;
		int optimalHeight = previewSize.height;

		// setSize
		cameraController.setPreviewSize(optimalWidth, optimalHeight);
	}

	/**
	 * Example: with target 4/3 (about 1.333) and target height 720, 1280x720 (1.778) is skipped,
	 * while 960x720 and 640x480 pass and 960x720 wins with a difference of 0. Strict < keeps the
	 * earliest of equally close sizes, and the result is null when no size is within 0.05.
	 */
	private static Size findClosestSize(List<Size> sizes, double targetRatio, int targetHeight) {
		Size optimalSize = null;
		final double ASPECT_TOLERANCE = 0.05; // 비율 차이 0.05 까지 허용

		double minDiff = Double.MAX_VALUE;

		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		return optimalSize;
	}
}
