/*
 * Immutable value holder for one text range: the constructor keeps a size, two colors, a
 * background and a label, and the final getters return them unchanged for the code that measures
 * and draws the range.
 */
package com.nhn.android.navernotice;

import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Text size (dp) and colors for a range, with an optional background drawn behind it and a label
 * drawn on that background (LabelSegment). It never changes the paint itself.
 */
public final class StyledSpan extends CharacterStyle {

    private final float textSize;

    private final int color;

    private final int selectedColor;

    private final Drawable background;

    private final String label;

    /**
     * Nothing is copied: the Drawable reference is shared, so bounds or state that the drawing
     * code sets on it carry over to every use of this span.
     */
    public StyledSpan(float textSize, int color, int selectedColor, Drawable background, String label) {
        this.textSize = textSize;
        this.color = color;
        this.selectedColor = selectedColor;
        this.background = background;
        this.label = label;
    }

    public final float getTextSize() {
        return textSize;
    }

    public final int getColor() {
        return color;
    }

    public final int getSelectedColor() {
        return selectedColor;
    }

    public final Drawable getBackground() {
        return background;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Left empty, so the range keeps the paint of the text around it and only the getters' values
     * take effect.
     */
    @Override
    public final void updateDrawState(TextPaint tp) {

    }
}
