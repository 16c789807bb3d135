/*
 * Pulls camera preview frames one at a time with one-shot preview callbacks and hands each, as a
 * Bitmap, to the CircleView. start and stop switch a running flag. Each frame, whether or not it
 * decodes, requests the next one. When the surface or camera is not ready, the request is retried
 * on the preview view after 100 ms.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.view.CameraSurfaceView;
import com.nhn.android.ncamera.common.log.Logger;

import java.io.ByteArrayOutputStream;

/**
 * 원형 카메라: 카메라 프리뷰 프레임을 한 장씩 받아 {@link CircleView}에 넘깁니다.<br>
 * 프레임을 그린 뒤에 다음 프레임을 요청하므로 그리기 속도에 맞춰 프레임이 옵니다.
 */
public final class CircleController implements Camera.PreviewCallback {

    private static final String TAG = CircleController.class.getSimpleName();

    /** 프리뷰가 아직 준비되지 않았을 때 다시 요청하는 간격 */
    private static final long RETRY_MS = 100;

    private final CameraSurfaceView preview;
    private CircleView circleView;
    /**
     * Checked by both the request and the callback, so after stop a callback already set returns
     * without asking for another.
     */
    private boolean running = false;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            requestFrame();
        }
    };

    public CircleController(CameraSurfaceView preview) {
        this.preview = preview;
    }

    public void setCircleView(CircleView view) {
        this.circleView = view;
    }

    void start() {
        running = true;
        requestFrame();
    }

    void stop() {
        running = false;
        // Only the pending retry can be removed; a one-shot callback already set still arrives and
        // is dropped by the running check.
        preview.removeCallbacks(request);
    }

    private void requestFrame() {
        if (!running) {
            return;
        }
        CameraController controller = CameraManager.getInstance();
        Camera camera = controller.getCamera();
        // The camera is fetched from CameraManager on every request, so the current one is always
        // used.
        if (preview.isSurfaceReady() && camera != null && controller.isOpened()) {
            try {
                camera.setOneShotPreviewCallback(this);
                return;
            } catch (RuntimeException e) {
                Logger.debug(TAG, "requestFrame : " + e);
            }
        }
        preview.postDelayed(request, RETRY_MS);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!running || circleView == null || data == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            Bitmap frame;
            // BitmapFactory does not read NV21, so such frames are turned into a JPEG at quality
            // 80 and then decoded. Other formats are decoded directly, and a null result reaches
            // CircleView as a missing frame.
            if (parameters.getPreviewFormat() == ImageFormat.NV21) {
                YuvImage yuv = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, out);
                byte[] jpeg = out.toByteArray();
                frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            } else {
                frame = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            // The front-camera flag tells CircleView to mirror the frame.
            circleView.setFrame(frame, controller().isFrontCamera());
        } catch (RuntimeException e) {
            Logger.debug(TAG, "onPreviewFrame : " + e);
        }
        // Asked for even after an exception, so one bad frame does not stop the stream.
        requestFrame();
    }

    private static CameraController controller() {
        return CameraManager.getInstance();
    }
}
