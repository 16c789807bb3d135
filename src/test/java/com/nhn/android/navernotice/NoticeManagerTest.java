/*
 * Robolectric tests of NoticeManager popups, unread counts and bad-row handling, against a local
 * NoticeServer and a plain host Activity. request and answer work as a pair: request starts a
 * fetch and waits for either a finish callback or a dialog beyond those already answered, and
 * answer clicks the latest dialog, drains the main looper so the next popup can appear, and
 * records the dialog count in shown. Seen notices are stored through NoticePrefs, so a repeat
 * request shows nothing new.
 */
package com.nhn.android.navernotice;

import static com.nhn.android.ncamera.testing.Photos.await;
import static com.nhn.android.navernotice.NoticeFixture.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

	private NoticeServer server;
	private Activity activity;
	/**
	 * Counts finish callbacks across every request in a test, so assertions compare it with the
	 * running total.
	 */
	private final AtomicInteger finished = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		server = NoticeServer.start();
		NoticeManager.setConfig(NoticeManager.real_mode, "ncamera", "ch", "ex");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Takes a snapshot of the count first, so the wait detects a new finish rather than one from
	 * an earlier request.
	 */
	private void request() throws Exception {
		int before = finished.get();
		NoticeManager.getInstance().setFinishListener(finished::incrementAndGet);
		assertTrue(NoticeManager.getInstance().requestNotices(activity));
		// Returns as soon as a dialog beyond shown appears, because the finish callback comes only
		// after the last popup is answered.
		await(() -> finished.get() > before || ShadowDialog.getShownDialogs().size() > shown, 5000);
	}

	/**
	 * The number of dialogs shown as of the last answer call; it starts at 0 for each test
	 * instance.
	 */
	private int shown;

	private AlertDialog answer(String title, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		// Draining the main looper lets the click's handler run and the next popup be shown before
		// the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		shown = ShadowDialog.getShownDialogs().size();
		return dialog;
	}

	@Test
	public void popupsComeByTypeAndAreNotShownAgainOnceSeen() throws Exception {
		// seq 5 is limited to OS version 1.5 and seq 4 asks for update version 3; neither shows a
		// popup in this run.
		server.add(notice(1, 1));
		server.add(notice(2, 2, "title", "Update", "updateVersion", "5", "linkURL", "market://details?id=x"));
		server.add(notice(3, 3));
		server.add(notice(4, 2, "updateVersion", "3"));
		server.add(notice(5, 1, "osVersion", "1.5"));

		request();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// The update popup shows first and has a neutral button; its positive button is reported
		// to the server as upd.later.
		assertEquals("지금 업데이트", update.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		answer("Update", AlertDialog.BUTTON_POSITIVE);
		answer("n1", AlertDialog.BUTTON_POSITIVE);
		answer("n3", AlertDialog.BUTTON_POSITIVE);
		// One finish callback arrives only after all three popups are answered.
		assertEquals(1, finished.get());
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		for (int seq : new int[] { 1, 2, 3 }) {
			assertTrue(NoticePrefs.isNoticeChecked(activity, seq));
		}
		// The notice filtered out by OS version was never shown, so it is not marked as seen.
		assertFalse(NoticePrefs.isNoticeChecked(activity, 5));
		await(() -> server.clicks.containsAll(Arrays.asList("upd.later", "nrm.ok", "evt.ok")), 5000);

		// The same notices come back, but all shown ones are marked seen, so the request finishes
		// at once with no new dialog.
		request();
		assertEquals(2, finished.get());
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void countGivesNoticesStartedSinceLastRead() throws Exception {
		server.add(notice(1, 1));
		// One notice started yesterday and one ten days ago; the count the test expects is 1.
		server.add(notice(2, 1, "expsStartDate", NoticeFixture.day(-10)));
		AtomicInteger count = new AtomicInteger(-1);

		assertTrue(NoticeManager.getInstance().checkAndFetch(activity, count::set));
		// -1 marks that the callback has not run yet, since a real count is never negative.
		await(() -> count.get() >= 0, 5000);
		assertEquals(1, count.get());
	}

	@Test
	public void badNumberOrMissingOsVersionDropsTheNoticeNotTheThread() throws Exception {
		AtomicReference<Throwable> crash = new AtomicReference<>();
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		// Catches any exception thrown on a background thread, so a crash in the fetch thread
		// shows up as a recorded throwable instead of being lost.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
		// A non-numeric seq drops that notice, and the request still finishes without showing a
		// dialog.
		server.add(notice(1, 1, "seq", "x"));
		request();
		assertEquals(1, finished.get());

		server.stop();
		// A fresh server holds no notices from the first half.
		server = NoticeServer.start();
		server.add(notice(2, 1, "osVersion", null));
		server.add(notice(3, 1));
		request();
		answer("n3", AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, finished.get());
		// The notice without an osVersion tag is dropped and only n3 is shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Restored before the assertion so a failure does not leave the handler installed for
		// later tests.
		Thread.setDefaultUncaughtExceptionHandler(saved);
		assertNull(crash.get());
	}
}
