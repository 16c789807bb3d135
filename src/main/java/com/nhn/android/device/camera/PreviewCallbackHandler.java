package com.nhn.android.device.camera;

import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.os.Handler;

/**
 * With a handler set, each preview frame is forwarded once. persistent is always true, so the
 * camera-level callback is never removed here.
 */
class PreviewCallbackHandler implements PreviewCallback {
	private static final String TAG = PreviewCallbackHandler.class.getSimpleName();
	private Handler handler = null;
	private int messageWhat = 0;
	private final boolean persistent = true;

	/**
	 * Can be called to remove an active handler from being called
	 * asynchronously upon launching threads for frame decoding.
	 */
	final void reset() {
		handler = null;
		messageWhat = 0;
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		if (!persistent) {
			camera.setPreviewCallback(null);
		}

		if (handler != null) {
			// A new PreviewFrame is built per delivered frame. The data array is passed along
			// as-is.
			Camera.Size size = camera.getParameters().getPreviewSize();
			PreviewFrame frame = new PreviewFrame(data, camera.getParameters().getPreviewFormat(), size.width,
					size.height);
			handler.obtainMessage(messageWhat, frame).sendToTarget();
			// 한 프레임만 전달한 뒤 handler를 해제함.
			this.handler = null;
		}

	}
}
