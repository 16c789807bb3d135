/*
 * Groups general user options in the "pref_key_naver" file: shooting behaviour, timer, touch
 * capture, GPS and 3G permissions, prompt flags, brightness, sticker tab and version names.
 * SettingsManager.onCreate writes defaults for several of these keys using the same key strings.
 * Renaming a constant here without changing those literals would split the value across two keys.
 * Some keys are only written, or only read, by this class.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;

/**
 * 사용자 기본 설정값을 컨트롤 하기 위한 일련의 함수들
 * 
 */
public final class NaverPref extends BasePref {
    NaverPref(Context context) {
        super(context, "pref_key_naver");
    }

    // 새로운 나의 새소식이 있음을 표시함.
    private static final String KEY_HAS_NEW_NOTICE = "key_has_new_notice";

    public final void setHasNewNotice(boolean on_off) {
        setBoolean(KEY_HAS_NEW_NOTICE, on_off);
    }

    public final boolean hasNewNotice() {
        return getBoolean(KEY_HAS_NEW_NOTICE);
    }

    // 자동 저장값.
    private static final String KEY_AUTO_BACKUP = "key_auto_backup";

    public final void setAutoBackup(boolean flag) {
        setBoolean(KEY_AUTO_BACKUP, flag);
    }

    public final boolean isAutoBackup() {
        return getBoolean(KEY_AUTO_BACKUP);
    }

    public final boolean isEnabled() {
        // Same flag as isAutoBackup; both methods read KEY_AUTO_BACKUP.
        return isAutoBackup();
    }

    // 시간차 촬영 모드 설정
    private static final String KEY_USE_TIMER_MODE = "key_use_timer_mode";

    public final void setUseTimerMode(boolean useYn) {
        setBoolean(KEY_USE_TIMER_MODE, useYn);
    }

    public final boolean isUseTimerMode() {
        return getBoolean(KEY_USE_TIMER_MODE);
    }

    // 시간차 촬영 모드 설정 시간
    private static final String KEY_TIMER_TIME = "key_timer_time";

    public final void setTimerTime(int timeSceond) {
        setInt(KEY_TIMER_TIME, timeSceond);
    }

    public final int getTimerTime() {
        // The 0 default applies until SettingsManager.onCreate writes 3 on first run.
        return getInt(KEY_TIMER_TIME, 0);
    }

    // 터치 모드 설정값
    private static final String KEY_USE_TOUCH = "key_use_touch";

    public final void setUseTouch(boolean useYn) {
        setBoolean(KEY_USE_TOUCH, useYn);
    }

    public final boolean isUseTouch() {
        // SettingsManager.onCreate writes false on first run, and an unset key also reads false.
        return getBoolean(KEY_USE_TOUCH);
    }

    // 설치된 버전 이름.
    private static final String KEY_VERSION_INFO = "key_version_info";

    /**
     * Write-only here; this class has no getter for the installed version name.
     */
    public final void setVersionInfo(String name) {
        setString(KEY_VERSION_INFO, name);
    }

    // 건네 받은 업데이트 버전 이름.
    private static final String KEY_LATEST_VERSION_INFO = "key_latest_version_info";

    /**
     * Also write-only in this class.
     */
    public final void setLatestVersionInfo(String name) {
        setString(KEY_LATEST_VERSION_INFO, name);
    }

    // 촬영하고 공유전에 확인
    private static final String KEY_CONFIRM_AFTER_SHOOT = "key_confirm_after_shoot";

    public final void setConfirmAfterShoot(boolean onoff) {
        setBoolean(KEY_CONFIRM_AFTER_SHOOT, onoff);
    }

    public final boolean isConfirmAfterShoot() {
        return getBoolean(KEY_CONFIRM_AFTER_SHOOT);
    }

    // 촬영하고 합성으로 이동
    private static final String KEY_GOTOFILTER_AFTER_SHOOT = "key_gotofilter_after_shoot";

    public final void setGotoFilterAfterShoot(boolean onoff) {
        setBoolean(KEY_GOTOFILTER_AFTER_SHOOT, onoff);
    }

    public final boolean isGotoFilterAfterShoot() {
        return getBoolean(KEY_GOTOFILTER_AFTER_SHOOT);
    }

    // GPS 사용설정
    private static final String KEY_USE_GPS = "key_use_gps";

    public final void setUseGps(boolean onoff) {
        setBoolean(KEY_USE_GPS, onoff);
    }

    public final boolean isUseGps() {
        // First-run setup writes true, while an unset key reads false.
        return getBoolean(KEY_USE_GPS);
    }

