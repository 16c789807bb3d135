/*
 * Logging sink with info, debug and error methods, each taking a tag and a message.
 */
package com.nhn.android.naver.login.log;

public interface LogDelegate {
    void i(String tag, String msg);

    void d(String tag, String msg);

    void e(String tag, String msg);
}
