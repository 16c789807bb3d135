/*
 * Drives the editor's deco tab end to end through DecoFixture. The tests add a built-in stamp, a
 * sticker from a downloaded set, a brush drawing and text, then select, drag, turn with two
 * fingers, delete, clear and copy stamps. Each step is checked against EditorSession's sticker
 * list and the views on the deco layer, and each undo is checked to restore the earlier state.
 * Screens the editor starts for a result are built by hand, and their results are handed back with
 * DecoFixture.deliver. The last test runs a mixed sequence, saves, and inspects the saved photo's
 * pixels under each item.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.DecoBrushDrawActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.DecoTextWriteActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerType;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampItem;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampTab;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.StampFragmentTabsPager;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.TabType;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.TextFragmentTabsPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecoTabTest {

    DecoFixture f;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh fixture: a new server, a cleared session and a newly launched
        // editor.
        f = new DecoFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    /**
     * The session's list of placed items. The tests treat a StampItem's width and height as its
     * centre on the layer, and its x and y as its scale factors.
     */
    static ArrayList<StampItem> stickers() {
        return EditorSession.getInstance().stickers;
    }

    /** The list of the picker page showing the given tab, or of the font page of the given type. */
    static ListView page(FragmentActivity screen, String key, Object tab, int listId) {
        // Pages are matched by the serializable argument stored under key. Pages without arguments
        // are skipped, and finding no match fails the test.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && tab.equals(page.getArguments().getSerializable(key))) {
                return (ListView) page.getView().findViewById(listId);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /** Taps the first stamp of the picker's tab. */
    static void pick(StampFragmentTabsPager picker, StampTab tab) {
        ((TabHost) picker.findViewById(android.R.id.tabhost)).setCurrentTab(tab.code);
        // Idling lets the tab switch create and lay out its page before the page is looked up.
        DecoFixture.idle();
        ListView list = page(picker, "stampTapType", tab, R.id.stamp_grid);
        // Adapter position 1 is the row taken here; the row view is built straight from the
        // adapter rather than read from the list, and its first item is clicked.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.stamp_row_item1).performClick();
        DecoFixture.idle();
    }

    /**
     * Adds the first message stamp. Picking it finishes the picker, and delivering the picker's
     * result makes the editor place the stamp.
     */
    void addBuiltInStamp() {
        StampFragmentTabsPager picker = f.open(R.id.stamp_btn, StampFragmentTabsPager.class);
        pick(picker, StampTab.MESSAGE);
        // Picking must finish the picker with a result; otherwise there is nothing to deliver.
        assertTrue(picker.isFinishing());
        DecoFixture.deliver(f.editor, picker);
    }

    /**
     * The download tab first shows a download bar. Its button fetches the set from the fixture's
     * server, and the bar goes away once that is done.
     */
    void addDownloadedSticker() throws Exception {
        final StampFragmentTabsPager picker = f.open(R.id.stamp_btn, StampFragmentTabsPager.class);
        ((TabHost) picker.findViewById(android.R.id.tabhost)).setCurrentTab(StampTab.DOWNLOAD2.code);
        DecoFixture.idle();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.deco_download_bar).getVisibility());

        picker.findViewById(R.id.deco_download_btn).performClick();
        // Waits on real background work: the bar only turns GONE when the download has run.
        DecoFixture.await(() -> picker.findViewById(R.id.deco_download_bar).getVisibility() == View.GONE);
        // The server logged a thumbnail request for animal_02, one of the animal set's stickers.
        assertTrue(f.server.requests.contains("images/animal_02_thumb.png"));
        pick(picker, StampTab.DOWNLOAD2);
        DecoFixture.deliver(f.editor, picker);
    }

    /** Draws a stroke on the brush screen, which shows the photo under buttons with room for their words. */
    void drawStroke() {
        DecoBrushDrawActivity brush = f.open(R.id.brush_btn, DecoBrushDrawActivity.class);
        assertTranslucent(brush);
        // For each bottom button, the measured width of its label must be smaller than the
        // button's width minus its padding, so that no label is clipped.
        for (int id : new int[] { R.id.brush_cancel_btn, R.id.brush_style_btn, R.id.brush_eraser_btn, R.id.brush_undo_btn, R.id.brush_done_btn }) {
            TextView button = (TextView) brush.findViewById(id);
            assertTrue(button.getPaint().measureText(button.getText().toString())
                    < button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
        }
        // The drawing view is the draw area's first child, and events are dispatched straight to
        // it.
        View canvas = ((ViewGroup) brush.findViewById(R.id.brush_draw_area)).getChildAt(0);
        // drawn over the photo as the screen shows it beneath
        float[] photo = photoOnScreen(canvas);
        // These are offsets from the photo's corner. x spans 20 to 140 and y spans 150 to 190, so
        // the middle of the span is (80, 170), the placement the brush test checks.
        float[][] strokes = { { 20, 150 }, { 60, 160 }, { 100, 190 }, { 140, 190 } };
        for (int i = 0; i < strokes.length; i++) {
            // The first point is DOWN, the last is UP and the rest are MOVE, with event times 10
            // ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == strokes.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, i * 10, action, photo[0] + strokes[i][0], photo[1] + strokes[i][1], 0);
            canvas.dispatchTouchEvent(e);
        }
        brush.findViewById(R.id.brush_done_btn).performClick();
        // Done must set RESULT_OK before the drawing is handed back to the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(brush).getResultCode());
        DecoFixture.deliver(f.editor, brush);
    }

    /** The photo's top-left corner on the screen, in the given view's coordinates. */
    float[] photoOnScreen(View view) {
        // frame receives the screen position of the editor's sticker frame, and at receives that
        // of the given view.
        int[] frame = new int[2], at = new int[2];
        f.editor.findViewById(R.id.editor_sticker_frame_fragment_frame).getLocationOnScreen(frame);
        view.getLocationOnScreen(at);
        RectF photo = f.deco.sourceFragment.getMappedCropRect();
        // The crop rect is offset by the difference between the frame and the view. For example, a
        // frame at (0, 200), a view at (0, 50) and a photo corner of (10, 30) give (10, 180).
        return new float[] { frame[0] - at[0] + photo.left, frame[1] - at[1] + photo.top };
    }

    /** Writes the text on the text screen, which shows the photo under it. */
    DecoTextWriteActivity writeText(String words) {
        // Opened for a result like the brush screen. The caller sets its done button and delivers
        // the result.
        DecoTextWriteActivity text = f.open(R.id.text_btn, DecoTextWriteActivity.class);
        assertTranslucent(text);
        ((EditText) text.findViewById(R.id.deco_text_edit)).setText(words);
        return text;
    }

    static void assertTranslucent(Activity screen) {
        // Reads windowIsTranslucent from the screen's theme. A default of false makes an unset
        // attribute fail the assertion.
        TypedArray window = screen.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
        assertTrue(window.getBoolean(0, false));
        window.recycle();
    }

    /** Turns and scales the stamp at x, y with two fingers. */
    void turn(int x, int y) {
        // The first finger lands 20 px left of and 5 px above the centre. Both fingers stay
        // symmetric about (x, y) throughout, so the gesture turns and scales the stamp in place.
        f.touch(MotionEvent.ACTION_DOWN, x - 20, y - 5);
        // The shift puts pointer index 1 into the action's index bits, so this down (and the up
        // below) belongs to the second finger.
        f.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y - 5, x + 20, y + 5);
        f.touch(MotionEvent.ACTION_MOVE, x - 30, y - 30, x + 30, y + 30);
        f.touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 30, y - 30, x + 30, y + 30);
        f.touch(MotionEvent.ACTION_UP, x - 30, y - 30);
    }

    /** Drags the stamp at x, y by dx (after a tap beside the photo's stamps clears the selection). */
    void drag(int x, int y, int dx) {
        // A tap at (2, 2) clears any selection before the drag, so the press below selects the
        // stamp under (x, y).
        f.touch(MotionEvent.ACTION_DOWN, 2, 2);
        f.touch(MotionEvent.ACTION_UP, 2, 2);
        f.touch(MotionEvent.ACTION_DOWN, x, y);
        // The move is sent in two halves so the layer sees an intermediate position before ending
        // exactly dx away.
        f.touch(MotionEvent.ACTION_MOVE, x + dx / 2, y);
        f.touch(MotionEvent.ACTION_MOVE, x + dx, y);
        f.touch(MotionEvent.ACTION_UP, x + dx, y);
    }

    void undo() {
        // Each click undoes one recorded step; idle lets the views catch up.
        f.editor.findViewById(R.id.deco_undo_btn).performClick();
        DecoFixture.idle();
    }

    /** Lets the removal animations of the layer run to their end. */
    void finishAnimations() {
        // Each running animation is asked for its transformation at now, which starts it, and
        // again a second later. For any animation shorter than a second, that second call lies
        // past its end, so it ends and its end listeners run.
        long now = AnimationUtils.currentAnimationTimeMillis();
        for (int i = 0; i < f.layer().getChildCount(); i++) {
            Animation animation = f.layer().getChildAt(i).getAnimation();
            if (animation != null) {
                animation.getTransformation(now, new Transformation());
                animation.getTransformation(now + 1000, new Transformation());
            }
        }
        // idle then runs anything the end listeners posted.
        DecoFixture.idle();
    }

    @Test
    public void addsBuiltInStamp() {
        addBuiltInStamp();

        assertEquals(1, f.shownStamps().size());
        StampItem item = stickers().get(0);
        assertEquals(StickerType.STAMP, item.layer);
        // stamp.index holds the drawable resource of the picked stamp.
        assertEquals(R.drawable.sticker_msg_01_thum, item.stamp.index);
        // The helper is visible while a stamp is selected, as the move test shows by hiding it
        // with a tap elsewhere; here the new stamp is left selected.
        assertEquals(View.VISIBLE, f.editor.findViewById(R.id.deco_copy_helper).getVisibility());
    }

    @Test
    public void downloadsStickerSetAndAddsOneOfItsStickers() throws Exception {
        addDownloadedSticker();

        // animal_01 is the first sticker of the animal set built in the fixture.
        assertEquals("animal_01", stickers().get(0).stamp.name);
        assertEquals(1, f.shownStamps().size());
    }

    @Test
    public void drawsWithTheBrushAndAddsTheDrawing() {
        drawStroke();

        StampItem item = stickers().get(0);
        assertEquals(StickerType.BRUSH, item.layer);
        assertEquals(1, f.shownStamps().size());
        // placed where it was drawn: the middle of the strokes' span over the photo
        RectF photo = f.deco.sourceFragment.getMappedCropRect();
        // The item's centre lies at the strokes' midpoint (80, 170) from the photo's corner,
        // within 3 px.
        assertEquals(photo.left + 80, item.width, 3);
        assertEquals(photo.top + 170, item.height, 3);
    }

    @Test
    public void writesTextInChosenFontAndAddsIt() {
        // Putting this font first in the static history makes it row 0 of the history tab that is
        // picked below.
        TextFragmentTabsPager.fontHistory.add(0, "NotoSerif-Regular.ttf");
        DecoTextWriteActivity text = writeText("Hello");
        // the text field starts at the photo's corner as the screen shows it beneath
        float[] corner = photoOnScreen(text.findViewById(R.id.deco_text_edit));
        // Within 1 px of (0, 0), meaning the edit field's corner coincides with the photo's
        // corner.
        assertEquals(0, corner[0], 1);
        assertEquals(0, corner[1], 1);
        text.findViewById(R.id.deco_text_font_btn).performClick();
        DecoFixture.idle();
        TextFragmentTabsPager fonts = DecoFixture.start(shadowOf(text), TextFragmentTabsPager.class);
        ListView list = page(fonts, "textTabType", TabType.HISTORY, R.id.font_list);
        // The view built from adapter row 0 is clicked as position 0, which picks the first
        // history font.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The result carries the full path under the system fonts directory, not just the file
        // name.
        assertEquals("/system/fonts/NotoSerif-Regular.ttf", shadowOf(fonts).getResultIntent().getStringExtra("fontFileName"));
        // The font screen's result goes to the text screen that started it; the text screen's own
        // result then goes to the editor.
        DecoFixture.deliver(text, fonts);
        text.findViewById(R.id.deco_text_done_btn).performClick();
        DecoFixture.deliver(f.editor, text);
        StampItem item = stickers().get(0);
        assertEquals(StickerType.TEXT, item.layer);
        assertEquals(1, f.shownStamps().size());
        // written at the photo's top-left corner, it is placed there
        RectF photo = f.deco.sourceFragment.getMappedCropRect();
        // The item's centre minus half the stamp's size gives its left and top edges, which land
        // on the photo's corner within 1 px.
        assertEquals(photo.left, item.width - item.stamp.width / 2, 1);
        assertEquals(photo.top, item.height - item.stamp.height / 2, 1);
    }

    @Test
    public void selectsMovesAndUndoesTheMove() {
        addBuiltInStamp();
        StampItem before = stickers().get(0);
        // A tap beside the stamp clears the selection, which hides the helper.
        f.touch(MotionEvent.ACTION_DOWN, 2, 2);
        f.touch(MotionEvent.ACTION_UP, 2, 2);
        assertEquals(View.GONE, f.editor.findViewById(R.id.deco_copy_helper).getVisibility());

        // A press at the stamp's centre selects it at once, before any move.
        f.touch(MotionEvent.ACTION_DOWN, before.width, before.height);
        assertEquals(View.VISIBLE, f.editor.findViewById(R.id.deco_copy_helper).getVisibility());
        f.touch(MotionEvent.ACTION_MOVE, before.width + 15, before.height + 10);
        f.touch(MotionEvent.ACTION_MOVE, before.width + 30, before.height + 20);
        f.touch(MotionEvent.ACTION_UP, before.width + 30, before.height + 20);
        // The centre moved by exactly the finger's travel of (30, 20).
        assertEquals(before.width + 30, stickers().get(0).width);
        assertEquals(before.height + 20, stickers().get(0).height);

        undo();
        // Undo returns the centre x to where it was before the drag.
        assertEquals(before.width, f.deco.decoController.getStickers().get(0).width);
    }

    @Test
    public void rotatesAndScalesWithTwoFingers() {
        addBuiltInStamp();
        StampItem before = stickers().get(0);
        // The turn is made about the stamp's own centre.
        turn(before.width, before.height);

        StampItem after = stickers().get(0);
        // the fingers went from 41 px apart at 14 degrees to 85 px apart at 45 degrees
        assertEquals(before.x * Math.hypot(60, 60) / Math.hypot(40, 10), after.x, 0.05);
        // The rotation is the change in the fingers' angle: 45 minus 14.04 is about 31 degrees,
        // within 1.
        assertEquals(45 - Math.toDegrees(Math.atan2(10, 40)), after.rotation, 1);

        undo();
        // A single undo reverses both the rotation and the scale, so the whole gesture was
        // recorded as one step.
        assertEquals(before.rotation, stickers().get(0).rotation, 0.01);
        assertEquals(before.x, stickers().get(0).x, 0.001);
    }

    @Test
    public void deletesSelectedStampAndUndoBringsItBackWhereItWas() {
        addBuiltInStamp();
        addBuiltInStamp();
        // Deletes whichever of the two stamps is currently selected.
        f.editor.findViewById(R.id.deco_delete_btn).performClick();
        // The removal animation is run to its end before counting views on the layer.
        finishAnimations();
        assertEquals(1, f.shownStamps().size());
        // The session list loses the entry as well, not only the view.
        assertEquals(1, stickers().size());

        undo();
        // Undo restores both the view and the session entry.
        assertEquals(2, f.shownStamps().size());
        assertEquals(2, stickers().size());

        // a moved stamp comes back at its last place
        StampItem before = stickers().get(0);
        // A press at the first stamp's centre selects it; it is then moved by (30, 20) and
        // deleted.
        f.touch(MotionEvent.ACTION_DOWN, before.width, before.height);
        f.touch(MotionEvent.ACTION_MOVE, before.width + 15, before.height + 10);
        f.touch(MotionEvent.ACTION_MOVE, before.width + 30, before.height + 20);
        f.touch(MotionEvent.ACTION_UP, before.width + 30, before.height + 20);
        f.editor.findViewById(R.id.deco_delete_btn).performClick();
        finishAnimations();
        undo();
        assertEquals(2, stickers().size());
        // The order of the restored entries is not checked, so the larger of the two centre x
        // values is compared with the moved stamp's last x.
        assertEquals(before.width + 30, Math.max(stickers().get(0).width, stickers().get(1).width));
    }

    @Test
    public void clearsAllAfterConfirmation() {
        addBuiltInStamp();
        addBuiltInStamp();
        f.editor.findViewById(R.id.deco_clearall_btn).performClick();
        // Clear all asks for confirmation first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishAnimations();
        assertEquals(0, f.shownStamps().size());
        assertTrue(f.deco.decoController.getStickers().isEmpty());
        // With nothing left on the layer, the clear-all button is disabled.
        assertFalse(f.editor.findViewById(R.id.deco_clearall_btn).isEnabled());

        undo();
        // One undo brings back every cleared stamp.
        assertEquals(2, f.shownStamps().size());
        assertEquals(2, stickers().size());
    }

    @Test
    public void copyModeAddsTheStampWhereTapped() {
        addBuiltInStamp();
        // Turns on continuous add, after which a tap on the layer places another stamp.
        f.editor.findViewById(R.id.deco_continuous_add_stamp_btn).performClick();
        assertTrue(f.deco.decoController.isContinuousAdd());
        f.touch(MotionEvent.ACTION_DOWN, 20, 20);
        f.touch(MotionEvent.ACTION_UP, 20, 20);

        assertEquals(2, f.shownStamps().size());
        StampItem copy = stickers().get(1);
        // The copy uses the same drawable as the original stamp.
        assertEquals(R.drawable.sticker_msg_01_thum, copy.stamp.index);
        // The copy's centre is the tapped point, (20, 20) in the layer's coordinates.
        assertEquals(20, copy.width);
        assertEquals(20, copy.height);
    }

    @Test
    public void savedPhotoHoldsWhatTheScreenShows() throws Exception {
        // Builds five items of every kind, with moves, a turn, a delete and undos in between, so
        // the save must render the final state and not the history.
        addBuiltInStamp();
        StampItem center = stickers().get(0);
        drag(center.width, center.height, -80);
        addBuiltInStamp();
        turn(center.width, center.height);
        undo();
        addDownloadedSticker();
        drag(center.width, center.height, 80);
        f.editor.findViewById(R.id.deco_delete_btn).performClick();
        finishAnimations();
        undo();
        drawStroke();
        DecoTextWriteActivity text = writeText("MMM");
        text.findViewById(R.id.deco_text_done_btn).performClick();
        DecoFixture.deliver(f.editor, text);
        assertEquals(5, f.shownStamps().size());
        ArrayList<StampItem> shown = stickers();
        assertEquals(5, shown.size());

        f.editor.findViewById(R.id.image_editor_save_btn).performClick();
        // Saving runs in the background, and the editor finishing marks it done.
        DecoFixture.await(() -> f.editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f.editor).getResultCode());
        // The saved result is read back from the same file the editor was opened on.
        Bitmap saved = BitmapFactory.decodeFile(f.photo.getPath());
        RectF photo = f.deco.sourceFragment.getMappedCropRect();
        // The scale from layer pixels to file pixels is the saved width over the shown photo
        // width; for example, a 1000 px file shown 500 px wide gives 2.
        float scale = saved.getWidth() / photo.width();
        // each thing shown lies over the photo and is in the saved photo (orange: 200, 120, 40)
        for (StampItem item : shown) {
            // Each item's centre, moved from layer to file coordinates by subtracting the photo's
            // corner and then scaling.
            int cx = (int) ((item.width - photo.left) * scale), cy = (int) ((item.height - photo.top) * scale);
            // The search half-width is a quarter of the item's smaller shown side (its base size
            // times scale x or y), converted to file pixels.
            int r = (int) (Math.min(item.stamp.width * item.x, item.stamp.height * item.y) * scale / 4);
            boolean found = false;
            for (int x = cx - r; x <= cx + r; x++) {
                for (int y = cy - r; y <= cy + r; y++) {
                    int p = saved.getPixel(x, y);
                    // A pixel counts as drawn over when the sum of its per-channel differences
                    // from the photo's colour exceeds 90.
                    found |= Math.abs(Color.red(p) - 200) + Math.abs(Color.green(p) - 120) + Math.abs(Color.blue(p) - 40) > 90;
                }
            }
            // The failure message names the item's layer and sticker name, showing which item is
            // missing.
            assertTrue(item.layer + " " + item.stamp.name, found);
        }
    }
}
