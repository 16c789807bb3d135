/*
 * Callbacks for capture outcomes: saved images with index, type, location and time, raw bytes,
 * size choice, shot progress and save start.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.location.Location;

public interface CaptureResultListener {
	public void onImageSaved(int index, String filename, String mimeType, int type, Location location, long time);

	public void onRawImage(String filename, byte[] data);

	public void onSizeSelected(int type, int size);

	public void onShotCountChanged(int total, int index);

	public void onSaveStarted(String filename, Object extra);
}
