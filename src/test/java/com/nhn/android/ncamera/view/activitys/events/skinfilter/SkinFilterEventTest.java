/*
 * Covers the skin-filter event: the period and popup checks of SkinFilterEventManager at a set
 * wall-clock time, the confirm and result dialogs, and the share request sent to a local
 * EventShareServer. setUp starts the server and points a system property at its URL. tearDown
 * clears the property and stops the server, so each test gets a fresh server and no leftover URL.
 * Time is set with SystemClock.setCurrentTimeMillis, which the instrumented manager reads.
 */
package com.nhn.android.ncamera.view.activitys.events.skinfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.testing.Photos;
import com.nhn.android.ncamera.view.activitys.events.EventDialogListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The event's clock is the test's: SkinFilterEventManager is instrumented so its time is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nhn.android.ncamera.view.activitys.events.skinfilter.SkinFilterEventManager")
public class SkinFilterEventTest {

    private Application app;
    private EventShareServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataManager.getInstance(app);
        server = new EventShareServer();
        // real_server is false, so the alpha period (2013-08-01..08-31) and URL apply
        System.setProperty("ncamera.event_share_dev_url", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("ncamera.event_share_dev_url");
        server.stop();
    }

    private static long setClock(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // month is given 1-based and shifted to Calendar's 0-based field. The time is noon at
        // second 0, and milliseconds keep their value from getInstance.
        c.set(year, month - 1, day, 12, 0, 0);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        return c.getTimeInMillis();
    }

    private static Boolean share(String user, int filterId) throws Exception {
        // A one-element holder the callback can write to. null means no answer yet.
        final Boolean[] result = { null };
        // requestEventCheck must accept the request. The result then comes through the callback,
        // which is awaited for up to 5000 ms.
        assertTrue(new SkinFilterEventManager<Object, Object>().requestEventCheck(user, "2.1", filterId, new SkinFilterResultListener() {
            @Override
            public void onResult(boolean success) {
                result[0] = success;
            }
        }));
        Photos.await(() -> result[0] != null, 5000);
        return result[0];
    }

    @Test
    public void outsideThePeriodEveryCheckIsOff() {
        // On a day outside the period, all four checks are false.
        setClock(2013, 9, 2);
        assertFalse(SkinFilterEventManager.isWithinEventPeriod(app));
        assertFalse(SkinFilterEventManager.shouldShowEventPopup(app));
        assertFalse(SkinFilterEventManager.isEventNotShownSince(app));
        assertFalse(SkinFilterEventManager.isNewWeekForEvent(app));
    }

    @Test
    public void insideThePeriodPopupDialogAndShareRun() throws Exception {
        long shown = setClock(2013, 8, 15);
        assertTrue(SkinFilterEventManager.isWithinEventPeriod(app));
        assertEquals(R.drawable.event_badge, SkinFilterEventManager.getBadgeResId());
        assertTrue(SkinFilterEventManager.shouldShowEventPopup(app));
        assertTrue(SkinFilterEventManager.isNewWeekForEvent(app));
        // once shown in this period, the popup stays off
        SettingsManager.getInstance(app).getSkinFilterEventPref().setLoginDialogDate(shown);
        setClock(2013, 8, 16);
        assertFalse(SkinFilterEventManager.shouldShowEventPopup(app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkinFilterConfirmDialog dialog = new SkinFilterConfirmDialog(activity);
        final boolean[] positive = { false };
        dialog.setDialogListener(new EventDialogListener() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                positive[0] = true;
            }
        });
        dialog.show();
        // The positive button must call onPositive and dismiss the dialog.
        dialog.findViewById(R.id.opening_dialog_positive_btn).performClick();
        assertTrue(positive[0]);
        assertFalse(dialog.isShowing());

        // The first share for user1 succeeds. A second one fails even with another filter id.
        assertEquals(Boolean.TRUE, share("user1", 67));
        // the server takes one share per user and event
        assertEquals(Boolean.FALSE, share("user1", 68));
        // The first request recorded by the server carries the event parameters and the app
        // version passed to requestEventCheck.
        EventShareServer.Request request = server.requests().get(0);
        assertEquals("beauty", request.params.get("effectName"));
        assertEquals("4", request.params.get("eventNo"));
        assertEquals("2.1", request.appVersion);
    }

    @Test
    public void resultDialogShowsAtItsWidthWithMessageAndOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkinFilterResultDialog dialog = new SkinFilterResultDialog(activity);
        dialog.show();
        // Idling lets the dialog's layout pass run, so the widths below are set.
        ShadowLooper.idleMainLooper();
        // the layout's 280dp; message and OK fill it inside the 16dp padding
        float dp = activity.getResources().getDisplayMetrics().density;
        // Widths are rounded from dp: 248 is 280 less two 16dp paddings. At density 2.0 that gives
        // 560 and 496 px.
        assertEquals(Math.round(280 * dp), dialog.getWindow().getDecorView().getWidth());
        // The message is the second child of the dialog's content view.
        TextView message = (TextView) ((ViewGroup) dialog.contentView).getChildAt(1);
        assertEquals(app.getString(R.string.event_skin_filter_result_message), message.getText().toString());
        assertEquals(Math.round(248 * dp), message.getWidth());
        View ok = dialog.findViewById(R.id.opening_dialog_positive_btn);
        assertTrue(ok.isShown());
        assertEquals(Math.round(248 * dp), ok.getWidth());
    }
}
