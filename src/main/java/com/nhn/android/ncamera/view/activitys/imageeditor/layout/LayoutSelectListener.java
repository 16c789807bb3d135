/*
 * A callback that receives the index of a chosen layout.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

public interface LayoutSelectListener {
	void onLayoutSelected(int index);
}
