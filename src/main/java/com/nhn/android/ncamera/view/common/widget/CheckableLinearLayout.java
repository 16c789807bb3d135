/*
 * LinearLayout that implements Checkable, so a checked flag becomes the android state_checked
 * drawable state, which state-list backgrounds can react to. The flag is also reported to
 * accessibility events.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
  private static final int[] CHECKED_STATE_SET = {
    android.R.attr.state_checked //isChecked 할때의 이미지(xml에 지정)
  };
  private boolean checked = false;

  public CheckableLinearLayout(Context context) {
    this(context, null);
  }

  public CheckableLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

/**
 * isChecked isChecked 여부를 return한다.
 */ 
  public boolean isChecked() {
    return checked;
  }

  
  /**
   * setChecked 
   * @param checked 변경변수
   */
  public void setChecked(boolean checked) {
    if (this.checked != checked) {
      this.checked = checked;
      // The drawable state is refreshed only on a real change, and the refresh rebuilds it through
      // onCreateDrawableState.
      refreshDrawableState();
    }
  }

  public void toggle() {
    setChecked(!checked);
  }

  @Override protected int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is requested so that mergeDrawableStates has room for state_checked.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  @Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    boolean populated = super.dispatchPopulateAccessibilityEvent(event);
    // The checked flag is written to the event only when the superclass did not populate it.
    if (!populated) {
      event.setChecked(checked);
    }
    return populated;
  }
}
