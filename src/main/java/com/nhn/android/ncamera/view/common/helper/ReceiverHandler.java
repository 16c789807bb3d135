/*
 * Dispatches Messages posted by NCBroadcastReceiver to a ReceiverCallback, choosing the callback
 * method by msg.what. It runs on the thread whose Looper was current when the handler was created.
 */
package com.nhn.android.ncamera.view.common.helper;

import android.os.Handler;
import android.os.Message;

/**
 * ReceiverHandler (UI용 Handler)
 */
final class ReceiverHandler extends Handler {
	/**
	 * Message type codes that NCBroadcastReceiver writes into msg.what.
	 */
	public static final int NOTIFICATION = 1;
	public static final int DELAYED_REFRESH = 2;
	public static final int ACTION_NETWORK_INFO = 4;

	final NCBroadcastReceiver receiver;

	protected ReceiverCallback callback;

	ReceiverHandler(NCBroadcastReceiver receiver, ReceiverCallback callback) {
		this.receiver = receiver;
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		// With a null callback, every message is dropped, including unknown types.
		if (callback == null)
			return;

		switch (msg.what) {
		case NOTIFICATION:
			callback.onResult((ReceiveResult) msg.obj);
			break;
		case DELAYED_REFRESH:
			// arg1 holds 1 or 0 as set by sendDelayedRefresh, so any positive value means mounted.
			callback.onRefresh(msg.arg1 > 0);
			break;
		case ACTION_NETWORK_INFO:
			callback.onNetworkInfo();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
