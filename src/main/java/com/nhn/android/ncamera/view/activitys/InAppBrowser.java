/*
 * A static-only factory with a private constructor. It builds an explicit intent for
 * NLoginInAppBrowserActivity that carries the page URL in the LinkUrlString extra; the caller
 * starts it.
 */
package com.nhn.android.ncamera.view.activitys;

import android.content.Context;
import android.content.Intent;

import com.nhn.android.ncamera.applogin.NLoginInAppBrowserActivity;

/**
 * Opens a web page of the app's servers (the N Drive join page) in the in-app browser.
 */
public final class InAppBrowser {

	private InAppBrowser() {
	}

	public static Intent createIntent(Context context, String url) {
		Intent intent = new Intent(context, NLoginInAppBrowserActivity.class);
		intent.putExtra("LinkUrlString", url);
		return intent;
	}
}
