/*
 * Loads thumbnails for album grid items off the UI thread, caches them by file path in the
 * adapter, and fades each one into its visible cell. doInBackground hands the items to
 * loadThumbnails. For each item, loadThumbnails either reuses a cached bitmap or builds one: a
 * downsampled, square-cropped, rotated thumbnail for images, or a micro thumbnail for videos. It
 * then stores the bitmap in adapter.cache and publishes the item. onProgressUpdate runs on the UI
 * thread and searches the visible rows for the cell showing that item. Shared adapter state is
 * read under adapter.lock; when the task finishes or is cancelled, it leaves taskCache and may
 * start a queued load.
 */
package com.nhn.android.ncamera.view.activitys.album.grid;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;
import com.nhn.android.ncamera.view.activitys.album.data.AlbumEntry;

import java.util.ArrayList;

final class ThumbnailTask extends AsyncTask<MediaItem, Object, Boolean> {
    /**
     * Last bitmap stored by the worker; onProgressUpdate overwrites it with the cached bitmap for
     * the published item before drawing.
     */
    Bitmap bitmap;
    final AlbumGridAdapter adapter;
    MediaItem currentItem = null;
    /**
     * Read and reset under adapter.lock at the start of each item; when true, loading stops and
     * the task returns false.
     */
    boolean cancelled = false;
    /**
     * List row this task was started for; it is the key in adapter.taskCache and the only row
     * whose cell onProgressUpdate will change.
     */
    int position;

    @Override
    protected final Boolean doInBackground(MediaItem... params) {
        return loadThumbnails(params);
    }

    public ThumbnailTask(final AlbumGridAdapter adapter, final ListView listView, final int position) {
        this.adapter = adapter;
        // Each new task overwrites the adapter's shared listView reference, which onProgressUpdate
        // searches.
        this.adapter.listView = listView;
        this.position = position;
    }

