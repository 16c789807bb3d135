/*
 * GLSurfaceView that acts as its own renderer and draws the filtered camera preview through the
 * LiveFilterLib singleton, which it holds in a static field. onSurfaceCreated initialises the
 * library with the orientation, onSurfaceChanged resizes it and starts the control thread, and
 * onDrawFrame renders. Camera frames come in through the static putImage.
 */
package com.nhn.android.common.image.filter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LiveFilterView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**************************************************************************
	 * Description: 라이브 필터 이펙트가 적용된 카메라 프리뷰를 띄우기 위한 GLSurfaceView 관련 클래스
	 *************************************************************************/

	final static String TAG = LiveFilterView.class.getSimpleName();

	// 클래스 초기 생성 시점에 넘겨받는다.
	protected static LiveFilterLib filterLib;
	
	/**
	 * Stops the polling thread before the native release, and sets the field to null so the view
	 * callbacks skip the library afterwards.
	 */
	public static void releaseFilter() {
		if (filterLib != null) {
			filterLib.stop();
			filterLib.release();
			filterLib = null; 
		}
	}

	byte[] frameData = null;
	byte[] frameDataCopy = null;
	byte[] frameDataTemp = null;

	int previewWidth = 0;
	int previewHeight = 0;
	
	/**
	 * Read only in onSurfaceCreated, so setInitialMode must come before the surface is created.
	 */
	int initialMode = 0;

	// 정상 생성자
	public LiveFilterView(Context context) {
		super(context);

		filterLib = LiveFilterLib.getInstance();

		// EGLContextFactory를 설정한다.
		setEGLContextFactory(new FilterContextFactory());

		// EGLConfigChooser를 설정한다.
		setEGLConfigChooser(new FilterConfigChooser());

		// Render 설정한다.
		setRenderer(this);

		// Render 모드를 설정한다.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (filterLib != null) {
			filterLib.render();
		}
	}

	@Override
	public void onPause() {
		if (filterLib != null) {
			filterLib.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (filterLib != null) {
			filterLib.start();
		}
		super.onResume();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (filterLib != null) {
			filterLib.resize(width, height);
		}
		// Calls this view's onResume, which starts or re-arms the control thread and also runs
		// GLSurfaceView.onResume.
		onResume();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int orientation = 0;

		int configOrientation = getResources()
				.getConfiguration().orientation;
		// Landscape maps to 0; portrait or an undefined orientation maps to 1.
		if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 0;
		} else {
			orientation = 1;
		}

		if (filterLib != null) {
			// On a non-zero result, initialisation is retried with STATE_1, which is 1, and that
			// second result is not checked.
			if (filterLib.initialize(orientation, initialMode)
					!= 0) {
				Log.w(TAG, "initialize is failed!");
				filterLib.initialize(orientation, LiveFilterLib.STATE_1);
			}
		}
	}

	/**
	 * NV21 frames go with format code 0 and pass the length check. Any other format except NV16
	 * goes with code 2, which LiveFilterLib.putImage rejects with 1, so "failed" is logged.
	 * mirrored becomes fmtCode 1 or 0, and null data is ignored.
	 */
	public static void putImage(byte[] data, int previewWidth_, int previewHeight_, int format, boolean mirrored) {
		if (data != null) {
			if (format == ImageFormat.NV21) {
				if (filterLib.putImage(data, previewWidth_,
								previewHeight_, 0, mirrored ? 1 : 0) != 0) {
					Log.w(TAG, "putImage -> failed");
				}
			}
			else if (format == ImageFormat.NV16) {
				// NV16 is not passed on and counts as a failure
				Log.w(TAG, "putImage -> failed");
			}
			else {
				if (filterLib.putImage(data, previewWidth_,
						previewHeight_, 2, mirrored ? 1 : 0) != 0) {
					Log.w(TAG, "putImage -> failed");
				}
			}
		}
	}

	public final void setCameraSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}
	
	public final void setInitialMode(int mode) {
		initialMode = mode;
	}
}
