/*
 * Robolectric tests of StickerManager against a local StickerServer. setUp starts a version-3
 * server with one "pets" set of cat and dog, and points the sticker folder under the external
 * files directory. manager() builds a manager from the URLs the server published as system
 * properties and records callback events as strings. asked() counts requests for a path. The tests
 * cover downloading and reuse, forced updates across versions, an empty folder, malformed metadata
 * and failed downloads.
 */
package com.nhn.android.pwe.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nhn.android.sticker.model.StickerCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerManagerTest {

    StickerServer server;
    File dir;
    /**
     * Shared by every manager a test creates, so the asserts see the events in the order they
     * happened.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = start(3);
        dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "stickers");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static StickerServer start(int version) throws Exception {
        Map<String, String[]> sets = Collections.singletonMap("pets", new String[] { "cat", "dog" });
        return StickerServer.start(version, sets);
    }

    StickerManager manager() {
        // The properties exist only between StickerServer.start and stop, so managers must be
        // built while a server runs.
        StickerManager m = new StickerManager("camera", dir.getPath(), System.getProperty("ncamera.sticker_server_url"),
                System.getProperty("ncamera.sticker_server_key"));
        m.setCallback(new StickerCallback() {
            public void onProgress(int current, int total) {
                events.add(current + "/" + total);
            }

            public void onComplete() {
                events.add("start");
            }

            public void onError(int errorCode) {
                events.add("error " + errorCode);
            }
        });
        return m;
    }

    int asked(String path) {
        return Collections.frequency(server.requests, path);
    }

    @Test
    public void downloadsSetAndKeepsItsFilesForTheNextStart() {
        StickerManager m = manager();
        assertTrue(m.update(false));
        assertEquals(1, m.getStickerSetCount());
        assertTrue(m.isStickerSetDownloadRequired(0));

        assertTrue(m.downloadStickerSet(0));
        // onComplete is recorded as "start" and comes first. Then come progress 1 of 2 and 2 of 2
        // for cat and dog, and finally error 504.
        assertEquals(List.of("start", "1/2", "2/2", "error 504"), events);
        // Saving lets the next manager treat the set as already downloaded.
        m.saveProperties();

        StickerManager next = manager();
        assertTrue(next.update(false));
        // One metadata request across both managers means the second update(false) reused the
        // saved data.
        assertEquals(1, asked("metadata.xml"));
        assertFalse(next.isStickerSetDownloadRequired(0));
        // 16 is the edge the server gives _thumb images.
        assertEquals(16, next.getStickerBitmap("cat", 3).getWidth());
    }

    @Test
    public void forcedUpdateFetchesMetadataOnlyForAnotherVersion() throws Exception {
        manager().update(false);
        StickerManager m = manager();
        assertTrue(m.update(true));
        // A forced update against the same version 3 still asks for metadata only once in total
        // and sets no xmlDownloaded.
        assertEquals(1, asked("metadata.xml"));
        assertFalse(m.xmlDownloaded);

        server.stop();
        // A new server on a new port republishes both properties, so only managers built after
        // this line reach version 4.
        server = start(4);
        m = manager();
        assertTrue(m.update(true));
        assertTrue(m.xmlDownloaded);
        assertTrue(m.downloadCategoryImage(0));
        // currentVersion becomes 4 only after the temporary files are applied.
        m.applyTempFiles();
        assertEquals(4, m.currentVersion);
        assertTrue(m.getCategoryImage(0, false) != null);
    }

    @Test
    public void forcedUpdateIntoAnEmptyFolderFetchesTheSets() {
        // dir must be changed before manager() is called, because the manager reads dir.getPath()
        // when it is built.
        dir = new File(dir.getParentFile(), "empty_stickers");
        StickerManager m = manager();
        assertTrue(m.update(true));
        assertEquals(1, m.getStickerSetCount());
    }

    @Test
    public void malformedMetadataFailsTheUpdateUntilItComesWhole() {
        dir = new File(dir.getParentFile(), "cut_stickers");
        server.metadataMalformed = true;
        // Uses its own folder, so the failed update and the retry share no saved state with other
        // tests.
        assertFalse(manager().update(false));

        server.metadataMalformed = false;
        StickerManager m = manager();
        assertTrue(m.update(false));
        assertEquals(1, m.getStickerSetCount());
    }

    @Test
    public void failedStickerEndsTheSetWithAnError() throws Exception {
        StickerManager m = manager();
        m.update(false);
        // Stopping the server after the update makes every sticker request fail. The set then
        // reports error 502 followed by 504 and still needs a download.
        server.stop();

        m.downloadStickerSet(0);
        assertEquals(List.of("start", "error 502", "error 504"), events);
        assertTrue(m.isStickerSetDownloadRequired(0));
    }
}
