package com.nhn.android.navernotice;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Manages layout for a line.
 *
 */
final class LineLayout extends GroupNode {

	/**
	 * Maximum ascent value for child nodes.
	 */
	protected float ascent;
	
	/**
	 * Maximum descent value for child nodes.
	 */
	protected float descent;
	
	/**
	 * Top padding
	 */
	protected float topPadding;
	
	/**
	 * Bottom padding.
	 */
	protected float bottomPadding;
	
	/**
	 * Height from top of internal line gap to bottom of internal line gap.
	 * Note that line height higher than maximum ascent value of child node.
	 */
	protected float height;

	/**
	 * Owner {@link RichTextView}.
	 */
	final RichTextView textView;
	
	@Override
	public final float getHeight() {
		return height;
	}
	
	/**
	 * Returns text baseline height.
	 */
	public final float getTextHeight() {
		float returnValue;

		returnValue = height - (descent + bottomPadding);
		return returnValue;
	}
	
	/**
	 * @param textView owner {@link RichTextView}.
	 */
	public LineLayout(RichTextView textView, LayoutNode parent) {
		super(parent);
		this.textView = textView;
	}

	/**
	 * @see LayoutNode#draw(Canvas, float, float)
	 */
	@Override
	final protected void draw(Canvas canvas, float startX, float startY) {
		LayoutNode node;
		int count;
		
		count = getChildCount();
		for (int i = 0; i < count; i++) {
			node = getChild(i);
			if (node != null) {
				node.draw(canvas, startX, startY);
				startX += node.getAdvance();
			}
		}
	}

	/**
	 * Creates a {@link TextStyle} object for the given range. 
	 * 
	 * @param startIndex inclusive.
	 * @param endIndex  exclusive.
	 * @return text style.
	 */
	private TextStyle buildStyle(int startIndex, int endIndex, CharSequence text) {
		TextStyle returnValue = new TextStyle(textView);
		Object[] spans;
		
		/* determine selected text color */
		ColorStateList colorStates = textView.getTextColors();
		int selectedColor = Integer.MIN_VALUE;

		selectedColor = colorStates.getColorForState(new int[]{android.R.attr.state_pressed}, Integer.MIN_VALUE);
		if (selectedColor != Integer.MIN_VALUE) {
			returnValue.setSelectedColor(selectedColor);
		} else {
			selectedColor = colorStates.getColorForState(new int[]{android.R.attr.state_selected}, colorStates.getDefaultColor());
			returnValue.setSelectedColor(selectedColor);
		}
		
		/* combine multiple spans */
		if (text instanceof SpannedString) {
			SpannedString spanned = (SpannedString) text;
			spans = spanned.getSpans(startIndex, endIndex, Object.class);
			if (spans.length != 0) {
				for (Object span : spans) {
					if (span instanceof ImageSpan) {
						ImageSpan imageSpan = (ImageSpan) span;
						int alignment = imageSpan.getVerticalAlignment();
						returnValue.setBackgroundWithFlags(imageSpan.getDrawable(), alignment);
					} else if (span instanceof StyleSpan) {
						StyleSpan sspan = (StyleSpan) span;
						int style = sspan.getStyle();
						if (style == Typeface.BOLD) {
							returnValue.setBold();
						} else if (style == Typeface.ITALIC) {
							returnValue.setItalic();
						}
					} else if (span instanceof ForegroundColorSpan) {
						ForegroundColorSpan cspan = (ForegroundColorSpan) span;
						returnValue.setColor(cspan.getForegroundColor());
					} else if (span instanceof RangeSpan) {
						RangeSpan rspan = (RangeSpan) span;
						returnValue.setColor(rspan.getColor());
						returnValue.setSelectedColor(rspan.getSelectedColor());
					} else if (span instanceof AbsoluteSizeSpan) {
						AbsoluteSizeSpan aspan = (AbsoluteSizeSpan) span;
						returnValue.setTextSize(RichTextView.dipToPixel(textView, aspan.getSize()));
					} else if (span instanceof CustomSpan) {
						CustomSpan cspan = (CustomSpan) span;
						returnValue.setLink(cspan);
						returnValue.setColor(cspan.getColor());
						returnValue.setSelectedColor(cspan.getSelectedColor());
					} else if (span instanceof StyledSpan) {
						StyledSpan cspan = (StyledSpan) span;
						returnValue.setTextSize(RichTextView.dipToPixel(textView, cspan.getTextSize()));
						returnValue.setColor(cspan.getColor());
						returnValue.setSelectedColor(cspan.getSelectedColor());
						returnValue.setBackground(cspan.getBackground());
						returnValue.setLabel(cspan.getLabel());
					}
				}
			}
		}
		
		return returnValue;
	}

