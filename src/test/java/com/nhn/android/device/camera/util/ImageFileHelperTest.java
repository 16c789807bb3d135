/*
 * Checks the EXIF and gallery helpers on real JPEGs. shoot() opens the back camera, takes a
 * picture and writes the JPEG into a folder under a temporary external storage root. The test
 * writes orientation and GPS with ExifWriter, stamps the app's Make tag and copies EXIF to a
 * second shot. It then inserts the first shot into MediaStore and checks the row and the
 * new-picture broadcast. A file in the app's external cache dir is refused.
 */
package com.nhn.android.device.camera.util;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraFacing;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.stubs.ShadowHostCamera;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static com.nhn.android.device.camera.CameraTestSupport.closeCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostCamera.class)
public class ImageFileHelperTest {
	/**
	 * JUnit creates this folder before each test and deletes it after; the test uses it as the
	 * public external storage root.
	 */
	@Rule
	public final TemporaryFolder storage = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		closeCamera();
	}

	/**
	 * Takes one picture synchronously: idling the main looper delivers the JPEG to the callback
	 * before the file is written.
	 */
	private File shoot(File dir, String name) throws IOException {
		// One-element array so that the anonymous callback can hand the bytes out.
		final byte[][] jpeg = new byte[1][];
		CameraController controller = CameraManager.getInstance();
		controller.openCamera(CameraFacing.BACK);
		controller.startPreview();
		controller.setPictureCallback(new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
				jpeg[0] = data;
			}
		});
		controller.takePicture(null, null, null, null);
		ShadowLooper.idleMainLooper();
		// The DCIM folder under the temporary root does not exist at first, so it is created
		// before writing.
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg[0]);
		}
		return file;
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void orientationAndGpsAreWrittenReadBackAndTheJpegRegistered() throws Exception {
		// Installs the MediaStore provider that the insert and the query below go to.
		MediaStoreProvider.install();
		ShadowEnvironment.setExternalStoragePublicDirectory(storage.getRoot().toPath());
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		String path = shoot(dcim, "shot.jpg").getPath();

		ExifWriter.setOrientationInfo(path, 90);
		ExifWriter.setLocationInfo(path, location(37.5, -122.25), false);
		// The second write passes true with (1, 1), yet the read-back below still gives 37.5,
		// -122.25, so that write must not replace the location already stored.
		ExifWriter.setLocationInfo(path, location(1, 1), true);
		ExifInterface exif = new ExifInterface(path);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		float[] latLong = new float[2];
		assertTrue(exif.getLatLong(latLong));
		// A tolerance of 1e-4 is used because EXIF keeps coordinates as rationals and getLatLong
		// returns floats.
		assertEquals(37.5, latLong[0], 1e-4);
		assertEquals(-122.25, latLong[1], 1e-4);

		ImageFileHelper.writeAppExifInfo(SettingsManager.getInstance(app), path);
		// writeAppExifInfo sets the Make tag, and the expected text is compared exactly.
		assertEquals("Lumio (robolectric : av35)", new ExifInterface(path).getAttribute(ExifInterface.TAG_MAKE));

		String copy = shoot(dcim, "copy.jpg").getPath();
		// The copy is a separate shot with no GPS tags of its own, so a lat/long read from it
		// shows that copyExifInfo carried them over.
		ImageFileHelper.copyExifInfo(path, copy);
		assertTrue(new ExifInterface(copy).getLatLong(latLong));
		assertEquals(-122.25, latLong[1], 1e-4);

		// Passes orientation 90, the location and 1234 as the date taken, and each must come back
		// in its MediaStore column.
		Uri uri = ImageFileHelper.insertImageToGallery(app, path, "image/jpeg", 90, location(37.5, -122.25), 1234L);
		try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals(path, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
			assertEquals(90, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)));
			assertEquals(1234L, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)));
			assertEquals(37.5, cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE)), 1e-6);
		}
		// The last recorded broadcast must be the new-picture action, and it must carry the
		// inserted URI.
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals("android.hardware.action.NEW_PICTURE", broadcasts.get(broadcasts.size() - 1).getAction());
		assertEquals(uri, broadcasts.get(broadcasts.size() - 1).getData());

		String privatePath = shoot(app.getExternalCacheDir(), "private.jpg").getPath();
		// A file outside the public storage root is not registered, so the insert returns null.
		assertNull(ImageFileHelper.insertImageToGallery(app, privatePath, "image/jpeg", 0, null, 1L));
	}
}
