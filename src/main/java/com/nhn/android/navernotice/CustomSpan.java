/*
 * Immutable value holder: the constructor stores eight drawing values, the final getters hand them
 * back, and the code that draws the box reads them from the span it finds in the text.
 */
package com.nhn.android.navernotice;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * A link box: the span's text is drawn as a filled rectangle of the given size (HighlightNode).
 * Sizes are in dp. It never changes the paint.
 */
public final class CustomSpan extends CharacterStyle {

    private final int color;

    private final int selectedColor;

    private final float leftPadding;

    private final float rightPadding;

    private final float innerGap;

    private final float width;

    private final float height;

    private final float leftBearing;

    /**
     * No value is checked or converted, so the sizes stay in dp and the drawing side must scale
     * them to pixels.
     */
    public CustomSpan(int color, int selectedColor, float leftPadding, float rightPadding, float innerGap,
            float width, float height, float leftBearing) {
        this.color = color;
        this.selectedColor = selectedColor;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.innerGap = innerGap;
        this.width = width;
        this.height = height;
        this.leftBearing = leftBearing;
    }

    public final int getColor() {
        return color;
    }

    public final int getSelectedColor() {
        return selectedColor;
    }

    public final float getLeftPadding() {
        return leftPadding;
    }

    public final float getRightPadding() {
        return rightPadding;
    }

    public final float getInnerGap() {
        return innerGap;
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }

    public final float getLeftBearing() {
        return leftBearing;
    }

    /**
     * Left empty on purpose: the span marks its range and carries values, and all drawing is done
     * by the code that reads the getters.
     */
    @Override
    public final void updateDrawState(TextPaint tp) {

    }
}
