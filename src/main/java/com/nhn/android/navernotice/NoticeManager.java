/*
 * Fetches an app's notice list, filters it against stored preferences, and shows the notices one
 * at a time as dialogs or in a web view. requestNotices builds the list URL and hands it to
 * NoticeRequester, which later calls onLoadFinished on the main looper. processNotices marks a
 * notice as due by setting its read flag to true, so "read" here means "still to show", and
 * showing a notice clears it. dispatchNext walks the types in a fixed order and shows one notice;
 * each dialog button records the seq and calls dispatchNext again, so the chain runs until nothing
 * is due and the finish listener fires. Server mode, app id and the hourly count-check time are
 * static and shared by every instance.
 */
package com.nhn.android.navernotice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import junit.framework.Assert;

public class NoticeManager {
    // servermode (test or alpha or real)
    //////////////////////////////////////////////////
    public static final int real_mode = 0;
    /**
     * Values for serverMode. buildListUrl gives alpha_mode and test_mode their own base URLs and
     * sends any other value to the real one.
     */
    public static final int test_mode = 1;
    public static final int alpha_mode = 2;

    //////////////////////////////////////////////////
    // REST 호출 인자
    static String appId = null; // 개발자 application id
    static String channel = null; // 개발자 channel id

    static String extraParam = null;

    static String customParam = null;

    /**
     * Changed only through setConfig. It is read each time buildListUrl runs.
     */
    static int serverMode = real_mode;

    /**
     * getInstance creates this lazily. The public constructor can still make separate instances,
     * and they share all the static configuration.
     */
    private static NoticeManager instance = null;

    // 강제업데이트 여부
    static boolean forceUpdate = false;

    public EventListener eventListener = null;
    /**
     * Checked once per showNoticesOfType call, so a true canSkip suppresses every type for that
     * dispatch pass.
     */
    public SkipCondition skipCondition = null;
    public ShowCondition showCondition = null;
    /**
     * The list handed to processNotices is kept as is and edited in place by removeNotice.
     * onLoadFinished's ready branch sets it to null, after which showNoticesOfType shows nothing.
     */
    protected List<NaverNoticeData> notices; // app notice data
    /**
     * Set by requestNotices and showNotice. Preferences, dialogs and activities all go through it,
     * and while it is null getValidNotice returns null and isAppOutdated returns false.
     */
    protected Context context;
    private FinishListener finishListener = null;
    private NoticeCallback callback = null;
    /**
     * Picks the branch in onLoadFinished. False dispatches notices, true just finishes;
     * getInstance and reset set it to false.
     */
    protected boolean ready = false;

    private boolean checked = false;

    /* 공지 개수 요청을 한 시간에 한 번만 하도록 마지막 요청 시간을 저장한다. */
    private static long lastRequestTime = 0;

    /* 막 다운 요청을 받았지만 아직 응답이 되지 않은 상태를 체크한다. */
    private boolean requesting = false;

    WebView webView = null;

    /**
     * The first call also sets the SAX driver property, so XMLReaderFactory.createXMLReader in
     * NoticeRequester can find the xmlpull SAX2 driver.
     */
    public static NoticeManager getInstance() {

        if (instance == null) {
            instance = new NoticeManager();
            instance.ready = false;
            System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
        }
        return instance;
    }

    public NoticeManager() {
        notices = null;
    }

    public final void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public final void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public final void reset() {
        this.ready = false;
    }

    public final void setWebView(final WebView webView) {
        this.webView = webView;
    }

    /**
     * Zeroing lastRequestTime makes the next checkAndFetch run its count check at once, even if
     * one ran within the hour.
     */
    public static void setConfig(int mode, String appId, String ch, String extra) {
        NoticeManager.serverMode = mode;
        NoticeManager.appId = appId;
        NoticeManager.channel = ch;
        NoticeManager.extraParam = extra;
        NoticeManager.lastRequestTime = 0;
    }

