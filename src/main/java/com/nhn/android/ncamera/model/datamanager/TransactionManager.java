/*
 * Maps a numeric request type to a new transaction object, wires its listeners and submits it to a
 * ServiceManager pool, which must be set first. Uploads are tracked by the sending flag and the
 * upload field, so only one is in flight and setBackupCallback can swap the progress listener of
 * the running one. pause, stop and shutdown all cancel the pool's work and clear that tracking.
 * shutdown also drops the pool, and execute refuses everything after that until setServiceManager
 * is called again.
 */
package com.nhn.android.ncamera.model.datamanager;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.transaction.HttpPostTransaction;
import com.nhn.android.ncamera.model.datamanager.transaction.ImageTransaction;
import com.nhn.android.ncamera.model.datamanager.transaction.NdriveUploadTransaction;
import com.nhn.android.ncamera.model.datamanager.transaction.PhotoPostTransaction;
import com.nhn.android.ncamera.model.datamanager.transaction.StatisticsTransaction;
import com.nhn.android.ncamera.model.datamanager.transaction.TransactionHandler;
import com.nhn.android.ncamera.model.task.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a request type into its transaction and runs it on the service manager's pool. One NDrive
 * upload runs at a time.
 */
public class TransactionManager {

    private static final String TAG = TransactionManager.class.getSimpleName();

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_PHOTO_POST = 2;
    public static final int TYPE_HTTP_POST = 3;
    public static final int TYPE_NDRIVE_UPLOAD = 4;
    public static final int TYPE_STATISTICS = 5;

    private ServiceManager serviceManager;
    /**
     * The flag is set when an upload is accepted and stays set until setSending(false), cancel or
     * a refused submit clears it. It is volatile because setSending is not synchronized.
     */
    private volatile boolean sending = false;
    /**
     * The progress listener remembered for uploads that start without their own callback.
     */
    private TransactionListener backupCallback;
    /**
     * The running upload, kept so that a new backup callback can reach it.
     */
    private TransactionHandler<?> upload;

    /**
     * The constructor is package-private, so DataManager.getTransactionManager is the way to get
     * the one instance.
     */
    TransactionManager() {
    }

    public final void setServiceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    final ServiceManager getServiceManager() {
        return serviceManager;
    }

    /**
     * Each request gets a new object; an unknown type gives null, which execute rejects.
     */
    private static TransactionHandler<?> create(int type) {
        switch (type) {
            case TYPE_IMAGE:
                return new ImageTransaction();
            case TYPE_PHOTO_POST:
                return new PhotoPostTransaction();
            case TYPE_HTTP_POST:
                return new HttpPostTransaction();
            case TYPE_NDRIVE_UPLOAD:
                return new NdriveUploadTransaction();
            case TYPE_STATISTICS:
                return new StatisticsTransaction();
            default:
                return null;
        }
    }

    /**
     * The upload gets listener for its result and callback for the screen's progress; any other
     * transaction reports to callback when there is one, else to listener. False when the request
     * was not taken: unknown type, no pool, an upload already sending, or the pool refused it.
     */
    public final synchronized boolean execute(int type, Map<Integer, Object> params, TransactionListener listener, TransactionListener callback) {
        TransactionHandler<?> transaction = create(type);
        if (transaction == null || serviceManager == null) {
            Logger.error(TAG, "request not taken: type " + type);
            return false;
        }
        // A null map becomes an empty one, so transactions never see null parameters.
        transaction.setParams(params != null ? params : new HashMap<Integer, Object>());
        if (type == TYPE_NDRIVE_UPLOAD) {
            // For example, a second upload request while the first is still sending returns false
            // and submits nothing.
            if (sending) {
                return false;
            }
            transaction.setListener(listener);
            // A per-call callback wins over the remembered one; with neither, the upload has no
            // progress listener.
            transaction.setBackupListener(callback != null ? callback : backupCallback);
            sending = true;
            upload = transaction;
        } else {
            // For example, execute(TYPE_IMAGE, p, l, c) reports only to c, and with c null it
            // reports to l.
            transaction.setListener(callback != null ? callback : listener);
        }
        boolean taken = serviceManager.submit(transaction);
        // A refused upload must release the single upload slot, or every later upload would be
        // rejected.
        if (!taken && type == TYPE_NDRIVE_UPLOAD) {
            sending = false;
            upload = null;
        }
        return taken;
    }

    public final void setSending(boolean sending) {
        this.sending = sending;
    }

    /**
     * The screen's progress listener for the running upload and the next ones.
     */
    public final synchronized void setBackupCallback(TransactionListener callback) {
        backupCallback = callback;
        // The running upload gets the new callback too, so a screen that reattaches mid-upload
        // receives progress.
        if (upload != null) {
            upload.setBackupListener(callback);
        }
    }

    /**
     * Sends a click statistic: obj is the code or a TransactionResult.
     */
    public final void handleUpdate(Object obj) {
        Map<Integer, Object> params = new HashMap<Integer, Object>();
        // 1071 is the key under which the code or TransactionResult is passed. The result of
        // execute is ignored, so a statistic that is refused is not reported.
        params.put(1071, obj);
        execute(TYPE_STATISTICS, params, null, null);
    }

    public final synchronized void pause() {
        cancel();
    }

    public final synchronized void stop() {
        cancel();
    }

    /**
     * Not synchronized itself; every caller is a synchronized method, so the lock is already held.
     */
    private void cancel() {
        if (serviceManager != null) {
            serviceManager.cancelAll();
        }
        sending = false;
        upload = null;
    }

    public final synchronized void shutdown() {
        cancel();
        if (serviceManager != null) {
            // With the pool set to null, execute returns false until setServiceManager runs again;
            // DataManager.sendStat does this for statistics.
            serviceManager.shutdown();
            serviceManager = null;
        }
    }
}
