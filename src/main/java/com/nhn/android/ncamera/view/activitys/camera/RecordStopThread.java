/*
 * Runs on its own thread so that waiting for the recording's file does not block the UI thread. It
 * reads the path through the first handler's activity and posts the finish message to the second
 * handler. The message is always sent, whether the path is null, the wait is interrupted or the
 * size keeps changing.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import java.io.File;

/**
 * Waits until the stopped recording's file is written out (its size stops changing, at most 2 s),
 * then tells the record handler to finish with message 5.
 */
final class RecordStopThread extends Thread {
	private static final long POLL_MILLIS = 100;
	private static final int MAX_POLLS = 20;

	/**
	 * Supplies the activity whose outputPath is watched.
	 */
	private final VideoRecordHandler handler;
	/**
	 * Receives message 5 when the wait ends.
	 */
	private final VideoRecordHandler target;

	RecordStopThread(VideoRecordHandler handler, VideoRecordHandler target) {
		this.handler = handler;
		this.target = target;
	}

	@Override
	public final void run() {
		String path = handler.activity.outputPath;
		if (path != null) {
			File file = new File(path);
			long last = -1;
			// With last starting at -1, the first check always passes, so there is at least one
			// 100 ms sleep: a missing file reads 0, sleeps, then 0 equals 0 and the loop ends,
			// while a growing file is polled up to 20 times.
			for (int i = 0; i < MAX_POLLS && file.length() != last; i++) {
				last = file.length();
				try {
					Thread.sleep(POLL_MILLIS);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		// Sent in every case, so the handler always gets to finish the recording.
		target.sendEmptyMessage(5);
	}
}
