/*
 * LinearLayout that paints a black shape with rounded bottom corners over its full bounds, then a
 * white shape of the same form inside its padding, and clips its own drawing to the inner shape.
 * onLayout rebuilds both paths from the current size and padding, and onDraw only reuses them, so
 * a draw before the first layout uses empty paths.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomRoundLinearLayout extends LinearLayout {

    private int      cornerRadius = 10;
    private Path     contentPath  = new Path();
    private Path     fullPath  = new Path();
    Rect             contentRect;
    Rect             fullRect;
    Paint            paint        = new Paint();

    public BottomRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; clearing this flag makes onDraw run.
        setWillNotDraw(false);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        contentRect = new Rect(getPaddingLeft(),
        		getPaddingTop(), 
        		getWidth() - getPaddingRight(), 
        		getHeight() - getPaddingBottom());
        fullRect = new Rect(0, 0, getWidth(), getHeight());
        // drop the shapes of the previous layout pass
        contentPath.reset();
        fullPath.reset();
        // The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the two bottom corners are rounded, by cornerRadius of 10.
        contentPath.addRoundRect(new RectF(contentRect), new float[] {0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CCW);
        
        contentPath.setFillType(Path.FillType.WINDING);
        fullPath.addRoundRect(new RectF(fullRect), new float[] {0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CCW);
        
        fullPath.setFillType(Path.FillType.WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        paint.setColor(Color.BLACK);
        canvas.drawPath(fullPath, paint);
        canvas.restore();
        canvas.save();
        paint.setColor(Color.WHITE);
        canvas.drawPath(contentPath, paint);
        canvas.restore();

        // The clip is applied before super.onDraw, so the layout's own drawing is confined to the
        // white inner shape.
        canvas.clipPath(contentPath, Region.Op.INTERSECT);
        super.onDraw(canvas);
    }
}
