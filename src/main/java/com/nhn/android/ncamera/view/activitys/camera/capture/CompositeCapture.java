/*
 * Builds one composite image from a series of shots taken one second apart. afterShoot records the
 * rotation, resets the controller's rotation to 0 and schedules the first shot. Each
 * onAfterPictureTaken decodes the JPEG and lets the subclass draw it into its slot of
 * compositeBitmap. It then either schedules the next shot or, once totalShots is reached, hands
 * the image to SaveImageThread. Subclasses supply the frame bitmap and the slot geometry.
 * shotIndex must be 0 when a series starts, because the frame is only created at index 0.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;

import com.nhn.android.device.camera.util.CameraUtils;
import com.nhn.android.ncamera.common.log.Logger;

public abstract class CompositeCapture extends BaseCapture {

    private static final String TAG = CompositeCapture.class.getSimpleName();

    /**
     * Shared with SaveImageThread, which recycles it and sets it to null after a successful save.
     */
    protected Bitmap compositeBitmap;
    protected int shotIndex;
    protected int totalShots;
    protected int savedRotation;

    CompositeCapture(Context context) {
        super(context);
    }

    @Override
    protected final boolean afterShoot(com.nhn.android.device.camera.CameraController cameraController) {
        boolean ret = false;
        // While autofocus is running, no shot is scheduled and false is returned.
        if (deviceCamera.isAutoFocusing()) {
            Logger.debug(TAG, "afterShoot current isAutoFocusing....");
        } else {
            rotation = cameraController.getRotation();
            cameraController.setRotation(0);

            if (Build.MODEL.contains("SHW-M380") && cameraController.isFrontCamera()) {
                // On models whose name contains this identifier, the front-camera rotation is
                // shifted by 270; for example, 90 becomes (90 + 270) % 360 = 0.
                rotation = (rotation + 270) % 360;
            }

            if (cameraController.isBackCamera()) {
                stopPreview();
            }

            scheduleShot(1000L);
            ret = true;
        }
        return ret;
    }

    @Override
    public void onPictureTaken(byte[] jpegData, Camera camera) {
        if (listener != null) {
            listener.onShotCountChanged(totalShots, shotIndex);
        }

        super.onPictureTaken(jpegData, camera);
    }

    @Override
    public final void onAfterPictureTaken(byte[] data, Camera camera) {
        Bitmap cvtBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        // The frame is sized from the first shot, and later shots are drawn into that same bitmap.
        if (shotIndex == 0) {
            compositeBitmap = createFrameBitmap(cvtBitmap);
        }

        if (compositeBitmap == null) {
            Logger.debug(TAG, "onAfterPictureTaken Out of Memory... ");
            notifyResult(4, null, null, -1, null, 0);
            cvtBitmap.recycle();
        } else {
            /**
             * compositeBitmap에 CapturedImage(cvtBitmap)를 innerBitmap만큼 크롭해서 붙여넣음
             */
            drawSlot(compositeBitmap, cvtBitmap, totalShots, shotIndex, CameraUtils.exifOrientationFromDegrees(rotation));
            cvtBitmap.recycle();

            shotIndex++;
            // 모든 샷이 다 찍혔는지 check함
            if (totalShots <= shotIndex) {
                if (listener != null) {
                    listener.onSaveStarted(filePath, null);
                    new SaveImageThread(this, compositeBitmap, filePath, rotation, deviceCamera.getLocation()).start();
                }
            } else {
                scheduleShot(1000L);
            }
        }

    }

    protected abstract Bitmap createFrameBitmap(Bitmap cvtBitmap);

    public abstract RectF getSlotRect(int index, int orientation);

    protected abstract void drawSlot(Bitmap compositeBitmap, Bitmap originBitmap, int totalSlotCount, int index, int orientation);

}
