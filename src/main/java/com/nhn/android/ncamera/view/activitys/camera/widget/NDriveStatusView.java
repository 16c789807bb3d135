/*
 * Draws a status badge made of a base icon and a smaller status icon, both rotated together about
 * the view center by quarter turns. setState picks the status icon. The error states 3 and 5 start
 * a handler loop that calls updateScroll and redraws every 500 ms, stepping the status icon
 * sideways. States 0 and 4 stop that loop and recenter the icon. rotateTo records a start angle, a
 * target and an end time, and onDraw interpolates the angle from the animation clock, invalidating
 * itself until the end time passes.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.DensityUtil;

public class NDriveStatusView extends ImageView {
	/**
	 * Current status code; only 0, 3, 4 and 5 change the status icon.
	 */
	private int state;
	/**
	 * Horizontal shift of the status icon in pixels, kept within the limits computed in
	 * updateScroll.
	 */
	private int offset = 0;
	private boolean movingRight = true;

	private int currentAngle = 0;
	private int startAngle = 0;
	private int targetAngle = 0;
	private boolean clockwise = false;
	private long animStartTime = 0;
	private long animEndTime = 0;
	Paint paint = new Paint();
	@SuppressLint ( "HandlerLeak" )
	public final Handler handler = new Handler() {
		// Guards against a second tick chain when message 1 arrives while the loop is already
		// running.
		boolean blinking = false;

		@Override
		public final void handleMessage( Message msg ) {
			switch ( msg.what ) {
				case 1:
					if ( !blinking ) {
						blinking = true;
						sendEmptyMessage( 10 );
					}
					break;
				case 2:
					removeMessages( 1 );
					removeMessages( 10 );
					blinking = false;
					break;
				case 10:
					if ( blinking ) {
						// The next tick is scheduled before stepping, so the loop repeats every
						// 500 ms until message 2 clears it.
						sendEmptyMessageDelayed( 10, 500 );
						updateScroll();
						invalidate();
					}
					break;
			}
		}
	};

	private Bitmap normalBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_ndrive_normal );
	private Bitmap statusBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_ndrive_off );

	private final int marginPx = DensityUtil.dpToPx( getResources(), 5.f + 0.33f );

	public NDriveStatusView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		paint.setAlpha( 255 );
		// state already starts at 0, so this call changes nothing; the off icon comes from the
		// field initializer.
		setState( 0 );
	}

	/**
	 * Takes quarter turns, not degrees. For r = -1 the value -90 becomes (-90 % 360) + 360 = 270.
	 */
	public final void rotateTo( int r ) {
		r *= 90;
		if ( r >= 0 ) {
			r = r % 360;
		}
		else {
			r = ( r % 360 ) + 360;
		}
		if ( r != targetAngle ) {
			targetAngle = r;
			startAngle = currentAngle;
			animStartTime = AnimationUtils.currentAnimationTimeMillis();

			// Picks the shorter way round. From 0 to 270 the raw diff is 270, which is over 180,
			// so it becomes -((-270 + 360) % 360) = -90, a counter-clockwise turn.
			int diff = targetAngle - currentAngle;
			if ( diff < 0 ) {
				diff += 360;
			}
			if ( diff > 180 ) {
				diff = -( ( -diff + 360 ) % 360 );
			}
			clockwise = ( !( diff < 0 ) );

			// Turns at 360 degrees per second, so the 90-degree example lasts 250 ms.
			animEndTime = animStartTime +
					( Math.abs( diff ) * 1000 / 360 );
		}
	}

	public final int getState() {
		return state;
	}

	public final void setState( final int status ) {

		// A repeated status does nothing, so the blink loop is not restarted.
		if ( state != status ) {
			// state is assigned before stopBlinking runs, so its updateScroll sees a non-error
			// state and resets offset to 0.
			this.state = status;
			switch ( status ) {
				case 4:
					statusBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_ndrive_on );
					stopBlinking();
					break;
				case 0:
					statusBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_ndrive_off );
					stopBlinking();
					break;
				case 3:
					statusBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_ndrive_error );
					startBlinking();
					break;
				case 5:
					statusBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_ndrive_error );
					startBlinking();
					break;
			}
			invalidate();
		}
	}

	public final void setPressedImage( final boolean pressed ) {
		if ( pressed ) {
			setBackgroundResource( R.drawable.btn_ndrive_press );
			normalBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_ndrive_press );
		}
		else {
			setBackgroundResource( R.drawable.btn_ndrive );
			normalBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_ndrive_normal );
		}
		invalidate();
	}

	@Override
	public void setEnabled( final boolean enabled ) {
		if ( enabled ) {
			paint.setAlpha( 255 );
		}
		else {
			// An alpha of 102 out of 255 draws both icons at 40 percent opacity while disabled.
			paint.setAlpha( 102 );
		}
		super.setEnabled( enabled );
	}

	private void startBlinking() {
		handler.sendEmptyMessage( 1 );
	}

	private void stopBlinking() {
		handler.sendEmptyMessage( 2 );
		updateScroll();
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		int width = getWidth();
		int height = getHeight();
		int defaultwidth = normalBitmap.getWidth();

		if ( currentAngle != targetAngle ) {
			long nowMash = AnimationUtils.currentAnimationTimeMillis();
			if ( nowMash < animEndTime ) {
				int elapsed = (int) ( nowMash - animStartTime );
				// Advances by elapsed * 360 / 1000 degrees from the start angle. For example, 100
				// ms into a clockwise turn from 0 gives 36.
				int aAngle = startAngle + ( ( clockwise ? elapsed : -elapsed ) * 360 / 1000 );

				// Wraps negative counter-clockwise angles into 0..359 and keeps redrawing until
				// animEndTime.
				currentAngle = ( aAngle >= 0 ) ? ( aAngle % 360 ) : ( ( aAngle % 360 ) + 360 );
				invalidate();
			}
			else {
				currentAngle = targetAngle;
			}
		}
		canvas.save();
		canvas.translate( width / 2, height / 2 );
		// The negative sign turns the drawing opposite to the stored angle.
		canvas.rotate( -currentAngle );

		canvas.save();
		// Centers the base icon using its width for both axes.
		canvas.translate( -( defaultwidth / 2 ), -( defaultwidth / 2 ) );

		canvas.drawBitmap( normalBitmap, 0, 0, paint );
		canvas.restore();

		// Places the status icon at the center plus offset horizontally, with its bottom marginPx
		// above the bottom edge, all inside the rotated frame.
		canvas.translate( ( offset - statusBitmap.getWidth() / 2 ), ( height / 2 - statusBitmap.getHeight() - marginPx ) );
		canvas.drawBitmap( statusBitmap, 0, 0, paint );

		canvas.restore();
	}

	// 오류 상태에서 상태 아이콘을 좌우로 이동시킨다.
	final void updateScroll() {
		int width = getWidth();
		// The limit is half of 40 percent of the view width, minus half the icon width. A width of
		// 100 and an icon of 20 give 20 - 10 = 10 px either side.
		width = width / 10 * 4;
		int iconWidth = statusBitmap.getWidth();
		width = width / 2 - iconWidth / 2;
		if ( state == 3 || state == 5 ) {
			if ( movingRight ) {
				// Each tick moves 5 dp. offset decreases while movingRight is true, and on
				// reaching a limit it is clamped there and the direction flips.
				offset -= DensityUtil.dpToPx( getResources(), 5 );
				if ( offset <= -width ) {
					movingRight = false;
					offset = -width;
				}
			}
			else {
				offset += DensityUtil.dpToPx( getResources(), 5 );
				if ( offset >= width ) {
					movingRight = true;
					offset = width;
				}
			}
		}
		else {
			// Any other state recenters the icon.
			offset = 0;
		}
	}
}
