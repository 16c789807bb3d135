/*
 * Holds one cached preference value and the time it was last set; PrefStore evicts entries by that
 * time.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

final class CacheEntry {
    public Object value;
    public long   timestamp;

    CacheEntry(Object value) {
        setValue(value);
    }
    
    final void setValue(Object v) {
        this.value = v;
        this.timestamp = System.currentTimeMillis();
    }
}
