/*
 * Forwards each level to the platform log with the same tag and message: i to info, d to debug, e
 * to error; nothing is filtered.
 */
package com.nhn.android.naver.cpagree;

import android.util.Log;

import com.nhn.android.naver.login.log.LogDelegate;

/**
 * LogDelegate writing to android.util.Log.
 */
public class DefaultLogDelegate implements LogDelegate {

	@Override
	public void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	@Override
	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
