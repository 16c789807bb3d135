package com.nhn.android.ncamera.a;

/**
 * Screens the app can switch between.
 */
public enum ScreenType {
    SPLASH_SCREEN, NDRIVE_SCREEN, UPLOAD_STATUS_SCREEN
}
