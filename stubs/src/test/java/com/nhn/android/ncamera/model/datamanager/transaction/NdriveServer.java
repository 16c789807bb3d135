package com.nhn.android.ncamera.model.datamanager.transaction;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the NDrive upload host (the user's cms domain) on 127.0.0.1: CheckUpload.ndrive,
 * MakeDirectory.ndrive, DoDelete.ndrive and the multipart DoUpload.ndrive. It keeps folders and
 * uploaded files in memory, records each request, and answers the result XML the app parses,
 * {@code <data><result><resultcode/><message/></result></data>}: 0 ok, 1 folder missing, 3 quota
 * exceeded, 9 name taken, 11 no login cookie, 16 name not allowed, 22 file too large. It points
 * the ndrive_server_url setting at itself, whose host the sign-in stand-in gives as the cms domain.
 */
public final class NdriveServer {

    /** One request as received. */
    public static final class Request {
        public final String op;
        public final Map<String, String> params;
        public final String cookie;

        Request(String op, Map<String, String> params, String cookie) {
            this.op = op;
            this.params = params;
            this.cookie = cookie;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Set<String> folders = new HashSet<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    public long quota = Long.MAX_VALUE;
    public long maxFileSize = Long.MAX_VALUE;

    public NdriveServer() throws IOException {
        folders.add("/");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("ncamera.ndrive_server_url", "http://" + host());
    }

    /** The cms domain the app puts before "/CheckUpload.ndrive". */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("ncamera.ndrive_server_url");
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void addFolder(String path) {
        folders.add(folderOf(path + "/x"));
    }

    public synchronized boolean hasFolder(String path) {
        return folders.contains(path.endsWith("/") ? path : path + "/");
    }

    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    private static String folderOf(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    // The app form-encodes resource paths itself before its HTTP layer encodes them again.
    private static String resource(String value) throws IOException {
        String decoded = value;
        while (decoded != null && decoded.contains("%")) {
            decoded = URLDecoder.decode(decoded, StandardCharsets.UTF_8.name());
        }
        return decoded;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = new HashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] upload = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("multipart/form-data")) {
            Map<String, byte[]> parts = Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9));
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                if (part.getKey().equals("file")) {
                    upload = part.getValue();
                } else {
                    params.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
                }
            }
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        int code;
        synchronized (this) {
            requests.add(new Request(op, params, cookie));
            code = cookie == null || cookie.isEmpty() ? 11 : answer(op, params, upload);
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data><result><resultcode>" + code
                + "</resultcode><message>" + (code == 0 ? "success" : "error " + code) + "</message></result></data>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private int answer(String op, Map<String, String> params, byte[] upload) throws IOException {
        switch (op) {
            case "CheckUpload.ndrive": {
                String path = resource(params.get("dstresource"));
                String name = path.substring(path.lastIndexOf('/') + 1);
                long size = Long.parseLong(params.get("uploadsize"));
                if (!folders.contains(folderOf(path))) return 1;
                if (name.isEmpty() || name.matches(".*[\\\\:*?\"<>|].*")) return 16;
                if (size > maxFileSize) return 22;
                if (used() + size > quota) return 3;
                return files.containsKey(path) ? 9 : 0;
            }
            case "MakeDirectory.ndrive": {
                String path = resource(params.get("dstresource"));
                for (int i = path.indexOf('/'); i >= 0; i = path.indexOf('/', i + 1)) {
                    folders.add(path.substring(0, i + 1));
                }
                folders.add(path.endsWith("/") ? path : path + "/");
                return 0;
            }
            case "DoDelete.ndrive":
                return files.remove(resource(params.get("orgresource"))) != null ? 0 : 1;
            case "DoUpload.ndrive": {
                String path = resource(params.get("dstresource"));
                if (upload == null) return 22;
                if (!folders.contains(folderOf(path))) return 1;
                if (used() + upload.length > quota) return 3;
                files.put(path, upload);
                return 0;
            }
            default:
                return 404;
        }
    }

    private long used() {
        long total = 0;
        for (byte[] f : files.values()) total += f.length;
        return total;
    }

    public static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8.name()),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
    }

    /** Splits a multipart/form-data body into its parts by name (file parts keep their bytes). */
    static final class Multipart {
        static Map<String, byte[]> parse(byte[] body, String boundary) {
            Map<String, byte[]> parts = new LinkedHashMap<>();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
                if (headerEnd < 0 || next < 0) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
                int n = headers.indexOf("name=\"");
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] content = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(name, content);
                pos = next + 2;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            if (from < 0) return -1;
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
