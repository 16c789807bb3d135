/*
 * Offers the layouts that fit a given picture count as a horizontal row and keeps track of which
 * one is chosen. setImageCount must run first. It builds the adapter that the tap handler,
 * getSelectedLayout and reset all read from, and it puts the selection back on the first entry. A
 * tap updates the local index and the adapter's highlight, then passes the chosen layout's
 * resource id to the listener, if one is set.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;

import com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor.LayoutAdapter;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerView;
import com.nhn.android.ncamera.view.common.widget.HorizontalListView;

/**
 * 레이아웃 선택 패널: a row of the built-in layouts for the number of pictures. A tap selects a
 * layout and reports its raw resource id.
 */
public class LayoutView extends HorizontalListView implements StickerView {

	LayoutAdapter adapter;
	int selectedPosition = 0;
	LayoutSelectListener listener;

	public LayoutView(Context context) {
		this(context, null);
	}

	public LayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both the local index and the adapter are updated, so getSelectedLayout and the
				// highlight always agree after a tap.
				selectedPosition = position;
				adapter.setSelectedPosition(position);
				if (listener != null) {
					listener.onLayoutSelected(adapter.getLayoutResId(position));
				}
			}
		});
	}

	/**
	 * Shows the layouts that have the given number of cells, the first one selected.
	 */
	public final void setImageCount(int count) {
		adapter = new LayoutAdapter(count);
		selectedPosition = 0;
		setListAdapter(adapter);
	}

	/**
	 * @return the raw resource id of the selected layout, 0 if there is none
	 */
	public final int getSelectedLayout() {
		// If the adapter has no layouts for the count, position 0 is out of range, so 0 is
		// returned.
		if (adapter == null || selectedPosition >= adapter.getCount()) {
			return 0;
		}
		return adapter.getLayoutResId(selectedPosition);
	}

	public final void setOnLayoutSelectListener(LayoutSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void startEntryAnimation() {
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(300);
		startAnimation(animation);
	}

	@Override
	public void reset() {
		scrollTo(0, 0);
		// The selection goes back to the first layout without telling the listener.
		if (adapter != null) {
			selectedPosition = 0;
			adapter.setSelectedPosition(0);
		}
	}
}
