/*
 * Robolectric test that the in-app login browser loads its page, keeps http links in its own
 * WebView, hands mailto and market links to other apps, and cancels on close.
 */
package com.nhn.android.ncamera.applogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.InAppBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NLoginInAppBrowserActivityTest {

	@Test
	public void opensThePageAndHandsOtherLinksToApps() {
		// Port 1 is never contacted; the shadow WebView only records the URL it was asked to load.
		String page = "http://127.0.0.1:1/user/mobile_join.nhn?todo=start&ckey=006";
		// The intent comes from InAppBrowser.createIntent but is used to launch
		// NLoginInAppBrowserActivity.
		Intent intent = InAppBrowser.createIntent(RuntimeEnvironment.getApplication(), page);
		Activity activity = Robolectric.buildActivity(NLoginInAppBrowserActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.nlogin_browser_webview);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		BrowserWebViewClient client = new BrowserWebViewClient((NLoginInAppBrowserActivity) activity);
		// An http link returns true and loads in the same WebView, and no activity is started.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:1/faq/list.nhn"));
		assertEquals("http://127.0.0.1:1/faq/list.nhn", shadowOf(web).getLastLoadedUrl());
		assertFalse(shadowOf(activity).getNextStartedActivity() != null);

		client.shouldOverrideUrlLoading(web, "mailto:help@example.com");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		// A mailto link starts an ACTION_SENDTO intent and a market link an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		client.shouldOverrideUrlLoading(web, "market://details?id=com.nhn.android.search");
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.nlogin_browser_close).performClick();
		assertTrue(activity.isFinishing());
		// Closing the browser gives RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
