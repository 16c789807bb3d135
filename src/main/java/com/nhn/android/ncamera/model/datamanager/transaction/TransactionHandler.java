/*
 * Lets a caller give a transaction task its integer-keyed parameters and the listeners that
 * receive its result.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import com.nhn.android.ncamera.model.datamanager.TransactionListener;
import com.nhn.android.ncamera.model.task.ManagedTask;

import java.util.Map;

/**
 * Always implement ManagedTask
 */

public interface TransactionHandler<T> extends ManagedTask<T> {
    void setParams(Map<Integer, Object> map);

    void setBackupListener(TransactionListener transactionListener);

    void setListener(TransactionListener transactionListener);

}
