/*
 * Draws the characters from leftBearing to rightBearing of the view's text on the parent
 * LineLayout's baseline. It uses the segment's style paint, or the view's layout paint when no
 * style is set. When lineMargin is positive, a stroked copy of the layout paint is drawn first.
 * That copy takes the view's minHeight value as its colour and a shadow when shadowDx is positive,
 * so the fill is drawn over an outline.
 */
package com.nhn.android.navernotice;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Node that draws a run of text.
 *
 */
class TextSegment extends LayoutNode {
	
	/**
	 * Text style. 
	 */
	TextStyle style;
	
	/**
	 * Owner RichTextView.
	 */
	final RichTextView textView;
	
	public TextSegment(RichTextView textView, LayoutNode parent) {
		super(parent);
		this.textView = textView;
	}
	
	/**
	 * @see LayoutNode#draw(Canvas, float, float)
	 */
	@Override
	protected void draw(Canvas canvas, float startX, float startY) {
		CharSequence text;
		
		text = textView.getText();
		// Null text and empty, inverted or out-of-range bounds draw nothing.
		if (text == null || leftBearing >= rightBearing || rightBearing > text.length()) {
			return;
		}
		
		canvas.save();
		// Moves the start point down to the line's baseline, since drawText positions text by its
		// baseline.
		startY += ((LineLayout) parent).getTextHeight();
		if (style != null) {
			Paint paint;
			
			paint = style.getPaint();
			if (textView.lineMargin > 0) {
				Paint tempPaint;

				tempPaint = new Paint(textView.layoutPaint);
				tempPaint.setColor(textView.minHeight);
				tempPaint.setStyle(Paint.Style.STROKE);
				tempPaint.setStrokeWidth(textView.lineMargin);
				if (textView.shadowDx > 0) {
					tempPaint.setShadowLayer(
							textView.shadowDx, 
							textView.shadowDy, 
							textView.shadowRadius, 
							textView.shadowColor);
				}
				canvas.drawText(text, leftBearing, rightBearing, startX, startY, tempPaint);
			} else if (textView.shadowDx > 0) {
				paint.setShadowLayer(
						textView.shadowDx, 
						textView.shadowDy, 
						textView.shadowRadius, 
						textView.shadowColor);
			}
			canvas.drawText(text, leftBearing, rightBearing, startX, startY, paint);
		} else {
			canvas.drawText(text, leftBearing, rightBearing, startX, startY, textView.layoutPaint);
		}
		canvas.restore();
	}
		
}
