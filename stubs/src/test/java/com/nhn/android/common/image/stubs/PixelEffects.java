package com.nhn.android.common.image.stubs;

/**
 * The per-pixel effects the stand-ins of the closed filter libraries (libLiveFilter,
 * libImageFilter) apply, chosen by filter id: 0 leaves the pixel as it is; any other id by its
 * remainder of 4: 1 grey, 2 sepia, 3 negative, 0 red and blue swapped. Alpha is kept.
 */
public final class PixelEffects {
	private PixelEffects() {
	}

	public static int apply(int filterId, int argb) {
		if (filterId == 0) {
			return argb;
		}
		int a = argb >>> 24;
		int r = (argb >> 16) & 0xff;
		int g = (argb >> 8) & 0xff;
		int b = argb & 0xff;
		switch (Math.floorMod(filterId, 4)) {
		case 1: {
			int grey = (r * 299 + g * 587 + b * 114) / 1000;
			r = grey;
			g = grey;
			b = grey;
			break;
		}
		case 2: {
			int sr = (r * 393 + g * 769 + b * 189) / 1000;
			int sg = (r * 349 + g * 686 + b * 168) / 1000;
			int sb = (r * 272 + g * 534 + b * 131) / 1000;
			r = Math.min(255, sr);
			g = Math.min(255, sg);
			b = Math.min(255, sb);
			break;
		}
		case 3:
			r = 255 - r;
			g = 255 - g;
			b = 255 - b;
			break;
		default: {
			int t = r;
			r = b;
			b = t;
			break;
		}
		}
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
