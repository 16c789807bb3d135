/*
 * Decides delayed taps on the main looper for one TouchGestureDetector. SHOW_PRESS reports a long
 * press if the finger is still pressed and a single tap otherwise. TAP reports a single tap only
 * after release, and unknown message codes throw.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.polygon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 메인 스레드에서 지연된 탭과 롱프레스 판정을 처리한다.
 *
 */
final class TouchHandler extends Handler {
	static final int TAP = 3;
	static final int SHOW_PRESS = 2;

	final TouchGestureDetector owner;

	TouchHandler(TouchGestureDetector owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_PRESS:
			if (owner.pressed) {
				owner.onLongPress(owner.lastDownEvent);
			} else {
				owner.onSingleTap(owner.lastDownEvent);
			}
			break;

		case TAP:
			if (!owner.pressed) {
				owner.onSingleTap(owner.lastDownEvent);
			}
			break;

		default:
			throw new RuntimeException("Unknown message " + msg);
		}
	}
}
