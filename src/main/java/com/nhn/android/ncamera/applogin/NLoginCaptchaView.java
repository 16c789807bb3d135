/*
 * Holds the captcha image, its text input bar and a refresh button from one inflated layout. The
 * owning form takes the input bar through getInputBar and registers a RetryListener, whose clear()
 * runs when refresh is tapped.
 */
package com.nhn.android.ncamera.applogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;

public class NLoginCaptchaView extends LinearLayout implements View.OnClickListener {

    private NLoginSearchBar captchaInputBar = null;
    private ImageButton refreshButton = null;
    private ImageView captchaImage = null;
    private RetryListener listener = null;

    /**
     * Only the XML constructor exists, so this view is created from a layout.
     */
    public NLoginCaptchaView(Context context, AttributeSet attrset) {
        super(context, attrset);

        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nlogin_captcha_view, this, true);

        captchaInputBar = (NLoginSearchBar) findViewById(R.id.caInputbar);

        refreshButton = (ImageButton) findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);

        captchaImage = (ImageView) findViewById(R.id.captchaImg);
    }

    public final void setListener(RetryListener retryListener) {
        listener = retryListener;
    }

    public final NLoginSearchBar getInputBar() {
        return captchaInputBar;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
        if (v == refreshButton && listener != null) {
            listener.clear();
        }
    }

    /**
     * The bitmap goes straight to the image view. Showing the panel is up to the caller.
     */
    public final void setCaptchaImage(Bitmap bitmap) {
        captchaImage.setImageBitmap(bitmap);
    }
}
