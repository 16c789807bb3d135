/*
 * Supplies a fixed list of live filters to a horizontal list, where each row shows a thumbnail, a
 * name and an optional separator. The list is static and built once, so a position always maps to
 * the same entry. Static getFilterName and getFilterId let other code turn a list position into a
 * name or filter id without an adapter instance. The adapter stores the selected position, and
 * getView tags each thumbnail with its position. updateSelection reads those tags from the rows on
 * screen and refreshes their highlight without rebuilding the list. A position outside the list
 * makes ArrayList throw IndexOutOfBoundsException.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.livefilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.common.image.filter.LiveFilterLib;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.common.widget.HorizontalListView;

import java.util.ArrayList;

/**
 * 라이브 필터 목록 어댑터입니다.
 */

public final class LiveFilterAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts at 0, which is the first entry in the list (STATE_0).
     */
    private int selectedPosition = 0;

    /**
     * Shared by every adapter instance and filled once when the class loads. The insertion order
     * below defines each position, so reordering the adds changes what every position-based caller
     * receives.
     */
    private static final ArrayList<LiveFilterItem> items = new ArrayList<LiveFilterItem>();
    
    static {
	
    	// The byte-marker constructor with four arguments marks this entry as having a separator.
    	items.add(new LiveFilterItem(LiveFilterLib.STATE_0, R.string.camera_livefilter_name_type00, R.drawable.thum_original, (byte) 0));
	
	// The seven-argument form adds a separator and a detail range from 0 to 50.
	items.add(new LiveFilterItem(LiveFilterLib.STATE_2,
				     R.string.camera_livefilter_name_mode_01, R.drawable.thum_mode_01, true, 0, 50, (byte) 0));

	// The char marker selects the constructor without a separator. The same holds for each '\0'
	// entry below.
	items.add(new LiveFilterItem(LiveFilterLib.STATE_3, R.string.camera_livefilter_name_type11, R.drawable.thum_effect_07, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_4, R.string.camera_livefilter_name_type10, R.drawable.thum_effect_15, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_15, R.string.camera_livefilter_name_type07, R.drawable.thum_effect_01, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_13, R.string.camera_livefilter_name_type19, R.drawable.thum_effect_02, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_14, R.string.camera_livefilter_name_type20, R.drawable.thum_effect_03, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_5, R.string.camera_livefilter_name_type21, R.drawable.thum_effect_04, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_16, R.string.camera_livefilter_name_type08, R.drawable.thum_effect_05, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_9, R.string.camera_livefilter_name_type06, R.drawable.thum_color_06, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_10, R.string.camera_livefilter_name_type04, R.drawable.thum_color_03, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_12, R.string.camera_livefilter_name_type02, R.drawable.thum_color_04, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_8, R.string.camera_livefilter_name_type05, R.drawable.thum_color_01, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_11, R.string.camera_livefilter_name_type01, R.drawable.thum_color_02, '\0'));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_7, R.string.camera_livefilter_name_type03, R.drawable.thum_color_05, '\0'));
	// These three entries have no separator and a detail range from -40 to 45.
	items.add(new LiveFilterItem(LiveFilterLib.STATE_26, R.string.camera_livefilter_name_type16, R.drawable.thum_pick_red, false, -40, 45, (byte) 0));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_27, R.string.camera_livefilter_name_type17, R.drawable.thum_pick_green, false, -40, 45, (byte) 0));
	items.add(new LiveFilterItem(LiveFilterLib.STATE_28, R.string.camera_livefilter_name_type18, R.drawable.thum_pick_blue, false, -40, 45, (byte) 0));
       	// A byte marker, so this entry shows a separator.
       	items.add(new LiveFilterItem(LiveFilterLib.STATE_6, R.string.camera_livefilter_name_type14, R.drawable.thum_effect_16, (byte) 0));
       	items.add(new LiveFilterItem(LiveFilterLib.STATE_1, R.string.camera_livefilter_name_type15, R.drawable.thum_effect_17, '\0'));

    }
	
    public LiveFilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Static, so the caller's Context resolves the string resource.
     */
    public static String getFilterName(Context context, int position) {
        LiveFilterItem item = items.get(position);
        return context.getResources().getString(item.nameRes);
    }

    public static int getFilterId(int position) {
        LiveFilterItem item = items.get(position);
        return item.filterId;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Only rows currently attached to the list are updated. Rows built later read selectedPosition
     * in getView. For example, selecting 3 while rows tagged 2 to 6 are on screen highlights only
     * the row tagged 3.
     */
    public final void updateSelection(int position, HorizontalListView listView) {
        this.selectedPosition = position;
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child is expected to be the root of the inflated item layout, and its thumbnail
            // must have passed through getView so that its Integer tag is set.
            LinearLayout layout = (LinearLayout)listView.getChildAt(i);
            LiveFilterItemView thumbView = (LiveFilterItemView)layout.findViewById(R.id.menu_item_livefilter_image);
            int pos = (Integer)thumbView.getTag();
            thumbView.setSelected(selectedPosition == pos);
            thumbView.invalidate();
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        LiveFilterItem item = items.get(position);
        // A recycled view is reused, so every field below is reset on each call to avoid showing a
        // previous row's state.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.menu_item_livefilter_view, null, false);
        }
        LiveFilterItemView imageView = (LiveFilterItemView)view.findViewById(R.id.menu_item_livefilter_image);
        TextView textView = (TextView)view.findViewById(R.id.menu_item_livefilter_text);
        ImageView separatorView = (ImageView)view.findViewById(R.id.menu_item_livefilter_separator);

        imageView.setSelected(selectedPosition == position);
        // updateSelection depends on this tag to match rows to positions.
        imageView.setTag(position);
        imageView.setBackgroundResource(item.thumbRes);

        textView.setText(LiveFilterAdapter.getFilterName(context, position));

        // Visibility is set in both branches because a recycled row may still carry the previous
        // entry's setting.
        if (item.hasSeparator) {
            separatorView.setVisibility(View.VISIBLE);
        } else {
            separatorView.setVisibility(View.GONE);
        }

        return view;
    }
}
