/*
 * Implements CameraController on android.hardware.Camera for any SDK level. It gets its Camera
 * from the shared CameraHolder and tracks the previewing flag itself. Each parameter change
 * follows one pattern: read the Parameters, change one field, write them back. Most methods do
 * nothing or return null or 0 when no camera is open, while setPreviewDisplay and both
 * startPreview methods throw instead. Zoom here uses raw keys such as max-zoom and mot-zoom-step.
 * Starting a preview resets the shared AutoFocusHandler, and stopPreview resets the frame
 * callback, so pending focus or frame requests are dropped across preview restarts.
 */
package com.nhn.android.device.camera;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.nhn.android.device.camera.util.CameraHolder;
import com.nhn.android.device.camera.util.CameraUtils;
import com.nhn.android.ncamera.common.log.Logger;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

class DefaultCamera extends CameraController {
	static final String TAG = DefaultCamera.class.getSimpleName();
	private static final Pattern COMMA_PATTERN = Pattern.compile(",");
	/**
	 * Kept even when no camera is open or the GPS write is skipped. It is cleared only by close.
	 */
	protected Location locationInfo;
	/**
	 * The last rotation applied, or merely stored on SHW-M180. getRotation returns it, and a
	 * skipped setRotation leaves it unchanged.
	 */
	protected int rotation;

	@Override
	public final synchronized boolean open() {
		Logger.debug(TAG, "camera try to open()");
		boolean result = true;

		if (!isOpened()) {
			try {
				camera = CameraHolder.getInstance().openCamera();
			} catch (RuntimeException e) {
				Logger.error(TAG, "open err : " + e.toString());
				return false;
			}
			// Forced to 0, which equals CameraFacing.BACK on every SDK level.
			currentCameraId = 0; // api 9 미만은 BACK 방향의 카메라만
									// 지원 하차.
		}

		return result;
	}

	@Override
	public final synchronized void close() {
		Logger.debug(TAG, "Camera close");
		// The preview is stopped first so that previewing is false before the Camera is handed
		// back to CameraHolder.
		stopPreview();
		if (camera != null) {
			CameraHolder.getInstance().tryReleaseCamera();
			camera = null;
		}
		// Cleared here, so getLocation returns null after close.
		locationInfo = null;
	}

	@Override
	public final synchronized boolean isOpened() {
		return this.camera != null ? true : false;
	}

	@Override
	public final Camera getCamera() {
		return this.camera;
	}

