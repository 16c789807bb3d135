/*
 * Answers two questions about a StickerSetInfo: whether it is shown by name (index -1), and
 * whether it is a sticker that the shared sticker manager reports as downloaded.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.helper;

import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerSetInfo;

/**
 * Stamp helpers.
 */
public final class StampHelper {

    private StampHelper() {
    }

    /**
     * A named stamp is shown from a bitmap looked up by its name (a downloaded sticker, a brush
     * drawing or a text); the others are drawables of the app, looked up by resource id.
     */
    public static boolean isNamedStamp(StickerSetInfo stamp) {
        // Needs a non-null stamp, unlike isLocalStamp.
        return stamp.index == -1;
    }

    /**
     * A local stamp is a downloaded sticker, which the sticker manager can load again by its id.
     */
    public static boolean isLocalStamp(StickerSetInfo stamp) {
        // The checks run in order and stop at the first false, so a null stamp or a missing
        // manager returns false without calling the manager.
        return stamp != null && isNamedStamp(stamp) && ImageEditorActivity.stickerManager != null
                && ImageEditorActivity.stickerManager.isStickerDownloaded(stamp.name);
    }
}
