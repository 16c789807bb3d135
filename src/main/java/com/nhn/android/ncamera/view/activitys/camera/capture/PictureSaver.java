/*
 * Runs on its own thread. It reads the owner's path and location and writes the JPEG bytes. Only
 * after the stream is closed does it add EXIF location and orientation to that file and report
 * success; any write or close error reports failure instead. The report is made from this thread,
 * not the main one.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.location.Location;

import com.nhn.android.device.camera.util.ExifWriter;
import com.nhn.android.ncamera.common.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the camera's JPEG data to the owner's file, adds the orientation and location EXIF and
 * reports the result (which ends the shot).
 */
final class PictureSaver extends Thread {
	private static final String TAG = PictureSaver.class.getSimpleName();

	private final BasicCapture owner;
	private final byte[] data;
	private final int rotation;

	PictureSaver(BasicCapture owner, byte[] data, int rotation) {
		this.owner = owner;
		this.data = data;
		this.rotation = rotation;
	}

	@Override
	public final void run() {
		final String path = owner.filePath;
		final Location location = owner.deviceCamera != null ? owner.deviceCamera.getLocation() : null;
		// Taken before the write, so the reported time is when saving began.
		final long takenTime = System.currentTimeMillis();

		boolean saved = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
			saved = true;
		} catch (IOException e) {
			Logger.error(TAG, "save failed : " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close may leave the file incomplete, so it counts as a failed save.
					saved = false;
				}
			}
		}

		if (saved) {
			ExifWriter.setLocationInfo(path, location, false);
			ExifWriter.setOrientationInfo(path, rotation);
			owner.notifyResult(1, path, "image/jpeg", rotation, location, takenTime);
		} else {
			// Failure carries no mime type, rotation -1 and time 0, the same as BasicCapture
			// reports for a null picture.
			owner.notifyResult(3, path, null, -1, null, 0);
		}
	}
}
