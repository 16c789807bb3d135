package com.nhn.android.ncamera.view.activitys.imageeditor;

import com.nhn.android.ncamera.common.log.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 *
 * 역할: 편집 이미지 File 필터링
 *
 * variable name : {search_file_name}_edit_{number}
 */
final class EditFilenameFilter implements FilenameFilter
{
    /**
     * file prefix
     */
    private String prefix;

    final ImageEditorActivity activity;

    public EditFilenameFilter(final ImageEditorActivity activity, final String name)
    {
        this.activity = activity;
        final String tag = ImageEditorActivity.TAG;
        Logger.info(tag, "seq editor EditFilenameFilter");
        // A name already ending in _edit_ and digits keeps everything up to its last underscore,
        // so "a_edit_3" gives prefix "a_edit_" and matches its siblings rather than
        // "a_edit_3_edit_".
        if (Pattern.matches(".+_edit_[0-9]+$", name))
        {
            prefix = name.substring(0, name.lastIndexOf('_') + 1);
        } else
        {
            prefix = name + "_edit_";
        }
    }


    /*
     * search some file name containing search file name
     * and return true
     * else return false
     * */
    @Override
    public final boolean accept(final File dir, final String name)
    {
        final String tag = ImageEditorActivity.TAG;
        Logger.info(tag, "seq editor EditFilenameFilter accept");
        // Matches by prefix only, so any file beginning with the prefix is accepted, whatever
        // follows.
        return name.startsWith(prefix);
    }
}
