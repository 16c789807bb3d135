/*
 * Maps numeric error codes to Android string resource ids so callers can show a localized message
 * for a code. The static initializer fills the table once, and getErrorStringId reads it.
 */
package com.nhn.android.ncamera.view.common.helper;

import com.nhn.android.ncamera.R;

import java.util.HashMap;

public final class ErrorMessages {
	/**
	 * Keyed by error code and valued by R.string id. It is private and is written only in the
	 * static block, so every lookup sees the same entries.
	 */
	private static HashMap<Integer,Integer> errorStringIds = new HashMap<Integer, Integer>();
	static {
		errorStringIds.put(1009, R.string.CONNECTIVITY_CARRIER_ERROR);
		errorStringIds.put(1017, R.string.DATA_FORMAT_ERROR);
		errorStringIds.put(1001, R.string.DATA_NOT_FOUND);
		errorStringIds.put(1002, R.string.INVALID_IMAGE);
		errorStringIds.put(1004, R.string.LOGIN_NEEDED);
		errorStringIds.put(1010, R.string.NETWORK_ERROR);
		errorStringIds.put(1040, R.string.NETWORK_ERROR_2);
		errorStringIds.put(1011, R.string.NETWORK_NOT_AVAILABLE);
		errorStringIds.put(1014, R.string.PAGE_NOT_FOUND);
		errorStringIds.put(1016, R.string.SD_CARD_FULL);
		errorStringIds.put(1015, R.string.SD_CARD_NOT_FOUND);
		errorStringIds.put(1013, R.string.SERVER_ERROR);
		errorStringIds.put(1000, R.string.SUCCESS_OK);
		errorStringIds.put(1005, R.string.UNKNOWN_ERROR);
		errorStringIds.put(1012, R.string.UNKNOWN_HOST);
		errorStringIds.put(1025, R.string.PARENT_FOLDER_NOT_FOUND);
		errorStringIds.put(1026, R.string.DUPLICATED_FILE_EXIST);
		errorStringIds.put(1027, R.string.NOT_ALLOWED_NAME);
		errorStringIds.put(1028, R.string.CAN_NOT_UPLOAD_FLOLDER);
		errorStringIds.put(1029, R.string.OVER_QUOTA_FILE_SIZE);
		errorStringIds.put(1030, R.string.TOTAL_NAME_SIZE_OVER);
		errorStringIds.put(1031, R.string.NETWORK_SOCKET_TIME_OUT_ERROR);
		errorStringIds.put(1032, R.string.CONNECT_EXCEPTION);
		errorStringIds.put(1033, R.string.SOCKET_EXCEPTION);
		errorStringIds.put(1034, R.string.UPLOAD_EXCEPTION);
		errorStringIds.put(1041, R.string.FILE_LOCK);
		errorStringIds.put(1042, R.string.UPLOAD_STOP_EXCEPTION);
		errorStringIds.put(1043, R.string.OVER_UPLOAD_QUOTA);
	}
	
	public static int getErrorStringId(int errorCode) {
		// Unknown codes fall back to the entry for 1005 instead of returning null, so
		// getErrorStringId(9999) yields R.string.UNKNOWN_ERROR. The fallback depends on 1005
		// staying in the table, because unboxing a missing entry throws NullPointerException.
		return errorStringIds.containsKey(errorCode) ? errorStringIds.get(errorCode) : errorStringIds.get(1005);
	}
}
