/*
 * Surface callbacks drive the camera: surfaceCreated sets surfaceReady and starts the camera with
 * the stored id and mode, and surfaceDestroyed clears the flag and releases everything. Recording
 * goes through the same session. startRecording turns the mode into a file size limit. The view
 * times the recording itself with the wall clock in recordingStartTime and recordingDuration.
 */
package com.nhn.android.device.camera.view;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.CameraSession;
import com.nhn.android.device.camera.recorder.RecorderConfig;
import com.nhn.android.ncamera.common.log.Logger;

/**
 * 비디오 촬영 미리보기 뷰.<p>
 * The camera goes through CameraSession, which records to a file. It opens once the surface
 * exists; an openCamera before that only chooses the camera and the mode.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	static final String logTag = VideoView.class.getSimpleName();

	/** 일반 모드: 크기 제한 없음 */
	public static final int MODE_GENERAL = 0;
	/** 큰 크기 제한 모드 */
	public static final int MODE_LARGE = 1;
	/** 작은 크기 제한 모드 */
	public static final int MODE_SMALL = 2;
	/**
	 * Byte limit for MODE_LARGE; both limits go to RecorderConfig, where 0 means unlimited.
	 */
	private static final long LARGE_MAX_FILE_SIZE = 100857600;
	/**
	 * 10,000,000 bytes, the limit for MODE_SMALL.
	 */
	private static final long SMALL_MAX_FILE_SIZE = 10 * 1000000;

	private final CameraSession session = CameraSession.getInstance();
	private final CameraController cameraController = CameraManager.getInstance();
	private CameraViewListener listener = null;
	private MediaRecorder.OnErrorListener errorListener = null;
	private MediaRecorder.OnInfoListener infoListener = null;
	/**
	 * True only between surfaceCreated and surfaceDestroyed.
	 */
	private boolean surfaceReady = false;
	private int cameraId = 0;
	private int mode = MODE_GENERAL;
	/**
	 * Wall-clock start in ms, set only after the session has started.
	 */
	private long recordingStartTime = 0;
	/**
	 * Length of the last finished recording in ms; reset to 0 whenever a new recording is tried.
	 */
	private long recordingDuration = 0;

	public VideoView(Context context) {
		super(context);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Camera preview needs push buffers on older platform versions; newer ones ignore this
		// call.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public final void setListener(CameraViewListener listener) {
		this.listener = listener;
	}

	public final void setRecordingListeners(MediaRecorder.OnErrorListener errorListener,
			MediaRecorder.OnInfoListener infoListener) {
		this.errorListener = errorListener;
		this.infoListener = infoListener;
	}

	public final CameraController getController() {
		return cameraController;
	}

	/**
	 * Keeps the mode chosen by the last two-argument call.
	 */
	public final void openCamera(int cameraId) {
		openCamera(cameraId, mode);
	}

	/**
	 * @param mode MODE_GENERAL, MODE_LARGE or MODE_SMALL: the size limit of the next recording
	 */
	public final void openCamera(int cameraId, int mode) {
		this.cameraId = cameraId;
		this.mode = mode;
		if (surfaceReady) {
			startCamera();
		}
	}

	private void startCamera() {
		// A running recording keeps the camera, so open requests and surface callbacks during it
		// do nothing here.
		if (session.isRecording()) {
			return;
		}
		CameraController controller = session.openCamera(cameraId);
		// The session may hand back a controller that is open on a different camera; that also
		// counts as a failure, and nothing is configured.
		if (controller == null || !controller.isOpened() || controller.getCurrentCameraId() != cameraId) {
			Logger.error(logTag, "open camera failed : " + cameraId);
			return;
		}
		// Landscape keeps the preview at 0 degrees; portrait and any other orientation rotate it
		// by 90.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			controller.setDisplayOrientation(0);
		} else {
			controller.setDisplayOrientation(90);
		}
		// The preview runs before the listener hears of the camera: a flash mode it sets is only
		// taken while previewing.
		session.setPreviewSurface(getHolder(), getWidth(), getHeight());
		if (listener != null) {
			listener.onCameraSet(controller);
		}
	}

	/**
	 * Starts recording to outputPath with the size limit of the current mode. The listener hears
	 * onPrepareFailed when the recorder can't start.
	 */
	public final boolean startRecording(String outputPath) {
		// The mode maps to a size limit: MODE_SMALL gives 10,000,000 bytes, MODE_LARGE gives its
		// constant, and MODE_GENERAL or any unknown value gives 0, meaning no limit.
		long maxFileSize = 0;
		if (mode == MODE_LARGE) {
			maxFileSize = LARGE_MAX_FILE_SIZE;
		} else if (mode == MODE_SMALL) {
			maxFileSize = SMALL_MAX_FILE_SIZE;
		}
		// Duration 0 means no time limit; the controller's current rotation becomes the file's
		// orientation hint.
		RecorderConfig config = new RecorderConfig(maxFileSize, 0, cameraController.getRotation(),
				errorListener, infoListener);
		// Cleared before starting so a failed start leaves getRecordingDuration at 0, not at the
		// previous length.
		recordingDuration = 0;
		if (!session.startRecording(outputPath, config)) {
			if (listener != null) {
				listener.onPrepareFailed();
			}
			return false;
		}
		recordingStartTime = System.currentTimeMillis();
		return true;
	}

	public final void stopRecording() {
		// Does nothing when not recording, which keeps the length of the last recording.
		if (session.isRecording()) {
			session.stopRecording();
			recordingDuration = System.currentTimeMillis() - recordingStartTime;
		}
	}

	/**
	 * The length of the last recording in ms, or of the running one so far.
	 */
	public final long getRecordingDuration() {
		// While recording, the length is live: a recording started at 1000 ms and queried at 4500
		// ms returns 3500.
		if (session.isRecording()) {
			return System.currentTimeMillis() - recordingStartTime;
		}
		return recordingDuration;
	}

	public final void releaseCamera() {
		// Saves the length when the camera goes away mid-recording, for example on
		// surfaceDestroyed.
		if (session.isRecording()) {
			recordingDuration = System.currentTimeMillis() - recordingStartTime;
		}
		session.releaseCamera();
		session.closeCamera();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startCamera();
	}

	/**
	 * Size changes are ignored; the preview size is chosen once, from getWidth and getHeight in
	 * startCamera.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// A later surfaceCreated reopens the camera with the stored id and mode.
		surfaceReady = false;
		releaseCamera();
	}
}
