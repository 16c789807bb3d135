/*
 * Writes three photos to the gallery, opens the camera, and follows its album button into the
 * album screen. There it checks the newest and oldest photos in the first row and waits until the
 * drawn window shows photo pixels and a checked frame that looks different from an unchecked one.
 * It then presses the collage button and expects the layout editor to receive exactly the two
 * checked pictures, in the order they were tapped.
 */
package com.nhn.android.ncamera.view.activitys.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.testing.Photos;
import com.nhn.android.ncamera.view.activitys.camera.CameraActivity;
import com.nhn.android.ncamera.view.activitys.camera.CameraFixture;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.LayoutEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.PictureInfoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * Native graphics mode makes view.draw produce real pixels, which the getPixel checks below depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumSelectionTest extends CameraFixture {

    @Test
    public void cameraOpensTheAlbumWhoseCheckedPhotosGoToTheCollageEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            // Each photo's value is 1000 above the last, so p2 gets the largest one and sorts
            // first in the newest-first album.
            Photos.write(app, "p" + i + ".jpg", 1577880000000L + i * 1000);
        }
        CameraActivity camera = openCamera();
        camera.findViewById(R.id.btn_album).performClick();
        // The album activity is built from the intent the camera started, so whatever extras the
        // camera put on it reach the album.
        Activity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        ListView list = (ListView) album.findViewById(R.id.album_list);
        // header, then the row of three, newest first
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        // Child 0 is the newest photo (gallery id 3) and child 2 the oldest (id 1); they are
        // tapped in that order, which is the order the collage list is expected to keep.
        row.getChildAt(0).performClick();
        row.getChildAt(2).performClick();
        // Thumbnails and frames may show up after the clicks, so the window is redrawn and sampled
        // on every poll until the condition holds.
        Photos.await(() -> {
            Bitmap screen = draw(album.getWindow().getDecorView());
            int[] at = new int[2];
            row.getChildAt(0).getLocationInWindow(at);
            // One pixel in from the top-left corner of a cell lands on its frame, not on the
            // photo.
            int checked = screen.getPixel(at[0] + 1, at[1] + 1);
            row.getChildAt(1).getLocationInWindow(at);
            int unchecked = screen.getPixel(at[0] + 1, at[1] + 1);
            // The centre of the unchecked middle cell should show the photo itself; the condition
            // expects a strongly red, weakly blue pixel there.
            int photo = screen.getPixel(at[0] + row.getChildAt(1).getWidth() / 2, at[1] + row.getChildAt(1).getHeight() / 2);
            // the frames leave the photo visible; checked and unchecked frames differ
            return Color.red(photo) > 150 && Color.blue(photo) < 90 && checked != unchecked;
        });

        album.findViewById(R.id.album_collage_btn).performClick();
        Intent collage = shadowOf(album).getNextStartedActivity();
        assertEquals(LayoutEditorActivity.class.getName(), collage.getComponent().getClassName());
        ArrayList<PictureInfoVO> pictures = collage.getParcelableArrayListExtra("image_list");
        // Two pictures: the unchecked middle photo must not be included.
        assertEquals(2, pictures.size());
        // rows 3 (newest) and 1 of the gallery
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3), pictures.get(0).getUri());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), pictures.get(1).getUri());
    }

    private static Bitmap draw(View view) {
        // The bitmap matches the laid-out view size, so the view must already have a non-zero
        // width and height, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
