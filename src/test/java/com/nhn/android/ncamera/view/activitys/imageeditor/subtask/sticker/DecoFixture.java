/*
 * Builds the image editor on its deco tab over a freshly written test photo, for the deco tests to
 * drive. The constructor starts a sticker server with two sets and clears the editor session and
 * sticker manager left behind by earlier work. It then waits for the bundled sticker files to be
 * copied, launches the editor, and waits until the sticker sets are ready and the photo is
 * displayed. The static idle and await helpers pump the main looper so that posted work, timers
 * and background results reach the UI. The open, start and deliver helpers walk one
 * startActivityForResult round trip between screens, while touch and shownStamps drive and read
 * the deco layer.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.model.datamanager.sticker.StickerInstaller;
import com.nhn.android.ncamera.testing.Photos;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampObject;
import com.nhn.android.pwe.sticker.StickerServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The editor opened on its deco tab over a test photo, with the sticker server stand-in. */
final class DecoFixture {

    /**
     * Serves the two sticker sets built in the constructor. Tests read its requests to check what
     * was downloaded, and close stops it.
     */
    final StickerServer server;
    final File photo;
    /**
     * Fully set up (created, started, resumed) by the constructor; every view lookup in the
     * helpers goes through it.
     */
    final ImageEditorActivity editor;
    /**
     * The editor's DecoTabFragment, found among its attached fragments. If none is attached it
     * stays null, and the constructor's readiness check then throws a NullPointerException.
     */
    final DecoTabFragment deco;

    DecoFixture() throws Exception {
        // LinkedHashMap keeps basic ahead of animal in iteration order, so the sets reach the
        // server in the order they are written here.
        Map<String, String[]> sets = new LinkedHashMap<>();
        sets.put("basic", new String[] { "basic_01", "basic_02" });
        sets.put("animal", new String[] { "animal_01", "animal_02" });
        server = StickerServer.start(2, sets);
        // Static state can outlive a test. Clearing the session and the sticker manager before
        // building a new editor keeps stickers and readiness from earlier work from leaking in.
        EditorSession.releaseInstance();
        ImageEditorActivity.stickerManager = null;
        // the app's first start copies the bundled sticker files in the background
        Field settings = SettingsManager.class.getDeclaredField("instance");
        settings.setAccessible(true);
        if (settings.get(null) == null) {
            SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        } else {
            StickerInstaller.prepareStickers();
        }
        // The copy's destination: the stickers folder under the app's external files directory.
        File stickers = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "stickers");
        // The expected size of one copied file is the length of its raw resource. Waiting for an
        // equal length, not mere existence, means the copy of that file has finished and not just
        // begun.
        long size = RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.sticker_category_basic_inactive).readAllBytes().length;
        await(() -> new File(stickers, "category_inactive_basic.9.png").length() == size);
        photo = Photos.write(RuntimeEnvironment.getApplication(), "deco.jpg", 0);
        // tab_name selects the sticker tab and fullpath names the photo to edit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("tab_name", "STICKER").putExtra("fullpath", photo.getPath()).putExtra("alternate_view", true);
        ActivityController<ImageEditorActivity> controller = Robolectric.buildActivity(ImageEditorActivity.class, intent);
        // setup() runs create, start, post-create, resume and visible, so the fragments exist by
        // the time the loop below reads them.
        editor = controller.setup().get();
        DecoTabFragment found = null;
        // If several DecoTabFragments were attached, the last one found wins.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof DecoTabFragment) {
                found = (DecoTabFragment) f;
            }
        }
        deco = found;
        // the sticker sets are ready and the photo is shown (the pager hands the photo to its
        // current page when it lays the page out again)
        await(() -> {
            // Requesting a layout on every poll makes the pager lay its page out again, which is
            // the step that hands over the photo. Without it the drawable could stay null until
            // the timeout.
            editor.findViewById(R.id.pager).requestLayout();
            // All three must hold together: the static manager exists, it reports ready, and the
            // source fragment's image view has a drawable.
            return ImageEditorActivity.stickerManager != null && ImageEditorActivity.stickerManager.ready
                    && deco.sourceFragment.getImageView().getDrawable() != null;
        });
    }

    void close() {
        // Must be called after each fixture; otherwise the server keeps running into the next
        // test.
        server.stop();
    }

    /**
     * Advances the main looper's clock by 20 ms three times (60 ms in all), running every task due
     * in that window, including animation frames and short delayed posts.
     */
    static void idle() {
        // a few frames, so the screens are laid out and drawn
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for background work (timer, async tasks, server) until the condition holds. */
    static void await(Callable<Boolean> done) throws Exception {
        // The deadline is 20 seconds. Each failed check asserts the deadline has not passed, so a
        // condition that never holds fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives background threads (the server, async tasks) time to run, and
            // idle then runs whatever they posted back to the main looper.
            Thread.sleep(20);
            idle();
        }
    }

    /** Clicks the editor's view and starts the screen it asked for, as its result is awaited. */
    <T extends Activity> T open(int buttonId, Class<T> screen) {
        // The click makes the editor call startActivityForResult. Robolectric only records that
        // intent, so start must build the requested screen by hand.
        editor.findViewById(buttonId).performClick();
        idle();
        return start(shadowOf(editor), screen);
    }

    static <T extends Activity> T start(ShadowActivity from, Class<T> screen) {
        // peek leaves the request queued so that deliver can take it later. The assertion checks
        // that the click asked for the expected class; with no request at all, the next line
        // throws a NullPointerException.
        ShadowActivity.IntentForResult request = from.peekNextStartedActivityForResult();
        assertTrue(request.intent.getComponent().getClassName().equals(screen.getName()));
        // The new screen receives the exact recorded intent, extras included.
        T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void deliver(Activity from, Activity screen) {
        // Takes and removes the recorded request, then passes its intent to receiveResult together
        // with the finished screen's result code and intent. This calls the starter's
        // onActivityResult with that request's code.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    ViewGroup layer() {
        // The layer that all stamp views are added to; touch sends its events here, so touch
        // coordinates are in this layer's frame.
        return (ViewGroup) editor.findViewById(R.id.deco_main_layout);
    }

    /** The stamp image views on the deco layer that show a picture (not the selection frame). */
    ArrayList<ImageView> shownStamps() {
        ArrayList<ImageView> shown = new ArrayList<>();
        ViewGroup layer = layer();
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            boolean frame = false;
            // A child counts as a selection frame when it is the focusImageView of any stamp the
            // controller holds. Frames are skipped so that each stamp counts only once.
            for (StampObject stamp : deco.decoController.stamps) {
                frame |= child == stamp.focusImageView;
            }
            // Only image views with a drawable count, so empty views and non-image children are
            // left out.
            if (!frame && child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                shown.add((ImageView) child);
            }
        }
        return shown;
    }

    /**
     * xy holds one x,y pair per pointer. For example, touch(ACTION_DOWN, 10, 20) makes a
     * one-pointer event at (10, 20), and four numbers make two pointers with ids 0 and 1. A
     * trailing odd number is ignored.
     */
    void touch(int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both now. The remaining arguments give no meta or button
        // state, x and y precision of 1, and zero for device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        layer().dispatchTouchEvent(event);
        // The event came from the pool through obtain, so it is recycled after dispatch. idle then
        // runs whatever the layer posted in reaction.
        event.recycle();
        idle();
    }
}