    private Boolean loadThumbnails(final MediaItem... params) {
        // A null or empty argument yields false without touching the cache.
        if ((params == null) || (params.length <= 0)) {
            return false;
        }
        for (final MediaItem mediaItem : params) {
            synchronized (this.adapter.lock) {
                if (this.cancelled) {
                    this.cancelled = false;
                    return false;
                }
            }
            if (mediaItem == null) {
                continue;
            }
            this.currentItem = mediaItem;
            final Bitmap cachedBitmap = this.adapter.cache.get(mediaItem.getPath());
            // A cached bitmap is reused only while it is unrecycled and has a nonzero size;
            // otherwise the item is decoded again and the cache entry replaced.
            if (cachedBitmap != null && !cachedBitmap.isRecycled() && cachedBitmap.getHeight() > 0 && cachedBitmap.getWidth() > 0) {
                publishProgress(new Object[]{Boolean.valueOf(true), mediaItem});
                continue;
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Starts as bounds-only; each path below clears this before decoding pixels.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            // Default mini thumbnail size, used when the media database returns no row; a failed
            // query keeps whatever size was known.
            long mWidth = 512;

            Bitmap originBitmap = null;

            if ("image".equals(mediaItem.getMediaType())) {
                long mHeight = 384;
                Cursor cursor = null;
                try {
                    cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                            adapter.context.getContentResolver(), mediaItem.getId(), MediaStore.Images.Thumbnails.MINI_KIND, new String[] { "width", "height" });
                    if (cursor.moveToFirst()) {
                        mWidth = cursor.getLong(0);
                        mHeight = cursor.getLong(1);
                    } else {
                        mWidth = 512;
                        mHeight = 384;
                    }
                } catch (Exception e) {
                    // keep the size known so far
                } finally {
                    if (cursor != null)
                    try {
                        cursor.close();
                    } catch (Exception e1) {
                    }
                }
                // 图片宽高比较大的大于宽度的一端值，倍数缩放
                try {
                    // The larger side picks the sample size: a 512x384 thumbnail with
                    // itemBaseWidth 100 gives 5, so the decode is about 102x76.
                    int sampleSize = (int)Math.max(mWidth / adapter.itemBaseWidth, mHeight / adapter.itemBaseWidth);
                    // A source smaller than itemBaseWidth gives 0, which is raised to 1, meaning
                    // no downsampling.
                    sampleSize = sampleSize <= 0 ? 1 : sampleSize;
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    // 加载微缩图
                    originBitmap = MediaStore.Images.Thumbnails.getThumbnail(adapter.context.getContentResolver(), mediaItem.getId(), MediaStore.Images.Thumbnails.MINI_KIND, options);
                    // 没有微缩图则通过srouce生成
                    if (originBitmap == null) {
                        // get only dimension
                        options.inJustDecodeBounds = true;
                        options.inSampleSize = 1;
                        // Without a stored mini thumbnail, a bounds-only pass reads the file's
                        // real size so that the full decode below is downsampled the same way.
                        BitmapFactory.decodeFile(mediaItem.getPath(), options);
                        if (options.outWidth <= 0 || options.outHeight <= 0) {
                            // Files whose size cannot be read are skipped without publishing.
                            continue;
                        }
                        sampleSize = (int)Math.max(options.outWidth / adapter.itemBaseWidth, options.outHeight / adapter.itemBaseWidth);

                        if( sampleSize <= 0 ) sampleSize = 1;

                        // decode bitmap
                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;
                        originBitmap = BitmapFactory.decodeFile(mediaItem.getPath(), options);
                    }
                    if( originBitmap == null ){
                        continue;
                    }

                    // center crop
                    Bitmap centerCropBitmap = ThumbnailUtils.extractThumbnail(originBitmap, (int) adapter.itemBaseWidth, (int) adapter.itemBaseWidth);
                    // extractThumbnail can return its input; the source is recycled only when a
                    // new bitmap came back, and originBitmap then tracks the crop that gets
                    // cached.
                    if (centerCropBitmap != originBitmap) {
                        originBitmap.recycle();
                        originBitmap = centerCropBitmap;
                    }

                    Logger.debug(AlbumGridAdapter.TAG, String.valueOf(this.position) +" size width : " + centerCropBitmap.getWidth());

                    // rotate by the orientation stored in the media database
                    Bitmap rotateBitmap = BitmapUtils.rotateBitmap(centerCropBitmap, getOrientation(mediaItem));

                    // A null or identical result keeps the crop; a new rotated bitmap replaces it
                    // and the crop is recycled.
                    if (rotateBitmap != null && centerCropBitmap != rotateBitmap) {
                        centerCropBitmap.recycle();
                        originBitmap = rotateBitmap;
                    }

                } catch (Exception ex) {
                    Logger.debug(AlbumGridAdapter.TAG, String.valueOf(this.position)+" is Interrupted Image Exception");
                    // Any failure in the image path, including the orientation query, cancels the
                    // thumbnail request for this id and skips the item.
                    MediaStore.Images.Thumbnails.cancelThumbnailRequest(adapter.context.getContentResolver(),mediaItem.getId());
                    continue;
                }
            } else {
                // is video
                try {
                    // Videos use the micro thumbnail with full decoding, and get no crop or
                    // rotation.
                    options.inJustDecodeBounds = false;
                    // Videos use the micro thumbnail, fully decoded, with no crop or rotation.
                    originBitmap = MediaStore.Video.Thumbnails.getThumbnail(adapter.context.getContentResolver(), mediaItem.getId(), MediaStore.Video.Thumbnails.MICRO_KIND, options);
                } catch (Exception ex) {
                    Logger.debug(AlbumGridAdapter.TAG, String.valueOf(this.position)+" is Interrupted video Exception");
                    MediaStore.Video.Thumbnails.cancelThumbnailRequest(adapter.context.getContentResolver(),mediaItem.getId());
                    continue;
                }
            }

            // Only a usable bitmap is cached and published; items that produced nothing are
            // skipped, and the task still returns true.
            if (originBitmap != null && !originBitmap.isRecycled() && originBitmap.getWidth() != 0 && originBitmap.getHeight() != 0) {
                adapter.cache.put(mediaItem.getPath(), originBitmap);
                bitmap = originBitmap;
                publishProgress(new Object[] { true, mediaItem });
            }
        }
        return true;
    }

    private int getOrientation(final MediaItem mediaItem) {
        Cursor cursor = null;
        try {
            // Looks up the image's stored rotation by its id; a query exception propagates to the
            // caller's catch.
            cursor = MediaStore.Images.Media.query(adapter.context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "orientation" }, "_id=?", new String[]{mediaItem.getId() + ""}, null);
            if ((cursor != null) && (!cursor.isClosed() && cursor.moveToFirst())) {
                return cursor.getInt(cursor.getColumnIndex("orientation"));
            }
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }

