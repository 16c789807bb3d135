/*
 * Hosts one centered RotationTextView on a transparent layout: a 300 dp square with large white
 * stroked text. setAngle forwards quarter turns to the label, which rotates itself, and stores the
 * angle in degrees. setText keeps a copy so setVisibility can clear the label's text when hidden
 * and restore it when shown. onLayout caches padding and content size for onDraw.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nhn.android.ncamera.common.util.DensityUtil;
import com.nhn.android.ncamera.view.activitys.camera.widget.rotation.RotationTextView;

public class TimerView extends RelativeLayout {

	protected int paddingLeft;
	protected int paddingTop;
	protected int paddingRight;
	protected int paddingBottom;
	protected int contentWidth;
	protected int contentHeight;

	private int frameWidth;
	private int frameHeight;

	private RotationTextView label;
	private String text = "";

	protected int angle = 0;

	public TimerView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		initViews();

	}

	public TimerView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );

		initViews();
	}

	private void initViews() {
		// Both sides are the same 300 dp in pixels, and the RelativeLayout params below use
		// frameWidth for both width and height.
		frameWidth = DensityUtil.dpToPx( getResources(), 150.0f + 150.0f );
		frameHeight = DensityUtil.dpToPx( getResources(), 150.0f + 150.0f );
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams( frameWidth, frameWidth );
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( frameWidth, frameHeight );
		label = new RotationTextView( getContext() );
		rllp.addRule( RelativeLayout.CENTER_IN_PARENT );
		label.setLayoutParams( llp );
		// The dp value is converted to pixels before being passed to setTextSize.
		label.setTextSize( DensityUtil.dpToPx( getResources(), 40f + 26.67f ) );
		label.setTextColor( 0xffffffff );
		label.enableStroke();
		label.setStrokeWidth( DensityUtil.dpToPx( getResources(), 2f ) );

		// These RelativeLayout params carry CENTER_IN_PARENT; they replace the ones set above and
		// are the ones the parent uses.
		label.setLayoutParams( rllp );

		setGravity( Gravity.CENTER );

		addView( label );

		setBackgroundColor( 0x00000000 );

	}

	public final void setAngle( final int value ) {
		// value counts quarter turns, so 1 gives 90 degrees.
		angle = value * 90;

		label.setRotationQuarter( value );
		invalidate();
	}

	public final void setText( final String text )
	{
		this.text = text;
		label.setText( text );
	}

	@Override
	public void setVisibility( final int visibility ) {
		if ( visibility == View.VISIBLE ) {
			label.setVisibility( View.VISIBLE );
			label.setText( text );
		}
		else {
			label.setText( "" );
		}

		invalidate();
	}

	@Override
	protected void onDraw( final Canvas canvas ) {
		int sizeW = frameWidth;
		int sizeH = frameHeight;

		super.onDraw( canvas );

		canvas.save();

		// Pivots on the center of the padded content area cached in onLayout, using the angle from
		// setAngle.
		canvas.translate( paddingLeft + contentWidth / 2, paddingTop + contentHeight / 2 );
		canvas.rotate( -angle );
		canvas.translate( -sizeW / 2, -sizeH / 2 );

		canvas.restore();
	}

	@Override
	public void startAnimation( final Animation animation )
	{
		super.startAnimation( animation );
	}

	@Override
	protected void onLayout( final boolean changed, final int left, final int top, final int right, final int bottom ) {
		super.onLayout( changed, left, top, right, bottom );

		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();

		// Content size excludes padding; onDraw reads these values, so they reflect the most
		// recent layout pass.
		contentWidth = getWidth() - paddingLeft - paddingRight;
		contentHeight = getHeight() - paddingTop - paddingBottom;
	}
}
