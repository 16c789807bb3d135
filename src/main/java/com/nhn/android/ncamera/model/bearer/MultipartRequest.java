/*
 * Builds a multipart/form-data POST with one timeout, collects headers, text fields and file
 * parts, then sends it once through a client from HttpRequest.createClient. build() keeps the
 * response and the client in fields. On success the entity it returns stays readable only until
 * close(), which the caller must call. On an error status build() closes both itself before
 * throwing.
 */
package com.nhn.android.ncamera.model.bearer;

import com.nhn.android.ncamera.a.ConnectionConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * A multipart/form-data POST of files and fields; build() sends it and gives the reply body.
 */
public class MultipartRequest {

    private final HttpPost post;
    /**
     * The builder uses browser-compatible mode with UTF-8 as its charset, so field values and file
     * names are written as UTF-8.
     */
    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
            .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(StandardCharsets.UTF_8);
    private CloseableHttpClient client;
    private CloseableHttpResponse response;

    public MultipartRequest(String url) {
        post = new HttpPost(url);
        // The same value limits both connecting and each wait for reply data.
        int timeout = ConnectionConfig.timeoutMillis;
        post.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
    }

    public void addHeader(String name, String value) {
        // A null value is dropped, so no header is sent for it.
        if (value != null) {
            post.addHeader(name, value);
        }
    }

    public void addFile(String name, String path) {
        File file = new File(path);
        // The part's file name is the last path segment; for example "/sdcard/a/b.jpg" is sent as
        // "b.jpg".
        builder.addBinaryBody(name, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
    }

    public void addParam(String name, String value) {
        // Null values are skipped, so an absent field never appears as an empty part.
        if (value != null) {
            builder.addTextBody(name, value, ContentType.create("text/plain", StandardCharsets.UTF_8));
        }
    }

    /**
     * Sends the request; a status of 400 or more is an IOException.
     */
    public HttpEntity build() throws IOException {
        // The body is built from every part added so far; a part added after this call is not
        // sent.
        post.setEntity(builder.build());
        client = HttpRequest.createClient();
        response = client.execute(post);
        int status = response.getStatusLine().getStatusCode();
        // Any 4xx or 5xx reply ends here; every status below 400 returns its entity.
        if (status >= 400) {
            close();
            throw new IOException("HTTP " + status);
        }
        return response.getEntity();
    }

    public void close() {
        try {
            if (response != null) {
                response.close();
            }
            if (client != null) {
                client.close();
            }
        } catch (IOException e) {
            // nothing left to release
        }
        // Clearing both fields means a second close() does nothing.
        response = null;
        client = null;
    }
}
