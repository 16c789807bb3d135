/*
 * Drives the backup service through its binder against a local NdriveServer. It checks what the
 * service leaves in three places: the file status rows in the content resolver, the files stored
 * on the server, and the notification with id 1. setUp logs in, turns on auto backup and sending
 * over mobile data, creates the service and clears any queue left from earlier. Each test then
 * queues a photo with sendNDrive and polls with Photos.await, because uploads run on background
 * threads while status and notification changes pass through the main looper.
 */
package com.nhn.android.ncamera.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.nhn.android.ncamera.common.util.SystemSettingsUtil;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.UiInterfaceAIDLWrapperStub;
import com.nhn.android.ncamera.model.datamanager.containers.UploadProgress;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.model.datamanager.transaction.NdriveServer;
import com.nhn.android.ncamera.testing.Photos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NCServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private NdriveServer server;
    private ServiceController<NCService> controller;
    private NCServiceBinder binder;
    private final List<UploadProgress> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new NdriveServer();
        SettingsManager s = DataManager.getInstance(app).getSettings();
        s.getLoginPref().setLogined(true);
        s.getLoginPref().setCookie("NID_SES=s1");
        // Storing this server's host as the CMS domain is what makes the service upload here.
        s.getLoginPref().setCmsDomain(server.host());
        s.getLoginPref().setNdriveFolder("/NaverCamera/");
        s.getLoginPref().setId("tester");
        s.getLoginPref().setUserIdx("42");
        s.getNaverPref().setAutoBackup(true);
        s.getNaverPref().setAvailableSend3g(true);
        controller = Robolectric.buildService(NCService.class).create();
        // The IBinder from onBind is wrapped with NCServiceBinderStub.asInterface, so the test
        // talks to the service through the same interface a client would use.
        binder = NCServiceBinderStub.asInterface(controller.get().onBind(new Intent()));
        // Clearing first means the status counts and the server's files reflect only what each
        // test queues.
        binder.stopNDriveBackupsAndClear();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private Notification result() {
        // Reads the notification posted with id 1, or null while none has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void queuedPhotoIsUploadedMarkedSentAndNotified() throws Exception {
        File photo = Photos.write(app, "queued.jpg", 0);
        // Waits for the service to set its transactionManager field before registering the UI
        // callback.
        Photos.await(() -> controller.get().transactionManager != null);
        binder.setBackupActivity(new UiInterfaceAIDLWrapperStub() {
            // Only UploadProgress items are kept; the test checks just that at least one reached
            // the callback.
            public void onSuccess(Parcelable item) { if (item instanceof UploadProgress) shown.add((UploadProgress) item); }
            public void onData(Object result) { }
            public void onProgress(int sent, int total) { }
            public void onError(int code, Parcelable task, String msg, String xml) { }
        });
        binder.sendNDrive(photo.getPath(), "/NaverCamera/");
        // The stored bytes are compared only once this path has status 2.
        Photos.await(() -> SystemSettingsUtil.hasFileStatus(cr, photo.getPath(), 2));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.files().get("/NaverCamera/queued.jpg"));
        // Waits for sending to stop before checking the callback list and the finished
        // notification.
        Photos.await(() -> !binder.isSendingFile());
        assertFalse(shown.isEmpty());
        assertEquals("NDrive backup finished.", result().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void failedFileIsListedRequeuedAndCleared() throws Exception {
        File photo = Photos.write(app, "fails.jpg", 0);
        // A quota of 1 with the folder already present makes the upload fail. The path is left
        // with status 0, a failure notification and a broadcast whose resultCode is 1043.
        server.quota = 1;
        server.addFolder("/NaverCamera");
        binder.sendNDrive(photo.getPath(), "/NaverCamera/");
        Photos.await(() -> SystemSettingsUtil.hasFileStatus(cr, photo.getPath(), 0));
        Photos.await(() -> result() != null);
        assertEquals("NDrive backup failed.", result().extras.getString(Notification.EXTRA_TEXT));
        // Takes the most recent broadcast, since others may have been sent before the failure.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(1043, broadcast.getIntExtra("resultCode", 0));

        // Requeueing the failed list moves the path to status 1, stopping with true returns it to
        // 0, and stopping with clear removes every status 0 row, while nothing is ever stored on
        // the server.
        binder.sendNDriveAllFailList();
        Photos.await(() -> SystemSettingsUtil.hasFileStatus(cr, photo.getPath(), 1));
        binder.stopNDriveBackups(true);
        Photos.await(() -> SystemSettingsUtil.hasFileStatus(cr, photo.getPath(), 0));
        binder.stopNDriveBackupsAndClear();
        Photos.await(() -> SystemSettingsUtil.countFilesByStatus(cr, 0) == 0);
        assertTrue(server.files().isEmpty());
    }
}
