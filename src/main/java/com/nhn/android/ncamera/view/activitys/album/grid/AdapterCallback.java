/*
 * Declares no methods; AlbumGridAdapter stores an instance through setCallback.
 */
package com.nhn.android.ncamera.view.activitys.album.grid;

public interface AdapterCallback {
}
