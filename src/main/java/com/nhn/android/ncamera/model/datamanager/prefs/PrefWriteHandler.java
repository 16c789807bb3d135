/*
 * Runs on the background looper created by PrefStore and applies one queued PrefWriteMessage per
 * call to its SharedPreferences file. The runtime type of the value picks the matching editor put.
 * commit then writes synchronously on this thread rather than on the caller's thread.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PrefWriteHandler extends Handler {
    private Context context;

    PrefWriteHandler(final Looper lopper, final Context context) {
        super(lopper);
        this.context = context;
    }

    @Override
    public final void handleMessage(final Message msg) {
        PrefWriteMessage msgObj = (PrefWriteMessage) msg.obj;

        // Write the value to the shared preferences.
        final SharedPreferences pref = context.getSharedPreferences(msgObj.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Only Boolean, Integer, Long, Float and String values are written. Anything else,
        // including null, matches no branch, and the method returns without touching the file.
        if (msgObj.value instanceof Boolean) {
            editor.putBoolean(msgObj.key, (Boolean) msgObj.value);
        } else if (msgObj.value instanceof Integer) {
            editor.putInt(msgObj.key, (Integer) msgObj.value);
        } else if (msgObj.value instanceof Long) {
            editor.putLong(msgObj.key, (Long) msgObj.value);
        } else if (msgObj.value instanceof Float) {
            editor.putFloat(msgObj.key, (Float) msgObj.value);
        } else if (msgObj.value instanceof String) {
            editor.putString(msgObj.key, (String) msgObj.value);
        } else {
            return;
        }
        editor.commit();
    }
}
