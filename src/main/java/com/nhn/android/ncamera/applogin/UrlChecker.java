package com.nhn.android.ncamera.applogin;

/**
 * Tells the URLs the in-app browser loads itself (http and https) from the ones it hands to other
 * apps. The URL is given lower-cased.
 */
public final class UrlChecker {

	public static boolean isWebUrl(String url) {
		// Null gives false.
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/** Web addresses that still belong to another app: the market and intent links. */
	public static boolean isExcludedUrl(String url) {
		return url != null && (url.startsWith("market:") || url.startsWith("intent:")
				|| url.startsWith("http://market.android.com/") || url.startsWith("https://market.android.com/")
				|| url.startsWith("https://play.google.com/store/"));
	}
}
