/*
 * Draws one stored path with up to four passes chosen by its LineEffect: the main paint every
 * time, then the outline and inner paints when the effect's layer flags are set, then an optional
 * filled pass. Instances are built only through EffectPathBuilder, which supplies copied paints
 * and a copied path.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class EffectPath implements Renderable {
  private LineEffect effect;
  private final Paint outlinePaint;
  private final Paint innerPaint;
  private final boolean hasPostEffect;

  public Paint paint;
  public final Path path;

  EffectPath(EffectPathBuilder builder) {
    this.effect = builder.effect;
    this.paint = builder.paint;
    this.path = builder.path;
    this.outlinePaint = builder.outlinePaint;
    this.innerPaint = builder.innerPaint;
    this.hasPostEffect = builder.hasPostEffect;
  }

  @Override
  public final void draw(Canvas canvas) {
    canvas.drawPath(this.path, this.paint);
    // The layer flags are read from the shared enum constant at draw time. They reflect the last
    // applyStyle call on that constant, not the state when this path was built.
    if (this.effect.useFirstLayer) {
      canvas.drawPath(this.path, this.outlinePaint);
    }
    if (this.effect.useSecondLayer) {
      canvas.drawPath(this.path, this.innerPaint);
    }
    if (this.hasPostEffect && this.effect != LineEffect.SEE_THROUGH) {
      // The main paint is snapshotted before this pass changes its shadow, color, shader and
      // style. At the end the field is replaced with a copy of the snapshot, so the next draw
      // starts from the original settings.
      Paint oldPen = new Paint(this.paint);
      paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
      if (effect == LineEffect.BORDER || effect == LineEffect.INNER) {
        paint.setColor(outlinePaint.getColor());
      }
      if (effect == LineEffect.PIN_DOT || effect == LineEffect.POLKA_DOT) {
        paint.setShader(outlinePaint.getShader());
      }
      if (effect == LineEffect.IN_OUT) {
        paint.setColor(innerPaint.getColor());
      }
      // The fill covers the path's enclosed area in the chosen color. For DASH, the dashed outline
      // paint is then drawn again on top of that fill.
      paint.setStyle(Paint.Style.FILL);
      canvas.drawPath(path, paint);
      paint.setStyle(Paint.Style.STROKE);
      if (effect == LineEffect.DASH) {
        canvas.drawPath(path, outlinePaint);
      }
      this.paint = new Paint(oldPen);
    }
  }
}
