/*
 * Carries one pending write (file name, key and value) from PrefStore to PrefWriteHandler.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

final class PrefWriteMessage {
    public String prefName;
    public String key;
    public Object value;
}
