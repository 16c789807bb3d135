/*
 * Receives the entry when a cell is tapped or long-pressed outside selection mode.
 */
package com.nhn.android.ncamera.view.activitys.album.grid;

import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;

public interface SelectionListener {
	public void onItemSelected(MediaItem item);
}
