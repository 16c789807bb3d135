/*
 * Opens the camera screen with the live-filter library replaced and a device that reports OpenGL
 * ES 2.0 and ample memory, then tests each shooting mode chosen from the shoot menu. The modes are
 * split shots combined into one composite, a layout grid filled by tapping cells, live filters
 * drawn through the library, the grid guide overlay, and circle mode. Time is moved forward with
 * idle, which advances the main looper's clock, and shots are awaited by polling outputPath and
 * isTakingPicture. Each test gets a new screen and closes the camera afterwards.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nhn.android.common.image.filter.LiveFilterLib;
import com.nhn.android.common.image.stubs.ShadowLiveFilterLib;
import com.nhn.android.device.camera.CameraTestSupport;
import com.nhn.android.device.camera.stubs.ShadowHostCamera;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.testing.Photos;
import com.nhn.android.ncamera.view.activitys.camera.capture.GridCapture;
import com.nhn.android.ncamera.view.activitys.camera.widget.CameraGuideView;
import com.nhn.android.ncamera.view.activitys.camera.widget.livefilter.LiveFilterRenderer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowHostCamera.class, ShadowLiveFilterLib.class })
public class CameraModesTest {

    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void startCameraScreen() throws Exception {
        MediaStoreProvider.install();
        // reqGlEsVersion 0x20000 reports OpenGL ES 2.0 (major version in the high 16 bits), the
        // level the live-filter preview needs.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf(am).setDeviceConfigurationInfo(gl);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = Runtime.getRuntime().maxMemory(); // the app takes the used heap off it
        shadowOf(am).setMemoryInfo(memory);

        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        // The focus view's surface is created by hand because no window system creates it, and the
        // preview is given up to 5000 ms to start.
        activity.focusView.surfaceCreated(activity.focusView.getHolder());
        Photos.await(() -> activity.cameraController.isPreviewing(), 5000);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // The camera is also closed explicitly, so the next setup opens it fresh.
        CameraTestSupport.closeCamera();
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due in that time, so
        // timed steps run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void chooseMode(int gridId, int position) {
        activity.findViewById(R.id.btn_shoot_mode).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) menu.findViewById(gridId);
        // Builds the item view from the adapter and clicks it at the same position, as a user tap
        // on that cell would; idling then lets the chosen mode take effect.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(10);
    }

    private String shootAndWait() throws Exception {
        // Cleared first so the wait accepts only the path from this click.
        activity.outputPath = null;
        activity.findViewById(R.id.btn_shoot).performClick();
        return awaitShot();
    }

    private String awaitShot() throws Exception {
        Photos.await(() -> {
            // The looper is advanced inside the poll, because the shot's later steps are posted to
            // it.
            idle(200);
            return activity.outputPath != null && !activity.isTakingPicture;
        });
        return activity.outputPath;
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is read, so outWidth and outHeight are filled in without decoding any
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart, sent through dispatch so the view's own
        // touch handling sees a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void splitShotsFromTheShootMenuSaveOneCompositeWithoutAMadeUpLocation() throws Exception {
        // self-shooting mode turns the pixels; off (last round), the EXIF orientation turns them
        for (int mode = 1; mode <= 4; mode++) {
            // Every mode after the first starts a new screen, so each split mode starts from an
            // empty composite.
            if (mode > 1) {
                stop();
                startCameraScreen();
            }
            // Self-shooting is on for modes 1 to 3 and off for mode 4.
            activity.dataManager.getCameraPref().setSelfShootingPhotoMode(mode < 4);
            // Menu item 3 serves both mode 3 and mode 4, which differ only in the self-shooting
            // setting.
            chooseMode(R.id.shoot_menu_shoot_items, Math.min(mode, 3));
            // the preview outlines the slot the next shot fills, from the first to the next and back
            RectF first = guide();
            assertNotNull(first);
            activity.outputPath = null;
            activity.findViewById(R.id.btn_shoot).performClick();
            // After the first shot, the outline moves to the next slot; once the composite is
            // saved, it returns to the first slot.
            Photos.await(() -> {
                idle(100);
                return !first.equals(guide());
            });
            String path = awaitShot();
            assertEquals(first, guide());
            int w = activity.cameraController.getPictureSize2().width;
            // Expected composite heights per mode; for a 640-wide picture size they are 664, 680
            // and 2 * 448 + 24 = 920 for modes 3 and 4.
            int[] expected = { w + 24, w + 40, 2 * (int) (w * 0.7f) + 24, 2 * (int) (w * 0.7f) + 24 };
            // shot upright, the composite shows upright in the viewer: its long side is its height
            assertEquals(expected[mode - 1], BitmapUtils.readScaledImage(path, 4096, 4096, Bitmap.Config.ARGB_8888).getHeight());
            // A composite from several shots gets no GPS latitude tag.
            assertNull(new ExifInterface(path).getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        }
        chooseMode(R.id.shoot_menu_shoot_items, 0);
        // Menu item 0 leaves split shooting, and the outline goes away.
        assertNull(guide());
    }

    private RectF guide() {
        // Reads the focus view's private guideRect field; null means no outline is drawn.
        return ReflectionHelpers.getField(activity.focusView, "guideRect");
    }

    @Test
    public void layoutShotShowsTheGridShootsIntoATappedCellAndSavesOneJpeg() throws Exception {
        chooseMode(R.id.shoot_menu_layout_items, 0);
        View grid = activity.gridView;
        // The layout grid is added to the camera views container.
        assertSame(activity.findViewById(R.id.layout_cameraviews), grid.getParent());
        GridCapture capture = (GridCapture) activity.pictureTaker;

        for (int collage = 0; collage < 2; collage++) {
            assertNull(capture.getCurrentBitmap()); // empty cells, also after a save
            // Taps the right half of the grid at mid-height, then waits until that cell has its
            // captured bitmap.
            tap(grid, grid.getWidth() * 3 / 4, grid.getHeight() / 2);
            Photos.await(() -> {
                idle(100);
                return !capture.isBusy() && capture.getCurrentBitmap() != null;
            });
            // Saving the filled layout writes a JPEG 1024 wide; the loop then checks that a second
            // collage starts from empty cells again.
            assertEquals(1024, bounds(shootAndWait()).outWidth);
        }
    }

    @Test
    public void liveFilterListSwitchesThePreviewAndTheShutterCapturesThroughTheLibrary() throws Exception {
        chooseMode(R.id.shoot_menu_layout_items, 0); // a layout grid, which the filter replaces
        activity.layerManager.getLiveFilterButton().performClick();
        idle(10);
        ViewGroup list = activity.layerManager.getFilterList();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list shows 20 filters.
        assertEquals(20, list.getChildCount());
        pick(list, 1); // Beauty, which has a detail control
        assertEquals(View.VISIBLE, activity.layerManager.getSeekBar().getVisibility());
        pick(list, 2); // Cartoon
        assertEquals(View.INVISIBLE, activity.layerManager.getSeekBar().getVisibility());
        ViewGroup views = (ViewGroup) activity.findViewById(R.id.layout_cameraviews);
        LiveFilterRenderer renderer = activity.layerManager.getLiveFilterPreview();
        assertSame(renderer, views.getChildAt(0));
        // The filter preview takes the grid's place, and the focus view shrinks to 1 pixel wide.
        assertNull(activity.gridView);
        assertEquals(1, activity.focusView.getLayoutParams().width);

        // The GL surface is made and sized on a device, and its thread draws each finished frame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 640);
        // The library's shadow counts frames and keeps the last frame it rendered.
        ShadowLiveFilterLib lib = Shadow.extract(LiveFilterLib.getInstance());
        int rendered = lib.getRenderCount();
        Photos.await(() -> {
            idle(20);
            // Each poll draws one frame itself, standing in for the GL thread, until the library
            // has rendered at least once more.
            renderer.onDrawFrame(null);
            return lib.getRenderCount() > rendered;
        });
        assertEquals(0xffffffff, lib.getRenderedFrame()[0]); // the frame's black corner in Cartoon
        // Shots are captured through the library: the saved picture's pixel at (2, 2) is strongly
        // red, and a second shot also writes a readable image.
        assertTrue(Color.red(BitmapFactory.decodeFile(shootAndWait()).getPixel(2, 2)) > 200);
        assertTrue(bounds(shootAndWait()).outWidth > 0);
        LiveFilterLib.getInstance().stop();

        // Leaving the app closes the camera; coming back shows the filtered preview again.
        controller.pause();
        CameraTestSupport.closeCamera();
        controller.resume();
        // After resuming, the filter preview is again the first child of the container.
        assertTrue(views.getChildAt(0) instanceof LiveFilterRenderer);
    }

    private void pick(ViewGroup list, int position) {
        View item = list.getChildAt(position);
        // Taps 2 pixels inside the item's top-left corner, in the list's own coordinates, then
        // idles so the choice is applied.
        tap(list, item.getLeft() + 2, item.getTop() + 2);
        idle(10);
    }

    @Test
    public void guideViewShowsOverThePreviewWhenTheGridSettingIsOn() {
        activity.dataManager.getCameraPref().setGridGuideMode(true);
        // The grid-guide setting is read again on resume, so pausing and resuming adds or removes
        // the guide view.
        controller.pause().resume();
        assertEquals(1, guideViews());
        activity.dataManager.getCameraPref().setGridGuideMode(false);
        controller.pause().resume();
        assertEquals(0, guideViews());
    }

    private int guideViews() {
        ViewGroup views = (ViewGroup) activity.findViewById(R.id.layout_cameraviews);
        int n = 0;
        for (int i = 0; i < views.getChildCount(); i++) {
            // Counts guide views instead of checking for one, so a second guide view added on
            // resume would fail the test.
            n += views.getChildAt(i) instanceof CameraGuideView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void circleModeShowsItsPreviewAndEffectList() {
        // Mode 3 puts the circle view first in the container, and initEffectList fills the effect
        // list with 12 entries.
        activity.layerManager.setCameraMode(activity.cameraController, 3);
        activity.layerManager.initEffectList();
        ViewGroup views = (ViewGroup) activity.findViewById(R.id.layout_cameraviews);
        assertSame(activity.layerManager.getCircleView(), views.getChildAt(0));
        assertEquals(12, activity.layerManager.getEffectList().getChildCount());
    }
}