	/**
	 * Layout a line, until the end of a line or an end of a text.
	 * Line break does not allowed from {@paramref startIndex} to end of a line.
	 * 
	 * @param startIndex text start offset. inclusive.
	 * @param parameter layout parameter.
	 * @return {@link LayoutStage}.
	 */
	protected final LayoutStage layout(int startIndex, float parameter) {
		return layoutRange(startIndex, textView.getText().length(), parameter, false);
	}

	/**
	 * Layout a line, from {@paramref startIndex} to {@paramref endIndex}.
	 * Line break does not allowed from {@paramref startIndex} to  {@paramref endIndex}.
	 * 
	 * @param startIndex text start offset. inclusive.
	 * @param endIndex text end offset. exclusive.
	 * @param parameter layout parameter.
	 * @param truncate layout will ignore ellipsize mode if true.
	 * @return {@link LayoutStage}.
	 */	
	private LayoutStage layoutRange(int startIndex, int endIndex, float parameter, boolean truncate) {
		CharSequence text;
		LayoutStage returnValue;
		ArrayList<Integer> offsets;
		Integer[] indices;
		
		advance = parameter;
		returnValue = LayoutStage.LayoutFinished;
		text = textView.getText();
		offsets = new ArrayList<Integer>();
		offsets.add(startIndex);
		offsets.add(endIndex);
		
		/* collect span offsets */
		if (text instanceof SpannedString) {
			SpannedString spanned = (SpannedString) text; 
			Object[] spans = spanned.getSpans(startIndex, endIndex, Object.class);
			if (spans.length != 0) {
				int spanStartIndex;
				int spanEndIndex;
				
				for (Object span : spans) {
					spanStartIndex = spanned.getSpanStart(span);
					spanEndIndex = spanned.getSpanEnd(span);
					if (startIndex <= spanStartIndex && spanStartIndex <= endIndex && !offsets.contains(spanStartIndex)) {
						offsets.add(spanStartIndex);
					}
					if (startIndex <= spanEndIndex && spanEndIndex <= endIndex && ! offsets.contains(spanEndIndex)) {
						offsets.add(spanEndIndex);
					}
				}
			}
		}
		indices = new Integer[offsets.size()];
		offsets.toArray(indices);
		Arrays.sort(indices);
		
		/* check ellipsize */
		String ellipsis = RichTextView.getEllipsis();
		boolean ellipsizing = false;
		float ellipsisWidth = 0;
		float availableWidth = parameter;
		
		ellipsizing = !truncate && (textView.ellipsize != null || textView.gravityMode > 0);
		ellipsizing = ellipsizing && ellipsis != null;
		ellipsizing = ellipsizing && textView.maxLines > 0;
		ellipsizing = ellipsizing && textView.maxLines - 1 == textView.getLineCount();
		if (ellipsizing) {
			ellipsisWidth = textView.layoutPaint.measureText(ellipsis);
			availableWidth -= ellipsisWidth;
		}
		
		/* layout child nodes */
		TextStyle style;
		float textHeight = 0;
		float styleHeight = 0;
		float imageHeight;
		Paint.FontMetrics metrics;
		Drawable background;
		CustomSpan link;
		float posX = 0;
		float nodeWidth = 0;
		float totalWidth = 0;
		int breakIndex = startIndex;
		int startElementIndex;
		int endElementIndex;

		for (int i = 0; i < indices.length - 1; i++) {
			startElementIndex = indices[i];
			endElementIndex = indices[i+1];
			style = buildStyle(startElementIndex, endElementIndex, text);
			imageHeight = 0;
			background = null;
			link = null;

			for (int j = startElementIndex; j < endElementIndex; j++) {
				char ch = text.charAt(j);
				/* a line break character ends the line */
				if (ch == '\n' || ch == '\r' || ch == '\u000b') {
					if (startElementIndex < j) {
						TextSegment node = new TextSegment(textView, this);
						node.leftBearing = startElementIndex;
						node.rightBearing = j;
						node.advance = totalWidth - nodeWidth - posX;
						node.posX = posX;
						posX += node.advance;
						
						/* add text node */
						node.style = style;
						addChild(node);
						ascent = Math.max(textHeight, ascent);
						descent = Math.max(styleHeight, descent);
						height = Math.max(height, Math.max(imageHeight, ascent + descent));
					}
					
					/* add spacer */
					SpacerNode spacerNode = new SpacerNode(this);
					spacerNode.leftBearing = j;
					spacerNode.rightBearing = j + 1;
					addChild(spacerNode);
					
					return LayoutStage.LayoutFinished;
				}
				
				metrics = style.getPaint().getFontMetrics();
				textHeight = Math.max(-metrics.ascent, textHeight);
				styleHeight = Math.max(metrics.descent + metrics.leading, styleHeight);

				background = style.getBackground();
				link = style.getLink();
				if (background != null) {
					if (background instanceof BitmapDrawable) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
						Bitmap bitmap = bitmapDrawable.getBitmap();
						if (bitmap != null) {
							nodeWidth =  bitmap.getWidth();
							imageHeight = bitmap.getHeight();
						}
					} else {
						Rect bounds = background.getBounds();
						nodeWidth = bounds.right - bounds.left;
						imageHeight = bounds.bottom - bounds.top;
					}
				} else if (link != null) {
					float padding;
					
					padding = link.getLeftPadding();
					padding += link.getRightPadding();
					padding += link.getInnerGap();
					nodeWidth = RichTextView.dipToPixel(textView, padding);
				} else {
					nodeWidth = style.measureText(String.valueOf(ch));
				}
				
				/* truncated */
				totalWidth += nodeWidth;
				if (availableWidth < totalWidth) {
					int countOfChilds = children.size();
					
					/* save current segments until word boundary */
					if (textView.ellipsizeEnabled && breakIndex > startIndex) {
						TextSegment node = new TextSegment(textView, this);
						node.leftBearing = startElementIndex;
						node.rightBearing = Math.min(breakIndex + 1, j);
						node.advance = totalWidth - nodeWidth - posX;
						for (int k = Math.max(node.rightBearing, startElementIndex); k < j; k++) {
							node.advance -= style.measureText(String.valueOf(text.charAt(k)));
						}
						node.posX = posX;
						posX += node.advance;
						
						/* add text node */
						node.style = style;
						addChild(node);
						ascent = Math.max(textHeight, ascent);
						descent = Math.max(styleHeight, descent);
						height = Math.max(height, Math.max(imageHeight, ascent + descent));
						
						/* remove extra child nodes backward until found valid position */
						for (int m = countOfChilds - 1; 0 <= m; m--) {
							LayoutNode node2 = children.get(m);
							if (node.rightBearing <= node2.leftBearing) {
								children.remove(m);
							} else {
								break;
							}
						}
					} else if (background == null && link == null) {
						if (startElementIndex < j) {
							TextSegment node = new TextSegment(textView, this);
							node.leftBearing = startElementIndex;
							node.rightBearing = j;
							node.advance = totalWidth - nodeWidth - posX;
							node.posX = posX;
							posX += node.advance;
							
							/* add text node */
							node.style = style;
							addChild(node);
							ascent = Math.max(textHeight, ascent);
							descent = Math.max(styleHeight, descent);
							height = Math.max(height, Math.max(imageHeight, ascent + descent));
						}
					}
					
					if (ellipsizing) {
						applyEllipsis(posX, ellipsisWidth, parameter);
					}
					
					returnValue = LayoutStage.LayoutFull;
					return returnValue;
				}
				
				/* remember the last break position */
				if (RichTextView.isWordChar(ch)) {
					breakIndex = j;
				}
				
				if (background != null || link != null) {
					break;
				}
			}

			/* add image node */
			if (background != null) {
				boolean labeling = false;

				labeling = style.getLabel() != null;
				if (labeling) {
					LabelSegment image = new LabelSegment(textView, this);
					image.leftBearing = startElementIndex;
					image.rightBearing = endElementIndex;
					image.advance = nodeWidth;
					image.posX = posX;
					
					posX += image.advance;	
					image.imageSource = style;
					addChild(image);
				} else {
					ImageBlock image = new ImageBlock(textView, this);
					image.leftBearing = startElementIndex;
					image.rightBearing = endElementIndex;
					image.advance = nodeWidth;
					image.posX = posX;
					
					posX += image.advance;	
					image.imageSource = style;
					addChild(image);
				}
			} else if (link != null) {
				HighlightNode node = new HighlightNode(textView, this);
				node.leftBearing = startElementIndex;
				node.rightBearing = endElementIndex;
				node.advance = nodeWidth;
				node.posX = posX;
				
				/* add text node */
				posX += node.advance;
				node.style2 = style;
				addChild(node);
			} else {
				/* add text node */
				TextSegment node = new TextSegment(textView, this);
				node.leftBearing = startElementIndex;
				node.rightBearing = endElementIndex;
				node.advance = totalWidth - posX;
				node.posX = posX;
				posX += node.advance;
				node.style = style;
				addChild(node);
			}
			ascent = Math.max(textHeight, ascent);
			descent = Math.max(styleHeight, descent);
			height = Math.max(height, Math.max(imageHeight, ascent + descent));
		}
		
