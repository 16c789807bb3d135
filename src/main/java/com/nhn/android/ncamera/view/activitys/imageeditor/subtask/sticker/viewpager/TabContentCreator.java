/*
 * Supplies an empty, zero-sized view as every tab's content, since the pickers show their pages
 * outside the TabHost.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives every tab an empty view: the pages are shown by the ViewPager, not by the TabHost.
 */
final class TabContentCreator implements TabHost.TabContentFactory {

    private final Context context;

    TabContentCreator(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View v = new View(context);
        // Zero minimum size, so the placeholder takes no room in the tab content area.
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}
