/*
 * Copies sticker settings in metadata.downloaded_sticker_set from index-based keys to keys named
 * by the sticker set ids found in metadata.xml. run parses metadata.xml into an ordered list of
 * sticker sets and loads the properties file. For each list position i it copies the values under
 * i and SET_i to the set's id and to SET_ plus that id. The original index keys are kept, and the
 * whole file is rewritten in place; any failure is swallowed or logged.
 */
package com.nhn.android.ncamera.model.datamanager.sticker;

import android.os.Environment;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.pwe.sticker.StickerManager;
import com.nhn.android.sticker.model.StickerSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * metadata.downloaded_sticker_set 에 순서("0", "SET_0" ...)로 저장된 설정값을 metadata.xml 의 sticker set 이름
 * (name, "SET_" + name) 기준의 키로 복사한다.
 */
final class StickerSetSyncTask implements Runnable {

    @Override
    public void run() {
        // Migration
        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        File file = DataManager.getInstance().getContext().getExternalFilesDir(null);
        String sdcardStickerPath;

        if (file == null) {
            // getExternalFilesDir(null) may return null; fall back to a path under the external storage
            sdcardStickerPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + DataManager
                    .getInstance().getContext().getPackageName() + "/files" + File.separator + "stickers";
        } else {
            sdcardStickerPath = file.getAbsolutePath() + File.separator + "stickers";
        }

        FileUtils.ensureDirectory(sdcardStickerPath);

        String downloadedStickerSetFilePath = sdcardStickerPath + File.separator + "metadata.downloaded_sticker_set";
        String metadataFilePath = sdcardStickerPath + File.separator + "metadata.xml";
        Properties downloadedStickerSetProp = new Properties();
        File downloadedStickerSetFile;
        downloadedStickerSetFile = new File(downloadedStickerSetFilePath);

        try {
            // The properties file is opened before parsing, so a missing file aborts the task
            // before metadata.xml is read; if parsing throws, the finally block closes this
            // stream.
            inputStream = new FileInputStream(downloadedStickerSetFile);

            StickerManager parser = new StickerManager("camera", sdcardStickerPath, null, null);

            List<StickerSet> newStickerList = parser.parseXml(metadataFilePath).getStickerSets();

            downloadedStickerSetProp.load(inputStream);

            // Only positions 0 to setCount-1 are examined, so index keys beyond the number of sets
            // in metadata.xml are ignored; an empty list adds no entries, though the file is still
            // rewritten.
            int setCount = newStickerList.size();

            String key;
            String value;

            for (int i = 0; i < setCount; i++) {
                key = String.valueOf(i);

                // Plain index keys are copied only when they hold true or false in any case, and
                // the default none makes a missing key skip. For example, with ids a and b, 0=TRUE
                // and SET_1=5 add a=TRUE at i=0 and SET_b=5 at i=1.
                value = downloadedStickerSetProp.getProperty(key, "none");

                if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                    String name = newStickerList.get(i).getId();

                    downloadedStickerSetProp.setProperty(name, value);
                }

                // SET_ keys are copied for any value other than none, compared without case, so a
                // stored value of none is treated the same as an absent key.
                value = downloadedStickerSetProp.getProperty("SET_" + i, "none");

                if (!value.equalsIgnoreCase("none")) {
                    String name = newStickerList.get(i).getId();

                    downloadedStickerSetProp.setProperty("SET_" + name, value);
                }
            }

            // Every entry is already in memory before FileOutputStream truncates the file, so
            // closing the reader first and then storing all entries, old and new, rewrites it in
            // one pass.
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
