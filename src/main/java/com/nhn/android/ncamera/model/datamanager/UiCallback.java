/*
 * Fans one transaction event out to up to three receivers, in a fixed order: the wrapped listener,
 * the remote screen, then the service callback. The first constructor targets a screen reached
 * over binder, the second targets another in-process listener; the service callback is optional in
 * both. Remote failures are logged and not rethrown, so a screen that has gone away never stops
 * the other receivers.
 */
package com.nhn.android.ncamera.model.datamanager;

import android.os.Parcelable;
import android.os.RemoteException;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.containers.UploadProgress;
import com.nhn.android.ncamera.service.ServiceCallback;

/**
 * Passes a transaction's events on to a screen: to its remote wrapper, or to another listener.
 * Progress and plain data also go to the service callback. Either target may be null.
 */
public class UiCallback implements TransactionListener {

    private static final String TAG = UiCallback.class.getSimpleName();

    private final UiInterfaceAIDLWrapper wrapper;
    private final TransactionListener inner;
    private final ServiceCallback service;

    public UiCallback(UiInterfaceAIDLWrapper wrapper, ServiceCallback service) {
        this.wrapper = wrapper;
        this.inner = null;
        this.service = service;
    }

    public UiCallback(TransactionListener inner, ServiceCallback service) {
        this.wrapper = null;
        this.inner = inner;
        this.service = service;
    }

    @Override
    public void onResult(Object result) {
        if (inner != null) {
            inner.onResult(result);
        }
        if (wrapper != null) {
            try {
                deliver(result);
            } catch (RemoteException e) {
                Logger.error(TAG, "onResult: " + e);
            }
        }
        // Only non-Parcelable results go to the service; for example a String does, a ResultData
        // does not.
        if (service != null && !(result instanceof Parcelable)) {
            service.onData(result);
        }
    }

    @Override
    public void onError(int errorCode, Parcelable task, String resultMessage, String xmlData) {
        if (inner != null) {
            inner.onError(errorCode, task, resultMessage, xmlData);
        }
        if (wrapper != null) {
            try {
                wrapper.onError(errorCode, task, resultMessage, xmlData);
            } catch (RemoteException e) {
                Logger.error(TAG, "onError: " + e);
            }
        }
    }

    @Override
    public void onTransactionResult(int resultCode, Object responseData, Object txData, Object extra) {
        if (inner != null) {
            inner.onTransactionResult(resultCode, responseData, txData, extra);
        }
        if (wrapper != null) {
            try {
                // Both 1000 and 1008 count as success; any other code reaches the screen as an
                // error that carries only the code.
                if (resultCode == 1000 || resultCode == 1008) {
                    deliver(responseData);
                } else {
                    wrapper.onError(resultCode, null, null, null);
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "onTransactionResult: " + e);
            }
        }
    }

    private void deliver(Object data) throws RemoteException {
        // A null or non-Parcelable value, such as a String, goes through onData; a Parcelable such
        // as ResultData goes through onSuccess.
        if (data instanceof Parcelable) {
            wrapper.onSuccess((Parcelable) data);
        } else {
            wrapper.onData(data);
        }
    }

    @Override
    public void onUploadProgress(UploadProgress progress) {
        if (inner != null) {
            inner.onUploadProgress(progress);
        }
        if (wrapper != null) {
            try {
                // Progress reaches the screen as a Parcelable success item, not through the
                // screen's onProgress.
                wrapper.onSuccess(progress);
            } catch (RemoteException e) {
                Logger.error(TAG, "onUploadProgress: " + e);
            }
        }
        if (service != null) {
            // The service is called with the percent and a total of 100; for example, 42 becomes
            // onProgress(42, 100). onError never reaches the service.
            service.onProgress(progress.getPercent(), 100);
        }
    }
}
