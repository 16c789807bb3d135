/*
 * Runs on its own thread and clears the shared BitmapCache singleton, but only when FileUtils
 * reports storage as mounted; otherwise run() does nothing.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import com.nhn.android.ncamera.common.cache.BitmapCache;
import com.nhn.android.ncamera.common.util.FileUtils;

final class CacheCleanupThread extends Thread {
	private final CameraActivity activity;
	
	private CacheCleanupThread(CameraActivity act) {
		this.activity = act;
	}

	CacheCleanupThread(CameraActivity act, byte flags) {
		this(act);
	}
	
	@Override
	public final void run() {
		if (FileUtils.isStorageMounted()) {
			BitmapCache bitmapCache = BitmapCache.getInstance();
			bitmapCache.clear();
		}
	}
}
