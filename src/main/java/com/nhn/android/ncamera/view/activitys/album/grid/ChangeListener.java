/*
 * Callback that reports a changed media item; the adapter stores one.
 */
package com.nhn.android.ncamera.view.activitys.album.grid;

import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;

public interface ChangeListener {
	public void onItemChanged(MediaItem newPhoto);
}
