/*
 * Callback receiving a load result code and the notice list.
 */
package com.nhn.android.navernotice;

import java.util.List;

public interface NoticeLoadListener {
    void onNoticesLoaded(Long id, List<NaverNoticeData> notices);
}
