/*
 * Receives the end of a stroke: onStrokeCompleted gets the raw point path, and onStrokeCommitted
 * gets the styled effect path.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.view;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.EffectPath;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.PointPath;

/**
 * Told when a stroke is finished: an eraser stroke of the BrushController, or a styled stroke of
 * the BrushStroke, committed to the drawing.
 */
public interface StrokeListener {

    void onStrokeCompleted(PointPath path);

    void onStrokeCommitted(EffectPath path);
}
