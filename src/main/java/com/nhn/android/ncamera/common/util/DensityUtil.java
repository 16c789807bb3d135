/*
 * Converts density-independent pixels to pixels and reports whether the server settings point at
 * the release servers.
 */
package com.nhn.android.ncamera.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.nhn.android.ncamera.common.config.ServerConfig;

/**
 * Screen density conversions.
 */
public class DensityUtil
{
	/** Rounds to the nearest pixel, as BaseActivity.dpToPx does. */
	public static int dpToPx(Resources resources, float dp)
	{
		// Adding 0.5 before the int cast rounds positive values: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5 px.
		return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPixel(Resources resources, float dp) { return dpToPx(resources, dp); }

	/** Whether the app talks to the release servers, as the server settings say. */
	public static boolean isRealServer(Context context)
	{
		// Loads the server settings on first use; after that, init does nothing and the loaded
		// values are read.
		ServerConfig.init(context);
		return ServerConfig.isRealServer();
	}
}
