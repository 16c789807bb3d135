package com.nhn.android.ncamera.view.common.widget.gridview.polygon;

import android.view.MotionEvent;

/**
 * 폴리곤 노드의 이벤트를 받기 위한 리스너.
 * 
 */
public interface PolygonNodeListener {
	
	/**
	 * 노드가 단일 탭되었을 때 호출된다.
	 * @param polygonNode 탭된 노드
	 * @param parentNode 탭된 노드의 부모 노드
	 */
	public void onNodeSelected(PolygonNode polygonNode, PolygonNode parentNode);

	/**
	 * 노드가 길게 눌렸을 때 호출된다.
	 * @param polygonNode 눌린 노드
	 * @param parentNode 눌린 노드의 부모 노드
	 * @param event 누르기 시작한 터치 이벤트
	 */
	public default void onNodeLongPressed(PolygonNode polygonNode, PolygonNode parentNode, MotionEvent event) {
	}
}
