package com.nhn.android.ncamera.view.activitys.events.skinfilter;

import com.nhn.android.ncamera.model.datamanager.transaction.NdriveServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the photo service's event-share endpoint (appEvent/cameraAppEventShareAjax.nhn) on
 * 127.0.0.1: it records each request and answers {"resultCode": ...}: "success" for the first share
 * of a user in an event, "duplicate" for a repeat, "fail" when a parameter or the app's headers are
 * missing.
 */
public final class EventShareServer {

    public static final String PATH = "/appEvent/cameraAppEventShareAjax.nhn";

    /** One request as received. */
    public static final class Request {
        public final Map<String, String> params;
        public final String appVersion;
        public final String referer;

        Request(Map<String, String> params, String appVersion, String referer) {
            this.params = params;
            this.appVersion = appVersion;
            this.referer = referer;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Set<String> shared = new HashSet<>();

    public EventShareServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        NdriveServer.parseQuery(exchange.getRequestURI().getRawQuery(), params);
        Request request = new Request(params, exchange.getRequestHeaders().getFirst("APPVERSION"),
                exchange.getRequestHeaders().getFirst("REFERER"));
        String resultCode;
        synchronized (this) {
            requests.add(request);
            if (isEmpty(params.get("userId")) || isEmpty(params.get("eventNo")) || isEmpty(params.get("effectName"))
                    || isEmpty(request.appVersion) || isEmpty(request.referer)) {
                resultCode = "fail";
            } else if (shared.add(params.get("eventNo") + "/" + params.get("userId"))) {
                resultCode = "success";
            } else {
                resultCode = "duplicate";
            }
        }
        byte[] body = ("{\"resultCode\":\"" + resultCode + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
