package com.nhn.android.ncamera.view.activitys.events.skinfilter;

/**
 * 스킨 필터 이벤트 비동기 결과 통보를 위한 리스너.
 *
 */
public interface SkinFilterResultListener {
	/**
	 * 스킨 필터 이벤트 요청 결과를 전달한다.
	 * 
	 * @param result
	 *            요청 성공 여부
	 */
	void onResult(boolean result);
}