    public static void setExtra(String custom) {
        customParam = custom;
    }

    /**
     * Returns false when setConfig has not supplied an app id, or while an earlier request is
     * still open. requesting is cleared only when dispatchNext runs out of notices or
     * onLoadFinished takes its ready branch.
     */
    public final boolean requestNotices(final Context context) {

        this.context = context;

        boolean isFailEvent = (appId == null);

        if (isFailEvent) {
            return false;
        }

        if (requesting) {
            return false;
        }

        // Set before the request starts, so a second call made during the network round trip is
        // refused rather than starting a parallel load.
        requesting = true;

        // buildListUrl reads this.context for the versionCode, so the assignment above has to come
        // first.
        new NoticeRequester().startRequest(buildListUrl(), context, this);

        return true;
    }

    /**
     * Needs both an app id and a callback. It returns true even when the hourly throttle skips the
     * load: with a last check at 10:00 and a call at 10:30 the gap is 1800000 ms, which is under
     * 3600000, so nothing is loaded.
     */
    public final boolean checkAndFetch(final Context context, final NoticeCallback callback) {

        boolean requestEvent = (appId != null && callback != null);

        if (!requestEvent) {
            return false;
        }

        this.callback = callback;

        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        boolean check = false;

        // 3600000 ms is one hour. A lastRequestTime of zero or less means no check has run since
        // start-up or the last setConfig.
        if (lastRequestTime <= 0 || (currentTime - lastRequestTime) >= 3600000) {
            check = true;
        }

        if (check) {
            // The time is stamped before the loader starts, so a load that fails still blocks the
            // next attempt for a full hour.
            lastRequestTime = currentTime;

            NoticeCountLoader countChecker = new NoticeCountLoader();
            countChecker.start(callback, context);
        }

        return true;
    }

    final void notifyCallback() {

        if (callback != null) {
            callback.onNoticeAction(NoticeCallback.NOTICE_ACTION_REFRESH);
        }

    }

    /**
     * 저장된 업데이트 공지가 현재 앱 버전보다 높은 버전일 때만 반환한다.
     */
    public final NaverNoticeData getValidNotice() {

        // Returns null until a context has been set. showNotice also clears the context whenever
        // it displays nothing.
        if (context == null) {
            return null;
        }

        Assert.assertNotNull(context);

        // This reads the update notice that showNoticesOfType stored with
        // NoticePrefs.saveUpdateInfo when it handled a type 2 notice.
        NaverNoticeData naverNoticeData = NoticePrefs.loadUpdateInfo(context);

        if (naverNoticeData == null) {
            return null;
        }

        Assert.assertNotNull(naverNoticeData);

        // The stored notice is returned only while the installed versionCode is still below its
        // appVersion.
        boolean showEvent = isAppOutdated(naverNoticeData);

        if (!showEvent) {
            return null;
        }

        return naverNoticeData;
    }

