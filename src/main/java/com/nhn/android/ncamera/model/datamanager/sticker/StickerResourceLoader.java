/*
 * Copies bundled raw resources into a sticker directory on storage and, depending on a stored
 * version number, starts background sticker tasks. refreshStickers picks which task threads to
 * start from the preference version. copyStickers writes a version file and a metadata file, then
 * walks a JSON list read from a raw resource and copies each named resource through
 * copyResourceToFile. Files that already exist are kept, and an existing metadata file ends the
 * whole copy early.
 */
package com.nhn.android.ncamera.model.datamanager.sticker;

import android.content.res.Resources;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.DataManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerResourceLoader {
    static final String TAG = StickerResourceLoader.class.getSimpleName();

    /**
     * The two ranges don't overlap, so at most one thread starts: prefVer 115 starts only the
     * migration task, 100 starts only the sync task, and 110 or 117 start nothing. The threads are
     * not joined, so this method returns at once.
     */
    public static void refreshStickers(int prefVer) {
        if (prefVer >= 114 && prefVer <= 116) {
            new Thread(new FriendKeyMigrationTask()).start();
        }

        if (prefVer <= 108) {
            new Thread(new StickerSetSyncTask()).start();
        }
    }

    /**
     * Copies the bundled sticker files into the given directory, including every
     * entry listed in the sticker tab list.
     */
    static void copyStickers(String path) {
        InputStream inputStream = null;
        Resources resources = DataManager.getInstance().getContext().getResources();
        String json = "";
        BufferedReader reader = null;
        try {
            // The result for the version file is ignored, so it is written whenever absent, even
            // when the metadata step below stops the copy.
            copyResourceToFile(resources, R.raw.cameraapp_stickers_version, path, "version.txt");
            // copyResourceToFile returns false only when metadata.xml already exists, which is
            // taken here as a finished earlier copy, so every tab list entry is skipped.
            if (!copyResourceToFile(resources, R.raw.camera_stickers, path, "metadata.xml")) {
                return;
            }
            inputStream = resources.openRawResource(R.raw.sticker_tab_list);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined again with CRLF only to rebuild the text for the JSON parser,
                // which treats the line breaks as whitespace.
                json = json + line + "\r\n";
            }
            // The resource must hold a JSON array of objects, each with string keys resourceId and
            // fileName. A missing key throws JSONException and stops the loop at that entry, and
            // the files copied before it stay.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // getIdentifier looks up a raw resource by name in the app package and returns 0
                // when there is none. openRawResource then throws Resources.NotFoundException,
                // which is caught below and also ends the loop.
                copyResourceToFile(resources,
                        resources.getIdentifier(jsonObject.getString("resourceId"), "raw",
                                DataManager.getInstance().getContext().getPackageName()),
                        path, jsonObject.getString("fileName"));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Exceptions are only printed, so callers can't tell a partial copy from a full one.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes raw resource resId to dirPath/fileName, creating the directory first. Returns false only when
     * that file already exists, so existing files are never overwritten. A copy that fails with an
     * IOException still returns true.
     */
    static boolean copyResourceToFile(Resources resources, int resId, String dirPath, String fileName) {
        InputStream inputStream = null;
        OutputStream fileOutputStream = null;
        try {
            File file = new File(dirPath);
            // The result of mkdirs is not checked. If the directory can't be made, the
            // FileOutputStream below fails with FileNotFoundException, which is caught, and the
            // method still returns true.
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(new StringBuilder(String.valueOf(dirPath)).append(File.separator).append(fileName).toString());
            // A directory with the target name does not count as existing, so the code goes on and
            // the open fails in the same way.
            if (file.exists() && file.isFile()) {
                return false;
            }
            inputStream = resources.openRawResource(resId);
            file = new File(dirPath, fileName);
            fileOutputStream = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream, writing only
            // the count actually read each time.
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            // The stream is flushed and closed in finally, so a partly written file is closed even
            // after an error. That file stays on disk, so later calls for the same name return
            // false.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return true;
    }
}
