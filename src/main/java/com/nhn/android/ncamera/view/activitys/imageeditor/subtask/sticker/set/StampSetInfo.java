package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set;

import java.io.Serializable;

/**
 * The picture a placed stamp shows: a bundled sticker (id) or a drawn/downloaded image
 * (imagePath), with its size in pixels.
 */
public final class StampSetInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String imagePath;
    public int width;
    public int height;

    public StampSetInfo(String id, String imagePath, int width, int height) {
        this.id = id;
        this.imagePath = imagePath;
        this.width = width;
        this.height = height;
    }
}
