/*
 * Mutable left and top pair, zeroed; drawSlot stores a cell position, then pixels.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

final class SlotOffset {
	public int left;
	public int top;

	SlotOffset() {
		left = 0;
		top = 0;
	}
};
