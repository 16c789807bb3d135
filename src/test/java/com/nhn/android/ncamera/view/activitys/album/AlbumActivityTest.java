/*
 * Checks that AlbumActivity, opened with ACTION_PICK, groups media store images by the day they
 * were taken and returns the picked image's content Uri. MediaStoreProvider.install registers the
 * media store that Photos.write inserts into. The test then looks up the row id of the picked file
 * to build the Uri it expects.
 */
package com.nhn.android.ncamera.view.activitys.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.testing.Photos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {

    @Test
    public void listsGalleryImagesByDayAndReturnsTheTappedOnesUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before any write, so the rows exist when the activity queries them.
        MediaStoreProvider.install();
        Photos.write(app, "older.jpg", 1577880000000L);              // 2020-01-01
        File newer = Photos.write(app, "newer.jpg", 1577966400000L); // 2020-01-02
        // Taken 60000 ms, one minute, after newer.jpg on the same day, so both fall into the same
        // row.
        Photos.write(app, "newer2.jpg", 1577966460000L);

        Intent pick = new Intent(app, AlbumActivity.class).setAction(Intent.ACTION_PICK).setType(MediaStore.Images.Media.CONTENT_TYPE);
        Activity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
        ListView list = (ListView) album.findViewById(R.id.album_list);
        // header 2020-01-02, row of two, header 2020-01-01, row of one
        assertEquals(4, list.getAdapter().getCount());

        // Position 1 is the row under the newest day. Child 1 has to be newer.jpg for the result
        // to match, so within a day the later newer2.jpg comes first.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        row.getChildAt(1).performClick();

        long id;
        // The id is read back from the provider because it is only assigned when the row is
        // inserted.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
                "_data=?", new String[] { newer.getPath() }, null)) {
            c.moveToFirst();
            id = c.getLong(0);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), shadowOf(album).getResultIntent().getData());
    }
}
