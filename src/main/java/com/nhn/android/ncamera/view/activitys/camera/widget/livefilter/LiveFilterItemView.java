/*
 * An image view for one filter thumbnail that shows a pressed overlay while selected. The adapter
 * sets the thumbnail as the background, and setSelected only swaps the foreground image between
 * the press drawable and nothing. Both constructors set up a stroke paint whose width is 1.33dp
 * converted to pixels.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.livefilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.DensityUtil;

/**
 * LiveFilterItem 한 개에 대한 뷰 입니다.
 */
public class LiveFilterItemView extends ImageView {
    
    private boolean selected = false;
    /**
     * Field initializers run before the constructor bodies, so this width is already computed when
     * the stroke width is set.
     */
    private final int borderWidth = DensityUtil.dipToPixel(getResources(), 1.33f);
    private final Paint borderPaint = new Paint();

    public LiveFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xff1cc623);
        borderPaint.setStrokeWidth(borderWidth);
    }
    
    public LiveFilterItemView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xff1cc623);
        borderPaint.setStrokeWidth(borderWidth);
    }
    
    @Override
    public void setSelected(boolean bSelected) {
        this.selected = bSelected;
        if (selected == true) {
        	setImageResource(R.drawable.thum_press);
        } else {
        	// Clearing the foreground leaves only the background thumbnail visible.
        	setImageBitmap(null);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
