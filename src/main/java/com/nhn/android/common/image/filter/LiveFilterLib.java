/*
 * Singleton that wraps the native LiveFilter library. It handles initialisation, passing in
 * preview frames, rendering, resizing and capture. start launches a ControlThread that polls the
 * native put and capture status about every 10 ms and calls StatusCallback and CaptureListener.
 * mRunning is shared with that thread: initialize and putImage set it, and the thread clears it
 * when it reports onReady, so onReady fires once per accepted frame. While mPaused is true, that
 * report is held back.
 */
package com.nhn.android.common.image.filter;

import android.graphics.ImageFormat;
import android.util.Log;

public class LiveFilterLib {
	/**************************************************************************
	 * Description: 라이브 필터 관련 클래스
	 *************************************************************************/

	private ControlThread mControlThread;
	private static LiveFilterLib mInstance = new LiveFilterLib();
	/**
	 * Static initialisers run in textual order, so STATE_1 through STATE_28 get the values 1
	 * through 28 and the counter ends at 29. STATE_0 is set directly to 0.
	 */
	private static int mNextState = 1;

	public static final int STATE_0 = 0;

	public static final int STATE_1 = mNextState++;

	public static final int STATE_2 = mNextState++;

	public static final int STATE_3 = mNextState++;

	public static final int STATE_4 = mNextState++;

	public static final int STATE_5 = mNextState++;

	public static final int STATE_6 = mNextState++;

	public static final int STATE_7 = mNextState++;

	public static final int STATE_8 = mNextState++;

	public static final int STATE_9 = mNextState++;

	public static final int STATE_10 = mNextState++;

	public static final int STATE_11 = mNextState++;

	public static final int STATE_12 = mNextState++;

	public static final int STATE_13 = mNextState++;

	public static final int STATE_14 = mNextState++;

	public static final int STATE_15 = mNextState++;

	public static final int STATE_16 = mNextState++;

	public static final int STATE_17 = mNextState++;

	public static final int STATE_18 = mNextState++;

	public static final int STATE_19 = mNextState++;

	public static final int STATE_20 = mNextState++;

	public static final int STATE_21 = mNextState++;

	public static final int STATE_22 = mNextState++;

	public static final int STATE_23 = mNextState++;

	public static final int STATE_24 = mNextState++;

	public static final int STATE_25 = mNextState++;

	public static final int STATE_26 = mNextState++;

	public static final int STATE_27 = mNextState++;

	public static final int STATE_28 = mNextState++;

	/**
	 * Read by ControlThread, which also clears it under this object's lock; stop clears it as
	 * well.
	 */
	boolean mRunning = true;
	boolean mPaused = false;

	CaptureListener mCaptureListener = null;
	StatusCallback mStatusCallback = null;

	public static final synchronized LiveFilterLib getInstance() {
		return mInstance;
	}

	private LiveFilterLib() {
	}

	private native int nativeInitialize(int screenOrientation,
			int previewId, int initialMode);

	private native int nativeSetup(int previewWidth, int previewHeight,
			int shaderSrcId, int textureId);

	private native int nativePutImage(byte[] srcBuf, int width, int height,
			int format, int fmtCode);

	private native int nativeRequestCapture(int[] dstBuf, int width,
			int height, int fmtCode);
	
	private native int nativeGetWidthOfCapturedImage();
	
	private native int nativeGetHeightOfCapturedImage();
	
	private native int nativeGetCapturedImage(int[] dstBuf);
	
	private static native int nativeGetRevision();

	/**
	 * Package-private so ControlThread can poll them. Capture status 2 means success and 3 means
	 * failure; put status 1 means ready and 2 means finished.
	 */
	final native int nativeResetCaptureFail();

	private native int nativeRender();

	private native void nativeResize(int width, int height);

	private native int nativeRelease();

	final native int nativeGetPutStatus();

	final native int nativeGetCaptureStatus();

	public native boolean nativeSetAppName(byte[] appName);

	public final boolean setAppName(byte[] appName) {
		return nativeSetAppName(appName);
	}

	public final int release() {
		return nativeRelease();
	}

	public final int initialize(int screenOrientation,
			int initialMode) {
		synchronized (this) {
			mRunning = true;
		}

		Log.d("LiveFilterLib", "screenOrientation : " + screenOrientation);
		return nativeInitialize(screenOrientation, 0,
				initialMode);
	}

