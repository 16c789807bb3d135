package com.nhn.android.ncamera.view.common.widget.gridview;

public interface GridLifecycle {

    /**
     * Called when a cell's image was replaced and the grid must show it.
     */
    public void onImageReplaced();

    /**
     * Called when the grid of a layout has been built.
     */
    public void onLayoutLoaded();
}
