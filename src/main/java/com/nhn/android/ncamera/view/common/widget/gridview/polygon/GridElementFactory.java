package com.nhn.android.ncamera.view.common.widget.gridview.polygon;

import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.element.GridElement;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GRootView;

/**
 * XML에서 읽은 view 모델로 그리드 노드 계층을 만드는 객체.
 */
public interface GridElementFactory<T extends GridElement> {

	/**
	 * @param root XML의 최상위 view 모델
	 * @param info 그리드를 그리는 view 와의 연결 정보
	 * @return 최상위 노드, root 가 null 이면 null
	 */
	public PolygonNode<T> createNode(GRootView root, GridViewInfo<T> info);
}
