/*
 * Draws the camera shutter button and its capture progress. The constructor registers it with
 * ShootRegistry, whose onStart, onTick and onTimeout callbacks update sweepAngle. In photo mode
 * while recording, onDraw paints a grey disc with a green sector sized to the elapsed share. mode
 * picks the content: the photo image with its disc, a save image, or rows and grids of dots where
 * the first filledCount use the filled bitmap. setMode applies its visual change directly on the
 * constructing thread and posts it through the view's handler from any other thread.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.camera.capture.ShootRegistry;
import com.nhn.android.ncamera.view.activitys.camera.capture.ShootEventListener;
import com.nhn.android.ncamera.view.activitys.camera.widget.rotation.RotationView;

public class ShootButton extends RotationView implements ShootEventListener {
	@SuppressWarnings ( "unused" )
	private static final String simpleName = ShootButton.class.getSimpleName();

	/**
	 * Captured after inflation. In landscape the dot layer is turned by -90 degrees and the arc
	 * starts at 9 o'clock.
	 */
	private boolean portrait;

	private RectF arcBounds;
	private float sweepAngle;
	private Paint fillPaint;
	private Paint ringPaint;

	/**
	 * Thread that constructed the view; setMode compares against it to decide between running now
	 * and posting.
	 */
	private final Thread uiThread;

	private boolean inProgress;

	// mode: 0 단일, 10 1x2, 20 1x4, 30 2x2, 100 저장
	int mode = 0;
	Bitmap dotBitmap;
	Bitmap dotDisabledBitmap;
	/**
	 * Number of dots drawn filled; the dot at index i is filled when filledCount > i.
	 */
	int filledCount;

	/**
	 * True while recording; chooses the two-layer progress disc over the plain filled one.
	 */
	private boolean selected = false;
	private boolean videoOff = false;

	private Rect bounds;

	private ShootTouchListener listener = null;

	public ShootButton( Context context, AttributeSet attrs ) {
		this( context, attrs, android.R.attr.imageButtonStyle );
	}

	public ShootButton( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );

		arcBounds = new RectF();

		fillPaint = new Paint();
		fillPaint.setAntiAlias( true );
		fillPaint.setStyle( Style.FILL );
		fillPaint.setStrokeWidth( 0 );
		fillPaint.setColor( 0xff25ff00 );
		ringPaint = new Paint();
		ringPaint.setAntiAlias( true );
		ringPaint.setStyle( Style.FILL );
		ringPaint.setStrokeWidth( 0 );
		ringPaint.setColor( 0xff606060 );

		setPadding( 0, 0, 0, 0 );

		setBackgroundResource( R.drawable.btn_shot );

		setMode( mode );
		bounds = new Rect( 0, 0, 0, 0 );
		ShootRegistry.getInstance().addListener( this );
		uiThread = Thread.currentThread();

	}

	public final void setRecording( final boolean selected ) {
		this.selected = selected;
		if ( selected ) {
			ShootRegistry.getInstance().addListener( this );
			// A full ring is shown while recording until the first onTick resizes it.
			sweepAngle = 360;
		}
		else {
			ShootRegistry.getInstance().removeListener( this );
		}
		invalidate();
	}

	public final void setVideoOff( final boolean On ) {
		videoOff = On;
		if ( On ) {
			// Only the disabled bitmap changes here, and onDraw draws it alone while videoOff is
			// set. Turning video back on re-runs setMode, so the dot bitmaps for the mode are
			// decoded again.
			dotDisabledBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_shot_video_off );
		}
		else {
			setMode( mode );
		}
		invalidate();
	}

	/**
	 * Reapplies the current mode and recording state, or else the video-off icon, decoding the
	 * bitmaps again.
	 */
	public final void refresh() {
		if ( !videoOff ) {
			setMode( mode );
			setRecording( selected );
		}
		else {
			setVideoOff( videoOff );
		}
	}

	public final void setMode( final int newMode ) {
		// The field is set at once and the runnable reads it when it runs, so a posted update
		// applies whatever mode is current by then.
		this.mode = newMode;
		// UI 스레드가 아니면 핸들러로 넘겨서 적용한다.
		Runnable runnable = new Runnable() {
			@Override
			public final void run() {
				if ( mode == 0 ) {
					setImageResource( R.drawable.btn_shot_photo );
					filledCount = 1;
				}
				else if ( mode == 10 ) { // 1x2
					dotBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_shot_1x2_normal );
					dotDisabledBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_shot_1x2_disable );
					filledCount = 2;
					setImageBitmap( null );
				}
				else if ( mode == 20 || mode == 30 ) { // 1x4
					dotBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_shot_1x4_normal );
					dotDisabledBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_shot_1x4_disable );
					filledCount = 4;
					setImageBitmap( null );
				}
				else if ( mode == 100 ) {
					setImageResource( R.drawable.ic_shot_save );
					filledCount = 1;
				}
				else {
					// Unknown modes draw no image and no dots.
					filledCount = 1;
					setImageBitmap( null );
				}
				invalidate();
			}
		};
		if ( uiThread != Thread.currentThread() ) {
			Handler handler = getHandler();
			if ( handler != null ) {
				// With no handler, which happens when the view is not attached, the visual update
				// is dropped while mode keeps the new value.
				handler.postDelayed( runnable, 100 );
			}
		}
		else {
			runnable.run();
		}
	}

	public final void setFilledCount( final int state ) {
		filledCount = state;
		invalidate();
	}

	public final void setListener( ShootTouchListener listener ) {
		this.listener = listener;
	}

	@Override
	public final void setRotationQuarter( final int Quarter ) {
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged( w, h, oldw, oldh );
		if ( portrait ) {
			// Portrait uses a square of side h - 20 centered horizontally. For w = 200 and h = 160
			// the arc box is left 30, top 10, right 170, bottom 150.
			arcBounds.top = 10;
			arcBounds.bottom = h - arcBounds.top;
			arcBounds.left = w / 2 - arcBounds.height() / 2; // centerX -
			// radius;
			arcBounds.right = arcBounds.left + arcBounds.height(); // centerX +
			// radius;
		}
		else {
			arcBounds.left = 10;
			arcBounds.right = w - arcBounds.left;
			arcBounds.top = h / 2 - arcBounds.width() / 2; // centerY - radius;
			arcBounds.bottom = arcBounds.top + arcBounds.width(); // centerY +
			// radius;
		}
		// Used by onDraw to find the view center.
		bounds.set( 0, 0, w, h );
	}

	/**
	 * Button 터치시 Listener 실행
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			if ( listener != null ) {
				// Fires on press, before release, then the default handling runs so clicks still
				// work.
				listener.onShootButtonDown();
			}
		}
		return super.onTouchEvent( event );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		if ( !videoOff ) {
			canvas.save();
			if ( !portrait ) {
				// Turns the dot layer a quarter turn about the center in landscape; the outer
				// restore undoes it before the disc is drawn.
				canvas.translate( bounds.width() / 2, bounds.height() / 2 );
				canvas.rotate( -90 );
				canvas.translate( -( bounds.width() / 2 ), -( bounds.height() / 2 ) );
			}

			// Draw Dot
			if ( mode == 10 ) {
				canvas.save();
				// Two dots side by side; shifting left by one dot width centers a row two widths
				// wide.
				canvas.translate( bounds.width() / 2 - dotDisabledBitmap.getWidth(), bounds.height() / 2 - dotDisabledBitmap.getHeight() / 2 );
				for ( int i = 0; i < 2; i++ ) {
					if ( filledCount > i ) {
						canvas.drawBitmap( dotBitmap, i * dotBitmap.getWidth(), 0, null );
					}
					else {
						canvas.drawBitmap( dotDisabledBitmap, i * dotDisabledBitmap.getWidth(), 0, null );
					}
				}
				canvas.restore();
			}
			else if ( mode == 20 ) {
				canvas.save();
				// Four dots in a row, shifted left by two widths to center them.
				canvas.translate( bounds.width() / 2 - dotDisabledBitmap.getWidth() * 2, bounds.height() / 2 - dotDisabledBitmap.getHeight() / 2 );
				for ( int i = 0; i < 4; i++ ) {
					if ( filledCount > i ) {
						canvas.drawBitmap( dotBitmap, i * dotBitmap.getWidth(), 0, null );
					}
					else {
						canvas.drawBitmap( dotDisabledBitmap, i * dotDisabledBitmap.getWidth(), 0, null );
					}
				}
				canvas.restore();
			}
			else if ( mode == 30 ) {
				canvas.save();
				// A 2 x 2 grid centered by one dot width and height. Index i + j * 2 runs row by
				// row, so a filledCount of 3 leaves only the bottom-right dot disabled.
				canvas.translate( bounds.width() / 2 - dotDisabledBitmap.getWidth(), bounds.height() / 2 - dotDisabledBitmap.getHeight() );
				for ( int j = 0; j < 2; j++ ) {
					for ( int i = 0; i < 2; i++ ) {
						if ( filledCount > ( i + j * 2 ) ) {
							canvas.drawBitmap( dotBitmap, i * dotBitmap.getWidth(), j * dotBitmap.getHeight(), null );
						}
						else {
							canvas.drawBitmap( dotDisabledBitmap, i * dotDisabledBitmap.getWidth(), j * dotDisabledBitmap.getHeight(), null );
						}
					}
				}
				canvas.restore();
			}
			canvas.restore();

			if ( mode == 0 ) {
				// Photo mode sets its image again on each draw.
				setImageResource( R.drawable.btn_shot_photo );
				if ( mode == 0 || inProgress ) {
					int startAngle;
					if ( portrait ) {
						// 12 o'clock
						startAngle = -90;
					}
					else {
						// 9 o'clock
						startAngle = -180;
					}
					canvas.save();
					// When not recording, a full green disc is drawn. When recording, a full grey
					// disc is drawn first, then a green sector of sweepAngle degrees from the
					// start angle. The disc comes before super.onDraw so the image sits on top.
					if ( !selected ) {
						canvas.drawArc( arcBounds, startAngle, 360, true, fillPaint );
					}
					else {
						canvas.drawArc( arcBounds, startAngle, 360, true, ringPaint );
						canvas.drawArc( arcBounds, startAngle, sweepAngle, true, fillPaint );
					}
					canvas.restore();
				}
				super.onDraw( canvas );
			}
			else {
				super.onDraw( canvas );
			}
		}
		else {
			canvas.save();
			// With video off, only the disabled icon is drawn, centered, and super.onDraw is not
			// called.
			canvas.translate( bounds.width() / 2 - dotDisabledBitmap.getWidth() / 2, bounds.height() / 2 - dotDisabledBitmap.getHeight() / 2 );
			canvas.drawBitmap( dotDisabledBitmap, 0, 0, null );
			canvas.restore();
		}
	}

	@Override
	public final void onTimeout() {
		// Neither this method nor onStart invalidates, so the reset shows on the next redraw.
		inProgress = false;
		sweepAngle = 0;
	}

	@Override
	public final void onTick( final long interval, final long startTime, final long elapsed ) {
		// Share of the countdown that has passed, capped at one full turn; an interval of 0
		// yields infinity, clamped to 360.
		sweepAngle = ( (float) elapsed / interval ) * 360;
		if ( sweepAngle > 360 ) {
			sweepAngle = 360;
		}
		invalidate();
	}

	@Override
	public final void onStart() {
		inProgress = true;
		sweepAngle = 0;
	}
}
