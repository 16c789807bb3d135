/*
 * Contract for editor panels that can play an entry animation and return to their first state.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

/**
 * A panel of the editor that shows itself with an entry animation and can be put back to its
 * first state.
 */
public interface StickerView {

    void startEntryAnimation();

    void reset();
}
