package com.nhn.android.ncamera.view.activitys.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.stubs.media.MediaStoreProvider;
import com.nhn.android.ncamera.testing.Photos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

    @Test
    public void opensPhotoPagesToNextShowsInfoAndDeletes() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
        final File older = Photos.write(app, "older.jpg", 1000L);
        File newer = Photos.write(app, "newer.jpg", 2000L);

        Intent open = new Intent(app, PreviewActivity.class).putExtra("fullpath", newer.getPath()).putExtra("mime_type", "image/jpeg");
        PreviewActivity viewer = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.preview_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        Photos.await(() -> {
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable();
            return shown != null && shown.getBitmap() != null;
        });

        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        viewer.findViewById(R.id.preview_info).performClick();
        AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String text = org.robolectric.Shadows.shadowOf(info).getMessage().toString();
        assertTrue(text, text.contains(older.getPath()) && text.contains("NaverCamera"));
        info.dismiss();

        viewer.findViewById(R.id.preview_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(older.exists());
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[] { older.getPath() }, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(1, pager.getAdapter().getCount());
    }
}
