/*
 * SAX handler that turns a notice list reply into NaverNoticeData objects. Each opening notice
 * element starts a new object, and each recognised closing tag after it stores the trimmed text
 * gathered since the previous closing tag into the current object. At endDocument the whole list
 * goes to NoticeManager.processNotices, and it is empty when no notice element appeared. Tag names
 * match case-insensitively.
 */
package com.nhn.android.navernotice;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class NoticeListParser extends DefaultHandler {

    private final NoticeManager listener;

    private StringBuilder textBuffer;

    private List<NaverNoticeData> notices;

    private NaverNoticeData currentNotice;

    public NoticeListParser(NoticeManager handler) {
        listener = handler;
    }

    @Override
    public final void startDocument() {
        textBuffer = new StringBuilder();
        notices = new ArrayList<NaverNoticeData>();
    }

    @Override
    public final void endDocument() {
        if (listener != null) {
            listener.processNotices(notices);
        }
    }

    @Override
    public final void startElement(final String uri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("notice")) {
            // The object joins the list as soon as it starts, so it is listed even if none of its
            // fields arrive.
            currentNotice = new NaverNoticeData();
            notices.add(currentNotice);
        }
    }

    @Override
    public final void endElement(final String uri, final String localName,
            final String qName) {
        // Tags that close before the first notice opens are ignored, since there is no object to
        // fill.
        if (currentNotice != null) {
            // To trace a server field, follow this chain: e.g. updateVersion text is what
            // getImageUrl later returns, and NoticePrefs.saveUpdateInfo compares that value as an
            // integer.
            if (localName.equalsIgnoreCase("seq")) {
                currentNotice.setSeq(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("type")) {

                currentNotice.setVersion(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("title")) {
                currentNotice.setSubject(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("content")) {
                // Turns the two-character sequence backslash-n in the reply into a real line
                // break, so a\nb becomes two lines.
                String content = textBuffer.toString().trim().replace("\\n", "\n");
                currentNotice.setContent(content);
            }
            else if (localName.equalsIgnoreCase("body")) {
                String content = textBuffer.toString().trim().replace("\\n", "\n");
                currentNotice.setStartDate(content);
            }
            else if (localName.equalsIgnoreCase("linkURL")) {
                currentNotice.setEndDate(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("updateVersion")) {
                currentNotice.setImageUrl(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("updateVersionName")) {
                currentNotice.setThumbnail(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("osVersion")) {
                currentNotice.setCategory(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("expsStartDate")) {
                currentNotice.setAuthor(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("expsEndDate")) {
                currentNotice.setSummary(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("expsStartTime")) {
                currentNotice.setNoticeType(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("expsEndTime")) {
                currentNotice.setExtra(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("closedOPT")) {
                currentNotice.setTitle(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("provide")) {
                currentNotice.setDate(textBuffer.toString().trim());
            }
            else if (localName.equalsIgnoreCase("required")) {
                currentNotice.setLink(textBuffer.toString().trim());
            }
        }
        // The buffer is cleared after every closing tag, matched or not, so the next field does
        // not inherit text from the one before.
        textBuffer.setLength(0);
    }

    @Override
    public final void characters(final char[] ch, final int start,
            final int length) {
        // SAX may split one text node over several calls, so chunks are appended rather than
        // assigned.
        for (int i = start; i < start + length; i++) {
            textBuffer.append(ch[i]);
        }
    }

}
