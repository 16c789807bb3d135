/*
 * Drives the in-app browser activity's loading state from WebView callbacks. When a page starts,
 * it marks the activity as loading, shows the progress bar, records the URL and refreshes the
 * controls. When a page finishes, it clears the flag, hides the bar and updates the title and
 * navigation, while an error only hides the bar. Links that are web URLs and not excluded stay in
 * the WebView; every other link goes to a UrlLauncher bound to the activity.
 */
package com.nhn.android.ncamera.applogin;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class BrowserWebViewClient extends WebViewClient
{
  final NLoginInAppBrowserActivity activity;
  UrlLauncher urlHandler = null;

  public BrowserWebViewClient(NLoginInAppBrowserActivity activity)
  {
    this.activity = activity;
    urlHandler = new UrlLauncher();
    // The launcher gets the activity as its context before any URL reaches it.
    urlHandler.context = activity;
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
    activity.isLoading = true;
    if (activity.progressBar != null) {
		activity.progressBar.setVisibility(View.VISIBLE);
	}
    activity.currentUrl = url;
    activity.updateControls();
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    activity.isLoading = false;
    if (activity.progressBar != null) {
		activity.progressBar.setVisibility(View.GONE);
	}
    activity.updateTitle();
    activity.updateNavigation();
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    if (activity.progressBar != null) {
		activity.progressBar.setVisibility(View.GONE);
	}
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    boolean handled = true;
    if (urlHandler != null) {
      UrlLauncher launcher = urlHandler;
      // Lower-casing lets the checks match regardless of case, while the original URL is the one
      // that gets opened or loaded.
      String lowerUrl = url.toLowerCase();
      // 웹뷰에서 열 수 없는 URL은 외부 처리로 넘긴다.
      if (!(UrlChecker.isWebUrl(lowerUrl) && !UrlChecker.isExcludedUrl(lowerUrl)))
        return urlHandler.openUrl(url);
    }
    view.loadUrl(url);
    return handled;
  }

  @Override
  public final void onFormResubmission(WebView view, Message dontResend, Message resend)
  {
    super.onFormResubmission(view, dontResend, resend);
  }
}
