/*
 * Connects a WebView to its WebViewPage. Page start and finish update the page's progress bar,
 * loading flag and load callbacks, and errors hide the progress bar. Navigation is checked in this
 * order. First, a NoticeManager show condition can consume it. Then, while an event listener is
 * set, URLs naming both the login host and the click host load directly, and login or logout URLs
 * pass the WebView to NoticeManager. Any other URL goes to WebViewPage.handleUrl.
 */
package com.nhn.android.navernotice;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import junit.framework.Assert;

public final class WebPageClient extends WebViewClient {

	final WebViewPage page;
	
	public WebPageClient(WebViewPage page) {
		this.page = page;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		page.progressBar.setVisibility(View.VISIBLE);
		page.loading = true;
		page.currentUrl = url;
		page.onLoadStart();
	}
	
    @Override
    public final void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
		page.progressBar.setVisibility(View.GONE);
		page.loading = false;
		page.onLoadFinish();
		page.setBackEnabled(false);
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    	boolean returnValue = false;

    	NoticeManager noticeManager = NoticeManager.getInstance();
		Assert.assertNotNull(noticeManager);
		
    	/* the condition handler may consume the URL */
    	if (noticeManager.showCondition != null) {
			// Returning true stops the WebView from loading the URL itself.
			if (noticeManager.showCondition.shouldShow()) {
				returnValue = true;
				return returnValue;
			}
		}
    	
    	/* check login/logout */
    	if (noticeManager.eventListener != null) {
	    	// The decoded copy is only used for matching, and the original URL is what gets
	    	// loaded. A malformed percent escape leaves the copy undecoded.
	    	String decodedUrl;
	    	try {
	    		decodedUrl = URLDecoder.decode(url);
	    	} catch (IllegalArgumentException e) {
	    		decodedUrl = url;
	    	}
			// A URL that names both hosts is loaded unchanged in this WebView before the login and
			// logout patterns are checked.
			if (0 <= decodedUrl.indexOf("id.portal.example") && 0 <= decodedUrl.indexOf("//clicks.portal.example/")) {
				view.loadUrl(url);
				returnValue = true;
				return returnValue;
		    }
	    	// Login and logout URLs are not loaded here. The WebView is handed to NoticeManager
	    	// and the navigation is consumed.
	    	if (UrlPatterns.isLoginUrl(decodedUrl)) {
	    		/* hand the current web view over to the notice manager */
	    		if (noticeManager.eventListener != null) {
	    			noticeManager.setWebView(view);
	    			if (noticeManager.eventListener != null) {
	    				Assert.assertNotNull(noticeManager.eventListener);
	    			}
	    		}
				returnValue = true;
				return returnValue;
	    	}
	    	if (UrlPatterns.isLogoutUrl(decodedUrl)) {
	    		/* handle logout */
	    		noticeManager.setWebView(view);
	    		if (noticeManager.eventListener != null) {
	    			Assert.assertNotNull(noticeManager.eventListener);
	    		}
				returnValue = true;
				return returnValue;
	    	}
    	}

		/* handle general URL */
    	returnValue = WebViewPage.handleUrl(page, url);
    	// true means the WebView skips this URL, and false lets it load the URL normally.
    	return returnValue;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		page.progressBar.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend)    {
        super.onFormResubmission(view, dontResend, resend);
    }
    
}
