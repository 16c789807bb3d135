/*
 * ImageView that is its own touch listener. As a touch starts and ends, it switches its frame
 * background and the attached label's text colour between selected and normal states. It also
 * stores a position for callers.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.ncamera.R;

public class ThumbnailFrame extends ImageView implements View.OnTouchListener
{
    int position;
    TextView label;

    public ThumbnailFrame(Context context)
    {
        this ( context, null );
    }

    public ThumbnailFrame(Context context, AttributeSet attrs)
    {
        this(context, attrs,  0);
    }

    public ThumbnailFrame(Context context, AttributeSet attrs,  int defStyle)
    {
        super(context, attrs, defStyle);
        this.setOnTouchListener(this);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
		// The view's standard ImageView touch handling, such as clicks, still runs before this
		// listener consumes the event by returning true.
		super.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
		    setBackgroundResource(R.drawable.frame_effect_select);
		    // setLabel must have been called before the first touch, because label is used here
		    // without a null check.
		    label.setTextColor(0xFFffffff);
		    break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
            setBackgroundResource(R.drawable.frame_effect_normal);
            label.setTextColor(0xFFb2bbcd);
			break;
		}
        return true;
    }

    public final void setLabel(TextView text)
    {
        this.label = text;
    }    
    
    public final void setPosition(int index)
    {
        this.position = index;
    }
    
    public final int getPosition()
    {
        return position;
    }
}
