/*
 * Verifies that the first settings access on a fresh Robolectric application fills each preference
 * group with its defaults and records a settings version of 1.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import com.nhn.android.ncamera.model.datamanager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    @Test
    public void firstRunWritesDefaultsAndVersion() {
        Context c = RuntimeEnvironment.getApplication();
        SettingsManager s = DataManager.getInstance(c).getSettings();
        assertEquals(3, s.getNaverPref().getTimerTime());
        assertTrue(s.getNaverPref().isUseGps());
        assertTrue(s.getCameraPref().isGridGuideMode());
        // The picture size comes back as a Rect, so the default is checked through its width and
        // height.
        Rect size = s.getCameraPref().getPictureSize();
        assertEquals(2048, size.width());
        assertEquals(1536, size.height());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, s.getCameraPref().getFlashMode());
        assertEquals(1, s.getVersion());
    }
}
