/*
 * Animation used for its timing only. Each frame, it scrolls the gallery's pages from the current
 * page's scroll position toward rest. It snaps them to the final position when it ends, and stops
 * producing frames early once a drag begins.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ScrollAnimation extends Animation {
	final FilterGallery gallery;

	private boolean active;
	private int currentSlot;
	private int startX;
	private int targetX;
	private int deltaX;

	public ScrollAnimation(FilterGallery gallery) {
		this.gallery = gallery;
		this.active = false;
		this.currentSlot = 0;
		this.startX = 0;
		this.targetX = 0;
		this.deltaX = 0;
	}

	/**
	 * If a slide in the same direction is still running, the pages are first snapped to its end
	 * point, so the new slide starts from a settled layout. A deltaX below 0 means a slide to the
	 * previous page.
	 */
	public final void slideTo(int targetSlot) {
		if (this.currentSlot != targetSlot) {
			if (this.active) {
				int previousDirection = this.deltaX < 0 ? 1 : -1;
				int currentDirection = targetSlot == FilterGallery
						.getPrevSlot(this.currentSlot) ? 1 : -1;
				if (previousDirection == currentDirection) {
					gallery.pages[0].scrollToOffset(targetX, currentSlot);
					gallery.pages[1].scrollToOffset(targetX, currentSlot);
					gallery.pages[2].scrollToOffset(targetX, currentSlot);
				}
			}
			this.currentSlot = targetSlot;
		}

		this.startX = gallery.pages[this.currentSlot].getScrollPosition();

		this.targetX = 0;
		int offset = gallery.width + gallery.scrollOffset;
		// currentSlot is compared with its own neighbours, which never match for slots 0 to 2. So
		// targetX is 0 and the current page comes to rest at scroll 0.
		if (currentSlot == FilterGallery.getPrevSlot(currentSlot))
			this.targetX = offset;
		else if (currentSlot == FilterGallery.getNextSlot(currentSlot))
			this.targetX = offset * -1;

		this.deltaX = this.targetX - this.startX;
		setDuration(gallery.animationDuration);
		setInterpolator(gallery.interpolator);
		this.active = true;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {
		float lapsed = interpolatedTime > 1f ? 1f : interpolatedTime;
		int tween = this.startX + (int) (this.deltaX * lapsed);
		// The page on the far side of the motion is not moved; in both directions it is the page
		// settle just rebound. With a deltaX of 0, no page moves.
		for (int i = 0; i < 3; i++) {
			if (this.deltaX > 0 && i != FilterGallery.getNextSlot(currentSlot)
					|| this.deltaX < 0
					&& i != FilterGallery.getPrevSlot(currentSlot))
				gallery.pages[i].scrollToOffset(tween, currentSlot);
		}
	}

	@Override
	public final boolean getTransformation(long currentTime,
			Transformation outTransformation) {
		boolean moreFrames = true;
		// When the animation ends, every page is snapped to the target. While a finger is down or
		// dragging, frames stop so the drag controls the pages.
		if (!super.getTransformation(currentTime, outTransformation)) {
			gallery.pages[0].scrollToOffset(this.targetX, this.currentSlot);
			gallery.pages[1].scrollToOffset(this.targetX, this.currentSlot);
			gallery.pages[2].scrollToOffset(this.targetX, this.currentSlot);
			this.active = false;
			moreFrames = false;
		} else if (gallery.touching || gallery.scrolling)
			moreFrames = false;
		return moreFrames;
	}
}
