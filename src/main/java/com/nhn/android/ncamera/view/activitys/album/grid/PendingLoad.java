/*
 * Holds a row load that waits to start: the row position, its entries that lack thumbnails, and
 * the list view, which is held weakly.
 */
package com.nhn.android.ncamera.view.activitys.album.grid;

import android.widget.ListView;

import com.nhn.android.ncamera.view.activitys.album.data.AlbumEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class PendingLoad {
  final AlbumGridAdapter adapter;
  /**
   * Weak so a reserved load does not keep the list view alive; executeLoad skips the load once the
   * reference is cleared.
   */
  WeakReference<ListView> listViewRef;
  int position;
  ArrayList<AlbumEntry> items;

  public PendingLoad(AlbumGridAdapter albumGridAdapter, ListView listView, int position, ArrayList<AlbumEntry> items) {
    this.adapter = albumGridAdapter;
    this.listViewRef = new WeakReference<ListView>(listView);
    this.position = position;
    this.items = items;
  }
}
