/*
 * Passes crop state to the sticker fragment: the current display matrix, then the source's display
 * rect as the crop rect, and then it calls apply.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

final class StickerSyncRunnable implements Runnable {
    final CropFragment cropFragment;

    StickerSyncRunnable(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void run() {
        cropFragment.stickerFragment.setDisplayMatrix(cropFragment.getDisplayMatrix());
        cropFragment.stickerFragment.setCropRect(cropFragment.sourceFragment.getDisplayRect());
        cropFragment.stickerFragment.apply();
    }
}
