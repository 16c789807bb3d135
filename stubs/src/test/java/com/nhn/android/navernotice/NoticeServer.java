package com.nhn.android.navernotice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the notice servers (notice list, new-notice count, click statistics) on 127.0.0.1.
 * It keeps the notices posted to it and serves them as the list XML (the popup list only those in
 * their exposure period, the archive all of them), counts the notices that started after the
 * reader's last visit, and records the click codes. start() points ncamera.notice_host at it.
 */
public final class NoticeServer {

	private final HttpServer server;
	private final List<Map<String, String>> notices = new CopyOnWriteArrayList<>();
	/** Click codes received, in order. */
	public final List<String> clicks = new CopyOnWriteArrayList<>();

	private NoticeServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notice/list.nhn", ex -> reply(ex, list(query(ex))));
		server.createContext("/notice/count", ex -> reply(ex, "<result><count>" + count(query(ex)) + "</count></result>"));
		server.createContext("/cc", ex -> {
			clicks.add(query(ex).get("a"));
			reply(ex, "");
		});
		server.start();
	}

	public static NoticeServer start() throws IOException {
		NoticeServer s = new NoticeServer();
		System.setProperty("ncamera.notice_host", "http://127.0.0.1:" + s.server.getAddress().getPort());
		return s;
	}

	/** Adds a notice given as tag, value, tag, value... in the list's tag names. */
	public void add(String... tagsAndValues) {
		Map<String, String> n = new LinkedHashMap<>();
		for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
			n.put(tagsAndValues[i], tagsAndValues[i + 1]);
		}
		notices.add(n);
	}

	public void stop() {
		server.stop(0);
	}

	private String list(Map<String, String> q) {
		boolean archive = "Y".equals(q.get("archive"));
		boolean body = "Y".equals(q.get("includeBody"));
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
		for (Map<String, String> n : notices) {
			if (!archive && (time(n, "expsStartDate", "expsStartTime", "00:00") > now || time(n, "expsEndDate", "expsEndTime", "23:59") < now)) {
				continue;
			}
			sb.append("<notice>");
			for (Map.Entry<String, String> e : n.entrySet()) {
				if (body || !"body".equals(e.getKey())) {
					sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
				}
			}
			sb.append("</notice>");
		}
		return sb.append("</result>").toString();
	}

	private int count(Map<String, String> q) {
		long read = parse(q.get("readDate") + " " + q.get("readTime"), 0);
		int count = 0;
		for (Map<String, String> n : notices) {
			if (time(n, "expsStartDate", "expsStartTime", "00:00") > read) {
				count++;
			}
		}
		return count;
	}

	private static long time(Map<String, String> n, String date, String time, String defTime) {
		String t = n.get(time);
		return parse(n.get(date) + " " + (t == null ? defTime : t), 0);
	}

	private static long parse(String dateTime, long otherwise) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
		} catch (ParseException e) {
			return otherwise;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
