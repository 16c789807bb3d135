/*
 * Checks how MediaHelper picks output paths and how it finds the newest media item. The first test
 * passes an empty storage path. The second installs MediaStoreProvider, adds an image and then a
 * video with a later DATE_TAKEN, and finally deletes the video file.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.testing.Photos;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {

    @Test
    public void unsetStoragePathFallsBackToTheCameraFolderAndTakenNamesAreNotReused() throws Exception {
        // With an empty storage path, the file goes into DCIM/NaverCamera under external storage.
        String first = MediaHelper.createOutputPath(false, "");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/NaverCamera").getPath(), new File(first).getParent());
        // Creating the file makes its name taken, so the next call must return a different path.
        assertTrue(new File(first).createNewFile());
        String second = MediaHelper.createOutputPath(false, "");
        assertNotEquals(first, second);
        // true asks for a video path, which ends in .3gp.
        assertTrue(MediaHelper.createOutputPath(true, "").endsWith(".3gp"));
    }

    @Test
    public void latestMediaIsTheNewestImageOrVideoThatStillExists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
        // With no media rows the result is null, not an empty array.
        assertNull(MediaHelper.getLatestMedia(context));
        File photo = Photos.write(context, "a.jpg", 1000);
        // The result is a pair of path and MIME type.
        assertArrayEquals(new String[] { photo.getPath(), "image/jpeg" }, MediaHelper.getLatestMedia(context));

        File clip = new File(photo.getParent(), "b.3gp");
        assertTrue(clip.createNewFile());
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, clip.getPath());
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/3gpp");
        // 2000 is newer than the photo's value, so the clip becomes the latest item.
        v.put(MediaStore.Video.Media.DATE_TAKEN, 2000L);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        assertEquals(clip.getPath(), MediaHelper.getLatestMedia(context)[0]);

        // The clip's row remains but its file is gone. getLatestMedia skips it and returns the
        // photo again.
        assertTrue(clip.delete());
        assertEquals(photo.getPath(), MediaHelper.getLatestMedia(context)[0]);
    }
}
