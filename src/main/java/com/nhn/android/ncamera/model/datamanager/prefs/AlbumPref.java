/*
 * Stores three album display settings as ints in the "pref_key_album" preference file, reading and
 * writing them through the shared BasePref helpers.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;

/**
 * 앨범 설정
 */
public final class AlbumPref extends BasePref {
    AlbumPref(Context context) {
        super(context, "pref_key_album");
    }

    /** 앨범이 보여줄 폴더 종류 */
    private static final String      KEY_ALBUM_FOLDER  = "key_album_folder";
    /** 앨범 정렬 방식 */
    private static final String       KEY_ALBUM_ALIGN   = "key_album_align";
    /** 앨범 보여줄 항목 종류 */
    private static final String        KEY_ALBUM_KIND    = "key_album_kind";

    public final void setFolder(int value) {
        setInt(KEY_ALBUM_FOLDER, value);
    }

    public final int getFolder() {
        // Returns 1 until a value has been saved; getAlign below shares that default, while
        // getKind falls back to 0.
        return getInt(KEY_ALBUM_FOLDER, 1);
    }

    public final void setAlign(int value) {
        setInt(KEY_ALBUM_ALIGN, value);
    }

    public final int getAlign() {
        return getInt(KEY_ALBUM_ALIGN, 1);
    }

    /**
     * The value is stored as given, with no range check.
     */
    public final void setKind(final int image) {
        setInt(KEY_ALBUM_KIND, image);
    }

    public final int getKind() {
        return getInt(KEY_ALBUM_KIND, 0);
    }
}
