/*
 * Handles the backup service's Message codes on its HandlerThread, so status-table updates,
 * counter changes and transaction calls are serialized. It reads and writes NCService's
 * package-private fields directly. Message 10 must run first to load counters and obtain the
 * TransactionManager. Message 3 then reposts itself every 10 s to start the next queued file when
 * idle. Once active is false, every message is ignored.
 */
package com.nhn.android.ncamera.service;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.common.util.SystemSettingsUtil;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.task.ServiceManagerImpl;
import com.nhn.android.ncamera.view.common.helper.ErrorMessages;

final class ServiceHandler extends Handler {

    /**
     * Service whose package-private state this handler reads and writes.
     */
    final NCService service;
    /**
     * Set false by onDestroy so messages still queued are ignored.
     */
    boolean active = true;

    public ServiceHandler(NCService service, Looper looper) {
        super(looper);
        this.service = service;
        this.active = true;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.active) {
            TransactionRequest request = null;
            switch (msg.what) {
                // Each poll reposts itself, so one message keeps the queue checked every 10 s
                // until it is removed or the handler is deactivated.
                case 3:
                    sendNextFromQueue();
                    sendEmptyMessageDelayed(3, 10000);
                    break;

                case 16:
                    this.service.transactionManager.pause();
                    break;

                case 17:
                    this.service.transactionManager.stop();
                    break;

                case 18:
                    this.service.transactionManager.shutdown();
                    break;

                // Deferred execute calls; 15 is posted by processTransaction and by the retry in
                // sendFileCheck.
                case 15:
                case 13:
                case 14:
                    request = (TransactionRequest) msg.obj;
                    if (request != null) {
                        this.service.transactionManager.execute(request.requestType, request.params, request.listener, request.transactionCallback);
                    }

                    break;

                // Initialization posted first by onCreate: loads the sent and waiting counts and
                // obtains the TransactionManager.
                case 10:
                    this.service.sentFileCount = SystemSettingsUtil.countFilesByStatus(this.service.getContentResolver(), 2);
                    this.service.waitFileCount = SystemSettingsUtil.countFilesByStatus(this.service.getContentResolver(), 1);

                    this.service.transactionManager = DataManager.getTransactionManager(this.service.getApplicationContext());
                    this.service.transactionManager.setServiceManager(ServiceManagerImpl.getInstance());
                    break;

                case 5:
                    SystemSettingsUtil.resetFileStatus(this.service.getContentResolver(), 1);
                    break;

                case 4:
                    SystemSettingsUtil.resetFileStatus(this.service.getContentResolver(), 0);
                    break;

                case 11:
                    SystemSettingsUtil.resetFileStatus(this.service.getContentResolver(), 2);
                    break;

                // Codes 1 and 2 come from requestSend and requestForcedSend and differ only in the
                // forced flag.
                case 1:
                    sendFile((String) msg.obj, false);
                    break;

                case 2:
                    sendFile((String) msg.obj, true);
                    break;
                case 12:
                    this.service.waitFileCount += SystemSettingsUtil.changeFileStatus(this.service.getContentResolver(), System.currentTimeMillis(), 0, 1);
                    break;
                case 6:
                    this.service.waitFileCount -= SystemSettingsUtil.deleteFile(this.service.getContentResolver(), (String) msg.obj);
                    if (this.service.waitFileCount < 0) {
                        this.service.waitFileCount = 0;
                    }
                    break;
                // Stop request: when showNotification is true, changeFileStatus(…, 1, 0) runs
                // before sending is cleared.
                case 7:
                    boolean showNotification = (Boolean) msg.obj;
                    this.service.removePendingMessages();
                    DataManager.getInstance().setTransactionRunning(false);
                    if (showNotification) {
                        SystemSettingsUtil.changeFileStatus(this.service.getContentResolver(), System.currentTimeMillis(), 1, 0);
                    }

                    this.service.notificationManager.cancel(101);

                    this.service.sending = false;
                    break;
                // Resets statuses 2, 0 and 1 before clearing sending.
                case 8:
                    this.service.removePendingMessages();
                    DataManager.getInstance().setTransactionRunning(false);

                    SystemSettingsUtil.resetFileStatus(this.service.getContentResolver(), 2);
                    SystemSettingsUtil.resetFileStatus(this.service.getContentResolver(), 0);
                    SystemSettingsUtil.resetFileStatus(this.service.getContentResolver(), 1);

                    this.service.notificationManager.cancel(101);
                    this.service.sending = false;
                    break;
                // Error path from showError: marks currentFileName failed (status 0), clears
                // sending and tries the next queued file before reporting. ErrorMessages maps the
                // code to the toast text, and the code is broadcast with the failure message.
                case 9:
                    int errorException = msg.arg1;
                    this.service.notificationManager.cancel(101);
                    SystemSettingsUtil.setFileStatus(this.service.getContentResolver(), this.service.currentFileName, System.currentTimeMillis(), 0);

                    this.service.sending = false;
                    DataManager.getInstance().setTransactionRunning(false);
                    sendNextFromQueue();
                    String errorString = this.service.getResources().getString(ErrorMessages.getErrorStringId(errorException));
                    Toast.makeText(this.service.getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
                    String message = this.service.getResources().getString(R.string.notification_ndrive_backup_fail);
                    this.service.failFileCount = SystemSettingsUtil.countFilesByStatus(this.service.getContentResolver(), 0);
                    this.service.showResultNotification(message);
                    this.service.sendResultBroadcast(errorException, message);
                    break;
                default:
                    break;
            }
        }
    }

    // Skips queued files that no longer exist and starts sending the first one that does.
    private void sendNextFromQueue() {
        // Loops until a name whose file exists or null. Each missing file's entry is deleted so
        // the next getNextFileName call can return another name. Example: next names a (gone) then
        // b (present) deletes a and sends b.
        if (!this.service.sending) {
            String fileName;
            do {
                fileName = SystemSettingsUtil.getNextFileName(this.service.getContentResolver());
                if (fileName != null) {
                    if (FileUtils.isExistingFile(fileName)) {
                        break;
                    }
                    SystemSettingsUtil.deleteFile(this.service.getContentResolver(), fileName);
                }
            }
            while (fileName != null);
            // An empty queue cancels the progress notification.
            if (fileName != null) {
                this.service.startSending(fileName, false);
            } else {
                this.service.notificationManager.cancel(101);
            }
        }
    }

    private void sendFile(String file, boolean forced) {
        ContentResolver cr;
        long now;
        cr = this.service.getApplicationContext().getContentResolver();
        now = System.currentTimeMillis();
        if (!SystemSettingsUtil.hasFileStatus(cr, file, 1)) {
            if (SystemSettingsUtil.hasFileStatus(cr, file, 0)) {
                SystemSettingsUtil.setFileStatus(cr, file, now, 1);
                service.waitFileCount++;
            } else {
                SystemSettingsUtil.insertFile(cr, file, now, "*/*");
                service.waitFileCount++;
            }
        }
        this.service.startSending(file, forced);
    }

}
