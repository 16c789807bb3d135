/*
 * Lays out and draws text through a TextFlowLayout built with this view. onMeasure reruns the
 * layout when none exists, when the content width has changed, or when onTextChanged has set
 * needsLayout, and then sizes the view from the layout's width and height. onDraw paints the
 * layout offset by the compound padding and falls back to TextView drawing until a layout exists.
 * initPaint copies the TextView paint and records any line height beyond the font's own spacing.
 */
package com.nhn.android.navernotice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Draws its text through a TextFlowLayout instead of the TextView layout; setting maxLines, lines
 * or single line re-runs that layout at the current width.
 */
public class RichTextView extends TextView {

	boolean fitToWidth;
	TextUtils.TruncateAt ellipsize;
	float lineExtra;
	float extraSpacing;
	int gravityMode;
	/**
	 * Is 0 until a setter is called; setMaxLines, setLines and setSingleLine rerun the layout only
	 * when the value actually changes.
	 */
	int maxLines;
	int minHeight;
	/**
	 * Set through setHeight; when it is positive it replaces the measured height in onMeasure.
	 */
	int fixedHeight;
	float lineMargin;
	boolean hasLineExtra;
	boolean ellipsizeEnabled;
	/**
	 * Screen density, read once in the constructor; dipToPixel scales by it.
	 */
	final float density;
	private TextFlowLayout layout;
	/**
	 * Set by onTextChanged and cleared by layoutText after a pass with a positive width, so a text
	 * change is laid out on the next measure.
	 */
	private boolean needsLayout;
	Paint layoutPaint;
	float shadowRadius;
	float shadowDx;
	float shadowDy;
	int shadowColor;

	public RichTextView(Context context) {
		super(context);

		this.density = getContext().getResources().getDisplayMetrics().density;
		this.needsLayout = false;
		this.maxLines = 0;
		initPaint();
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.density = getContext().getResources().getDisplayMetrics().density;
		this.needsLayout = false;
		this.maxLines = 0;
		initPaint();
	}

	@Override
	public void setMaxLines(int maxLines) {
		if (this.maxLines != maxLines) {
			this.maxLines = maxLines;
			// getWidth is 0 before the view has been laid out; layoutText then only creates the
			// layout object, and the real pass waits for onMeasure.
			layoutText(getWidth());

		}
	}

	@Override
	public void setSingleLine() {
		if (this.maxLines != 1) {
			this.maxLines = 1;
			layoutText(getWidth());

		}
	}

	@Override
	public void setLines(int lines) {
		if (this.maxLines != lines) {
			this.maxLines = lines;
			layoutText(getWidth());

		}
	}

	@Override
	public int getLineCount() {
		// Reports 0 until the first layout pass creates the layout.
		return this.layout != null ? this.layout.getLineCount() : 0;
	}

	@Override
	public void setHeight(int height) {
		this.fixedHeight = height;
		super.setHeight(height);
	}

