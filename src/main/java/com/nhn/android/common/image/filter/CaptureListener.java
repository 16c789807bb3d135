/*
 * Single-method callback that ControlThread calls from its polling thread, passing whether a
 * capture succeeded.
 */
package com.nhn.android.common.image.filter;

public interface CaptureListener {
	/**************************************************************************
	 * Description: 캡쳐 리스너 클래스
	 *************************************************************************/
	public void onImageCaptured(boolean success);
}
