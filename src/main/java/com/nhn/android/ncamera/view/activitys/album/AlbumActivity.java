package com.nhn.android.ncamera.view.activitys.album;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;
import com.nhn.android.ncamera.view.activitys.BaseActivity;
import com.nhn.android.ncamera.view.activitys.album.data.AlbumEntry;
import com.nhn.android.ncamera.view.activitys.album.grid.AlbumGridAdapter;
import com.nhn.android.ncamera.view.activitys.album.grid.SelectionListener;
import com.nhn.android.ncamera.view.activitys.preview.gallery.MediaLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Photo picker for GET_CONTENT and PICK: the gallery's images, newest first, in one section per day;
 * a tap returns the image's content Uri.
 */
public class AlbumActivity extends BaseActivity implements SelectionListener {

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
    }

    /** The items with a header before each day's run; the items come newest first. */
    static ArrayList<AlbumEntry> buildEntries(List<MediaItem> items) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy. MM. dd", Locale.US);
        ArrayList<AlbumEntry> entries = new ArrayList<AlbumEntry>();
        int start = 0;
        while (start < items.size()) {
            String title = day.format(new Date(items.get(start).getDateTaken()));
            int end = start + 1;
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
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getId());
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    @Override
    protected void onDestroy() {
        adapter.clearCache();
        super.onDestroy();
    }
}
