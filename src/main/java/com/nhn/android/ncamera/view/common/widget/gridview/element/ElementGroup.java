package com.nhn.android.ncamera.view.common.widget.gridview.element;

/**
 * element를 사용해 그리는 객체가 구현하는 인터페이스.
 */
public interface ElementGroup<T extends GridElement> {
}
