/*
 * SAX handler that keeps the text of the most recent element and, when a count element closes,
 * stores its trimmed integer value for getCount. count stays 0 if no such element appears.
 */
package com.nhn.android.navernotice;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class NoticeCountParser extends DefaultHandler {

    private StringBuilder textBuffer;

    private int count;

    public final int getCount() {
        return count;
    }
    @Override
    public final void startDocument() {
        textBuffer = new StringBuilder();
    }

    @Override
    public final void startElement(final String uri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing at each opening tag leaves only the text since the last start tag, e.g. <count>
        // 7 </count> yields "7" after trim.
        textBuffer.setLength(0);
    }

    @Override
    public final void endElement(final String uri, final String localName,
            final String qName) {
        if (localName.equalsIgnoreCase("count")) {
            // Text that is not a number throws NumberFormatException; the loader drops the reply.
            count = Integer.parseInt(textBuffer.toString().trim());
        }
    }
    @Override
    public final void characters(final char[] ch, final int start,
            final int length) {
        for (int i = start; i < start + length; i++) {
            textBuffer.append(ch[i]);
        }
    }

}
