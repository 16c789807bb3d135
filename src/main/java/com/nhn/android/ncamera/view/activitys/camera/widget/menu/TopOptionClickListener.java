/*
 * Handles a click on one top-option button, chosen by the option type given at construction: 0
 * opens the flash menu, 1 opens the timer menu, and 2 toggles touch shooting in the stored
 * preferences.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.view.View;

import com.nhn.android.ncamera.R;

final class TopOptionClickListener implements View.OnClickListener {
    final TopOptionsView topOptions;
    private final int optionType;

    public TopOptionClickListener(TopOptionsView topOptions, int optionType) {
        this.topOptions = topOptions;
        this.optionType = optionType;
    }

    @Override
    public final void onClick(View view) {
        switch(this.optionType) {
            case 0:
                topOptions.modeView.showFlashMenu(this.topOptions.buttonBar.getButton(0), topOptions.flashCallback);
                break;
            case 1:
                topOptions.modeView.showTimerMenu(this.topOptions.buttonBar.getButton(1), topOptions.modeCallback);
                break;
            case 2:
                // Toggles touch shooting and shows a notice when it is turned off
                boolean enabled = !this.topOptions.settings.getNaverPref().isUseTouch();
                // The message is null when touch is switched on, and showMessage receives it as it
                // is.
                String message = enabled?null:this.topOptions.getResources().getString(R.string.camera_touch_off);
                this.topOptions.settings.getNaverPref().setUseTouch(enabled);
                topOptions.buttonBar.setButtonActive(this.optionType, enabled);
                this.topOptions.modeView.showMessage(view, message);
        }

        // This runs for every option type, including unknown ones, so the listener sees each
        // click.
        if(topOptions.listener != null) {
            topOptions.listener.onClickItem(this.optionType);
        }

    }
}
