/*
 * A plain holder read once when a BitmapCache is built, so memoryCacheSize must be changed before
 * that; the default is 4,194,304 bytes.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.cache;

/**
 * Settings of one bitmap cache: its name and the memory it may use, in bytes.
 */
public class CacheConfig {

    public final String name;
    public int memoryCacheSize = 1024 * 1024 * 4;

    public CacheConfig(String name) {
        this.name = name;
    }
}
