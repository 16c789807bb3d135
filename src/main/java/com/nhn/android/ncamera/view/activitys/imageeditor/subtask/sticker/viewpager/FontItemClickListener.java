/*
 * Handles a tap on a font row. It reads the file name from the row's holder, reports the
 * selection, and puts the name at the front of the shared font history. It then finishes the
 * hosting activity with the tab type and the full font path as its result.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nhn.android.ncamera.model.datamanager.DataManager;

import lib.util.common.java.font.FontEvents;
import android.text.TextUtils;

final class FontItemClickListener implements AdapterView.OnItemClickListener {

    final FontListFragment fragment;

    FontItemClickListener(FontListFragment fontListFragment) {
        fragment = fontListFragment;
    }

    public final void onItemClick(AdapterView parent, View convertView, int position, long id) {
        FontViewHolder fontViewHolder = (FontViewHolder) convertView.getTag();

        // A row without a holder is ignored and the activity stays open.
        if (fontViewHolder != null) {
            String fileName = fontViewHolder.fileName;
            if (!TextUtils.isEmpty(fileName)) {
                FontEvents.onFontSelected(fileName.replace(".ttf", ""));
            }

            DataManager.getInstance().logEvent("dfn.list");

            Intent intent = new Intent();
            intent.putExtra("textTabType", fragment.tabType);
            intent.putExtra("fontFileName", "/system/fonts/" + fileName);

            // Put the chosen font at the head of the history
            if (TextFragmentTabsPager.fontHistory != null) {
                TextFragmentTabsPager.fontHistory.add(0, fileName);
            }

            // The result is set before finish so the calling activity receives it.
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();


        }
    }
}
