/*
 * Replays a finished stroke from private copies of its points and paint. It draws a dot at each
 * point, plus a line from the previous point when the position changed. BrushController creates it
 * when a touch stroke is committed.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

public final class PointPath implements Renderable {
  private ArrayList<PointF> points = new ArrayList<PointF>();
  private final Paint paint;

  public PointPath(Paint paint, ArrayList<PointF> points) {
    this.points.addAll(points);
    this.paint = new Paint(paint);
  }

  @Override
  public final void draw(Canvas canvas) {
    // The first point starts as its own predecessor, so the first pass draws only a dot. An empty
    // list makes get(0) throw IndexOutOfBoundsException.
    PointF oldPoint = new PointF(points.get(0).x, points.get(0).y);
    // The width is truncated and then halved with integer division, so a width of 15 gives a dot
    // radius of 7.
    final int strokeWidth = (int) paint.getStrokeWidth();
    for (PointF point : this.points) {
      if (point.x == oldPoint.x && point.y == oldPoint.y) {
        canvas.drawCircle(point.x, point.y, strokeWidth / 2, paint);
      } else {
        canvas.drawCircle(point.x, point.y, strokeWidth / 2, paint);
        canvas.drawLine(oldPoint.x, oldPoint.y, point.x, point.y, paint);
      }
      oldPoint.x = point.x;
      oldPoint.y = point.y;
    }
  }
}
