/*
 * Keeps one shot in progress at a time through busy. takePicture sets busy only after both hooks
 * succeed, and notifyResult clears it, as does stopCapture for a shot that is still only
 * scheduled. Shots and preview restarts run on one Handler, created with the looper of the thread
 * that builds the capture, so they happen in posting order. Subclasses supply the work in
 * beforeShoot, afterShoot and onAfterPictureTaken, and they end each shot with notifyResult.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;

/**
 * Base of every capture mode: takePicture stores the shot's settings, lets the mode prepare in
 * beforeShoot and start the shot in afterShoot, and the camera's jpeg callback ends in
 * onPictureTaken, which restarts the preview and hands the data to onAfterPictureTaken. Results
 * go to the listener through notifyResult: code 1 saved, 2 live filter failure, 3 save failure,
 * 4 out of memory.
 */
public abstract class BaseCapture implements Camera.PictureCallback {
	private static final String TAG = BaseCapture.class.getSimpleName();

	protected final Context context;
	protected com.nhn.android.device.camera.CameraController deviceCamera;
	protected int rotation;
	protected boolean mirrored;
	protected String filePath;
	protected long captureStartTime;
	/**
	 * True from a successful takePicture until notifyResult or the cancel of a pending shot; while
	 * it is set, further takePicture calls return false.
	 */
	protected boolean busy = false;
	protected CaptureResultListener listener;

	/**
	 * Bound to the constructing thread's looper; both the shot and the preview restart run there.
	 */
	private final Handler shotHandler = new Handler();
	/**
	 * True between scheduleShot and the shot running, so stopCapture can tell a shot it may still
	 * cancel from one already taken.
	 */
	private boolean shotPending = false;
	private final Runnable shot = new Runnable() {
		@Override
		public void run() {
			shotPending = false;
			if (deviceCamera != null) {
				// null callbacks: the camera uses the raw and jpeg callbacks set on it by the
				// screen, which forward to this capture.
				deviceCamera.takePicture(null, null, null, null);
			}
		}
	};

	protected BaseCapture(Context context) {
		this.context = context;
	}

	/**
	 * Starts one shot (or a series, for the composite modes). False means nothing was started.
	 */
	public boolean takePicture(com.nhn.android.device.camera.CameraController camera, String path, boolean mirrored) {
		// Rejects overlapping shots and a missing camera before any field is changed.
		if (busy || camera == null) {
			return false;
		}
		this.deviceCamera = camera;
		this.filePath = path;
		this.mirrored = mirrored;

		// A false result from either hook leaves busy cleared, so the caller may try again.
		if (!beforeShoot(camera, path, mirrored)) {
			return false;
		}
		captureStartTime = System.currentTimeMillis();
		if (!afterShoot(camera)) {
			return false;
		}
		busy = true;
		return true;
	}

	protected boolean beforeShoot(com.nhn.android.device.camera.CameraController camera, String path, boolean mirrored) {
		return true;
	}

	/**
	 * Takes the picture at once with the camera's current rotation.
	 */
	protected boolean afterShoot(com.nhn.android.device.camera.CameraController camera) {
		// Taking a picture during autofocus is refused, and the shot does not start.
		if (camera.isAutoFocusing()) {
			Logger.debug(TAG, "afterShoot current isAutoFocusing....");
			return false;
		}
		// Taken when the shot starts, not at the later callback, so a device turn during the shot
		// does not change the saved rotation.
		rotation = camera.getRotation();
		// Even a zero delay posts the shot, so it runs after takePicture has set busy and
		// returned.
		scheduleShot(0L);
		return true;
	}

	/**
	 * Restarts the preview through the controller, which marks it stopped once its jpeg callback
	 * has returned; a restart on the bare camera would leave the controller refusing later shots.
	 */
	private final Runnable restartPreview = new Runnable() {
		@Override
		public void run() {
			if (deviceCamera != null && deviceCamera.isOpened()) {
				try {
					deviceCamera.startPreview();
				} catch (RuntimeException e) {
					Logger.error(TAG, "startPreview after shot failed: " + e);
				}
			}
		}
	};

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Posted rather than called, so the restart runs after this callback has returned, and it
		// comes before the subclass gets the data.
		shotHandler.post(restartPreview);
		onAfterPictureTaken(data, camera);
	}

	public void onAfterPictureTaken(byte[] data, Camera camera) {
	}

	public void onRawPictureTaken(byte[] data, Camera camera) {
	}

	protected void scheduleShot(long delayMillis) {
		// Any earlier scheduled shot is dropped, so at most one is queued.
		shotHandler.removeCallbacks(shot);
		shotPending = true;
		shotHandler.postDelayed(shot, delayMillis);
	}

	protected void stopPreview() {
		if (deviceCamera != null) {
			deviceCamera.stopPreview();
		}
	}

	void notifyResult(int code, String path, String mimeType, int rotation, Location location, long time) {
		// Every result ends the shot (LiveFilterCapture has no saver thread that clears busy).
		busy = false;
		if (listener != null) {
			listener.onImageSaved(code, path, mimeType, rotation, location, time);
		}
	}

	public boolean isBusy() {
		return busy;
	}

	public void setListener(CaptureResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Cancels a shot that is scheduled but not taken yet.
	 */
	public void stopCapture() {
		shotHandler.removeCallbacks(shot);
		// A shot that already ran leaves busy set; that shot is ended only by notifyResult.
		if (shotPending) {
			shotPending = false;
			busy = false;
		}
	}

	/**
	 * The rotated copy, or the bitmap itself when there is nothing to rotate or no memory for it.
	 */
	static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, degrees);
		// Falls back on the original, so callers always get a bitmap they can use.
		return rotated == null ? bitmap : rotated;
	}

	static boolean saveBitmap(String path, Bitmap bitmap) {
		return BitmapUtils.saveJpegToFile(path, bitmap);
	}
}
