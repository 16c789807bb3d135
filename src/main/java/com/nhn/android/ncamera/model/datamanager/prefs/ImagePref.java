/*
 * Binds the "pref_key_image" file and defines no keys.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;

public final class ImagePref extends BasePref {
    ImagePref(Context context) {
        super(context, "pref_key_image");
    }
}
