package com.nhn.android.ncamera.view.common.widget.gridview;

public interface GridLifecycle {

    /**
     * Called when the grid is destroyed.
     */
    public void onDestroy();

    public void onDetach();
}
