/*
 * Handles one request per run. The queue is shared with the UI thread, so only the removal happens
 * under its lock; the cache lookup and the slow decode run unlocked.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.graphics.Bitmap;

import com.nhn.android.ncamera.common.cache.BitmapCache;
import com.nhn.android.ncamera.common.util.BitmapUtils;

/**
 * Loads a local image file for AsyncLoadImageView: the cached bitmap of the request's kind when there
 * is one, else the file decoded to fit the view's maximum size, then kept in the cache if the request
 * allows. Requests that need sign-in are not loaded here.
 */
final class DefaultAsyncImageTask implements AsyncImageTask {
	private final AsyncLoadImageView view;
	private AsyncLoadRequest request;
	private Bitmap bitmap;
	/**
	 * Volatile because cancel is called from a different thread than run.
	 */
	private volatile boolean cancelled;

	DefaultAsyncImageTask(AsyncLoadImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		AsyncLoadRequest req;
		synchronized (view.pendingRequests) {
			if (view.pendingRequests.isEmpty()) {
				return;
			}
			req = view.pendingRequests.remove(0);
		}
		// Recorded before the early returns, so a skipped request still reaches getRequest, with a
		// null bitmap.
		request = req;
		if (cancelled || req.auth || req.imageUrl == null) {
			return;
		}
		bitmap = BitmapCache.getCachedBitmap(req.imageUrl, req.imageType);
		if (bitmap == null) {
			bitmap = BitmapUtils.readScaledImage(req.imageUrl, view.maxWidth, view.maxHeight, Bitmap.Config.ARGB_8888);
			// Both the request and the view must allow caching.
			if (bitmap != null && req.cacheable && view.cacheable) {
				BitmapCache.getInstance().put(bitmap, req.imageUrl, req.imageType);
			}
		}
	}

	@Override
	public AsyncLoadRequest getRequest() {
		return request;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}
}
