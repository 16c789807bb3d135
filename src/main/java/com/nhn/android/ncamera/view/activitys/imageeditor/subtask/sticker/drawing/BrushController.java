package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.view.StrokeListener;

import java.util.ArrayList;

/**
 * Turns touch events into strokes drawn directly on the set canvas, and hands each finished stroke
 * to the listener.
 */
public final class BrushController {

  /** 직전 터치 좌표 */
  private float lastX = 0;
  private float lastY = 0;

  private StrokeListener listener;

  public ArrayList<PointF> points = new ArrayList<PointF>();
  private float zoom = 0.f;
  private PointF downPoint = new PointF();

  public boolean idle = true;

  /** 스케치에 사용될 펜 정보 */
  private Paint paint = null;

  /** 스케치가 수행될 Canvas */
  private Canvas canvas;

  /** Zoom 정보가 스케치에 영향을 주지 않도록 좌표 변환을 위한 Matrix */
  private Matrix matrix;

  public BrushController() {
    paint = new Paint();
    // The default brush erases: a CLEAR xfermode with a 15px width wipes out pixels instead of
    // painting them.
    paint.setStrokeWidth(15);
    paint.setAntiAlias(true);
    // 투명색 처리
    paint.setColor(Color.TRANSPARENT);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  /**
   * 터치 이벤트를 받아 스케치를 그립니다.
   * 
   * @param view
   *        이벤트가 발생한 화면 영역
   * @param motionEvent
   *        전달될 이벤트
   * @return 누른 지점에서 거의 움직이지 않은 이동 이벤트이면 false, 그 외에는 true
   */
  public final boolean onTouchEvent(View view, MotionEvent motionEvent) {
    final float x = motionEvent.getX();
    final float y = motionEvent.getY();
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        points.clear();
        this.downPoint.x = x;
        this.downPoint.y = y;
        this.lastX = x;
        this.lastY = y;
        break;
      case MotionEvent.ACTION_UP:
        // A tap with no moves still records and draws the starting dot before the stroke is
        // committed.
        this.addStartDot(view);
        this.commitStroke(view, x, y);
        this.idle = true;
        break;
      case MotionEvent.ACTION_MOVE:
        // Moves within 3px of the down point are ignored until the stroke starts, so small jitter
        // does not draw anything.
        if (this.idle && BrushGeometry.distance(this.downPoint.x, this.downPoint.y, x, y) <= 3) {
          return false;
        }
        this.idle = false;
        this.addStartDot(view);
        // Historical samples are replayed first, so fast moves are drawn through every batched
        // point rather than as one straight jump.
        if (motionEvent.getHistorySize() > 0) {
          for (int i = 0; i < motionEvent.getHistorySize(); i++) {
            float nextHistoryX = motionEvent.getHistoricalX(i);
            float nextHistoryY = motionEvent.getHistoricalY(i);
            this.addSegment(view, lastX, lastY, nextHistoryX, nextHistoryY);
            lastX = nextHistoryX;
            lastY = nextHistoryY;
          }
        }
        this.addSegment(view, lastX, lastY, motionEvent.getX(), motionEvent.getY());
        lastX = motionEvent.getX();
        lastY = motionEvent.getY();
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Adds the down point only once per stroke, while the list is empty, so both the first move and
   * ACTION_UP can call it safely.
   */
  private void addStartDot(View view) {
    if (this.points.isEmpty()) {
      final float toX2 = BrushGeometry.unscaleX(this.downPoint.x, matrix);
      final float toY2 = BrushGeometry.unscaleY(this.downPoint.y, matrix);
      this.points.add(new PointF(toX2, toY2));

      // The paint is dereferenced before the null check, so the check cannot prevent a null paint
      // from failing here.
      final int strokePixelWidth = (int) this.paint.getStrokeWidth();
      if (this.paint != null && this.canvas != null) {
        this.canvas.drawCircle(toX2, toY2, strokePixelWidth / 2, this.paint);
        view.invalidate(BrushGeometry.computeDirtyRect(view, this.paint, this.downPoint.x, this.downPoint.y,
            this.downPoint.x, this.downPoint.y, this.matrix));
      }
    }
  }

  /**
   * 지금까지 그려진 스케치를 종료하고 저장합니다.
   * 
   * @param endX
   *        마지막 좌표 x
   * @param endY
   *        마지막 좌표 y
   * @return 그려진 스케치의 유무
   */
  public final boolean endStroke(View view, float endX, float endY) {
    // Only commits if a stroke exists and the end point has moved more than 3px from the down
    // point.
    if (!this.points.isEmpty() && !(BrushGeometry.distance(this.downPoint.x, this.downPoint.y, endX, endY) <= 3)) {
      this.commitStroke(view, endX, endY);
      return true;
    }
    return false;
  }

  /**
   * 드로잉을 종료하고 저장합니다.
   * 
   * @param x
   *        마지막 좌표 x
   * @param y
   *        마지막 좌표 y
   */
  private void commitStroke(View view, float x, float y) {
    // The last segment is added before the snapshot, so the final point is part of the committed
    // path.
    this.addSegment(view, this.lastX, this.lastY, x, y);
    PointPath pointPath = new PointPath(this.paint, this.points);
    if (this.listener != null) {
      this.listener.onStrokeCompleted(pointPath);
    }
    // The list is cleared after PointPath has copied it, so the committed stroke keeps its points.
    points.clear();
  }

  private void addSegment(View view, float centerX, float centerY, float nextX, float nextY) {
    final float nextXUnscaled = BrushGeometry.unscaleX(nextX, matrix);
    final float nextYUnscaled = BrushGeometry.unscaleY(nextY, matrix);
    final float prevXUnscaled = BrushGeometry.unscaleX(centerX, matrix);
    final float prevYUnscaled = BrushGeometry.unscaleY(centerY, matrix);

    this.points.add(new PointF(nextXUnscaled, nextYUnscaled));

    final int strokePixelWidth = (int) this.paint.getStrokeWidth();
    if (this.canvas != null) {
      if (nextXUnscaled == prevXUnscaled && nextYUnscaled == prevYUnscaled) {
        this.canvas.drawCircle(nextXUnscaled, nextYUnscaled, strokePixelWidth / 2, this.paint);
      } else {
        this.canvas.drawCircle(nextXUnscaled, nextYUnscaled, strokePixelWidth / 2, this.paint);
        this.canvas.drawLine(prevXUnscaled, prevYUnscaled, nextXUnscaled, nextYUnscaled, this.paint);
      }
      // The dirty rect uses the screen coordinates before unscaling, because invalidate works in
      // view space.
      view.invalidate(BrushGeometry.computeDirtyRect(view, this.paint, centerX, centerY, nextX, nextY, this.matrix));
    }
  }

  /**
   * 현재의 스케치를 지정한 Canvas에 그리도록 설정합니다.
   * 
   * @param canvas
   *        갱신된 Canvas
   */
  public final void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  /**
   * 좌표 변환에 사용할 Matrix를 설정합니다.
   * 
   * @param matrix
   *        갱신된 Matrix
   */
  public final void setMatrix(Matrix matrix) {
    this.matrix = matrix;
  }

  /**
   * 확대/축소가 수행됨을 설정합니다.
   * 
   * @param zoom
   *        확대/축소율
   */
  public final void setZoom(float zoom) {
    this.zoom = zoom;
  }
  
  /**
   * 선 굵기 변경
   * 
   * @param brushSize
   * 	브러시크기
   */
  public final void setStrokeWidth(int brushSize) {
	  this.paint.setStrokeWidth(brushSize);
  }

  /**
   * 스케치가 끝날 때마다 그려진 경로를 전달받을 Listener를 지정합니다.
   * 
   * @param listener
   *        전달될 Listener
   */
  public final void setListener(StrokeListener listener) {
    this.listener = listener;
  }
}
