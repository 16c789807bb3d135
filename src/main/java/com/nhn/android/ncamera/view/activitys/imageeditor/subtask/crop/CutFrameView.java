/*
 * Image view that dims the image area outside the crop rectangle and draws a nine-patch controller
 * frame around it. The owner supplies rectangles through setOuterRect and setCropRect, and onDraw
 * paints from them. Both setters shift the rectangles by 5 × density, while the controller bounds
 * grow by twice that on the right and bottom. At density 2, bounds (0,0,100,100) give innerRect
 * (10,10,110,110) and controller (0,0,120,120), so the crop area sits 10 px inside the frame on
 * every side.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;

public class CutFrameView extends ImageView {
    private DisplayMetrics displayMetrics;

    /**
     * Half-transparent black fill for the dimmed area; the constructor replaces this instance with
     * its own configured one.
     */
    Paint dimPaint = new Paint();

    // 이미지 영역
    RectF outerRect = new RectF();

    // 잘라내기 영역
    RectF innerRect = new RectF();

    // 컨트롤러 그리기 영역
    Rect controllerBounds = new Rect();

    // 컨트롤러 이미지
    NinePatchDrawable controllerDrawable;

    public CutFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controllerDrawable = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.crop_controller);
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        dimPaint = new Paint();
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(Color.parseColor("#7f000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip keeps the image area minus the crop area, so drawRect dims only the part being
        // cut away; restore drops the clip before the controller is drawn.
        canvas.save();
        canvas.clipRect(outerRect);
        canvas.clipRect(innerRect, Region.Op.DIFFERENCE);
        canvas.drawRect(outerRect, dimPaint);
        canvas.restore();

        controllerDrawable.setBounds(controllerBounds);
        controllerDrawable.setTargetDensity(canvas);
        controllerDrawable.draw(canvas);
        // Stores the same object as cropRect, not a copy.
        lastCropRect = cropRect;
    }

    RectF cropRect;
    RectF lastCropRect;

    /**
     * 컨트롤러와 cutFrame Bounds를 설정한다.
     */
    public final void setCropRect(RectF bounds) {
        // A null argument leaves all three rectangles unchanged. This setter does not invalidate,
        // so callers invalidate after it.
        if (bounds != null) {
            // cropRect keeps the caller's object, while innerRect and controllerBounds are new
            // objects built from it.
            cropRect = bounds;
            innerRect = new RectF(bounds);
            innerRect.offset(5 * displayMetrics.density, 5 * displayMetrics.density);
            controllerBounds = new Rect((int) bounds.left, (int) bounds.top, (int) (bounds.right + 5 * displayMetrics.density * 2),
                            (int) (bounds.bottom + 5 * displayMetrics.density * 2));
        }
    }

    /**
     * outerRect Bounds를 설정한다.
     */
    public final void setOuterRect(RectF bounds) {
        if (bounds != null) {
            outerRect = new RectF(bounds);
            outerRect.offset(5 * displayMetrics.density, 5 * displayMetrics.density);
            this.invalidate();
        }
    }
}
