/*
 * Shows one photo or video full screen and lets the user swipe through the rest of the gallery,
 * starting at the item named in the intent. onCreate builds the item list once. The pager adapter
 * and the share, delete and info handlers all read that same list, and the pager's current index
 * picks the item each button acts on. Deleting changes the list in place and only then asks the
 * pager to rebuild, so list and pages must change in that order.
 */
package com.nhn.android.ncamera.view.activitys.preview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.model.datamanager.containers.MediaItem;
import com.nhn.android.ncamera.view.activitys.BaseActivity;
import com.nhn.android.ncamera.view.activitys.events.InitShareAdapter;
import com.nhn.android.ncamera.view.activitys.events.ShareTargetAdapter;
import com.nhn.android.ncamera.view.activitys.events.ShareTargets;
import com.nhn.android.ncamera.view.activitys.preview.gallery.MediaLoader;
import com.nhn.android.ncamera.view.common.widget.AsyncLoadImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Media viewer: opens at the item of "fullpath" ("mime_type" tells image from video) and pages
 * through the gallery's photos and videos, newest first; the shown item can be shared, deleted or
 * its details shown.
 */
public class PreviewActivity extends BaseActivity {

    private ViewPager pager;
    /**
     * Page order. The adapter reads its count and positions from this list on every call, so any
     * change must be followed by notifyDataSetChanged, because ViewPager throws if the count
     * changes without it.
     */
    private ArrayList<MediaItem> items;
    private MediaPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview);

        String fullPath = getIntent().getStringExtra("fullpath");
        // A null or vanished path ends the screen before any query runs. The return is needed
        // because finish does not stop the rest of onCreate from running.
        if (fullPath == null || !new File(fullPath).exists()) {
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Loaded only here, so media added or removed elsewhere while the screen is open is not
        // picked up.
        items = MediaLoader.queryAllMedia(getContentResolver(), null);
        // The check below treats an index at or past the end as not found, so indexOfPath must
        // return such a value for a path it lacks.
        int index = MediaLoader.indexOfPath(items, fullPath);
        // A file the gallery does not list yet is shown on its own in front of the list.
        if (index >= items.size()) {
            MediaItem item = new MediaItem();
            item.setPath(fullPath);
            // With no gallery row, the type can only come from the intent; the adapter later
            // chooses photo or video by getMediaType.
            item.setMimeType(getIntent().getStringExtra("mime_type"));
            items.add(0, item);
            index = 0;
        }

        pager = (ViewPager) findViewById(R.id.preview_pager);
        adapter = new MediaPagerAdapter();
        pager.setAdapter(adapter);
        // ViewPager ignores setCurrentItem while it has no adapter, so this must follow
        // setAdapter.
        pager.setCurrentItem(index);
    }

    /**
     * Share button: the apps that take the shown photo, the known share targets first, and those
     * targets again as icons; a tap starts the chosen app with the photo.
     */
    public void onClickShare(View v) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(items.get(pager.getCurrentItem()).getPath())));
        // Both adapters get the same intent and target list: the first fills the dialog's list and
        // the second the icon grid.
        final ShareTargetAdapter targets = new ShareTargetAdapter(this, send, ShareTargets.targets);
        final InitShareAdapter icons = new InitShareAdapter(this, send, ShareTargets.targets);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(icons);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.preview_share)
                .setAdapter(targets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(targets.getTargetIntent(which));
                    }
                })
                .setView(grid)
                .show();
        // Set after show because the listener needs the dialog it dismisses. A list row closes the
        // dialog by itself, as AlertDialog does for adapter items, but a grid tap does not.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                startActivity(icons.getTargetIntent(position));
            }
        });
    }

    /** Delete button: asks, then removes the shown item's file and gallery row. */
    public void onClickDelete(View v) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.preview_delete_confirm)
                .setPositiveButton(R.string.preview_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MediaLoader.deleteItemAt(items, PreviewActivity.this, pager.getCurrentItem());
                        // Makes the pager call getItemPosition for each live page; the deleted
                        // item's page gets POSITION_NONE and is removed.
                        adapter.notifyDataSetChanged();
                        if (items.isEmpty()) {
                            finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Info button: the shown item's title, type, date, album, location, orientation and path. */
    public void onClickInfo(View v) {
        MediaItem item = items.get(pager.getCurrentItem());
        // The returned strings fill the format's arguments in order, so their count and order must
        // match preview_info_format.
        String[] info = MediaLoader.loadMediaInfo(getContentResolver(), item.getPath(), item.getMimeType());
        new AlertDialog.Builder(this)
                .setTitle(R.string.preview_info)
                .setMessage(getString(R.string.preview_info_format, (Object[]) info))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** One page per item: a photo loaded to screen size through the image cache, or a video's thumbnail. */
    private final class MediaPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MediaItem item = items.get(position);
            AsyncLoadImageView view = new AsyncLoadImageView(PreviewActivity.this, null);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The tag is how getItemPosition finds this page's place after the list changes.
            view.setTag(item);
            if ("video".equals(item.getMediaType())) {
                // A video's thumbnail is read synchronously in this call; photos load in the
                // background instead.
                view.setImageBitmap(BitmapUtils.getVideoThumbnail(getContentResolver(), item.getPath(),
                        MediaStore.Video.Thumbnails.MINI_KIND));
            } else {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Caps decoding at the screen size, so a camera-size photo is decoded no larger
                // than one page.
                view.setMaxSize(dm.widthPixels, dm.heightPixels);
                // kept in the cache as a screen-size image (kind 1)
                view.loadImage(item.getPath(), 1);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** A page whose item was deleted is rebuilt. */
        @Override
        public int getItemPosition(Object object) {
            int index = items.indexOf(((View) object).getTag());
            // Pages after a deleted item report their new, smaller index and shift without being
            // rebuilt. For example, deleting item 2 of 5 moves the page of old item 4 to index 3.
            return index < 0 ? POSITION_NONE : index;
        }
    }
}
