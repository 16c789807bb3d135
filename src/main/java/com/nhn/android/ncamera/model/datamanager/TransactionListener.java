/*
 * The callback contract that TransactionManager.execute hands to transactions. UiCallback
 * implements it to forward each event to a screen and to the service. Implementations must accept
 * calls off the main thread.
 */
package com.nhn.android.ncamera.model.datamanager;

import android.os.Parcelable;

import com.nhn.android.ncamera.model.datamanager.containers.UploadProgress;

/**
 * Receives what a transaction delivers: its result, an error code, a coded result and upload
 * progress. Called on the pool thread that ran the transaction.
 */
public interface TransactionListener {

    void onResult(Object result);

    void onError(int errorCode, Parcelable task, String resultMessage, String xmlData);

    void onTransactionResult(int resultCode, Object responseData, Object txData, Object extra);

    void onUploadProgress(UploadProgress progress);
}
