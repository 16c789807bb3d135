/*
 * Checks VideoView recording under ShadowHostCamera and ShadowFileMediaRecorder. openOnSurface()
 * shows that openCamera only stores the request: nothing opens until the view is attached and its
 * surface created. One test records into DCIM under a temporary root for at least 20 ms and
 * registers the clip in MediaStore. The other aims the recorder at a folder that doesn't exist and
 * expects onPrepareFailed, with the preview still running.
 */
package com.nhn.android.device.camera.view;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraFacing;
import com.nhn.android.device.camera.CameraSession;
import com.nhn.android.device.camera.stubs.ShadowFileMediaRecorder;
import com.nhn.android.device.camera.stubs.ShadowHostCamera;
import com.nhn.android.device.camera.util.ImageFileHelper;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

import static com.nhn.android.device.camera.CameraTestSupport.closeCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHostCamera.class, ShadowFileMediaRecorder.class})
public class VideoViewTest {
	@Rule
	public final TemporaryFolder storage = new TemporaryFolder();
	// Borrows CameraSurfaceViewTest's Listener to record the controller and count failed prepares.
	private final CameraSurfaceViewTest.Listener listener = new CameraSurfaceViewTest.Listener();
	private Activity activity;
	private VideoView view;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new VideoView(activity);
		view.setListener(listener);
	}

	@After
	public void tearDown() {
		// The view's camera is released first, then the shared controller is closed and its queued
		// release run.
		view.releaseCamera();
		closeCamera();
	}

	private CameraController openOnSurface() {
		view.openCamera(CameraFacing.BACK, VideoView.MODE_SMALL);
		// With no surface yet, no controller has been handed to the listener.
		assertNull(listener.controller);
		activity.setContentView(view);
		view.surfaceCreated(view.getHolder());
		return listener.controller;
	}

	@Test
	public void recordsToAFileStopsAndRegistersTheVideo() throws Exception {
		MediaStoreProvider.install();
		ShadowEnvironment.setExternalStoragePublicDirectory(storage.getRoot().toPath());
		CameraController controller = openOnSurface();
		assertSame(view.getController(), controller);
		assertTrue(controller.isPreviewing());
		// The session lists only "off" as a flash mode here.
		assertEquals(Collections.singletonList("off"), CameraSession.getInstance().getFlashModes());
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		String path = new File(dir, "clip.3gp").getPath();

		// The time is taken before recording so that it can serve as the clip's date in the
		// gallery row.
		long start = System.currentTimeMillis();
		assertTrue(view.startRecording(path));
		assertTrue(CameraSession.getInstance().isRecording());
		// Sleeping 20 ms gives the measured duration a known lower bound.
		Thread.sleep(20);
		view.stopRecording();
		assertFalse(CameraSession.getInstance().isRecording());
		assertTrue(view.getRecordingDuration() >= 20);
		// The recorder must have written real bytes to the path.
		assertTrue(new File(path).length() > 0);

		// The gallery row must repeat the mime type, the file length and the recording duration.
		Uri uri = ImageFileHelper.insertVideoToGallery(activity, path, "video/3gpp", start, view.getRecordingDuration());
		try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("video/3gpp", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
			assertEquals(new File(path).length(), cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
			assertEquals(view.getRecordingDuration(), cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
		}
	}

	@Test
	public void aRecorderThatCantStartTellsTheListenerAndKeepsThePreview() {
		CameraController controller = openOnSurface();
		// The folder "missing" is never created, so the recorder can't prepare and startRecording
		// returns false.
		assertFalse(view.startRecording(new File(activity.getCacheDir(), "missing/clip.3gp").getPath()));
		assertEquals(1, listener.prepareFailed);
		assertFalse(CameraSession.getInstance().isRecording());
		// A failed start tells the listener once, leaves the session not recording and keeps the
		// preview running.
		assertTrue(controller.isPreviewing());
	}
}
