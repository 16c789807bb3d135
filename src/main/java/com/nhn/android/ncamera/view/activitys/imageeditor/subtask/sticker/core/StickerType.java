/*
 * Names the three kinds of sticker the editor places: stamp, brush and text.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

/**
 * Kind of a placed sticker: a stamp picture, a brush stroke or a text.
 */
public enum StickerType {
    STAMP,
    BRUSH,
    TEXT
}
