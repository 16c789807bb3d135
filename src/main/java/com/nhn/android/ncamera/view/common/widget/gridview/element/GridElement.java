package com.nhn.android.ncamera.view.common.widget.gridview.element;

/**
 * 실제 그리기에 사용되는 저수준 객체가 구현하는 인터페이스.
 */
public interface GridElement {
}
