/*
 * Keeps a checked flag and a checkable flag and exposes them as the standard checked and checkable
 * drawable states, so a state-list drawable can switch images. The setters refresh the drawable
 * state only when the value really changes, and the checked flag is also written into
 * accessibility events.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable {
	/**
	 * One-element state sets that onCreateDrawableState merges into the view's own states.
	 */
	private static final int[] checkedState = { android.R.attr.state_checked };
	private static final int[] checkableState = { android.R.attr.state_checkable };

	private boolean checked;
	private boolean checkable;

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		checked = false;
		checkable = true;
	}

	public CheckableImageView(Context context) {
		this(context, null);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	public final void setCheckable(boolean checkable) {
		if (this.checkable != checkable) {
			this.checkable = checkable;
			refreshDrawableState();
		}
	}

	public final boolean isCheckable() {
		return checkable;
	}

	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asks for two extra slots because up to two states are merged below; without them
		// mergeDrawableStates would run out of room in the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (this.checkable)
			mergeDrawableStates(drawableState, checkableState);
		
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedState);
		}
		return drawableState;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		boolean populated = super.dispatchPopulateAccessibilityEvent(event);
		// Sets the checked flag only when no child or super call filled in the event.
		if (!populated) {
			event.setChecked(checked);
		}
		return populated;
	}

}