    /**
     * Does anything only after an "update now" click on a mandatory notice has set forceUpdate. It
     * then shows the stored update again as a non-cancelable dialog whose only button is "update
     * now".
     */
    public final void showNotice(final Context context) {

        if (!forceUpdate) {
            return;
        }

        this.context = context;

        final NaverNoticeData naverNoticeData = getValidNotice();

        if (naverNoticeData == null) {
            this.context = null;
            return;
        }

        String isMandatory = naverNoticeData.getMandatory();

        // Unlike showNoticesOfType, this check does not trim, so a value of " Y" is not treated as
        // mandatory here.
        if (!"Y".equals(isMandatory)) {
            this.context = null;
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(naverNoticeData.getSubject());
        alertDialogBuilder.setMessage(naverNoticeData.getMessage());
        alertDialogBuilder.setCancelable(false);

        // Cleared before the dialog is shown, so one click leads to exactly one reminder. A later
        // click on "update now" for a mandatory notice sets it again.
        forceUpdate = false;

        Intent intent = new Intent(context, NaverNoticeWebView.class);
        intent.putExtra("seq", naverNoticeData.getSeq());
        intent.putExtra("url", naverNoticeData.getUrl());

        addUpdateNowButton(alertDialogBuilder, naverNoticeData);

        try {
            // If the dialog cannot be shown, the exception is printed and swallowed, so the caller
            // keeps running.
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works in two passes. First it keeps only the highest-version update notice (type 2), then it
     * sets each notice's read flag to true only if the notice is due to be shown.
     */
    public void processNotices(List<NaverNoticeData> notices) {
        this.notices = notices;

        try {

            if (this.notices != null && this.notices.size() > 0) {
                // 업데이트 공지는 버전이 가장 높은 것 하나만 남긴다.
                List<Integer> updateInfos = new ArrayList<Integer>();
                // Example: update notices seq 5 version "3.1", seq 7 "3.5" and seq 9 "3.2". Seq 5
                // is dropped when 7 beats it, and 9 is dropped because 3.5 is not below 3.2, so
                // only 7 remains. On a tie the earlier notice stays.
                NaverNoticeData latestUpdate = null;
                for (int i = 0; i < this.notices.size(); i++) {
                    NaverNoticeData noticeData = this.notices.get(i);
                    if (noticeData.getType() == 2) {
                        // A missing or non-numeric appVersion throws here. The empty catch then
                        // ends the first pass before any removal happens, and the second pass
                        // still runs.
                        float updateVerf = Float.parseFloat(noticeData.getAppVersion());
                        if (latestUpdate == null) {
                            latestUpdate = noticeData;
                        } else {
                            if (Float.parseFloat(latestUpdate.getAppVersion()) < updateVerf) {
                                updateInfos.add(latestUpdate.getSeq());
                                latestUpdate = noticeData;
                            } else {
                                updateInfos.add(noticeData.getSeq());
                            }
                        }
                    }
                }
                // Removals wait until the scan ends, so deleting items never shifts the indices
                // the loop is still reading.
                for (int i = 0; i < updateInfos.size(); i++) {
                    removeNotice(updateInfos.get(i));
                }
            }
        } catch (Exception e) {

        }

        if (this.notices != null && this.notices.size() > 0) {

            for (int i = 0; i < this.notices.size(); i++) {
                NaverNoticeData noticeData = this.notices.get(i);
                // Every notice starts as not due. Only a notice that gets past all the filters
                // below is set back to true.
                noticeData.setRead(false);

                int type = noticeData.getType();

                if (type == 4) {
                    if (noticeData.getType() == 4) {
                        try {

                            NoticePrefs.resetNotice(context, noticeData.getSeq());

                            long lastEventTime = NoticePrefs.getNoticeTime(context, String.valueOf(noticeData.getSeq()));

                            // -1 and 0 both mean no stored time. A stored time still in the future
                            // makes the notice be skipped for now.
                            if (lastEventTime != -1 && lastEventTime > 0) {
                                // 저장된 노출 시각이 아직 오지 않았으면 노출하지 않는다.
                                if (System.currentTimeMillis() - lastEventTime < 0) {
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            if (NoticePrefs.isNoticeChecked(this.context, noticeData.getSeq())) {
                                noticeData.setRead(false);
                            } else {
                                noticeData.setRead(true);
                            }
                        }
                    }
                } else {

                    // A notice whose seq saveNoticeSeq already recorded is skipped for good,
                    // unless it is an update notice, which may come back after the "later" delay.
                    boolean checked = NoticePrefs.isNoticeChecked(context, noticeData.getSeq());

                    if (checked) {
                        if (noticeData.getType() == 2) {
                            long savedUpdateTime = NoticePrefs.getSavedUpdateTime(context);

                            boolean incheck = false;

                            // A saved time of zero means "later" was never pressed, or "update
                            // now" reset it. Example: "later" pressed at T means the notice shows
                            // again only after T + 86400000 ms, one day, and a negative difference
                            // from a clock set back keeps it hidden.
                            if (savedUpdateTime == 0) {
                                incheck = true;
                            } else {
                                Date now = Calendar.getInstance().getTime();
                                long currentTime = now.getTime();
                                long compareTime = currentTime - savedUpdateTime;

                                if (compareTime >= 0) {
                                    if (compareTime > 86400000L) {
                                        incheck = true;
                                    }
                                }
                            }
                            // 이미 본 업데이트 공지는 하루가 지나야 다시 보여준다.
                            if (!incheck) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                }

                // This OS filter applies to every type, so a notice with no osVersion never shows.
                if (!matchesOsVersion(noticeData)) {
                    continue;
                }
                // An update notice shows only while the installed versionCode is below its
                // appVersion.
                if (type == 2) {
                    if (!isAppOutdated(noticeData)) {
                        continue;
                    }
                }
                if (noticeData.getType() == 4) {

                    try {
                        // A type 4 notice is due only when it has a stored time. Together with the
                        // check above, this means a past time shows it, a future time skips it,
                        // and no time hides it.
                        if (NoticePrefs.getNoticeTime(context, String.valueOf(noticeData.getSeq())) != -1) {
                            noticeData.setRead(true);
                        } else {
                            noticeData.setRead(false);
                        }
                    } catch (Exception e) {
                        if (NoticePrefs.isNoticeChecked(this.context, noticeData.getSeq())) {
                            noticeData.setRead(false);
                        } else {
                            noticeData.setRead(true);
                        }
                    }
                } else {
                    noticeData.setRead(true);
                }
            }
        }

    }

    /**
     * Cuts Build.VERSION.RELEASE down to a major.minor string before comparing. "2.3.3" becomes
     * "2.3" because the fourth character is not a digit, "4.10" stays "4.10", and "11" stays "11".
     */
    protected static boolean matchesOsVersion(NaverNoticeData noticeData) {
        /*
         * osver는 2.3, 3.0 과 같은 형태로 얻어 온다.
         */
        boolean match = false;
        String osver = Build.VERSION.RELEASE;
        String tmp = null;
        if (osver.length() > 3) {
            tmp = osver.substring(3, 4);
            try {
                Integer.parseInt(tmp);
                osver = osver.substring(0, 4);
            } catch (Exception e) {
                osver = osver.substring(0, 3);
            }
        } else {
            osver = osver.substring(0, Math.min(3, osver.length()));
        }

        /*
         * ver는 "2.3,3.0" 과 같은 형태로 내려온다.
         */
        // A notice without osVersion matches no OS.
        if (noticeData.getOsVersion() == null) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(noticeData.getOsVersion(), ",");

        while (st.hasMoreTokens()) {
            String ver = st.nextToken();

            // Tokens are compared case-insensitively but not trimmed, so a list like "2.3, 4.4"
            // holds " 4.4", which matches no release.
            if (ver.equalsIgnoreCase("ALL")) {
                match = true;
                break;
            } else {
                if (osver.equalsIgnoreCase(ver)) {
                    match = true;
                    break;
                }
            }
        }

        return match;
    }

    /**
     * Compares the integer versionCode with the notice's appVersion parsed as a float. With
     * versionCode 120, "121" gives true and "120" gives false. A null context, an unknown package
     * or an unparsable version all give false.
     */
    private boolean isAppOutdated(NaverNoticeData noticeData) {
        try {
            if (context != null) {
                Assert.assertNotNull(context);

                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                float updateVer = Float.parseFloat(noticeData.getAppVersion());

                if (pi.versionCode < updateVer) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * NoticeRequester posts this to the main looper after parsing the list or after a finished
     * request, so it runs whether or not the parse worked.
     */
    final void onLoadFinished() {
        if (!ready) {
            dispatchNext();
        } else {
            if (finishListener != null) {
                finishListener.onFinished();
                finishListener = null;
            }
            // The ready branch throws away the list and allows the next requestNotices call.
            notices = null;
            requesting = false;
        }
    }

    /**
     * Priority order is update (2), normal (1), event dialog (3), then event web page (4). Each
     * showNoticesOfType call shows at most one notice and returns true, which stops this pass.
     * Buttons, or message 0 sent to getHandler(), start the next pass, and the sequence ends once
     * no type shows anything.
     */
    protected void dispatchNext() {
        if (!showNoticesOfType(2)) {
            if (!showNoticesOfType(1)) {
                if (!showNoticesOfType(3)) {
                    if (!showNoticesOfType(4)) {
                        if (finishListener != null) {
                            finishListener.onFinished();
                            finishListener = null;
                        }
                        requesting = false;
                    }
                }
            }
        }
    }

    /**
     * Picks the first notice in list order that is still flagged as due and has the requested
     * type. It returns true as soon as it hands one notice to a dialog or an activity.
     */
    private boolean showNoticesOfType(final int popupType) {

        if (notices == null) {
            return false;
        }

        boolean canGo = skipCondition == null || !skipCondition.canSkip();

        if (canGo) {

            int i;

            for (i = 0; i < notices.size(); i++) {

                final NaverNoticeData data = notices.get(i);

                if (!data.isRead()) {
                    continue;
                }

                int type = data.getType();

                if (type != popupType) {
                    continue;
                }

                /*
                 * 이벤트 공지는 웹뷰 화면으로 바로 띄운다.
                 */
                if (type == 4) {
                    // Event page notices skip the dialog and open the web view at once, with the
                    // close option and eventtype extras. The flag is cleared so the next pass
                    // moves on, but this path does not itself call dispatchNext.
                    Intent intent = new Intent(context, NaverNoticeWebView.class);

                    intent.putExtra("url", data.getUrl());
                    intent.putExtra("seq", data.getSeq());
                    intent.putExtra("closeOption", data.getCloseOption());
                    intent.putExtra("eventtype", true);
                    context.startActivity(intent);

                    data.setRead(false);

                    return true;

                } else {

                    AlertDialog.Builder alertDialogBuilder;

                    // A notice with a null or empty message gets no dialog and the loop moves on.
                    // An update notice still has its data stored further down, so showNotice and
                    // getValidNotice can find it later.
                    if (data.getMessage() != null && !"".equals(data.getMessage())) {

                        try {

                            alertDialogBuilder = new AlertDialog.Builder(context);
                            alertDialogBuilder.setTitle(data.getSubject());
                            alertDialogBuilder.setMessage(data.getMessage());

                            alertDialogBuilder.setCancelable(false);

                            String tmpImgName;

                            tmpImgName = data.getUrl();

                            // http, https and javascript: URLs open in the in-app web view. Any
                            // other URL is handed to the system through ACTION_VIEW.
                            boolean embedUrl = URLUtil.isHttpUrl(tmpImgName) || URLUtil.isHttpsUrl(tmpImgName)
                                    || URLUtil.isJavaScriptUrl(tmpImgName);

                            Intent intent;

                            if (embedUrl) {
                                intent = new Intent(context, NaverNoticeWebView.class);
                                intent.putExtra("seq", data.getSeq());
                                intent.putExtra("url", data.getUrl());
                            } else {
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(tmpImgName);
                                intent.setData(uri);
                            }

                            if (data.getUrl() == null) {

                                // With no URL, a single confirm button records the seq and moves
                                // on to the next notice.
                                alertDialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        dialog.cancel();
                                        data.setRead(false);

                                        // Recording the seq makes processNotices treat this notice
                                        // as already seen on later loads.
                                        saveNoticeSeq(data.getSeq());

                                        dispatchNext();

                                        if (data.getType() == 3) {
                                            ClickTracker.send("evt.ok");
                                        } else {
                                            ClickTracker.send("nrm.ok");
                                        }
                                    }
                                });

                            } else if (data.getUrl().length() == 0) {

                                // An empty URL gets the same confirm-only handling as a null one.
                                alertDialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        dialog.cancel();
                                        data.setRead(false);

                                        saveNoticeSeq(data.getSeq());

                                        dispatchNext();

                                        if (data.getType() == 3) {
                                            ClickTracker.send("evt.ok");
                                        } else {
                                            ClickTracker.send("nrm.ok");
                                        }
                                    }
                                });

                            } else if (data.getType() == 1) {

                                // The go button opens the link and does not call dispatchNext.
                                // Only cancel continues the chain, and after "go" it resumes only
                                // if something sends message 0 to getHandler().
                                final Intent finalIntent = intent;
                                alertDialogBuilder.setPositiveButton("바로가기", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        dialog.cancel();
                                        data.setRead(false);

                                        saveNoticeSeq(data.getSeq());

                                        context.startActivity(finalIntent);

                                        ClickTracker.send("nrm.go");
                                    }
                                });
                                alertDialogBuilder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        dialog.cancel();
                                        data.setRead(false);

                                        saveNoticeSeq(data.getSeq());

                                        dispatchNext();

                                        ClickTracker.send("nrm.cancel");
                                    }
                                });

                            } else if (data.getType() == 3) {

                                // Event dialogs open their link with eventtype set and closeOption
                                // "NULL", and like normal notices only cancel calls dispatchNext
                                // directly.
                                final Intent finalIntent = intent;
                                alertDialogBuilder.setPositiveButton("이벤트 바로가기", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        dialog.cancel();
                                        data.setRead(false);

                                        saveNoticeSeq(data.getSeq());

                                        finalIntent.putExtra("eventtype", true);
                                        finalIntent.putExtra("closeOption", "NULL");

                                        context.startActivity(finalIntent);

                                        ClickTracker.send("evt.go");
                                    }
                                });
                                alertDialogBuilder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        dialog.cancel();
                                        data.setRead(false);

                                        saveNoticeSeq(data.getSeq());

                                        dispatchNext();

                                        ClickTracker.send("evt.cancel");
                                    }
                                });

                            } else if (data.getType() == 2) {
                                // The update is stored before buttons are added, so getValidNotice
                                // can find it even if the dialog is never answered.
                                NoticePrefs.saveUpdateInfo(context, data);
                                // A trimmed "Y" leaves only "update now" on a dialog that cannot
                                // be cancelled. Anything else, including null, also offers
                                // "later".
                                if (data.getMandatory() != null) {
                                    if ("Y".equals(data.getMandatory().trim())) {
                                        addUpdateNowButton(alertDialogBuilder, data);
                                    } else {
                                        addLaterButton(alertDialogBuilder, data);
                                        addUpdateNowButton(alertDialogBuilder, data);
                                    }
                                } else {
                                    addLaterButton(alertDialogBuilder, data);
                                    addUpdateNowButton(alertDialogBuilder, data);
                                }

                            } else {

                                return true;
                            }

