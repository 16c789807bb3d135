/*
 * Draws a 3 by 4 grid of equal circles inside the padding. Each circle is clipped to show the
 * latest preview frame through its own color filter and is outlined by a white ring. Frames arrive
 * from CircleController through setFrame, which swaps them in on the UI thread and recycles the
 * old bitmap. onResume, onPause and detaching start and stop that controller.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.effect;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 원형 카메라의 프리뷰: padding 안쪽에 가로 3개, 세로 4개의 원을 그리고, 각 원에 같은 프리뷰 프레임을
 * {@link EffectAdapter}의 같은 순서 효과로 보여줍니다.
 */
public final class CircleView extends View {

    private static final int COLUMNS = 3;
    private static final int ROWS = 4;

    private CircleController controller;
    private Bitmap frame = null;
    private boolean mirrored = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One filter per circle, built once. Circle i uses effect i modulo the number of effects, so
     * with 12 circles and 12 effects each circle has its own.
     */
    private final ColorMatrixColorFilter[] filters = new ColorMatrixColorFilter[COLUMNS * ROWS];
    /** Reused by each circle of each draw. */
    private final Path circle = new Path();
    /**
     * Reused for every circle; drawBitmap uses it before the next circle resets it.
     */
    private final Matrix matrix = new Matrix();

    public CircleView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFFFFFFF);
        ringPaint.setStrokeWidth(2);
        for (int i = 0; i < filters.length; i++) {
            filters[i] = new ColorMatrixColorFilter(EffectAdapter.getEffect(i % EffectAdapter.NAMES.length));
        }
    }

    public void setController(CircleController controller) {
        this.controller = controller;
    }

    public void onResume() {
        if (controller != null) {
            controller.start();
        }
    }

    public void onPause() {
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops frame requests when the view leaves the window, even without an onPause call.
        onPause();
        super.onDetachedFromWindow();
    }

    /**
     * 새 프리뷰 프레임을 받습니다. 어느 스레드에서 불러도 됩니다.
     */
    void setFrame(final Bitmap bitmap, final boolean mirrored) {
        post(new Runnable() {
            @Override
            public void run() {
                // The swap happens only on the UI thread, so the frame never changes in the middle
                // of onDraw. A null bitmap still recycles the old frame and leaves the circles
                // black.
                if (frame != null && frame != bitmap) {
                    frame.recycle();
                }
                frame = bitmap;
                CircleView.this.mirrored = mirrored;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circles are as large as fit both ways: content of 720 by 1280 gives min(240, 320) =
        // 240.
        final float diameter = Math.min(width / (float) COLUMNS, height / (float) ROWS);
        // With no room, for example before the first layout, nothing is drawn.
        if (diameter <= 0) {
            return;
        }
        // Any orientation other than landscape, including undefined, counts as portrait.
        final boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        for (int i = 0; i < COLUMNS * ROWS; i++) {
            // Circles run row by row: circle 5 is column 2, row 1, so with a 240 diameter it sits
            // 480 right and 240 down from the padding corner.
            final float left = getPaddingLeft() + (i % COLUMNS) * diameter;
            final float top = getPaddingTop() + (i / COLUMNS) * diameter;
            final float radius = diameter / 2;

            canvas.save();
            circle.reset();
            // Inset 2 pixels so the 2-pixel ring stays inside the cell.
            circle.addCircle(left + radius, top + radius, radius - 2, Path.Direction.CW);
            canvas.clipPath(circle);
            if (frame != null && !frame.isRecycled()) {
                paint.setColorFilter(filters[i]);
                canvas.drawBitmap(frame, frameMatrix(left, top, diameter, portrait), paint);
            } else {
                canvas.drawColor(0xFF000000);
            }
            canvas.restore();
            // Drawn after restore, outside the clip, so the ring covers the frame's edge.
            canvas.drawCircle(left + radius, top + radius, radius - 2, ringPaint);
        }
    }

    /**
     * 프레임(카메라 방향)을 화면 방향으로 돌리고 가운데를 원 크기로 채우는 행렬.
     */
    private Matrix frameMatrix(float left, float top, float diameter, boolean portrait) {
        // In portrait the frame is turned a quarter, so its height becomes the width on screen.
        final int fw = portrait ? frame.getHeight() : frame.getWidth();
        final int fh = portrait ? frame.getWidth() : frame.getHeight();
        // Scaling the shorter side to the diameter fills the circle, and the clip crops the rest:
        // a 640 by 480 frame in portrait with a 240 diameter gives 240 / 480 = 0.5.
        final float scale = diameter / Math.min(fw, fh);

        Matrix m = matrix;
        m.reset();
        // Centering the frame on the origin first makes the rotation and mirroring turn about its
        // middle.
        m.postTranslate(-frame.getWidth() / 2f, -frame.getHeight() / 2f);
        if (portrait) {
            // A mirrored front frame turns the opposite way to the back camera, before the
            // horizontal flip below.
            m.postRotate(mirrored ? 270 : 90);
        }
        if (mirrored) {
            m.postScale(-1, 1);
        }
        m.postScale(scale, scale);
        // Moves the frame's center to the circle's center.
        m.postTranslate(left + diameter / 2, top + diameter / 2);
        return m;
    }
}
