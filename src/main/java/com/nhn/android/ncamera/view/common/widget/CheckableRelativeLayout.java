/*
 * RelativeLayout variant of the checkable container. A checked flag is turned into the
 * state_checked drawable state and copied onto accessibility events, so selectors in its
 * background can show selection.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	  private static final int[] CHECKED_STATE_SET = {
	    android.R.attr.state_checked
	  };
	  private boolean checked = false;

	  public CheckableRelativeLayout(Context context) {
	    this(context, null);
	  }

	  public CheckableRelativeLayout(Context context, AttributeSet attrs) {
	    // Delegates with defStyle 0, so every constructor ends in the three-argument super call.
	    this(context, attrs, 0);
	  }

	  public CheckableRelativeLayout(Context context, AttributeSet attrs,
	                                 int defStyle) {
	    super(context, attrs, defStyle);
	  }

	  public boolean isChecked() {
	    return checked;
	  }

	  public void setChecked(boolean checked) {
	    // Setting the same value returns without work, which avoids a needless drawable state
	    // refresh.
	    if (this.checked != checked) {
	      this.checked = checked;
	      refreshDrawableState();
	    }
	  }

	  public void toggle() {
	    setChecked(!checked);
	  }

	  @Override protected int[] onCreateDrawableState(int extraSpace) {
	    // extraSpace + 1 reserves the slot that mergeDrawableStates fills when checked. When
	    // unchecked, the slot stays unused.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	    if (isChecked()) {
	      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
	    }
	    return drawableState;
	  }

	  @Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
	    boolean populated = super.dispatchPopulateAccessibilityEvent(event);
	    if (!populated) {
	      event.setChecked(checked);
	    }
	    return populated;
	  }
	}
