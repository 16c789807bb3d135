package com.nhn.android.navernotice;

/**
 * Root {@link GroupNode} class.
 * Making decisions on size requests and allocates interface parts space.
 * 
 * Layout algorithm:
 * 	1> Size requests bottom-up
 * 	2> Size allocates top-down
 * 
 * @see LayoutNode
 *
 */
final class TextFlowLayout extends GroupNode {

	/** Owner {@link RichTextView} */
	final RichTextView view;

	/** Where the view draws the lines, within its content area. */
	float offsetX;
	float offsetY;
	
	/**
	 * Create a new instance of {@link TextFlowLayout} class. 
	 * 
	 * @param view Owning {@link RichTextView}.
	 */
	public TextFlowLayout(RichTextView view) {
		// The root node has no parent; each line is created with this node as its parent.
		super(null);
		this.view = view;
	}
	
	/**
	 * Returns the width of the first line in pixels.
	 */
	@Override
	public final float getWidth() {
		float returnValue;
		
		returnValue = 0;
		if (0 < children.size()) {
			LayoutNode node = children.get(0);
			returnValue = node.getWidth();
		}
		return returnValue;
	}
	
	/** Number of lines laid out. */
	public final int getLineCount() {
		return getChildCount();
	}

	/** The width the lines were laid out for. */
	public final float getLayoutWidth() {
		return advance;
	}

	public final void clear() {
		clearChildren();
	}

	/**
	 * Layouts the lines from {@paramref startFrom} to the end of lines.
	 * 
	 * @param startFrom start offset of text. inclusive.
	 * @param parameter total width for text.
	 * @return {@link LayoutStage}.
	 */
	protected final LayoutStage layout(int startFrom, float parameter) {
		LineLayout node;
		LayoutStage returnValue;
		float top;
		boolean firstRop = true;
		
		advance = parameter;
		leftBearing = 0;
		rightBearing = view.getText().length();
		
		/* on line */
		top = 0;
		// Cached on the view before any line is laid out, because each line's ellipsis check reads
		// view.ellipsize.
		view.ellipsize = view.getEllipsize();
		returnValue = LayoutStage.LayoutFinished;
		for ( ; ; ) {
			node = new LineLayout(view, this);
			node.posX = 0;
			node.posY = top;
			node.topPadding = view.extraSpacing;
			node.bottomPadding = view.lineExtra;
			
			/* size request line */
			returnValue = node.layout(startFrom, parameter);
			
			/* there is no more area to be laid, stop the processing */
			/* remove empty lines */
			if (node.getChildCount() == 0 && returnValue == LayoutStage.LayoutFull) {
				// A line that is full yet holds no child means nothing more fits, so the empty
				// line is dropped and the result is reported as finished.
				returnValue = LayoutStage.LayoutFinished;
				break;
			}
			addChild(node);
			
			/* size allocate the first line  */
			startFrom = node.getRightBearing();
			if (firstRop) {
				if (view.fitToWidth) {
					// The first line loses its top padding under fitToWidth. Its height is only
					// padded below, so the zero takes effect.
					node.topPadding = 0;
				}
				firstRop = false;
			}
			
			/* last line */
			if (returnValue == LayoutStage.AllLayoutFinished || rightBearing <= startFrom) {
				/* size allocate the last line  */
				if (view.hasLineExtra) {
					node.bottomPadding = 0;
				}
				// Padding is added only when it grows the line. For example, height 20 with
				// paddings 4 and 2 gives 26, but with -3 and 0 it stays 20.
				node.height = Math.max(node.height, node.height + node.topPadding + node.bottomPadding);
				break;
			} 
			node.height = Math.max(node.height, node.height + node.topPadding + node.bottomPadding);
			top += node.getHeight();
			
			/* force to terminate */
			if (view.maxLines <= 0 || getChildCount() < view.maxLines) {
				// Another line follows only while under maxLines (when set) and while the running
				// top has not passed fixedHeight (when set).
				if (view.fixedHeight <= 0 || !(top > view.fixedHeight)) {
					continue;
				}
			}
			break;
		}
		
		return returnValue;
	}
	
}
