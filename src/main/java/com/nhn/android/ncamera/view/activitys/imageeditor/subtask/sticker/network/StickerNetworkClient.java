package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/**
 * HTTP client for the app's sticker and event servers, with the time-outs of the server settings.
 */
public final class StickerNetworkClient {

    private final CloseableHttpClient client;

    private StickerNetworkClient(CloseableHttpClient client) {
        this.client = client;
    }

    public static StickerNetworkClient create(RequestConfig config) {
        return new StickerNetworkClient(HttpClients.custom().setDefaultRequestConfig(config).build());
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
