/*
 * Turns single-finger touch gestures into a Path for a drawing sticker, previews it with up to
 * three paints, and on release bakes it onto the canvas given to setCanvas. Touch coordinates are
 * converted into path space through BrushGeometry.unscaleX/Y with the matrix from setMatrix, while
 * downPoint, lastX and lastY stay in view coordinates. In smooth mode the points are also
 * collected so the stroke can be rebuilt as quadratic curves at commit. A committed stroke becomes
 * an EffectPath that is drawn and handed to the listener.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.view.StrokeListener;

import java.util.ArrayList;

public final class BrushStroke
{
	/**
	 * Path-space points, filled only in smooth mode, and only while a canvas is set, because
	 * addPoint ignores input otherwise.
	 */
	private ArrayList<PointF> points;
	private Path path;
	private Paint strokePaint;
	private Paint blurPaint;
	private Paint outlinePaint;
	private int strokeWidth;

	/**
	 * Last accepted touch position in view coordinates, not path space.
	 */
	private float lastX, lastY;
	private float opacity;

	/**
	 * Stays true from down until a move lands more than 3 view pixels from downPoint; reset on up.
	 */
	public boolean tap;
	private PointF downPoint;

	StrokeStyle sticker;

	LineEffect brushStyle;

	private Canvas canvas;
	private Matrix matrix;

	private StrokeListener listener;

	private boolean drawEndPoint;
	private boolean smooth;

	public BrushStroke()
	{
		points = new ArrayList<PointF>();

		strokeWidth = 18;
		lastX = 0;
		lastY = 0;
		downPoint = new PointF();
		drawEndPoint = false;
		smooth = true;
		tap = true;
		opacity = 0;

		brushStyle = LineEffect.DEFAULT;

		strokePaint = new Paint();
		strokePaint.setStrokeWidth(strokeWidth);

		strokePaint.setColor(Color.WHITE);

		BrushStroke.setupPaint(strokePaint);

		outlinePaint = new Paint();
		BrushStroke.setupPaint(outlinePaint);

		blurPaint = new Paint();
		BrushStroke.setupPaint(blurPaint);

		path = new Path();
	}

	private static void setupPaint(Paint paint)
	{
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Action codes are the MotionEvent constants ACTION_DOWN (0), ACTION_UP (1) and ACTION_MOVE
	 * (2); returns false for other actions and for moves still inside the tap radius.
	 */
	public final boolean onTouchEvent(View view, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
			case 0:
				downPoint.x = x;
				downPoint.y = y;

				path.reset();
				points.clear();
				lastX = x;
				lastY = y;
				break;

			// Seeding the path here means a tap with no accepted move still commits a one-unit
			// dot.
			case 1:
				startStroke(view, 1);
				if (smooth)
				{
					endStrokeAt(x, y);
				}
				else
				{
					endStroke();
				}
				view.invalidate();
				tap = true;
				break;

			case 2:
				// small moves near the down point still count as a tap
				if ((tap) && (BrushGeometry.distance(downPoint.x, downPoint.y, x, y) <= 3.0F))
					return false;
				tap = false;
				if (smooth)
				{
					startStroke(view, 0);
					// Historical samples are replayed in order so fast swipes keep their
					// intermediate points.
					if (event.getHistorySize() > 0)
					{
						for (int j = 0; j < event.getHistorySize(); j++)
						{
							float historicalX = event.getHistoricalX(j);
							float historicalY = event.getHistoricalY(j);
							addPoint(historicalX, historicalY);
							lastX = historicalX;
							lastY = historicalY;
						}
					}
					addPoint(x, y);
					lastX = x;
					lastY = y;
					view.invalidate();
				}
				else
				{
					// Non-smooth mode draws incrementally: a move is kept only if it shifts at
					// least 4 path units on either axis. For example, from (10,10) to (12,16), dy
					// is 6, so it is kept and the curve ends at the midpoint (11,13).
					startStroke(view, 1);
					float pathX = BrushGeometry.unscaleX(x, matrix);
					float pathY = BrushGeometry.unscaleY(y, matrix);
					float lastPathX = BrushGeometry.unscaleX(lastX, matrix);
					float lastPathY = BrushGeometry.unscaleY(lastY, matrix);
					float dx = Math.abs(pathX - lastPathX);
					float dy = Math.abs(pathY - lastPathY);
					if ((dx >= 4.0F) || (dy >= 4.0F))
					{
						path.quadTo(lastPathX, lastPathY, (pathX + lastPathX) / 2.0F, (pathY + lastPathY) / 2.0F);
						lastX = x;
						lastY = y;
					}
					view.invalidate();
				}
				break;

			default:
				return false;
		}
		return true;
	}

	/**
	 * Runs only for the first segment of a gesture. An offset of 1 adds a one-unit tail so the
	 * start shows as a dot, and 0 adds a zero-length segment. The dirty rect uses raw view
	 * coordinates.
	 */
	private void startStroke(View view, int offset)
	{
		if (path.isEmpty())
		{
			float downY = downPoint.y;
			float startX = BrushGeometry.unscaleX(downPoint.x, matrix);
			float startY = BrushGeometry.unscaleY(downY, matrix);
			path.moveTo(startX, startY);
			path.lineTo(startX + offset, startY + offset);
			if (smooth)
			{
				points.add(new PointF(startX, startY));
				points.add(new PointF(startX + offset, startY));
			}
			view.invalidate(BrushGeometry.computeDirtyRect(view, strokePaint, downPoint.x, downPoint.y, offset + downPoint.x, offset + downPoint.y, matrix));
		}
	}

	/**
	 * Ends at the last accepted move position rather than the release point, then clears the path
	 * for the next gesture.
	 */
	private void endStroke()
	{
		float endX = BrushGeometry.unscaleX(lastX, matrix);
		float endY = BrushGeometry.unscaleY(lastY, matrix);
		path.lineTo(endX, endY);
		commitStroke();
		path.reset();
	}

	private void endStrokeAt(float x, float y)
	{
		addPoint(x, y);
		commitStroke();
		path.reset();
		points.clear();
	}

	/**
	 * Commits only when there is a path and the end point lies more than 3 pixels from the down
	 * point; returns whether it committed.
	 */
	public final boolean onTouchEnd(View view, float x, float y)
	{
		if ((!path.isEmpty()) && (!(BrushGeometry.distance(downPoint.x, downPoint.y, x, y) <= 3.0F)))
		{
			if (smooth)
			{
				endStrokeAt(x, y);
			}
			else
			{
				endStroke();
			}
			view.invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Does nothing without a canvas. With drawEndPoint set, the stroke is first closed back to its
	 * start, except for SEE_THROUGH. The blur paint is used as the inner layer only when it
	 * carries a mask filter.
	 */
	private void commitStroke()
	{
		if (canvas != null)
		{
			// close the stroke back to its start point
			if ((drawEndPoint) && (brushStyle != LineEffect.SEE_THROUGH))
			{
				float startX = BrushGeometry.unscaleX(downPoint.x, matrix);
				float startY = BrushGeometry.unscaleY(downPoint.y, matrix);
				path.lineTo(startX, startY);
				if (smooth) points.add(new PointF(startX, startY));
			}
			rebuildSmoothPath();
			EffectPathBuilder builder = new EffectPathBuilder(brushStyle, strokePaint, path)
				.withOutline(outlinePaint)
				.withInner((blurPaint.getMaskFilter() == null) ? null : blurPaint)
				.withPostEffect(drawEndPoint);
			EffectPath effectPath = new EffectPath(builder);
			effectPath.draw(canvas);
			if (listener != null)
			{
				listener.onStrokeCommitted(effectPath);
			}
		}
	}

	/**
	 * Replaces the line segments with curves through the midpoints. For points A, B and C it moves
	 * to A, curves to the midpoint of A and B using A as control, then draws a straight line to C.
	 * With fewer than two points the path stays empty.
	 */
	private void rebuildSmoothPath()
	{
		if (!smooth)
			return;
		else
		{
			path.reset();
			PointF current = new PointF();
			PointF previous = new PointF();
			int size = this.points.size();
			for (int j = 1; j < size; j++)
			{
				current.set(this.points.get(j));
				previous.set(this.points.get(j - 1));
				if (j < size - 1)
				{
					if (j == 1)
						path.moveTo(previous.x, previous.y);
					this.path.quadTo(previous.x, previous.y, (current.x + previous.x) / 2.0F, (current.y + previous.y) / 2.0F);
				}
				else
				{
					path.lineTo(current.x, current.y);
				}
			}
		}
	}

	private void addPoint(float x, float y)
	{
		if (canvas != null)
		{
			float pathX = BrushGeometry.unscaleX(x, matrix);
			float pathY = BrushGeometry.unscaleY(y, matrix);
			path.lineTo(pathX, pathY);
			points.add(new PointF(pathX, pathY));
		}
	}

	/**
	 * Preview of the stroke in progress; the outline and blur layers are drawn only when the
	 * current effect requests them.
	 */
	public final void draw(Canvas targetCanvas)
	{
		targetCanvas.drawPath(path, strokePaint);
		if (brushStyle.useFirstLayer)
		{
			targetCanvas.drawPath(path, outlinePaint);
		}
		if (brushStyle.useSecondLayer)
		{
			targetCanvas.drawPath(path, blurPaint);
		}

	}

	public final void setCanvas(Canvas targetCanvas)
	{
		canvas = targetCanvas;
	}

	public final void setMatrix(Matrix newMatrix)
	{
		matrix = newMatrix;
	}

	public final void setOpacity(float newOpacity)
	{
		opacity = newOpacity;
	}

	/**
	 * Once a style is set, NEON reapplies its whole style with a null context, while other effects
	 * refresh only their outline.
	 */
	public final void setStrokeWidth(int width)
	{
		strokeWidth = width;
		strokePaint.setStrokeWidth(strokeWidth);
		if (sticker != null)
		{
			if (brushStyle == LineEffect.NEON)
			{
				brushStyle.applyStyle(strokePaint, outlinePaint, blurPaint, null, sticker);
				return;
			}

			brushStyle.applyOutline(strokePaint, outlinePaint, blurPaint);
		}
	}

	/**
	 * Clears the stroke in progress and rebuilds all three paints from scratch. The effect must be
	 * non-null because applyStyle is called on it.
	 */
	public final void setBrush(Context context, LineEffect effect, StrokeStyle style)
	{
		brushStyle = null;
		sticker = null;

		strokePaint.setShader(null);
		outlinePaint.setShader(null);

		strokePaint.setPathEffect(null);
		outlinePaint.setPathEffect(null);
		outlinePaint.setMaskFilter(null);
		blurPaint.setMaskFilter(null);

		strokePaint.reset();
		outlinePaint.reset();
		blurPaint.reset();

		path.reset();
		points.clear();

		// Paint.reset drops the width too, so it is restored before the style is applied.
		strokePaint.setStrokeWidth(strokeWidth);

		setupPaint(strokePaint);
		setupPaint(outlinePaint);
		setupPaint(blurPaint);

		brushStyle = effect;
		sticker = style;
		brushStyle.applyStyle(strokePaint, outlinePaint, blurPaint, context, sticker);
	}

	public final void setListener(StrokeListener l)
	{
		listener = l;
	}
}
