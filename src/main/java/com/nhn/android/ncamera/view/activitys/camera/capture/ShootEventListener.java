/*
 * Countdown callbacks that ShootRegistry sends on start, each tick and timeout.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

public interface ShootEventListener {
	void onStart();

	void onTick(long interval, long startTime, long elapsed);

	void onTimeout();
}
