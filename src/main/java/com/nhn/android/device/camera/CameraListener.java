/*
 * Callback interface with one event method that takes no arguments.
 */
package com.nhn.android.device.camera;

public interface CameraListener {
	public void onEvent();
}
