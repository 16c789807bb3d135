package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.helper;

import android.text.TextUtils;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StampSetInfo;

/**
 * Stamp helpers.
 */
public final class StampHelper {

    private StampHelper() {
    }

    /**
     * A local stamp is a sticker of the sticker sets, looked up by id; the others are image files
     * looked up by path.
     */
    public static boolean isLocalStamp(StampSetInfo stamp) {
        return stamp != null && TextUtils.isEmpty(stamp.imagePath);
    }
}
