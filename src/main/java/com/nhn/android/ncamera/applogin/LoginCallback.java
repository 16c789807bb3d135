/*
 * Actions a login screen asks its host to perform: login, captcha reload, help pages, auto-login
 * and clearing the saved id.
 */
package com.nhn.android.ncamera.applogin;

public interface LoginCallback {
    void clearLastLoginId();

    void loadCaptchaImage();

    void onLoginRequested();

    void openHelpPage(int i);

    void setAutoLogin(boolean enabled);
}
