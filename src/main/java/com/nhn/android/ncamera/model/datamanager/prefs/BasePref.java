/*
 * Base for every preference group. It binds a context and a SharedPreferences file name, and
 * routes each typed get and set through PrefStore with that name, so the same key in two groups
 * stays separate. The setters are package-private, so classes in this package can write any key of
 * any group.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;

public abstract class BasePref {
    protected final Context context;
    protected String        prefName;

    BasePref(Context context) {
        // Groups built with this constructor, such as AppPrefs, use the file named "default".
        this(context, "default");
    }

    BasePref(Context context, String pref) {
        this.context = context;
        this.prefName = pref;
    }

    final void setBoolean(String key, boolean value) {
        PrefStore.putBoolean(context, prefName, key, value);
    }

    final void setInt(String key, int value) {
        PrefStore.putInt(context, prefName, key, value);
    }

    final void setLong(String key, long value) {
        PrefStore.putLong(context, prefName, key, value);
    }

    final void setString(String key, String value) {
        PrefStore.putString(context, prefName, key, value);
    }

    final String getString(String key, String defValue) {
        return getString(key, defValue, false);
    }

    final String getString(String key, String defValue, boolean forceReload) {
        return PrefStore.getString(context, prefName, key, defValue, forceReload);
    }

    final int getInt(String key, int defValue) {
        return PrefStore.getInt(context, prefName, key, defValue);
    }

    final boolean getBoolean(String key) {
        // Missing keys read as false, and this overload never forces a reload.
        return getBoolean(key, false);
    }

    /**
     * The second argument forces a fresh read from storage and is not a default value; an absent
     * key still yields false.
     */
    final boolean getBoolean(String key, boolean forceReload) {
        return PrefStore.getBoolean(context, prefName, key, forceReload);
    }

    final long getLong(String key) {
        // Returns 0 when the key has never been written.
        return PrefStore.getLong(context, prefName, key);
    }
}
