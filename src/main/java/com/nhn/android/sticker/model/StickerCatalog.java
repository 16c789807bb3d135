/*
 * Top-level sticker container: a version number, an ordered list of sticker sets, and a map of
 * Sticker objects keyed by string.
 */
package com.nhn.android.sticker.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StickerCatalog {

    public int version;
    public List<StickerSet> stickerSets = new ArrayList<StickerSet>();

    public HashMap<String, Sticker> stickers = new HashMap<String, Sticker>();

    public final List<StickerSet> getStickerSets(){
        return stickerSets;
    }

    @Override
    public final String toString() {
        // Prints the nested sets and stickers through their own toString.
        return "(NhnStickers version:" + version + ", stickerset:" + stickerSets + ", stickers:" + stickers + ")";
    }

}
