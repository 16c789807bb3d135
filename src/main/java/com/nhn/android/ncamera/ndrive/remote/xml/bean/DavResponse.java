/*
 * href is a public field. The propstat list is final and returned live, so XmlParser appends to it
 * directly, in document order.
 */
package com.nhn.android.ncamera.ndrive.remote.xml.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One resource of a WebDAV multistatus: its href and its property sets.
 */
public class DavResponse {

	public String href;
	private final List<DavPropStat> propstat = new ArrayList<DavPropStat>();

	public List<DavPropStat> getPropstat() {
		return propstat;
	}
}
