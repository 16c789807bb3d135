/*
 * Runs LiveFilterLib with ShadowLiveFilterLib and the camera with ShadowHostCamera, wired together
 * through the status callback. onReady arms a one-shot preview callback that feeds an NV21 frame
 * of 320x240 into LiveFilterView, and onFinished asks the view to draw. After two renders, two
 * pixels of the output are checked. Captures are then requested while the lib is paused, and their
 * results arrive through the capture listener.
 */
package com.nhn.android.common.image.filter;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.nhn.android.common.image.stubs.ShadowLiveFilterLib;
import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraFacing;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.stubs.ShadowHostCamera;
import com.nhn.android.ncamera.testing.Photos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.CopyOnWriteArrayList;

import static com.nhn.android.device.camera.CameraTestSupport.closeCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHostCamera.class, ShadowLiveFilterLib.class})
public class LiveFilterLibTest {
	private final LiveFilterLib lib = LiveFilterLib.getInstance();
	// Shadow.extract returns the test-side object that counts renders, keeps the last rendered
	// frame and can make the next capture fail.
	private final ShadowLiveFilterLib native_ = Shadow.extract(lib);

	@After
	public void tearDown() {
		LiveFilterView.releaseFilter();
		closeCamera();
	}

	@Test
	public void previewFramesAreFilteredAndACaptureIsHandedBackMirrored() throws Exception {
		final CameraController camera = CameraManager.getInstance();
		assertTrue(camera.openCamera(CameraFacing.BACK));
		camera.setPreviewSize(320, 240);
		camera.startPreview();
		final LiveFilterView view = new LiveFilterView(Robolectric.buildActivity(Activity.class).setup().get());
		view.setInitialMode(LiveFilterLib.STATE_3);
		lib.setStatusCallback(new StatusCallback() {
			public void onReady() {
				camera.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
					public void onPreviewFrame(byte[] data, Camera c) {
						LiveFilterView.putImage(data, 320, 240, ImageFormat.NV21, false);
					}
				});
			}

			public void onFinished() {
				view.onDrawFrame(null);
			}
		});

		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 640, 480);
		// Polls for up to 5000 ms until at least two frames have been rendered.
		Photos.await(() -> native_.getRenderCount() >= 2, 5000);
		int[] frame = native_.getRenderedFrame();
		// The rendered frame holds one int per pixel of the 320x240 preview.
		assertEquals(320 * 240, frame.length);
		// Checks the first row at both ends: index 0 is opaque white and index 319 is opaque
		// black.
		assertEquals(0xffffffff, frame[0]);
		assertEquals(0xff000000, frame[319]);

		// A CopyOnWriteArrayList, so that listener calls can add entries while the test polls the
		// list.
		final CopyOnWriteArrayList<Boolean> captures = new CopyOnWriteArrayList<Boolean>();
		lib.setCaptureListener(new CaptureListener() {
			public void onImageCaptured(boolean success) {
				captures.add(success);
			}
		});
		lib.pause();
		// Passes a 2x1 image of two pixels, 0xff102030 followed by 0xffff0000.
		lib.requestCapture(new int[] {0xff102030, 0xffff0000}, 2, 1, 1);
		Photos.await(() -> !captures.isEmpty(), 5000);
		assertTrue(captures.get(0));
		int[] pixels = new int[lib.getWidthOfCapturedImage() * lib.getHeightOfCapturedImage()];
		// The buffer is sized from the captured width times height, and getCapturedImage must
		// return 0 after filling it.
		assertEquals(0, lib.getCapturedImage(pixels));
		// The two pixels come back in swapped order with RGB inverted: 0xffff0000 becomes
		// 0xff00ffff at index 0, and 0xff102030 becomes 0xffefdfcf at index 1.
		assertEquals(0xff00ffff, pixels[0]);
		assertEquals(0xffefdfcf, pixels[1]);

		// Forces the next capture to fail, so the listener receives false and the wait below ends
		// on that entry.
		native_.failNextCapture();
		lib.requestCapture(new int[1], 1, 1, 0);
		Photos.await(() -> captures.contains(Boolean.FALSE), 5000);
		// Undoes the pause taken before the captures.
		lib.resume();
	}
}
