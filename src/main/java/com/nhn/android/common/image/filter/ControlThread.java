package com.nhn.android.common.image.filter;

import android.util.Log;

final class ControlThread extends Thread {
	/**************************************************************************
	 * Description: LiveFilterLib 컨트롤 클래스 쓰레드로 구현됨
	 *************************************************************************/

	boolean running = true;

	/**
	 * Both fields are the same LiveFilterLib in start; flags are read through owner and native
	 * calls go through filter.
	 */
	final LiveFilterLib owner;
	LiveFilterLib filter;

	public ControlThread(LiveFilterLib owner, LiveFilterLib filter) {
		this.owner = owner;
		this.filter = filter;
		this.running = true;
	}

	@Override
	public final void run() {
		while (running) {
			try {
				// 이전 캡처가 완료되었는지 체크
				int captureStatus = filter.nativeGetCaptureStatus();
				// 캡쳐가 완료 되었는지 상태값 체크
				if (captureStatus == 2) {
					if (filter.mCaptureListener != null) {
						// --------------------------------------------------------
						// 요기서 CaptureListener 콜백한다. (성공)
						// --------------------------------------------------------
						filter.mCaptureListener.onImageCaptured(true);

					} else {
						// 강제 CaptureFail 초기화 해준다.
						if (filter.nativeResetCaptureFail() != 0) {
							Log.e("LiveFilterLib", "nResetCaptureFail is failed");
						}
					}

				} else if (captureStatus == 3) {
					if (filter.mCaptureListener != null) {
						// --------------------------------------------------------
						// 요기서 CaptureListener 콜백한다. (실패)
						// --------------------------------------------------------
						Log.e("LiveFilterLib",
								"ControlThread : onImageCaptured - failed");
						filter.mCaptureListener.onImageCaptured(false);

						// 강제 CaptureFail 초기화 해준다.
						if (filter.nativeResetCaptureFail() != 0) {
							Log.e("LiveFilterLib", "nResetCaptureFail is failed");
						}
					} else {
						// 강제 CaptureFail 초기화 해준다.
						if (filter.nativeResetCaptureFail() != 0) {
							Log.e("LiveFilterLib", "nResetCaptureFail is failed");
						}
					}
				}

				// 이전 프레임 변환이 완료되었는지 체크 (ready값)
				if (filter.nativeGetPutStatus() == 1 && owner.mRunning) {
					// while paused the loop restarts at once, without sleeping
					if (owner.mPaused) {
						// Skipping the sleep makes a paused loop spin, using CPU until resume or
						// stop.
						continue;
					}
					synchronized (owner) {
						// Cleared before the callback so onReady fires once per put and not on
						// every loop.
						owner.mRunning = false;
					}

					if (filter.mStatusCallback != null) {
						filter.mStatusCallback
								.onReady();
					} else {
						Log.e("LiveFilterLib",
								"liveFilterLib.mStatusCallback == null");
					}
				} else if (filter.nativeGetPutStatus() == 2) { // finish
					// Status 2 calls nativeGetPutStatus a second time, so a status change between
					// the two calls can skip this branch.
					if (owner.mStatusCallback != null) {
						owner.mStatusCallback.onFinished();
					}
				}
				// Polls about every 10 ms; interruption is logged and the loop goes on while
				// running is true.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
