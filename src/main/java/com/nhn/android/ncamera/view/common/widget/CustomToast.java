/*
 * Wraps Toast.makeText and moves the toast to the screen centre; the caller still has to call
 * show.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast shown in the middle of the screen, for messages about the camera screen itself.
 */
public final class CustomToast {
	/**
	 * Static use only, with no instances.
	 */
	private CustomToast() {
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
