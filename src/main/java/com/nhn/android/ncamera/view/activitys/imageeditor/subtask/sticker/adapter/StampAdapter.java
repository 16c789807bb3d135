/*
 * The constructor groups the flat stamp list into rows once, and getView binds a recycled row
 * layout to either the label text or the image slots. onClick builds the result Intent and hands
 * it to the hosting StampFragmentTabsPager, moving the stamp to the front of the shared history
 * list. The activity must be a StampFragmentTabsPager and its application a Controller, since both
 * are cast.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.StampFragmentTabsPager;

import java.util.ArrayList;

/**
 * Rows of stamp thumbnails of one picker tab. An item with only a label (the tab's title row)
 * gets a row of its own. A tap on a thumbnail returns the stamp to the deco tab: a built-in stamp
 * by its drawable, a downloaded sticker by its id, with its image put in the stamp cache.
 */
public final class StampAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Must match the length of ITEM_IDS, the image slots in the row layout.
     */
    private static final int COLUMNS = 4;
    private static final int[] ITEM_IDS = { R.id.stamp_row_item1, R.id.stamp_row_item2,
            R.id.stamp_row_item3, R.id.stamp_row_item4 };

    private final FragmentActivity activity;
    /** each row: one label item, or up to COLUMNS stamps */
    private final ArrayList<ArrayList<StampInfo>> rows = new ArrayList<ArrayList<StampInfo>>();

    public StampAdapter(FragmentActivity activity, ArrayList<StampInfo> stamps) {
        this.activity = activity;
        // Example: stamps A, B, C, D, E, then label L, then F give the rows [A B C D], [E], [L],
        // [F]. Setting row to null after a label makes the next stamp start a new row.
        ArrayList<StampInfo> row = null;
        for (StampInfo stamp : stamps) {
            if (isLabel(stamp)) {
                ArrayList<StampInfo> label = new ArrayList<StampInfo>();
                label.add(stamp);
                rows.add(label);
                row = null;
                continue;
            }
            if (row == null || row.size() == COLUMNS) {
                row = new ArrayList<StampInfo>();
                rows.add(row);
            }
            row.add(stamp);
        }
    }

    static boolean isLabel(StampInfo stamp) {
        // A label has no image source and a stampType of 0; its text is carried in imageUrl.
        return stamp.imageSource == null && stamp.stampType == 0;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.camera_stamp_row_layout, parent, false);
        ArrayList<StampInfo> row = rows.get(position);
        TextView label = (TextView) view.findViewById(R.id.stamp_row_label);
        // Every row holds at least one item, so get(0) always exists.
        boolean isLabel = isLabel(row.get(0));
        label.setVisibility(isLabel ? View.VISIBLE : View.GONE);
        if (isLabel) {
            label.setText(row.get(0).imageUrl);
        }
        for (int i = 0; i < COLUMNS; i++) {
            ImageView item = (ImageView) view.findViewById(ITEM_IDS[i]);
            // Every slot is reset because convertView may still hold an earlier row's bindings.
            // Slots past the end of a short row get a null tag, no image and no click listener, so
            // they ignore taps.
            StampInfo stamp = !isLabel && i < row.size() ? row.get(i) : null;
            item.setVisibility(isLabel ? View.GONE : View.VISIBLE);
            item.setTag(stamp);
            item.setImageBitmap(stamp != null ? thumbnail(stamp) : null);
            item.setOnClickListener(stamp != null ? this : null);
        }
        return view;
    }

    private Bitmap thumbnail(StampInfo stamp) {
        if (stamp.imageSource != null) {
            // Downloaded stickers come from the sticker manager by id; built-in stamps come from
            // the Controller by stampType.
            return ImageEditorActivity.stickerManager.getThumbnail(stamp.imageSource.getStickerId());
        }
        return ((Controller) activity.getApplicationContext()).loadStampBitmap(stamp.stampType);
    }

    @Override
    public void onClick(View v) {
        StampInfo stamp = (StampInfo) v.getTag();
        Intent result = new Intent();
        if (stamp.imageSource != null) {
            String stickerId = stamp.imageSource.getStickerId();
            Bitmap bitmap = ImageEditorActivity.stickerManager.getStickerBitmap(stickerId);
            // When the sticker bitmap is unavailable the tap does nothing: no result is sent and
            // the history is left unchanged.
            if (bitmap == null) {
                return;
            }
            ((Controller) activity.getApplicationContext()).cacheStampBitmap(stickerId, bitmap);
            result.putExtra("is_downloaded_sticker", true);
            result.putExtra("selected_item_name", stickerId);
            result.putExtra("selected_item_width", bitmap.getWidth());
            result.putExtra("selected_item_height", bitmap.getHeight());
        } else {
            result.putExtra("selected_stamp_resource_id", stamp.stampType);
            result.putExtra("selected_item_name", stamp.stampId);
        }
        // Removing and then inserting at 0 moves an equal stamp already in the history to the
        // front instead of listing it twice.
        StampFragmentTabsPager.historyStamps.remove(stamp);
        StampFragmentTabsPager.historyStamps.add(0, stamp);
        ((StampFragmentTabsPager) activity).selectStamp(result);
    }
}
