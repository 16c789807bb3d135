/*
 * Creates one RecorderBase on the first call; synchronization keeps two threads from creating two.
 */
package com.nhn.android.device.camera.recorder;

/**
 * Gives the process-wide recorder.
 */
public class RecorderFactory {
	private static RecorderBase instance = null;

	private RecorderFactory() {
	}

	public static synchronized RecorderBase getInstance() {
		if (instance == null) {
			instance = new RecorderBase();
		}
		return instance;
	}
}
