/*
 * Layout that claims every touch gesture for itself. onInterceptTouchEvent always returns true, so
 * child views never get touch events and each one goes to this layout's onTouchEvent, which logs
 * it and then uses the default LinearLayout handling.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.common.log.Logger;

public class InterceptTouchEventLinearLayout extends LinearLayout {

    Context context;

    public InterceptTouchEventLinearLayout(Context context) {
        super(context);
        this.context=context;
    }

    public InterceptTouchEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        Logger.log("InterceptTouchEventLinearLayout","onInterceptTouchEvent");
        // The result of the super call above is ignored; only this constant true decides
        // interception.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log("InterceptTouchEventLinearLayout","onTouchEvent");
        return super.onTouchEvent(event);
    }
}
