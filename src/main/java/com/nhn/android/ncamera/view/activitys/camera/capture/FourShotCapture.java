/*
 * Lays four captures side by side in one light grey frame that is 40 pixels wider and 16 taller
 * than a capture. Each shot is cropped to a vertical strip and copied into its column. beforeShoot
 * picks the picture size and resets shotIndex. drawSlot, called from CompositeCapture for each
 * shot, maps the shot index to a column and reverses that order for some orientations and for
 * mirroring. It then copies the pixels of the crop returned by getSlotBounds. getSlotRect gives
 * the matching strip as fractions of the view.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.Size;
import android.media.ExifInterface;

import com.nhn.android.device.camera.util.CameraUtils;
import com.nhn.android.ncamera.common.log.Logger;

class FourShotCapture extends CompositeCapture {

    private static final String TAG = FourShotCapture.class.getSimpleName();

    FourShotCapture(Context context) {
        super(context);
        totalShots = 4;
    }

    /**
     * Looks for the size closest to the given target with the preview's aspect ratio and sets it
     * on the controller. If there is none, the largest size is returned but is not set as the
     * picture size.
     */
    protected Size chooseCameraSize(com.nhn.android.device.camera.CameraController cameraController) {
        Size maxSize = CameraUtils.getLargestSize(cameraController);
        Size autoSize = CameraUtils.findClosestSizeWithAspect(1228800, cameraController, cameraController.getPreviewSize2());

        if (autoSize != null) {
            Logger.debug(TAG, "Camera autoPictureSize : width = " + autoSize.width + ", height = " + autoSize.height);
            cameraController.setPictureSize(autoSize.width, autoSize.height);
        }

        if (null == autoSize)
            return maxSize;

        return autoSize;
    }

    @Override
    protected boolean beforeShoot(com.nhn.android.device.camera.CameraController cameraController, String filePath, boolean mirrored) {
        Size cameraSize = chooseCameraSize(cameraController);
        // Fails only when neither lookup yields a size.
        if (cameraSize == null) {
            Logger.debug(TAG, "beforeShoot size = null");
            return false;
        }
        shotIndex = 0;
        savedRotation = cameraController.getRotation();
        return true;
    }

    @Override
    protected Bitmap createFrameBitmap(Bitmap cvtBitmap) {
        // The 40 extra columns give 8 on the left, 8 between each pair of strips and 8 on the
        // right. The 16 extra rows give 8 above and 8 below.
        Bitmap bitmap = Bitmap.createBitmap(cvtBitmap.getWidth() + 40, cvtBitmap.getHeight()
                + 16, Config.ARGB_8888);
        bitmap.eraseColor(0xffe1e1e1);
        return bitmap;
    }

    /**
     * 경계바의 두께(상,하,좌 GAP)
     * 이미지가 넣어질 위치에 capture된 originBitmap을 slotBounds(crop 영역)를 계산하여 넣어준다.
     */
    @Override
    protected void drawSlot(Bitmap compositeBitmap, Bitmap originBitmap, int totalSlotCount, int index, int orientation) {
        int slotIndex = index;
        // Mirrored shots are reversed for every orientation except 90 and 180. Unmirrored shots
        // are reversed for 180 and 270; for example, index 0 of 4 goes to slot 3.
        if (mirrored) {
            if (orientation != ExifInterface.ORIENTATION_ROTATE_90 && orientation != ExifInterface.ORIENTATION_ROTATE_180)
                slotIndex = totalSlotCount - index - 1;
        } else {
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180 || orientation == ExifInterface.ORIENTATION_ROTATE_270)
                slotIndex = totalSlotCount - index - 1;
        }

        Rect slotBounds = getSlotBounds(originBitmap, totalSlotCount, slotIndex, orientation);

        // Column start; for example, slot 2 with 300-pixel strips begins at 8 + 16 + 600 = 624.
        int penLeft = 8 + (slotIndex * 8) + slotIndex * slotBounds.width();
        int penTop = 8;

        try {
            // The strip is copied through a raw pixel array. If that array cannot be allocated,
            // the slot stays the background colour and the error is only logged.
            int[] pixels = new int[slotBounds.width() * slotBounds.height()];
            originBitmap.getPixels(pixels, 0, slotBounds.width(), slotBounds.left, slotBounds.top, slotBounds.width(), slotBounds.height());
            compositeBitmap.setPixels(pixels, 0, slotBounds.width(), penLeft, penTop, slotBounds.width(), slotBounds.height());
        } catch (OutOfMemoryError e) {
            Logger.debug(TAG, "composite err : " + e.toString());
        }

    }

    @Override
    public RectF getSlotRect(int index, int rotation) {
        // For an orientation outside the four handled cases, the full unit rectangle is returned.
        RectF r = new RectF(0, 0, 1, 1);

        switch (CameraUtils.exifOrientationFromDegrees(rotation)) {
        case ExifInterface.ORIENTATION_NORMAL:
        case ExifInterface.ORIENTATION_ROTATE_90:

            // Strips are a quarter wide and step by 0.083, so index 0 spans 0.25 to 0.5 and index
            // 3 spans 0.499 to 0.749.
            r.left = 0.25f + index * 0.083f;
            r.top = 0f;
            r.right = r.left + 0.25f;
            r.bottom = 1f;
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
        case ExifInterface.ORIENTATION_ROTATE_270:

            int revIdx = totalShots - index - 1;
            r.left = 0.25f + revIdx * 0.083f;
            r.top = 0f;
            r.right = r.left + 0.25f;
            r.bottom = 1f;
            break;
        default:
            break;
        }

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

    /**
     * Crop area of the captured image for the given slot.
     */
    protected Rect getSlotBounds(Bitmap originBitmap, int totalSlotCount, int index, int orientation) {
        int sliceWidth = 0;
        int sliceHeight = 0;
        int offsetX = 0;
        int offsetY = 0;

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_ROTATE_180:
                sliceWidth = originBitmap.getWidth() / totalSlotCount;
                sliceHeight = originBitmap.getHeight();
                offsetX = (int) (originBitmap.getWidth() * (0.25f + index * 0.083f));
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
                sliceWidth = originBitmap.getWidth() / totalSlotCount;
                sliceHeight = originBitmap.getHeight();
                offsetX = (int) (originBitmap.getWidth() * (0.25f + index * 0.083f));
                break;
            default:
                Logger.debug(TAG, "not support orientation = " + orientation);
                break;
        }

        return new Rect(offsetX, offsetY, offsetX + sliceWidth, offsetY + sliceHeight);
    }

}
