/*
 * A process-wide session that forwards camera opening, preview and video recording to the
 * RecorderBase supplied by RecorderFactory. It remembers the CameraController returned by the
 * recorder and a recording flag. The usual order is openCamera, setPreviewSurface, startRecording,
 * stopRecording, then releaseCamera and closeCamera. Flash queries go through the remembered
 * controller and return null until a camera has been opened.
 */
package com.nhn.android.device.camera;

import android.view.SurfaceHolder;

import com.nhn.android.device.camera.exception.CameraException;
import com.nhn.android.device.camera.recorder.RecorderBase;
import com.nhn.android.device.camera.recorder.RecorderConfig;
import com.nhn.android.device.camera.recorder.RecorderFactory;
import com.nhn.android.ncamera.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CameraSession {
	private static final String TAG = CameraSession.class.getSimpleName();

	/**
	 * Static, but assigned only in the constructor, which runs once when getInstance first creates
	 * the session.
	 */
	private static RecorderBase recorder = null;
	private static CameraSession instance = null;
	private CameraController camera = null;

	private boolean recording = false;

	private CameraSession() {
		recorder = RecorderFactory.getInstance();
	}

	public static CameraSession getInstance() {
		if (instance == null) {
			instance = new CameraSession();
		}
		return instance;
	}

	public final synchronized CameraController openCamera(int cameraId) {
		try {
			// On CameraException the field keeps its previous value, null the first time, so the
			// caller gets the last opened controller or null.
			camera = recorder.openCamera(cameraId);
			Logger.info(TAG, "open camera id = " + cameraId);
		} catch (CameraException e) {
			Logger.error(TAG, "open err : " + e.toString());
			e.printStackTrace();
		}

		return camera;
	}

    public final synchronized boolean setPreviewSurface(SurfaceHolder surface, int width, int height) {
        return recorder.startPreview(surface, width, height);
    }

	/*
	 * 녹화 시작
	 */
	public final synchronized boolean startRecording(String output, RecorderConfig config) {
		boolean started = false;
		// While already recording, the call returns false and the recorder is not touched.
		if (!recording) {
			try {
				// A thrown exception counts the same as a false return, so the flag is never left
				// true after a failed start.
				recording = recorder.startRecording(output, config);
			} catch (Exception e) {
				Logger.error(TAG, "startMediaRecorde exceptions : " + e.toString());
				recording = false;
			}
			started = recording;
		}
		
		return started;
	}

	public final boolean isRecording() {
		return recording;
	}

	public final synchronized void stopRecording() {
		recorder.stopRecording();
		recording = false;
	}

	public final synchronized void releaseCamera() {
		// Recording is stopped before the recorder is released, so the flag is false afterwards.
		if (recording) {
			stopRecording();
		}
		recorder.releaseRecorder();
	}

	public final synchronized void lockCamera() {
		recorder.stopPreview();
	}

	public final synchronized void closeCamera() {
		// The recorder's camera is released only when openCamera has produced a controller, so a
		// second call does nothing.
		if (camera != null) {
			Logger.info(TAG, "close");
			recorder.releaseCamera();
			camera = null;
		}
	}
	
	/*
	 * 지원되는 Flash mode 중 torch 와 off 만 골라서 보내줌.
	 */
	public final List<String> getFlashModes() {
		// Returns null when no camera is open, and an empty list when one is open but lists no
		// flash modes.
		if (camera == null) {
			return null;
		}

		final List<String> flashModes = new ArrayList<String>();
		final List<String> list = camera.getSupportedFlashModes();

		if (list != null) {
			for (String str : list) {
				// Exact matches only, in the platform's order. For example, [off, auto, on, torch]
				// becomes [off, torch].
				if ("torch".compareTo(str) == 0) {
					flashModes.add(str);				
				} else if ("off".compareTo(str) == 0) {
					flashModes.add(str);
				}
			}
		}

		return flashModes;
	}
}
