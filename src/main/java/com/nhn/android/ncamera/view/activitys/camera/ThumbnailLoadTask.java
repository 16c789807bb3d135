/*
 * Loads the thumbnail for the camera screen's gallery button off the main thread. loadBitmap finds
 * the newest media when no path was given, reads an EXIF thumbnail for images or a MediaStore
 * thumbnail for videos, and scales it to cover the thumbnail view. onPostExecute hands the result
 * to the view through a weak reference, so a view that is already gone is skipped.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import android.database.sqlite.SQLiteDiskIOException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nhn.android.ncamera.common.log.file.FileLog;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.view.activitys.camera.capture.MediaHelper;

import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask<Object, Void, Object> {
	private String filePath;
	private String mimeType;
	private final CameraBaseActivity activity;
	private final WeakReference<ImageView> imageRef;

	public ThumbnailLoadTask(CameraBaseActivity act, String path, String mime) {
		this.activity = act;
		imageRef = new WeakReference<ImageView>(activity.thumbnailView);
		this.filePath = path;
		this.mimeType = mime;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap();
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap galleryBitmap = (Bitmap) result;
		// A cancelled task recycles its bitmap and sets null, which clears the view's image.
		if ( isCancelled() ) {
			if ( galleryBitmap != null) {
				galleryBitmap.recycle();
			}
			galleryBitmap = null;
		}
		ImageView imageView = imageRef.get();
		if (imageView != null) {
			imageView.setImageBitmap(galleryBitmap);
		}
	}

	private Bitmap loadBitmap() {
		Bitmap r = null;
		try {
			// With no path, the newest media supplies both values: path at index 0, MIME type at
			// index 1.
			if (null == filePath) { 
				String[] fullPath = MediaHelper.getLatestMedia(activity);
				if (null == fullPath) {
					filePath = null;
					mimeType = null;
				} else {
					filePath = fullPath[0];
					mimeType = fullPath[1];
				}
			} 
		} catch (SQLiteDiskIOException e) {
			// A disk I/O error while querying media is logged with the activity state, and the
			// task returns null.
			FileLog.error(CameraBaseActivity.TAG, (String.format("activity is finished : %b\r\n" + "mCurrentShootMode = %d\r\n" + "err = %s",	activity.isFinishing(), activity.currentShootMode, e.toString())));
			return r;
		}
        if (filePath != null) {
            // Any MIME type containing "image" reads EXIF; everything else is treated as video,
            // MICRO_KIND first and MINI_KIND as fallback.
            if (mimeType.contains("image")) {
                r = BitmapUtils.readExifThumbnail(filePath);
            } else {
                r = BitmapUtils.getVideoThumbnail(activity.getContentResolver(), filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                if ( r == null) {
                    r = BitmapUtils.getVideoThumbnail(activity.getContentResolver(), filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                }
            }
        }

		if (r != null) {
			float scaleX = (float) activity.thumbnailView.getMeasuredWidth() / (float) r.getWidth();
			float scaleY = (float) activity.thumbnailView.getMeasuredHeight() / (float) r.getHeight();
			// The larger ratio is kept so the bitmap covers the view. Example: a 100x100 view and
			// a 200x400 bitmap give ratios 0.5 and 0.25, so 0.5 is used and the result is 100x200.
			scaleX = (scaleX > scaleY) ? scaleX : scaleY;

			float scaledWidth = scaleX * (float) r.getWidth();
			float scaledHeight = scaleX * (float) r.getHeight();

			// keep the original when the scale is zero or the scaled size is under one pixel
			if (!(scaleX == 0.0 || scaledWidth < 1 || scaledHeight < 1)) {
				Bitmap b = null;
				b = Bitmap.createScaledBitmap(r, (int) scaledWidth, (int) scaledHeight,
				        true);
				// createScaledBitmap can return the same object when the size is unchanged, so the
				// source is recycled only when a new bitmap was made.
				if (b != r) {
					r.recycle();
				}
				r = b;
			}
		}
		return r;
	}
}
