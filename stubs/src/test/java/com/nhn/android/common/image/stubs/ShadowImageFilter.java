package com.nhn.android.common.image.stubs;

import com.nhn.android.common.image.filter.ImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the closed native library libImageFilter.so behind ImageFilter, as a Robolectric
 * shadow of its native methods: filter32 writes each source pixel through the per-pixel effect of
 * the filter id (PixelEffects) into the target, row by row at the given width; it returns 0, or 1
 * when a buffer is smaller than width x height. Use with
 * {@code @Config(shadows = ShadowImageFilter.class)}.
 */
@Implements(ImageFilter.class)
public class ShadowImageFilter {

	@Implementation
	protected boolean setAppName(byte[] appName) {
		return true;
	}

	@Implementation
	protected int filter32(int filterNo, int[] pixels, int[] targetBitmap, int bitmapWidth, int bitmapHeight,
			int bitmapTmpWidth, int bitmapTmpHeight, int selectImg, int doblyType, int brightDp) {
		int count = bitmapWidth * bitmapHeight;
		if (pixels == null || targetBitmap == null || count <= 0 || pixels.length < count
				|| targetBitmap.length < count) {
			return 1;
		}
		for (int i = 0; i < count; i++) {
			targetBitmap[i] = PixelEffects.apply(filterNo, pixels[i]);
		}
		return 0;
	}
}
