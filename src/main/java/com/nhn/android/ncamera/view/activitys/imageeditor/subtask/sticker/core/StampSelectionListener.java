/*
 * Callback for changes of the stamp selection; a null argument means nothing is selected.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampObject;

/**
 * Told when a placed stamp is selected, or with null when the selection is cleared.
 */
public interface StampSelectionListener {

    void onSelect(StampObject stamp);
}
