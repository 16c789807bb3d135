package com.nhn.android.ncamera.view.activitys.events.skinfilter;

/**
 * 버튼의 액션을 정의하는 리스너
 * 
 */
public interface SkinFilterActionListener {
	/** 이벤트시 호출되는 액션 */
	void onAction();
}
