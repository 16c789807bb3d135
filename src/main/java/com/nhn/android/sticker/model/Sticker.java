package com.nhn.android.sticker.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Sticker {

	protected String stickerId;
	/**
	 * Starts empty rather than null, so readers can iterate without a check.
	 */
	protected List<String> useAt = new ArrayList<String>();
	protected String position;
	protected boolean animated = false;
	protected boolean selectable = false;
	protected boolean hidden = false;
	protected HashMap<String, String> names = new HashMap<String, String>();
	protected String imageUrl;
	protected String bigImageUrl;
	protected String thumbnailUrl;
	protected String iconUrl;
	protected String iconInactiveUrl;
	protected String extraUrl;
	protected String hash;
	protected String linkTo;

	public final String getStickerId() {
		return stickerId;
	}

	@Override
	public final String toString() {
		// animated, selectable, hidden and the icon and extra URLs are left out of this text.
		return String
				.format("(Sticker: id=%s, useat=%s, position=%s, name=%s, imageurl=%s, bigimageurl=%s, thumbnailurl=%s, hash=%s, linkto=%s)",
						stickerId, useAt, position, names, imageUrl,
						bigImageUrl, thumbnailUrl, hash, linkTo);
	}
}
