/*
 * Holds what FragmentTabsAdapter needs to build a tab's page: the fragment class, its arguments
 * and the tab tag.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.os.Bundle;

final class TabInfo {

    final Class fragmentClass;
    final Bundle arguments;
    private final String tag;

    TabInfo(String tag, Class clss, Bundle args) {
        this.tag = tag;
        fragmentClass = clss;
        arguments = args;
    }
}
