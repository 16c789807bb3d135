/*
 * Mutable value object that carries a notification broadcast's "info" message and resultCode from
 * NCBroadcastReceiver, through the handler, to ReceiverCallback.onResult.
 */
package com.nhn.android.ncamera.view.common.helper;

/**
 * NCBroadcastReceiver에서 flag 값을 전달받을 reference VO class
 */
public final class ReceiveResult {
	/**
	 * Known result code values. 0 is also what the receiver stores when the broadcast has no
	 * extras.
	 */
	public static final int	RESULT_CODE_NONE = 0;
	public static final int RESULT_CODE_STOP_SEND_FILE = 1;
	public static final int RESULT_CODE_NOT_SEND_WHILE_SENDING_FILE = 2;

	String message;
	int resultCode;
	
	public final String getMessage() {
		return message;
	}
	public final void setMessage(String message) {
		this.message = message;
	}
	public final int getResultCode() {
		return resultCode;
	}
	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}