    /**
     * The key string itself is spelled "avaliable" and must stay that way so values already stored
     * can still be read.
     */
    private static final String KEY_AVAILABLE_SEND_3G = "key_avaliable_send_3g";

    public final void setAvailableSend3g(boolean onoff) {
        setBoolean(KEY_AVAILABLE_SEND_3G, onoff);
    }

    public final boolean isAvailableSend3g() {
        // The true argument is the forceReload flag of BasePref.getBoolean, not a default. This
        // reads the file on each call, and an unset key yields false.
        return getBoolean(KEY_AVAILABLE_SEND_3G, true);
    }

    // 바로가기 추가하겠냐고 물어본적이 있는지
    private static final String KEY_ASK_ADD_SHOTCUT = "key_ask_add_shotcut";

    public final void clearAskAddShortcut() {
        // This class can only set the flag to false; SettingsManager.onCreate stores true on first
        // run.
        setBoolean(KEY_ASK_ADD_SHOTCUT, false);
    }

    public final boolean isAskAddShortcut() {
        return getBoolean(KEY_ASK_ADD_SHOTCUT);
    }

    // GPS 사용설정시 물어보기
    private static final String KEY_ASK_USE_GPS = "key_ask_use_gps";

    public final void markAskUseGps() {
        // Write-only flag set to true; first-run setup stores the same value.
        setBoolean(KEY_ASK_USE_GPS, true);
    }

    /**
     * 기기 GPS설정 확인 여부를 저장한다.
     */
    public final void setAskUseDeviceGpsSetting(boolean onoff) {
        // Uses a literal key with no constant. SettingsManager.onCreate writes the same literal,
        // so the two must match.
        setBoolean("key_ask_use_device_gps_setting", onoff);
    }

    // 가이드 녹화옵션
    private static final String KEY_VIDEO_TYPE = "key_video_type";

    public final int getVideoType() {
        // This class has no setter for this key; an unset key reads 0.
        return getInt(KEY_VIDEO_TYPE, 0);
    }

    // 가이드 공지 값
    private static final String KEY_GUIDES_NOTICE = "key_guides_notice";

    public final void setGuidesNotice(int key) {
        setInt(KEY_GUIDES_NOTICE, key);
    }

    public final int getGuidesNotice() {
        // The default of 7 matches the value SettingsManager.onCreate writes on first run.
        return getInt(KEY_GUIDES_NOTICE, 7);
    }

    // 업그레이드 가이드 공지 여부
    private static final String KEY_UPGRADE_GUIDE_NOTICE = "key_upgrade_guide_notice";

    public final boolean isUpgradeGuideNotice() {
        // Read-only here, and reads false when unset.
        return getBoolean(KEY_UPGRADE_GUIDE_NOTICE);
    }

    // 로딩 파일 정보
    private static final String KEY_LOADING_FILE = "key_loading_file";

    public final void setLoadingFile(String data) {
        setString(KEY_LOADING_FILE, data);
    }

    public final String getLoadingFile() {
        return getString(KEY_LOADING_FILE, "");
    }

    // 외부 저장소에 저장하기
    private static final String KEY_SAVE_MICRO_SDCARD = "key_save_micro_sdcard";

    public final boolean isSaveMicroSdcard() {
        // SettingsManager.onUpgrade reads this to choose the SD card path over default storage;
        // this class has no setter for it.
        return getBoolean(KEY_SAVE_MICRO_SDCARD);
    }

    // 디스플레이 밝기
    private static final String KEY_DISPLAY_BRIGHTNESS = "key_display_brightness";

    public final void setDisplayBrightness(int brightness) {
        setInt(KEY_DISPLAY_BRIGHTNESS, brightness);
    }

    public final int getDisplayBrightness() {
        // Returns 70 until a brightness is saved.
        return getInt(KEY_DISPLAY_BRIGHTNESS, 70);
    }

    // 스티커 탭 상태 유지를 위한 키 값.
    private final static String KEY_STICKER_TAB_ID = "key_sticker_tab_id";

    public final void setStickerTabId(String id) {
        setString(KEY_STICKER_TAB_ID, id);
    }

    public final String getStickerTabId() {
        // Returns an empty string when no tab id has been stored.
        return getString(KEY_STICKER_TAB_ID, "");
    }

    // 로그인 계정 정보 캐시 여부
    private final static String KEY_LOGIN_CACHED = "key_login_cached";

    public final void setLoginCached(boolean cached) {
        // Write-only in this class.
        setBoolean(KEY_LOGIN_CACHED, cached);
    }
}