	@Override
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		this.shadowDx = radius;
		this.shadowDy = dx;
		this.shadowRadius = dy;
		this.shadowColor = color;
		super.setShadowLayer(radius, dx, dy, color);
	}

	// 공백, 구분자, 구두점, 심볼이면 true (단, 연산자 문자는 false)
	protected static boolean isWordChar(char c) {
		boolean ret = true;

		if (!(Character.isWhitespace(c) || Character.isSpaceChar(c) || (c == 12288))) {
			boolean matched;

			//구분자 처리
			switch (Character.getType(c)) {
				case Character.SPACE_SEPARATOR:
				case Character.LINE_SEPARATOR:
				case Character.PARAGRAPH_SEPARATOR:
					matched = true;
					break;
				default:
					matched = false;
					break;
			}

			//구두점 처리
			if (!matched) {
				switch (Character.getType(c)) {
					case Character.DASH_PUNCTUATION:
					case Character.START_PUNCTUATION:
					case Character.END_PUNCTUATION:
					case Character.CONNECTOR_PUNCTUATION:
					case Character.OTHER_PUNCTUATION:
					case Character.INITIAL_QUOTE_PUNCTUATION:
					case Character.FINAL_QUOTE_PUNCTUATION:
						matched = true;
						break;
					default:
						matched = false;
						break;
				}
			}

			//심볼처리
			if (!matched) {
				switch (Character.getType(c)) {
					case Character.MATH_SYMBOL:
					case Character.CURRENCY_SYMBOL:
					case Character.MODIFIER_SYMBOL:
					case Character.OTHER_SYMBOL:
						matched = true;
						break;
					default:
						matched = false;
						break;
				}
			}

			// Examples: ',' is OTHER_PUNCTUATION and returns true; '+' is a MATH_SYMBOL but is in
			// the excluded list, so it returns false; '_' is connector punctuation and is also
			// excluded; letters and digits match none of the groups and return false.
			if (!matched || "_+-*/^=&\\".indexOf(c) >= 0) {
				ret = false;
			}
		}

		return ret;
	}

	protected static String getEllipsis() {
		return "...";
	}

	// dp 값을 픽셀 값으로 변환 (반올림)
	static float dipToPixel(RichTextView view, float dip) {
		// No truncation happens here; with density 1.5, 3dp gives 5.0, and the +0.5 rounds only
		// once the float is truncated to an int.
		return view.density * dip + 0.5F;
	}

	private void initPaint() {
		TextPaint src = getPaint();
		if (src != null) {
			// A copy, so later changes to the TextView paint do not reach layoutPaint.
			this.layoutPaint = new Paint(src);
		} else {
			this.layoutPaint = new Paint();
		}

		// getFontMetricsInt(null) returns the font's recommended line spacing. A line height of 20
		// with a spacing of 17 gives a lineExtra of 3; when there is no extra space, lineExtra and
		// hasLineExtra stay at 0 and false.
		int ceil = getLineHeight() - this.layoutPaint.getFontMetricsInt(null);
		if (ceil > 0) {
			this.lineExtra = ceil;
			this.hasLineExtra = true;
		}
	}

	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		// True once a layout exists; before that, the first onMeasure builds the layout anyway.
		boolean isEmpty = this.layout != null;

		if (isEmpty) {
			this.needsLayout = true;
			requestLayout();
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The content width excludes compound padding, which covers padding and compound
		// drawables; the layout wraps text to this width.
		final int widthSize = width - getCompoundPaddingLeft() - getCompoundPaddingRight();

		boolean isNeedLayout = (this.layout == null) || (this.layout.getLayoutWidth() != widthSize) || (this.needsLayout);

		// With no usable content width no layout runs, and the view takes the spec sizes as they
		// are.
		if (widthSize > 0) {
			if (isNeedLayout) {
				layoutText(widthSize);

				ViewGroup.LayoutParams params = getLayoutParams();

				// For wrap_content the measured width shrinks to the laid-out text width plus
				// horizontal padding.
				if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
					int wrapWidth = Math.round(this.layout.getWidth());
					width = wrapWidth + getCompoundPaddingLeft() + getCompoundPaddingRight();
				}
			}

			if (this.fixedHeight > 0) {
				float height = this.layout.getHeight();
				if (height < this.fixedHeight) {
					// Vertical centering: a fixedHeight of 100 and a text height of 60 give an
					// offsetY of 20, half the leftover space.
					float offsetY = (this.fixedHeight - height) / 2.0F;
					this.layout.offsetY = offsetY;
				}

				setMeasuredDimension(width, this.fixedHeight);
			} else {
				// Without a fixed height the view wraps the laid-out height plus top and bottom
				// padding, whatever the height spec says.
				int wrapHeight = Math.round(this.layout.getHeight());

				int totalHeight = wrapHeight + getCompoundPaddingTop() + getCompoundPaddingBottom();

				setMeasuredDimension(width, totalHeight);
			}
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
	}

	private void layoutText(int widthSize) {
		if (this.layout == null) {
			this.layout = new TextFlowLayout(this);
		}

		if (widthSize > 0) {
			this.layout.clear();

			int availableWidth = widthSize;
			this.layout.layout(0, availableWidth);

			this.needsLayout = false;
		}
	}

	protected void onDraw(Canvas canvas) {
		if (this.layout != null) {
			float offsetX = this.layout.offsetX;
			float offsetY = this.layout.offsetY;

			// Layout offsets are relative to the content box, so padding is added here; offsetY
			// already holds any centering set in onMeasure.
			offsetX += getCompoundPaddingLeft();
			offsetY += getCompoundPaddingTop();

			this.layout.draw(canvas, offsetX, offsetY);

		} else {
			super.onDraw(canvas);
		}
	}
}
