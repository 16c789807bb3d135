/*
 * Draws its drawable rotated about the center of the padded content area and animates changes of
 * angle. rotateTo takes degrees, normalizes them, picks the shorter direction and an end time at
 * 360 degrees per second, then invalidates. onDraw interpolates currentAngle from the animation
 * clock and keeps invalidating until the end time passes. currentAngle is protected so subclasses
 * can read the angle being drawn.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageAnimationView extends ImageView {
	@SuppressWarnings ( "unused" )
	private final static String TAG = RotateImageAnimationView.class.getSimpleName();

	protected int currentAngle = 0;
	private int startAngle = 0;
	private int targetAngle = 0;
	private boolean clockwise = false;
	private long startTime = 0;
	private long endTime = 0;

	public RotateImageAnimationView( Context context ) {
		super( context );
	}

	public RotateImageAnimationView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	/**
	 * Example: r = -90 becomes (-90 % 360) + 360 = 270. A request equal to the current target is
	 * ignored, so an animation in progress is not restarted.
	 */
	public final void rotateTo( int r ) {
		if ( r >= 0 ) {
			r = r % 360;
		}
		else {
			r = ( r % 360 ) + 360;
		}
		if ( r != targetAngle ) {
			targetAngle = r;
			startAngle = currentAngle;
			startTime = AnimationUtils.currentAnimationTimeMillis();

			int diff = targetAngle - currentAngle;
			if ( diff < 0 ) {
				diff += 360;
				// 360을 기준으로 한 양수 값
			}
			if ( diff > 180 ) {
				diff = -( ( -diff + 360 ) % 360 );
				// -180에서 -0의 음수 값이 나온다.
			}
			// 음수이면 clockwise 가 아닌것으로 한다.
			clockwise = ( !( diff < 0 ) );

			// Duration is |diff| * 1000 / 360 ms; for example, 180 degrees takes 500 ms.
			endTime = startTime +
					( Math.abs( diff ) * 1000 / 360 );

			// Starts the first frame; onDraw carries the animation on from there.
			invalidate();
		}
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		Drawable mDrawable = getDrawable();
		// Nothing is drawn without a drawable or with empty drawable bounds. ImageView's own
		// drawing is not called, so the drawable appears at its bounds size.
		if ( mDrawable == null ) {
			return;
		}
		Rect bounds = mDrawable.getBounds();
		int width = bounds.right - bounds.left;
		int height = bounds.bottom - bounds.top;

		if ( width == 0 || height == 0 ) {
			return;
		}

		if ( currentAngle != targetAngle ) {
			long nowMash = AnimationUtils.currentAnimationTimeMillis();
			if ( nowMash < endTime ) {
				int elapsed = (int) ( nowMash - startTime );
				// Moves elapsed * 360 / 1000 degrees from the start angle, negated for
				// counter-clockwise.
				int aAngle = startAngle + ( ( clockwise ? elapsed : -elapsed ) * 360 / 1000 );

				currentAngle = ( aAngle >= 0 ) ? ( aAngle % 360 ) : ( ( aAngle % 360 ) + 360 );
				invalidate();
			}
			else {
				currentAngle = targetAngle;
			}
		}
		int l = getPaddingLeft();
		int t = getPaddingTop();
		int r = getPaddingRight();
		int b = getPaddingBottom();

		int contentWidth = getWidth() - l - r;
		int contentHeight = getHeight() - t - b;

		canvas.save();
		// Clips to the padding box and rotates about its center, then shifts back by half the
		// drawable size so the drawable's center lands on the pivot.
		canvas.clipRect( l, t, getWidth() - r, getHeight() - b );
		canvas.translate( l + contentWidth / 2, t + contentHeight / 2 );
		canvas.rotate( -currentAngle );
		canvas.translate( -width / 2, -height / 2 );
		mDrawable.draw( canvas );
		canvas.restore();
	}
}
