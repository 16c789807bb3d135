/*
 * Lets a placed stamp report its handle position, its redraws and its focus changes to whatever
 * keeps the handle view.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

import android.graphics.Point;

/**
 * Told by a placed stamp when its rotate handle moves, when it is redrawn and when it gains or
 * loses the focus, so the deco layer can keep the handle on the stamp's corner.
 */
public interface StickerLayoutCallback {

    void onHandleMoved(Point handle);

    void onUpdated();

    void onFocusChanged(boolean focused);
}
