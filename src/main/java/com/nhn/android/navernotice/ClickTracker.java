/*
 * Sends a click code as one GET request through a shared HttpSender, which is created only when
 * none exists. Its listener calls cancel() when a response stream arrives or the request finishes.
 * That quits the sender and clears it, so the next send builds a fresh one.
 */
package com.nhn.android.navernotice;

import android.text.TextUtils;

import java.io.InputStream;

public final class ClickTracker {

	private static HttpSender request;
	
	public static void send(String clickCode) {
		String channel;
		String url;
		
		// A null or empty click code sends nothing.
		if (TextUtils.isEmpty(clickCode)) {
			return;
		}
		
		if (request == null) {
			request = new HttpSender(1, new ResultListener() {
				
				@Override
				public final void onStream(InputStream stream) {
					cancel();
				}
				
				@Override
				public final void onFinished() {
					cancel();
				}
			}, "NClickHandler");
		}
		request.setUserAgent(NoticeManager.channel);
		request.setReferer(NoticeManager.extraParam);
		
		channel = NoticeManager.appId;
		url = "http://clicks.portal.example/cc";
		url += "?a=";
		url += clickCode;
		url += "&i=";
		url += channel;
		url += "&nsc=androidapp.notice";
		url += "&m=0";
		url += "&u=about%3Ablank";
		
		request.enqueueGet(url);
	}

	public static void cancel() {
		if (request != null) {
			request.quit();
			request = null;
		}
	}
	
}
