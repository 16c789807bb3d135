/*
 * One callback reports the view that was tapped and its position in the strip or pop-up, counted
 * from 0.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.view.View;

/**
 * Told which item of an option strip or pop-up was chosen.
 */
public interface ModeSelectListener {
	void onModeSelected(View v, int index);
}
