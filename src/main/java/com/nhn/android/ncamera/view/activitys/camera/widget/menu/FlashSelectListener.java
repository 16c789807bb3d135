/*
 * Handles a selection in a mode group by pushing the chosen position to the owner's button bar as
 * its timer mode, then reporting it to the owner's callback; nothing happens while no callback is
 * set.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.view.View;

final class FlashSelectListener implements ModeSelectListener {

    final TopOptionsView owner;

    FlashSelectListener(TopOptionsView topOptionsView) {
        owner = topOptionsView;
    }

    public final void onModeSelected(View v, int positionInGroup) {
        if (owner.listener != null ) {
            owner.buttonBar.setTimerMode(positionInGroup);
            if(owner.listener != null)
                owner.listener.onOptionHighlighted(positionInGroup);
        }
    }
}
