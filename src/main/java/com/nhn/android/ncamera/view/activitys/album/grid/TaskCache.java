/*
 * Holds the adapter's ThumbnailTasks by row position, at most two, and marks each one cancelled
 * when it leaves the cache.
 */
package com.nhn.android.ncamera.view.activitys.album.grid;

final class TaskCache extends android.support.v4.util.LruCache<Integer, ThumbnailTask> {
  final AlbumGridAdapter adapter;

  // every task counts as one entry
  @Override
  protected final int sizeOf(Integer key, ThumbnailTask value) {
    return 1;
  }

  public TaskCache(AlbumGridAdapter adapter) {
    // Capacity 2 with sizeOf 1 allows two tasks; AlbumGridAdapter starts loads directly only while
    // fewer are held.
    super(2);
    this.adapter = adapter;
  }

  /**
   * Runs on eviction, remove, evictAll and replacement under the same key, and sets the old task's
   * cancelled flag under the adapter's lock.
   */
  @Override
  protected final void entryRemoved(boolean evicted, Integer key, ThumbnailTask oldValue, ThumbnailTask newValue) {
    synchronized (adapter.lock) {
      super.entryRemoved(evicted, key, oldValue, newValue);
      oldValue.cancelled = true;
    }
  }
}
