/*
 * Composite seek control built entirely in code. buildLayout runs from every constructor and
 * places head and tail images at the left and right edges, with a stretched center image between
 * them. A SeekBar sits over the center; its track is fully transparent, so only its thumb shows
 * against the images. Callers reach the inner SeekBar through getSeekBar or attach a listener with
 * setOnSeekBarChangeListener. The control has no progress methods of its own.
 */
package com.nhn.android.ncamera.view.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.nhn.android.ncamera.R;

public class CustomSeekBar extends RelativeLayout{
    private SeekBar sbar;

    private int headDrawableRes = R.drawable.bg_filter_head;
    private int centerDrawableRes = R.drawable.bg_filter_center;
    private int tailDrawableRes = R.drawable.bg_filter_tail;
    private int barDrawableRes = R.drawable.bar_filter;
    
    /**
     * Fixed ids let the center image and the SeekBar be positioned with RIGHT_OF and LEFT_OF
     * relative to the head and tail.
     */
    private int headViewId = R.id.custom_seek_bar_head;
    private int tailViewId = R.id.custom_seek_bar_tail;
    
    public CustomSeekBar(Context context) {
        super(context);
        buildLayout();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }
    
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    
    private void buildLayout() {
        //Head
        LayoutParams layoutHead = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutHead.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
        layoutHead.setMargins(0, 0, 0, 0);
        
        ImageView imgHead = new ImageView(getContext());
        // The head drawable is set as image content, so its intrinsic size gives the WRAP_CONTENT
        // width where the center and SeekBar begin. The tail works the same way at the right edge.
        imgHead.setImageResource(headDrawableRes);
        imgHead.setId(headViewId);
        imgHead.setLayoutParams(layoutHead);
        imgHead.setPadding(0, 0, 0, 0);
    
        addView(imgHead);
        
        //tail
        LayoutParams layoutTail = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutTail.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
        layoutTail.setMargins(0, 0, 0, 0);
        
        ImageView imgTail = new ImageView(getContext());
        imgTail.setImageResource(tailDrawableRes);
        imgTail.setId(tailViewId);
        imgTail.setLayoutParams(layoutTail);
        imgTail.setPadding(0, 0, 0, 0);
    
        addView(imgTail);
        
        
        //Center
        LayoutParams layoutCenter = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutCenter.setMargins(0, 0, 0, 0);
        // MATCH_PARENT combined with RIGHT_OF and LEFT_OF makes the center span exactly the gap
        // between head and tail.
        layoutCenter.addRule(RelativeLayout.RIGHT_OF, headViewId); 
        layoutCenter.addRule(RelativeLayout.LEFT_OF, tailViewId); 

        ImageView imgCenter = new ImageView(getContext());
        imgCenter.setLayoutParams(layoutCenter);
        // Set as a background rather than an image, so the drawable stretches to fill that gap.
        imgCenter.setBackgroundResource(centerDrawableRes);
        imgCenter.setPadding(0, 0, 0, 0);
    
        addView(imgCenter);
        
        //SeekBar
        LayoutParams layoutSeek = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutSeek.setMargins(0, 0, 0, 0);
        layoutSeek.addRule(RelativeLayout.RIGHT_OF, headViewId); 
        layoutSeek.addRule(RelativeLayout.LEFT_OF, tailViewId); 
        // The SeekBar shares the center's horizontal span and is vertically centered. Because it
        // is added last, it is drawn on top of the images.
        layoutSeek.addRule(RelativeLayout.CENTER_VERTICAL); 
        
        sbar = new SeekBar(getContext());
        
        Drawable barThump = getContext().getResources().getDrawable(barDrawableRes);
        
        ColorDrawable transparent = new ColorDrawable(0xFFFFFF);
        // Alpha 0 makes the progress drawable invisible, which hides the stock track.
        transparent.setAlpha(0);
        
        sbar.setLayoutParams(layoutSeek);
        sbar.setProgressDrawable(transparent);
        sbar.setThumb(barThump);
        // Half the thumb width on each side keeps the whole thumb visible at both ends. For
        // example, a 40 px thumb gives 20 px padding left and right, so at progress 0 the thumb's
        // center sits 20 px in.
        sbar.setPadding(barThump.getIntrinsicWidth() / 2, 0, barThump.getIntrinsicWidth() / 2, 0);
        
        addView(sbar);
    }
    
    public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // sbar is non-null after any constructor, because buildLayout assigns it unconditionally.
        sbar.setOnSeekBarChangeListener(listener);
    }
    
    public final SeekBar getSeekBar(){
        return sbar;
    }
}
