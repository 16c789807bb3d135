/*
 * Runs the drive upload transaction against a local NdriveServer through TransactionFixture, then
 * checks the files, folders and result codes the server ends up with. setUp logs the shared
 * settings into the server's host and marks transactions as running. Each test then uploads real
 * JPEGs written by Photos. Between uploads the test changes the server's quota, size limit,
 * existing files or the login state to steer each call into a different outcome.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nhn.android.ncamera.a.FileUploadState;
import com.nhn.android.ncamera.model.datamanager.TransactionManager;
import com.nhn.android.ncamera.model.datamanager.xmlbean.ResultData;
import com.nhn.android.ncamera.testing.Photos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NdriveUploadTransactionTest {

    private NdriveServer server;
    private final TransactionFixture tx = new TransactionFixture();

    @Before
    public void setUp() throws Exception {
        server = new NdriveServer();
        // login rewrites the shared login preferences and returns the DataManager, so every test
        // starts logged in to its own server.
        TransactionFixture.login(server.host()).setTransactionRunning(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object upload(File file) throws Exception {
        // The file path goes in under parameter key 1077, and the fixture blocks until a listener
        // callback arrives, then returns what that callback delivered.
        return tx.run(TransactionManager.TYPE_NDRIVE_UPLOAD, Collections.<Integer, Object>singletonMap(1077, file.getPath()));
    }

    @Test
    public void createsMissingFolderThenRenamesDuplicates() throws Exception {
        File photo = Photos.write(RuntimeEnvironment.getApplication(), "up.jpg", 0);
        ResultData rd = (ResultData) upload(photo);
        assertEquals(0, rd.getResultcode());
        assertEquals(photo.getPath(), rd.getFileName());
        assertTrue(server.hasFolder("/NaverCamera/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.files().get("/NaverCamera/up.jpg"));
        assertEquals(FileUploadState.FILE_UPLOAD_STARTING, tx.progress.get(0).getState());
        assertEquals(FileUploadState.FILE_UPLOAD_COMPLETED, tx.progress.get(tx.progress.size() - 1).getState());

        // Two more uploads of the same file while up.jpg exists leave the copies under names with
        // _(1) and _(2) inserted before the extension.
        upload(photo);
        upload(photo);
        assertTrue(server.files().containsKey("/NaverCamera/up_(1).jpg"));
        assertTrue(server.files().containsKey("/NaverCamera/up_(2).jpg"));
        // Only the first recorded request is checked for the cookie that login stored.
        assertEquals("NID_SES=s1", server.requests().get(0).cookie);
    }

    @Test
    public void serverAnswersMapToErrorCodes() throws Exception {
        File photo = Photos.write(RuntimeEnvironment.getApplication(), "big.jpg", 0);
        server.addFolder("/NaverCamera");
        server.quota = 10;
        upload(photo);
        assertEquals(1043, tx.code);
        server.quota = Long.MAX_VALUE;
        server.maxFileSize = 10;
        upload(photo);
        assertEquals(1029, tx.code);

        // A file without an extension gets its suffix at the end, as noext_(1). Code 1000 is what
        // the fixture records when onResult fires.
        File noExt = new File(photo.getParent(), "noext");
        Files.copy(photo.toPath(), noExt.toPath());
        server.maxFileSize = Long.MAX_VALUE;
        server.putFile("/NaverCamera/noext", new byte[1]);
        upload(noExt);
        assertEquals(1000, tx.code);
        assertTrue(server.files().containsKey("/NaverCamera/noext_(1)"));

        // Logging out clears the cookie and the host, so this upload ends with 1004, and big.jpg
        // is never stored by any of the failing uploads.
        TransactionFixture.login(null);
        upload(photo);
        assertEquals(1004, tx.code);
        assertFalse(server.files().containsKey("/NaverCamera/big.jpg"));
    }
}