	@Override
	public final synchronized void setPreviewDisplay(SurfaceHolder holder) {

		if (camera == null) {
			throw new RuntimeException("startPreview failed - not camera opend");
		}

		// The display is not changed while previewing. An IOException is rethrown unchecked with
		// its cause kept.
		if (!previewing) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				throw new RuntimeException("startPreview failed", e);
			}
		}

	}

	@Override
	public final synchronized void startPreview() {

		if (camera == null) {
			throw new RuntimeException("startPreview failed - not camera opend");
		}

		// Clears the focusing flag and handler so requestAutoFocus2 can start again after a
		// restart.
		AutoFocusHandler.getInstance().reset();

		// A repeat call while previewing does not restart the platform preview; it only resets the
		// focus state again.
		if (!previewing) {
			camera.startPreview();
		}
		previewing = true;

		Logger.debug(TAG, "startPreview() mbPreviewing = " + previewing);
	}

	@Override
	public final synchronized void startPreviewAsync() {
		if (camera == null) {
			throw new RuntimeException("startPreview failed - not camera opend");
		}

		if (previewing) {
			Logger.debug(TAG, "camera previewing...");
			return;
		}

		// Starts the preview on a worker thread. That thread takes the monitor only when it runs, so
		// previewing may still read false right after this returns, and a second call can start
		// another thread.
		new Thread(new Runnable() {
			public final void run() {
				synchronized (DefaultCamera.this) {
					// Checked again inside the lock, because close or another start may have run
					// between scheduling this thread and running it.
					if (camera == null || previewing) {
						return;
					}
					Logger.debug(TAG, "camera start preview");
					AutoFocusHandler.getInstance().reset();
					camera.startPreview();
					previewing = true;
					Logger.debug(TAG, "asyncStartPreview() mbPreviewing = " + previewing);
				}
			}
		}).start();
    }

	@Override
	public final synchronized boolean isPreviewing() {
		return previewing;
	}

	@Override
	public final synchronized void stopPreview() {
		if (camera != null) {
			// Called whenever a camera is open, even if no preview is running, so the flag and
			// frame callback are always reset.
			camera.stopPreview();

			if (previewCallback != null) {
				previewCallback.reset();
			}
			previewing = false;
			Logger.debug(TAG, "stopPreview() mbPreviewing = " + previewing);
		}
	}

	@Override
	public synchronized int setRotation(int rotation) {

		// Applied only while previewing. Otherwise the method returns 0 and leaves this.rotation
		// as it was.
		if (camera != null && isPreviewing()) {
			// SHW-M180 모델은 Parameters에 회전값을 적용하지 않고 저장만 함.
			if (android.os.Build.MODEL.contains("SHW-M180")) {
				// The value is stored without the -1 to 0 mapping, so getRotation can return -1 on
				// that model.
				this.rotation = rotation;
			} else {
				// -1 is mapped to 0 before being written. The returned value is the one actually
				// applied.
				if (rotation == -1) {
					rotation = 0;
				}

				Camera.Parameters params = camera.getParameters();
				params.setRotation(rotation);
				camera.setParameters(params);
				this.rotation = rotation;
			}

		} else {
			rotation = 0;
		}
		return rotation;
	}

	@Override
	public final int getRotation() {
		return this.rotation;
	}

	@Override
	public final synchronized void setLocation(Location location) {
		locationInfo = location;
		// The location is always stored. GPS fields are written only with a location, an open
		// camera and CameraUtils.isNotLgSu660() true.
		if (location != null && camera != null && CameraUtils.isNotLgSu660()) {
			Camera.Parameters params = camera.getParameters();
			// Old GPS data is removed first, so no field from an earlier fix survives next to the
			// new one.
			params.removeGpsData();
			params.setGpsProcessingMethod(location.getProvider());
			params.setGpsLatitude(location.getLatitude());
			params.setGpsLongitude(location.getLongitude());
			if (location.hasAltitude()) {
				params.setGpsAltitude(location.getAltitude());
			} else {
				// Altitude is written as 0 when the fix has none, rather than left out.
				params.setGpsAltitude(0);
			}

			camera.setParameters(params);
		}
	}

	@Override
	public final Location getLocation() {
		return this.locationInfo;
	}

	@Override
	public final List<Camera.Size> getSupportedPictureSizes2() {
		if (camera != null) {
			List<Camera.Size> pictureSizes = getParameters().getSupportedPictureSizes();
			List<Camera.Size> previewSizes = getParameters().getSupportedPreviewSizes();

			// The loop walks backwards so that remove(i) shifts only entries already checked.
			for (int i = pictureSizes.size() - 1; i >= 0; --i) {
				Camera.Size pictureSize = pictureSizes.get(i);
				double pictureRatio = (double) pictureSize.width / pictureSize.height;
				boolean isRemove = true;

				for (int j = previewSizes.size() - 1; j >= 0; --j) {
					Camera.Size previewSize = previewSizes.get(j);
					double previewRatio = (double) previewSize.width / previewSize.height;

					// Example: 2592x1944 (1.333) matches a 640x480 preview (1.333) and is kept.
					// 3264x1836 (1.778), with only 4:3 previews, differs by 0.444 and is removed.
					if (Math.abs(pictureRatio - previewRatio) < 0.05) {
						isRemove = false;
						break;
					}
				}

				if (isRemove) {
					pictureSizes.remove(i);
					Logger.debug(TAG, "remove picture size : " + pictureSize.width + ", " + pictureSize.height);
				}
			}

			return pictureSizes;
		}
		return null;
	}

	@Override
	public final synchronized void setPictureSize(int width, int height) {
		if (camera == null) {
			Logger.error(TAG, TAG + "# setPictureSize Err : camera not initiated");
			return;
		}
		Parameters params = camera.getParameters();
		params.setPictureSize(width, height);
		camera.setParameters(params);
	}

	@Override
	public final synchronized void takePicture(ShutterCallback shutter, PictureCallback raw, PictureCallback postview,
			PictureCallback jpeg) {
		if (camera == null) {
			Logger.error(TAG, TAG + "# takePicture Err : camera not initiated");
			return;
		}

		// A null jpeg keeps the callback set earlier, and a null raw falls back to
		// rawPictureCallback.
		if (jpeg != null) {
			this.pictureCallback = jpeg;
		}
		// This object is passed as the jpeg callback, so the result goes through onPictureTaken,
		// which also clears previewing.
		camera.takePicture(shutter, raw != null ? raw : rawPictureCallback, postview, this);
	}

	/**
	 * Not synchronized. pictureCallback must be non-null, which holds after setPictureCallback or
	 * a takePicture with a jpeg callback.
	 */
	public final void onPictureTaken(byte[] jpeg, Camera camera) {
		pictureCallback.onPictureTaken(jpeg, camera);
		// Cleared so that a later startPreview calls camera.startPreview again.
		previewing = false;
		Logger.debug(TAG, "onPictureTaken() mbPreviewing = " + previewing);
	}

	@Override
	public final synchronized boolean requestAutoFocus2(Handler handler, int what) {
		if (camera == null) {
			return false;
		}

		if (!previewing) {
			return false;
		}

		boolean b = false;
		AutoFocusHandler focusHandler = AutoFocusHandler.getInstance();

		if (!focusHandler.isFocusing()) {
			Logger.debug(TAG, TAG + " >>> requestAutoFocus() AutoFocus start...");
			// Registered before autoFocus so the callback finds the handler even if it fires at
			// once.
			focusHandler.register(handler, what);
			try {
				camera.autoFocus(focusHandler);

				b = true;
			} catch (Exception e) {
				Logger.error(TAG, TAG + " >>> try requestAutoFocus() err : " + e.toString());

				// Without this reset, isFocusing would stay true and block every later request.
				focusHandler.reset();
			}
		} else {
			Logger.debug(TAG, TAG + " >>> requestAutoFocus() current status : Autofocusing...");
		}

		return b;
	}

	@Override
	public final boolean isAutoFocusing() {
		return AutoFocusHandler.getInstance().isFocusing();
	}

	@Override
	public final Size getPictureSize2() {
		return (camera == null) ? null : getParameters().getPictureSize();
	}

	@Override
	public final synchronized void setFlashMode(String mode) {

		// Ignored, with no log, unless a preview is running.
		if (camera != null && previewing) {
			Parameters params = camera.getParameters();
			params.setFlashMode(mode);
			camera.setParameters(params);
		}
	}

	@Override
	public final List<String> getSupportedFlashModes() {
		return (camera == null) ? null : getParameters().getSupportedFlashModes();
	}
	
	@Override
	public final boolean hasFlash() {
		boolean bFlash = false;
		
		if (isOpened()) {
			List<String> flashModes = getSupportedFlashModes();
			
			// True whenever at least one mode is listed, including a list that holds only "off".
			if (flashModes != null && flashModes.size() > 0) {
				bFlash = true;
			}
		}
		
		return bFlash;
	}

	@Override
	public final synchronized void setWhiteBalance(String value) {
		if (camera != null) {
			Parameters params = camera.getParameters();
			params.setWhiteBalance(value);
			camera.setParameters(params);
		}
	}

	@Override
	public final List<Size> getSupportedPreviewSizes2() {
		return (camera == null) ? null : getParameters().getSupportedPreviewSizes();
	}

	@Override
	public final Size getPreviewSize2() {
		return (camera == null) ? null : getParameters().getPreviewSize();
	}

	@Override
	public final synchronized void setPreviewSize(int width, int height) {
		if (camera != null) {
			Parameters params = camera.getParameters();
			params.setPreviewSize(width, height);
			camera.setParameters(params);
			Logger.debug(TAG, "setPreviewSize (" + width + " / " + height + ")");
		}
	}

	@Override
	public int getMaxZoom() {
		int maxZoom = 0;
		if (isZoomSupported()) {
			Camera.Parameters params = camera.getParameters();
			String maxZoomString = params.get("max-zoom");
			// With no max-zoom the result stays 0, even if a taking-picture cap exists. An
			// unparsable max-zoom also leaves 0.
			if (maxZoomString != null) {
				try {
					double mz = Double.parseDouble(maxZoomString);
					maxZoom = (int) (10 * mz);
				} catch (NumberFormatException nfe) {
					Logger.warn(TAG, ">>> Bad max-zoom: " + maxZoomString);
				}

				// Cap at taking-picture-zoom-max
				String takingPictureZoomMaxString = params.get("taking-picture-zoom-max");
				if (takingPictureZoomMaxString != null) {
					try {
						int tpzMax = Integer.parseInt(takingPictureZoomMaxString);
						if (maxZoom > tpzMax) {
							maxZoom = tpzMax;
						}
					} catch (NumberFormatException nfe) {
						Logger.warn(TAG, ">>> Bad taking-picture-zoom-max: " + takingPictureZoomMaxString);
					}
				}
			}
		}
		
		return maxZoom;
	}

	public boolean isZoomSupported() {
		boolean isSupported = false;
		if (camera == null) {
			Logger.debug(TAG, ">>> camera init err");
			return isSupported;
		}
		
		Camera.Parameters params = camera.getParameters();
		String isSupportedZoom = params.get("zoom-supported");
		// Boolean.parseBoolean ignores case, so "TRUE" also counts, and a missing key counts as
		// false.
		if (isSupportedZoom != null && Boolean.parseBoolean(isSupportedZoom)) {
			Logger.debug(TAG, ">>> Camra isSupportedZoom : " + isSupportedZoom);
			isSupported = true;
		} else {
			Logger.debug(TAG, ">>> Camra isSupportedZoom : false");
			isSupported = false;
		}

		return isSupported;
	}

	@Override
	public synchronized void setZoom(int value) {
		// value가 음수이면 처리하지 않는다.
		if (value < 0) {
			return;
		}
		
		int nZoom = getMaxZoom();
		if (nZoom > value) {
			nZoom = value;
		}
		Parameters params = camera.getParameters();
		String zoomValue;
		String maxZoom = params.get("max-zoom");
		String motZoomStep = params.get("mot-zoom-step");
		String motZoomMax = params.get("mot-zoom-values");
		String takingPictureZoomMax = params.get("taking-picture-zoom-max");

		if (motZoomStep != null) {
			try {
				// Example: step "0.5" gives 5. A request for 37 with a maximum of 40 is rounded
				// down to 35, so zoom is written as "3.5".
				int step = (int) (Double.parseDouble(motZoomStep.trim()) * 10);
				if (step > 1) {
					nZoom -= nZoom % step;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// "zoom" is written as a decimal string only when max-zoom or mot-zoom-values exists.
		if (maxZoom != null || motZoomMax != null) {
			zoomValue = String.valueOf((nZoom / 10.0));
			params.set("zoom", zoomValue);
		}

		if (takingPictureZoomMax != null) {
			// This key takes the same tenths value as an integer, not divided by 10.
			params.set("taking-picture-zoom", nZoom);
		}
		camera.setParameters(params);
	}
	
	/**
	 * Requires an open camera. Every caller checks camera for null before calling this.
	 */
	private Parameters getParameters() {
		camera.getParameters();
		return camera.getParameters();
	}
}
