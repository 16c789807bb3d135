/*
 * Holds one grid row's cell views and media items; ThumbnailTask reads it from a row's tag to find
 * a cell.
 */
package com.nhn.android.ncamera.view.activitys.album.grid;

import android.view.View;

import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;

public final class ViewHolder
{
  public View[] views;
  public MediaItem[] items;
  public int index;

  final AlbumGridAdapter adapter;

  public ViewHolder(final AlbumGridAdapter adapter)
  {
    this.adapter = adapter;
  }
}
