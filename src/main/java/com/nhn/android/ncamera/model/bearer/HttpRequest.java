/*
 * Builds and sends one request with Apache HttpClient through a fresh plain-http client made by
 * createClient. The setters only store values; execute reads them, builds an HttpPost, HttpDelete
 * or HttpGet, applies headers and the timeout from ConnectionConfig, and closes client and
 * response before returning. The body comes back as a BufferedHttpEntity, so it can still be read
 * after the connection has closed. abort cancels the request that execute created last, from any
 * thread.
 */
package com.nhn.android.ncamera.model.bearer;

import com.nhn.android.ncamera.a.ConnectionConfig;
import com.nhn.android.ncamera.a.HttpMethod;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * One HTTP request: GET and DELETE send the parameters in the query, POST as a form body. The
 * reply body is read whole before execute returns; a status of 400 or more is an IOException.
 */
public class HttpRequest {

    private final URI uri;
    private Map<String, String> headers;
    /**
     * The list is kept, not copied, so changes made before execute are sent.
     */
    private List<BasicNameValuePair> params;
    private HttpMethod method = HttpMethod.HTTP_GET;
    /**
     * Volatile so abort, called from another thread, sees the request that execute just assigned.
     */
    private volatile HttpRequestBase request;

    public HttpRequest(URI uri) {
        this.uri = uri;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setParams(List<BasicNameValuePair> params) {
        this.params = params;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public HttpEntity execute() throws IOException, URISyntaxException {
        if (uri == null) {
            // Thrown before anything is built or sent.
            throw new IOException("no url");
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            pairs.addAll(params);
        }
        if (method == HttpMethod.HTTP_POST) {
            HttpPost post = new HttpPost(uri);
            post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
            request = post;
        } else {
            // URIBuilder appends the pairs to any query already in the URI; every method other
            // than POST and DELETE is sent as GET.
            URI target = new URIBuilder(uri).addParameters(pairs).build();
            request = method == HttpMethod.HTTP_DELETE ? new HttpDelete(target) : new HttpGet(target);
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // setHeader replaces an earlier header of the same name.
                request.setHeader(header.getKey(), header.getValue());
            }
        }
        int timeout = ConnectionConfig.timeoutMillis;
        // The same timeout covers connecting and waiting for data.
        request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
        try (CloseableHttpClient client = createClient();
             CloseableHttpResponse response = client.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + uri);
            }
            HttpEntity entity = response.getEntity();
            // The body is copied into memory here, before try-with-resources closes the response
            // and the client; a reply with no body gives null.
            return entity == null ? null : new BufferedHttpEntity(entity);
        }
    }

    /**
     * A client for plain http. Android's own older org.apache.http classes hide the TLS socket
     * factory of httpclient 4.5 (its class cannot initialise there), so no https is registered.
     */
    static CloseableHttpClient createClient() {
        // Each call builds a new client with its own connection manager, so no connection is
        // shared between requests.
        return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
    }

    public void abort() {
        // Read once into a local, so the check and the abort act on the same request even if
        // execute reassigns the field meanwhile; before any execute, nothing happens.
        HttpRequestBase current = request;
        if (current != null) {
            current.abort();
        }
    }
}
