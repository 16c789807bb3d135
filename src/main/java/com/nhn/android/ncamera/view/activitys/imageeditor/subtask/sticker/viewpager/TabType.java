/*
 * Names the two font list tabs. Each constant also holds the scroll row and offset that
 * FontListFragment saves for that tab.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

public enum TabType {
    HISTORY(0), FONT(1);

    int reserved;
    int padding;
    int index;

    private TabType(int index) {
        this.index = index;
    }
}
