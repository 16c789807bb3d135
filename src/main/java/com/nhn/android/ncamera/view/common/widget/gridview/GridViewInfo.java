/*
 * Links a host View to the grid. Size, context and padding are read live from that view, and the
 * drawing element and change listener are stored for grid code to use. setView must be called
 * before any view-backed getter, since those dereference the view directly.
 */
package com.nhn.android.ncamera.view.common.widget.gridview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.nhn.android.ncamera.view.common.widget.gridview.element.GridElement;

/**
 * 그리드 뷰를 갖고 있는 뷰 클래스와 그리드 뷰를 잇기 위한 연결 클래스
 */
public final class GridViewInfo<T extends GridElement> {

    private View view = null;
    private T element = null;
    private OnChangeListener listener = null;

    public GridViewInfo() {
    }

    public final void setElement(final T e) {
        this.element = e;
    }

    public final T getElement() {
        return this.element;
    }

    public final void setView(final View view) {
        this.view = view;
    }

    public final int getWidth() {
        return this.view.getWidth();
    }

    public final int getHeight() {
        return this.view.getHeight();
    }

    public final Context getContext() {
        return this.view.getContext();
    }

    /**
     * Builds a new Rect from the view's four paddings on each call, so callers may change the
     * result freely.
     */
    public final Rect getPadding() {
        final Rect padding = new Rect();

        padding.left = this.view.getPaddingLeft();
        padding.right = this.view.getPaddingRight();
        padding.top = this.view.getPaddingTop();
        padding.bottom = this.view.getPaddingBottom();

        return padding;
    }

    /**
     * Does nothing when no listener has been registered.
     */
    public final void notifyChanged() {
        if (this.listener != null) {
            this.listener.onChanged();
        }
    }

    public final void setListener(final OnChangeListener listener) {
        this.listener = listener;
    }
}
