/*
 * Creates a capture object for an integer type code, bound to the given context; codes 0, 1, 10,
 * 20 and 30 map to fixed classes.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;

public final class CaptureFactory extends PlaceholderCapture {
	public static BaseCapture create(Context context, int type) {
		BaseCapture instance = null;

		switch (type) {
		case 0:
			instance = new BasicCapture(context);
			break;
		case 1:
			instance = new FrontCameraCapture(context);
			break;
		case 10:
			instance = new TwoShotCapture(context);
			break;
		case 20:
			instance = new FourShotCapture(context);
			break;
		case 30:
			instance = new FramedFourShotCapture(context);
			break;
		default:
			 break;
		}

		// Any code not matched above lands here: 100 gives a grid capture and all others a
		// live-filter capture, so create never returns null.
		if (instance == null) {
			switch (type) {
			case 100:
				instance = new GridCapture(context);
				break;
			default:
				instance = new LiveFilterCapture(context);
				break;
			}
		}

		return instance;
	}
}
