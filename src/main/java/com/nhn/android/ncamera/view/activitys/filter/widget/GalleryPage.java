/*
 * One of the gallery's three slots: a full-size LinearLayout added to the gallery, holding at most
 * one adapter view and positioned by scrolling the container.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.common.log.Logger;

final class GalleryPage {
	final FilterGallery gallery;

	private LinearLayout container;
	View content;
	private int slot;
	private FrameLayout parent;

	public GalleryPage(FilterGallery gallery, int slot, FrameLayout parent) {
		this.gallery = gallery;

		this.container = null;
		this.content = null;
		this.slot = slot;
		this.parent = parent;

		this.container = new LinearLayout(gallery.context);
		this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		parent.addView(this.container);
	}

	/**
	 * Removes the old content, then asks the adapter for the view at index, passing the old view
	 * for reuse. An index outside 0..maxIndex leaves the page empty, and with no adapter the old
	 * view is added back.
	 */
	public final void bind(int index) {
		if (this.content != null)
			this.container.removeView(this.content);
		if (this.gallery.adapter != null) {
			if ((index >= FilterGallery.getMinIndex())
					&& (index <= gallery.getMaxIndex())) {
				this.content = gallery.adapter.getView(index, this.content,
						this.container);
				Logger.debug("gallary2", "cur: "
						+ new StringBuilder(String.valueOf(gallery
								.getCurrentIndex())).append(" new: ").append(
								String.valueOf(index)).toString());
			} else if (this.content != null) {
				this.content = null;
			}
		}
		if (this.content != null)
			this.container.addView(this.content,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public final int getScrollPosition() {
		return this.container.getScrollX();
	}

	/**
	 * Places the page relative to the given current slot. The page in the slot before it is
	 * scrolled by +size, which moves its content one page to the left; the page after it by -size;
	 * the current page by 0; each plus offset. Example with width 720 and scrollOffset 20:
	 * 740+offset for the previous page and -740+offset for the next.
	 */
	public final void scrollToOffset(int offset, int slot) {
		int targetOffset = 0;
		int size = gallery.width + gallery.scrollOffset;
		if (this.slot == FilterGallery.getPrevSlot(slot))
			targetOffset = size;
		else if (this.slot == FilterGallery.getNextSlot(slot))
			targetOffset = size * -1;
		this.container.scrollTo(targetOffset + offset, 0);
	}

	public final void focusContainer() {
		this.container.requestFocus();
	}
}
