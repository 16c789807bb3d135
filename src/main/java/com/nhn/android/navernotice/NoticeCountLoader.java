/*
 * Requests a notice count from the server. start records the listener and context, builds a query
 * URL from the OS version, app id, app version and stored count-update time, and queues it as a
 * GET on a new HttpSender. The reply comes back through the callback field, whose onStream parses
 * it with NoticeCountParser and posts the count to the listener on the context's main looper. Both
 * onStream and onFinished quit the sender and null the field.
 */
package com.nhn.android.navernotice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public final class NoticeCountLoader {

    NoticeCallback listener;
    Context context;

    private ResultListener callback = new ResultListener() {

        @Override
        public final void onStream(final InputStream resultData) {
            try {
                XMLReader xr = XMLReaderFactory.createXMLReader();

                final NoticeCountParser parser = new NoticeCountParser();
                xr.setContentHandler(parser);
                xr.setErrorHandler(parser);
                xr.parse(new InputSource(resultData));
                // Without a context there is no looper to post to, so the parsed count is dropped.
                if (context != null) {
                    // Posting moves the listener call onto the main thread; the listener field is
                    // read when the Runnable runs, so a null listener at that point means no call.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onNoticeAction(parser.getCount());
                            }
                        }
                    });
                }
            } catch (SAXException | RuntimeException e) {
                // a reply with a bad number is dropped like a malformed one
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block quits the sender whether parsing succeeded or failed.
                if (thread != null) {
                    thread.quit();
                    thread = null;
                }
            }
        }

        @Override
        public final void onFinished() {
            if (thread != null) {
                thread.quit();
                thread = null;
            }
        }
    };

    HttpSender thread = null;

    public final void start(NoticeCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
        thread = new HttpSender(callback, "NewNoriceCountThread");
        thread.enqueueGet(buildCountUrl());
    }

    private String buildCountUrl() {
        final String apkVersion = "3.0";
        String appVersion = "xxx";
        try {
            // Uses the versionCode of this package; the value stays "xxx" when the context is null
            // or the package lookup fails.
            if(context!=null) appVersion=String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode);
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        // Falls back to three days before now on first use, see NoticePrefs.getCountUpdateTime.
        long defaultUpdateTime = NoticePrefs.getCountUpdateTime(context);
        Date lastUpdate = new Date(defaultUpdateTime);

        String url = "http://api.notice.example/notice/count?os=android";
        // serverMode 1 adds a br=test parameter on the default host, 2 switches to the alpha host,
        // and any other value keeps the default.
        switch (NoticeManager.serverMode) {
        case 1:
            url = "http://api.notice.example/notice/count?os=android&br=test";
            break;
        case 2:
            url = "http://alpha.api.notice.example/notice/count?os=android";
            break;

        default:
            break;
        }

        StringBuilder stringBuilder = new StringBuilder(url);

        stringBuilder.append("&").append("osVer").append("=")
                .append(Build.VERSION.RELEASE);

        stringBuilder.append("&").append("app").append("=")
                .append(NoticeManager.appId);

        stringBuilder.append("&").append("ver").append("=")
                .append(apkVersion);
        stringBuilder.append("&").append("appVer").append("=")
                .append(appVersion);

        // Both fields use the device's default time zone; readTime is 24-hour, so 2:05 pm is sent
        // as 14:05.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String dateField = fmt.format(lastUpdate);
        stringBuilder.append("&").append("readDate")
                .append("=").append(dateField);
        fmt = new SimpleDateFormat("HH:mm");
        dateField = fmt.format(lastUpdate);
        stringBuilder.append("&").append("readTime")
                .append("=").append(dateField);

        return stringBuilder.toString();
    }

}
