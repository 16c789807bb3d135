/*
 * Draws the session's current frame bitmap over the image using state held by the owning
 * FrameFragment. Each onDraw reads the frame info from EditorSession, rebuilds owner.frameMatrix
 * from the origin matrix, the inverse transform and the owner's base matrix, then fetches the
 * bitmap through FrameGeometry. The bitmap is drawn with an anti-aliased, filtered paint whose
 * alpha follows owner.translucent. super.onDraw is never called, so only the frame bitmap is drawn
 * here.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.view.CropableImageView;

/**
 * 
 * 프레임 전용 뷰
 */
final class FrameImageView extends CropableImageView {
  final FrameFragment owner;
  /**
   * Reused across draws; its alpha is set again on each draw.
   */
  Paint               paint   = new Paint();

  public FrameImageView(FrameFragment owner, Context context) {
    // Built from code, so there are no XML attributes and no default style.
    super(context, null, 0);
    this.owner = owner;
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    // validity check
    EditorSession session = EditorSession.getInstance();
    if (session == null) {
      return;
    }
    FrameInfo info = session.frameInfo;
    Matrix imgMatrix = owner.baseMatrix;
    // A zero frame type draws nothing.
    if (info == null || canvas == null || info.getType() == 0) {
      return;
    }

    if (imgMatrix == null) {
      // Identity until the fragment receives its first image matrix.
      imgMatrix = new Matrix();
    }
    // apply alpha
    if (owner.translucent) {
      // Translucent draws use 128 out of 255 (about half); otherwise alpha is opaque.
      paint.setAlpha(128);
    } else {
      paint.setAlpha(255);
    }

    // draw map!
    owner.frameMatrix = new Matrix(info.getOriginMatrix());

    Matrix itr = new Matrix();
    if (info.getTransformMatrix() != null) {
      info.getTransformMatrix().invert(itr);
    }
    owner.frameMatrix.postConcat(itr);
    owner.frameMatrix.postConcat(imgMatrix);
    // The application context is cast to Controller, and the bitmap is looked up by the frame's
    // source.
    Bitmap bitmap = FrameGeometry.getFrameBitmap((Controller) getContext()
        .getApplicationContext(), info.getSource());
    // A recycled bitmap cannot be drawn, so the draw is skipped.
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    Logger.debug(FrameFragment.TAG, "bitmap width : " + bitmap.getWidth() + ", bitmap height" + bitmap.getHeight());
    canvas.drawBitmap(bitmap, owner.frameMatrix, paint);

  }
}
