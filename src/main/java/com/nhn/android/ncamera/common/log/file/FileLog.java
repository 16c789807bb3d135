/*
 * Forwards log lines to Logger at info, warn or error level.
 */
package com.nhn.android.ncamera.common.log.file;

import com.nhn.android.ncamera.common.log.Logger;

/**
 * Log lines kept for later reports; they go to the app's Logger.
 */
public class FileLog
{
	public static void write(String tag, String msg, boolean isError)
	{
		// isError chooses error level; anything else is logged as info.
		if (isError) {
			Logger.error(tag, msg);
		} else {
			Logger.info(tag, msg);
		}
	}

	public static void warn(String tag, String msg) { Logger.warn(tag, msg); }

	public static void error(String tag, String msg) { Logger.error(tag, msg); }
}
