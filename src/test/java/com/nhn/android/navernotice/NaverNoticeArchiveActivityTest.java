/*
 * Robolectric tests for the notice archive list and its detail and web screens, each fed by a
 * local NoticeServer built from NoticeFixture rows. A test starts the server, sets real mode, and
 * builds the activity; the list fills in the background, so tests wait for the adapter before
 * reading rows. Clicking a row either opens the detail screen or goes straight to the web page,
 * and each started Intent is rebuilt into the next activity by hand. Click reports reach the
 * server asynchronously, so the test waits for them.
 */
package com.nhn.android.navernotice;

import static com.nhn.android.ncamera.testing.Photos.await;
import static com.nhn.android.navernotice.NoticeFixture.day;
import static com.nhn.android.navernotice.NoticeFixture.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.ncamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NaverNoticeArchiveActivityTest {

	/**
	 * A new server per test; tearDown stops it, and one test stops it early to make the fetch
	 * fail.
	 */
	private NoticeServer server;

	@Before
	public void setUp() throws Exception {
		server = NoticeServer.start();
		// Set only after the server is up, so the manager's requests reach a live endpoint.
		NoticeManager.setConfig(NoticeManager.real_mode, "ncamera", "ch", "ex");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a new row view for the position through the adapter instead of reading a laid-out
	 * child, which works even if the ListView was never measured.
	 */
	private static CharSequence row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.naver_notice_list_item_notice)).getText();
	}

	@Test
	public void listShowsMarksAndRowsOpenDetailAndWebPage() throws Exception {
		// Five notices go in: seq 1 is a notice with a body and link that started in 2024, seq 2
		// an update, seq 3 an event with only a link, seq 4 limited to OS version 1.5, and seq 5
		// an event that starts in three days.
		server.add(notice(1, 1, "title", "Old", "body", "B", "linkURL", "http://127.0.0.1/old",
				"expsStartDate", "2024-03-05"));
		server.add(notice(2, 2, "title", "Upd"));
		server.add(notice(3, 4, "title", "Evt", "linkURL", "http://127.0.0.1/evt"));
		server.add(notice(4, 1, "osVersion", "1.5"));
		server.add(notice(5, 4, "title", "Soon", "expsStartDate", day(3)));
		NaverNoticeArchiveActivity activity = Robolectric.buildActivity(NaverNoticeArchiveActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.naver_notice_listview);
		await(() -> list.getAdapter() != null, 5000);

		// Five were added but only four rows show; the seq 4 notice for OS version 1.5 is left out
		// while the not-yet-started event stays in.
		assertEquals(4, list.getAdapter().getCount());
		// Each row is prefixed by its type's label; the 2024 notice also carries its start date as
		// 3/05.
		String[] texts = { "[공지] Old 3/05", "[업데이트] Upd", "[이벤트] Evt", "[이벤트] Soon" };
		// an event not yet started has only the new mark, no event icon
		int[] icons = { 0, 1, 2, 1 };
		// Besides the case in the comment above, the 2024 notice has no icons, the update from
		// yesterday has one, and the running event has two.
		for (int i = 0; i < 4; i++) {
			CharSequence text = row(list, i);
			assertTrue(text.toString(), text.toString().startsWith(texts[i]));
			assertEquals(icons[i], ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
		}

		// The event has a link and no body, so its row opens WebViewPage directly with the link in
		// intent_url.
		list.performItemClick(null, 2, 2);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewPage.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/evt", web.getStringExtra("intent_url"));

		// This notice has a body, so its row opens the detail screen even though it also has a
		// link.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		NaverNoticeArchiveDetailActivity detailActivity = Robolectric.buildActivity(NaverNoticeArchiveDetailActivity.class, detail).setup().get();
		// The title and date are joined by two spaces.
		assertEquals("Old  3/05", ((TextView) detailActivity.findViewById(R.id.naver_notice_detail_title)).getText().toString());
		assertEquals("B", ((TextView) detailActivity.findViewById(R.id.naver_notice_detail_content)).getText().toString());
		Button more = (Button) detailActivity.findViewById(R.id.naver_notice_detail_button);
		// The button is labelled for the link, and pressing it opens that link in WebViewPage.
		assertEquals("자세히 보기", more.getText().toString());
		more.performClick();

		Intent page = shadowOf(detailActivity).getNextStartedActivity();
		WebViewPage webPage = Robolectric.buildActivity(WebViewPage.class, page).setup().get();
		WebView webView = (WebView) webPage.findViewById(R.id.naver_notice_web_view);
		// The shadow WebView records the URL it was asked to load without fetching it.
		assertEquals("http://127.0.0.1/old", shadowOf(webView).getLastLoadedUrl());
		// The list view and the detail view are each reported to the server as a click code, and
		// these arrive in the background.
		await(() -> server.clicks.contains("lst.list") && server.clicks.contains("lst.ndetail"), 5000);
	}

	@Test
	public void networkFailureTellsInsteadOfStayingBlank() throws Exception {
		// Stopped before the activity is built, so its first fetch fails.
		server.stop();
		NaverNoticeArchiveActivity activity = Robolectric.buildActivity(NaverNoticeArchiveActivity.class).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("공지사항을 확인할 수 없습니다."), 5000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's effect runs only once the main looper drains, after which the
		// activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
