/*
 * Base dialog for event prompts: a translucent, untitled window that wraps its content, sits
 * centered and dims the screen behind it. Subclasses supply the content and report the user's
 * choice through the listener stored by setDialogListener.
 */
package com.nhn.android.ncamera.view.activitys.events;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

public class EventDialog extends Dialog {
    /**
     * 공유 다이얼로그 리스너
     */
    protected EventDialogListener listener;

    public EventDialog(Context context) {
        // The translucent, no-title theme leaves only the content the subclass sets, over the
        // dimmed screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window attributes. The dialog wraps its content, is
        // centered, and dims what lies behind by half (dimAmount 0.5).
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applied in onCreate after super, so every subclass gets the same window setup when the
        // dialog is first created.
        getWindow().setAttributes(layoutParams);

    }

    /**
     * 다이얼로그 리스너를 설정한다
     * @param dialogListener {@link EventDialogListener}
     */
    public final void setDialogListener(EventDialogListener dialogListener) {
        // Subclasses read listener to report the positive or negative choice.
        listener = dialogListener;
    }

}
