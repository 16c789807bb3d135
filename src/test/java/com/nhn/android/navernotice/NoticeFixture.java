/*
 * Builds notice rows for NoticeServer as flat tag/value arrays, plus a date helper, so a test
 * states only the tags it cares about while every other tag keeps a default that makes the notice
 * current and shown on all OS versions.
 */
package com.nhn.android.navernotice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NoticeFixture {

	/**
	 * Formats today shifted by whole days in the local time zone, for example day(-1) for
	 * yesterday; the long constant keeps the millisecond product from overflowing int.
	 */
	static String day(int fromToday) {
		return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + fromToday * 86400000L);
	}

	/** A running notice "n<seq>"; extra tag/value pairs replace the defaults, a null value drops the tag. */
	static String[] notice(int seq, int type, String... extra) {
		Map<String, String> n = new LinkedHashMap<>();
		String[] base = { "seq", "" + seq, "type", "" + type, "title", "n" + seq, "content", "c" + seq, "body", "",
				"linkURL", "", "updateVersion", "0", "osVersion", "ALL", "expsStartDate", day(-1), "expsEndDate", day(30),
				"expsStartTime", "00:00", "expsEndTime", "23:59", "closedOPT", "", "provide", "Y", "required", "N" };
		// Base pairs go in first and extra pairs second, so a repeated tag keeps its base position
		// in the LinkedHashMap but takes the extra value, and new tags are added at the end. An
		// odd-length extra throws ArrayIndexOutOfBoundsException.
		for (String[] pairs : new String[][] { base, extra }) {
			for (int i = 0; i < pairs.length; i += 2) {
				n.put(pairs[i], pairs[i + 1]);
			}
		}
		List<String> out = new ArrayList<>();
		// A null value is skipped here, so notice(2, 1, "osVersion", null) sends no osVersion tag
		// at all.
		n.forEach((k, v) -> {
			if (v != null) {
				out.add(k);
				out.add(v);
			}
		});
		return out.toArray(new String[0]);
	}
}