		return returnValue;
	}

	/**
	 * Applies ellipsize to last segment.
	 */
	private void applyEllipsis(float posX, float ellipsisWidth, float maxWidth) {
		if (textView.gravityMode > 0) {
			boolean middle = false;
			int leftBearing = getLeftBearing();

			middle = leftBearing <= textView.gravityMode;
			middle = middle && textView.gravityMode < textView.getText().length();
			if (middle) {
				LayoutNode node;
				EllipsisSegment ellipsis;
				ArrayList<LayoutNode> rightSide;
				float rightSideWidth = 0;
				float deltaX = 0;
				
				children.clear();
				layoutRange(textView.gravityMode, textView.getText().length(), maxWidth - ellipsisWidth, true);
				rightSideWidth = getWidth();
				rightSide = new ArrayList<LayoutNode>();
				rightSide.addAll(children.subList(0, children.size()));
				children.clear();
				layoutRange(leftBearing, textView.gravityMode, maxWidth - ellipsisWidth - rightSideWidth, true);
				
				/* display as collapsed */
				ellipsis = new EllipsisSegment(textView, this);
				ellipsis.advance = ellipsisWidth;
				if (0 < children.size()) {
					int index = children.size() - 1;
					node = children.get(index);
					ellipsis.posX = node.posX + node.getWidth();
				}
				children.add(ellipsis);
				
				/* append right-side */
				deltaX = ellipsis.posX + ellipsisWidth;
				for (LayoutNode syncoper : rightSide) {
					syncoper.posX += deltaX;
				}
				children.addAll(rightSide);
				advance = maxWidth;
			}
		} else if (textView.ellipsize == TextUtils.TruncateAt.START) {
			EllipsisSegment ellipsis = new EllipsisSegment(textView, this);
			ellipsis.advance = ellipsisWidth;
			ellipsis.posX = 0;
			
			/* shift children and add ellipsis child node as first child */
			for (LayoutNode syncOper : children) {
				syncOper.posX += ellipsisWidth;
			}
			children.add(0, ellipsis);
		} else if (textView.ellipsize == TextUtils.TruncateAt.MIDDLE) {
			int stateCount;
			LayoutNode stateNode;
			EllipsisSegment ellipsis;
			TextSegment textNode;
			TextSegment leftNode;
			float width = 0;
			float leftWidth = maxWidth / 2;
			float textNodeWidth = 0;
			CharSequence text;
			
			/* find place to middle */
			stateCount = children.size();
			for (int i = 0; i < stateCount; i++) {
				stateNode = children.get(i);
				if (leftWidth <= stateNode.posX + stateNode.advance) {
					if (stateNode instanceof TextSegment) {
						textNode = (TextSegment) stateNode;
						text = textView.getText();
						textNodeWidth = 0;
						for (int j = textNode.leftBearing; j < textNode.rightBearing; j++) {
							float advance;
							
							/* inserts ellipsis within a word */
							advance = textNode.style.measureText(String.valueOf(text.charAt(j)));
							textNodeWidth += advance;
							if (leftWidth <= textNodeWidth) {
								/* separate left-half */
								width = textNodeWidth - advance;
								leftNode = new TextSegment(textView, textNode.parent);
								leftNode.style = textNode.style.copy();
								leftNode.leftBearing = textNode.leftBearing;
								leftNode.rightBearing = j;
								leftNode.posX = stateNode.posX;
								leftNode.height = textNode.height;
								leftNode.advance = width;
								children.add(i, leftNode);
								
								/* insert ellipsis */
								ellipsis = new EllipsisSegment(textView, this);
								ellipsis.advance = ellipsisWidth;
								ellipsis.posX = leftNode.posX + leftNode.advance;
								children.add(i + 1, ellipsis);
								width = maxWidth - (width + ellipsisWidth);
								
								/* remove extra nodes */
								for (int k = children.size() - 1; i + 2 <= k; k--) {
									children.remove(k);
								}
								
								/* layout the tail of the text after the ellipsis */
								int tailIndex = text.length();
								float tailWidth = 0;
								while (leftNode.rightBearing < tailIndex) {
									float tailAdvance = buildStyle(tailIndex - 1, tailIndex, text).measureText(String.valueOf(text.charAt(tailIndex - 1)));
									if (width < tailWidth + tailAdvance) {
										break;
									}
									tailWidth += tailAdvance;
									tailIndex--;
								}
								int tailStart = children.size();
								layoutRange(tailIndex, text.length(), width, true);
								for (int k = tailStart; k < children.size(); k++) {
									children.get(k).posX += ellipsis.posX + ellipsisWidth;
								}
								this.advance = maxWidth;
								return;
							}
							
						}
					} else {
						/* inserts ellipsis between child nodes */
						ellipsis = new EllipsisSegment(textView, this);
						ellipsis.advance = ellipsisWidth;
						ellipsis.posX = stateNode.posX;
						children.add(i, ellipsis);

						/* shift posX */
						if (i + 1 < stateCount) {
							for (int j = i + 1; j < stateCount; j++) {
								children.get(j).posX += ellipsisWidth;
							}
						}
						return;
					}
					
					break;
				}
			}
		} else if (textView.ellipsize == TextUtils.TruncateAt.END) {
			EllipsisSegment ellipsis = new EllipsisSegment(textView, this);
			ellipsis.advance = ellipsisWidth;
			ellipsis.posX = posX;
			addChild(ellipsis);
		}
	}
	
}
