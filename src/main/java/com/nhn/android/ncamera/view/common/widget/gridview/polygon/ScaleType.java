package com.nhn.android.ncamera.view.common.widget.gridview.polygon;

public enum ScaleType {
	/*
	 * 화면에 Polygon 을 채울 때의 Scale 방법
	 *
	 * - FIT_XY : 비율을 유지하며 노드 영역을 채움
	 * - CENTER : 원본 사이즈를 유지
	 *
	 */
	
	FIT_XY	(1), 
	/**
	 * Only FIT_XY and CENTER exist; scalePolygon rejects anything else.
	 */
	CENTER	(2), 
	; 

	final int value;
	ScaleType(int value) {
		this.value = value;
	}
}
