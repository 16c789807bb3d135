/*
 * Called from ImageLoadTask.onPostExecute on the UI thread, after any bitmap has been set on the
 * view.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.graphics.Bitmap;

/**
 * Told when an AsyncLoadImageView has finished a load; bitmap is null when it failed.
 */
public interface AsyncLoadListener {
	void onLoaded(AsyncLoadImageView view, Bitmap bitmap);
}
