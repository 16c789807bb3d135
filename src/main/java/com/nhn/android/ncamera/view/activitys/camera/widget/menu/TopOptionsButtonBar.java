/*
 * Builds the four option buttons once and adds them in an order set by the orientation captured at
 * construction. Callers change icons, alpha, visibility and click listeners by button index.
 * Landscape stacks the buttons vertically in reverse order; portrait lays them left to right.
 * updateLayout gives every button equal weight and sets the bar's padding, and it reruns whenever
 * a button is shown or hidden. Touches on the bar itself are always consumed.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.DensityUtil;
import com.nhn.android.ncamera.view.activitys.camera.widget.RotateImageAnimationView;

/**
 * Horizontal or vertical bar of four option buttons, in this index order: 0 flash, 1 timer, 2
 * touch shot, 3 self. Callers address buttons by these indexes.
 */
public final class TopOptionsButtonBar extends LinearLayout {
    /**
     * Fixed at four entries for the bar's lifetime; the bounds checks below compare against its
     * length.
     */
    private RotateImageAnimationView[] buttons;
    /**
     * Read for orientation in the constructor and in updateLayout; the bar does not follow later
     * orientation changes.
     */
    private final Configuration configuration;
    /**
     * Created with this bar and sent an empty message 0 as the last step of construction.
     */
    private MenuHandler handler;
    /**
     * Indexed by flash mode 0 to 3; modes 2 and 3 share the same icon, and setFlashMode dims mode
     * 3.
     */
    private static final int[] flashIcons = new int[]{R.drawable.btn_flash_on, R.drawable.btn_flash_auto, R.drawable.btn_flash_off, R.drawable.btn_flash_off};
    /**
     * Indexed by timer mode 0 to 3; any other mode throws ArrayIndexOutOfBoundsException in
     * setTimerMode.
     */
    private static final int[] timerIcons = new int[]{R.drawable.btn_timer_off, R.drawable.btn_timer_3, R.drawable.btn_timer_5, R.drawable.btn_timer_10};

