/*
 * A frame layout that inflates layout_deco_view, keeps a handle on its menu bar and plays the
 * bottom_to_top_in animation on that bar at construction. The menu bar can be shown or hidden, and
 * reset shows it again. The listener is only stored here.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StampDecoManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerView;

public class DecoView extends FrameLayout implements StickerView {
	StampDecoManager		listener;
	private Context			context;

	private LinearLayout	menuBar;

	public DecoView(Context context) {
		this(context, null);
	}

	public DecoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Logger.debug("StampView", "seq view rotate initView");
		// The layout is inflated with no parent and then added as a child. menuBar must be found
		// before startEntryAnimation runs at the end of the constructor.
		View root = inflate(this.context, R.layout.layout_deco_view, null);
		menuBar = (LinearLayout) root.findViewById(R.id.menubar_layout);
		addView(root);
		startEntryAnimation();
	}

	public final void setMenuVisible(boolean visible) {
		if (visible) {
			menuBar.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the bar's space in the layout, so hiding it does not shift the other
			// children.
			menuBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void startEntryAnimation() {
		menuBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_to_top_in));
	}

	/**
	 * Back to the first state: the menu bar shown.
	 */
	@Override
	public final void reset() {
		setMenuVisible(true);
	}

	public final void setListener(StampDecoManager listener) {
		this.listener = listener;
	}
}
