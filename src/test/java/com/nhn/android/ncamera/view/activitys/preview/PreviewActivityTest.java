/*
 * Tests the photo viewer. The first test writes two photos through the media store provider and
 * opens the newer one. It checks that the pager lists both and loads a bitmap, that the info
 * dialog shows the older photo's path, and that confirming delete removes the file, its media
 * store row and its page. The second test registers two share targets, takes a shot through
 * CameraFixture and opens it from the thumbnail. It then checks that the share dialog's icon grid
 * and list each start the right app, the list with an ACTION_SEND carrying the photo's file URI.
 */
package com.nhn.android.ncamera.view.activitys.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.testing.Photos;
import com.nhn.android.ncamera.view.activitys.camera.CameraActivity;
import com.nhn.android.ncamera.view.activitys.camera.CameraFixture;
import com.nhn.android.ncamera.view.activitys.camera.capture.MediaHelper;
import com.nhn.android.ncamera.view.activitys.events.ShareAdaptersTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest extends CameraFixture {

    @Test
    public void opensPhotoPagesToNextShowsInfoAndDeletes() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Installs the media store provider, so that the writes below and the later query go
        // through it.
        MediaStoreProvider.install();
        final File older = Photos.write(app, "older.jpg", 1000L);
        File newer = Photos.write(app, "newer.jpg", 2000L);

        Intent open = new Intent(app, PreviewActivity.class).putExtra("fullpath", newer.getPath()).putExtra("mime_type", "image/jpeg");
        PreviewActivity viewer = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.preview_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The newer photo, which the viewer was opened on, is page 0, so the older one is page 1.
        assertEquals(0, pager.getCurrentItem());
        // The bitmap arrives later, so the test polls until pager child 0 shows one.
        Photos.await(() -> {
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable();
            return shown != null && shown.getBitmap() != null;
        });

        // Jumps to the older photo without smooth scrolling; idling lets the page change settle
        // before info is opened.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        viewer.findViewById(R.id.preview_info).performClick();
        AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String text = org.robolectric.Shadows.shadowOf(info).getMessage().toString();
        // The info text must contain both the older photo's path and the expected app name.
        assertTrue(text, text.contains(older.getPath()) && text.contains("NaverCamera"));
        info.dismiss();

        viewer.findViewById(R.id.preview_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion's follow-up work on the main looper.
        ShadowLooper.idleMainLooper();
        assertFalse(older.exists());
        // Queries the media store by its _data path; no row may remain for the deleted file.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[] { older.getPath() }, null)) {
            assertEquals(0, c.getCount());
        }
        // The adapter drops the deleted photo's page.
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void shotSharedFromTheViewerStartsTheChosenAppWithThePhoto() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers two apps that accept a share, each with its package, activity and label.
        ShareAdaptersTest.install(pm, "com.example.mail", "com.example.mail.Compose", "Mail");
        ShareAdaptersTest.install(pm, "jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity", "LINE");
        CameraActivity camera = openCamera();
        camera.findViewById(R.id.btn_shoot).performClick();
        // Waits until the shot has been stored as the latest media.
        Photos.await(() -> MediaHelper.getLatestMedia(camera) != null);
        camera.findViewById(R.id.thumbnail).performClick();
        // the thumbnail opens the shot in the app's viewer
        Intent opened = shadowOf(camera).getNextStartedActivity();
        // The file URI of the opened shot, which the share intent is expected to carry.
        Uri photo = Uri.fromFile(new File(opened.getStringExtra("fullpath")));
        PreviewActivity viewer = Robolectric.buildActivity(PreviewActivity.class, opened).setup().get();
        viewer.findViewById(R.id.preview_share).performClick();
        AlertDialog share = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // every app taking the photo, the share target LINE first; LINE again as the one icon
        ListView list = share.getListView();
        // The list holds both registered apps.
        assertEquals(2, list.getAdapter().getCount());
        GridView icons = (GridView) ((ViewGroup) share.findViewById(android.R.id.custom)).getChildAt(0);
        // The grid holds a single icon, for the share target.
        assertEquals(1, icons.getAdapter().getCount());
        shadowOf(icons).performItemClick(0);
        // Tapping the icon starts an activity in the share target's package.
        assertEquals("jp.naver.line.android", shadowOf(viewer).getNextStartedActivity().getComponent().getPackageName());

        // Row 1 is the other app, since the share target is listed first.
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Compose"), started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("image/jpeg", started.getType());
        // The photo is passed in EXTRA_STREAM as the file URI built from the viewer's fullpath
        // extra.
        assertEquals(photo, started.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