	public final int setup(int previewWidth, int previewHeight) {
		return nativeSetup(previewWidth, previewHeight, 0, 0);
	}

	/**
	 * Returns 1 without a native call when the buffer is null, shorter than 100 bytes, or too
	 * short for NV21. With NV21's 12 bits per pixel, a 640x480 frame needs 640*480*12/8 = 460800
	 * bytes. Any format other than 0 is only logged and also returns 1.
	 */
	public final int putImage(byte[] srcBuf, int width, int height, int format,
			int fmtCode) {

		int result = 1;

		if (srcBuf == null || srcBuf.length < 100) {
			Log.e("LiveFilterLib", "putImage: data is null or length is less 100.");
			return result;
		}
		if (format == 0) {
			if (srcBuf.length < width * height
					* ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8) {
				Log.e("LiveFilterLib", "putImage: data length is not match size of image, length is " + srcBuf.length);
				return result;
			}
			result = nativePutImage(srcBuf, width, height, format, fmtCode);
		} else {
			Log.w("LiveFilterLib", "nPutImageEx FILTER_ERR_INVALID_PARAM ");
		}

		if (result != 0) {
			Log.e("LiveFilterLib", "nPutImageEx return = " + result);
		}

		// Reached after the native call and also for an unsupported format, but not after the
		// early length rejections.
		synchronized (this) {
			mRunning = true;
		}

		return result;
	}

	public final int getWidthOfCapturedImage() {
		return nativeGetWidthOfCapturedImage();
	}
	
	public final int getHeightOfCapturedImage() {
		return nativeGetHeightOfCapturedImage();
	}
	
	public final int getCapturedImage(int[] dstBuf) {
		return nativeGetCapturedImage(dstBuf);
	}

	public final int requestCapture(int[] dstBuf, int width, int height,
			int fmtCode) {
		return nativeRequestCapture(dstBuf, width, height, fmtCode);
	}

	public final int resetCaptureFail() {
		return nativeResetCaptureFail();
	}

	public final int render() {
		return nativeRender();
	}

	public final void resize(int width, int height) {
		nativeResize(width, height);
	}

	public final void pause() {
		synchronized (this) {
			mPaused = true;
		}
	}

	public final void resume() {
		synchronized (this) {
			mPaused = false;
		}
	}

	/**
	 * Idempotent: if a thread already exists, it only sets mRunning again and leaves mPaused
	 * unchanged.
	 */
	public final void start() {
		Log.i("LiveFilterLib", "start");
		synchronized (this) {
			if (mControlThread != null) {
				mRunning = true;
				return;
			}

			// mControlThread is created under the lock, so start and stop may come from any
			// thread.
			mControlThread = new ControlThread(this, this);
			mControlThread.running = true;
			mControlThread.start();

			mRunning = true;
			mPaused = false;
		}
	}

	/**
	 * Joins outside the lock because ControlThread synchronizes on this object to clear mRunning.
	 * Holding the lock during join could leave both threads waiting.
	 */
	public final void stop() {
		final ControlThread thread;
		synchronized (this) {
			thread = mControlThread;
		}
		if (thread != null && thread.isAlive()) {
			thread.running = false;

			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// An uninterrupted join returns only after the thread has ended, so this branch is
			// reached only when join was interrupted.
			if (thread.isAlive()) {
				thread.stop();
			}

			synchronized (this) {
				mControlThread = null;
			}
		}

		synchronized (this) {
			mRunning = false;
			mPaused = false;
		}
	}

	public final boolean isStarted() {
		return mControlThread != null;
	}

	public final void setCaptureListener(CaptureListener cl) {
		mCaptureListener = cl;
	}

	public final void setStatusCallback(StatusCallback sc) {
		mStatusCallback = sc;
	}

	static {
		// If loadLibrary throws, the revision is not queried and later native calls throw
		// UnsatisfiedLinkError.
		try {
			System.loadLibrary("LiveFilter");
			Log.i("LiveFilterLib", "LiveFilter Lib Revision: " + nativeGetRevision());
		} catch (UnsatisfiedLinkError ule) {
			Log.e("LiveFilterLib", "JNI Can't load libLiveFilter.so");
			System.out.println("JNI Can't load libLiveFilter.so");
		}
	}
}
