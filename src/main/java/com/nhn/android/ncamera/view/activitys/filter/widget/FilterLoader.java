/*
 * Background task that works through the owning view's pending FilterRequest list and produces one
 * filtered bitmap. It first reads the bitmap cache under the sized file name; on a miss it applies
 * the filter to the source bitmap for the request's type and stores the result in the cache. The
 * view reads the outcome through getRequest and getBitmap.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import android.graphics.Bitmap;

import com.nhn.android.ncamera.common.cache.BitmapCache;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.view.activitys.filter.effect.FilterEffectManager;
import com.nhn.android.ncamera.view.common.widget.AsyncImageTask;
import com.nhn.android.ncamera.view.common.widget.AsyncLoadRequest;

final class FilterLoader implements AsyncImageTask {
	final FilterImageView owner;

	/**
	 * The last request processed and its bitmap. The bitmap is recycled when the next distinct
	 * request starts.
	 */
	private FilterRequest request;
	private Bitmap bitmap;

	FilterLoader(FilterImageView owner) {
		this.owner = owner;
		this.request = null;
		this.bitmap = null;
	}

	@Override
	public final void run() {
		// Each pass removes the head of the list. Only the last remaining request is rendered, and
		// only if its filter differs from the last one processed; requests queued before it are
		// dropped unrendered.
		while (this.owner.pendingRequests.size() > 0) {
			FilterRequest req = (FilterRequest) this.owner.pendingRequests
					.get(0);

			if (this.owner.pendingRequests.size() == 1
					&& !req.equals(this.request)) {
				// The old bitmap is recycled before it is replaced, so the task holds at most one
				// filtered bitmap.
				if (this.bitmap != null) {
					this.bitmap.recycle();
					this.bitmap = null;
				}
				this.request = req;
				String szMergeFile = FilterEffectManager
						.buildFilePath(this.request.file,
								this.request.type,
								this.request.filterType);

				try {
					BitmapCache cache = BitmapCache
							.getInstance();
					this.owner.getContext();
					this.bitmap = cache.get(
									FilterEffectManager.buildSizedFileName(
											this.request.file,
											this.request.filterType), this.request.type);

					if (this.bitmap == null) {
						this.owner.getContext();
						Bitmap bitmap_origin = FilterEffectManager
								.getBitmapByType(this.request.type);
						this.bitmap = FilterEffectManager.applyFilter(
								this.owner.getContext(), bitmap_origin,
								this.request.filterType);

						// A null result is logged as out of memory and ends the run at once,
						// before the head is removed.
						if (this.bitmap == null) {
							Logger.error(FilterImageView.TAG,
											"getFilterBitmap OutOfMemoryError");
							return;
						}
						BitmapCache storeCache = BitmapCache
								.getInstance();
						Bitmap mapCache = this.bitmap;
						storeCache.put(mapCache,
								FilterEffectManager.buildSizedFileName(
										this.request.file,
										this.request.filterType), this.request.type);
					}
				} catch (OutOfMemoryError e) {
					// On OutOfMemoryError, the file path built for this request is deleted and a
					// GC is requested, and the loop moves on.
					Logger.error(FilterImageView.TAG,
							"--------> OutOfMemoryError");
					FileUtils.deleteFile(szMergeFile);
					System.gc();
				} catch (Exception e) {
					Logger.error(FilterImageView.TAG,
							("err : " + e.toString()));
					FileUtils.deleteFile(szMergeFile);
				}
			}
			// The shared list is locked while its head is removed.
			synchronized (this.owner.pendingRequests) {
				this.owner.pendingRequests.remove(0);
			}
		}
	}

	@Override
	public final AsyncLoadRequest getRequest() {
		return this.request;
	}

	@Override
	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	@Override
	public final void cancel() {
	}
}
