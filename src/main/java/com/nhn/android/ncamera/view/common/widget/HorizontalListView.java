/*
 * Keeps one child per adapter item, laid out left to right at natural width, and scrolls the row
 * with scrollTo while a horizontal drag lasts. The adapter's observer rebuilds the children on
 * every change. Measure, layout, scroll limits and tap hit tests all walk the same child list.
 * Touches go to the children until the finger moves past the touch slop, after which this view
 * takes the gesture.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of adapter views laid side by side and scrolled sideways by dragging. Every item of the
 * adapter is a direct child, in adapter order, so callers may walk getChildAt(i) to update the
 * items; a tap on an item reports its position to the item click listener.
 */
public class HorizontalListView extends ViewGroup {
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private final int touchSlop;
	private float downX;
	private float lastX;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListAdapter(ListAdapter listAdapter) {
		if (adapter != null) {
			// Unregistering stops the old adapter's changes from rebuilding this row.
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = listAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The old offset may lie past the end of the new content.
		scrollTo(0, 0);
		fillChildren();
	}

	public ListAdapter getListAdapter() {
		return adapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	private void fillChildren() {
		final int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child at the same index is offered back to the adapter for reuse; when the
			// adapter returns that same object, nothing changes.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(child, i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
		}
		// Drops children past the new count; with no adapter the count is 0 and every child is
		// removed.
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
					? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Only an exact height is taken as given; otherwise the row is as tall as its tallest
		// child plus padding.
		int measuredHeight = heightMode == MeasureSpec.EXACTLY ? height : maxHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private int maxScroll() {
		int content = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			content += getChildAt(i).getMeasuredWidth();
		}
		// Example: padding 10 and 10 and three children of 100 give a content width of 320. In a
		// width of 200 the row scrolls at most 120, and 0 when everything fits.
		return Math.max(0, content - getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			// Claims the gesture when no child took the down event, so the moves and the up arrive
			// here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Moving the finger left scrolls the content left. With scrollX 50, lastX 200 and
				// x 180 the target is 70, then clamped to the range 0 to maxScroll.
				int target = (int) (getScrollX() + lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(maxScroll(), target)), 0);
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// Adding scrollX turns the touch point into the content coordinates the children
				// were laid out in.
				performItemClick(ev.getX() + getScrollX(), ev.getY());
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void performItemClick(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(null, child, i, adapter.getItemId(i));
				}
				return;
			}
		}
	}
}
