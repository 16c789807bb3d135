/*
 * Draws two vertical and two horizontal lines, at one third and two thirds of the view's width and
 * height.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Guide over the camera preview: the rule-of-thirds grid lines across the view's area, which
 * the layer manager sizes to the preview.
 */
public class CameraGuideView extends View {
	private final Paint linePaint = new Paint();

	public CameraGuideView(Context context) {
		super(context);
		linePaint.setColor(0x80ffffff);
		// The stroke scales with screen density but is never under one pixel.
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		linePaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final float w = getWidth();
		final float h = getHeight();
		for (int i = 1; i < 3; i++) {
			// For a 900-wide view the vertical lines fall at x 300 and 600.
			canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, linePaint);
			canvas.drawLine(0, h * i / 3f, w, h * i / 3f, linePaint);
		}
	}
}
