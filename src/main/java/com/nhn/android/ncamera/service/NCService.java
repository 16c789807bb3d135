/*
 * Runs the background upload service that sends queued files through a TransactionManager. It
 * starts a new upload only while sending is false. Client calls, network callbacks and errors
 * become Message codes posted to a ServiceHandler on a dedicated HandlerThread. That handler
 * updates the per-file status table through SystemSettingsUtil and calls back into startSending.
 * Transaction progress, results and errors come back through the listener methods here, which
 * update the progress notification (id 101) or the result notification (id 1) and reschedule the
 * queue poll. The sending flag, the file counters, currentFileName and transactionManager are
 * shared with ServiceHandler.
 */
package com.nhn.android.ncamera.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.NetworkChecker;
import com.nhn.android.ncamera.common.util.SystemSettingsUtil;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.TransactionManager;
import com.nhn.android.ncamera.model.datamanager.TransactionListener;
import com.nhn.android.ncamera.model.datamanager.UiCallback;
import com.nhn.android.ncamera.model.datamanager.UiInterfaceAIDLWrapper;
import com.nhn.android.ncamera.model.datamanager.containers.UploadProgress;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.model.datamanager.xmlbean.ResultData;
import com.nhn.android.ncamera.view.activitys.backuplist.BackupListViewActivity;
import com.nhn.android.ncamera.view.common.helper.NCBroadcastReceiver;
import com.nhn.android.ncamera.view.common.helper.ReceiveResult;
import com.nhn.android.ncamera.view.common.helper.ReceiverCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own TransactionListener, ServiceCallback and ReceiverCallback, so transaction
 * results, service callbacks and receiver callbacks all arrive at this one object.
 */
public class NCService extends Service implements TransactionListener, ServiceCallback, ReceiverCallback {

    private static final String TAG = NCService.class.getSimpleName();

    /**
     * Returned by onBind; set to null in onDestroy, after which onBind returns null.
     */
    private NCServiceBinderImpl binder = new NCServiceBinderImpl(this);
    /**
     * Posted under id 1; showResultNotification replaces the instance built in onCreate with a new
     * one on every call.
     */
    private Notification resultNotification;
    /**
     * Posted under id 101; handleResult updates its custom progress bar in place and re-posts it.
     */
    private Notification progressNotification;

    private Looper looper;
    private ServiceHandler serviceHandler;
    /**
     * Background thread whose looper runs ServiceHandler; most state changes are serialized by
     * posting messages to it.
     */
    private HandlerThread handlerThread;

    /**
     * Bound UI to report to; when set, sendFileCheck wraps it in a UiCallback for each upload.
     */
    private UiInterfaceAIDLWrapper backupActivity;
    /**
     * Last overall percent shown, so the progress notification is re-posted only when the integer
     * value changes.
     */
    private int lastPercent = 0;
    // 601 wifi, 602 mobile, 603 no connection, 604 other, -1 not yet known
    private int networkState = -1;
    /**
     * Counts read from the status table: waiting is status 1, sent is status 2 and failed is
     * status 0, as handleResult writes and reloads them.
     */
    int waitFileCount;
    int sentFileCount;
    int failFileCount;
    /**
     * Package-private so ServiceHandler can cancel the progress notification.
     */
    NotificationManager notificationManager;
    /**
     * Null until ServiceHandler handles message 10, posted from onCreate; methods that call it
     * directly need that message to have run.
     */
    TransactionManager transactionManager = null;

    /**
     * True while an upload transaction is running; cleared on result, on error (message 9) and on
     * stop (messages 7 and 8).
     */
    boolean sending = false;

    /**
     * Supplies login state and the auto-backup and 3G sending settings.
     */
    private SettingsManager dataManager;

    /**
     * Created with this service as its callback; registered in onCreate and unregistered in
     * onDestroy.
     */
    protected NCBroadcastReceiver receiver;

    /**
     * File of the current or most recent upload; message 9 marks it failed.
     */
    String currentFileName;


