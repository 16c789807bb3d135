/*
 * Turns gestures from FilterGallery's GestureDetector into page movement. Drags scroll all three
 * pages together from the position recorded at drag start, and quick horizontal flings call
 * showPrevious or showNext.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GalleryGestureListener extends
		GestureDetector.SimpleOnGestureListener {

	final FilterGallery gallery;

	GalleryGestureListener(FilterGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		this.gallery.pendingDirection = 0;
		return false;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Returning true makes the down event count as handled. Any pending direction left from an
		// earlier gesture is also cleared.
		this.gallery.touching = true;
		this.gallery.pendingDirection = 0;
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// Only a move scrolls; other events in the stream do not.
		if ((e1 == null) || (e2 == null) || (e2.getAction() != MotionEvent.ACTION_MOVE))
			return false;
		// The first move of a drag records the start time and the current page's scroll position,
		// which later offsets are added to.
		if (!this.gallery.scrolling) {
			this.gallery.touching = true;
			this.gallery.scrolling = true;
			this.gallery.pendingDirection = 0;
			this.gallery.scrollStartTime = System.currentTimeMillis();
			this.gallery.scrollStart = gallery.pages[gallery.currentSlot]
					.getScrollPosition();
		}

		// The allowed offset grows with drag time at one page width per animation duration. With
		// width 720 and 250 ms that is 2880 px/s, so after 100 ms the offset is clamped to ±288
		// px.
		float speed = (float) gallery.width
				/ (gallery.animationDuration / 1000.0F)
				* ((float) (System.currentTimeMillis() - gallery.scrollStartTime) / 1000.0F);

		// Measured from the gesture's first down rather than per event. A positive value means the
		// finger moved left, toward the next page.
		float offset = e1.getX() - e2.getX();
		if (offset < speed * -1.0F)
			offset = speed * -1.0F;
		float total = gallery.scrollStart;
		if (offset > speed)
			offset = speed;
		total += offset;
		int positionX = Math.round(total);
		// The result is clamped to one page width in either direction.
		if (positionX >= gallery.width)
			positionX = gallery.width;
		if (positionX <= gallery.width * -1)
			positionX = gallery.width * -1;

		gallery.pages[0].scrollToOffset(positionX, gallery.currentSlot);
		gallery.pages[1].scrollToOffset(positionX, gallery.currentSlot);
		gallery.pages[2].scrollToOffset(positionX, gallery.currentSlot);
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Flings with more than 250 px of vertical drift are ignored, and so is any fling after
		// ACTION_UP has already swiped a page. A fling needs more than 120 px of horizontal travel
		// and more than 400 px/s: rightward goes to the previous page, leftward to the next.
		if (Math.abs(e1.getY() - e2.getY()) > 250.0F || this.gallery.swiped)
			return false;
		if ((e2.getX() - e1.getX() > 120.0F)
				&& (Math.abs(velocityX) > 400.0F)) {
			this.gallery.showPrevious();
		}
		if ((e1.getX() - e2.getX() > 120.0F)
				&& (Math.abs(velocityX) > 400.0F)) {
			this.gallery.showNext();
		}
		return false;
	}
}
