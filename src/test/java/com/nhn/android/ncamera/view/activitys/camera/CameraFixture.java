/*
 * Gives camera screen tests one known starting state and a way to open camera activities with a
 * running preview. Before each test it registers the emulated cameras, free storage space and a
 * gallery provider, then resets preferences and the shared camera manager, since both outlive a
 * single test. Activities opened through open are recorded in a static list and torn down after
 * each test, and the camera is closed if it is still open. Because no window system runs in the
 * tests, surface callbacks are fired by hand so the preview can start.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.stubs.ShadowFileMediaRecorder;
import com.nhn.android.device.camera.stubs.ShadowHostCamera;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.testing.Photos;
import com.nhn.android.ncamera.view.activitys.camera.capture.ShootRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** A back and a front camera, a recorder, free space, the gallery, and camera screens with their preview running. */
@Config(shadows = { ShadowHostCamera.class, ShadowFileMediaRecorder.class })
public abstract class CameraFixture {
    /** The photo folder; outside the host's app storage, which the gallery leaves out. */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    // Filled in by setUpDevice and shared with subclasses, which read and change preferences
    // through it.
    protected SettingsManager settings;

    @Before
    public void setUpDevice() {
        ShadowHostCamera.registerCameras();
        // Gives external storage 100000 blocks in total, free and available, so checks for free
        // space pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MediaStoreProvider.install();
        settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        // the settings live on across tests in the app's pref cache: start each from the same state
        settings.getCameraPref().setStoragePath(new File(storage.getRoot(), "DCIM/NaverCamera").getPath());
        settings.getCameraPref().setCameraId(0);
        // the device's camera controller lives on across tests: start it on that camera too, as a new process does
        CameraManager.getInstance().openCamera(0);
        // Closed again right away so that each test's activity opens the camera itself.
        CameraManager.getInstance().close();
        settings.getCameraPref().setFlashMode("off");
        settings.getCameraPref().setGridGuideMode(false);
        settings.getNaverPref().setUseTouch(false);
        settings.getNaverPref().setUseTimerMode(false);
        settings.getNaverPref().setGotoFilterAfterShoot(false);
        settings.getNaverPref().setConfirmAfterShoot(false);
        settings.getNaverPref().setAutoBackup(false);
        settings.getNaverPref().setUseGps(true);
        settings.getLoginPref().setLogined(false);
        // Stops any shoot sequence, such as a self-timer, that an earlier test left running.
        ShootRegistry.getInstance().stop();
    }

    // Static because open is static; it holds every controller opened during the current test and
    // is cleared after it.
    private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @After
    public void releaseCamera() {
        for (ActivityController<?> c : started) {
            try {
                // The full teardown sequence releases each activity's camera; a controller whose
                // activity has already finished throws here, and that is ignored.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the test
            }
        }
        started.clear();
        // Closed only if still open, since the activities' own teardown may already have closed
        // it.
        if (CameraManager.getInstance().isOpened()) {
            CameraManager.getInstance().close();
        }
    }

    // The activity is recorded before the surfaces are created so it is torn down even if the
    // preview wait fails. The wait comes after createSurfaces because the preview does not start
    // until the surfaces exist.
    protected static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        final T activity = controller.get();
        createSurfaces(activity.getWindow().getDecorView());
        Photos.await(() -> CameraManager.getInstance().isPreviewing());
        return activity;
    }

    protected static CameraActivity openCamera() throws Exception {
        CameraActivity activity = open(CameraActivity.class, new Intent());
        // The manager's preview may be running before the activity's own controller reports it, so
        // that is awaited as well.
        Photos.await(() -> activity.cameraController.isPreviewing());
        return activity;
    }

    /** Lets the given real time pass with the main looper running (the self-timer counts wall time). */
    protected static void runFor(long millis) throws InterruptedException {
        // The wall clock is used, not the looper's clock: each round idles the main looper by 20
        // ms and sleeps 20 ms, so runFor(400) makes about ten rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The window system's part: the preview surfaces exist. */
    static void createSurfaces(View view) {
        // Walks the view tree depth-first; only SurfaceViews receive surfaceCreated, with each
        // view's own holder, and other leaf views are skipped.
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
