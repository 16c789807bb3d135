/*
 * Narrows a directory listing to .ttf files whose names are not in ExcludedFonts.fileNames;
 * FontScanTask passes it to File.list.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import java.io.File;
import java.io.FilenameFilter;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.font.ExcludedFonts;

import android.text.TextUtils;

final class FontFileFilter implements FilenameFilter {

    final FontScanTask task;

    FontFileFilter(FontScanTask fontScanTask) {
        task = fontScanTask;
    }

    // Accepts .ttf files that are not on the excluded list
    public final boolean accept(File dir, String name) {
        // Empty names and names with any other ending are rejected before the excluded list is
        // searched, and that search uses exact, case-sensitive equality.
        if (TextUtils.isEmpty(name) || (!name.endsWith(".ttf"))) {
            return false;
        }
        for (String model : ExcludedFonts.fileNames) {
            if (name.equals(model)) {
                return false;
            }
        }
        return true;
    }
}
