/*
 * Text attributes for one run in a RichTextView: size, bold and italic flags, normal and selected
 * colours, background, link span and label. A style never owns a Paint; getPaint and measureText
 * load this style into the owner's single layoutPaint and return or use it, so the paint reflects
 * only the most recently applied style. copy gives independent primitive fields but shares the
 * background, link and owner objects.
 */
package com.nhn.android.navernotice;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class TextStyle implements Cloneable {

    protected float textSize;

    // 1 = bold, 2 = italic
    protected int flags;

    protected int color;

    protected int selectedColor;

    protected int backgroundFlags;

    protected Drawable background;

    protected CustomSpan link;

    protected String label;

    final RichTextView owner;

    public TextStyle(RichTextView owner) {
        this.owner = owner;

        // This pixel size is replaced two lines down by the view's own text size.
        textSize = RichTextView.dipToPixel(owner, 14f);
        flags = 0;
        color = Color.BLACK;
        selectedColor = Color.BLACK;
        backgroundFlags = 0;

        this.textSize = owner.getTextSize();

        ColorStateList defaultTextColor = owner.getTextColors();
        setColor(defaultTextColor.getDefaultColor());
    }

    @Override
    public final Object clone() {

        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError();
        }
    }

    public final TextStyle copy() {
        return (TextStyle) clone();
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public final void setBold() {
        updateFlags(1, 1);
    }

    public final void setItalic() {
        updateFlags(2, 2);
    }

    public final void setColor(int color) {

        if (this.color != color) {
            this.color = color;
        }
    }

    public final void setSelectedColor(int color) {

        if (this.selectedColor != color) {
            this.selectedColor = color;
        }
    }

    public final void setBackground(Drawable background) {
        setBackgroundWithFlags(background, backgroundFlags);
    }

    public final void setBackgroundWithFlags(Drawable background, int flags) {

        // Flags are only taken when the drawable changes; passing the same drawable with new flags
        // keeps the old ones.
        if (this.background != background) {

            this.background = background;
            this.backgroundFlags = flags;
        }
    }

    public final Drawable getBackground() {
        return background;
    }

    public final void setLink(CustomSpan link) {
        
        if (this.link != link) {
            this.link = link;
        }
    }
    
    public final CustomSpan getLink() {
        return link;
    }
    
    public final void setLabel(String label) {
        this.label = label;
    }
    
    public final String getLabel() {
        return label;
    }

    private void updateFlags(int newFlags, int mask) {
        // Clears the masked bits, then sets them from newFlags: with flags 2, setBold gives (2 &
        // ~1) | 1 = 3.
        flags = (flags & ~mask) | (newFlags & mask);
    }

    private boolean hasFlag(int flag, int bits) {
        // Mask and compare.
        return (this.flags & bits) == flag;
    }

    public final float measureText(String str) {
        applyToPaint();
        return owner.layoutPaint.measureText(str);
    }

    public final Paint getPaint() {
        applyToPaint();
        return owner.layoutPaint;
    }

    private void applyToPaint() {
        // Bold and skew are reset first because the paint is shared; without this, a bold style
        // would leave later plain runs bold.
        owner.layoutPaint.setTextSize(this.textSize);
        owner.layoutPaint.setFakeBoldText(false);
        owner.layoutPaint.setTextSkewX(0f);
        owner.layoutPaint.setColor(color);

        int flags = this.flags;
        if (flags != 0) {

            if (hasFlag(1, 1)) {
                owner.layoutPaint.setFakeBoldText(true);
            }
            if (hasFlag(2, 2)) {
                owner.layoutPaint.setTextSkewX(-0.25f);
            }
        }

        // A selected or pressed view draws every run in its selected colour instead.
        if (owner.isSelected() || owner.isPressed()) {
            owner.layoutPaint.setColor(selectedColor);
        }
    }
}
