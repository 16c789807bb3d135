/*
 * Shows one web page in a WebView with a title bar and a close button, taking the address from
 * getPageUrl. The title bar shows currentUrl when onLoadStart is called and the page title when
 * onLoadFinish is called. A WebPageClient made with this activity is installed as the WebView's
 * client. The back key steps back through the page history only after setBackEnabled(true);
 * otherwise it closes the screen. handleUrl decides whether a link stays in the WebView or is
 * handed to another app.
 */
package com.nhn.android.navernotice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhn.android.ncamera.R;

/**
 * 공지/이벤트 웹 페이지 화면. intent_url 의 페이지를 보여준다.
 */
public class WebViewPage extends Activity {

	ProgressBar progressBar;
	boolean loading;
	String currentUrl;
	WebView webView;
	TextView titleView;
	// 뒤로 키가 웹 페이지 이전 화면으로 가는지 여부 (아니면 화면을 닫는다)
	private boolean backEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which Android requires for window features; the layout
		// has its own title view, so the system title bar is removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.naver_notice_webview);
		progressBar = (ProgressBar) findViewById(R.id.naver_notice_web_progress);
		titleView = (TextView) findViewById(R.id.naver_notice_web_title);
		webView = (WebView) findViewById(R.id.naver_notice_web_view);
		findViewById(R.id.naver_notice_web_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Set before loadUrl, so scripts already run on the first page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageClient(this));
		// Subclasses may override getPageUrl; when it gives null nothing is loaded and the page
		// stays blank.
		String url = getPageUrl();
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/** 보여줄 페이지 주소. */
	protected String getPageUrl() {
		// Null when the intent has no such extra.
		return getIntent().getStringExtra("intent_url");
	}

	void onLoadStart() {
		titleView.setText(currentUrl);
	}

	void onLoadFinish() {
		// An empty or missing title leaves the text set earlier, such as the address shown by
		// onLoadStart.
		String title = webView.getTitle();
		if (title != null && title.length() > 0) {
			titleView.setText(title);
		}
	}

	void setBackEnabled(boolean enabled) {
		// False until set, so by default the back key closes the screen.
		backEnabled = enabled;
	}

	@Override
	public void onBackPressed() {
		// Both checks are needed: with backEnabled set but no history left, the screen still
		// closes.
		if (backEnabled && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * http(s)/javascript 주소는 웹뷰가 읽도록 false, 그 밖의 스킴은 해당 앱으로 넘기고 true.
	 */
	static boolean handleUrl(WebViewPage page, String url) {
		if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) || URLUtil.isJavaScriptUrl(url)) {
			return false;
		}
		// Example: "tel:123" starts the dialer and returns true; when no app takes the link, it is
		// only logged and true is still returned, so the WebView never tries to load it.
		try {
			page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.w("navernotice", "no activity for " + url);
		}
		return true;
	}
}
