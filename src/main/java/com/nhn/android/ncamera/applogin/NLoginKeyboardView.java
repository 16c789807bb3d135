/*
 * Draws two toggle tabs over a keyboard image. Tapping a closed tab opens its image and turns its
 * arrow up. Tapping the open tab closes it, and tapping the other tab switches straight to that
 * image. keyboardType records which image, if any, is open, and it is the only state the two click
 * handlers share. After every tap the FinishListener, if one is set, is notified so the owner can
 * hide the soft keyboard.
 */
package com.nhn.android.ncamera.applogin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;

public class NLoginKeyboardView extends LinearLayout {

    private View characterButton = null;
    private View specialButton = null;
    ImageView characterArrow = null;
    ImageView specialArrow = null;
    ImageView keyboardImage = null;
    /**
     * Optional; while it is null, taps skip the notification.
     */
    FinishListener listener;
    /**
     * Starts closed, and only the two click handlers change it.
     */
    KeyboardType keyboardType = KeyboardType.KeyboardTypeNone;

    public NLoginKeyboardView(Context context) {
        super(context);
        initViews();
    }

    public NLoginKeyboardView(Context context, AttributeSet attrset) {
        super(context, attrset);

        initViews();
    }

    public final void setListener(FinishListener finishListener) {
        listener = finishListener;
    }

    /**
     * The arrow and image views are looked up last, after the click handlers are set. The handlers
     * read them only when a tab is clicked, and the null checks cover a layout without them.
     */
    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nlogin_keyboard_view, this, true);

        characterButton = findViewById(R.id.characterButton);
        characterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Pressing the character tab while its image is open closes it. Otherwise it opens
                // the character image, even if the special image is open.
                if (keyboardType == KeyboardType.KeyboardTypeCharacter) {
                    keyboardType = KeyboardType.KeyboardTypeNone;
                } else {
                    keyboardType = KeyboardType.KeyboardTypeCharacter;
                }

                // Each state sets both arrows and the image together, so at most one arrow points
                // up at a time.
                switch (keyboardType) {
                    case KeyboardTypeNone:
                        if (characterArrow != null) {
                            characterArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_down);
                        }
                        if (specialArrow != null) {
                            specialArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_down);
                        }
                        if (keyboardImage != null) {
                            // Removing the drawable and the padding collapses the image area when
                            // nothing is open.
                            keyboardImage.setImageDrawable(null);
                            keyboardImage.setPadding(0, 0, 0, 0);
                        }
                        break;
                    case KeyboardTypeCharacter:
                        if (characterArrow != null) {
                            characterArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_up);
                        }
                        if (specialArrow != null) {
                            specialArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_down);
                        }
                        if (keyboardImage != null) {
                            keyboardImage.setPadding(0, 0, 0, getDpPadding());
                            keyboardImage.setImageResource(R.drawable.nlogin_keyboard_01);
                        }
                        break;
                    case KeyboardTypeSpecial:
                        if (characterArrow != null) {
                            characterArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_down);
                        }
                        if (specialArrow != null) {
                            specialArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_up);
                        }
                        if (keyboardImage != null) {
                            keyboardImage.setPadding(0, 0, 0, getDpPadding());
                            keyboardImage.setImageResource(R.drawable.nlogin_keyboard_02);
                        }
                        break;
                }

                // Notified after every tap, whether the image opened, switched or closed.
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });

        specialButton = findViewById(R.id.specialButton);
        specialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Mirrors the character tab: it closes when already open and otherwise switches to
                // the special image.
                if (keyboardType == KeyboardType.KeyboardTypeSpecial) {
                    keyboardType = KeyboardType.KeyboardTypeNone;
                } else {
                    keyboardType = KeyboardType.KeyboardTypeSpecial;
                }
                
                // Same state-to-view mapping as in the character handler, so a change to one copy
                // must also be made to the other.
                switch (keyboardType) {
                    case KeyboardTypeNone:
                        if (characterArrow != null) {
                            characterArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_down);
                        }
                        if (specialArrow != null) {
                            specialArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_down);
                        }
                        if (keyboardImage != null) {
                            keyboardImage.setImageDrawable(null);
                            keyboardImage.setPadding(0, 0, 0, 0);
                        }
                        break;
                    case KeyboardTypeCharacter:
                        if (characterArrow != null) {
                            characterArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_up);
                        }
                        if (specialArrow != null) {
                            specialArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_down);
                        }
                        if (keyboardImage != null) {
                            keyboardImage.setPadding(0, 0, 0, getDpPadding());
                            keyboardImage.setImageResource(R.drawable.nlogin_keyboard_01);
                        }
                        break;
                    case KeyboardTypeSpecial:
                        if (characterArrow != null) {
                            characterArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_down);
                        }
                        if (specialArrow != null) {
                            specialArrow.setBackgroundResource(R.drawable.nlogin_ic_arrow_up);
                        }
                        if (keyboardImage != null) {
                            keyboardImage.setPadding(0, 0, 0, getDpPadding());
                            keyboardImage.setImageResource(R.drawable.nlogin_keyboard_02);
                        }
                        break;
                }

                if (listener != null) {
                    listener.onFinished();
                }
            }
        });

        characterArrow = (ImageView) findViewById(R.id.characterArrow);
        specialArrow = (ImageView) findViewById(R.id.specialArrow);
        keyboardImage = (ImageView) findViewById(R.id.keyboardImage);
    }

	/**
	 * Converts 13.33 dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating.
	 * Density 2.0 gives 26.66 + 0.5 = 27.16, so 27 px; density 1.5 gives 20.495, so 20 px.
	 */
	final int getDpPadding() {
		return (int) (getResources().getDisplayMetrics().density * 13.33f + 0.5f);
	}
}
