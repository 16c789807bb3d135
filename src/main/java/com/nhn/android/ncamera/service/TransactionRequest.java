/*
 * Holds the arguments of a TransactionManager.execute call that ServiceHandler runs when message
 * 15 arrives.
 */
package com.nhn.android.ncamera.service;

import com.nhn.android.ncamera.model.datamanager.TransactionListener;

import java.util.Map;

final class TransactionRequest {

    final NCService service;
    int requestType;
    Map<Integer, Object> params;
    TransactionListener listener;
    TransactionListener transactionCallback;

    TransactionRequest(NCService service) {
        this.service = service;
    }
}
