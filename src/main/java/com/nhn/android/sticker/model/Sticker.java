/*
 * Plain data holder for one sticker: its id, where it is used, its display flags, a string map of
 * names, several image URLs, a hash and a link. Fields are public and mutable, collections start
 * empty and flags start false.
 */
package com.nhn.android.sticker.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Sticker {

	public String stickerId;
	public List<String> useAt = new ArrayList<String>();
	public String position;
	public boolean animated = false;
	public boolean selectable = false;
	public boolean hidden = false;
	public HashMap<String, String> names = new HashMap<String, String>();
	public String imageUrl;
	public String bigImageUrl;
	public String thumbnailUrl;
	public String iconUrl;
	public String iconInactiveUrl;
	public String extraUrl;
	public String hash;
	public String linkTo;

	public final String getStickerId() {
		return stickerId;
	}

	@Override
	public final String toString() {
		// Leaves out the flags, the icon URLs and extraUrl.
		return String
				.format("(Sticker: id=%s, useat=%s, position=%s, name=%s, imageurl=%s, bigimageurl=%s, thumbnailurl=%s, hash=%s, linkto=%s)",
						stickerId, useAt, position, names, imageUrl,
						bigImageUrl, thumbnailUrl, hash, linkTo);
	}
}
