package com.nhn.android.ncamera.view.common.widget.gridview;

import com.nhn.android.ncamera.view.common.widget.gridview.element.GridElement;

/**
 * 그리드 뷰 정보를 제공하는 객체가 구현하는 인터페이스.
 */
public interface GridViewHolder<T extends GridElement> {

    /**
     * Returns the info that links this holder to its grid view.
     */
    public GridViewInfo<T> getGridInfo();
}
