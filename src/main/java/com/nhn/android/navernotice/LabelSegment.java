/*
 * Draws an image segment and then draws its style's label text over the image. The label is
 * centred horizontally within the segment's advance and vertically within the line height less its
 * bottom padding.
 */
package com.nhn.android.navernotice;

import android.graphics.Canvas;
import android.graphics.Paint;

final class LabelSegment extends ImageBlock {

	/**
	 * Owner {@link RichTextView}.
	 */
	final RichTextView textView2;
	
	public LabelSegment(RichTextView textView, LayoutNode parent) {
		super(textView, parent);
		this.textView2 = textView;
	}
	
	/**
	 * @see ImageBlock#draw(Canvas, float, float)
	 */
	@Override
	protected final void draw(Canvas canvas, float startX, float startY) {
		/* draw image */
		super.draw(canvas, startX, startY);
		if (imageSource != null) {
			canvas.save();
			/* display label */
			String labelText = imageSource.getLabel();
			if (labelText != null) {
				LineLayout parent = (LineLayout) this.parent;
				Paint paint = imageSource.getPaint();
				Paint.FontMetrics metrics = paint.getFontMetrics();
				float width = paint.measureText(labelText);
				// FontMetrics ascent is negative, so with ascent -20, descent 5 and leading 0 this
				// gives -15, then -16 below. In a 30-pixel line with no bottom padding, paddingY
				// is then (30 + 16) / 2 = 23.
				float height = metrics.ascent + metrics.descent + metrics.leading;
				float paddingX = 0;
				float paddingY = 0;
				
				width += 1;
				height -= 1;
				// The measured width gains one pixel, so a width of 29 becomes 30, and an advance
				// of 40 gives an offset of 5.
				paddingX = (advance - width) / 2;
				paddingY = (parent.height - parent.bottomPadding - height) / 2;
				canvas.drawText(labelText, startX + paddingX, startY + paddingY, imageSource.getPaint());
			}
			canvas.restore();
		}
	}
	
}
