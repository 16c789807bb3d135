/*
 * EditText that can filter key input and turns completion picks into a RefreshListener callback.
 * inputAllowed starts true in both constructors and no method here changes it, so filtering only
 * applies when package code sets the field directly.
 */
package com.nhn.android.ncamera.applogin;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;

public class NLoginTextEdit extends EditText
{
    boolean inputAllowed;
    RefreshListener listener;

    public NLoginTextEdit(Context context)
    {
        super(context);
        inputAllowed = true;
    }

    public NLoginTextEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inputAllowed = true;
    }
    
    public final void setListener(RefreshListener listener) {
        this.listener = listener;
    } 

    
    public final boolean isInputAllowed() {
        return inputAllowed;
    }
    
    public final void setPasswordMode() {
        setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * While input is blocked, every key except D-pad center and Enter is reported as unhandled and
     * never reaches the text; those two keys still get the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(!inputAllowed && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Overrides the default so the chosen completion is not inserted; only onRefresh fires, and
     * with no listener the pick is dropped.
     */
    @Override
    public void onCommitCompletion(CompletionInfo text) {
        if(listener != null) {
            listener.onRefresh();
        }
    }
}
