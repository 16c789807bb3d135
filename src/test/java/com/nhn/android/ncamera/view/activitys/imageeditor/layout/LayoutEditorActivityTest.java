/*
 * Robolectric tests, with native graphics, of the editor that combines several photos into a
 * layout collage or a vertical strip. open() puts PictureInfoVO entries built from file or
 * MediaStore URIs into the "image_list" extra and runs the activity. The tests then select
 * layouts, tap a cell's change button and feed back the album result, drag one cell onto another,
 * or switch tabs. Each test saves and decodes the written JPEG to check its proportions and
 * colours. Waiting, tapping and photo writing come from the ImageEditorActivityTest helpers, and
 * MediaStoreProvider and Photos supply gallery rows.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.testing.Photos;
import com.nhn.android.ncamera.view.activitys.album.AlbumActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivityTest;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor.LayoutEditorView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutEditorActivityTest {

    /**
     * Holds a.jpg and b.jpg, and saveAndFind looks for the saved output in the same folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both helpers run before any activity is built, because open() reads the photos and
        // gallery URIs that depend on them.
        ImageEditorActivityTest.giveMemory(app);
        MediaStoreProvider.install();
        first = ImageEditorActivityTest.writePhoto(folder.getRoot(), "a.jpg");
        second = ImageEditorActivityTest.writePhoto(folder.getRoot(), "b.jpg");
    }

    private LayoutEditorActivity open(Uri... uris) {
        ArrayList<PictureInfoVO> pictures = new ArrayList<>();
        // With no URIs given, the two temporary photos are used in order a.jpg then b.jpg.
        for (Uri uri : uris.length > 0 ? uris : new Uri[] { Uri.fromFile(first), Uri.fromFile(second) }) {
            pictures.add(new PictureInfoVO(app, uri));
        }
        Intent intent = new Intent(app, LayoutEditorActivity.class).putParcelableArrayListExtra("image_list", pictures);
        // setup() takes the activity through create, start and resume. The idle call after it lets
        // the pictures load before a test touches views.
        LayoutEditorActivity activity = Robolectric.buildActivity(LayoutEditorActivity.class, intent).setup().get();
        ImageEditorActivityTest.idle();
        return activity;
    }

    /** Taps the change button of the bottom-right cell; returns the album pick it starts. */
    private static Intent tapLastChangeButton(LayoutEditorActivity activity, LayoutEditorView editor) {
        // Ten pixels in from the bottom-right corner of the editor. For a 600x800 editor that is
        // 590,790, inside the last cell's change button.
        float x = editor.getWidth() - 10, y = editor.getHeight() - 10;
        long now = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 10 ms apart count as a tap, not a long press or a
        // drag.
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        ImageEditorActivityTest.idle();
        // Takes the next activity started for a result. The test fails if the tap started none.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private File saveAndFind(final LayoutEditorActivity activity, String prefix) throws Exception {
        activity.findViewById(R.id.image_editor_header_savebtn).performClick();
        ImageEditorActivityTest.waitFor(activity::isFinishing);
        File[] saved = first.getParentFile().listFiles((dir, name) -> name.startsWith(prefix));
        // Exactly one output with the prefix must exist, so a second or missing save fails the
        // test.
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void collageTakesALayoutAndAChangedCellAndSavesOneJpeg() throws Exception {
        LayoutEditorActivity activity = open();
        LayoutEditorFragment page = (LayoutEditorFragment) activity.pictureFragment;
        LayoutView layouts = activity.findViewById(R.id.image_editor_layoutview);
        // Two pictures give four layout choices, and tapping index 1 selects the 2_2 layout
        // resource.
        assertEquals(4, layouts.getChildCount());
        // the layout thumbnails show at their 64dp width
        assertEquals(Math.round(64 * app.getResources().getDisplayMetrics().density), layouts.getChildAt(0).getWidth());
        ImageEditorActivityTest.tapItem(layouts, 1);
        ImageEditorActivityTest.idle();
        assertEquals(R.raw.layout_editer_view_2_2, layouts.getSelectedLayout());

        // the change button of cell 1 asks the album for a picture
        Intent pick = tapLastChangeButton(activity, page.editor);
        assertEquals(AlbumActivity.class.getName(), pick.getComponent().getClassName());
        File third = ImageEditorActivityTest.writePhoto(folder.getRoot(), "c.jpg");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(third)));
        ImageEditorActivityTest.idle();
        ArrayList<PictureInfoVO> list = activity.getIntent().getParcelableArrayListExtra("image_list");
        // The activity writes the picked picture back into its own "image_list" extra, replacing
        // entry 1, which was b.jpg.
        assertEquals(Uri.fromFile(third), list.get(1).getUri());

        File saved = saveAndFind(activity, "layout_");
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // side by side: taller than wide (3:4 editor)
        assertTrue(bitmap.getHeight() > bitmap.getWidth());
    }

    @Test
    public void columnsShowEachGalleryPictureInItsOwnCellAndSaveWithoutButtons() throws Exception {
        int[] colors = { Color.RED, Color.YELLOW, Color.CYAN, Color.BLUE };
        Uri[] gallery = new Uri[colors.length];
        File dir = null;
        for (int i = 0; i < colors.length; i++) {
            // Timestamps rise by one per photo. dir ends up as the folder of the last photo
            // written, and the saved file is looked for there.
            dir = Photos.write(app, "p" + i + ".jpg", 1577880000000L + i, colors[i]).getParentFile();
            // rows 1.. of the fresh gallery, as the album hands them over
            gallery[i] = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1);
        }
        // Only red, yellow and cyan are opened. Blue, gallery row 4, comes in later through the
        // change button and replaces cyan in the right column.
        LayoutEditorActivity activity = open(gallery[0], gallery[1], gallery[2]);
        LayoutView layouts = activity.findViewById(R.id.image_editor_layoutview);
        ImageEditorActivityTest.tapItem(layouts, 1);
        ImageEditorActivityTest.idle();
        assertEquals(R.raw.layout_editer_view_3_2, layouts.getSelectedLayout());

        // the right column's change button: its picture comes from the gallery
        Intent pick = tapLastChangeButton(activity, ((LayoutEditorFragment) activity.pictureFragment).editor);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery[3]));
        ImageEditorActivityTest.idle();

        activity.findViewById(R.id.image_editor_header_savebtn).performClick();
        ImageEditorActivityTest.waitFor(activity::isFinishing);
        File[] saved = dir.listFiles((d, name) -> name.startsWith("layout_"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // red, yellow, blue columns, each picture up to its own cell's edges, and no green button
        int[][] expected = { { w / 6, Color.RED }, { w / 3 - 24, Color.RED }, { w / 3 + 24, Color.YELLOW },
                { 2 * w / 3 - 24, Color.YELLOW }, { 2 * w / 3 + 24, Color.BLUE }, { 5 * w / 6, Color.BLUE } };
        for (int[] e : expected) {
            // Checks both the middle and a point at seven eighths of the height. For h = 800 these
            // are rows 400 and 700.
            for (int yy : new int[] { h / 2, h * 7 / 8 }) {
                int c = bitmap.getPixel(e[0], yy);
                // Allows up to 59 per channel for JPEG loss, and the message names the actual
                // colour and point when the check fails.
                assertTrue(Integer.toHexString(c) + " at " + e[0] + "," + yy, Math.abs(Color.red(c) - Color.red(e[1])) < 60
                        && Math.abs(Color.green(c) - Color.green(e[1])) < 60 && Math.abs(Color.blue(c) - Color.blue(e[1])) < 60);
            }
        }
    }

    @Test
    public void cellDraggedAfterALongPressSwapsPicturesWithTheCellItIsDroppedOn() throws Exception {
        Photos.write(app, "top.jpg", 1577880000000L, Color.RED);
        Photos.write(app, "bottom.jpg", 1577880000001L, Color.YELLOW);
        LayoutEditorActivity activity = open(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2));
        LayoutEditorView editor = ((LayoutEditorFragment) activity.pictureFragment).editor;
        // Two pictures sit one above the other. For an 800-pixel-high editor the cell centres are
        // at y = 200 and y = 600.
        int x = editor.getWidth() / 2, top = editor.getHeight() / 4, bottom = editor.getHeight() * 3 / 4;
        assertEquals(Color.RED, shownColor(editor, x, top));

        long down = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, top, 0));
        // Advancing the clock past the tap and long-press timeouts lets the long press fire before
        // the move, which is what starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        long now = SystemClock.uptimeMillis();
        // The move and the up keep the original down time, so the view treats them as one gesture
        // that ends over the bottom cell.
        editor.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, bottom, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, bottom, 0));
        ImageEditorActivityTest.idle();

        assertEquals(Color.YELLOW, shownColor(editor, x, top));
        assertEquals(Color.RED, shownColor(editor, x, bottom));
    }

    /** The colour the view shows at x, y: red or yellow when near it (JPEG), else the pixel. */
    private static int shownColor(View view, int x, int y) {
        // Draws the view into a fresh bitmap, because its pixels can be read only from a drawing.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int c = bitmap.getPixel(x, y);
        boolean red = Color.red(c) > 200 && Color.blue(c) < 60;
        // The check needs red above 200 and blue below 60. Green above 200 then maps to yellow and
        // green below 60 to red. For example (250, 240, 20) gives YELLOW, while anything else is
        // returned as the raw pixel so a failure shows it.
        return red && Color.green(c) > 200 ? Color.YELLOW : red && Color.green(c) < 60 ? Color.RED : c;
    }

    @Test
    public void stripMergesThePhotosIntoOneTallJpeg() throws Exception {
        LayoutEditorActivity activity = open();
        // Tab 1 swaps in a LinkPictureFragment. The wait lasts until that fragment is set and
        // holds one child per picture.
        activity.tabHost.setCurrentTab(1);
        ImageEditorActivityTest.waitFor(() -> activity.pictureFragment instanceof LinkPictureFragment
                && ((LinkPictureFragment) activity.pictureFragment).container.getChildCount() == 2);
        File saved = saveAndFind(activity, "link_");
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // two 4:3 photos stacked
        assertTrue(bitmap.getHeight() > bitmap.getWidth() * 1.3f);
        // A quarter of the way down falls inside the first photo, whose red channel must be above
        // 200.
        assertTrue(Color.red(bitmap.getPixel(5, bitmap.getHeight() / 4)) > 200);
    }
}
