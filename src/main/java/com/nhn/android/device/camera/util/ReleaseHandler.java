/*
 * Runs message 1 for CameraHolder on the main looper, whatever thread constructs it. The message
 * releases the camera unless a reopen has cleared the request time.
 */
package com.nhn.android.device.camera.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main thread, whichever thread first built CameraHolder.
 */
final class ReleaseHandler extends Handler {
    final CameraHolder owner;

    ReleaseHandler(CameraHolder aOwner) {
        super(Looper.getMainLooper());
        owner = aOwner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 && owner.releaseRequestTimeMs != 0) {
            long now = System.currentTimeMillis();
            long diff = now - owner.releaseRequestTimeMs;
            // A request time still in the future posts the message again for the remaining gap; a
            // time 200 ms ahead gives a 200 ms delay.
            if (diff < 0) {
                sendEmptyMessageDelayed(1, 0 - (now - owner.releaseRequestTimeMs));
            } else {
                owner.releaseCamera();
            }
        }
    }
}
