/*
 * Feeds literal XML through the XmlDeserializer singleton into ResultData beans. It checks that
 * unknown nested elements are skipped and that truncated input gives null rather than a partly
 * filled bean.
 */
package com.nhn.android.ncamera.model.datamanager.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nhn.android.ncamera.model.datamanager.xmlbean.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class XmlDeserializerTest {

    /**
     * getBytes uses the platform charset, which does not matter here because the inputs are plain
     * ASCII.
     */
    private static <T> T read(String xml, Class<T> type) {
        return XmlDeserializer.getInstance().deserialize(new ByteArrayInputStream(xml.getBytes()), type);
    }

    @Test
    public void readsResultBeanPastNestedUnknownElements() {
        // The message element comes after an extra block that holds two inner elements of the same
        // name, so message is only read if the whole nested block is stepped over correctly.
        ResultData rd = read("<?xml version=\"1.0\"?><data><result><resultcode>9</resultcode>"
                + "<extra><extra>a</extra><extra>b</extra></extra><message>duplicate</message></result></data>", ResultData.class);
        assertEquals(9, rd.getResultcode());
        assertEquals("duplicate", rd.getMessage());
    }

    @Test
    public void replyCutOffBeforeItsResultCodeGivesNull() {
        assertNull(read("<?xml version=\"1.0\"?><data><result><message>success</message><res", ResultData.class));
    }
}
