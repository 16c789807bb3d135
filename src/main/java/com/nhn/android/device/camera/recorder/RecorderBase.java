/*
 * Drives one camera through preview and MediaRecorder video capture. openCamera must succeed
 * first: it stores the controller from CameraManager, and startPreview and startRecording return
 * false while no opened controller is stored. startPreview remembers its holder, and
 * startRecording later gives that holder to the recorder as its preview surface. startRecording
 * unlocks the camera for the recorder, and releaseRecorder locks it again; stopRecording,
 * releaseCamera and a failed start all reach releaseRecorder. Every public method is synchronized
 * on the instance, so these fields only change under one lock.
 */
package com.nhn.android.device.camera.recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.exception.CameraException;
import com.nhn.android.ncamera.common.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 카메라 미리보기와 MediaRecorder 녹화를 맡는다.<p>
 * The video goes to a 3GPP file at the camera's preview size.
 */
public class RecorderBase {
	private static final String TAG = RecorderBase.class.getSimpleName();
	private static final int VIDEO_FRAME_RATE = 15;

	/**
	 * Null until openCamera succeeds, and null again after releaseCamera; a failed openCamera
	 * leaves the previous value.
	 */
	private CameraController controller = null;
	private SurfaceHolder previewHolder = null;
	/**
	 * Non-null only between the unlock in startRecording and releaseRecorder, which relocks the
	 * camera when it finds one.
	 */
	private MediaRecorder mediaRecorder = null;

	/**
	 * Package-private: RecorderFactory creates the single instance.
	 */
	RecorderBase() {
	}

	/**
	 * Opens the camera by id through the shared controller.
	 */
	public synchronized CameraController openCamera(int cameraId) throws CameraException {
		CameraController cameraController = CameraManager.getInstance();
		if (!cameraController.openCamera(cameraId)) {
			throw new CameraException();
		}
		controller = cameraController;
		return controller;
	}

	/**
	 * Shows the preview on the holder, at the supported preview size closest to width x height.
	 */
	public synchronized boolean startPreview(SurfaceHolder holder, int width, int height) {
		if (controller == null || !controller.isOpened()) {
			return false;
		}
		try {
			// The preview is stopped first so the display and size change while no preview runs;
			// it is restarted below in every case.
			controller.stopPreview();
			controller.setPreviewDisplay(holder);
			// If the controller lists no sizes, findPreviewSize returns null and the current
			// preview size stays.
			Camera.Size size = findPreviewSize(controller.getSupportedPreviewSizes2(), width, height);
			if (size != null) {
				controller.setPreviewSize(size.width, size.height);
			}
			controller.startPreview();
		} catch (RuntimeException e) {
			// Any runtime failure from the controller returns false and keeps the previous
			// previewHolder.
			Logger.error(TAG, "startPreview err : " + e.toString());
			return false;
		}
		previewHolder = holder;
		return true;
	}

	/**
	 * Hands the camera to a new MediaRecorder and starts recording to outputPath.
	 */
	public synchronized boolean startRecording(String outputPath, RecorderConfig config) throws IOException {
		if (controller == null || !controller.isOpened()) {
			return false;
		}
		Camera camera = controller.getCamera();
		// The video size is the preview size currently set on the camera, such as the one
		// startPreview picked.
		Camera.Size size = camera.getParameters().getPreviewSize();

		// The camera must be unlocked before MediaRecorder.setCamera can use it; releaseRecorder
		// locks it again.
		camera.unlock();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);
		// MediaRecorder needs this order: sources first, then the output format, then size, rate
		// and encoders, and finally the output file and prepare.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setVideoSize(size.width, size.height);
		mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// Zero or a negative value skips the setter, so the recording has no size limit; the
		// duration check below works the same way.
		if (config.getMaxFileSize() > 0) {
			mediaRecorder.setMaxFileSize(config.getMaxFileSize());
		}
		if (config.getMaxDuration() > 0) {
			mediaRecorder.setMaxDuration(config.getMaxDuration());
		}
		mediaRecorder.setOrientationHint(config.getOrientationHint());
		mediaRecorder.setOnErrorListener(config.getOnErrorListener());
		mediaRecorder.setOnInfoListener(config.getOnInfoListener());
		mediaRecorder.setOutputFile(outputPath);
		// Without an earlier successful startPreview, the recorder gets no preview surface.
		if (previewHolder != null) {
			mediaRecorder.setPreviewDisplay(previewHolder.getSurface());
		}

		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			releaseRecorder();
			throw e;
		} catch (RuntimeException e) {
			releaseRecorder();
			throw e;
		}
		Logger.info(TAG, "recording : " + outputPath);
		return true;
	}

	/**
	 * Stops the recording and gives the camera back to the app.
	 */
	public synchronized void stopRecording() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// Stopping right after the start, before any data was written, fails.
				Logger.error(TAG, "stopRecording err : " + e.toString());
			}
		}
		// Runs even when stop threw, so on every path the recorder is freed and the camera
		// relocked.
		releaseRecorder();
	}

	/**
	 * Does nothing when no recorder exists, so repeated calls are harmless; reset returns the
	 * recorder to idle before release.
	 */
	public synchronized void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			// The camera is relocked only if the controller still holds one.
			if (controller != null && controller.getCamera() != null) {
				controller.getCamera().lock();
			}
		}
	}

	public synchronized void stopPreview() {
		if (controller != null) {
			controller.stopPreview();
		}
	}

	/**
	 * The recorder is released first so the camera is locked again before the controller closes
	 * it; clearing previewHolder keeps a later recording off the old surface.
	 */
	public synchronized void releaseCamera() {
		releaseRecorder();
		if (controller != null) {
			controller.close();
			controller = null;
		}
		previewHolder = null;
	}

	/**
	 * Picks the size whose pixel area is closest to width x height and ignores aspect ratio. For
	 * 640x480 (307200) among 320x240, 800x600 and 1280x720, the differences are 230400, 172800 and
	 * 614400, so 800x600 wins. The strict < keeps the first of equal candidates, an empty list
	 * gives null, and the long products avoid int overflow.
	 */
	private static Camera.Size findPreviewSize(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null) {
			return null;
		}
		Camera.Size best = null;
		long target = (long) width * height;
		for (Camera.Size size : sizes) {
			if (best == null || Math.abs((long) size.width * size.height - target)
					< Math.abs((long) best.width * best.height - target)) {
				best = size;
			}
		}
		return best;
	}
}
