package com.nhn.android.ncamera.model.datamanager.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.nhn.android.ncamera.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void pictureSizeKept() {
        Context c = RuntimeEnvironment.getApplication();
        CameraPref p = new CameraPref(c);
        p.setPictureSize(640, 480);
        assertEquals(640, new CameraPref(c).getPictureSize().width());
        assertEquals("NCamera", c.getString(R.string.app_name));
    }
}
