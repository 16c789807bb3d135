/*
 * A container for the parsed responses. The list is returned live, so XmlParser fills it through
 * getResponse in document order.
 */
package com.nhn.android.ncamera.ndrive.remote.xml.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * WebDAV multistatus reply: one response per resource.
 */
public class DavMultiStatus {

	private final List<DavResponse> response = new ArrayList<DavResponse>();

	public List<DavResponse> getResponse() {
		return response;
	}
}
