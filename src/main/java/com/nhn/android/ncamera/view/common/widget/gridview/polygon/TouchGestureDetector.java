/*
 * Turns raw MotionEvents into tap, double-tap, long-press, drag and pinch callbacks for one
 * polygon area and forwards each to a TouchListener. handleTouch hit-tests down and up events
 * against the polygon and keeps the dragging, moved and scaling state across events. It also
 * schedules delayed TAP and SHOW_PRESS messages on a TouchHandler, which later reads pressed and
 * lastDownEvent to choose between single tap and long press. Each callback in this class clears
 * pending handler messages before forwarding, so a drag, scale or double tap stops a scheduled tap
 * from firing.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.polygon;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.nhn.android.ncamera.controller.Controller;

/**
 * 사용자가 GridView 객체에서 터치 이벤트를 발생 했을 경우 각각의 동작을 수행하기 위한 Gesture 클래스.
 * 
 */
public final class TouchGestureDetector implements TouchListener {
	/**
	 * A copy taken at construction, so clearPoints or addPoint on the node's polygon later do not
	 * change this hit area; PolygonNode builds a new detector when its layout changes.
	 */
	private final Polygon polygon;
	private final TouchListener listener;
	private final TouchHandler handler;
	
	// 드래그, 더블탭 판별용 거리(제곱)와 시간
	private int touchSlopSquared;
	/**
	 * Slops are stored squared so they compare directly with squared distances; with a touch slop
	 * of 8 px the limit is 64, so a move of (5, 6), squared 61, does not start a drag.
	 */
	private int doubleTapSlopSquared;
	private final static int longPressTimeout = ViewConfiguration.getLongPressTimeout();
	private final static int tapTimeout = ViewConfiguration.getTapTimeout();
	private final static int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();



	private float lastY, lastX;
	private boolean dragging = false;
	private MotionEvent lastEvent = null;
	/**
	 * Squared distance between the two fingers at the first two-finger move; 0 means not yet
	 * measured, and it is reset to 0 on cancel and when a scale ends.
	 */
	private float initialSpan = 0;
	private float scaleFactor = 1;
	private boolean moved = false;
	private boolean scaling = false;
	
