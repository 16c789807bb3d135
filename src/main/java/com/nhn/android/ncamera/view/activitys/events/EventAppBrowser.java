/*
 * Opens the intent's data string as a URL in a full-screen WebView. The back key steps through the
 * page's history before leaving the activity.
 */
package com.nhn.android.ncamera.view.activitys.events;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser for an event's page, given as the intent's data.
 */
public class EventAppBrowser extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient makes links load inside this WebView instead of in another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // With no data, the view stays blank.
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getDataString());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
