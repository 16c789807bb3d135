/*
 * Prefix checks on a lower-cased URL that must not be null, since neither method tests for null.
 */
package com.nhn.android.ncamera.applogin;

/**
 * Scheme checks of a lower-cased URL for UrlLauncher.
 */
public final class UrlSchemeUtil {

	/** mailto: and sms: links, which are sent with ACTION_SENDTO. */
	public static boolean isMailOrSmsUrl(String url) {
		return url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("smsto:");
	}

	/** Call and message links, which need a phone radio. */
	public static boolean is3gUrl(String url) {
		// "sms:" and "smsto:" match here and in isMailOrSmsUrl, so a message link passes both
		// checks.
		return url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
				|| url.startsWith("mms:") || url.startsWith("mmsto:");
	}
}
