/*
 * Checks CameraEmulator against camera 0 opened under ShadowHostCamera. Construction throws under
 * the default build brand. With the brand set to generic, the constructor writes iso and
 * flash-standby values into the camera. A zoom to maximum runs on the main looper. A parameter set
 * the camera refuses throws and leaves the old values in place.
 */
package com.camera.emulator;

import android.hardware.Camera;

import com.nhn.android.device.camera.stubs.ShadowHostCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostCamera.class)
public class CameraEmulatorTest {
	private Camera camera;

	@After
	public void tearDown() {
		// The test opens camera 0 itself, so it is released after the test whether it passed or
		// failed.
		camera.release();
	}

	@Test
	public void genericBrandAppliesZoomsAndRollsBackARefusedSet() {
		camera = Camera.open(0);
		try {
			// Under the default brand the constructor must throw, and its message is compared
			// exactly.
			new CameraEmulator(camera);
			fail("a camera taking the probe is not supported");
		} catch (RuntimeException expected) {
			assertEquals("Current Model is not supported.", expected.getMessage());
		}

		ShadowBuild.setBrand("generic");
		CameraEmulator emulator = new CameraEmulator(camera);
		assertEquals("auto", camera.getParameters().get("iso"));
		assertEquals("on", camera.getParameters().get("flash-standby"));

		emulator.zoomToMax();
		emulator.applyParameters();
		// The zoom has not finished yet, so the status reads busy until the main looper runs.
		assertEquals("busy", emulator.getStatus());
		// Idling three seconds of looper time lets the zoom reach 15, after which the status
		// returns to idle.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(15, CameraParameterEmulator.currentZoom);
		assertEquals("idle", emulator.getStatus());

		// Reads the private field emulator to reach its CameraController and store a frame rate
		// range on it that the camera refuses.
		CameraController applied = ReflectionHelpers.getField(emulator, "emulator");
		applied.parameters.setPreviewFpsRange(5000, 60000);
		try {
			emulator.applyParameters();
			fail("the camera refuses the frame rate range");
		} catch (RuntimeException expected) {
			assertEquals("Error in setting parameters", expected.getMessage());
		}
		int[] range = new int[2];
		camera.getParameters().getPreviewFpsRange(range);
		// The camera still reports the old maximum of 30000, so the refused set changed nothing.
		assertEquals(30000, range[1]);
		emulator.clearAperture();
		// After clearAperture() the next apply must not throw.
		emulator.applyParameters();
	}
}
