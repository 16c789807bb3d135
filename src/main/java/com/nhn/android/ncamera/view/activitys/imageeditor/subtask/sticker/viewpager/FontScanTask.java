/*
 * Lists the system fonts folder off the main thread as a ProgressTask callback. It keeps the names
 * FontFileFilter accepts and sorts them without regard to case. On completion it gives them to the
 * fragment in a new FontAdapter and restores the tab's saved scroll position.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import lib.util.common.android.task.TaskCallback;

final class FontScanTask implements TaskCallback {

    String[] fontFiles;
    final FontListFragment fragment;

    FontScanTask(FontListFragment fontListFragment) {
        fragment = fontListFragment;
    }

    @Override
    public final boolean doInBackground() {
        boolean isRead = false;
        File systemFont = new File("/system/fonts/");

        if ((systemFont.exists()) && (systemFont.isDirectory())) {
            FilenameFilter filter = new FontFileFilter(this);
            fontFiles = systemFont.list(filter);
            // File.list returns null when the folder cannot be read; the result then stays false
            // and fontFiles stays null.
            if (fontFiles != null) {
                Arrays.sort(fontFiles, String.CASE_INSENSITIVE_ORDER);
                isRead = true;
            }
        }

        return isRead;
    }

    @Override
    public final void onPostExecute(boolean result) {
        // Without a readable font folder the list stays empty and shows its empty view.
        if (!result) {
            return;
        }
        fragment.adapter = new FontAdapter(fragment, this.fontFiles);
        fragment.listView.setAdapter(fragment.adapter);
        // A saved row past the end of the new list is not restored, which keeps
        // setSelectionFromTop within range.
        if (fragment.tabType.reserved < fragment.adapter.getCount()) {
            fragment.listView.setSelectionFromTop(fragment.tabType.reserved, fragment.tabType.padding);
        }
    }
}
