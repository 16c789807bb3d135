/*
 * Turns message 1, which LiveFilterCapture posts with a 5-second delay, into
 * onImageCaptured(false), so a filter request that never answers ends as a failure.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.os.Handler;
import android.os.Message;

import com.nhn.android.ncamera.common.log.Logger;

final class ShootTimeoutHandler extends Handler {

    final LiveFilterCapture capture;

    ShootTimeoutHandler(LiveFilterCapture capture) {
        this.capture = capture;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Logger.debug(LiveFilterCapture.TAG, "request shoot timeout");
                capture.onImageCaptured(false);
                break;
        }
    }
}
