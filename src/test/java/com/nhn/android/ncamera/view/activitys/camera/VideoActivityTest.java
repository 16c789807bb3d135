/*
 * Tests the video screen under the landscape qualifier. It covers reaching the screen from the
 * camera's mode switch, recording and stopping, the size-limit mode, refusal on low storage, flash
 * and camera switching, and handing a finished clip to the backup service. The helpers openVideo,
 * record and stop are used in that order. Each waits with Photos.await for the state the next step
 * needs: preview running, recording with a time label shown, then recording and shooting both
 * finished. galleryVideo reads MediaStore to check the clip was registered.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.service.NCService;
import com.nhn.android.ncamera.service.NCServiceBinder;
import com.nhn.android.ncamera.testing.Photos;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoActivityTest extends CameraFixture {

    private static VideoActivity openVideo() throws Exception {
        return openVideo(openCamera());
    }

    /**
     * The mode button starts VideoActivity by intent. The test reads that intent, checks its
     * target class, opens the activity with it and waits until the preview runs.
     */
    private static VideoActivity openVideo(CameraActivity camera) throws Exception {
        camera.findViewById(R.id.btn_switch_mode).performClick();
        Intent toVideo = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), toVideo.getComponent().getClassName());
        VideoActivity video = open(VideoActivity.class, toVideo);
        Photos.await(() -> video.cameraController.isPreviewing());
        return video;
    }

    private static void record(VideoActivity video) throws Exception {
        video.findViewById(R.id.btn_shoot).performClick();
        // Waiting for a non-empty time label as well as isRecording makes sure the UI has updated
        // before callers check the label.
        Photos.await(() -> video.cameraManager.isRecording()
                && ((TextView) video.findViewById(R.id.text_rec_time)).getText().length() > 0);
    }

    private static void stop(VideoActivity video) throws Exception {
        // Advancing the main looper 2100 ms first runs any work the recording posted with a delay,
        // before the stop click.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        video.findViewById(R.id.btn_shoot).performClick();
        // Both flags must clear: the recorder must stop, and the activity must finish its shooting
        // state.
        Photos.await(() -> !video.cameraManager.isRecording() && !video.isShooting);
    }

    private static String galleryVideo(VideoActivity video) {
        // Queries with no selection and no sort order. It returns the first row's DATA, or null
        // when there is no row. try-with-resources closes the cursor either way.
        try (Cursor c = video.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media.DATA }, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void recordFromTheCameraScreenPutsTheClipInTheGallery() throws Exception {
        VideoActivity video = openVideo();
        record(video);
        // The label still reads zero because no looper time has passed since recording began.
        assertEquals("00:00:00", ((TextView) video.findViewById(R.id.text_rec_time)).getText().toString());
        stop(video);
        String path = video.outputPath;
        // The clip must sit under the configured storage path and carry the .3gp extension.
        assertTrue(path, path.startsWith(settings.getCameraPref().getStoragePath()) && path.endsWith(".3gp"));
        // Awaited rather than asserted, because the gallery row may appear after stop returns.
        Photos.await(() -> path.equals(galleryVideo(video)));
        assertTrue(video.findViewById(R.id.btn_shoot).isEnabled());
    }

    @Test
    public void shootModeStripSetsTheSizeLimitAndReachingItStops() throws Exception {
        VideoActivity video = openVideo();
        // Picks the second entry of the mode strip. That sets the expected maxFileSize and shows
        // the progress bar.
        video.modeMenu.getChildAt(1).performClick();
        assertEquals(100857600, video.maxFileSize);
        assertEquals(View.VISIBLE, video.findViewById(R.id.progressVideo).getVisibility());
        // The preview is awaited again after the mode change, before recording starts.
        Photos.await(() -> video.cameraController.isPreviewing());
        record(video);
        // Calls onInfo directly with a null recorder and the max-filesize code. Recording must
        // then stop without a button press, and the clip must still reach the gallery.
        video.onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
        Photos.await(() -> !video.cameraManager.isRecording() && !video.isShooting);
        Photos.await(() -> video.outputPath.equals(galleryVideo(video)));
    }

    @Test
    public void tooLittleFreeSpaceRefusesToRecord() throws Exception {
        VideoActivity video = openVideo();
        // Registers tiny block counts for external storage, so the free-space check before
        // recording fails.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        video.findViewById(R.id.btn_shoot).performClick();
        assertFalse(video.cameraManager.isRecording());
        assertEquals(video.getString(R.string.toast_shoot_fail_external_free_memory), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void torchAndCameraSwitchWorkWhileNotRecording() throws Exception {
        CameraActivity camera = openCamera();
        Camera.Parameters params = camera.cameraController.getCamera().getParameters();
        // The camera's flash modes are set before the video screen opens, so flashOptions is built
        // from this list. Only "torch" and "off" are kept from it.
        params.set("flash-mode-values", "auto,on,off,torch");
        camera.cameraController.getCamera().setParameters(params);
        VideoActivity video = openVideo(camera);
        assertEquals(Arrays.asList("torch", "off"), video.flashOptions);
        // Choosing option 0 writes "torch" to both the camera parameters and the saved preference.
        video.onOptionChosen(0);
        assertEquals("torch", video.cameraController.getCamera().getParameters().getFlashMode());
        assertEquals("torch", settings.getCameraPref().getFlashMode());

        // Item 3 switches to the front camera. The chosen camera id, 1, is saved in the
        // preferences.
        video.onClickItem(3);
        Photos.await(() -> video.cameraController.isFrontCamera() && video.cameraController.isPreviewing());
        assertEquals(1, settings.getCameraPref().getCameraId());
    }

    @Test
    public void clipIsSentToBackupWhenAutoUploadIsOnAndLoggedIn() throws Exception {
        // Auto-backup and the logged-in flag are both set before the clip is recorded.
        settings.getNaverPref().setAutoBackup(true);
        settings.getLoginPref().setLogined(true);
        final List<String> sent = new ArrayList<String>();
        // Any bindService with an NCService intent gets the recording binder, so the test sees
        // what the activity sends without the real service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), NCService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), NCService.class), recordingBinder(sent));
        VideoActivity video = openVideo();
        record(video);
        stop(video);
        Photos.await(() -> sent.contains(video.outputPath));
    }

    /** A backup service binder that only notes the files sent to it. */
    private static Binder recordingBinder(List<String> sent) {
        Binder binder = new Binder();
        // A dynamic proxy implements NCServiceBinder. sendNDrive records its first argument,
        // asBinder returns the binder, boolean methods return false, and every other method
        // returns null.
        NCServiceBinder service = (NCServiceBinder) Proxy.newProxyInstance(NCServiceBinder.class.getClassLoader(),
                new Class<?>[] { NCServiceBinder.class }, (proxy, method, args) -> {
                    if (method.getName().equals("sendNDrive")) {
                        sent.add((String) args[0]);
                    }
                    return method.getName().equals("asBinder") ? binder : method.getReturnType() == boolean.class ? false : null;
                });
        // With the descriptor attached, queryLocalInterface on this binder returns the proxy, so a
        // local lookup gets it directly without a transaction.
        binder.attachInterface(service, "com.nhn.android.ncamera.service.NCServiceBinder");
        return binder;
    }
}
