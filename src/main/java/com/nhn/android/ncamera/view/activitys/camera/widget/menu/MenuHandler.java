/*
 * Handles messages for a button bar on the handler's thread: a message with what 0 only reads the
 * owner's context, and every other code is ignored.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.os.Handler;
import android.os.Message;

final class MenuHandler extends Handler {
    final TopOptionsButtonBar owner;

    MenuHandler(TopOptionsButtonBar owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                this.owner.getContext();
                break;
            default:
                break;
        }
    }
}
