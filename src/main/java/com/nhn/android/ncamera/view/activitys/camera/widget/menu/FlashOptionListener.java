/*
 * Turns a choice in the flash menu into a flash mode on the button bar, then passes the chosen
 * position on to the options listener. The key at that position is compared with the localized
 * strings for flash off and flash on.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.view.View;

import com.nhn.android.ncamera.R;

final class FlashOptionListener implements ModeSelectListener {
    final TopOptionsView topOptions;

    FlashOptionListener(TopOptionsView topOptions) {
        this.topOptions = topOptions;
    }

    @Override
    public final void onModeSelected(View view, int position) {
        String selected = this.topOptions.optionKeys.get(position);
        if(selected.compareTo(this.topOptions.getResources().getString(R.string.camera_flash_off)) == 0) {
            this.topOptions.buttonBar.setFlashMode(2);
        } else if(selected.compareTo(this.topOptions.getResources().getString(R.string.camera_flash_on)) == 0) {
            this.topOptions.buttonBar.setFlashMode(0);
        } else {
            // Any key other than the off or on string maps to mode 1.
            this.topOptions.buttonBar.setFlashMode(1);
        }

        if(this.topOptions.listener != null) {
            this.topOptions.listener.onOptionChosen(position);
        }

    }
}
