/*
 * Draws the shared ellipsis string for a line. The text sits on the parent LineLayout's baseline
 * and uses the owner view's layout paint. Nothing is drawn while no ellipsis string is set.
 */
package com.nhn.android.navernotice;

import android.graphics.Canvas;

/**
 * Class for draw ellipsis.
 *
 */
final class EllipsisSegment extends LayoutNode {

	/**
	 * Owner TextView.
	 */
	final RichTextView textView;
	
	public EllipsisSegment(RichTextView textView, LayoutNode parent) {
		super(parent);
		this.textView = textView;
	}
	
	/**
	 * @see LayoutNode#draw(Canvas, float, float)
	 */
	@Override
	final protected void draw(Canvas canvas, float startX, float startY) {
		String ellipsis = RichTextView.getEllipsis();
		if (ellipsis != null) {
			canvas.save();
			canvas.drawText(ellipsis, startX, startY + ((LineLayout) parent).getTextHeight(), textView.layoutPaint);
			canvas.restore();
		}
	}
	
}
