package com.nhn.android.device.camera.util;

import android.annotation.TargetApi;
import android.hardware.Camera;

import com.nhn.android.device.camera.helper.CameraHelper;
import com.nhn.android.ncamera.common.log.Logger;

import java.util.ArrayList;

/**
 * 카메라 인스턴스를 열고, 닫는 역할을 하는 클래스
 * 
 */
public class CameraHolder {
	private static final String TAG = CameraHolder.class.getSimpleName();
	/**
	 * Zero means no release is pending; a positive value is the time of the pending request and is
	 * read by ReleaseHandler.
	 */
	long releaseRequestTimeMs = 0;
	private ReleaseHandler releaseHandler;
	private static CameraHolder instance;
	/**
	 * 카메라 인스턴스
	 */
    private Camera camera;
    private int cameraId = 0;
	private ArrayList<CameraHelper.CameraCallback> cameraCallbacks;

	/**
	 * 생성자
	 */
	private CameraHolder() {
        cameraCallbacks = new ArrayList<CameraHelper.CameraCallback>();
        
        releaseHandler = new ReleaseHandler(this);
    }

	/**
	 * 인스턴스 생성
	 * 
	 * @return 인스턴스
	 */
	public static synchronized CameraHolder getInstance() {
		if (instance == null) {
			instance = new CameraHolder();
		}
		return instance;
	}

	/**
	 * 카메라 객체 반환
	 * 
	 * @return 카메라 객체
	 */
	@SuppressWarnings("deprecation")
	public synchronized Camera openCamera() {
		Camera cameraInstance = null;
        // An already open camera is reused, so any queued release must be dropped first or it
        // would close the camera just handed out.
        cancelPendingRelease();

        if (camera != null) {
        	cameraInstance = camera;
        } else {            
            try {
            	// Camera.open() opens the default camera, whose id is not known here, so cameraId is cleared.
            	camera = Camera.open();
            	cameraId = -1;
            } catch (RuntimeException e) {
            	Logger.error(TAG, "open err : " + e.toString());
                return null;
            }
            Logger.debug(TAG, "openCamera() : " + camera);
            cameraInstance = camera;
        }
        
        return cameraInstance;
	}
	
	/**
	 * 카메라 ID를 통해 카메라 객체 반환<br>
	 * 다른 ID의 카메라가 열려 있으면 해제한 뒤 새로 연다.
	 * 
	 * @param id : 카메라 ID
	 * @return 카메라 객체
	 */
	@TargetApi(9)
	public synchronized Camera openCameraById(int id) {
		
		Camera cameraInstance = null;
        cancelPendingRelease();
        
        // Asking for a different ID closes the current camera, because only one instance is held.
        if(camera != null && this.cameraId != id) {
        	releaseCamera();
        	camera = null;
        }
        if (camera != null) {
        	cameraInstance = camera;
        } else {
            try {
            	camera = Camera.open(id);
            	cameraId = id;
            } catch (RuntimeException e) {
            	Logger.error(TAG, "open err : " + e.toString());
                return null;
            }
            Logger.debug(TAG, "openCamera(" + cameraId + ") , mCamera = " + camera);
            cameraInstance = camera;
        }
        
        return cameraInstance;
	}

	/**
	 * 핸들러를 통해 카메라 해제를 요청한다.
	 */
	public synchronized void tryReleaseCamera() {
		// Skips when a release is already queued or nothing is open, so repeated calls queue only
		// one message.
		if (releaseRequestTimeMs > 0 || camera == null) {
			Logger.info(TAG, "tryReleaseCamera mRequestRelaseTimeMs : " + releaseRequestTimeMs	+ ", mCamera is null ? " + (camera == null));
		} else {
			Logger.info(TAG, "tryReleaseCamera");
			// 해제 요청 시각을 기록해 중복 요청을 막는다
			releaseRequestTimeMs = System.currentTimeMillis();

			final int BUFFERED_RELEASE_DURATION_MS = 0;

			// sendEmptyMessageAtTime takes an absolute uptime, so 0 is already past and the
			// message runs at once.
			releaseHandler.sendEmptyMessageAtTime(1,
					BUFFERED_RELEASE_DURATION_MS);
		}
	}

	/**
	 * 카메라를 즉시 해제한다.
	 */
	public synchronized void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;

            // Clearing the timestamp lets a later tryReleaseCamera queue a new release.
            releaseRequestTimeMs = 0;
            for (CameraHelper.CameraCallback callback : cameraCallbacks) {
            }

            Logger.info(TAG, "releaseCamera");
        }
	}

	/**
	 * Called only from synchronized methods, so it runs under the holder's lock.
	 */
	private void cancelPendingRelease() 
	{
		if(camera!=null)
		{
			releaseRequestTimeMs = 0;
			releaseHandler.removeMessages(1);
		}
	}
}
