/*
 * Queries the images once in onCreate through MediaLoader and flattens them into header and photo
 * entries with buildEntries. It hands that list to an AlbumGridAdapter, which is also the list's
 * scroll listener. A plain tap reaches onItemSelected, which ends the activity with RESULT_OK. In
 * selection mode the adapter keeps the checked items, and openCollage reads them when the collage
 * button is pressed. onDestroy clears the adapter's thumbnail cache.
 */
package com.nhn.android.ncamera.view.activitys.album;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;
import com.nhn.android.ncamera.view.activitys.BaseActivity;
import com.nhn.android.ncamera.view.activitys.album.data.AlbumEntry;
import com.nhn.android.ncamera.view.activitys.album.grid.AlbumGridAdapter;
import com.nhn.android.ncamera.view.activitys.album.grid.SelectionListener;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.LayoutEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.PictureInfoVO;
import com.nhn.android.ncamera.view.activitys.preview.gallery.MediaLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Photo picker for GET_CONTENT and PICK: the gallery's images, newest first, in one section per day;
 * a tap returns the image's content Uri. With {@link #EXTRA_SELECTION_MODE} taps check photos, and
 * the collage button opens the collage editor with them.
 */
public class AlbumActivity extends BaseActivity implements SelectionListener {

    public static final String EXTRA_SELECTION_MODE = "selection_mode";

    private ListView listView;
    private AlbumGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_album);
        listView = (ListView) findViewById(R.id.album_list);

        adapter = new AlbumGridAdapter(this, buildEntries(MediaLoader.queryImages(getContentResolver(), null)), 3);
        adapter.setSelectionListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        // Without the extra, the collage button keeps its layout visibility and a tap picks a
        // single photo.
        if (getIntent().getBooleanExtra(EXTRA_SELECTION_MODE, false)) {
            adapter.setSelectionMode(true);
            View collage = findViewById(R.id.album_collage_btn);
            collage.setVisibility(View.VISIBLE);
            collage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCollage();
                }
            });
        }
    }

    /** The checked photos (2 to 6, as the layouts hold) go to the collage editor as "image_list". */
    void openCollage() {
        List<MediaItem> items = adapter.getSelectedItems();
        // A count outside 2 to 6 only shows a toast and leaves the screen open, so the user can
        // change the checks.
        if (items.size() < 2 || items.size() > 6) {
            Toast.makeText(this, R.string.album_collage_count, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<PictureInfoVO> pictures = new ArrayList<PictureInfoVO>();
        for (MediaItem item : items) {
            // Each photo is passed by the content Uri built from its MediaStore id, not by its
            // file path.
            pictures.add(new PictureInfoVO(this, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getId())));
        }
        startActivity(new Intent(this, LayoutEditorActivity.class).putParcelableArrayListExtra("image_list", pictures));
        // The picker closes once the editor starts, so going back from the editor does not return
        // here.
        finish();
    }

    /** The items with a header before each day's run; the items come newest first. */
    static ArrayList<AlbumEntry> buildEntries(List<MediaItem> items) {
        // The day string is also the grouping key: two items share a section only when they format
        // to the same string in the device's default time zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy. MM. dd", Locale.US);
        ArrayList<AlbumEntry> entries = new ArrayList<AlbumEntry>();
        int start = 0;
        // An empty list gives an empty result; each pass of this loop emits one section.
        while (start < items.size()) {
            String title = day.format(new Date(items.get(start).getDateTaken()));
            int end = start + 1;
            // Only neighbouring items are compared, so the grouping relies on the newest-first
            // order. For days A, A, B the result is header(A, 2), two photos, header(B, 1), one
            // photo.
            while (end < items.size() && title.equals(day.format(new Date(items.get(end).getDateTaken())))) {
                end++;
            }
            entries.add(new AlbumEntry(title, end - start));
            for (int i = start; i < end; i++) {
                entries.add(new AlbumEntry(items.get(i)));
            }
            start = end;
        }
        return entries;
    }

    @Override
    public void onItemSelected(MediaItem item) {
        // Only the id is used, so the Uri always points into the external images table, whatever
        // the item's path.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getId());
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The cache is cleared before super.onDestroy, so the thumbnails are dropped together with
        // the screen.
        adapter.clearCache();
        super.onDestroy();
    }
}
