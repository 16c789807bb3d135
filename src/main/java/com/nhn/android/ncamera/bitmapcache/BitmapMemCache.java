/*
 * Keeps a static map of soft references to bitmaps in access order. clearCache recycles each
 * bitmap that is still reachable and then empties the map.
 */
package com.nhn.android.ncamera.bitmapcache;

import android.graphics.Bitmap;

import com.nhn.android.ncamera.common.log.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class BitmapMemCache {
	// memory cache용 Bitmap Caching
	private static final HashMap<String, SoftReference<Bitmap>> softBitmaps = new LinkedHashMap<String, SoftReference<Bitmap>>(
			9, 0.75f, true);

	/**
	 * Cache에 쌓였던 비트맵을 Recycle한다.
	 */
	public static void clearCache() {
		for (final SoftReference<Bitmap> entry : softBitmaps.values()) {
			final Bitmap bm = entry.get();
			// A reference the garbage collector has already cleared returns null and is skipped.
			if (null != bm)
				bm.recycle();

		}
		softBitmaps.clear();
		// The logged size is always 0 because the map was just cleared.
		Logger.info("MemCache", "clearCache is called : " + softBitmaps.size());
	}
	
}
