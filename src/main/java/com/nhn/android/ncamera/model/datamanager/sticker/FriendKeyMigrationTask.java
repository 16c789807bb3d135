/*
 * Renames two entries in the metadata.downloaded_sticker_set properties file under the app's
 * stickers directory, moving the values stored under funfun_friends and SET_funfun_friends to
 * funfun_freinds and SET_funfun_freinds. run resolves the directory, loads the whole file into a
 * Properties object, edits it in memory and rewrites the file in place. If the file is missing or
 * cannot be read, the exception is swallowed and the file stays as it was.
 */
package com.nhn.android.ncamera.model.datamanager.sticker;

import android.os.Environment;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.model.datamanager.DataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * metadata.downloaded_sticker_set 의 SET_funfun_friends, funfun_friends 를 SET_funfun_freinds, funfun_freinds 로 옮긴다.
 */
final class FriendKeyMigrationTask implements Runnable {

    @Override
    public void run() {
        // Migration
        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        File file = DataManager.getInstance().getContext().getExternalFilesDir(null);
        String sdcardStickerPath;

        // The fallback builds by hand the layout getExternalFilesDir normally returns, so both
        // branches end in the same files/stickers location.
        if (file == null) {
            // getExternalFilesDir(null) may return null; fall back to a path under the external storage
            sdcardStickerPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + DataManager
                    .getInstance().getContext().getPackageName() + "/files" + File.separator + "stickers";
        } else {
            sdcardStickerPath = file.getAbsolutePath() + File.separator + "stickers";
        }

        FileUtils.ensureDirectory(sdcardStickerPath);
        
        String downloadedStickerSetFilePath = sdcardStickerPath + File.separator + "metadata.downloaded_sticker_set";
        Properties downloadedStickerSetProp = new Properties();
        File downloadedStickerSetFile;
        downloadedStickerSetFile = new File(downloadedStickerSetFilePath);

        try {
            inputStream = new FileInputStream(downloadedStickerSetFile);
            downloadedStickerSetProp.load(inputStream);
            String sticker = downloadedStickerSetProp.getProperty("funfun_friends", null);
            String sticker_set = downloadedStickerSetProp.getProperty("SET_funfun_friends", null);

            // Both old keys are removed even when absent; for example funfun_friends=true and
            // SET_funfun_friends=x become funfun_freinds=true and SET_funfun_freinds=x, and a key
            // that was missing is simply not written.
            downloadedStickerSetProp.remove("funfun_friends");
            downloadedStickerSetProp.remove("SET_funfun_friends");

            if (sticker != null) {
                downloadedStickerSetProp.put("funfun_freinds", sticker);
            }

            if (sticker_set != null) {
                downloadedStickerSetProp.put("SET_funfun_freinds", sticker_set);
            }

            // The reader is closed before the output stream is opened because FileOutputStream
            // truncates the file; load has already pulled every entry into memory, so nothing is
            // lost when store writes them all back with a timestamp comment line.
            inputStream.close();
            inputStream = null;
            fileOutputStream = new FileOutputStream(downloadedStickerSetFile);
            downloadedStickerSetProp.store(fileOutputStream, null);
            fileOutputStream.close();
            fileOutputStream = null;
        } catch (NullPointerException e) {

        } catch (FileNotFoundException e) {
            Logger.d(StickerResourceLoader.TAG, e.toString());
        } catch (IOException e) {
            Logger.d(StickerResourceLoader.TAG, e.toString());
        } catch (Exception e) {
            Logger.d(StickerResourceLoader.TAG, e.toString());
        } finally {
            // Closes whatever stream is still open after an early exception; the success path
            // nulls both references so they are not closed twice.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

}
