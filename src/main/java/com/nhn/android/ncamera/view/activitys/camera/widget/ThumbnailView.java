/*
 * Shows the latest captured image inside a frame, rotating with the parent's animated angle. A
 * null bitmap shows the album placeholder at full opacity. A real bitmap starts nearly
 * transparent, and onDraw raises its alpha by 16 per frame while enabled until it reaches 255,
 * drawing the frame bitmap over it each time.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.nhn.android.ncamera.R;

public class ThumbnailView extends RotateImageAnimationView {

	private Bitmap frameBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.btn_view_frame );
	Paint paint = new Paint();
	private int alpha;
	protected final float density = getContext().getResources().getDisplayMetrics().density;

	public ThumbnailView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		setScaleType( ScaleType.CENTER_CROP );
		setImageBitmap( null );
		paint.setAlpha( 255 );
	}

	@Override
	public void setEnabled( final boolean enabled ) {
		if ( enabled ) {
			paint.setAlpha( 255 );
		}
		else {
			// An alpha of 102 out of 255 dims only the frame to 40 percent; the image alpha is
			// kept separately in alpha.
			paint.setAlpha( 102 );
		}
		super.setEnabled( enabled );
	}

	@Override
	public void setImageBitmap( Bitmap bm ) {
		if ( bm == null ) {
			alpha = 255;
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// Decodes the placeholder as purgeable, so the system may reclaim its pixels.
			bfo.inPurgeable = true;
			bm = BitmapFactory.decodeResource( getResources(), R.drawable.ic_album, bfo );
			super.setImageBitmap( bm );
			setAlpha( alpha );
		}
		else {
			// Starting at 31, 14 steps of 16 reach exactly 255, so the fade lasts 14 frames.
			alpha = 31;
			super.setImageBitmap( bm );
			setAlpha( alpha );
		}
	}

	@Override
	protected void onDraw( final Canvas canvas ) {

		super.onDraw( canvas );

		// Drawn at the top-left and unrotated, after the image so that it overlays it.
		canvas.drawBitmap( frameBitmap, 0, 0, paint );

		// 새 이미지를 서서히 나타나게 한다.
		if ( alpha < 255 && isEnabled() ) {
			alpha += 16;
			setAlpha( alpha );
			invalidate(); // View refresh!!
		}
	}
}
