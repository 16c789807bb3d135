/*
 * NoticeManager.notifyCallback passes NOTICE_ACTION_REFRESH, the only action defined here.
 */
package com.nhn.android.navernotice;

public interface NoticeCallback {
    static final int NOTICE_ACTION_REFRESH = 0;

    void onNoticeAction(int action);
}
