/*
 * Stamp data built on the bounds holder, with an id, a numeric type, an image URL and a Sticker
 * source. Each constructor fills only its own subset.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import com.nhn.android.sticker.model.Sticker;

public final class StampInfo extends StampBounds {
	public String		stampId		= "";
	public int			stampType	= 0;
	public String		imageUrl	= "";
	/**
	 * 이미지 자원
	 */
	public Sticker	    imageSource;

	public StampInfo(String id, int type) {
		stampId = id;
		stampType = type;
		// Only the id/type constructor sets left to -1. The other constructors leave left at 0.
		left = -1;
		top = 0;
		right = 0;
		bottom = 0;
	}

	public StampInfo() {
	}

	public StampInfo(Sticker imgSrc) {
		imageSource = imgSrc;
	}

	public StampInfo(String imgUrl) {
		imageUrl = imgUrl;
	}
}
