/*
 * An immutable set of limits, orientation and listeners that RecorderBase.startRecording applies
 * to one MediaRecorder; every field is fixed in the constructor.
 */
package com.nhn.android.device.camera.recorder;

import android.media.MediaRecorder;

/**
 * 녹화 설정.<p>
 * A size or duration of 0 means no limit.
 */
public class RecorderConfig {
	/**
	 * Bytes; RecorderBase passes it on only when it is above zero.
	 */
	private final long maxFileSize;
	/**
	 * Milliseconds; RecorderBase passes it on only when it is above zero.
	 */
	private final int maxDuration;
	/**
	 * Degrees, given to setOrientationHint unchanged; VideoView fills it from the controller's
	 * rotation.
	 */
	private final int orientationHint;
	/**
	 * May be null; both listeners go to the recorder unchanged.
	 */
	private final MediaRecorder.OnErrorListener onErrorListener;
	private final MediaRecorder.OnInfoListener onInfoListener;

	public RecorderConfig(long maxFileSize, int maxDuration, int orientationHint,
			MediaRecorder.OnErrorListener onErrorListener, MediaRecorder.OnInfoListener onInfoListener) {
		this.maxFileSize = maxFileSize;
		this.maxDuration = maxDuration;
		this.orientationHint = orientationHint;
		this.onErrorListener = onErrorListener;
		this.onInfoListener = onInfoListener;
	}

	public final long getMaxFileSize() {
		return maxFileSize;
	}

	public final int getMaxDuration() {
		return maxDuration;
	}

	public final int getOrientationHint() {
		return orientationHint;
	}

	public final MediaRecorder.OnErrorListener getOnErrorListener() {
		return onErrorListener;
	}

	public final MediaRecorder.OnInfoListener getOnInfoListener() {
		return onInfoListener;
	}
}
