/*
 * Stores three event timestamps as longs in the "pref_key_skin_filter_event" file: when the login
 * dialog was seen, when the result dialog was seen and when the event banner was closed. Each
 * setter saves the caller's value unchanged, and each getter returns 0 when its key has never been
 * written.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;

public final class SkinFilterEventPref extends BasePref {
    
	SkinFilterEventPref(Context context) {
        super(context, "pref_key_skin_filter_event");
    }

    /** 스킨필터 이벤트 저장 변수 */
    private static final String KEY_SKIN_FILTER_SEEN_LOGIN_DIALOG = "skin_filter_seen_login_dialog_date";
    private static final String KEY_SKIN_FILTER_SEEN_EVENT_RESULT_DIALOG = "skin_filter_seen_event_result_dialog_date";
    private static final String KEY_SKIN_FILTER_CLOSE_EVENT_BANNER = "skin_filter_close_event_banner_date";
    
    /** 이벤트 로그인 다이얼로그 */
    public final void setLoginDialogDate(final long time) {
        // Any long is accepted; no unit conversion or check is done here.
        setLong(KEY_SKIN_FILTER_SEEN_LOGIN_DIALOG, time);
    }
    public final long getLoginDialogDate() {
        return getLong(KEY_SKIN_FILTER_SEEN_LOGIN_DIALOG);
    }
    
    /** 이벤트 결과 다이얼로그 */
    public final void setEventResultDialogDate(final long time) {
        setLong(KEY_SKIN_FILTER_SEEN_EVENT_RESULT_DIALOG, time);
    }
    public final long getEventResultDialogDate() {
        return getLong(KEY_SKIN_FILTER_SEEN_EVENT_RESULT_DIALOG);
    }
    
    /** 이벤트 배너 */
    public final void setCloseEventBannerDate(final long time) {
        setLong(KEY_SKIN_FILTER_CLOSE_EVENT_BANNER, time);
    }
    public final long getCloseEventBannerDate() {
        return getLong(KEY_SKIN_FILTER_CLOSE_EVENT_BANNER);
    }
}
