/*
 * Bridges AsyncImageTask to AsyncTask. run and the bitmap read happen in doInBackground, and every
 * view field is updated in onPostExecute on the UI thread.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

/**
 * Runs an AsyncImageTask off the UI thread and shows its bitmap in the view when it is done.
 */
final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	private final AsyncLoadImageView view;
	private final AsyncImageTask task;

	ImageLoadTask(AsyncLoadImageView view, AsyncImageTask task) {
		this.view = view;
		this.task = task;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		task.run();
		return task.getBitmap();
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A bitmap recycled in the meantime is not shown, and the view keeps its previous image.
		if (bitmap != null && !bitmap.isRecycled()) {
			view.setImageBitmap(bitmap);
		}
		// Recorded even when the load produced no bitmap, so the view always knows which request
		// ran last.
		view.currentRequest = task.getRequest();
		view.loading = false;
		if (view.progressBar != null) {
			view.progressBar.setVisibility(View.GONE);
		}
		if (view.callback != null) {
			view.callback.onLoaded(view, bitmap);
		}
		// A request that came in while this one ran starts the next load; one the task left
		// behind (a failed one) is not retried.
		synchronized (view.pendingRequests) {
			if (!view.pendingRequests.isEmpty() && !view.pendingRequests.get(0).equals(task.getRequest())) {
				view.startLoading();
			}
		}
	}
}
