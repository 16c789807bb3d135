package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.StickerTransform;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerType;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerSetInfo;

import java.io.Serializable;

/**
 * Position, size, rotation, layer and transform of one placed stamp, together with the
 * StickerSetInfo it shows. It is Serializable, so it can only be written out if the stamp, layer and
 * options values are themselves serializable or null. Otherwise Java serialization throws
 * NotSerializableException. All fields are public and mutable, so they are not checked anywhere.
 */
public final class StampItem implements Serializable {
    public float x;
    public float y;
    public float rotation;
    public int width;
    public int height;
    public StickerSetInfo stamp;
    public StickerType layer;
    public StickerTransform options;

    /**
     * Parameter order differs from field order: the stamp comes first, then width and height, then
     * x, y and rotation. Swapping arguments of the same type still compiles.
     */
    public StampItem(StickerSetInfo stamp, int width, int height, float x, float y, float rotation,
                     StickerType layer, StickerTransform options) {
        this.stamp = stamp;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.layer = layer;
        this.options = options;
    }
}