    /**
     * True while the result notification is visible, so the next progress update cancels it first.
     */
    private boolean notificationShown = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if (receiver == null) {
            receiver = new NCBroadcastReceiver(this, this);
        }
        receiver.registerServiceReceivers();
        int imageId;
        String message;
        Intent intent;
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        imageId = R.drawable.icon;
        this.progressNotification =
                new Notification(imageId, getResources().getString(R.string.notification_ndrive_backup_ing), System.currentTimeMillis());
        // Ongoing keeps it from being swiped away while uploads run; auto-cancel removes it when
        // tapped.
        this.progressNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        this.progressNotification.contentView = new RemoteViews(getPackageName(), R.layout.my_status_window_layout);
        this.progressNotification.contentView.setImageViewResource(R.id.status_icon, imageId);
        message = getResources().getString(R.string.notification_ndrive_backup_ing) + " ";
        this.progressNotification.contentView.setTextViewText(R.id.status_text, message);
        intent = new Intent(this, BackupListViewActivity.class);
        // The PARENT extra marks the activity launch as coming from this service's notification.
        intent.putExtra("PARENT", "NCService");
        this.progressNotification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        this.resultNotification =
                new Notification(imageId, getResources().getString(R.string.notification_ndrive_backup), System.currentTimeMillis());
        this.resultNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Resets status 2 (sent) entries before message 10 reloads the counts.
        SystemSettingsUtil.resetFileStatus(getContentResolver(), 2);
        // Priority 10 is Android's background thread priority.
        this.handlerThread = new HandlerThread("ServiceStartArgs", 10);
        this.handlerThread.start();
        this.dataManager = SettingsManager.getInstance(getApplicationContext());
        this.looper = this.handlerThread.getLooper();
        this.serviceHandler = new ServiceHandler(this, this.looper);
        this.serviceHandler.sendEmptyMessage(10);
        this.serviceHandler.sendEmptyMessageDelayed(3, 10000);
        ServerConfig.init(getApplicationContext());
    }

    /**
     * Called by ServiceHandler, so sendFileCheck runs on the handler thread.
     */
    final void startSending(String fileName, boolean forceSend) {
        sendFileCheck(fileName, forceSend);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy()");
        if (this.transactionManager != null) {
            this.transactionManager.shutdown();
        }
        this.binder = null;
        removePendingMessages();
        this.serviceHandler.active = false;
        if (this.receiver != null) {
            this.receiver.unregisterServiceReceivers();
            this.receiver = null;
        }
        this.handlerThread.quit();
        this.handlerThread = null;
        SystemSettingsUtil.resetFileStatus(getContentResolver(), 2);
        this.notificationManager.cancel(1);
        this.notificationManager.cancel(101);
    }

    /**
     * Stops the current transfer and leaves the rest of error handling to message 9 on the handler
     * thread. That message marks currentFileName failed and moves on to the next queued file. The
     * message is dropped once the thread has died.
     */
    private void showError(int errorCode, String resultMessage) {
        stopTransactions();
        Logger.debug(TAG, "1 onError errorCode : " + errorCode);
        Logger.debug(TAG, "onError currentFileName : " + this.currentFileName);
        Logger.debug(TAG, "onError resultMessage : " + resultMessage);
        Message msg = this.serviceHandler.obtainMessage();
        msg.what = 9;
        msg.arg1 = errorCode;
        if ((this.handlerThread != null) && (this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendMessage(msg);
        }
    }

    @Override
    public final void onResult(ReceiveResult result) {
    }

    @Override
    public final void onNetworkInfo() {
        if (!NetworkChecker.getInstance(this).isNetworkConnected()) {
            if (this.sending) {
                stopTransactions();
                showError(1042, "Network is airplan mode.");
                Message msg = new Message();
                msg.what = 7;
                msg.obj = false;
                this.serviceHandler.sendMessage(msg);
            }
            this.networkState = 603;
        } else {
            int netState;
            if (NetworkChecker.getInstance(this).isWifiConnected()) {
                netState = 601;
            } else if (NetworkChecker.getInstance(this).isMobileConnected()) {
                netState = 602;
            } else {
                netState = 604;
            }
            if ((this.sending) && (this.networkState != netState) && (this.networkState != -1)) {
                stopTransactions();
                showError(1042, "Network is airplan mode.");
            }
            this.networkState = netState;
        }
    }

    @Override
    public final void onData(Object result) {
    }

    @Override
    public final void onError(int errorCode, Parcelable task, String resultMessage, String xmlData) {
        // Error 1025 logs the user out: both login flags are cleared and a logout broadcast is
        // sent before the normal error path runs.
        if (errorCode == 1025) {
            LoginPref loginPref = this.dataManager.getLoginPref();
            loginPref.setLogined(false);
            loginPref.setAutoLogin(false);

            ((Controller) getApplicationContext()).sendLogoutBroadcast("success");
        }
        Logger.debug(TAG, "onError errorCode : " + errorCode);
        new Object();
        showError(errorCode, resultMessage);
    }

    @Override
    public void onProgress(final int sendBytes, final int totalBytes) {
    }

    @Override
    public final void onResult(Object result) {
        handleResult(result);
    }

    @Override
    public final void onUploadProgress(UploadProgress progress) {
        handleResult(progress);
    }

    @Override
    public final void onTransactionResult(int resultCode, Object responseData, Object txData, Object extra) {
        // A code of 1000 is ignored here; any other code goes through showError with no message.
        if (resultCode != 1000) {
            showError(resultCode, null);
        }
    }

    @Override
    public final void onSuccess(final Parcelable item) {
        handleResult(item);
    }

    /**
     * A ResultData ends the current upload, while an UploadProgress only moves the progress bar;
     * other item types are ignored.
     */
    public final void handleResult(final Object item) {
        if (item instanceof ResultData) {
            int resultCode = ((ResultData) item).getResultcode();
            String currentFile = ((ResultData) item).getFileName();
            String message = getResources().getString(R.string.notification_ndrive_backup_finish);
            // Result code 0 is success: the file moves to status 2 and the sent and waiting counts
            // are reloaded. Any other code moves it to status 0 and reloads the failed and waiting
            // counts.
            if (resultCode == 0) {
                SystemSettingsUtil.setFileStatus(getContentResolver(), currentFile, System.currentTimeMillis(), 2);
                this.sentFileCount = SystemSettingsUtil.countFilesByStatus(getContentResolver(), 2);
                this.waitFileCount = SystemSettingsUtil.countFilesByStatus(getContentResolver(), 1);
            } else {
                SystemSettingsUtil.setFileStatus(getContentResolver(), currentFile, System.currentTimeMillis(), 0);
                this.failFileCount = SystemSettingsUtil.countFilesByStatus(getContentResolver(), 0);
                this.waitFileCount = SystemSettingsUtil.countFilesByStatus(getContentResolver(), 1);
                message = getResources().getString(R.string.notification_ndrive_backup_fail);
            }
            this.notificationManager.cancel(101);
            stopTransactions();
            showResultNotification(message);
            this.sending = false;
            DataManager.getInstance().setTransactionRunning(false);

            // Each handled message 3 reposts itself, so removing the pending one before reposting
            // keeps a single poll chain. The 50 ms delay starts the next file almost at once.
            this.serviceHandler.removeMessages(3);
            this.serviceHandler.sendEmptyMessageDelayed(3, 50);
        } else if (item instanceof UploadProgress) {
            UploadProgress progress = ((UploadProgress) item);
            if ((progress != null) && (this.sending)) {
                // The result notification for the previous file is cleared once the next upload
                // reports progress.
                if (this.notificationShown) {
                    this.notificationManager.cancel(1);
                    this.notificationShown = false;
                }
                // Counts finished files plus the fraction of the current file. Example: at 50%
                // with 1 file sent and 3 waiting, (0.5 + 1) / 4 * 100 = 37.5, truncated to 37.
                int totalSendPercent = (int) ((progress.getPercent() / 100.0F + this.sentFileCount) / (this.waitFileCount + this.sentFileCount) * 100.0f);
                if (this.lastPercent != totalSendPercent) {
                    Logger.info(TAG, "totalSendPercent = " + totalSendPercent + ", send total count = " + (this.waitFileCount + this.sentFileCount) + ", mWaitFileCount = " + this.waitFileCount);
                    this.progressNotification.contentView.setProgressBar(R.id.status_progress, 100, totalSendPercent, false);
                    this.notificationManager.notify(101, this.progressNotification);
                    this.lastPercent = totalSendPercent;
                }
            }
        }
    }

    /**
     * Does not execute on the calling thread. The client's wrapper is wrapped in a UiCallback, and
     * the request is posted as message 15, which ServiceHandler passes to
     * TransactionManager.execute. If the handler thread has died, the request is dropped.
     */
    public final void processTransaction(int requestType, Map<Integer, Object> params, UiInterfaceAIDLWrapper wrapper) {
        UiCallback callback = new UiCallback(wrapper, this);

        TransactionRequest request = new TransactionRequest(this);
        request.requestType = requestType;
        request.params = params;
        request.listener = this;
        request.transactionCallback = callback;
        Message message = Message.obtain(this.serviceHandler);
        message.what = 15;
        message.obj = request;
        if ((this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendMessage(message);
        }
    }

    public final void pauseTransactions() {
        this.transactionManager.pause();
    }

    public final void stopTransactions() {
        if (this.transactionManager != null) {
            this.transactionManager.stop();
        }
    }

    public final void finishService() {
        stopSelf();
    }

    public final void onUpdateService(Object o) {
        // Forwards directly on the caller's thread rather than through the handler.
        this.transactionManager.handleUpdate(o);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read.
        return START_STICKY;
    }

    /**
     * Drops queued send requests (1 and 2) and wait-count refreshes (12); the periodic poll
     * message 3 is left in place.
     */
    final void removePendingMessages() {
        if (this.serviceHandler != null) {
            this.serviceHandler.removeMessages(1);
            this.serviceHandler.removeMessages(12);
            this.serviceHandler.removeMessages(2);
        }
    }

    @Override
    public final void onRefresh(boolean refresh) {
    }

    void sendResultBroadcast(int result, String info) {
        // Sent with action "notification", for example result 1 with "stop" on stop, 2 when a
        // forced send finds an upload running, and an error code from message 9.
        Intent notiIntent = new Intent("notification");

        notiIntent.putExtra("info", info);
        notiIntent.putExtra("resultCode", result);
        sendBroadcast(notiIntent);
    }

    final void showResultNotification(String message) {
        // Each call builds a fresh notification and posts it under id 1; tapping it opens
        // BackupListViewActivity.
        Intent serviceintent = new Intent(this, BackupListViewActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, serviceintent, 0);
        this.resultNotification.contentIntent = contentIntent;
        this.resultNotification.contentView = null;
        this.resultNotification = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.notification_navercamera)).setContentText(message)
                .setContentIntent(contentIntent).build();
        this.notificationManager.notify(1, this.resultNotification);
        this.notificationShown = true;
    }

    private void sendFileCheck(String fileName, boolean forceSend) {
        // Starts an upload only when every gate passes: not sending, drive available, auto-backup
        // on, network not 603, and one of 3G sending allowed, wifi (601) or forced. Example: on
        // mobile (602) with 3G sending off, a normal request is skipped but a forced one proceeds.
        // A forced request while sending only broadcasts result 2.
        UiCallback callback = null;
        if ((this.sending) && (forceSend)) {
            sendResultBroadcast(2, null);
        } else if ((DataManager.isNdriveAvailable()) && (!this.sending) && (this.dataManager.getNaverPref().isAutoBackup()) && (this.networkState != 603) && ((this.dataManager.getNaverPref().isAvailableSend3g()) || (this.networkState == 601) || (forceSend))) {
            Logger.info(TAG, "The sending file to ndrive is " + fileName);
            this.currentFileName = fileName;

            Map<Integer, Object> params = new HashMap<Integer, Object>();

            // Key 1077 carries the file name for request type 4, the type this send path uses.
            params.put(1077, fileName);
            if (this.backupActivity != null) {
                callback = new UiCallback(this.backupActivity, this);
            }

            // Set before execute; handleResult and messages 7, 8 and 9 clear it again.
            DataManager.getInstance().setTransactionRunning(true);
            // If execute refuses the job, the same request is reposted as message 15 after 10 s
            // and sending stays false.
            if (!this.transactionManager.execute(4, params, this, callback)) {
                Logger.debug(TAG, "Ndrive send transaction failure!!");

                UiCallback transactionCallback = new UiCallback(callback, this);

                TransactionRequest request = new TransactionRequest(this);
                request.requestType = 4;
                request.params = params;
                request.listener = this;
                request.transactionCallback = transactionCallback;
                Message message = Message.obtain(this.serviceHandler);
                message.what = 15;
                message.obj = request;
                if ((this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
                    this.serviceHandler.sendMessageDelayed(message, 10000);
                }
                this.transactionManager.setSending(false);
            } else {
                // Only an accepted job records the loading file in preferences and sets sending.
                this.dataManager.getNaverPref().setLoadingFile(fileName);
                this.sending = true;
            }
        }
    }

    /**
     * Posts message 1; ServiceHandler adds the file to the waiting list if needed, then tries to
     * start it.
     */
    public final void requestSend(String fileName) {
        Message msg = this.serviceHandler.obtainMessage();
        msg.what = 1;
        msg.obj = fileName;
        if ((this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Posts message 2, which passes forceSend and so bypasses the 3G setting.
     */
    public final void requestForcedSend(String fileName) {
        Message msg = this.serviceHandler.obtainMessage();
        msg.what = 2;
        msg.obj = fileName;
        if ((this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Message 12 calls changeFileStatus(…, 0, 1) and adds the returned count to waitFileCount.
     */
    public final void refreshWaitCount() {
        Message msg = this.serviceHandler.obtainMessage();
        msg.what = 12;
        if ((this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Message 6 deletes the file's entry and subtracts the deleted count from waitFileCount,
     * clamped at 0.
     */
    public final void decreaseWaitCount(String fileName) {
        Message msg = this.serviceHandler.obtainMessage();
        msg.what = 6;
        msg.obj = fileName;
        if ((this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Message 4 resets entries in status 0.
     */
    public final void clearWaitList() {
        if ((this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Message 5 resets entries in status 1.
     */
    public final void clearFailList() {
        if ((this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Message 11 resets entries in status 2.
     */
    public final void clearFinishList() {
        this.serviceHandler.sendEmptyMessage(11);
    }

    /**
     * Returns an empty string rather than null when idle.
     */
    public final String getSendingFile() {
        if (!this.sending) {
            return "";
        }
        return this.currentFileName;
    }

    public final boolean isSendingFile() {
        return this.sending;
    }

    /**
     * Message 7 clears sending and cancels the progress notification on the handler thread; with
     * notification true it also calls changeFileStatus(…, 1, 0). The transfer stops at once. A
     * failure notification appears only if files were waiting and notification is true, and result
     * 1 "stop" is broadcast.
     */
    public final void stopNDriveBackups(boolean notification) {
        String message = getResources().getString(R.string.notification_ndrive_backup_fail);
        Message msg = this.serviceHandler.obtainMessage();
        msg.what = 7;
        msg.obj = notification;
        removePendingMessages();
        if ((this.handlerThread != null) && (this.serviceHandler != null) && (this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendMessage(msg);
        }
        stopTransactions();
        if ((this.waitFileCount != 0) && (notification)) {
            showResultNotification(message);
        }
        sendResultBroadcast(1, "stop");
    }

    /**
     * Like stopNDriveBackups, but message 8 resets statuses 2, 0 and 1. The failure notification
     * appears whenever files were waiting, and nothing is broadcast.
     */
    public final void stopNDriveBackupsAndClear() {
        String message = getResources().getString(R.string.notification_ndrive_backup_fail);
        removePendingMessages();
        if ((this.handlerThread.isAlive()) && (!this.handlerThread.isInterrupted())) {
            this.serviceHandler.sendEmptyMessage(8);
        }
        stopTransactions();
        if (this.waitFileCount != 0) {
            showResultNotification(message);
        }
    }

    /**
     * Passing null clears the TransactionManager's backup callback as well as the stored activity.
     */
    public final void setBackupActivity(UiInterfaceAIDLWrapper activity) {
        this.backupActivity = activity;
        UiCallback transactionCallback = null;
        if (activity != null) {
            transactionCallback = new UiCallback(activity, this);
        }
        this.transactionManager.setBackupCallback(transactionCallback);
    }

}
