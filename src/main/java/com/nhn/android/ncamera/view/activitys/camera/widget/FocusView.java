/*
 * Shows a focus indicator image. Making it visible swaps in the unfocused image at full alpha and
 * plays the focusing-in animation. Any other visibility swaps in the focused image and fades it
 * out by setting alpha to 0 after 300 ms.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;

public class FocusView extends ImageView {

	public FocusView( final Context context ) {
		super( context );
		setImageResource( R.drawable.focus_off );
	}
	public FocusView( final Context context, final AttributeSet attrs ) {
		super( context, attrs, 0 );
	}
	public FocusView( final Context context, final AttributeSet attrs, final int defStyle ) {
		super( context, attrs, defStyle );
		setImageResource( R.drawable.focus_off );
	}

	@Override
	public void setVisibility( final int visibility ) {
		if ( visibility == View.VISIBLE ) {
			// Full alpha is restored here because an earlier hide left the image at alpha 0.
			setAlpha( 255 );
			setImageResource( R.drawable.focus_off );
			final Animation an = AnimationUtils.loadAnimation( getContext(), R.anim.focusing_in );
			startAnimation( an );
		}
		else {
			setImageResource( R.drawable.focus_on );
			postDelayed( new Runnable() {

				public void run() {
					setAlpha( 0 );
				}
			}, 300 );
		}
		// Every call ends here, so the view itself stays VISIBLE and hiding relies only on the
		// delayed alpha of 0.
		super.setVisibility( View.VISIBLE );
	}
}
