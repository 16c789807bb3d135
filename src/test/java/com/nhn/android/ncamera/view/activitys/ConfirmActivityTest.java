/*
 * Checks ConfirmActivity in its two entry modes, using the CameraFixture base. For an outside
 * image capture request, it must start CameraActivity for a result, take the camera's result back
 * through receiveResult, and return RESULT_OK with the requested output Uri once ok is pressed.
 * For an edit intent, it must open ImageEditorActivity with the file path, or show the
 * file-not-found toast when the file does not exist.
 */
package com.nhn.android.ncamera.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.testing.Photos;
import com.nhn.android.ncamera.view.activitys.camera.CameraActivity;
import com.nhn.android.ncamera.view.activitys.camera.CameraFixture;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityTest extends CameraFixture {

    @Test
    public void outsideImageCaptureGetsResultOkWithTheImage() throws Exception {
        File target = new File(Environment.getExternalStorageDirectory(), "outside.jpg");
        // EXTRA_OUTPUT names a file that does not exist yet; the camera side is expected to write
        // it.
        Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target));
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, request).setup().get();

        // The shoot request is already started during setup, before any click.
        Intent toCamera = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        assertEquals("action.request.shoot", toCamera.getAction());

        // open comes from CameraFixture and builds the camera activity from the exact intent the
        // confirm screen sent.
        CameraActivity camera = open(CameraActivity.class, toCamera);
        camera.findViewById(R.id.btn_shoot).performClick();
        // Shooting finishes off the test thread, so the test polls until the camera activity is
        // finishing.
        Photos.await(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(target.length() > 0);

        // Robolectric does not pass results between activities on its own; receiveResult hands the
        // camera's result intent to the confirm activity's onActivityResult.
        shadowOf(confirm).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals(Uri.fromFile(target), shadowOf(confirm).getResultIntent().getData());
    }

    @Test
    public void editOpensTheEditorAndAMissingFileShowsItsToast() throws Exception {
        File photo = Photos.write(RuntimeEnvironment.getApplication(), "edit.jpg", 0);
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.fromFile(photo))).setup().get();
        confirm.findViewById(R.id.btn_edit).performClick();
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getPath(), next.getStringExtra("fullpath"));

        // This second activity is built but not kept; only the toast it shows during setup for the
        // missing file is checked.
        Robolectric.buildActivity(ConfirmActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.fromFile(new File(photo.getParent(), "gone.jpg")))).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
    }
}
