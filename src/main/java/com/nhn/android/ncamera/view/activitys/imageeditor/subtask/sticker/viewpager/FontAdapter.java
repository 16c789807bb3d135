/*
 * Fills a ListView with one row per font file name. Each row shows the name without its .ttf
 * ending, drawn in the typeface loaded from the system fonts folder. Rows are reused through a
 * FontViewHolder kept in the view tag. The first and last rows get the fragment's itemGap as extra
 * padding.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;

final class FontAdapter extends BaseAdapter {

    private String[] fontNames;
    final FontListFragment fragment;

    public FontAdapter(FontListFragment fontListFragment, String[] fontArray) {
        fragment = fontListFragment;
        fontNames = fontArray;
    }

    public final int getCount() {
        return fontNames.length;
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0L;
    }

    /**
     * Reuses convertView and its tagged holder when one is given, or else inflates a row and tags
     * it. The holder also keeps the file name so FontItemClickListener can read it back.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FontViewHolder fontViewHolder;

        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_font_item_layout, null);
            fontViewHolder = new FontViewHolder(this);
            fontViewHolder.nameView = ((TextView) view.findViewById(R.id.font_item_text));
            view.setTag(fontViewHolder);
        } else {
            view = convertView;
            fontViewHolder = (FontViewHolder) convertView.getTag();
        }

        String fileName = this.fontNames[position];
        fontViewHolder.fileName = fileName;
        fontViewHolder.nameView.setText(fileName.replace(".ttf", ""));

        // A file that cannot become a typeface is only logged, and the row keeps the default
        // typeface.
        try {
            Typeface typeface = Typeface.createFromFile("/system/fonts/" + fileName);
            fontViewHolder.nameView.setTypeface(typeface);
        } catch (Exception e) {
            Logger.d(FontListFragment.TAG, "typeface can not be made! : fontFileName = " + fileName);
        }
        // Padding is set on every branch because a reused row keeps its old padding. With a single
        // font, position 0 gets only the top gap, since the last-row branch is never reached.
        if (position == 0) {
            view.setPadding(0, fragment.itemGap, 0, 0);
        } else {
            if (position == fontNames.length - 1) {
                view.setPadding(0, 0, 0, fragment.itemGap);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
        }

        return view;
    }
}
