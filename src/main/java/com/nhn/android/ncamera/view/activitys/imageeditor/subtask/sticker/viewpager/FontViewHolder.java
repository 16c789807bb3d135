/*
 * Kept in each font row's tag so the row can be reused and a tap can find the file name the row
 * shows.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.widget.TextView;

final class FontViewHolder {

    public String fileName;
    public TextView nameView;
    final FontAdapter adapter;

    FontViewHolder(FontAdapter fontAdapter) {
        adapter = fontAdapter;
    }
}