        // No matching row means no rotation.
        return 0;
    }

    @Override
    protected final void onProgressUpdate(final Object... params) {
        super.onProgressUpdate(params);
        // Progress values are always published as [Boolean loaded, MediaItem item].
        final Boolean loaded = (Boolean) params[0];
        final MediaItem mediaItem = (MediaItem) params[1];
        if ((loaded == null) || (mediaItem == null) || (!loaded.booleanValue())) {
            return;
        }
        ImageView imageView = null;
        // Taken from the cache rather than the worker's field, so an item published on a cache hit
        // gets its cached bitmap.
        this.bitmap = this.adapter.cache.get(mediaItem.getPath());
        // quick search and modify
        synchronized (this.adapter.lock) {
            // Each group is one list row; itemPosition counts rows, and itemIdx turns a row into a
            // ListView child index. For example, with first visible row 3, row 5 is child 2.
            int itemPosition = 0;
            boolean found = false;
            for (final ArrayList<AlbumEntry> group : adapter.groups) {
                int itemIdx = itemPosition - this.adapter.listView.getFirstVisiblePosition();
                int groupIdx = 0;
                for (final AlbumEntry itemEntry : group) {
                    // Rows past the last visible child cannot show the item, so the search ends.
                    if (itemIdx >= adapter.listView.getChildCount()) {
                        return;
                    }
                    // Rows above the visible range are skipped whole.
                    if (itemPosition < adapter.listView.getFirstVisiblePosition()) {
                        break;
                    }
                    if (!mediaItem.equals(itemEntry)) {
                        groupIdx++;
                        continue;
                    }
                    // The cell is changed only when the match is in this task's own row; a match
                    // anywhere else ends the update.
                    if (itemIdx < 0 || itemIdx >= adapter.listView.getChildCount() || itemPosition != this.position) {
                        return;
                    }
                    final ViewHolder holder = (ViewHolder) ((ViewGroup) this.adapter.listView.getChildAt(itemIdx)).getTag();
                    if (holder == null) {
                        return;
                    }
                    // groupIdx is the entry's index within the row, which selects the matching
                    // cell view of the holder.
                    imageView = (ImageView) holder.views[groupIdx].findViewById(R.id.album_list_item_image);
                    found = true;
                    break;
                }
                if (found && imageView != null) {
                    break;
                }
                // A match whose cell has no image view ends the update.
                if (found) {
                    return;
                }
                itemPosition++;
            }

        }
        // end of search

        Bitmap cachedBitmap = bitmap;
        if (imageView != null) {
            final ImageView targetView = imageView;
            final Drawable drawable = targetView.getDrawable();
            // Skips cells that already show this exact bitmap, so a repeated publish does not
            // restart the fade.
            if (drawable == null || !(drawable instanceof BitmapDrawable)
                    || !((BitmapDrawable) drawable).getBitmap().equals(cachedBitmap)) {
                targetView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                targetView.setImageBitmap(cachedBitmap);
                targetView.setVisibility(View.VISIBLE);
                // Hides the image, then 20 ms later restores full image alpha and runs a 300 ms
                // fade from transparent to opaque.
                targetView.setAlpha(0);
                final float startOffset = 20;
                targetView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        targetView.setAlpha(255);
                        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                        fadeIn.setDuration(300);
                        targetView.startAnimation(fadeIn);
                    }
                }, ((long) startOffset));
            }
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        synchronized (this.adapter.lock) {
            // Removes this task's entry, keyed by position, only if the task is still tracked.
            if (this.adapter.taskCache.snapshot().containsValue(this)) {
                this.adapter.taskCache.remove(Integer.valueOf(this.position));
            }
            // Pops one queued load when any are waiting and fewer than two tasks are tracked.
            if ((!this.adapter.pendingLoads.isEmpty()) && (this.adapter.taskCache.size() < 2)) {
                this.adapter.executeLoad(this.adapter.pendingLoads.pop());
            }
        }
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        synchronized (this.adapter.lock) {
            // Same release as on cancellation: drop this task's entry and start one queued load if
            // fewer than two are tracked.
            if (this.adapter.taskCache.snapshot().containsValue(this)) {
                this.adapter.taskCache.remove(Integer.valueOf(this.position));
            }
            if ((!this.adapter.pendingLoads.isEmpty()) && (this.adapter.taskCache.size() < 2)) {
                this.adapter.executeLoad(this.adapter.pendingLoads.pop());
            }
        }
    }
}