    /**
     * Package-private, so bars are created only from this package.
     */
    TopOptionsButtonBar(Context context, Configuration configuration) {
        super(context);
        this.buttons = new RotateImageAnimationView[4];
        this.handler = new MenuHandler(this);
        this.configuration = configuration;
        this.buttons[0] = new RotateImageAnimationView(context);
        this.buttons[1] = new RotateImageAnimationView(context);
        this.buttons[2] = new RotateImageAnimationView(context);
        this.buttons[3] = new RotateImageAnimationView(context);
        // Starts in flash mode 3's icon, but without the dimming that setFlashMode(3) applies.
        this.buttons[0].setImageResource(flashIcons[3]);
        this.buttons[1].setImageResource(timerIcons[0]);
        this.buttons[2].setImageResource(R.drawable.btn_touch);
        this.buttons[3].setImageResource(R.drawable.btn_self);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundResource(R.drawable.bg_top);
        // In landscape, buttons are stacked vertically and added in reverse order.
        if(this.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setOrientation(VERTICAL);
            this.layoutButtons(true);
        } else {
            this.setOrientation(HORIZONTAL);
            this.layoutButtons(false);
            // Only the portrait branch applies the weighted layout params here; in landscape they
            // are applied only once setButtonVisible runs.
            this.updateLayout();
        }

        // Sent last, so the handler's looper handles the message only after every button and its
        // layout are set up.
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Only the children change; super.setEnabled is not called, so the bar's own enabled flag
        // stays as it was.
        int childCount = this.getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View child = this.getChildAt(index);
            child.setEnabled(enabled);
        }

    }

    /**
     * Swaps only the self button's icon between its plain and highlighted drawable.
     */
    public final void setSelfHighlighted(boolean highlighted) {
        if(highlighted) {
            this.buttons[3].setImageResource(R.drawable.btn_self2);
        } else {
            this.buttons[3].setImageResource(R.drawable.btn_self);
        }

    }

    /**
     * Consumes every touch so it never passes through the bar to the views underneath.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * No bounds check; an index outside 0 to 3 throws.
     */
    public final View getButton(int index) {
        return this.buttons[index];
    }

    /**
     * Gives every button equal weight and MATCH_PARENT in both directions, so visible buttons
     * share the bar evenly. Must run after layoutButtons, because a button's layout params are
     * null until it has been added.
     */
    private void updateLayout() {
        // GONE buttons get the same params too, so they take their share again as soon as they are
        // shown.
        RotateImageAnimationView[] views = this.buttons;
        int count = views.length;

        LayoutParams params;
        // Walks the array, not the children, so every button is covered whatever the add order.
        for(int index = 0; index < count; ++index) {
            RotateImageAnimationView button = views[index];
            // The cast holds because addView on this LinearLayout gave each button
            // LinearLayout.LayoutParams.
            params = (LayoutParams)button.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            params.weight = 1.0F;
            button.setLayoutParams(params);
        }

        // Padding on the long sides and a thin inset on the screen edge; the edge side moves with
        // orientation.
        int sidePadding = DensityUtil.dpToPx(this.getResources(), 13.3F);
        int edgePadding = DensityUtil.dpToPx(this.getResources(), 3.34F);
        // The cast needs the parent to have given LinearLayout.LayoutParams; any other params type
        // throws ClassCastException.
        params = (LayoutParams)this.getLayoutParams();
        // Params are null until this view is attached to a parent, and then the padding step is
        // skipped too.
        if(params != null) {
            params.setMargins(0, 0, 0, 0);
            // In landscape the thin edge inset goes on the right and the long sides are top and
            // bottom; in portrait the inset goes on the bottom.
            if(this.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setPadding(0, sidePadding, edgePadding, sidePadding);
            } else {
                this.setPadding(sidePadding, 0, sidePadding, edgePadding);
            }

            this.setLayoutParams(params);
        }

    }

    /**
     * Clears the bar first, so this can be called again without adding a child twice.
     */
    private void layoutButtons(boolean reversed) {
        this.removeAllViews();
        int index;
        if(reversed) {
            // With index 3 added first, landscape ends up with self at the top and flash at the
            // bottom.
            for(index = this.buttons.length - 1; index >= 0; --index) {
                this.addView(this.buttons[index]);
            }
        } else {
            for(index = 0; index < this.buttons.length; ++index) {
                this.addView(this.buttons[index]);
            }
        }

    }

    /**
     * Out-of-range indexes are ignored. GONE removes the button from the weight split, so the rest
     * spread out.
     */
    public final void setButtonVisible(int index, boolean visible) {
        if(index >= 0 && index < this.buttons.length) {
            if(visible) {
                this.buttons[index].setVisibility(View.VISIBLE);
            } else {
                this.buttons[index].setVisibility(View.GONE);
            }

            // Resets the weights of all buttons and redoes the bar's padding on every visibility
            // change.
            this.updateLayout();
        }

    }

    /**
     * Expects a mode from 0 to 3; any other value throws.
     */
    public final void setFlashMode(int mode) {
        this.buttons[0].setImageResource(flashIcons[mode]);
        // Mode 3 shows the flash button dimmed
        if(mode == 3) {
            // 136 of 255 is about 53% opacity, the same level setButtonActive uses for inactive
            // buttons.
            this.buttons[0].setAlpha(136);
        } else {
            this.buttons[0].setAlpha(255);
        }

    }

    public final void setTimerMode(int mode) {
        // Unlike setFlashMode, this leaves the button's alpha as it is.
        this.buttons[1].setImageResource(timerIcons[mode]);
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public final void setButtonActive(int index, boolean active) {
        if(index >= 0 && index < this.buttons.length) {
            if(active) {
                // Shares the alpha of button 0 with setFlashMode, so a later setFlashMode call
                // overrides this for the flash button.
                this.buttons[index].setAlpha(255);
            } else {
                this.buttons[index].setAlpha(136);
            }

        }
    }

    /**
     * Out-of-range indexes are ignored; a null listener clears the button's click handling.
     */
    public final void setButtonClickListener(int index, OnClickListener listener) {
        if(index >= 0 && index < this.buttons.length) {
            this.buttons[index].setOnClickListener(listener);
        }

    }
}
