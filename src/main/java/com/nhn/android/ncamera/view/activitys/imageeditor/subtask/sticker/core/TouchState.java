package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

/**
 * State of the touch gesture on the deco layer.
 */
enum TouchState {
    /** no gesture, or the touch started on no stamp */
    NONE,
    /** one finger left after a two finger gesture; further moves are ignored */
    MOVE,
    /** two fingers scale and rotate the selected stamp */
    POINTERDOWN,
    /** one finger down on the selected stamp: it moves, or turns by its handle */
    LONGDOWN
}
