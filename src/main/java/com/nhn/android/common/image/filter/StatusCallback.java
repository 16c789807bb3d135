package com.nhn.android.common.image.filter;

public interface StatusCallback {
	/**************************************************************************
	 * Description: 상태값 콜백 클래스
	 *************************************************************************/

	// Ready 상태 일때 콜백한다.
	public void onReady();

	// 프레임 Finished 상태 일때 콜백한다.
	public void onFinished();
}
