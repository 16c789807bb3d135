/*
 * Collects a LineEffect, a main paint and a path, each required to be non-null, plus optional
 * outline and inner paints and a post-effect flag. EffectPath reads these package-private fields
 * directly. The paint and path are copied, so later changes by the caller do not reach the built
 * path.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.Objects;

public final class EffectPathBuilder {
  LineEffect effect = LineEffect.DEFAULT;
  final Paint paint;
  final Path path;
  Paint outlinePaint = null;
  Paint innerPaint = null;
  boolean hasPostEffect = false;

  public EffectPathBuilder(LineEffect lineEffect, Paint paint, Path path) {
    Objects.requireNonNull(lineEffect);
    Objects.requireNonNull(paint);
    Objects.requireNonNull(path);
    this.effect = lineEffect;
    this.paint = new Paint(paint);
    this.path = new Path(path);
  }

  /**
   * A null paint is ignored and the outline stays null. The shader, mask filter and path effect
   * are set again from the source, so the copy shares those objects with it.
   */
  public final EffectPathBuilder withOutline(Paint paint) {
    if (paint != null) {
      this.outlinePaint = new Paint(paint);
      this.outlinePaint.setShader(paint.getShader());
      this.outlinePaint.setMaskFilter(paint.getMaskFilter());
      this.outlinePaint.setPathEffect(paint.getPathEffect());
    }
    return this;
  }

  /**
   * A null paint leaves the inner paint null. Each with-method returns the builder so calls can be
   * chained.
   */
  public final EffectPathBuilder withInner(Paint paint) {
    if (paint != null) {
      this.innerPaint = new Paint(paint);
      this.innerPaint.setMaskFilter(paint.getMaskFilter());
    }
    return this;
  }

  public final EffectPathBuilder withPostEffect(boolean hasPostEffect) {
    this.hasPostEffect = hasPostEffect;
    return this;
  }
}
