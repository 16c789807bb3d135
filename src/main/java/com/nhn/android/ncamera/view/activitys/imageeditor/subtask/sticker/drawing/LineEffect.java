/*
 * Defines each brush look as an enum constant that configures three paints: filler (the main
 * stroke), outline (first extra layer) and inner (second extra layer). applyStyle sets colors,
 * shaders or filters from a StrokeStyle and often calls applyOutline, which derives widths from
 * the filler's current stroke width, so that width must be set first. The useFirstLayer and
 * useSecondLayer flags belong to the constant itself and are changed by applyStyle. EffectPath
 * reads them while drawing, so every path sharing a constant sees the latest setting. A main color
 * of Color.TRANSPARENT, which is the StrokeStyle default of 0, usually means the style is not
 * applied.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 그림판의 브러쉬 디자인을 정의합니다.
 *
 */
public enum LineEffect {

	/** 중심선: 단색 */
    DEFAULT(0) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            // A transparent main color leaves the filler's current color unchanged rather than
            // making it transparent.
            if (style.mainColor != Color.TRANSPARENT) {
                filler.setColor(style.mainColor);
            }
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {}
    },

    /** 가운데가 빈 단색 선 */
    SEE_THROUGH(1) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            if (style.mainColor != Color.TRANSPARENT) {
                filler.setColor(style.mainColor);
            }
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {}
    },

    /** 중심선의 테두리 선 */
    BORDER(2) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            // With a transparent main color nothing changes, including the layer flag, which keeps
            // whatever an earlier call set. Otherwise a white filler sits under a thinner outline
            // in the main color.
            if (style.mainColor != Color.TRANSPARENT) {
                filler.setColor(Color.WHITE);
                outline.setColor(style.mainColor);
                this.applyOutline(filler, outline, inner);
                this.useFirstLayer = true;
            }
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {
            // Casting to int truncates the width, so 15.7 becomes 15 and is written back to the
            // filler. The outline gets 15 / 1.44 ≈ 10.4, which leaves about 2.3 px of white
            // showing on each side.
            final float fontSize = (int) filler.getStrokeWidth();
            filler.setStrokeWidth(fontSize);
            outline.setStrokeWidth(fontSize / 1.44f);
        }
    },

    /** 단색의 그림자 선 */
    SHADOW(3) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            // A transparent main color removes the shadow by setting its radius to 0.
            if (style.mainColor == Color.TRANSPARENT) {
                filler.setShadowLayer(0, 0, 0, style.mainColor);
            } else {
                filler.setColor(style.mainColor);
                this.applyOutline(filler, outline, inner);
            }
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {
            // The shadow radius is 55% of the stroke width and has no offset. For example, a width
            // of 20 gives a centered black blur of radius 11.
            final float weight = (float) (filler.getStrokeWidth() * 0.55);
            filler.setShadowLayer(weight, 0, 0, Color.BLACK);
        }
    },

    /** 중심선의 외곽선 */
    NEON(4) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            if (style.mainColor == Color.TRANSPARENT) {
                filler.setShadowLayer(0, 0, 0, style.mainColor);
            } else {
                filler.setColor(style.mainColor);
                final float weight = (float) (filler.getStrokeWidth() * 0.55);
                // Uses the same 55% radius as SHADOW, but the glow takes its color from
                // outerColor.
                filler.setShadowLayer(weight, 0, 0, style.outerColor);
            }
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {}
    },

    /** 단색의 내부 선 */
    INNER(5) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            // The layer is turned off only when both the main and outer colors are transparent.
            // Otherwise the filler takes outerColor and the blurred outline drawn over it takes
            // mainColor.
            if (style.mainColor == Color.TRANSPARENT && style.outerColor == Color.TRANSPARENT) {
                outline.setMaskFilter(null);
                this.useFirstLayer = false;
            } else {
                filler.setColor(style.outerColor);
                outline.setColor(style.mainColor);
                this.applyOutline(filler, outline, inner);
                this.useFirstLayer = true;
            }
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {
            // For a width of 20, the outline is 11 wide with a blur radius of (20 − 11) / 2 = 4.5.
            // That blur spreads over the band between the inner line and the filler's edge.
            final float weight = (float) (filler.getStrokeWidth() * 0.55);
            final float blur = (filler.getStrokeWidth() - weight) / 2;
            outline.setStrokeWidth(weight);
            outline.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        }
    },

    IN_OUT(6) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            // All three colors must be transparent to switch the layers off. If any one is set,
            // both layers are enabled: outerColor outermost, innerColor in the middle and
            // mainColor as the blurred core.
            if (style.mainColor == Color.TRANSPARENT && style.innerColor == Color.TRANSPARENT
                    && style.outerColor == Color.TRANSPARENT) {
                inner.setMaskFilter(null);
                this.useFirstLayer = false;
                this.useSecondLayer = false;
            } else {
                filler.setColor(style.outerColor);
                outline.setColor(style.innerColor);
                inner.setColor(style.mainColor);
                this.applyOutline(filler, outline, inner);
                this.useFirstLayer = true;
                this.useSecondLayer = true;
            }
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {
            // For a filler width of 20, the filler grows to 24.4, the outline keeps 20 and the
            // inner line gets 11 with a blur radius of 4.5. Each call scales the filler width
            // again, so this method expects the base width on entry.
            final float fontSize = filler.getStrokeWidth();
            final float weight = (float) (fontSize * 0.55);
            final float outlineWidth = (float) (fontSize * 1.22);
            final float blur = (fontSize - weight) / 2;
            filler.setStrokeWidth(outlineWidth);
            outline.setStrokeWidth(fontSize);
            inner.setStrokeWidth(weight);
            inner.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        }
    },

    /** 단색 점선 */
    DASHED_LINE(7) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            // A transparent main color clears the dash pattern, so the filler draws as a solid
            // line.
            if (style.mainColor == Color.TRANSPARENT) {
                filler.setPathEffect(null);
            } else {
                filler.setColor(style.mainColor);
                this.applyOutline(filler, outline, inner);
            }
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {
            // Dash and gap are each 1.5 × the width, truncated to an int. A width of 10 gives 15
            // on and 15 off, and the phase of 2 shifts where the pattern starts.
            final int weight = (int) (filler.getStrokeWidth() * 3 / 2);
            final float[] intervals = {weight, weight, weight, weight};
            filler.setPathEffect(new DashPathEffect(intervals, 2));
        }
    },

    /** 바깥쪽 색상 위에 겹쳐 그리는 점선 */
    DASH(8) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            // The outer color forms a solid base, and a dashed line in the main color is drawn
            // over it. The layer turns off only when both colors are transparent.
            if (style.mainColor == Color.TRANSPARENT && style.outerColor == Color.TRANSPARENT) {
                outline.setPathEffect(null);
                this.useFirstLayer = false;
            } else {
                filler.setColor(style.outerColor);
                outline.setColor(style.mainColor);
                this.applyOutline(filler, outline, inner);
                this.useFirstLayer = true;
            }
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {
            // For a width of 20, dash and gap are each 10 and the outline width is 20 × 0.27 =
            // 5.4.
            final int weight = (int) (filler.getStrokeWidth() / 2);
            final float[] intervals = {weight, weight, weight, weight};
            outline.setPathEffect(new DashPathEffect(intervals, 2));
            outline.setStrokeWidth((float) (filler.getStrokeWidth() * 0.27));
        }
    },

    /** 중심선의 패턴 */
    PATTERN(9) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, final Paint inner, Context context,
                StrokeStyle style) {
        	// The tiled bitmap fills the main stroke. The style's colors are not used here.
        	applyBitmapShader(context, filler, style);
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {}
    },

    PIN_DOT(10) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            applyTexturedPaint(context, filler, outline, style);
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {
        	// Only the textured outline's width is recomputed here; its shader is set in
        	// applyStyle.
        	setInnerStrokeWidth(filler, outline);
        }
    },

    POLKA_DOT(11) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            applyTexturedPaint(context, filler, outline, style);
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {
        	setInnerStrokeWidth(filler, outline);        	
        }
    },

    GLITTER(12) {
        @Override
        public final void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style) {
            applyBitmapShader(context, filler, style);
        }

        @Override
        public final void applyOutline(Paint filler, Paint outline, Paint inner) {}
    };

    /**
     * Each constant passes its position, 0 to 12 in declaration order.
     */
    int index = 0;
    /**
     * These flags are mutable state on a shared constant. applyStyle sets them, and EffectPath
     * reads them.
     */
    boolean useFirstLayer = false;
    boolean useSecondLayer = false;

    LineEffect(int index) {
        this.index = index;
    }

    public abstract void applyStyle(Paint filler, Paint outline, Paint inner, Context context, StrokeStyle style);

    public abstract void applyOutline(Paint filer, Paint outline, Paint inner);

    /**
     * 스타일에서 지정한 Bitmap 리소스를 브러쉬의 Shader 로 적용합니다.
     */
    static void applyBitmapShader(Context context, Paint paint, StrokeStyle style) {
        // A resource id of 0 means no pattern and removes any shader. Otherwise the bitmap is
        // decoded on every call and repeated in both directions.
        if (style.patternResId == 0) {
            paint.setShader(null);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), style.patternResId, null);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /**
     * The filler is painted in outerColor as a base, and the outline carries the tiled bitmap at
     * 89% of the width on top. With resource id 0, the filler's shader is cleared and the layer is
     * turned off, but the outline keeps any shader set earlier.
     */
    final void applyTexturedPaint(Context context, Paint filler, Paint outline, StrokeStyle style) {
        if (style.patternResId == 0) {
            filler.setShader(null);
            this.useFirstLayer = false;
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), style.patternResId, null);
            filler.setColor(style.outerColor);
            outline.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            this.setInnerStrokeWidth(filler, outline);
            this.useFirstLayer = true;
        }
    }
    
    /**
     * 두께가 설정된 Paint를 기준으로 패턴 적용하기 위한 Paint에 설정할 두께를 계산합니다.
     * 
     * @param filler 특수 패턴 처리 이전의 Paint (두께 기준)
     * @param outline 적용 대상 Paint (두께 설정)
     */
    static void setInnerStrokeWidth(Paint filler, Paint outline) {
    	// The result is width − 0.11 × width. For example, 20 gives 17.8, leaving a 1.1 px rim of
    	// the base on each side.
    	outline.setStrokeWidth(filler.getStrokeWidth() - (float) (0.11 * filler.getStrokeWidth()));
    }
}
