/*
 * Exercises the image editor activity under Robolectric with native graphics and shadowed filter
 * classes: switching tabs, rotating and flipping, crop ratios, filters, frames, saving, the
 * confirmation on leaving, and the menu. setUp resets the static effect list, the current tab and
 * the editor session, so no test inherits another's edits. It also gives the activity manager
 * memory and writes a 400x300 photo that is red on the left and blue on the right. open builds the
 * activity and runs a second layout pass on its view pager. save taps save and waits until saving
 * ends and the activity finishes. The public static helpers are shared with the layout editor
 * test.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.common.image.stubs.ShadowImageAutoCorrection;
import com.nhn.android.common.image.stubs.ShadowImageFilter;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.applogin.NLoginSimpleBaseActivity;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.CropEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.FirstEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop.CropFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.filter.EditSubtask;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameSubtask;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.rotate.RotateFragment;
import com.nhn.android.ncamera.view.activitys.preview.PreviewActivity;
import com.nhn.android.ncamera.view.activitys.setting.MainSettingActivity;
import com.nhn.android.ncamera.view.common.widget.HorizontalListView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowImageFilter.class, ShadowImageAutoCorrection.class})
public class ImageEditorActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File photo;

    /** a 400x300 JPEG, left half red and right half blue, with an EXIF location */
    public static File writePhoto(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Blue fills the whole canvas first; the clip then limits the red fill to x 0 to 199, so
        // the left half ends red and the right half stays blue.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 200, 300);
        canvas.drawColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 95 keeps the halves close to pure red and blue after decoding, which the channel
        // checks above 200 in the tests depend on.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // EXIF is added only after the JPEG stream is closed, because saveAttributes rewrites the
        // finished file; latitude 37/1,30/1,0/1 with ref N reads back as 37 + 30/60 = 37.5.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "37/1,30/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "127/1,0/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        return file;
    }

    /** gives Robolectric's activity manager memory, which the editor sizes its bitmaps by */
    public static void giveMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = Runtime.getRuntime().maxMemory(); // the app takes the used heap off it
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** runs the main looper until the condition holds (background tasks post back to it) */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 rounds, each idling the main looper and then sleeping 20 ms; the final
        // idle and assert turn a condition that never holds into a test failure rather than a
        // hang.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.call());
    }

    /** a second layout pass, as a device makes after the first pages are added */
    public static void relayout(View view) {
        // Pending posts run first, so the requested layout pass sees the pages they added; the
        // second idle then carries out that pass.
        idle();
        view.requestLayout();
        idle();
    }

    /** runs the main looper, frames and delayed posts included */
    public static void idle() {
        // idleFor moves the main looper's clock on by 500 ms, so posts delayed up to that long
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** taps the item at the given position of a horizontal list */
    public static void tapItem(HorizontalListView list, int position) {
        View item = list.getChildAt(position);
        // The centre of the child is taken in list coordinates, minus the horizontal scroll;
        // getChildAt counts attached children, so position means the nth child on screen.
        float x = item.getLeft() + item.getWidth() / 2f - list.getScrollX();
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 10 ms apart at one point, with no move between them, make a tap rather than
        // a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        giveMemory(app);
        MediaStoreProvider.install();
        photo = writePhoto(folder.getRoot(), "photo.jpg");
        // These statics would otherwise keep effects, the chosen tab and the editor session from
        // an earlier test in the same JVM.
        SourceFragment.effects = new ArrayList<>();
        ImageEditorActivity.currentTab = null;
        EditorSession.releaseInstance();
    }

    // tab_name is added only when a tab is given, so a null tab lets the activity choose its own;
    // the relayout after setup lets the pager place its pages.
    private ImageEditorActivity open(String tab, boolean alternateView) {
        Intent intent = new Intent(app, ImageEditorActivity.class)
                .putExtra("fullpath", photo.getPath())
                .putExtra("alternate_view", alternateView);
        if (tab != null) {
            intent.putExtra("tab_name", tab);
        }
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        relayout(activity.viewPager);
        return activity;
    }

    private void save(final ImageEditorActivity activity) throws Exception {
        activity.findViewById(R.id.image_editor_save_btn).performClick();
        // Both parts must hold: the saving flag cleared and the activity finishing.
        waitFor(() -> !activity.saving && activity.isFinishing());
    }

    @Test
    public void opensOnThePhotoAndSwitchesTabs() {
        ImageEditorActivity activity = open("FILTER", false);
        assertEquals(EditorTab.FILTER.tabIndex, activity.viewPager.getCurrentItem());
        assertTrue(activity.imageSaver instanceof EditSubtask);
        // fitted into the 320 px wide screen, aspect kept
        assertEquals(320, activity.bitmap.getWidth());
        assertEquals(240, activity.bitmap.getHeight());

        activity.tabHost.setCurrentTab(0);
        relayout(activity.viewPager);
        assertEquals(EditorTab.ROTATE.tabIndex, activity.viewPager.getCurrentItem());
        assertTrue(activity.imageSaver instanceof RotateFragment);
        // The rotate tab starts with no edits, so save is disabled.
        assertFalse(activity.findViewById(R.id.image_editor_save_btn).isEnabled());

        ImageEditorActivity.currentTab = null;
        // With currentTab cleared and no tab_name, the editor opens on the crop tab.
        assertTrue(open(null, false).imageSaver instanceof CropFragment);
    }

    @Test
    public void rotationsAndFlipsAreEditsUntilTheyCancelOut() {
        ImageEditorActivity activity = open("ROTATE", false);
        View save = activity.findViewById(R.id.image_editor_save_btn);
        // The first rotation puts a FirstEffect at index 0 of the effect list and enables save;
        // the counter-clockwise turn that follows cancels it, so save is disabled again.
        activity.findViewById(R.id.editor_rotate_btn_clock_wise).performClick();
        assertTrue(SourceFragment.effects.get(0) instanceof FirstEffect);
        assertTrue(save.isEnabled());
        activity.findViewById(R.id.editor_rotate_btn_counter_clock_wise).performClick();
        assertFalse(save.isEnabled());
        activity.findViewById(R.id.editor_rotate_btn_sym_diplay_up_down).performClick();
        assertTrue(save.isEnabled());
        activity.findViewById(R.id.editor_rotate_btn_sym_diplay_left_right).performClick();
        // both flips are a half turn
        assertTrue(save.isEnabled());
        // The flips amount to a half turn; two more clockwise turns add another half turn, a full
        // turn in all, so nothing is left to save.
        activity.findViewById(R.id.editor_rotate_btn_clock_wise).performClick();
        activity.findViewById(R.id.editor_rotate_btn_clock_wise).performClick();
        assertFalse(save.isEnabled());
    }

    @Test
    public void cropsWithEachRatioAndResets() {
        ImageEditorActivity activity = open("CROP", false);
        // the frame view reaches 5dp past the photo on each side, where it draws the frame and handles
        View frame = activity.findViewById(R.id.editor_crop_frame), photo = activity.findViewById(R.id.editor_crop_src_fragment_frame);
        // 5dp in pixels: density 1.0 gives 5 and density 1.5 gives 7.5, rounded to 8.
        int shift = Math.round(5 * app.getResources().getDisplayMetrics().density);
        assertEquals(photo.getLeft() - shift, frame.getLeft());
        assertEquals(photo.getBottom() + shift, frame.getBottom());
        int[] buttons = {R.id.editor_crop_btn_one_by_one, R.id.editor_crop_btn_three_by_four, R.id.editor_crop_btn_four_by_three};
        float[] ratios = {1f, 0.75f, 4f / 3f};
        // The ratio button opens the ratio choices before any of them is tapped.
        activity.findViewById(R.id.editor_crop_btn_ratio).performClick();
        // each crop is taken inside the last one
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            activity.findViewById(R.id.editor_crop_btn_crop).performClick();
            assertTrue(SourceFragment.effects.get(SourceFragment.effects.size() - 1) instanceof CropEffect);
            // The ratio is the crop rect's width over its height; the 0.02 tolerance absorbs pixel
            // rounding.
            float ratio = activity.imageSaver.getCropRect().width() / activity.imageSaver.getCropRect().height();
            assertEquals(ratios[i], ratio, 0.02f);
            assertTrue(activity.findViewById(R.id.image_editor_save_btn).isEnabled());
        }
        // Free mode followed by the reset button makes the next crop cover the whole bitmap to
        // within 1 px, which leaves no edit, so save turns off.
        activity.findViewById(R.id.editor_crop_btn_free).performClick();
        activity.findViewById(R.id.editor_crop_btn_rev).performClick();
        activity.findViewById(R.id.editor_crop_btn_crop).performClick();
        assertEquals(activity.bitmap.getWidth(), activity.imageSaver.getCropRect().width(), 1f);
        assertEquals(activity.bitmap.getHeight(), activity.imageSaver.getCropRect().height(), 1f);
        assertFalse(activity.findViewById(R.id.image_editor_save_btn).isEnabled());
    }

    @Test
    public void filterIsAppliedToThePreviewAndTheSavedPhoto() throws Exception {
        final ImageEditorActivity activity = open("FILTER", false);
        final Bitmap original = activity.bitmap;
        // Pixel (10,10) lies in the red left half and is read before any filter is applied.
        final int before = original.getPixel(10, 10);
        // filter 12: the stand-in filter swaps red and blue
        tapItem((HorizontalListView) activity.findViewById(R.id.editor_filter_list), 2);
        // Tapping the third child on screen selects filter 12, so the child position and the
        // selected index differ.
        assertEquals(12, activity.editState.selectedIndex);
        // reloaded and filtered in the background, then handed to the tab
        waitFor(() -> activity.bitmap != original && activity.imageSaver.sourceFragment.sourceBitmap == activity.bitmap);
        assertTrue(Color.blue(activity.bitmap.getPixel(10, 10)) > 200 && Color.red(before) > 200);
        assertTrue(activity.findViewById(R.id.image_editor_save_btn).isEnabled());

        save(activity);
        // The first save next to photo.jpg, with no earlier edits, is named photo_edit_1.jpeg in
        // the same folder.
        Bitmap saved = BitmapFactory.decodeFile(new File(photo.getParent(), "photo_edit_1.jpeg").getPath());
        assertTrue(Color.blue(saved.getPixel(20, 20)) > 200);
    }

    @Test
    public void frameIsDrawnAroundTheSavedPhoto() throws Exception {
        ImageEditorActivity activity = open("FRAME", false);
        assertTrue(activity.imageSaver instanceof FrameSubtask);
        tapItem((HorizontalListView) activity.findViewById(R.id.editor_frame_list), 2);
        assertEquals(2, activity.editState.frameInfo.getType());
        assertTrue(activity.findViewById(R.id.image_editor_save_btn).isEnabled());

        save(activity);
        Bitmap saved = BitmapFactory.decodeFile(new File(photo.getParent(), "photo_edit_1.jpeg").getPath());
        // frame_02 is a black 4:3 border, 6% of its width
        assertEquals(4f / 3f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        int edge = saved.getPixel(saved.getWidth() / 100, saved.getHeight() / 2);
        assertTrue(Color.red(edge) < 40 && Color.blue(edge) < 40);
    }

    @Test
    public void savesANewNumberedPhotoWithExifAndGalleryRowThenShowsIt() throws Exception {
        // With only photo_edit_3.jpeg present, the save must produce photo_edit_4.jpeg, so
        // numbering follows the highest existing number rather than filling the free 1.
        new File(photo.getParent(), "photo_edit_3.jpeg").createNewFile();
        ImageEditorActivity activity = open("ROTATE", false);
        activity.findViewById(R.id.editor_rotate_btn_clock_wise).performClick();
        save(activity);

        File saved = new File(photo.getParent(), "photo_edit_4.jpeg");
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // A quarter turn makes the 400x300 photo portrait.
        assertTrue(bitmap.getHeight() > bitmap.getWidth());
        // turned right: the red left half is now on top
        assertTrue(Color.red(bitmap.getPixel(bitmap.getWidth() / 2, 5)) > 200);
        float[] latLong = new float[2];
        assertTrue(new ExifInterface(saved.getPath()).getLatLong(latLong));
        assertEquals(37.5f, latLong[0], 0.001f);
        // Exactly one gallery row must point at the saved path; the activity then shows that file
        // in PreviewActivity.
        Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[] {saved.getPath()}, null);
        assertEquals(1, c.getCount());
        c.close();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(saved.getPath(), shown.getStringExtra("fullpath"));
    }

    @Test
    public void alternateViewOverwritesThePhotoAndReturnsOk() throws Exception {
        // With alternate_view set, the edit overwrites the opened photo and returns RESULT_OK; a
        // bounds-only decode of that file confirms it is now portrait.
        ImageEditorActivity activity = open("ROTATE", true);
        activity.findViewById(R.id.editor_rotate_btn_clock_wise).performClick();
        save(activity);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        assertTrue(bounds.outHeight > bounds.outWidth);
    }

    @Test
    public void leavingWithEditsAsksFirst() {
        ImageEditorActivity activity = open("ROTATE", false);
        // Without edits, finish goes through at once; with an edit it is held back until the
        // dialog's positive button is pressed and the looper idles.
        activity.finish();
        assertTrue(activity.isFinishing());

        activity = open("ROTATE", false);
        activity.findViewById(R.id.editor_rotate_btn_clock_wise).performClick();
        activity.finish();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensTheSettingsAndTheLogin() {
        ImageEditorActivity activity = open("ROTATE", false);
        // The settings item must start MainSettingActivity, and the login item
        // NLoginSimpleBaseActivity with ndrive_mode 600.
        shadowOf(activity).clickMenuItem(R.id.preview_menu_setting);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainSettingActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.preview_menu_login);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NLoginSimpleBaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(600, started.getIntExtra("ndrive_mode", 0));
    }
}
