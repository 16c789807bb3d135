/*
 * Sends a statistics hit to the configured server and ignores its reply. The params entry under
 * key 1071 is either a plain action string, sent with fixed values for the other fields, or a
 * TransactionResult whose getters supply every field; any other value sends nothing. A new empty
 * TransactionResult is always returned, so call never fails on a null result. Without a network
 * bearer, the fallback returns one without sending anything.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.model.bearer.HttpRequest;
import com.nhn.android.ncamera.model.datamanager.TransactionResult;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public class StatisticsTransaction extends AbstractTransaction {
    public static final String TAG = StatisticsTransaction.class.getSimpleName();
    private boolean discardResponse = false;
    private HttpRequest httpRequest;

    /**
     * Empty, so the listener is never called on success.
     */
    @Override
    protected final void onResult(Object obj) {
    }

    @Override
    protected final Object createFallbackResult() {
        return new TransactionResult();
    }

    @Override
    protected final Object execute() throws IOException, URISyntaxException {
        List arrayList;
        Object obj = getParams().get(Integer.valueOf(1071));
        if (obj != null) {
            this.httpRequest = new HttpRequest(toUri(ServerConfig.getServerUrl()));
            HttpEntity entity;
            TransactionResult transactionResult;
            if (obj instanceof String) {
                arrayList = new ArrayList();
                arrayList.add(new BasicNameValuePair("a", obj.toString()));
                // With a string, only the action varies; the other fields are fixed and no r field
                // is sent.
                arrayList.add(new BasicNameValuePair("i", "1"));
                arrayList.add(new BasicNameValuePair("nsc", "androidapp.camera"));
                arrayList.add(new BasicNameValuePair("m", "2"));
                arrayList.add(new BasicNameValuePair("u", "about:blank"));
                this.httpRequest.setParams(arrayList);
                if (!this.discardResponse) {
                    entity = this.httpRequest.execute();
                    // The body is read and thrown away to release the connection's content;
                    // nothing from it is used.
                    if (entity != null) {
                        entity.consumeContent();
                    }
                }
            } else if (obj instanceof TransactionResult) {
                transactionResult = (TransactionResult) obj;
                arrayList = new ArrayList();
                arrayList.add(new BasicNameValuePair("a", transactionResult.getAction()));
                arrayList.add(new BasicNameValuePair("i", transactionResult.getIdentifier()));
                arrayList.add(new BasicNameValuePair("r", transactionResult.getRef()));
                arrayList.add(new BasicNameValuePair("nsc", transactionResult.getNsc()));
                arrayList.add(new BasicNameValuePair("m", transactionResult.getMedia()));
                arrayList.add(new BasicNameValuePair("u", transactionResult.getUrl()));
                this.httpRequest.setParams(arrayList);
                if (!this.discardResponse) {
                    entity = this.httpRequest.execute();
                    if (entity != null) {
                        entity.consumeContent();
                    }
                }
            }
        }
        // The finished request is aborted and cleared, so a later onCancel has nothing to abort.
        if (this.httpRequest != null) {
            this.httpRequest.abort();
            this.httpRequest = null;
        }
        return new TransactionResult();
    }

    @Override
    public final void onCancel() {
        super.onCancel();
        if (this.httpRequest != null) {
            this.httpRequest.abort();
        }
    }
}
