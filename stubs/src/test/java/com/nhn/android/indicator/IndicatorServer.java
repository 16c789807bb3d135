package com.nhn.android.indicator;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * Stands for the app indicator server on 127.0.0.1: it keeps one indicator per code (the latest
 * version of a service, the message and the link) and serves it as JSON at
 * appIndicatorApi/getIndicator.nhn?code=..., gzipped when the client accepts it; an unknown code is
 * 404. start() points ncamera.indicator_host at it.
 */
public final class IndicatorServer {

	private final HttpServer server;
	private final Map<String, String> indicators = new ConcurrentHashMap<>();
	/** Number of indicator requests answered. */
	public final AtomicInteger requests = new AtomicInteger();

	private IndicatorServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/appIndicatorApi/getIndicator.nhn", ex -> {
			String query = ex.getRequestURI().getQuery();
			String json = query == null ? null : indicators.get(query.replaceFirst("^code=", ""));
			requests.incrementAndGet();
			if (json == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
			if (accept != null && accept.contains("gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(body);
				}
				body = zipped.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	public static IndicatorServer start() throws IOException {
		IndicatorServer s = new IndicatorServer();
		System.setProperty("ncamera.indicator_host", "http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
		return s;
	}

	public void put(String code, int updateVersion, String updateService, String message, String url) {
		indicators.put(code, String.format("{\"updateVersion\":%d,\"updateService\":\"%s\",\"message\":\"%s\",\"url\":\"%s\"}",
				updateVersion, updateService, message, url));
	}

	public void stop() {
		server.stop(0);
	}
}
