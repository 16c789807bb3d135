/*
 * Fixed 640 by 480 sizes, held in public static fields that other code reads, and can replace,
 * directly.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.graphics.Rect;

/**
 * Picture sizes of the modes that do not use the size chosen in the settings.
 */
public final class PictureSizes {
	/** Front camera shots (VGA). */
	public static Rect frontPictureSize = new Rect(0, 0, 640, 480);
	/** Circle camera shots. */
	public static Rect circlePictureSize = new Rect(0, 0, 640, 480);

	private PictureSizes() {
	}
}
