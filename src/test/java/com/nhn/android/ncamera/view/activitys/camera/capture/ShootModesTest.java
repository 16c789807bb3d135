/*
 * Checks the timing of BaseCapture subclasses against the shadowed camera by advancing the main
 * looper by hand. @Before opens camera 0 and starts the preview. @After closes it through
 * CameraTestSupport. arm picks a capture, wires the shared listener to it and registers it as the
 * camera's picture callback, which must be done before takePicture. The listener records shot
 * indexes from onShotCountChanged and result codes from onImageSaved, and ignores its other
 * callbacks.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.nhn.android.common.image.stubs.ShadowLiveFilterLib;
import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.CameraTestSupport;
import com.nhn.android.device.camera.stubs.ShadowHostCamera;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowHostCamera.class, ShadowLiveFilterLib.class })
public class ShootModesTest {

    private CameraController camera;
    // Indexes reported by onShotCountChanged, in order; its size is the number of shots taken so
    // far.
    private final List<Integer> shots = new ArrayList<Integer>();
    // Codes passed to onImageSaved, in order.
    private final List<Integer> saved = new ArrayList<Integer>();
    private final CaptureResultListener listener = new CaptureResultListener() {
        @Override
        public void onImageSaved(int code, String path, String mime, int rotation, Location location, long time) {
            saved.add(code);
        }

        @Override
        public void onRawImage(String filename, byte[] data) {
        }

        @Override
        public void onSizeSelected(int type, int size) {
        }

        @Override
        public void onShotCountChanged(int total, int index) {
            shots.add(index);
        }

        @Override
        public void onSaveStarted(String filename, Object extra) {
        }
    };

    @Before
    public void openCamera() {
        camera = CameraManager.getInstance();
        assertTrue(camera.openCamera(0));
        camera.startPreview();
    }

    @After
    public void closeCamera() {
        CameraTestSupport.closeCamera();
    }

    /** The captures CaptureFactory gives for these types. */
    private BaseCapture arm(int type) {
        Context c = RuntimeEnvironment.getApplication();
        // Type 10 gives a TwoShotCapture; any other type gives a LiveFilterCapture.
        BaseCapture capture = type == 10 ? new TwoShotCapture(c) : new LiveFilterCapture(c);
        capture.setListener(listener);
        camera.setPictureCallback(capture);
        return capture;
    }

    private String path(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
    }

    @Test
    public void compositeShotsComeOneSecondApart() {
        assertTrue(arm(10).takePicture(camera, path("split.jpg"), false));
        // By 900 ms there is no shot, by 1100 ms one, by 1900 ms still one, and by 2100 ms two. So
        // the first shot lands between 900 and 1100 ms and the second about a second later.
        idle(900);
        assertEquals(0, shots.size());
        idle(200);
        assertEquals(1, shots.size());
        idle(800);
        assertEquals(1, shots.size());
        idle(200);
        assertEquals(2, shots.size());
    }

    @Test
    public void leavingTheScreenBetweenCompositeShotsFreesTheShutter() {
        BaseCapture capture = arm(10);
        assertTrue(capture.takePicture(camera, path("split.jpg"), false));
        idle(500);
        capture.stopCapture(); // the camera screen pauses before the next shot
        // takePicture must succeed again after stopCapture. A pending second shot must not keep
        // the capture marked busy.
        assertTrue(capture.takePicture(camera, path("again.jpg"), false));
    }

    @Test
    public void liveFilterCaptureReportsFailureWhenTheLibraryNeverAnswers() {
        assertTrue(arm(200).takePicture(camera, path("late.jpg"), false));
        // Nothing is saved after 4000 ms. By 6000 ms the first saved code is 2, because the
        // shadowed library never answers.
        idle(4000);
        assertTrue(saved.isEmpty());
        idle(2000);
        assertEquals(Integer.valueOf(2), saved.get(0));
    }

    private static void idle(long ms) {
        // idleFor runs every main-looper task that falls due within the given time, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
