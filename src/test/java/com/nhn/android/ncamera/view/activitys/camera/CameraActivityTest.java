/*
 * Drives the camera screen through its main user paths on the preview that is already running:
 * taking and saving photos, what screen a shot leads to, front-camera switching, EXIF orientation
 * and GPS tags, tap-to-focus versus touch-shot, the self-timer, flash mode, a device-model special
 * case, and settings changed while the camera is paused. Most tests call shoot, which clicks the
 * shutter and polls the activity's outputPath and isTakingPicture fields until a new picture is
 * finished. Every test starts from the preferences and camera state that setUpDevice puts in
 * place.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.camera.emulator.CameraEmulator;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.testing.Photos;
import com.nhn.android.ncamera.view.activitys.filter.FilterSelectActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.setting.MainSettingActivity;
import com.nhn.android.ncamera.view.activitys.camera.capture.ShootRegistry;
import com.nhn.android.ncamera.view.activitys.camera.widget.menu.TopOptionsView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest extends CameraFixture {

    /**
     * Returns the path of the picture this click produced: the previous outputPath is remembered
     * so that a second shot in the same activity is only accepted once the path has changed.
     */
    private static String shoot(CameraActivity activity) throws Exception {
        String before = activity.outputPath;
        activity.findViewById(R.id.btn_shoot).performClick();
        // outputPath is checked for null before equals is called; equals(null) on the earlier
        // value is false, so a first shot with no previous path still completes.
        Photos.await(() -> !activity.isTakingPicture && activity.outputPath != null && !activity.outputPath.equals(before));
        return activity.outputPath;
    }

    @Test
    public void cameraScreenOpensWithPreviewTopOptionsShutterAndThumbnail() throws Exception {
        CameraActivity activity = openCamera();
        assertTrue(activity.cameraController.isPreviewing());
        assertTrue(activity.findViewById(R.id.layout_opt).isShown());
        assertTrue(activity.findViewById(R.id.btn_shoot).isShown());
        assertTrue(activity.thumbnailView.isShown());
        assertNotNull(activity.layerManager.getCameraPreview().getParent());
    }

    @Test
    public void photoIsSavedWithExifAndGalleryRowAndThumbnailShowsIt() throws Exception {
        CameraActivity activity = openCamera();
        String path = shoot(activity);

        File file = new File(path);
        assertTrue(file.length() > 0);
        // The photo must land directly in the storage folder set in setUpDevice.
        assertEquals(settings.getCameraPref().getStoragePath(), file.getParent());
        assertTrue(path, path.endsWith(".jpg"));
        assertNotNull(new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION));
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            // Nothing is selected or sorted, so the shot is expected to be the first row the
            // gallery returns.
            assertTrue(c.moveToFirst());
            assertEquals(path, c.getString(0));
        }
        // The thumbnail appears after the shot completes, so this is polled until a bitmap wider
        // than one pixel is showing.
        Photos.await(() -> activity.thumbnailView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) activity.thumbnailView.getDrawable()).getBitmap().getWidth() > 1);
        assertTrue(activity.findViewById(R.id.btn_shoot).isEnabled());
        // The shutter is enabled again and a second shot also writes a non-empty file.
        assertTrue(new File(shoot(activity)).length() > 0);
    }

    @Test
    public void filterAfterShotOpensFilterScreen() throws Exception {
        // The preference is set before the screen opens.
        settings.getNaverPref().setGotoFilterAfterShoot(true);
        CameraActivity activity = openCamera();
        String path = shoot(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("fullpath"));
    }

    @Test
    public void frontCameraShotOpensEditorAndSwitchIsKept() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Errors thrown on background threads are collected here instead of being lost, and the
        // finally block restores the previous handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            CameraActivity activity = openCamera();
            // Item 3 switches cameras; the switch is asynchronous, and the saved camera id becomes
            // 1.
            activity.onClickItem(3);
            Photos.await(() -> activity.cameraController.isFrontCamera() && activity.cameraController.isPreviewing());
            assertEquals(1, settings.getCameraPref().getCameraId());

            String path = shoot(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageEditorActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(path, next.getStringExtra("fullpath"));
            // held upright, the front camera's picture is turned a quarter the other way
            assertEquals(ExifInterface.ORIENTATION_ROTATE_270, orientation(path));
            // Gives background work from the shot time to fail before the collected errors are
            // checked; "[]" means none were caught.
            Thread.sleep(200);
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private static int orientation(String path) throws Exception {
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
    }

    @Test
    public void photoOrientationFollowsTheDevice() throws Exception {
        CameraActivity activity = openCamera();
        // With no orientation reported, the shot is tagged ROTATE_90; after the listener reports
        // 90 degrees, the next shot is tagged ROTATE_180.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, orientation(shoot(activity)));
        activity.orientationListener.onOrientationChanged(90);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_180, orientation(shoot(activity)));
    }

    @Test
    public void tapFocusesWithTheIndicatorAndTouchShotShootsInstead() throws Exception {
        CameraActivity activity = openCamera();
        long t = SystemClock.uptimeMillis();
        // With touch-shot off, a tap only focuses: the indicator is centred on x, so for an
        // indicator 80 wide, leftMargin is 100 - 40 = 60.
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.focusIndicator.getLayoutParams();
        assertEquals(100 - activity.focusIndicator.getWidth() / 2, lp.leftMargin);
        Photos.await(() -> !activity.cameraController.isAutoFocusing());
        // Once autofocus is done, still no picture has been taken.
        assertNull(activity.outputPath);

        TopOptionsView top = (TopOptionsView) activity.findViewById(R.id.layout_opt);
        ((ViewGroup) top.getChildAt(0)).getChildAt(2).performClick();
        assertTrue(settings.getNaverPref().isUseTouch());
        runFor(400); // a touch within 300 ms of the shutter strategy's start is not a shot
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
        Photos.await(() -> activity.outputPath != null && !activity.isTakingPicture);
    }

    @Test
    public void selfTimerCountsDownAndShoots() throws Exception {
        CameraActivity activity = openCamera();
        // Highlighting option 1 sets a 3-second timer.
        activity.onOptionHighlighted(1);
        assertEquals(3, settings.getNaverPref().getTimerTime());
        activity.findViewById(R.id.btn_shoot).performClick();
        // After one second of real time, no picture exists yet while the shoot registry runs and
        // the countdown view shows.
        runFor(1000);
        assertNull(activity.outputPath);
        assertTrue(ShootRegistry.getInstance().isRunning());
        assertEquals(View.VISIBLE, activity.timerView.getVisibility());
        // Another 2.1 s takes the total past three seconds, so the timed shot fires.
        runFor(2100);
        Photos.await(() -> activity.outputPath != null && !activity.isTakingPicture);
    }

    @Test
    public void flashChoiceReachesCameraParametersAndPrefs() throws Exception {
        CameraActivity activity = openCamera();
        // Flash is "off" at first because setUpDevice saves that mode.
        assertEquals("off", activity.cameraController.getCamera().getParameters().getFlashMode());
        assertEquals(3, activity.flashOptions.size());
        int on = activity.flashOptions.indexOf("on");
        activity.onOptionChosen(on);
        assertEquals("on", activity.cameraController.getCamera().getParameters().getFlashMode());
        assertEquals("on", settings.getCameraPref().getFlashMode());

        // After switching to the front camera, the new camera gets the saved "on" mode again.
        activity.onClickItem(3);
        Photos.await(() -> activity.cameraController.isFrontCamera() && activity.cameraController.isPreviewing());
        assertEquals("on", activity.cameraController.getCamera().getParameters().getFlashMode());
    }

    @Test
    public void galaxyCameraStartsItsProModeOnceThePreviewRuns() throws Exception {
        // The model and brand are set before the screen opens; on that model, once the preview
        // runs, the camera parameters carry flash-standby "on".
        ShadowBuild.setModel("EK-GC100");
        ShadowBuild.setBrand("generic");
        try {
            CameraActivity activity = openCamera();
            assertEquals("on", activity.cameraController.getCamera().getParameters().get("flash-standby"));
        } finally {
            // the emulator keeps its probe for the process: later tests start unprobed
            ReflectionHelpers.setStaticField(CameraEmulator.class, "isSupported", false);
        }
    }

    @Test
    public void topBarShowsTouchAndTimerChangedInTheSettingsScreen() throws Exception {
        CameraActivity activity = openCamera();
        // The camera is paused while another screen changes touch-shot and the timer, and the top
        // bar is expected to pick up those settings on resume.
        getInstrumentation().callActivityOnPause(activity);
        MainSettingActivity screen = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.setting_touch_shot)).performClick();
        ((RadioGroup) screen.findViewById(R.id.setting_timer_group)).check(R.id.setting_timer_5);
        getInstrumentation().callActivityOnResume(activity);

        ViewGroup bar = (ViewGroup) ((TopOptionsView) activity.findViewById(R.id.layout_opt)).getChildAt(0);
        // The timer icon is the 5-second one, and alpha 255 shows the touch item fully opaque,
        // meaning it is on.
        assertEquals(R.drawable.btn_timer_5, shadowOf(((ImageView) bar.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(255, ((ImageView) bar.getChildAt(2)).getImageAlpha());
    }

    @Test
    public void photosCarryTheLastKnownPositionWhileTheGpsSettingIsOn() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The location manager returns this location as the last known GPS position.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainSettingActivity screen = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        CheckBox gps = screen.findViewById(R.id.setting_use_gps);
        // The GPS setting starts checked because setUpDevice turns it on.
        assertTrue(gps.isChecked());

        CameraActivity activity = openCamera();
        // The first shot carries a GPS latitude tag; turning the setting off and reopening the
        // camera drops the tag.
        assertNotNull(new ExifInterface(shoot(activity)).getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        gps.performClick();
        activity.onClickItem(3); // the camera opens again, now with the setting off
        Photos.await(() -> activity.cameraController.isFrontCamera() && activity.cameraController.isPreviewing());
        assertNull(new ExifInterface(shoot(activity)).getAttribute(ExifInterface.TAG_GPS_LATITUDE));
    }
}
