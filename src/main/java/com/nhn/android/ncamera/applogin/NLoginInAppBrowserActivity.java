/*
 * Hosts the login screens' web pages in a WebView with back, forward and close buttons and a title
 * bar. onCreate wires the buttons, marks the result as cancelled with the launching intent as its
 * data, then loads LinkUrlString. updateControls, updateTitle and updateNavigation refresh the bar
 * and the buttons from the WebView's current history and title and can be called whenever the page
 * changes. The hardware back key walks back through the page history before it closes the screen.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhn.android.ncamera.R;

/**
 * In-app browser of the login screens: help, join and redirect pages, and the companion app's
 * download page. Extras: LinkUrlString (the page), ndrive_mode (passed back in the result).
 * Links that are not web pages leave through BrowserWebViewClient to other apps.
 */
public class NLoginInAppBrowserActivity extends Activity {

	boolean isLoading = false;
	ProgressBar progressBar;
	String currentUrl;

	WebView webView;
	TextView titleView;
	Button backButton;
	Button forwardButton;
	Button closeButton;
	int ndriveMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nlogin_inapp_browser);

		titleView = (TextView) findViewById(R.id.nlogin_browser_title);
		progressBar = (ProgressBar) findViewById(R.id.nlogin_browser_progress);
		webView = (WebView) findViewById(R.id.nlogin_browser_webview);
		backButton = (Button) findViewById(R.id.nlogin_browser_back);
		forwardButton = (Button) findViewById(R.id.nlogin_browser_forward);
		closeButton = (Button) findViewById(R.id.nlogin_browser_close);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		// The chrome client gets this activity so it can reach the progress bar and the update
		// methods.
		webView.setWebChromeClient(new ProgressChromeClient(this));

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 600 is used when the extra is absent; writing it back puts the value into the intent, so
		// the result below always carries ndrive_mode.
		ndriveMode = getIntent().getIntExtra("ndrive_mode", 600);
		getIntent().putExtra("ndrive_mode", ndriveMode);
		// Set before any page loads, so closing or backing out still returns RESULT_CANCELED with
		// the intent's extras.
		setResult(RESULT_CANCELED, getIntent());

		currentUrl = getIntent().getStringExtra("LinkUrlString");
		if (currentUrl != null) {
			webView.loadUrl(currentUrl);
		}
		// Run after loadUrl so the buttons start in the state of the fresh history, which is
		// usually disabled.
		updateControls();
	}

	/** Shows the page address while loading and enables the navigation buttons. */
	void updateControls() {
		// The address is shown only while isLoading is true; otherwise the title text is left as
		// it is.
		if (currentUrl != null && isLoading) {
			titleView.setText(currentUrl);
		}
		backButton.setEnabled(webView.canGoBack());
		forwardButton.setEnabled(webView.canGoForward());
	}

	/** After a page finished: its title in the title bar. */
	void updateTitle() {
		String title = webView.getTitle();
		// Falls back to the address when the page has no title, so the bar never goes blank after
		// a load.
		titleView.setText(title != null && title.length() > 0 ? title : currentUrl);
	}

	/** After a page finished: the navigation buttons. */
	void updateNavigation() {
		updateControls();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only consumed while there is history; otherwise the default handling closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops any load still running before the activity is torn down.
		webView.stopLoading();
		super.onDestroy();
	}
}
