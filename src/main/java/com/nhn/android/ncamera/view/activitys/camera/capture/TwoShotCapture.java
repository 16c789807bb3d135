/*
 * Two-shot form of the four-shot layout. It uses the same column drawing with half-width strips, a
 * frame 24 pixels wider than a capture, and strip positions starting at 0.16 and stepping by 0.167
 * per index.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.nhn.android.device.camera.util.CameraUtils;
import com.nhn.android.ncamera.common.log.Logger;

class TwoShotCapture extends FourShotCapture {

    private static final String TAG = TwoShotCapture.class.getSimpleName();

    TwoShotCapture(Context context) {
        super(context);
        totalShots = 2;
    }

    @Override
    protected final Bitmap createFrameBitmap(Bitmap cvtBitmap) {
        // The 24 extra columns are an 8-pixel left margin, an 8-pixel gap and an 8-pixel right
        // margin around two half-width strips.
        Bitmap bitmap = Bitmap.createBitmap(cvtBitmap.getWidth() + 24, cvtBitmap.getHeight() + 16,
                Config.ARGB_8888);
        bitmap.eraseColor(0xffe1e1e1);
        return bitmap;
    }

    @Override
    public final RectF getSlotRect(int index, int rotation) {
        RectF r = new RectF(0, 0, 1, 1);

        switch (CameraUtils.exifOrientationFromDegrees(rotation)) {
        case ExifInterface.ORIENTATION_ROTATE_180:
        case ExifInterface.ORIENTATION_ROTATE_270:
            // Reversed for 180 and 270, so index 0 takes the right-hand position.
            index = (totalShots - index - 1);
            break;
        }

        // Example: index 0 spans 0.16 to 0.66 and index 1 spans 0.327 to 0.827.
        r.left = 0.16f + index * 0.167f;
        r.top = 0f;
        r.right = r.left + 0.5f;
        r.bottom = 1f;

        // in portrait the slot rect is returned with its axes swapped
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            RectF r1 = new RectF(r);
            r1.left = r.top;
            r1.top = r.left;
            r1.right = r.bottom;
            r1.bottom = r.right;

            return r1;

        }

        return r;
    }

    @Override
    protected final Rect getSlotBounds(Bitmap originBitmap, int totalSlotCount, int index, int orientation) {
        int sliceWidth = 0;
        int sliceHeight = 0;
        int offsetX = 0;
        int offsetY = 0;

        switch (orientation) {
        case ExifInterface.ORIENTATION_NORMAL:
        case ExifInterface.ORIENTATION_ROTATE_180:
            sliceWidth = originBitmap.getWidth() / totalSlotCount;
            sliceHeight = originBitmap.getHeight();
            offsetX = (int) (originBitmap.getWidth() * (0.16f + index * 0.167f));
            break;
        case ExifInterface.ORIENTATION_ROTATE_90:
        case ExifInterface.ORIENTATION_ROTATE_270:
            sliceWidth = originBitmap.getWidth() / totalSlotCount;
            sliceHeight = originBitmap.getHeight();
            offsetX = (int) (originBitmap.getWidth() * (0.16f + index * 0.167f));
            break;
        default:
            Logger.debug(TAG, "not support orientation = " + orientation);
            break;
        }

        return new Rect(offsetX, offsetY, offsetX + sliceWidth, offsetY + sliceHeight);
    }

}