	/** for double tap  */
    boolean pressed;
    /**
     * Package-private, like pressed, because TouchHandler reads it when a delayed message fires.
     */
    MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent;

    
	/**
	 * Initializes a new touch detector.
	 * 
	 * @param polygon
	 *            The polygon to use for hit detection.
	 * @param touchListener
	 *            A listener to receive the touch event notifications.
	 */
	public TouchGestureDetector(final Polygon polygon, final TouchListener touchListener) {
		if (polygon == null || touchListener == null) {
			throw new NullPointerException("polygon and touchEvent must not be null.");
		}
		this.polygon = polygon.copy();
		this.listener = touchListener;
		this.handler = new TouchHandler(this);
		
        // Needs the Controller instance to exist and hold an application context before any
        // detector is constructed.
        final ViewConfiguration configuration = ViewConfiguration.get(Controller.getInstance().getApplicationContext());
        final int touchSlop = configuration.getScaledTouchSlop();
        final int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        this.touchSlopSquared = touchSlop * touchSlop;
        this.doubleTapSlopSquared = doubleTapSlop * doubleTapSlop;
	}

	
	/**
	 * Detects tap, double tap, long press, drag and pinch from the given event.
	 * 
	 * @param event
	 *            touch event
	 * @return true if the event was handled
	 */
	public final boolean handleTouch(final MotionEvent event) {

		// Masking drops the pointer index bits, so a down or up of any finger matches the cases
		// below.
		final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
		boolean handled = false;
		switch (actionCode) {
		// new touch event
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			final boolean hasMultipleTouchs = event.getPointerCount() > 1;
			// getX() and getY() read pointer index 0, so a second finger's down is hit-tested at
			// the first finger's position.
			final boolean pointerOnPolygon = polygon.containsPoint(event.getX(), event.getY());
			
			// 최근 다운이벤트 복사를 해놓는다.
			final MotionEvent cloneDownEvent = MotionEvent.obtain(event);
			final boolean hasTapMessage = handler.hasMessages(TouchHandler.TAP);
			
			// While a drag is running, a new down is accepted even outside the polygon.
			if (dragging || pointerOnPolygon) {
				if (hasTapMessage) {
					handler.removeMessages(TouchHandler.TAP);
				}
				// A double tap needs a still-pending TAP from the previous tap, this down within
				// doubleTapTimeout of the last up, and this down near the previous down; with a
				// slop of 100 (squared 10000), deltas of (30, 40) give 2500 and pass.
				if (this.lastDownEvent != null && this.lastUpEvent != null
						&& hasTapMessage) {
					
					final MotionEvent down = lastDownEvent;
					final MotionEvent up = lastUpEvent;
					boolean inTapTimeout = event.getEventTime() - up.getEventTime() <= TouchGestureDetector.doubleTapTimeout;
					if (inTapTimeout) {
						final int deltaX = (int) down.getX() - (int) event.getX();
						final int deltaY = (int) down.getY() - (int) event.getY();
						
						// 유효한 더블탭으로 판별, 처리한다.
						if (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquared) {
							handled = true;
						}
					}
				}
				// 유효 판별자인지 판단한 후 최종 처리 
				if (handled) {
					onDoubleTap(event);
				} else {
					handler.removeMessages(TouchHandler.SHOW_PRESS);
					if (!hasMultipleTouchs) {
						// If the finger is still down at down time + tapTimeout +
						// longPressTimeout, SHOW_PRESS reports a long press; TAP reports a single
						// tap after doubleTapTimeout if the finger has been released. Neither is
						// scheduled for a multi-finger down.
						handler.sendEmptyMessageAtTime(TouchHandler.SHOW_PRESS, cloneDownEvent.getDownTime() + tapTimeout + longPressTimeout);
						handler.sendEmptyMessageDelayed(TouchHandler.TAP, doubleTapTimeout);
					}
				}

				if (this.lastDownEvent != null) {
					lastDownEvent.recycle();
				}
				// Replaced only after the double-tap check, which compares against the previous
				// down.
				this.lastDownEvent = MotionEvent.obtain(event);
				
				onTouchDown(event, hasMultipleTouchs);
				
				// 드래그 시작 이벤트로 저장
				lastEvent = cloneDownEvent;
				pressed = true;
				handled = true;
			}
			break;
		
		// touch event completed
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			boolean pointerOnPolygon2 = polygon.containsPoint(event.getX(), event.getY());
			pressed = false;

			// 최근 업이벤트 복사를 해놓는다.
			if (lastUpEvent != null) {
				lastUpEvent.recycle();
			}
			this.lastUpEvent = MotionEvent.obtain(event);
			
			// An up inside the polygon closes a drag or scale with a final callback; an up outside
			// while dragging cancels the gesture instead.
			if (dragging && pointerOnPolygon2) {
				if (moved) {
					onDrag(lastEvent, event, false, false);
				} else if (scaling) {
					onScale(event, false, scaleFactor);
				}
				scaling = false;
				moved = false;
				dragging = false;
				
				handled = true;
			} else if (dragging && !pointerOnPolygon2) {
				onTouchCancel();
			} else {
				dragging = false;
			}
			break;
		
		// touch event moving
		case MotionEvent.ACTION_MOVE:
			boolean isMultiple = event.getPointerCount() > 1;
			final float distanceSquared = distanceSquared(lastX, lastY, event.getX(), event.getY());
			final boolean somethingChanged = !(Math.abs(lastX - event.getX()) <= 0 && Math.abs(lastY - event.getY()) <= 0);
			
			if (dragging && somethingChanged) {
				if (!isMultiple) {
					// begin dragging when distance is large enough and one finger
					if (moved || distanceSquared >= touchSlopSquared) {
						lastX = event.getX();
						lastY = event.getY();

						onDrag(lastEvent, event, true, false);
						lastEvent = MotionEvent.obtain(event);
						moved = true;
						handled = true;
					}
				} else {
					// squared distance between the two touch fingers
					final float largeSpan = distanceSquared(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					// The span at the first two-finger move becomes the base, so scaleFactor is
					// current distance over initial distance; initial squared 10000 (100 px) and
					// current 40000 (200 px) give 2.0.
					if (initialSpan == 0.0f) {
						initialSpan = largeSpan;
					}
					
					float initSpan = (float) Math.sqrt(initialSpan);
					float currSpan = (float) Math.sqrt(largeSpan);
					
					if (initSpan == 0.0f) {
						initSpan = currSpan;
					}
					
					scaleFactor = initSpan == 0.0f ? 1.0f : currSpan / initSpan;
					onScale(event, true, scaleFactor);
					scaling = true;
					handled = true;
				}
			}
			break;
		
		case MotionEvent.ACTION_CANCEL:
			onTouchCancel();
			break;
		}
		return handled;
	}


	@Override
	public final void onTouchDown(MotionEvent event, boolean multiTouch) {
		// A multi-finger down does not set dragging, so a pinch is only tracked when a first
		// finger already started a drag.
		if (!multiTouch) {
			dragging = true;
			lastX = event.getX();
			lastY = event.getY();
		}
		listener.onTouchDown(event, multiTouch);
	}

	
	@Override
	public final void onTouchCancel() {
		scaling = moved = dragging = pressed = false;
		initialSpan = 0.0f;
		listener.onTouchCancel();
	}

	
	@Override
	public final void onSingleTap(MotionEvent event) {
		// 다음의 큐에 온 메시지를 모두 클리어 한다.
		handler.removeMessages(TouchHandler.SHOW_PRESS);
		handler.removeMessages(TouchGestureDetector.doubleTapTimeout);
		handler.removeMessages(TouchHandler.TAP);
		listener.onSingleTap(event);
	}

	
	@Override
	public final void onDoubleTap(MotionEvent event) {
		handler.removeMessages(TouchHandler.SHOW_PRESS);
		handler.removeMessages(TouchGestureDetector.doubleTapTimeout);
		handler.removeMessages(TouchHandler.TAP);
		listener.onDoubleTap(event);
	}

	
	@Override
	public final void onDrag(MotionEvent e1, MotionEvent e2, boolean moving, boolean multiTouch) {
		// handle case of single touch that maybe previously was 2 touch
		// (between 2-touch scale and 1-touch scroll a 1-touch up event is generated)
		if (!multiTouch && scaling) {
			onScale(e2, false, scaleFactor);
			scaling = false;
			initialSpan = 0.0f;
			return;
		}
		handler.removeMessages(TouchHandler.SHOW_PRESS);
		handler.removeMessages(TouchGestureDetector.doubleTapTimeout);
		handler.removeMessages(TouchHandler.TAP);
		listener.onDrag(e1, e2, moving, multiTouch);
	}

	
	@Override
	public final void onScale(MotionEvent event, boolean inProgress, float scaleFactor) {
		handler.removeMessages(TouchHandler.SHOW_PRESS);
		handler.removeMessages(TouchGestureDetector.doubleTapTimeout);
		handler.removeMessages(TouchHandler.TAP);
		listener.onScale(event, inProgress, scaleFactor);
		if (!inProgress) {
			initialSpan = 0.0f;
		}
	}

	
	@Override
	public final void onLongPress(MotionEvent event) {
        // Only TAP is removed here, and SHOW_PRESS is not.
        handler.removeMessages(TouchHandler.TAP);
        listener.onLongPress(event);
	}

    /**
     * Each delta is truncated to int before squaring, so an offset of (0.9, 0) counts as 0.
     */
    private static int distanceSquared(float x, float y, float x2, float y2) {
        int dx = (int) (x - x2);
        int dy = (int) (y - y2);
        return dx * dx + dy * dy;
    }
}
