package com.nhn.android.device.camera.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Stand-in for the device's camera hardware (android.hardware.Camera) under Robolectric, on top of
 * its ShadowCamera: the host has a back camera (id 0, sensor at 90) and a front camera (id 1, sensor
 * at 270). Like a device, takePicture calls shutter, raw (no data), postview (no data) and then jpeg
 * with a real JPEG of the picture size (made from a bitmap, with the rotation and GPS of the
 * parameters in its EXIF) and stops the preview; autoFocus answers success; a one-shot preview
 * callback gets one NV21 frame of the preview size while the preview runs. Callbacks come on the
 * main looper. setDisplayOrientation leaves the sensor orientation as it is. Parameters with a
 * preview frame rate range the camera doesn't list are refused (RuntimeException), as on a device.
 * Use with {@code @Config(shadows = ShadowHostCamera.class)}.
 */
@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {
	public static final int BACK_ORIENTATION = 90;
	public static final int FRONT_ORIENTATION = 270;

	@RealObject
	private Camera camera;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Camera.PreviewCallback oneShotCallback;
	private int hostDisplayOrientation;

	/** Registers the back and the front camera unless cameras are registered already. */
	public static void registerCameras() {
		if (ShadowCamera.getNumberOfCameras() == 0) {
			addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, BACK_ORIENTATION);
			addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, FRONT_ORIENTATION);
		}
	}

	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Implementation
	protected static Camera open() {
		registerCameras();
		return seedParameters(ShadowCamera.open());
	}

	@Implementation
	protected static Camera open(int cameraId) {
		registerCameras();
		return seedParameters(ShadowCamera.open(cameraId));
	}

	/**
	 * Like a device, the first open reports a JPEG quality, a listed frame rate range, the JPEG
	 * picture format and a supported picture size.
	 */
	private static Camera seedParameters(Camera camera) {
		Camera.Parameters params = camera.getParameters();
		if (params.get("jpeg-quality") == null) {
			params.setJpegQuality(95);
			params.setPreviewFpsRange(10000, 30000);
			params.setPictureFormat(ImageFormat.JPEG);
			List<Camera.Size> sizes = params.getSupportedPictureSizes();
			if (!sizes.contains(params.getPictureSize())) {
				Camera.Size largest = sizes.get(sizes.size() - 1);
				params.setPictureSize(largest.width, largest.height);
			}
			camera.setParameters(params);
		}
		return camera;
	}

	@Implementation
	protected static int getNumberOfCameras() {
		registerCameras();
		return ShadowCamera.getNumberOfCameras();
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
		registerCameras();
		ShadowCamera.getCameraInfo(cameraId, info);
	}

	/** Like a device, a preview frame rate range the camera doesn't list is refused. */
	@Implementation
	@Override
	protected void setParameters(Camera.Parameters params) {
		// Only the preview frame rate range is checked here, unlike android.hardware.Camera, which
		// throws RuntimeException for any invalid or unsupported parameter.
		int[] range = new int[2];
		params.getPreviewFpsRange(range);
		boolean listed = false;
		for (int[] supported : params.getSupportedPreviewFpsRange()) {
			listed |= supported[0] == range[0] && supported[1] == range[1];
		}
		if (!listed) {
			throw new RuntimeException("setParameters failed");
		}
		super.setParameters(params);
	}

	@Implementation
	@Override
	protected void setDisplayOrientation(int degrees) {
		// Only remembered for getDisplayOrientation, unlike android.hardware.Camera, which also
		// rotates the preview display by these degrees.
		hostDisplayOrientation = degrees;
	}

	@Override
	public int getDisplayOrientation() {
		return hostDisplayOrientation;
	}

	@Implementation
	@Override
	protected void startPreview() {
		super.startPreview();
		postFrame();
	}

	@Implementation
	@Override
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		super.autoFocus(callback);
		// Always reports success, unlike android.hardware.Camera, whose autofocus callback can
		// report false when focusing fails.
		mainHandler.post(() -> {
			if (hasRequestedAutoFocus()) {
				invokeAutoFocusCallback(true, camera);
			}
		});
	}

	@Implementation
	@Override
	protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
		super.setOneShotPreviewCallback(callback);
		oneShotCallback = callback;
		postFrame();
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		takePicture(shutter, raw, null, jpeg);
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
			final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
		final Camera.Parameters params = getParameters();
		super.stopPreview();
		// Callbacks always go to the main looper, unlike android.hardware.Camera, which uses the
		// looper of the thread that opened the camera when that thread has one.
		mainHandler.post(() -> {
			if (shutter != null) {
				shutter.onShutter();
			}
			if (raw != null) {
				raw.onPictureTaken(null, camera);
			}
			if (postview != null) {
				postview.onPictureTaken(null, camera);
			}
			if (jpeg != null) {
				// The JPEG is a gradient drawn at the picture size, not a sensor image as
				// android.hardware.Camera delivers; preview frames likewise come from makeNv21
				// rather than the sensor.
				jpeg.onPictureTaken(makeJpeg(params), camera);
			}
		});
	}

	private void postFrame() {
		if (oneShotCallback != null && isPreviewing()) {
			mainHandler.post(this::deliverFrame);
		}
	}

	private void deliverFrame() {
		Camera.PreviewCallback callback = oneShotCallback;
		if (callback == null || !isPreviewing() || isReleased()) {
			return;
		}
		oneShotCallback = null;
		super.setOneShotPreviewCallback(null);
		Camera.Size size = getParameters().getPreviewSize();
		callback.onPreviewFrame(makeNv21(size.width, size.height), camera);
	}

	/** An NV21 frame: luma rising left to right, neutral chroma. */
	public static byte[] makeNv21(int width, int height) {
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				frame[y * width + x] = (byte) (x * 255 / Math.max(1, width - 1));
			}
		}
		for (int i = width * height; i < frame.length; i++) {
			frame[i] = (byte) 128;
		}
		return frame;
	}

	private static byte[] makeJpeg(Camera.Parameters params) {
		Camera.Size size = params.getPictureSize();
		int[] pixels = new int[size.width * size.height];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				pixels[y * size.width + x] = Color.rgb(x * 255 / size.width, y * 255 / size.height, 128);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888);
		File file = null;
		try {
			file = File.createTempFile("host-camera", ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, intParam(params, "jpeg-quality", 90), out);
			}
			writeExif(file, params);
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return out.toByteArray();
		} finally {
			if (file != null) {
				file.delete();
			}
		}
	}

	private static int intParam(Camera.Parameters params, String key, int defaultValue) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static String toRationals(double coordinate) {
		double value = Math.abs(coordinate);
		int degrees = (int) value;
		int minutes = (int) ((value - degrees) * 60);
		long milliSeconds = Math.round(((value - degrees) * 60 - minutes) * 60000);
		return degrees + "/1," + minutes + "/1," + milliSeconds + "/1000";
	}

	private static void writeExif(File file, Camera.Parameters params) throws IOException {
		ExifInterface exif = new ExifInterface(file.getPath());
		int rotation = intParam(params, "rotation", 0);
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		if (rotation == 90) {
			orientation = ExifInterface.ORIENTATION_ROTATE_90;
		} else if (rotation == 180) {
			orientation = ExifInterface.ORIENTATION_ROTATE_180;
		} else if (rotation == 270) {
			orientation = ExifInterface.ORIENTATION_ROTATE_270;
		}
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		String latitude = params.get("gps-latitude");
		String longitude = params.get("gps-longitude");
		if (latitude != null && longitude != null) {
			double lat = Double.parseDouble(latitude);
			double lon = Double.parseDouble(longitude);
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRationals(lat));
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRationals(lon));
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon < 0 ? "W" : "E");
		}
		exif.saveAttributes();
	}
}
