/*
 * Rebuilds its children on every open: one TextView per label, with the selected one tinted green,
 * and each click closing the strip before passing the index on. The shown field records which menu
 * is open, so asking for that menu again closes it. showMessage never toggles and just replaces
 * the content. Padding, not position, places the items next to the anchor button along the strip's
 * axis.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.DensityUtil;

/**
 * Pop-up strip under (portrait) or beside (landscape) the top option bar: the flash labels, the
 * four timer choices, or a one-line message. It opens next to the button that asked for it and
 * closes on a choice, on collapse(), or when the same menu is asked for again.
 */
public final class ModeOptionsView extends LinearLayout {
	/**
	 * Which menu is open; NONE also holds whenever the strip is GONE.
	 */
	private static final int NONE = 0;
	private static final int FLASH = 1;
	private static final int TIMER = 2;
	private static final int MESSAGE = 3;

	private final Configuration configuration;
	/**
	 * Never null: setLabels turns null into an empty array, which opens an empty but visible
	 * strip.
	 */
	private String[] labels = new String[0];
	private int selectedLabel = 0;
	private int timerMode = 0;
	private int anchor = 0;
	private int shown = NONE;

	public ModeOptionsView(Context context, Configuration configuration) {
		super(context);
		this.configuration = configuration;
		// Landscape stacks the items vertically beside the bar; portrait lays them in a row under
		// it.
		setOrientation(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? VERTICAL : HORIZONTAL);
		setVisibility(View.GONE);
	}

	public final void setLabels(String[] labels) {
		this.labels = labels == null ? new String[0] : labels;
	}

	public final void selectLabel(int index) {
		selectedLabel = index;
	}

	public final void setAnchor(int px) {
		anchor = px;
	}

	public final void setTimerMode(int mode) {
		timerMode = mode;
	}

	public final void collapse() {
		removeAllViews();
		shown = NONE;
		setVisibility(View.GONE);
	}

	public final void showFlashMenu(View anchorView, final ModeSelectListener listener) {
		if (toggledOff(FLASH)) {
			return;
		}
		// The wrapper stores the chosen index first, so the next open highlights it, and then
		// tells the caller's listener.
		show(anchorView, labels, selectedLabel, new ModeSelectListener() {
			@Override
			public void onModeSelected(View v, int index) {
				selectedLabel = index;
				if (listener != null) {
					listener.onModeSelected(v, index);
				}
			}
		}, FLASH);
	}

	public final void showTimerMenu(View anchorView, final ModeSelectListener listener) {
		if (toggledOff(TIMER)) {
			return;
		}
		// Timer labels come from resources on each open, so there is no setter for them.
		String[] timerLabels = getResources().getStringArray(R.array.camera_timer_labels);
		show(anchorView, timerLabels, timerMode, new ModeSelectListener() {
			@Override
			public void onModeSelected(View v, int index) {
				timerMode = index;
				if (listener != null) {
					listener.onModeSelected(v, index);
				}
			}
		}, TIMER);
	}

	/**
	 * A null message only closes the strip.
	 */
	public final void showMessage(View anchorView, String message) {
		if (message == null) {
			collapse();
			return;
		}
		// A selected index of -1 tints no item, and a null listener leaves the message
		// unclickable.
		show(anchorView, new String[] { message }, -1, null, MESSAGE);
	}

	private boolean toggledOff(int menu) {
		if (shown == menu) {
			collapse();
			return true;
		}
		return false;
	}

	private void show(View anchorView, String[] items, int selected, final ModeSelectListener listener, int menu) {
		removeAllViews();
		final int pad = DensityUtil.dpToPx(getResources(), 8f);
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(getContext());
			item.setText(items[i]);
			// The tag carries the item's index for the click handler.
			item.setTag(i);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			item.setPadding(pad, pad, pad, pad);
			item.setTextColor(i == selected ? 0xff3dc020 : Color.WHITE);
			item.setBackgroundColor(0xcc000000);
			if (listener != null) {
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						// collapse runs first so shown is NONE again, and the listener can open
						// another menu straight away.
						collapse();
						listener.onModeSelected(v, index);
					}
				});
			}
			addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		// Example: anchor 10 and a portrait anchor button with left 120 give a left padding of
		// 130. Without a button, only anchor is used.
		int offset = anchorView == null ? anchor
				: anchor + (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? anchorView.getTop() : anchorView.getLeft());
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setPadding(0, offset, 0, 0);
		} else {
			setPadding(offset, 0, 0, 0);
		}
		shown = menu;
		setVisibility(View.VISIBLE);
	}
}
