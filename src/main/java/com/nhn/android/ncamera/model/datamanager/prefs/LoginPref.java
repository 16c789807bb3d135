/*
 * Stores account state in the "pref_key_login" file: login flags, auto-login, id, cookie, user
 * index, CMS domain and a storage folder name. Several getters pass forceReload true, so they read
 * SharedPreferences on each call instead of relying on the cache.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;

/**
 * 사용자 계정에 대한 설정
 */
public final class LoginPref extends BasePref {
    LoginPref(Context context) {
        super(context, "pref_key_login");
    }

    private static final String KEY_IS_IN_LOGGING = "key_is_in_logging";

    public final void setLoggingIn(Boolean on_off) {
        // The argument must not be null, because booleanValue() on a null Boolean throws
        // NullPointerException.
        setBoolean(KEY_IS_IN_LOGGING, on_off.booleanValue());
    }

    public final boolean isLoggingIn() {
        return getBoolean(KEY_IS_IN_LOGGING);
    }

    private static final String KEY_NDRIVE_FOLDER = "key_ndrive_folder";

    public final String getNdriveFolder() {
        // Falls back to "/NaverCamera/" when no folder has been saved.
        return getString(KEY_NDRIVE_FOLDER, "/NaverCamera/", true);
    }

    public final void setNdriveFolder(String folder) {
        setString(KEY_NDRIVE_FOLDER, folder);
    }

    private static final String KEY_ID = "key_id";

    public final void setId(String id) {
        setString(KEY_ID, id);
    }

    public final String getId() {
        // Forced reload: the value comes from the stored file, not from the in-memory cache.
        return getString(KEY_ID, "", true);
    }

    private static final String KEY_COOKIE = "key_cookie";

    public final void setCookie(String cookie) {
        setString(KEY_COOKIE, cookie);
    }

    public final String getCookie() {
        // Also reloaded from storage on each call, and returns an empty string when unset.
        return getString(KEY_COOKIE, "", true);
    }

    // 자동 로그인 유무
    private static final String KEY_AUTOLOGIN = "key_autologin";

    public final void setAutoLogin(boolean onoff) {
        setBoolean(KEY_AUTOLOGIN, onoff);
    }

    public final boolean isAutoLogin() {
        return getBoolean(KEY_AUTOLOGIN);
    }

    // cms domain 을 저장함
    private static final String KEY_CMS_DOMAIN = "key_cmsdomain";

    public final void setCmsDomain(String errorcode) {
        setString(KEY_CMS_DOMAIN, errorcode);
    }

    public final String getCmsDomain() {
        return getString(KEY_CMS_DOMAIN, "");
    }

    // 사용자 idx
    private static final String KEY_USERIDX = "key_useridx";

    public final void setUserIdx(String value) {
        setString(KEY_USERIDX, value);
    }

    public final String getUserIdx() {
        // Returns null, not an empty string, when no index has been saved.
        return getString(KEY_USERIDX, null, true);
    }

    // 예약된 아이디
    private static final String KEY_RESERVED_ID = "key_reservedid";

    public final String getReservedId() {
        // This class has no setter for this key, so it only reads the stored value.
        return getString(KEY_RESERVED_ID, "");
    }

    private static final String KEY_ISLOGINED = "key_isLogined";

    public final void setLogined(boolean onoff) {
        setBoolean(KEY_ISLOGINED, onoff);
    }

    public final boolean isLogined() {
        return getBoolean(KEY_ISLOGINED);
    }
}
