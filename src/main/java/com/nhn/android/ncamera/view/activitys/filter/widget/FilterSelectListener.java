package com.nhn.android.ncamera.view.activitys.filter.widget;

/**
 * 역할: 필터 프레그먼트간의 통신을 한다.
 * <p>
 * Filter Selected Listener
 * <p>
 */
public interface FilterSelectListener {

    /**
     * position is the grid index; filterValue is filterValues at that index.
     */
    void onFilterSelected(int position, int filterValue);

}
