/*
 * Base strip that stores one selection listener for its subclasses. ButtonClickListener reads
 * modeSelectListener directly after calling setSelectedIndex, so with a null listener a tap only
 * selects.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Strip of option buttons; subclasses lay the buttons out per mode (orientation) and mark the
 * selected one. The listener hears which button was tapped.
 */
public abstract class OptionsLayoutBase extends LinearLayout {
	protected int state;
	protected ModeSelectListener modeSelectListener;

	public OptionsLayoutBase(Context context) {
		super(context);
	}

	public abstract void setMode(int mode);

	public abstract void setSelectedIndex(int index);

	public final void setOnModeSelectListener(ModeSelectListener listener) {
		this.modeSelectListener = listener;
	}
}
