/*
 * Static entry point that forwards info, debug and error calls to one fixed LogDelegate instance,
 * created once when the class loads.
 */
package com.nhn.android.naver.login.log;

import com.nhn.android.naver.cpagree.DefaultLogDelegate;

public final class LogFacade {
    private static LogDelegate delegate = new DefaultLogDelegate();

    public static void info(String tag, String msg) {
        delegate.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        delegate.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        delegate.e(tag, msg);
    }
}
