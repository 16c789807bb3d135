/*
 * Callback for the moment the shutter button is first touched.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget;

/**
 * Told by the shutter button when a finger lands on it, before the click.
 */
public interface ShootTouchListener {
	void onShootButtonDown();
}
