/*
 * Data holder for one sticker set: its id, a string map of names, a default flag, icon URLs, a
 * hash, where it is used, and its stickers in list order.
 */
package com.nhn.android.sticker.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StickerSet {

	public String id;
	public HashMap<String, String> names = new HashMap<String, String>();
	public boolean defaultSet;
	public String icon;
	public String iconActive;
	public String iconInactive;
	public String hash;
	public List<String> useAt = new ArrayList<String>();
	public List<Sticker> stickers = new ArrayList<Sticker>();

	public final String getId() {
		return id;
	}

	@Override
	public final String toString() {
		// Leaves out defaultSet and iconActive; each sticker prints through Sticker.toString.
		return "id:" + id + ", name:" + names + ", icon:" + icon
				+ ", iconInactive:" + iconInactive + ", hash:" + hash
				+ ", useat:" + useAt + ", stickers:" + stickers;
	}

}
