package com.nhn.android.ncamera.view.activitys.camera.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nhn.android.common.image.filter.LiveFilterLib;
import com.nhn.android.common.image.stubs.ShadowLiveFilterLib;
import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.CameraTestSupport;
import com.nhn.android.device.camera.stubs.ShadowHostCamera;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.camera.widget.grid.GridLayoutView;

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
    private final List<Integer> shots = new ArrayList<Integer>();
    private final List<Object[]> saved = new ArrayList<Object[]>();
    private final CaptureResultListener listener = new CaptureResultListener() {
        @Override
        public void onImageSaved(int code, String path, String mime, int rotation, Location location, long time) {
            synchronized (saved) {
                saved.add(new Object[] { code, path, location });
            }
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
        BaseCapture capture = type == 10 ? new TwoShotCapture(c) : type == 20 ? new FourShotCapture(c)
                : type == 30 ? new FramedFourShotCapture(c) : type == 100 ? new GridCapture(c) : new LiveFilterCapture(c);
        capture.setListener(listener);
        camera.setPictureCallback(capture);
        return capture;
    }

    private String path(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
    }

    private Object[] awaitSaved() {
        CameraTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            synchronized (saved) {
                return !saved.isEmpty();
            }
        });
        return saved.get(0);
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    @Test
    public void splitShotsTakeTheirShotsASecondApartAndSaveOneCompositeJpeg() throws Exception {
        int[][] frames = { { 10, 2, 24, 16 }, { 20, 4, 40, 16 } };
        for (int[] f : frames) {
            shots.clear();
            saved.clear();
            String out = path("split" + f[0] + ".jpg");
            assertTrue(arm(f[0]).takePicture(camera, out, false));
            Camera.Size size = camera.getPictureSize2();

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            assertEquals(0, shots.size());
            Object[] result = awaitSaved();

            assertEquals(f[1], shots.size());
            assertEquals(1, result[0]);
            assertEquals(out, result[1]);
            BitmapFactory.Options o = bounds(out);
            assertEquals(size.width + f[2], o.outWidth);
            assertEquals(size.height + f[3], o.outHeight);
            // No fix: no made-up GPS position.
            assertNull(result[2]);
            assertNull(new ExifInterface(out).getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        }
    }

    @Test
    public void framedTwoByTwoPutsFourSeventyPercentCropsInOneFrame() {
        String out = path("framed.jpg");
        assertTrue(arm(30).takePicture(camera, out, false));
        Camera.Size size = camera.getPictureSize2();
        awaitSaved();

        assertEquals(4, shots.size());
        BitmapFactory.Options o = bounds(out);
        assertEquals(2 * (int) (size.width * 0.7f) + 24, o.outWidth);
        assertEquals(2 * (int) (size.height * 0.7f) + 24, o.outHeight);
    }

    @Test
    public void layoutShotFillsTheTappedCellAndSavesOneJpeg() {
        GridLayoutView view = new GridLayoutView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 480, 640);
        view.inflate(R.raw.layout_view_type02);
        GridCapture capture = (GridCapture) arm(100);
        capture.attachGrid(view.getGridRoot(), view.getGridInfo());
        view.setNodeListener((node, parent) -> capture.startCapture(node.getViewId()));
        assertFalse(capture.takePicture(camera, null, false));

        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 500, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, 500, 0));
        CameraTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !shots.isEmpty();
        });
        assertEquals(Integer.valueOf(1), shots.get(0));
        assertTrue(capture.getCurrentBitmap().getHeight() > 0);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        String out = path("layout.jpg");
        capture.saveGridImage(out);
        assertEquals(1, saved.get(0)[0]);
        BitmapFactory.Options o = bounds(out);
        assertEquals(1024, o.outWidth);
        assertEquals(1024 * 640 / 480, o.outHeight, 2);
    }

    @Test
    public void liveFilterCapturesThroughTheLibraryAndTimesOutWithoutAnAnswer() {
        LiveFilterLib.getInstance().start();
        String out = path("live.jpg");
        assertTrue(arm(200).takePicture(camera, out, false));
        Object[] result = awaitSaved();
        assertEquals(1, result[0]);
        assertTrue(bounds(out).outWidth > 0);
        LiveFilterLib.getInstance().stop();

        saved.clear();
        assertTrue(arm(200).takePicture(camera, path("late.jpg"), false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(saved.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, saved.get(0)[0]);
    }
}
