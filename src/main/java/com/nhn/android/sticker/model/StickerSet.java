package com.nhn.android.sticker.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StickerSet {

	protected String id;
	protected HashMap<String, String> names = new HashMap<String, String>();
	protected boolean defaultSet;
	protected String icon;
	protected String iconActive;
	protected String iconInactive;
	protected String hash;
	protected List<String> useAt = new ArrayList<String>();
	/**
	 * Starts empty, so a set with no stickers prints as "stickers:[]".
	 */
	protected List<Sticker> stickers = new ArrayList<Sticker>();

	public final String getId() {
		return id;
	}

	@Override
	public final String toString() {
		// The active icon and defaultSet are not printed; stickers prints each Sticker in full.
		return "id:" + id + ", name:" + names + ", icon:" + icon
				+ ", iconInactive:" + iconInactive + ", hash:" + hash
				+ ", useat:" + useAt + ", stickers:" + stickers;
	}

}
