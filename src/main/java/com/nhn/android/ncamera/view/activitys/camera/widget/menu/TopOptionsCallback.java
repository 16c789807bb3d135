/*
 * Receives choice, highlight and click events from the top options, each identified by an index.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

public interface TopOptionsCallback {
    void onOptionChosen(int index);

    void onOptionHighlighted(int index);

    void onClickItem(int index);
}
