/*
 * Mirrors WebView load progress, from 0 to 100, onto the in-app browser activity's progress bar,
 * and does nothing when the activity has no bar.
 */
package com.nhn.android.ncamera.applogin;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {
  final NLoginInAppBrowserActivity activity;

  public ProgressChromeClient(NLoginInAppBrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(WebView view, int progress) {
    if (activity.progressBar == null) {
		return;
	}
    activity.progressBar.setProgress(progress);
  }
}
