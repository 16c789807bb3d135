/*
 * Reads the photo path and filter ids from the intent and loads the photo, scaled to the size-4
 * rect, into FilterEffectManager's overlay slot. It then shows a FilterGallery fed by a
 * FilterAdapter, starting at the chosen index, and sends every touch on the gallery to its
 * handleTouch. Saving runs FilterSaveTask with the filter id at the gallery's current index, and
 * onFilterSaved returns the written file. onDestroy clears and recycles the overlay.
 */
package com.nhn.android.ncamera.view.activitys.filter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.cache.BitmapCache;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.view.activitys.BaseActivity;
import com.nhn.android.ncamera.view.activitys.filter.effect.FilterEffectManager;
import com.nhn.android.ncamera.view.activitys.filter.widget.FilterAdapter;
import com.nhn.android.ncamera.view.activitys.filter.widget.FilterGallery;

import java.io.File;

/**
 * Full-size preview of the filters for the image at "fullpath": the user swipes through them, starting
 * at the one chosen in the grid, and saves the one shown as a new photo, which is returned to the
 * caller.
 */
public class FilterPreviewActivity extends BaseActivity
{
    static final String TAG = FilterPreviewActivity.class.getSimpleName();

    /** When set, the filtered image replaces the original file instead of being saved as a new one. */
    boolean saveToOriginal = false;

    private FilterGallery gallery;
    private FilterAdapter adapter;
    private String fullPath;
    private int[] filterIds;

    /**
     * Packs the extras that onCreate reads; selectedIndex is the gallery's starting position and
     * indexes filterIds.
     */
    public static Intent createIntent(Context context, String fullPath, int selectedIndex, int[] filterIds, boolean alternate)
    {
        Intent i = new Intent(context, FilterPreviewActivity.class);
        i.putExtra("fullpath", fullPath);
        i.putExtra("selected_index", selectedIndex);
        i.putExtra("filter_ids", filterIds);
        i.putExtra("isalternateview", alternate);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter_preview);

        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle reads as missing values, which the check below turns into a
        // toast and finish.
        fullPath = bundle == null ? null : bundle.getString("fullpath");
        filterIds = bundle == null ? null : bundle.getIntArray("filter_ids");
        if (fullPath == null || filterIds == null || !new File(fullPath).exists())
        {
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // bundle is non-null here, since a null bundle would have left fullPath null; a missing
        // index starts at 0.
        int selectedIndex = bundle.getInt("selected_index", 0);

        // The filters of this screen are applied to the photo scaled to the size-4 rect.
        Rect outRect = BitmapCache.getInstance().getSizeRect(4);
        // The overlay is stored in FilterEffectManager rather than in this activity, and onDestroy
        // takes it back out.
        FilterEffectManager.setOverlayBitmap(BitmapUtils.readScaledImage(fullPath, outRect.width(), outRect.height(), Bitmap.Config.ARGB_8888));

        gallery = new FilterGallery(this);
        ((FrameLayout) findViewById(R.id.filter_preview_gallery)).addView(gallery,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes every touch, so the gallery gets events only through
                // handleTouch.
                gallery.handleTouch(event);
                return true;
            }
        });

        adapter = new FilterAdapter(this, fullPath, filterIds);
        gallery.setAdapter(adapter, selectedIndex);
        Logger.debug(TAG, "preview " + fullPath + " from filter " + selectedIndex);
    }

    /** Save button: applies the filter now shown to the photo and writes it. */
    public void onClickSave(View v)
    {
        showDialog(76465);
        // The current index picks from filterIds, so the gallery's positions must match the order
        // of filterIds given to the adapter.
        new FilterSaveTask(this, filterIds[gallery.getCurrentIndex()], fullPath).execute();
    }

    /** Called by FilterSaveTask once the file is written: returns it to the caller. */
    void onFilterSaved(String savedPath)
    {
        Intent data = new Intent();
        // The result carries the new file both as a file Uri and as the fullpath extra.
        data.setData(Uri.fromFile(new File(savedPath)));
        data.putExtra("fullpath", savedPath);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        Bitmap overlay = FilterEffectManager.getOverlayBitmap();
        if (overlay != null)
        {
            // The slot is cleared before recycling, so FilterEffectManager is not left holding a
            // recycled bitmap.
            FilterEffectManager.setOverlayBitmap(null);
            overlay.recycle();
        }
        super.onDestroy();
    }
}
