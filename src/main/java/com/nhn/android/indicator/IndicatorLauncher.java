/*
 * Starts one indicator check in the background unless a check is already running, using
 * IndicatorLock as a single-run guard.
 */
package com.nhn.android.indicator;

import android.content.Context;
import android.util.Log;

public final class IndicatorLauncher {
	/**
	 * Returns 1 when a task was started and 0 when a check was already in progress or starting
	 * failed; the task releases the lock when it finishes.
	 */
	public static int start(Context context, String code, ServerType type) {
		try {
			if(IndicatorLock.tryLock()) {
				new IndicatorTask(context, code, type).execute(new String[0]);
				return 1;
			}
		} catch (Exception e) {
			Log.e("PWEIndicator", e.toString());
		}
		return 0;
	}

}
