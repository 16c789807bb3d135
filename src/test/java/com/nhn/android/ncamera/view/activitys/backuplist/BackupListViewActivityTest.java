/*
 * Sets up the backup upload queue with one file in each state, opens the backup list screen, and
 * checks that each section shows its count and file name. The retry action is expected to move the
 * failed file back into the waiting list, and the clear action to empty the sent list. Each action
 * runs in the background, so the test first polls the content resolver until the status counts
 * change, then idles the main looper so the screen can redraw.
 */
package com.nhn.android.ncamera.view.activitys.backuplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.util.SystemSettingsUtil;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.service.NCService;
import com.nhn.android.ncamera.testing.Photos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackupListViewActivityTest {

    @Test
    public void showsQueueAndActionsActOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        // Starts logged out, so the screen works without an account.
        DataManager.getInstance(app).getSettings().getLoginPref().setLogined(false);
        // The service is created directly and its binder is registered under its component name,
        // so the activity's bindService call connects to this live instance.
        ServiceController<NCService> service = Robolectric.buildService(NCService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NCService.class),
                service.get().onBind(new Intent()));
        // Clears statuses 0 through 2 so that only the three files inserted below are counted.
        for (int s = 0; s <= 2; s++) {
            SystemSettingsUtil.resetFileStatus(cr, s);
        }
        SystemSettingsUtil.insertFile(cr, "/sd/DCIM/wait.jpg", 1, "*/*");
        SystemSettingsUtil.insertFile(cr, "/sd/DCIM/fail.jpg", 2, "*/*");
        // Going by the assertions, status 0 lands in the Failed list, status 2 in Sent, and a file
        // whose status is never set in Waiting.
        SystemSettingsUtil.setFileStatus(cr, "/sd/DCIM/fail.jpg", 2, 0);
        SystemSettingsUtil.insertFile(cr, "/sd/DCIM/sent.jpg", 3, "*/*");
        SystemSettingsUtil.setFileStatus(cr, "/sd/DCIM/sent.jpg", 3, 2);

        ActivityController<BackupListViewActivity> screen = Robolectric.buildActivity(BackupListViewActivity.class).setup();
        BackupListViewActivity activity = screen.get();
        TextView waiting = activity.findViewById(R.id.backup_waiting_list);
        TextView failed = activity.findViewById(R.id.backup_failed_list);
        TextView sent = activity.findViewById(R.id.backup_sent_list);
        assertEquals("Waiting (1)\nwait.jpg", waiting.getText().toString());
        assertEquals("Failed (1)\nfail.jpg", failed.getText().toString());
        assertEquals("Sent (1)\nsent.jpg", sent.getText().toString());

        activity.findViewById(R.id.backup_retry).performClick();
        // Retry is done once no file has status 0 any more; the failed file has joined the waiting
        // one, giving "Waiting (2)".
        Photos.await(() -> SystemSettingsUtil.countFilesByStatus(cr, 0) == 0);
        // The queue change happens in the background, and the text view updates only when the main
        // looper runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The actual text is passed as the failure message, because only the prefix is checked.
        assertTrue(waiting.getText().toString(), waiting.getText().toString().startsWith("Waiting (2)"));

        activity.findViewById(R.id.backup_clear_sent).performClick();
        // Clearing the sent list deletes the status-2 rows; once none are left, the header drops
        // to "Sent (0)" with no file names.
        Photos.await(() -> SystemSettingsUtil.countFilesByStatus(cr, 2) == 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Sent (0)", sent.getText().toString());
        // The screen is destroyed before the service it is bound to.
        screen.destroy();
        service.destroy();
    }
}
