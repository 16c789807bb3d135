/*
 * Base for network transactions that produce a typed result and report it to a
 * TransactionListener. call runs the subclass's execute when NetworkBearerMonitor reports a
 * current bearer, and its createFallbackResult otherwise. It treats a null result as a connection
 * failure unless a subclass has changed the result code. postExecute turns either a thrown error
 * or the result into a listener callback, and onCancel drops the listener so nothing is reported
 * afterwards. Subclasses read their inputs from the params map and their login details through a
 * cached SettingsManager.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import android.content.Context;

import com.nhn.android.ncamera.a.PathStore;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.bearer.NetworkBearerMonitor;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.TransactionListener;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public abstract class AbstractTransaction<T> implements TransactionHandler<T> {
    protected SettingsManager clientInfo;
    /**
     * Starts at 1000; call uses that value to mean that no subclass set a different code.
     */
    private int resultCode;
    private String requestId;
    private Map<Integer, Object> params;
    private TransactionListener listener;

    /**
     * Empty here, so a backup listener is ignored unless a subclass overrides this method.
     */
    @Override
    public void setBackupListener(TransactionListener transactionListener) {
    }

    public AbstractTransaction() {
        this.resultCode = 1000;
        this.requestId = null;
    }

    @Override
    public final void prepare() {
        Logger.log("AbstractTransaction", "preExecute()");
    }

    @Override
    public T call() throws IOException, URISyntaxException {
        T result;
        Logger.log("AbstractTransaction", "call()");
        NetworkBearerMonitor monitor = NetworkBearerMonitor.getInstance(getContext());
        if (monitor != null && monitor.getCurrentBearer() != null) {
            result = execute();
        } else {
            result = createFallbackResult();
        }
        // Example: if execute returns null while resultCode is still 1000, a ConnectException
        // follows. A subclass that first calls setResultCode with another value can return null
        // without an exception.
        if (result == null && resultCode == 1000) {
            throw new ConnectException(new StringBuffer().append("Abstract Response null from = ").append(this).toString());
        }
        return result;
    }

    @Override
    public final void postExecute(T result, Throwable throwable) {
        Logger.log("AbstractTransaction", "postExecute()");
        if (listener != null) {
            Logger.log("AbstractTransaction", "postExecute() : ui listener not null");
            if (throwable != null) {
                Logger.log("AbstractTransaction", "postExecute() : throwable not null");
                // The lookup uses the exact class of the throwable, so a subclass of a mapped
                // exception type falls back to the default 1005. The code is also stored in
                // resultCode.
                resultCode = PathStore.errorCodes.containsKey(throwable.getClass()) ? PathStore.errorCodes.get(throwable.getClass()).intValue() : 1005;
                Logger.log("AbstractTransaction", new StringBuffer().append("postExecute ==>> ").append(this).append(" throwable ==>> ").append(throwable.getMessage()).toString());
                throwable.printStackTrace();
                // On error the listener gets only the code, with all three payload arguments null,
                // and onResult is skipped.
                listener.onTransactionResult(resultCode, null, null, null);
                return;
            }
            onResult(result);
        }
    }

    protected abstract void onResult(T t);

    protected abstract T createFallbackResult();

    protected abstract T execute() throws IOException, URISyntaxException;

    @Override
    public void onCancel() {
        Logger.log("AbstractTransaction", "cancel()");
        // Clearing the listener makes a later postExecute skip both the error callback and
        // onResult.
        listener = null;
    }

    @Override
    public final void setParams(Map<Integer, Object> map) {
        params = map;
    }

    /**
     * Null until setParams is called. Subclasses read it in execute without a null check, so
     * params must be set before call.
     */
    protected final Map<Integer, Object> getParams() {
        return params;
    }

    @Override
    public final void setListener(TransactionListener transactionListener) {
        listener = transactionListener;
    }

    protected final TransactionListener getListener() {
        return listener;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public final int getResultCode() {
        return resultCode;
    }

    /**
     * Any parse failure, including a null string, gives null instead of an exception, so callers
     * must check the result.
     */
    protected static URI toUri(String str) {
        URI uri = null;
        try {
            return new URI(str);
        } catch (Exception e) {
            return uri;
        }
    }

    protected static Context getContext() {
        return DataManager.getInstance().getContext();
    }

    /**
     * These four accessors return login preference fields as stored: the cookie, the CMS domain,
     * the user index and the id, in that order.
     */
    public final String getClientId() {
        return getSettings().getLoginPref().getCookie();
    }

    public final String getClientKey() {
        return getSettings().getLoginPref().getCmsDomain();
    }

    public final String getClientToken() {
        return getSettings().getLoginPref().getUserIdx();
    }

    public final String getClientName() {
        return getSettings().getLoginPref().getId();
    }

    /**
     * Fetches the SettingsManager on first use and reuses it afterwards. clientInfo is protected,
     * so a subclass may set it beforehand.
     */
    private SettingsManager getSettings() {
        if (clientInfo == null) {
            clientInfo = SettingsManager.getInstance(getContext());
        }
        return clientInfo;
    }
}
