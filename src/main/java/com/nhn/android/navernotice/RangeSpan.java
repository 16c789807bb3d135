/*
 * A CharacterStyle that carries a character range with a normal and a selected colour through
 * getters; applying it leaves the paint unchanged, since updateDrawState does nothing.
 */
package com.nhn.android.navernotice;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class RangeSpan extends CharacterStyle {

    private int start;

    private int end;

    private int color;

    private int selectedColor;
    
    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }
    
    public final int getColor() {
        return color;
    }

    public final int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public final void updateDrawState(TextPaint tp) {
        
    }
}
