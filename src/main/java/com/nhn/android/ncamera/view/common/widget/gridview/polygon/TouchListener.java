/*
 * Implemented by the grid's touch handling. The detector calls one method for each gesture it
 * recognises and passes the MotionEvents behind that gesture.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.polygon;

import android.view.MotionEvent;

/**
 * {@link TouchGestureDetector}가 판별한 터치 동작을 받기 위한 리스너.
 */
public interface TouchListener {

	public void onTouchDown(MotionEvent event, boolean multiTouch);

	public void onTouchCancel();

	public void onSingleTap(MotionEvent event);

	public void onDoubleTap(MotionEvent event);

	public void onDrag(MotionEvent event1, MotionEvent event2, boolean moving, boolean multiTouch);

	public void onScale(MotionEvent event, boolean inProgress, float factor);

	public void onLongPress(MotionEvent event);
}
