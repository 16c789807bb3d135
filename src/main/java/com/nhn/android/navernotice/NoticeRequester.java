/*
 * Runs one GET for the notice list on an HttpSender thread, named in its constructor. It parses
 * the reply with SAX into a NoticeListParser bound to the owning NoticeManager. Whatever happens,
 * it then calls owner.onLoadFinished, posted to the main looper when a context is known, and quits
 * the sender thread. startRequest sets the context and owner that both callbacks later read.
 */
package com.nhn.android.navernotice;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public final class NoticeRequester {

    /**
     * Both callbacks end the same way, so the manager always gets to dispatch or finish, even when
     * no body arrived or parsing failed.
     */
    private ResultListener listener = new ResultListener() {

        @Override
        public final void onStream(InputStream in) {
            try {
                XMLReader xmlReader = XMLReaderFactory.createXMLReader();
                NoticeListParser parser = new NoticeListParser(owner);
                xmlReader.setContentHandler(parser);
                xmlReader.setErrorHandler(parser);
                // The parser is created with the owner, so parse results feed that NoticeManager
                // directly.
                xmlReader.parse(new InputSource(in));
            } catch (SAXException | RuntimeException e) {
                // a reply with a bad number is dropped like a malformed one
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (context != null) {
                    // onLoadFinished can show dialogs and start activities, so it is posted to the
                    // main looper rather than run on whatever thread called back.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        public final void run() {
                            if (owner != null) {
                                owner.onLoadFinished();
                            }
                        }
                    });
                } else {
                    if (owner != null) {
                        owner.onLoadFinished();
                    }
                }
                // The sender is quit and then set to null, so a second finishing callback does not
                // quit it again.
                if (requestThread != null) {
                    requestThread.quit();
                    requestThread = null;
                }
            }
        }

        @Override
        public final void onFinished() {
            if (context != null) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    public final void run() {
                        if (owner != null) {
                            owner.onLoadFinished();
                        }
                    }
                });
            } else {
                if (owner != null) {
                    owner.onLoadFinished();
                }
            }
            if (requestThread != null) {
                requestThread.quit();
                requestThread = null;
            }
        }
    };
    Context context;
    HttpSender requestThread = null;
    NoticeManager owner;

    /**
     * owner and context are assigned before enqueueGet, because the listener reads both as soon as
     * a callback fires.
     */
    public final void startRequest(final String url, final Context context, NoticeManager noticeManager) {
        this.context = context;
        this.owner = noticeManager;
        requestThread = new HttpSender(listener, "NaverNoticeRequestThread");
        requestThread.enqueueGet(url);
    }

}
