package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.graphics.Bitmap;
import android.location.Location;

import com.nhn.android.device.camera.util.ExifWriter;

final class SaveImageThread extends Thread {

    final CompositeCapture owner;

    Bitmap bitmap;
    String path;
    final int rotation;
    Location location;

    SaveImageThread(CompositeCapture owner, Bitmap bitmap, String path, int rotation, Location location) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.path = path;
        this.rotation = rotation;
        // Without a fix the location stays null: no GPS tags are written and the result has no
        // location.
        this.location = location;
    }

    @Override
    public final void run() {
        long createdTime = System.currentTimeMillis();

        // Rotation is baked into the pixels only for a mirrored capture; otherwise the EXIF
        // orientation carries it.
        int orientation = rotation;
        if (owner.mirrored) {
            bitmap = CompositeCapture.rotateBitmap(bitmap, rotation);
            orientation = 0;
        }

        if (CompositeCapture.saveBitmap(path, bitmap)) {
            ExifWriter.setLocationInfo(path, location, false);
            ExifWriter.setOrientationInfo(path, orientation);

            owner.notifyResult(1, path, "image/jpeg", orientation, location, createdTime);
            // Recycled only after a successful save; on failure the composite stays referenced.
            if (owner.compositeBitmap != null) {
                owner.compositeBitmap.recycle();
                owner.compositeBitmap = null;
            }
        } else {
            owner.notifyResult(3, path, null, -1, null, 0);
        }
        bitmap.recycle();
        bitmap = null;
        location = null;
        path = null;
        // Cleared last, so a new capture cannot start until saving is finished.
        owner.busy = false;
    }

}
