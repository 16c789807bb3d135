/*
 * Takes a photo and hands its pixels to the live filter library, which processes them
 * asynchronously and calls back onImageCaptured. afterShoot acts only in portrait: it records
 * rotation and location, pauses the library and schedules the shot. onAfterPictureTaken decodes
 * and downsizes the JPEG, starts a 5-second timeout and submits the pixels. onImageCaptured is
 * called by the library, or by ShootTimeoutHandler on timeout. It reads the filtered image back,
 * saves it with EXIF data and resumes the library.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;

import com.nhn.android.common.image.filter.CaptureListener;
import com.nhn.android.common.image.filter.LiveFilterLib;
import com.nhn.android.device.camera.util.ExifWriter;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;

/**
 * Captures a picture through the live filter library.
 */
public class LiveFilterCapture extends BaseCapture implements CaptureListener {

    static final String TAG = LiveFilterCapture.class.getSimpleName();

    private Location location;
    /**
     * Set once a failure or timeout has been reported, so a later success callback for the same
     * shot is dropped. Cleared in beforeShoot.
     */
    private boolean captureFailed = false;

    private final ShootTimeoutHandler timeoutHandler = new ShootTimeoutHandler(this);

    public LiveFilterCapture(Context context) {
        super(context);
    }

    @Override
    protected final boolean beforeShoot(com.nhn.android.device.camera.CameraController cameraController, String filePath, boolean mirrored) {
        // Registers this object for the library's capture callback before each shot.
        LiveFilterLib.getInstance().setCaptureListener(this);
        captureFailed = false;
        return true;
    }

    @Override
    protected final boolean afterShoot(com.nhn.android.device.camera.CameraController cameraController) {
        boolean ret = false;
        // Outside portrait nothing is scheduled and false is returned.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (cameraController.isBackCamera()) {
                stopPreview();
            }

            rotation = cameraController.getRotation();
            location = cameraController.getLocation();

            cameraController.setRotation(0);

            // The live preview stays paused until one of the result paths resumes it.
            LiveFilterLib.getInstance().pause();
            scheduleShot(200L);
            busy = true;

            if (cameraController.isBackCamera()) {
                ret = true;
            } else {
                Logger.debug(TAG, "rotation = " + rotation);
                if (mirrored) {
                    // For mirrored front shots at any rotation other than 0 or 180, 180 is added;
                    // for example, 90 becomes 270.
                    if (rotation != 0 && rotation != 180) {
                        rotation += 180;
                        rotation %= 360;
                    }
                }
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public final void onAfterPictureTaken(byte[] data, Camera camera) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Config.ARGB_8888;
        opt.inScaled = false;
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opt);

        // Captures larger than 2048 on either side are shrunk. If resizing returns null, the
        // full-size bitmap is kept.
        if (bm.getWidth() > 2048 || bm.getHeight() > 2048) {
            Bitmap resized = BitmapUtils.resizeBitmap(bm);
            if (resized != null) {
                bm.recycle();
                bm = resized;
            }
        }

        try {
            int[] pixels = new int[bm.getWidth() * bm.getHeight()];
            // Passed as an int flag, which is 1 only for a mirrored front-camera shot.
            int mirrored = deviceCamera.isFrontCamera() && this.mirrored ? 1 : 0;

            // The timeout starts before the pixel copy. A request with no answer after 5000 ms is
            // then reported as a failure through ShootTimeoutHandler.
            timeoutHandler.sendEmptyMessageDelayed(1, 5000);

            bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
            LiveFilterLib.getInstance().requestCapture(pixels, bm.getWidth(), bm.getHeight(), mirrored);
        } catch (OutOfMemoryError e) {
            Logger.debug(TAG, e.toString());
            LiveFilterLib.getInstance().resume();
            notifyResult(2, filePath, "image/jpeg", rotation, location,
                    System.currentTimeMillis());
        }
    }

    @Override
    public final void onImageCaptured(boolean success) {
        // Every result first cancels the pending timeout message.
        timeoutHandler.removeMessages(1);

        if (!success) {
            Logger.debug(TAG, "onImageCaptured err");
            notifyResult(2, filePath, "image/jpeg", rotation, location,
                    System.currentTimeMillis());
            LiveFilterLib.getInstance().resetCaptureFail();
            LiveFilterLib.getInstance().resume();
            captureFailed = true;
            return;
        }
        // A success that arrives after a reported failure is dropped.
        if (captureFailed) {
            Logger.debug(TAG, "onImageCaptured fail... ");
            return;
        }

        LiveFilterLib lib = LiveFilterLib.getInstance();
        int width = lib.getWidthOfCapturedImage();
        int height = lib.getHeightOfCapturedImage();
        int[] pixels = new int[width * height];

        int errorCode = lib.getCapturedImage(pixels);
        // Only an error code of 0 leads to saving; any other value takes the failure path.
        if (errorCode == 0) {
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Config.ARGB_8888);
            saveBitmap(filePath, bitmap);

            // Rotation is written as EXIF orientation rather than being applied to the pixels.
            ExifWriter.setLocationInfo(filePath, location, false);
            ExifWriter.setOrientationInfo(filePath, rotation);

            notifyResult(1, filePath, "image/jpeg", rotation, location,
                    System.currentTimeMillis());
            LiveFilterLib.getInstance().resume();
        } else {
            Log.e(TAG, "nGetCapturedImage is error");
            notifyResult(2, filePath, "image/jpeg", rotation, location,
                    System.currentTimeMillis());
            LiveFilterLib.getInstance().resetCaptureFail();
            LiveFilterLib.getInstance().resume();
        }
    }
}
