/*
 * Splits one background image load so that a worker thread calls run and the UI thread then reads
 * getRequest and getBitmap; cancel asks the task to skip its work.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.graphics.Bitmap;

/**
 * The work of one background load for an AsyncLoadImageView: run() takes the view's pending
 * requests off its queue and makes the bitmap, which getBitmap() then hands to the view.
 */
public interface AsyncImageTask {
	/** Runs on a background thread. */
	void run();

	/** The request the bitmap was made for. */
	AsyncLoadRequest getRequest();

	Bitmap getBitmap();

	void cancel();
}
