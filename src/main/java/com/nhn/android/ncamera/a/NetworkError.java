/*
 * Network failure kinds, each able to carry a message string.
 */
package com.nhn.android.ncamera.a;

public enum NetworkError {
	CLIENT_PROTOCOL_ERROR(""),
	NETWORK_IO_ERROR,
	INPUT_ERROR,
	HTTP_STATUS_ERROR,
	LOGIN_ERROR_CODE,
	RUNTIME_ERROR,
	NO_NETWORK_CONNECTIVITY,
	LOGIN_CAPTCHA_CODE,
	LOGIN_FAULT,
	HTTP_UNAUTHORIZED_ERROR,
	NETWORK_SOCKET_TIME_OUT_ERROR;
	
	String message;

	NetworkError() {
	}

	NetworkError(String message) {
		this.message = message;
	}
	
	/**
	 * Enum constants are single shared instances, so setMessage changes the message every later
	 * user of that constant sees.
	 */
	public final void setMessage(String message) {
		this.message = message;
	}
}
