/*
 * Ties one button of a ShootModeLayout strip to its fixed position. A tap first selects that
 * position on the strip, so the strip already shows the choice, and then reports it with the
 * tapped view to the strip's listener, if one is set.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.view.View;

/**
 * Click on one button of a ShootModeLayout: selects it and tells the strip's listener.
 */
final class ButtonClickListener implements View.OnClickListener {
	private final ShootModeLayout owner;
	private final int index;

	ButtonClickListener(ShootModeLayout owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		owner.setSelectedIndex(index);
		if (owner.modeSelectListener != null) {
			owner.modeSelectListener.onModeSelected(v, index);
		}
	}
}