                            // A failed show is swallowed, and the method still returns true, which
                            // ends this dispatch pass.
                            alertDialogBuilder.show();
                        } catch (Exception e) {

                        }

                        return true;
                    }

                    if (type == 2) {
                        NoticePrefs.saveUpdateInfo(context, data);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sending message 0 to this handler runs dispatchNext on the looper of the thread that built
     * this manager; other message codes are ignored.
     */
    public final Handler getHandler() {
        return handler;
    }

    private final Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0 -> dispatchNext();
            }
        }
    };

    // 확인한 공지 seq를 저장한다. 20개 이상이면 가장 작은 seq를 먼저 지운다.
    private void saveNoticeSeq(int seq) {
        // Keys are seq strings. Example: 20 stored keys "3" to "22" means "3" is removed and the
        // new seq is added, keeping 20. The smallest key is removed even when the seq being saved
        // is already stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
        Map<String, ?> all = sharedPreferences.getAll();
        if (all.size() >= 20) {
            int minSeq = 0;
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                // A stored key that is not a number throws NumberFormatException here, and the
                // dialog click that called this gets it. A stored seq of 0 is mistaken for the
                // "nothing found yet" value.
                int value = Integer.valueOf(entry.getKey());
                if (minSeq == 0) {
                    minSeq = value;
                    continue;
                }
                if (minSeq > value) {
                    minSeq = value;
                }
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(String.valueOf(minSeq));
            editor.commit();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE).edit();
        editor.putBoolean(String.valueOf(seq), true);
        editor.commit();
    }

    /**
     * Sets the neutral button. A click clears the "later" timestamp, records the seq, and sets
     * forceUpdate when mandatory is exactly "Y". It runs dispatchNext before opening the notice
     * URL, and FLAG_ACTIVITY_NEW_TASK lets that start work from a context that is not an activity.
     */
    private void addUpdateNowButton(AlertDialog.Builder builder, final NaverNoticeData noticeData) {
        builder.setNeutralButton("지금 업데이트", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                NoticePrefs.setSavedUpdateTime(context, 0L);

                noticeData.setRead(false);

                saveNoticeSeq(noticeData.getSeq());
                String mandatory = noticeData.getMandatory();

                if (mandatory != null) {
                    if ("Y".equals(mandatory)) {
                        forceUpdate = true;
                    } else {
                        forceUpdate = false;
                    }
                } else {
                    forceUpdate = false;
                }
                dispatchNext();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(noticeData.getUrl()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                if (forceUpdate) {
                    ClickTracker.send("upd.mandatory");
                } else {
                    ClickTracker.send("upd.update");
                }
            }
        });
    }

    /**
     * Stores the click time, which processNotices uses to hold this update back for 86400000 ms
     * before it is shown again.
     */
    private void addLaterButton(AlertDialog.Builder builder, final NaverNoticeData noticeData) {
        builder.setPositiveButton("나중에", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                Date date = Calendar.getInstance().getTime();
                long currentTime = date.getTime();
                NoticePrefs.setSavedUpdateTime(context, currentTime);
                noticeData.setRead(false);

                saveNoticeSeq(noticeData.getSeq());
                dispatchNext();

                ClickTracker.send("upd.later");
            }
        });
    }

    /**
     * Removes only the first notice with a matching seq. The break stops the scan before the
     * shifted indices could skip an entry, and a null or empty list does nothing.
     */
    private void removeNotice(int seq) {

        if (notices != null && notices.size() > 0) {
            int i;
            for (i = 0; i < notices.size(); i++) {
                NaverNoticeData data = notices.get(i);

                if (data.getSeq() == seq) {
                    notices.remove(data);
                    break;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Example: real mode, app id "abc" and versionCode 120 give the base URL plus
     * "&app=abc&ver=3.0&appVer=120". The app id is appended without encoding, and a null context
     * or an unknown package sends "xxx" as appVer.
     */
    protected String buildListUrl() {

        String url = "http://api.appnotice.example/notice/list.nhn?os=android";

        switch (serverMode) {
            case alpha_mode -> url = "http://alpha.api.appnotice.example/notice/list.nhn?os=android";
            case test_mode -> url = "http://api.appnotice.example/notice/list.nhn?os=android&br=test";
        }

        StringBuilder builder = new StringBuilder(url);
        builder.append("&app=").append(appId);
        builder.append("&ver=").append("3.0");
        builder.append("&appVer=");

        String appVersion = "xxx";
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                appVersion = String.valueOf(pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        builder.append(appVersion);

        return builder.toString();
    }
}
