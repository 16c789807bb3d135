package com.nhn.android.ncamera.view.activitys.events;

/**
 * Holds one EventAppBrowser reference that cannot be reassigned after construction.
 */
public final class AppBrowserHolder {
    /**
     * 해당 refenence를 가지고 있는 {@link EventAppBrowser}
     */
    final EventAppBrowser browser;

    /**
     * 생성자
     * @param browser {@link EventAppBrowser}
     */
    public AppBrowserHolder(EventAppBrowser browser) {
        this.browser = browser;
    }
}
