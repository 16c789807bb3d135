/*
 * Exercises the statistics, image download, photo post and plain HTTP post transactions against a
 * local WebServer. setUp points the three ncamera system properties at paths on that server and
 * logs in with an unreachable host, so only the overridden URLs give real answers. tearDown clears
 * the properties again. Results come back through TransactionFixture, except the click log, which
 * is sent without a listener and seen only through the hits the server records.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.TransactionManager;
import com.nhn.android.ncamera.testing.Photos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    private WebServer web;
    private final TransactionFixture tx = new TransactionFixture();

    @Before
    public void setUp() throws Exception {
        web = new WebServer();
        System.setProperty("ncamera.server_url", web.url("/stat"));
        System.setProperty("ncamera.http_post_url", web.url("/post"));
        System.setProperty("ncamera.photo_post_url", web.url("/photo"));
        // Port 1 on loopback gives a CMS domain that is set but not served; these tests need only
        // the login cookie that login stores.
        TransactionFixture.login("127.0.0.1:1");
    }

    @After
    public void tearDown() {
        web.stop();
        System.clearProperty("ncamera.server_url");
        System.clearProperty("ncamera.http_post_url");
        System.clearProperty("ncamera.photo_post_url");
    }

    @Test
    public void clickStatisticReachesServerWithItsCode() throws Exception {
        // sendClickLog delivers no result to the test, so the test polls until the server has
        // recorded a hit.
        DataManager.getInstance().sendClickLog("hdk.cnt");
        Photos.await(() -> !web.hits().isEmpty());
        WebServer.Hit hit = web.hits().get(0);
        assertEquals("/stat", hit.path);
        assertEquals("hdk.cnt", hit.params.get("a"));
        assertEquals("androidapp.camera", hit.params.get("nsc"));
    }

    @Test
    public void imageDownloadDeliversBitmapOrNetworkError() throws Exception {
        File photo = Photos.write(RuntimeEnvironment.getApplication(), "dl.jpg", 0);
        web.putFile("/img/dl.jpg", Files.readAllBytes(photo.toPath()));
        Map<Integer, Object> params = new HashMap<>();
        // The image URL goes in under parameter key 1070.
        params.put(1070, web.url("/img/dl.jpg"));
        Bitmap bitmap = (Bitmap) tx.run(TransactionManager.TYPE_IMAGE, params);
        // 1008 cannot come from onResult, which would record 1000, so the bitmap arrives through
        // onTransactionResult. It keeps the 120-pixel width that Photos writes.
        assertEquals(1008, tx.code);
        assertEquals(120, bitmap.getWidth());

        // The same map reused with a path the server does not have ends with 1010 instead.
        params.put(1070, web.url("/img/missing.jpg"));
        tx.run(TransactionManager.TYPE_IMAGE, params);
        assertEquals(1010, tx.code);
    }

    @Test
    public void photoPostAndHttpPostReturnTheServersReply() throws Exception {
        File photo = Photos.write(RuntimeEnvironment.getApplication(), "post.jpg", 0);
        Map<Integer, Object> params = new HashMap<>();
        // Keys 1, 2 and 3 carry the file path and two text values; the value under 3 comes back in
        // the reply as post.title.
        params.put(1, photo.getPath());
        params.put(2, "m1");
        params.put(3, "Hello");
        String reply = (String) tx.run(TransactionManager.TYPE_PHOTO_POST, params);
        WebServer.Hit hit = web.hits().get(0);
        assertEquals("NID_SES=s1", hit.cookie);
        assertEquals(photo.length(), hit.parts.get("file").length);
        assertTrue(reply, reply.contains("post.title=Hello"));

        // An empty parameter map still posts to the http_post_url target, and the reply starts
        // with the method and path the server saw.
        String posted = (String) tx.run(TransactionManager.TYPE_HTTP_POST, new HashMap<Integer, Object>());
        assertNotNull(posted);
        assertTrue(posted, posted.startsWith("POST /post:"));
    }
}
