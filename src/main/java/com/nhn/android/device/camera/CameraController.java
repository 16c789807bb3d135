/*
 * Defines the camera operations the app calls: open and close, preview, rotation, location, sizes,
 * capture, autofocus, flash, white balance and zoom. It also keeps the state that subclasses
 * share: the open Camera, its id, the previewing flag, the preview frame callback and the picture
 * callbacks. Subclasses chosen by SDK level fill in or override these methods. By default it
 * assumes a single back camera.
 */
package com.nhn.android.device.camera;

import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * Implements PictureCallback so that a subclass can pass itself to Camera.takePicture and relay
 * the JPEG on to pictureCallback.
 */
public abstract class CameraController implements PictureCallback {
	/**
	 * Parsed from the string Build.VERSION.SDK, so the same check works on SDK levels that predate
	 * SDK_INT.
	 */
	protected static final int SDK_INT = Integer.parseInt(Build.VERSION.SDK);
	protected Camera				camera					= null;
	protected int					currentCameraId			= 0;
	protected boolean				previewing				= false;
	/**
	 * One instance per controller. stopPreview resets it, so a frame request does not carry over
	 * into the next preview.
	 */
	protected PreviewCallbackHandler	previewCallback			= new PreviewCallbackHandler();
	protected PictureCallback		pictureCallback			= null;
	protected PictureCallback		rawPictureCallback		= null;

	/**
	 * The base version ignores cameraId and opens the default camera. Api9Camera overrides this to
	 * open by id.
	 */
	public synchronized boolean openCamera(int cameraId) {
		return open();
	}

	public static int getCameraCount() {
		// Camera.getNumberOfCameras exists only from API 9, so older devices report exactly one
		// camera.
		return (SDK_INT >= 9) ? Camera.getNumberOfCameras() : 1;
	}

	public final synchronized int getCurrentCameraId() {
		return currentCameraId;
	}

	/**
	 * Defaults for single-camera devices. Api9Camera answers these by comparing the current id
	 * with CameraFacing.
	 */
	public boolean isBackCamera() {
		return true;
	}

	public boolean isFrontCamera() {
		return false;
	}

	public abstract boolean open();

	public abstract void close();

	public abstract boolean isOpened();

	public abstract Camera getCamera();

	public abstract void setPreviewDisplay(SurfaceHolder holder);

	public abstract void startPreview();

	public abstract boolean isPreviewing();

	public abstract void startPreviewAsync();

	public abstract void stopPreview();

	public void setDisplayOrientation(int orientation) {

	}

	public abstract int setRotation(int rotation);

	public abstract int getRotation();

	public abstract void setLocation(Location location);

	public abstract Location getLocation();

	public abstract List<Camera.Size> getSupportedPictureSizes2();

	public abstract void setPictureSize(int width, int height);

	public final void setRawPictureCallback(PictureCallback callback) {
		rawPictureCallback = callback;
	}

	public final void setPictureCallback(PictureCallback callback) {
		pictureCallback = callback;
	}

	public abstract void takePicture(ShutterCallback shutter, PictureCallback raw, PictureCallback postview,
			PictureCallback jpeg);

	public abstract boolean requestAutoFocus2(Handler handler, int what);

	public abstract boolean isAutoFocusing();

	public abstract void setFlashMode(String mode);

	public abstract List<String> getSupportedFlashModes();

	public abstract boolean hasFlash();

	public abstract void setWhiteBalance(String value);

	public abstract List<Size> getSupportedPreviewSizes2();

	public abstract Size getPreviewSize2();

	public abstract Size getPictureSize2();

	public abstract void setPreviewSize(int width, int height);

	public abstract int getMaxZoom();

	public abstract void setZoom(int value);
}
