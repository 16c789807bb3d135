package com.nhn.android.ncamera;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.common.image.stubs.ShadowLiveFilterLib;
import com.nhn.android.device.camera.stubs.ShadowFileMediaRecorder;
import com.nhn.android.device.camera.stubs.ShadowHostCamera;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.view.activitys.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this host (README "## Start"), not a test: Robolectric creates the
 * Application named in the manifest, starts the launcher activity (the camera screen) with a back
 * and a front camera (the host stand-ins in stubs/), lets the camera open, and writes a screenshot of the screen to the PNG file
 * named by the system property "start.screenshot" (default target/start-screen.png).
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port", shadows = { ShadowHostCamera.class, ShadowFileMediaRecorder.class, ShadowLiveFilterLib.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		ShadowHostCamera.registerCameras();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		MediaStoreProvider.install();

		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		System.out.println("Launcher: " + activity.getClass().getName());
		for (int i = 0; i < 200 && !openSurfaces(activity.getWindow().getDecorView()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}

		View decor = activity.getWindow().getDecorView();
		int w = app.getResources().getDisplayMetrics().widthPixels;
		int h = app.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));

		File out = new File(System.getProperty("start.screenshot", "target/start-screen.png")).getAbsoluteFile();
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out);
	}

	/** Tells the preview surfaces they exist, as the window system would; true once one was found. */
	private static boolean openSurfaces(View view) {
		if (view instanceof SurfaceView) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
				cb.surfaceCreated(holder);
			}
			return true;
		}
		boolean found = false;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found |= openSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
		return found;
	}
}
