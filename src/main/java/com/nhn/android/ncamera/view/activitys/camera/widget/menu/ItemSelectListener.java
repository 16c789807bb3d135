/*
 * Callback for a chosen shoot-menu entry, given as its index in ShootMenuDialog.allModes, its
 * group and its mode.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

public interface ItemSelectListener {
	public void onItemSelected(int index, int group, int mode);
}
