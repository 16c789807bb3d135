/*
 * Loads the archive notice list through NoticeManager, flags each notice with matchesOsVersion,
 * and passes the list to one NoticeLoadListener. getInstance2 keeps one loader until dispatchNext
 * delivers and drops it, so each load after that starts fresh. Without a listener, dispatch
 * delivers nothing and the instance stays.
 */
package com.nhn.android.navernotice;

import java.util.List;

public final class ArchiveNoticeLoader extends NoticeManager {
    private static ArchiveNoticeLoader instance2 = null;
    private NoticeLoadListener listener;

    public static ArchiveNoticeLoader getInstance2() {
        if (instance2 == null) {
            instance2 = new ArchiveNoticeLoader();
            instance2.reset();
            // Set only when a new loader is created.
            System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
        }
        return instance2;
    }

    public final void setListener(NoticeLoadListener listener2) {
        listener = listener2;
    }

    @Override
    public final void processNotices(List<NaverNoticeData> list) {
        this.notices = list;
        if (notices != null && notices.size() > 0) {
            int i = 0;
            while(i < notices.size()) {
                NaverNoticeData data = notices.get(i);
                // Cleared first, so a notice ends up read only if matchesOsVersion accepts it.
                data.setRead(false);
                if (matchesOsVersion(data)) {
                    data.setRead(true);
                }
                i++;
            }
        }
    }

    @Override
    protected final void dispatchNext() {
        if (listener != null) {
            // No list (the request or its parse failed) is result 1, so the screen tells of it.
            listener.onNoticesLoaded(notices == null ? 1L : 0L, notices);
            instance2 = null;
            listener = null;
        }
    }

    @Override
    protected final String buildListUrl() {
        return new StringBuilder(super.buildListUrl()).append("&archive=Y&includeBody=Y").toString();
    }
}
