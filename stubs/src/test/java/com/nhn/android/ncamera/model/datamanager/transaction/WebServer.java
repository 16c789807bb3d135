package com.nhn.android.ncamera.model.datamanager.transaction;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web server (ServerConfig server_url, http_post_url, photo_post_url) on
 * 127.0.0.1: the click-statistics endpoint, which records each hit with its parameters; GET of a
 * file put here (image download); and POSTs, whose form or multipart parts it records and counts
 * back in the reply ("POST /path: name=value, file=name(n bytes)").
 */
public final class WebServer {

    /** One request as received. */
    public static final class Hit {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> parts;
        public final String cookie;

        Hit(String method, String path, Map<String, String> params, Map<String, byte[]> parts, String cookie) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.parts = parts;
            this.cookie = cookie;
        }
    }

    private final HttpServer server;
    private final List<Hit> hits = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public WebServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public synchronized List<Hit> hits() {
        return new ArrayList<>(hits);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = new LinkedHashMap<>();
        NdriveServer.parseQuery(exchange.getRequestURI().getRawQuery(), params);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("multipart/form-data")) {
            parts = NdriveServer.Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0]);
        } else if (type != null && type.contains("x-www-form-urlencoded")) {
            NdriveServer.parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        byte[] reply;
        int status = 200;
        synchronized (this) {
            hits.add(new Hit(method, path, params, parts, exchange.getRequestHeaders().getFirst("Cookie")));
            if (method.equals("GET")) {
                reply = files.containsKey(path) ? files.get(path) : new byte[0];
                status = files.containsKey(path) || !params.isEmpty() ? 200 : 404;
            } else {
                StringBuilder text = new StringBuilder(method + " " + path + ":");
                for (Map.Entry<String, String> p : params.entrySet()) {
                    text.append(' ').append(p.getKey()).append('=').append(p.getValue()).append(',');
                }
                for (Map.Entry<String, byte[]> p : parts.entrySet()) {
                    text.append(' ').append(p.getKey()).append('=').append(p.getValue().length > 64 || p.getKey().equals("file")
                            ? "(" + p.getValue().length + " bytes)" : new String(p.getValue(), StandardCharsets.UTF_8)).append(',');
                }
                reply = text.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
