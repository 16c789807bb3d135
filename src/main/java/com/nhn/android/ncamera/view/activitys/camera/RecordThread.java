/*
 * Starts the recorder on a worker thread and reports the result to the activity's UI handler.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import com.nhn.android.ncamera.common.log.Logger;

/**
 * Starts the recorder to the activity's output path off the UI thread, then tells the record
 * handler: 1 started, 3 failed.
 */
final class RecordThread extends Thread {
	private final VideoActivity activity;

	RecordThread(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		boolean started = false;
		try {
			// A RuntimeException from the recorder counts as a failure, just like a false result.
			started = activity.videoView.startRecording(activity.outputPath);
		} catch (RuntimeException e) {
			Logger.error(VideoActivity.TAG, "startRecording : " + e);
		}
		// Exactly one message is sent per run, 1 or 3.
		activity.uiHandler.sendEmptyMessage(started ? 1 : 3);
	}
}
