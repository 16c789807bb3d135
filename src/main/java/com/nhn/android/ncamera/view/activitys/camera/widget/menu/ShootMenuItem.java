/*
 * Holds one shoot-menu entry: icon, group, mode and an optional title resource. The constructors
 * never set index or flag, and titleRes stays 0 when the three-argument constructor is used.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

public final class ShootMenuItem {
	public int index = -1;
	public int iconRes = 0;
	public int group = 1;
	public int mode = 0;
	public boolean flag = false;
	public int titleRes = 0;

	public ShootMenuItem(int iconRes, int group, int mode) {
		super();

		this.iconRes = iconRes;
		this.group = group;
		this.mode = mode;
	}

	public ShootMenuItem(int iconRes, int group, int mode, int titleRes) {
		this(iconRes, group, mode);

		this.titleRes = titleRes;
	}
}
