/*
 * Lays out three rotatable image buttons in a row or column, chosen by a quarter-turn rotation
 * mode, and positions them inside a RelativeLayout through margins computed from stored bounds.
 * setMode turns each button, picks the size set, background order and icon order, tags each button
 * with its logical index, marks the selected one and then places the layout again. placeAt stores
 * the bounds so that later setMode calls can reapply them with the new offset. Each button gets a
 * ButtonClickListener carrying its slot index.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.DensityUtil;
import com.nhn.android.ncamera.view.activitys.camera.widget.rotation.RotationImageView;

public final class ShootModeLayout extends OptionsLayoutBase {
	/**
	 * Distance taken off the bounds in placeAt; setMode sets it from the current orientation.
	 */
	protected int offset;

	protected int boundLeft;
	protected int boundTop;
	protected int boundRight;
	protected int boundBottom;

	protected RotationImageView[] buttons = new RotationImageView[4];
	protected Rect[] portraitSizes = new Rect[4];
	protected Rect[] landscapeSizes = new Rect[4];
	/**
	 * Size set in use, switched by setMode between landscapeSizes and portraitSizes.
	 */
	protected Rect[] currentSizes = portraitSizes;

	protected int selectedIndex = 0;

	protected int[][] iconIds;

	/**
	 * iconIds row used for modes 0 and 2 (portraitIconRow) or 1 and 3 (landscapeIconRow), chosen
	 * by the device orientation at construction.
	 */
	private final int portraitIconRow;
	private final int landscapeIconRow;

	public ShootModeLayout(Context context) {
		super(context);

		// These three-element arrays replace the four-element ones from the field initializers;
		// currentSizes keeps the old array until setMode below reassigns it.
		buttons = new RotationImageView[3];
		portraitSizes = new Rect[3];
		landscapeSizes = new Rect[3];

		// Two rows of icons, three per row, one per button slot.
		iconIds = new int[][] { { R.drawable.ic_mode_default, R.drawable.ic_mode_blog, R.drawable.ic_mode_me2 },
				{ R.drawable.ic_mode_default, R.drawable.ic_mode_blog, R.drawable.ic_mode_me2 } };

		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// In portrait the third slot is taller (98 dp against 82.33 dp); the landscape sizes swap
		// width and height.
		portraitSizes[0] = new Rect(0, 0, DensityUtil.dpToPx(getResources(), 41.33f), DensityUtil.dpToPx(getResources(), 82.33f));
		portraitSizes[1] = new Rect(0, 0, DensityUtil.dpToPx(getResources(), 41.33f), DensityUtil.dpToPx(getResources(), 82.33f));
		portraitSizes[2] = new Rect(0, 0, DensityUtil.dpToPx(getResources(), 41.33f), DensityUtil.dpToPx(getResources(), 98));

		landscapeSizes[0] = new Rect(0, 0, DensityUtil.dpToPx(getResources(), 82.33f), DensityUtil.dpToPx(getResources(), 41.33f));
		landscapeSizes[1] = new Rect(0, 0, DensityUtil.dpToPx(getResources(), 82.33f), DensityUtil.dpToPx(getResources(), 41.33f));
		landscapeSizes[2] = new Rect(0, 0, DensityUtil.dpToPx(getResources(), 98), DensityUtil.dpToPx(getResources(), 41.33f));

		createButtons();

		// setMode runs before the final icon-row fields below are assigned, so during this call
		// both read 0. It also places the layout with all-zero bounds; placeAt then applies a 480
		// by 800 default.
		setMode(0);
		placeAt(0, 0, 480, 800);

		setVisibility(View.INVISIBLE);
		// Dims every button except slot 0.
		setSelectedIndex(0);

		state = 0;
		setGravity(Gravity.NO_GRAVITY);

		if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.portraitIconRow = 0;
			this.landscapeIconRow = 1;
		} else {
			this.portraitIconRow = 1;
			this.landscapeIconRow = 0;
		}

	}

	/**
	 * Portrait example, density 1: after setMode(0), offset is 41 / 2 = 20, so placeAt(0, 0, 480,
	 * 800) gives right margin 460 and bottom margin 800, anchored bottom-right. In landscape, top
	 * margin is left minus offset and right margin is right minus top, anchored top-right.
	 */
	public final void placeAt(int pxLeft, int pxTop, int pxRight, int pxBottom) {
		// The cast needs the RelativeLayout.LayoutParams set in the constructor.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

		this.boundLeft = pxLeft;
		this.boundTop = pxTop;
		this.boundRight = pxRight;
		this.boundBottom = pxBottom;

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.rightMargin = pxRight - offset - pxLeft;
			params.bottomMargin = pxBottom - pxTop;

			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			params.topMargin = pxLeft - offset;
			params.rightMargin = pxRight - pxTop;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		setLayoutParams(params);
	}

	private void createButtons() {
		for (int i = 0; i < buttons.length; i++) {
			// Initial size comes from the portrait set. setMode later overwrites it and casts
			// these params back to LinearLayout.LayoutParams.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(portraitSizes[i].width(), portraitSizes[i].height());
			buttons[i] = new RotationImageView(getContext());
			buttons[i].setOnClickListener(new ButtonClickListener(this, i));
			buttons[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			buttons[i].setLayoutParams(layoutParams);
		}

		applyBackgrounds(0);
	}

	/**
	 * Id 2, used for vertical modes, picks the head, body and tail backgrounds, with their order
	 * reversed when the device is in landscape. Any other id, including the 0 from createButtons,
	 * uses the _lnd set from left to right.
	 */
	private void applyBackgrounds(long id) {
		if (id == 2) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				for (int i = 0; i < buttons.length; i++) {
					if (i == 0) {
						buttons[i].setBackgroundResource(R.drawable.bg_topsub3_head);
					} else if (i == buttons.length - 1) {
						buttons[i].setBackgroundResource(R.drawable.bg_topsub3_tail);
					} else {
						buttons[i].setBackgroundResource(R.drawable.bg_topsub3_body);
					}
				}
			} else {
				// reverse order
				for (int i = 0; i < buttons.length; i++) {
					if (i == 0) {
						buttons[i].setBackgroundResource(R.drawable.bg_topsub3_tail);
					} else if (i == buttons.length - 1) {
						buttons[i].setBackgroundResource(R.drawable.bg_topsub3_head);
					} else {
						buttons[i].setBackgroundResource(R.drawable.bg_topsub3_body);
					}
				}
			}
		} else {
			// left to right order
			for (int i = 0; i < buttons.length; i++) {
				if (i == 0) {
					buttons[i].setBackgroundResource(R.drawable.bg_topsub3_head_lnd);
				} else if (i == buttons.length - 1) {
					buttons[i].setBackgroundResource(R.drawable.bg_topsub3_tail_lnd);
				} else {
					buttons[i].setBackgroundResource(R.drawable.bg_topsub3_body_lnd);
				}
			}
		}
	}

	@Override
	public final void setMode(int newMode) {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setRotationQuarter(newMode);
		}

		// Clears the children so each button is added again exactly once, in slot order.
		removeAllViews();

		// Modes 0 and 2 lay out horizontally, with an offset of half a button's height. Modes 1
		// and 3 lay out vertically, with a fixed 58 dp offset.
		if (newMode == 0 || newMode == 2) {
			setOrientation(HORIZONTAL);
			currentSizes = landscapeSizes;
			offset = currentSizes[0].height() / 2;
			applyBackgrounds(1);
		} else {
			setOrientation(VERTICAL);
			currentSizes = portraitSizes;
			offset = DensityUtil.dpToPx(getResources(), 58);
			applyBackgrounds(2);
		}

		for (int i = 0; i < buttons.length; i++) {
			RotationImageView button = buttons[i];
			Rect size = currentSizes[i];
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
			layoutParams.width = size.width();
			layoutParams.height = size.height();
			button.setLayoutParams(layoutParams);
			addView(button);
		}

		// Modes 1 and 2 reverse the icon order, and the tag keeps the logical index. Example: in
		// mode 1, button 0 shows icon 2 with tag 2. A mode outside 0 to 3 sets no tag, so the
		// unboxing below fails unless a tag was set earlier.
		for (int i = 0; i < buttons.length; i++) {
			switch (newMode) {
			case 0:
				buttons[i].setImageResource(iconIds[portraitIconRow][i]);
				buttons[i].setTag(i);
				break;
			case 1:
				buttons[i].setImageResource(iconIds[landscapeIconRow][iconIds[landscapeIconRow].length - i - 1]);
				buttons[i].setTag(iconIds[landscapeIconRow].length - i - 1);
				break;
			case 2:
				buttons[i].setImageResource(iconIds[portraitIconRow][iconIds[portraitIconRow].length - i - 1]);
				buttons[i].setTag(iconIds[portraitIconRow].length - i - 1);
				break;
			case 3:
				buttons[i].setImageResource(iconIds[landscapeIconRow][i]);
				buttons[i].setTag(i);
				break;
			}
		}

		for (int i = 0; i < buttons.length; i++) {
			int tag = (Integer) buttons[i].getTag();
			// The selection is matched by tag, so the chosen icon stays marked after the order is
			// reversed.
			buttons[i].setSelected(tag == selectedIndex);
		}

		// Places the layout again with the stored bounds, because the offset may have changed.
		placeAt(boundLeft, boundTop, boundRight, boundBottom);
	}

	@Override
	public final void setSelectedIndex(int index) {
		for (int i = 0; i < buttons.length; i++) {
			Drawable drawable = buttons[i].getDrawable();

			if (drawable != null) {
				if (index == i) {
					drawable.setAlpha(255);
				} else {
					drawable.setAlpha(136);
				}

				buttons[i].setImageDrawable(drawable);
			}
		}

		this.selectedIndex = index;

		invalidate();
	}
}
