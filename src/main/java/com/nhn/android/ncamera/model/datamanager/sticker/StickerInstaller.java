/*
 * Installs the bundled sticker data from the app's raw resources into an external stickers
 * directory on a background thread. prepareStickers first wipes the external cache and files
 * directories, then copies the sticker metadata, the version file and every tab file listed in a
 * JSON raw resource, each through copyRawResource. deleteRecursively does the wiping depth-first.
 * copyRawResource never overwrites an existing file, so the wipe is what lets fresh copies replace
 * old ones.
 */
package com.nhn.android.ncamera.model.datamanager.sticker;

import android.content.res.Resources;
import android.os.Environment;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.DataManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerInstaller {
    private static final String logTag = StickerInstaller.class.getSimpleName();

    /**
     * clears the external cache and files directories, then prepares the stickers to use by copying them into the
     * stickers directory
     */
    public static void prepareStickers() {
        // All work runs on a new thread, so prepareStickers returns immediately and callers get no
        // signal when copying finishes or fails.
        new Thread() {
            public final void run() {
                String targetPath;
                File file = DataManager.getInstance().getContext().getExternalFilesDir(null);

                String sdcardStickerPath;
                if (file == null) {
                    // getExternalFilesDir(null) may return null; fall back to a path under the external storage
                    sdcardStickerPath =
                            Environment.getExternalStorageDirectory().toString() + "/Android/data/" + DataManager
                                    .getInstance().getContext().getPackageName() + "/files" + File.separator + "stickers";
                } else {
                    sdcardStickerPath = file.getAbsolutePath() + File.separator + "stickers";
                }
                
                // delete the existing external cache and files directories
                file = DataManager.getInstance().getContext().getExternalCacheDir();
                if (file != null) {
                    deleteRecursively(file.toString());
                }
                file = DataManager.getInstance().getContext().getExternalFilesDir(null);
                if (file != null) {
                    deleteRecursively(file.toString());
                }

                targetPath = sdcardStickerPath;
                Resources r = DataManager.getInstance().getContext().getResources();
                InputStream is = null;
                BufferedReader reader = null;
                String tabListContent = "";

                try {
                    // sticker package
                    copyRawResource(r, R.raw.camera_stickers, targetPath, "metadata.xml");
                    // version 파일을 복사해줍니다.
                    copyRawResource(r, R.raw.cameraapp_stickers_version, targetPath, "version.txt");

                    // tab package
                    is = r.openRawResource(R.raw.sticker_tab_list);
                    reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    // Lines are rejoined with CRLF only to rebuild the text; to the JSON parser
                    // the separator is just whitespace.
                    while ((line = reader.readLine()) != null) {
                        tabListContent = tabListContent + line + "\r\n";
                    }

                    // Each array element is expected to be an object with resourceId, the name of
                    // a raw resource, and fileName, the target file name; a missing field throws
                    // JSONException and the remaining tabs are not copied.
                    JSONArray tabList = new JSONArray(tabListContent);
                    for (int i = 0; i < tabList.length(); i++) {
                        final JSONObject tab = tabList.getJSONObject(i);

                        // getIdentifier returns 0 for an unknown name; openRawResource then throws
                        // Resources.NotFoundException, which copyRawResource does not catch. It
                        // reaches the handler below, so the remaining tabs are skipped while files
                        // already copied stay.
                        int resId = r.getIdentifier(tab.getString("resourceId"), "raw",
                                DataManager.getInstance().getContext().getPackageName());

                        copyRawResource(r, resId, targetPath, tab.getString("fileName"));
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
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        }.start();
    }

    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory;
     * delete results are ignored, so anything that cannot be removed is left silently. A plain
     * file or a nonexistent path yields no listing, so the loop runs zero times and only the final
     * delete is tried.
     */
    static void deleteRecursively(String path) {
        File file = new File(path);
        // listFiles() returns null when the path is not a directory or cannot be read.
        File files[] = file.listFiles();
        int i = files == null ? 0 : files.length;

        for (int j = 0; j < i; j++) {
            File child = files[j];

            if (child.isDirectory()) {
                deleteRecursively(child.getAbsolutePath());
                continue;
            }

            child.delete();
        }

        file.delete();
    }

    // copy a raw resource into a new file in the given directory, unless that file already exists
    static void copyRawResource(Resources resources, int resId, String dirPath, String fileName) {
        FileOutputStream fileoutputstream;
        InputStream inputstream;

        fileoutputstream = null;
        inputstream = null;

        try {
            File file = new File(dirPath);

            if (!file.exists()) {
                file.mkdirs();
            }

            String finalName = dirPath + File.separator + fileName;
            File finalFile = new File(finalName);

            if (finalFile.exists() && finalFile.isFile()) {
                return;
            }

            inputstream = resources.openRawResource(resId);

            fileoutputstream = new FileOutputStream(new File(dirPath, fileName));
            // Copies in 8 KiB chunks; read returns -1 only at end of stream, and write uses length
            // so a short final chunk is written exactly.
            byte buffer[] = new byte[8192];
            int length;

            while ((length = inputstream.read(buffer)) != -1) {
                fileoutputstream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not keep the
            // other open; the output is flushed before closing.
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException ex) {

                }
            }

            if (fileoutputstream != null) {
                try {
                    fileoutputstream.flush();
                    fileoutputstream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
