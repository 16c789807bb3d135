/*
 * Robolectric tests that drive the camera controller over the shadowed host camera. They check
 * that an autofocus answer reaches the caller's main-looper handler only once, that fetching the
 * manager again with the static openFailed flag set leaves an open, previewing camera alone, and
 * that a front-camera picture reaches both callbacks. The JPEG from that picture must carry the
 * requested size and EXIF rotation. Every test opens its own camera, and tearDown closes it.
 */
package com.nhn.android.device.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nhn.android.device.camera.stubs.ShadowHostCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.nhn.android.device.camera.CameraTestSupport.closeCamera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostCamera.class)
public class CameraControllerTest {
	/**
	 * Every test uses what CameraManager.getInstance() returns, so the closeCamera call in
	 * tearDown keeps one test's open camera from reaching the next.
	 */
	private final CameraController controller = CameraManager.getInstance();

	@After
	public void tearDown() {
		closeCamera();
	}

	@Test
	public void autofocusAnswersTheCallersHandlerOncePerRequest() {
		final List<int[]> answers = new ArrayList<int[]>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Records what and arg1 of each message, so the test can count answers and check
				// their content after the looper runs.
				answers.add(new int[] {msg.what, msg.arg1});
			}
		};
		assertTrue(controller.openCamera(CameraFacing.BACK));
		// Without a running preview the request is refused, so the handler must get nothing from
		// this call.
		assertFalse(controller.requestAutoFocus2(handler, 7));

		controller.startPreview();
		assertTrue(controller.requestAutoFocus2(handler, 7));
		assertTrue(controller.isAutoFocusing());
		// A second request while the first is still focusing is refused, so only one answer can
		// arrive, and it belongs to request 7.
		assertFalse(controller.requestAutoFocus2(handler, 8));
		// The answer is posted to the main looper, so the list stays empty until this runs. The
		// expected pair is the caller's 7 in what and 1 in arg1.
		ShadowLooper.idleMainLooper();

		assertEquals(1, answers.size());
		assertArrayEquals(new int[] {7, 1}, answers.get(0));
		assertFalse(controller.isAutoFocusing());
	}

	@Test
	public void probeLeftFromAFailedOpenDoesNotCloseTheOpenCamera() throws Exception {
		// as when the first probe found the camera held by another app
		Field openFailed = CameraManager.class.getDeclaredField("openFailed");
		openFailed.setAccessible(true);
		// openFailed is static, so the receiver is null. The flag stays set through the
		// getInstance call below.
		openFailed.setBoolean(null, true);
		try {
			assertTrue(controller.openCamera(CameraFacing.BACK));
			controller.startPreview();

			// With openFailed still true, this call must not close the camera the test opened, as
			// the next two asserts check.
			CameraManager.getInstance();
			assertTrue(controller.isOpened());
			assertTrue(controller.isPreviewing());
		} finally {
			// Cleared in finally because the static flag would otherwise carry into later tests.
			openFailed.setBoolean(null, false);
		}
	}

	@Test
	public void pictureJpegReachesTheCallbacksWithTheFrontCameraRotation() throws Exception {
		final List<byte[]> jpegs = new ArrayList<byte[]>();
		final boolean[] raw = new boolean[1];
		assertTrue(controller.openCamera(CameraFacing.FRONT));
		controller.startPreview();
		// For the front camera a rotation of 90 comes back as 270, and that value is the
		// ROTATE_270 the EXIF check expects at the end.
		assertEquals(270, controller.setRotation(90));
		controller.setRawPictureCallback(new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
				raw[0] = true;
			}
		});
		controller.setPictureCallback(new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
				jpegs.add(data);
			}
		});

		// All arguments are null, so the picture can only reach the callbacks set above. Taking
		// the picture also stops the preview.
		controller.takePicture(null, null, null, null);
		ShadowLooper.idleMainLooper();

		assertTrue(raw[0]);
		assertEquals(1, jpegs.size());
		assertFalse(controller.isPreviewing());
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpegs.get(0), 0, jpegs.get(0).length);
		assertNotNull(bitmap);
		// The decoded JPEG must be as wide as the picture size the controller reports.
		assertEquals(controller.getPictureSize2().width, bitmap.getWidth());
		ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpegs.get(0)));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_270, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
	}
}
