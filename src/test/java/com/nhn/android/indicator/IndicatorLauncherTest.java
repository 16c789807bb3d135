/*
 * Runs IndicatorLauncher against a local IndicatorServer that serves version 5 for the app's own
 * package. The first start posts one notification with the served ticker and the camera icon.
 * After that notification is cancelled, a second start makes a second request but posts nothing,
 * so the same version is announced only once. Each wait also needs IndicatorLock's semaphore back
 * at one permit before the checks run.
 */
package com.nhn.android.indicator;

import static com.nhn.android.ncamera.testing.Photos.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.nhn.android.ncamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndicatorLauncherTest {

	private IndicatorServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newerServedVersionIsNotifiedOnce() throws Exception {
		server = IndicatorServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// External storage is marked mounted and the Downloads folder created before the launcher
		// starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		server.put("camera", 5, app.getPackageName(), "New camera", "market://details?id=" + app.getPackageName());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// start must return 1 on both calls.
		assertEquals(1, IndicatorLauncher.start(app, "camera", ServerType.REAL));
		await(() -> shadowOf(nm).size() == 1 && IndicatorLock.semaphore.availablePermits() == 1, 5000);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("New camera", n.tickerText);
		assertEquals(R.drawable.ind_camera, n.getSmallIcon().getResId());

		nm.cancelAll();
		assertEquals(1, IndicatorLauncher.start(app, "camera", ServerType.REAL));
		// Waiting for the server's second request makes sure that the empty notification list
		// doesn't come from a check that ran too early.
		await(() -> server.requests.get() == 2 && IndicatorLock.semaphore.availablePermits() == 1, 5000);
		assertEquals(0, shadowOf(nm).size());
	}
}
