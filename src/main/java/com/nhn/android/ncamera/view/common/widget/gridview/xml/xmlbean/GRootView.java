package com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean;

/**
 * 그리드 XML의 최상위 view. 자식으로 {@link GView}들을 가진다.
 */
public class GRootView extends GView {
}
