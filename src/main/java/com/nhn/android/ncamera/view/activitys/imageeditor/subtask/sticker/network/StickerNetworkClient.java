/*
 * Wraps a DefaultHttpClient that is built only by create, which copies the connect and socket
 * time-outs of a RequestConfig onto the client's parameters. execute passes each request straight
 * to that client.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.IOException;

/**
 * HTTP client for the app's sticker and event servers, with the connect and read time-outs of the
 * server settings. Built on the client whose TLS support comes from the platform (as the app's login
 * connections are), since the platform's copy of the Apache TLS classes shadows the library's.
 */
public final class StickerNetworkClient {

    private final HttpClient client;

    /**
     * Private, so every instance comes from create with its time-outs set.
     */
    private StickerNetworkClient(HttpClient client) {
        this.client = client;
    }

    @SuppressWarnings("deprecation")
    public static StickerNetworkClient create(RequestConfig config) {
        DefaultHttpClient client = new DefaultHttpClient();
        // Both time-outs are in milliseconds and are copied once, when the client is built.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), config.getConnectTimeout());
        HttpConnectionParams.setSoTimeout(client.getParams(), config.getSocketTimeout());
        return new StickerNetworkClient(client);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // Runs on the calling thread and blocks until a response arrives or a time-out fires;
        // failures come out as IOException.
        return client.execute(request);
    }
}
