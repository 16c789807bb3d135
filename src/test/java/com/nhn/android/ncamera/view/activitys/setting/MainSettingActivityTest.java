/*
 * Checks under Robolectric that MainSettingActivity writes a toggled touch-shot box and a chosen
 * ten-second timer into the shared NaverPref. A freshly built activity must show those stored
 * values again, and choosing timer off must clear the timer mode.
 */
package com.nhn.android.ncamera.view.activitys.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.prefs.NaverPref;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityTest {

    @Test
    public void changedSettingsAreKeptAndShownAgain() {
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        CheckBox touch = activity.findViewById(R.id.setting_touch_shot);
        // The starting state is read rather than assumed, so the test passes whatever touch
        // setting was stored before; the click only has to flip it.
        boolean before = touch.isChecked();
        touch.performClick();
        ((RadioGroup) activity.findViewById(R.id.setting_timer_group)).check(R.id.setting_timer_10);

        NaverPref pref = SettingsManager.getInstance(RuntimeEnvironment.getApplication()).getNaverPref();
        assertEquals(!before, pref.isUseTouch());
        assertTrue(pref.isUseTimerMode());
        assertEquals(10, pref.getTimerTime());

        // A second activity built from scratch can only show these values by reading them back
        // from the preference.
        MainSettingActivity again = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        assertEquals(!before, ((CheckBox) again.findViewById(R.id.setting_touch_shot)).isChecked());
        assertEquals(R.id.setting_timer_10, ((RadioGroup) again.findViewById(R.id.setting_timer_group)).getCheckedRadioButtonId());

        ((RadioGroup) again.findViewById(R.id.setting_timer_group)).check(R.id.setting_timer_off);
        // pref is not fetched again, so the change must be visible through the object obtained
        // earlier.
        assertFalse(pref.isUseTimerMode());
    }
}
