package com.nhncorp.android.sacommons.lcs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the closed LCS manager of the vendor's "sacommons" library: a process-wide cookie
 * jar. setCookie(name, null) removes the cookie; getCookieString joins the cookies as
 * "name=value; name2=value2" in the order they were first set.
 */
public final class LcsManager {
	private static final LcsManager INSTANCE = new LcsManager();

	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	private LcsManager() {
	}

	public static LcsManager getInstance() {
		return INSTANCE;
	}

	public synchronized void setCookie(String name, String value) {
		if (value == null) {
			cookies.remove(name);
		} else {
			cookies.put(name, value);
		}
	}

	public synchronized String getCookieString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : cookies.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
