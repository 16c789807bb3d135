/*
 * Draws an inline image as a text segment, using the background drawable of imageSource and
 * centering it vertically in the parent line above that line's bottom padding. A BitmapDrawable is
 * drawn straight from its bitmap; any other drawable is drawn by translating the canvas to the
 * start point.
 */
package com.nhn.android.navernotice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ImageBlock extends TextSegment {

	final RichTextView view;

	TextStyle imageSource;

	public ImageBlock(RichTextView v, LayoutNode parent) {
		super(v, parent);
		this.view = v;
	}

	@Override
	protected void draw(Canvas canvas, float startX, float startY) {
		if (this.imageSource != null) {
			Drawable image = this.imageSource.getBackground();
			if (image != null) {
				canvas.save();

				// The parent must be a LineLayout; this cast runs for both drawable kinds.
				LineLayout line = (LineLayout) this.parent;

				if ((image instanceof BitmapDrawable)) {
					BitmapDrawable rd = (BitmapDrawable) image;
					Bitmap bm = rd.getBitmap();

					// Centering example: a line height of 40, bottom padding of 4 and a 20-pixel
					// bitmap move startY down by (40 - 4 - 20) / 2 = 8.
					startY += ((line.height - line.bottomPadding - bm.getHeight()) / 2.0F);

					canvas.drawBitmap(bm, startX, startY, rd.getPaint());
				} else {
					Rect bounds = image.getBounds();

					startY += ((line.height - line.bottomPadding - (bounds.bottom - bounds.top)) / 2.0F);

					canvas.translate(startX, startY);
					image.draw(canvas);
				}
				canvas.restore();
			}
		}
	}
}
