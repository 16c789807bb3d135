/*
 * On create it registers with the controller, listens for the notification broadcast and binds
 * NCService; once bound, it gives the service its uiListener and redraws. Every update path ends
 * in refresh, which asks the binder for the file being sent and reads the waiting, failed and sent
 * lists from SystemSettingsUtil through the content resolver. Buttons go through act, which makes
 * one binder call and then schedules a refresh after REFRESH_DELAY. onDestroy undoes the setup in
 * reverse order.
 */
package com.nhn.android.ncamera.view.activitys.backuplist;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.common.util.SystemSettingsUtil;
import com.nhn.android.ncamera.model.datamanager.UiInterfaceAIDLWrapperStub;
import com.nhn.android.ncamera.model.datamanager.containers.UploadProgress;
import com.nhn.android.ncamera.service.NCService;
import com.nhn.android.ncamera.service.NCServiceBinder;
import com.nhn.android.ncamera.service.NCServiceBinderStub;
import com.nhn.android.ncamera.view.activitys.BaseActivity;

import java.util.List;

/**
 * The screen the backup notification opens: the file being sent with its progress, and the
 * waiting, failed and sent files of the queue, with the service's retry, clear and stop actions.
 */
public class BackupListViewActivity extends BaseActivity {

    private static final String TAG = BackupListViewActivity.class.getSimpleName();
    // the service applies an action on its own thread; the lists are read again after this delay
    private static final long REFRESH_DELAY = 300;

    private TextView sendingView;
    private ProgressBar progressBar;
    private TextView waitingView;
    private TextView failedView;
    private TextView sentView;

    /**
     * The handler is created with the activity on the main thread, so every refresh posted through
     * it runs there.
     */
    private final Handler refreshHandler = new Handler();

    /**
     * One shared Runnable, so a single removeCallbacks in onDestroy cancels every pending refresh.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private final UiInterfaceAIDLWrapperStub uiListener = new UiInterfaceAIDLWrapperStub() {
        @Override
        public void onSuccess(final Parcelable item) {
            // Binder callbacks may arrive off the main thread, so the view work is moved onto it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (item instanceof UploadProgress) {
                        // Only an UploadProgress item moves the bar; any other success just
                        // redraws the lists.
                        progressBar.setProgress(((UploadProgress) item).getPercent());
                    }
                    refresh();
                }
            });
        }

        @Override
        public void onData(Object result) {
            // onData and onError only post a refresh, which then runs on the main thread.
            refreshHandler.post(refresher);
        }

        @Override
        public void onProgress(int sendBytes, int totalBytes) {
        }

        @Override
        public void onError(int errorCode, Parcelable task, String resultMessage, String xmlData) {
            refreshHandler.post(refresher);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw IBinder into the NCServiceBinder interface before any call is made on
            // it.
            serviceBinder = NCServiceBinderStub.asInterface(service);
            try {
                // A failure to register is only logged; the refresh below still runs.
                serviceBinder.setBackupActivity(uiListener);
            } catch (RemoteException e) {
                Logger.error(TAG, e.toString());
            }
            // The first refresh after binding is the first one that can show the file being sent.
            refresh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the binder cleared, refresh shows no sending file and act ignores the buttons
            // until the service reconnects.
            serviceBinder = null;
        }
    };

    // the service's "notification" broadcast ends a file or the whole backup
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any such broadcast redraws the lists; its extras are not read.
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_list);
        sendingView = (TextView) findViewById(R.id.backup_sending);
        progressBar = (ProgressBar) findViewById(R.id.backup_progress);
        waitingView = (TextView) findViewById(R.id.backup_waiting_list);
        failedView = (TextView) findViewById(R.id.backup_failed_list);
        sentView = (TextView) findViewById(R.id.backup_sent_list);

        getController().setBackupListActivity(this);
        registerReceiver(resultReceiver, new IntentFilter("notification"));
        bindService(new Intent(this, NCService.class), connection, Context.BIND_AUTO_CREATE);
        // Drawn once before the service is bound, so the lists appear at once with an empty
        // sending line.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed refreshes are dropped first, so none runs after the screen is torn down.
        refreshHandler.removeCallbacks(refresher);
        if (serviceBinder != null) {
            try {
                // The listener is withdrawn before unbinding, so the service stops calling into
                // this screen.
                serviceBinder.setBackupActivity(null);
            } catch (RemoteException e) {
                Logger.error(TAG, e.toString());
            }
        }
        unbindService(connection);
        unregisterReceiver(resultReceiver);
        getController().setBackupListActivity(null);
        super.onDestroy();
    }

    /**
     * Reads the queue again and shows it.
     */
    public final void refresh() {
        // Starts empty, so with no binder or a failed call the sending line shows no name and the
        // bar is hidden.
        String sending = "";
        if (serviceBinder != null) {
            try {
                sending = serviceBinder.getSendingFile();
            } catch (RemoteException e) {
                Logger.error(TAG, e.toString());
            }
        }
        sendingView.setText(getString(R.string.backup_list_sending) + ": " + FileUtils.getFileName(sending));
        // INVISIBLE keeps the bar's space, so the layout does not shift when sending starts or
        // stops.
        progressBar.setVisibility(sending.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        show(waitingView, R.string.backup_list_waiting, SystemSettingsUtil.STATUS_WAITING);
        show(failedView, R.string.backup_list_failed, SystemSettingsUtil.STATUS_FAILED);
        show(sentView, R.string.backup_list_sent, SystemSettingsUtil.STATUS_SENT);
    }

    private void show(TextView view, int title, int status) {
        List<String> files = SystemSettingsUtil.listFiles(getContentResolver(), status);
        // Each section is its title, the file count in parentheses, then one file name per line: a
        // title, then (2), then two names.
        StringBuilder text = new StringBuilder(getString(title)).append(" (").append(files.size()).append(')');
        for (String file : files) {
            text.append('\n').append(FileUtils.getFileName(file));
        }
        view.setText(text);
    }

    /**
     * The action picks the binder call: 0 retries the failed files; 1, 2 and 3 clear the waiting,
     * failed and sent lists; any other value stops the backups with true.
     */
    private void act(View button, int action) {
        if (serviceBinder == null) {
            return;
        }
        try {
            switch (action) {
                case 0:
                    serviceBinder.sendNDriveAllFailList();
                    break;
                case 1:
                    serviceBinder.removeWaitList();
                    break;
                case 2:
                    serviceBinder.removeFailList();
                    break;
                case 3:
                    serviceBinder.removeFinishList();
                    break;
                default:
                    serviceBinder.stopNDriveBackups(true);
                    break;
            }
        } catch (RemoteException e) {
            Logger.error(TAG, e.toString());
        }
        // Scheduled even when the binder call failed, so the lists are always read again.
        refreshHandler.postDelayed(refresher, REFRESH_DELAY);
    }

    public void onClickRetry(View v) {
        act(v, 0);
    }

    public void onClickClearWaiting(View v) {
        act(v, 1);
    }

    public void onClickClearFailed(View v) {
        act(v, 2);
    }

    public void onClickClearSent(View v) {
        act(v, 3);
    }

    public void onClickStop(View v) {
        act(v, 4);
    }
}
