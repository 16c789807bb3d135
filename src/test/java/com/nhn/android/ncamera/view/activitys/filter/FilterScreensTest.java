/*
 * Drives the filter grid and filter preview screens under Robolectric with native graphics and
 * shadowed image filter classes. It checks the thumbnails, the hand-off from grid to preview,
 * saving, and the missing-file path. setUp installs the media store provider and writes one photo
 * with Photos.write, so the grid, the preview and the gallery query all see the same file. The
 * grid test follows the grid, the preview request and the result coming back to the grid. The save
 * test goes through the save helper, which opens a preview on filter index 3 and reads back the
 * path it returns.
 */
package com.nhn.android.ncamera.view.activitys.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.nhn.android.common.image.stubs.ShadowImageAutoCorrection;
import com.nhn.android.common.image.stubs.ShadowImageFilter;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.testing.Photos;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowImageFilter.class, ShadowImageAutoCorrection.class })
public class FilterScreensTest {

    // A fresh root is made before each test and deleted after it, so the storage path pointed at
    // it never carries over to another test.
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private Application app;
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The provider is installed before the photo is written and before any activity starts,
        // since the save test later queries the content resolver for the saved row.
        MediaStoreProvider.install();
        photo = Photos.write(app, "shot.jpg", 1000L);
    }

    @Test
    public void gridShowsThirtyFilteredThumbnailsAndATapOpensThePreview() throws Exception {
        // as the camera starts it after a shot with "filter after shot" on
        Activity grid = Robolectric.buildActivity(FilterSelectActivity.class,
                FilterSelectActivity.createIntent(app, photo.getPath(), true)).setup().get();
        GridView gridView = (GridView) grid.findViewById(R.id.grid_filter);
        ListAdapter adapter = gridView.getAdapter();
        // The grid must offer exactly 30 cells; the loop builds one view per position with no
        // recycled view, so each cell starts its own thumbnail load.
        assertEquals(30, adapter.getCount());
        final View[] cells = new View[30];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = adapter.getView(i, null, gridView);
        }
        // Thumbnails arrive asynchronously, so Photos.await polls until every cell's ImageView
        // holds a bitmap; a single empty cell keeps it waiting.
        Photos.await(() -> {
            for (View cell : cells) {
                if (thumbnail(cell) == null) {
                    return false;
                }
            }
            return true;
        });
        // FILTER_IDS[3] = 67; the stand-in filter inverts it: the orange photo turns blue
        assertTrue(isBluish(thumbnail(cells[3])));

        // Clicking the frame of cell 3 must start the preview for a result with request code 10,
        // passing the tapped position as selected_index.
        cells[3].findViewById(R.id.img_filter_frame).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(FilterPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(10, preview.requestCode);
        assertEquals(3, preview.intent.getIntExtra("selected_index", -1));

        // the preview's saved photo goes back through the grid to its caller
        Intent saved = new Intent().putExtra("fullpath", "/saved.jpg");
        // Returning RESULT_OK with a fullpath makes the grid finish and pass the same path on as
        // its own result.
        shadowOf(grid).receiveResult(preview.intent, Activity.RESULT_OK, saved);
        assertTrue(grid.isFinishing());
        assertEquals("/saved.jpg", shadowOf(grid).getResultIntent().getStringExtra("fullpath"));
    }

    @Test
    public void saveWritesANewPhotoWithExifAndGalleryRowAlsoOnAFirstInstall() throws Exception {
        // With the storage path set to the temporary folder, the saved file must land directly in
        // that folder.
        SettingsManager.getInstance(app).getCameraPref().setStoragePath(storage.getRoot().getPath());
        String saved = save();
        assertEquals(storage.getRoot().getPath(), new File(saved).getParent());
        assertTrue(isBluish(BitmapFactory.decodeFile(saved)));
        ExifInterface exif = new ExifInterface(saved);
        // The saved EXIF must keep this GPS latitude, given as degree, minute and second
        // rationals: 37 degrees 30 minutes.
        assertEquals("37/1,30/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertTrue(exif.getAttribute(ExifInterface.TAG_MAKE).startsWith("Lumio"));
        // The cursor is closed by try-with-resources; the query finds the gallery row by its DATA
        // path and expects a JPEG MIME type.
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.MIME_TYPE }, MediaStore.Images.Media.DATA + "=?", new String[] { saved }, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("image/jpeg", row.getString(0));
        }

        // a first install has no storage path yet: the camera's folder on the device's storage
        SettingsManager.getInstance(app).getCameraPref().setStoragePath("");
        assertEquals(photo.getParent(), new File(save()).getParent());
    }

    // Opens the preview on index 3 of FILTER_IDS with the last flag false, taps save, waits until
    // the activity finishes, and returns the fullpath of its OK result; each call builds a new
    // activity, so a storage path changed between calls takes effect.
    private String save() throws Exception {
        final Activity preview = Robolectric.buildActivity(FilterPreviewActivity.class,
                FilterPreviewActivity.createIntent(app, photo.getPath(), 3, FilterSelectActivity.FILTER_IDS, false)).setup().get();
        preview.findViewById(R.id.filter_preview_save).performClick();
        Photos.await(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        return shadowOf(preview).getResultIntent().getStringExtra("fullpath");
    }

    // Returns null while the cell's ImageView has no drawable yet; the cast assumes that any
    // drawable set is a BitmapDrawable.
    private static Bitmap thumbnail(View cell) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.img_filter)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    // Only the centre pixel is compared: for example red 0 with blue 255 counts as bluish, while
    // equal red and blue do not.
    private static boolean isBluish(Bitmap bm) {
        int px = bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
        return Color.blue(px) > Color.red(px);
    }

    @Test
    public void missingFileShowsFileNotFound() {
        // The path points into a folder that does not exist; the grid must show the file-not-found
        // toast and finish during setup.
        Activity grid = Robolectric.buildActivity(FilterSelectActivity.class,
                // in a missing folder: Robolectric's native decodeFile leaves an empty file at a missing path
                FilterSelectActivity.createIntent(app, photo.getParent() + "/gone/shot.jpg", true)).setup().get();
        assertEquals(app.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(grid.isFinishing());
    }
}
