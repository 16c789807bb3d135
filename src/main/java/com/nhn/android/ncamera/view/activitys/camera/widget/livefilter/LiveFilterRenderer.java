/*
 * A GL-backed live filter view that passes camera preview frames to the filter library. The
 * constructor registers this view as the status callback of the LiveFilterLib singleton and starts
 * in STATE_0. When the library calls onReady, a one-shot preview callback is registered.
 * onPreviewFrame then hands that frame to putImage together with its size, format and the flag
 * saved in onResume, and onFinished requests a render. Frames reach putImage only through the
 * one-shot callback set in onReady. Surface readiness and pausing are forwarded to the optional
 * listener.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.livefilter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.nhn.android.common.image.filter.LiveFilterLib;
import com.nhn.android.common.image.filter.LiveFilterView;
import com.nhn.android.common.image.filter.StatusCallback;
import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.account.AccountTypeStore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 라이브 필터 Renderer
 */
public class LiveFilterRenderer extends LiveFilterView implements Camera.PreviewCallback, StatusCallback {

    private static final String TAG = LiveFilterRenderer.class.getSimpleName();

    private CameraController cameraManager;
    private LiveFilterCallback listener = null;
    /**
     * Set in onResume from isFrontCamera and passed unchanged to putImage for each frame.
     */
    private boolean previewRunning; 

    public LiveFilterRenderer(Context context) {
	super(context);

	// 필터 설정
	LiveFilterLib.getInstance().setStatusCallback(this);

	// 카메라 세팅
	cameraManager = CameraManager.getInstance();

	// 초기 필터 설정
	setInitialMode(LiveFilterLib.STATE_0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	super.onSurfaceCreated(gl, config);

	// Set app Name
	try {
	    PackageManager pm = getContext().getPackageManager();
	    // Looks up a fixed package name and passes the path of its APK file to the library as
	    // bytes in the platform default charset.
	    PackageInfo packageInfo = pm.getPackageInfo("com.nhn.android.ncamera", 0);
	    LiveFilterLib.getInstance().setAppName(packageInfo.applicationInfo.sourceDir.getBytes());

	} catch (PackageManager.NameNotFoundException e) {
	    // If the lookup fails, the error is logged and no app name is set.
	    AccountTypeStore.log(TAG, e.toString());
	}
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
	try {
	    // The parameters are read again for every frame, so a change of preview size or format is
	    // picked up. A RuntimeException here, such as one from a released camera, is caught below
	    // and only logged.
	    Camera.Parameters cameraParam = camera.getParameters();
	    Camera.Size cameraSize = cameraParam.getPreviewSize();
	    int width = cameraSize.width;
	    int height = cameraSize.height;

	    int format = cameraParam.getPreviewFormat();

	    putImage(data, width, height, format, previewRunning);
	} catch (RuntimeException runtimeExc) {
	    Logger.d(TAG, "onPreviewFrame : " + runtimeExc.toString());
	}
    }

    public final void setListener(LiveFilterCallback listener) {
	this.listener = listener;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
	super.onSurfaceChanged(gl, width, height);

	// This fires on every surface change, not only the first one, so the listener may be told more
	// than once.
	if (listener != null) {
	    listener.onSurfaceReady();
	}
    }

    @Override
    public final void onReady() {
	Camera camera = cameraManager.getCamera();
	if (camera != null) {
	    try {
		// The callback is registered only when a camera object exists and the manager reports it
		// open. Any exception from the camera is logged and ignored.
		if (cameraManager.isOpened()) {
		    camera.setOneShotPreviewCallback(LiveFilterRenderer.this);
		}
	    } catch (Exception e) {
		Logger.d(TAG, e.toString());
	    }
	}
    }

    @Override
    public void onResume() {
        // Read before super.onResume so the value is already in place when rendering restarts.
        previewRunning = cameraManager.isFrontCamera();
        super.onResume();
    }

    @Override
    public void onPause() {
	super.onPause();

	// The listener is notified after the superclass has paused.
	if (listener != null) {
	    listener.onSurfacePaused();
	}
    }

    @Override
    public final void onFinished() {
	requestRender();
    }
}
