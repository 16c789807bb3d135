/*
 * Binds the "pref_key_effect_share_event" file; this class defines no keys of its own.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;

/**
 * 효과 공유 이벤트 설정
 */
public final class EffectSharePref extends BasePref {
	
    EffectSharePref(Context context) {
        super(context, "pref_key_effect_share_event");
    }
}
