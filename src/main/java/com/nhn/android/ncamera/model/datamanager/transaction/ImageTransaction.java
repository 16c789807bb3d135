/*
 * Downloads an image from a URL passed in params and decodes it to a Bitmap, which goes to the
 * listener with code 1008. onCancel also aborts a request that is still running.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nhn.android.ncamera.model.bearer.HttpRequest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URI;

public class ImageTransaction extends AbstractTransaction {
    private HttpRequest httpRequest;

    public ImageTransaction() {
    }

    @Override
    protected final void onResult(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        getListener().onTransactionResult(1008, bitmap, null, null);
    }

    @Override
    protected final Object createFallbackResult() {
        return null;
    }

    @Override
    protected final Object execute() throws IOException, URISyntaxException {
        // The URL string is stored under key 1070. An unparseable URL gives null, as does a stream
        // that can't be decoded, and call turns either into a ConnectException.
        URI uri = AbstractTransaction.toUri((String) getParams().get(Integer.valueOf(1070)));
        if (uri == null) {
            return null;
        }
        httpRequest = new HttpRequest(uri);
        return BitmapFactory.decodeStream(httpRequest.execute().getContent());
    }

    @Override
    public final void onCancel() {
        super.onCancel();
        if (httpRequest != null) {
            httpRequest.abort();
        }
    }
}
