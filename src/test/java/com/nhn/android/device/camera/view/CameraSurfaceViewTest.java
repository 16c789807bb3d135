/*
 * Checks CameraSurfaceView with two host cameras. Creating the surface opens the back camera,
 * starts its preview on the view's holder and reports to the Listener. Switching to the front
 * camera releases the back Camera and previews the front one, and tearing down releases the front
 * one. The second test checks CameraUtils' size choices against the host's three picture sizes.
 */
package com.nhn.android.device.camera.view;

import android.app.Activity;
import android.hardware.Camera;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraFacing;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.stubs.ShadowHostCamera;
import com.nhn.android.device.camera.util.CameraUtils;
import com.nhn.android.ncamera.testing.Photos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static com.nhn.android.device.camera.CameraTestSupport.closeCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostCamera.class)
public class CameraSurfaceViewTest {

	/**
	 * Records what the view reports, and VideoViewTest uses it too.
	 */
	static final class Listener implements CameraViewListener {
		CameraController controller;
		/**
		 * volatile because the test polls this count and the opens are awaited instead of being
		 * run in line.
		 */
		volatile int opened;
		int prepareFailed;

		public void onCameraSet(CameraController controller) {
			this.controller = controller;
		}

		public void onCameraOpened() {
			opened++;
		}

		public void onPrepareFailed() {
			prepareFailed++;
		}
	}

	@After
	public void tearDown() {
		closeCamera();
	}

	private static ShadowHostCamera host(Camera camera) {
		return Shadow.extract(camera);
	}

	@Test
	public void previewStartsOnTheSurfaceAndFollowsASwitchOfCamera() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CameraSurfaceView view = new CameraSurfaceView(activity);
		activity.setContentView(view);
		assertTrue(CameraManager.hasMultipleFlashModes());
		assertEquals(2, CameraController.getCameraCount());
		Listener listener = new Listener();
		view.setListener(listener);

		view.surfaceCreated(view.getHolder());
		// The open is awaited by polling for the first onCameraOpened, for up to 5000 ms.
		Photos.await(() -> listener.opened == 1, 5000);
		CameraController controller = listener.controller;
		Camera back = controller.getCamera();
		assertTrue(controller.isBackCamera());
		assertTrue(controller.isPreviewing());
		assertTrue(host(back).isPreviewing());
		// The host camera must be previewing on the view's own holder.
		assertSame(view.getHolder(), host(back).getPreviewDisplay());
		// The view sets the back camera's display orientation to 90.
		assertEquals(90, host(back).getDisplayOrientation());

		view.openCamera(CameraFacing.FRONT);
		Photos.await(() -> listener.opened == 2, 5000);
		assertTrue(controller.isFrontCamera());
		// The old back Camera is released, while the same controller object now reports the front
		// camera.
		assertTrue(host(back).isReleased());
		assertTrue(host(controller.getCamera()).isPreviewing());

		Camera front = controller.getCamera();
		view.surfaceDestroyed(view.getHolder());
		// Once the surface is destroyed and the shared camera closed, the controller reads closed
		// and the front Camera is released.
		closeCamera();
		assertFalse(controller.isOpened());
		assertTrue(host(front).isReleased());
	}

	@Test
	public void sizesAreListedChosenAndSet() {
		CameraController controller = CameraManager.getInstance();
		assertTrue(controller.openCamera(CameraFacing.BACK));

		assertEquals(3, controller.getSupportedPictureSizes2().size());
		// One of the three picture sizes is filtered out as undersized.
		assertEquals(2, CameraUtils.filterUndersizedSizes(controller).size());
		// A target of 400000 pixels picks the size 640 wide.
		Camera.Size closest = CameraUtils.findClosestSize(400000, controller);
		assertEquals(640, closest.width);
		assertEquals(800, CameraUtils.getLargestSize(controller).width);
		// A target of only 1000 pixels still gives the 640 size rather than the one filtered out.
		Camera.Size fallback = CameraUtils.findClosestSize(1000, controller);
		assertEquals(640, fallback.width);

		controller.setPictureSize(closest.width, closest.height);
		controller.setPreviewSize(320, 240);
		assertEquals(480, controller.getPictureSize2().height);
		assertEquals(320, controller.getPreviewSize2().width);
		// The chosen size reaches the Camera's own parameters, not only the controller's getter.
		assertEquals(480, controller.getCamera().getParameters().getPictureSize().height);
	}
}
