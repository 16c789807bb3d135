/*
 * A text segment whose draw paints a filled rectangle only when style2 carries a link span. The
 * rectangle is sized and offset by that span and centred vertically within the parent node;
 * otherwise nothing is drawn.
 */
package com.nhn.android.navernotice;

import android.graphics.Canvas;

final class HighlightNode extends TextSegment {

    TextStyle style2;

    final RichTextView textView;

    public HighlightNode(RichTextView richTextView, LayoutNode p) {

        super(richTextView, p);
        this.textView = richTextView;
    }
    
    @Override
    protected final void draw(Canvas canvas, float x, float y) {

        if (style2 != null) {
            
            CustomSpan span = style2.getLink();
            if (span != null) {

                canvas.save();

                // Span sizes are in unscaled units and are converted with dipToPixel.
                float width = RichTextView.dipToPixel(textView, span.getWidth());
                float height = RichTextView.dipToPixel(textView, span.getHeight());
                float left = x + RichTextView.dipToPixel(textView, span.getLeftBearing());
                // Centres the box in the parent's height: a 40 px parent and a 20 px box give top
                // = y + 10.
                float top = y + (this.parent.getHeight() - height) / 2;
                
                // getPaint first loads style2's size, colour and flags into the view's shared
                // paint.
                canvas.drawRect(left, top, left + width, top + height, style2.getPaint());
                canvas.restore();
            }
        }
    }
}
