/*
 * A single shared AutoFocusCallback that forwards each autofocus result to the Handler registered
 * last, as a message whose arg1 is 1 on success and 0 otherwise. register sets focusing to true
 * before camera.autoFocus is called, and either onAutoFocus or reset clears it. Callers check
 * isFocusing so that two focus requests do not overlap.
 */
package com.nhn.android.device.camera;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.os.Handler;
import android.os.Message;

class AutoFocusHandler implements AutoFocusCallback {
	private static final String TAG = AutoFocusHandler.class.getSimpleName();
	private static AutoFocusHandler instance;
	private Handler handler;
	private int messageWhat;
	private boolean focusing = false;

	private AutoFocusHandler() {
	}

	public static AutoFocusHandler getInstance() {
		if (instance == null) {
			instance = new AutoFocusHandler();
		}

		return instance;
	}

	public final synchronized void register(Handler handler, int message) {
		this.handler = handler;
		this.messageWhat = message;
		this.focusing = true;
	}

	public final boolean isFocusing() {
		return focusing;
	}

	public final synchronized void reset() {
		handler = null;
		messageWhat = 0;
		focusing = false;
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message autoFocusMessage = handler.obtainMessage(messageWhat);
			autoFocusMessage.arg1 = success ? 1 : 0;
			handler.sendMessage(autoFocusMessage);
		}
		// Cleared even when reset has already dropped the handler, so a late result is discarded
		// without sending a message.
		focusing = false;
	}
}
