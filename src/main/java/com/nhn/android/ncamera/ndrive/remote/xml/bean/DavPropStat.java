/*
 * Plain public fields filled by XmlParser. prop keeps properties in document order, and href
 * repeats the enclosing response's href.
 */
package com.nhn.android.ncamera.ndrive.remote.xml.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One propstat of a WebDAV response: the properties (by local name, with their text) and the
 * status line that applies to them.
 */
public class DavPropStat {

	public String href;
	public String status;
	public final Map<String, String> prop = new LinkedHashMap<String, String>();
}
