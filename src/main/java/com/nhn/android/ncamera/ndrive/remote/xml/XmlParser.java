/*
 * Parses the whole stream into a namespace-aware DOM. Only when DavMultiStatus is asked for and
 * the root's local name is multistatus does it walk the tree, building one DavResponse per
 * response child and one DavPropStat per propstat. All element matching goes through localName and
 * children, which look only at direct element children. Each parse first clears the previous
 * result, so a failed or mismatched parse leaves getResult null rather than stale.
 */
package com.nhn.android.ncamera.ndrive.remote.xml;

import com.nhn.android.ncamera.ndrive.remote.xml.bean.DavMultiStatus;
import com.nhn.android.ncamera.ndrive.remote.xml.bean.DavPropStat;
import com.nhn.android.ncamera.ndrive.remote.xml.bean.DavResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a WebDAV reply of the N Drive server (multistatus / response / propstat / prop) into
 * the Dav beans. Element names are matched by local name, whatever namespace prefix they carry.
 * getResult() is null when the document is not of the asked type.
 */
public class XmlParser {

	private Object result;

	public void parse(InputStream in, Class<?> type) throws IOException {
		result = null;
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			// Parser setup errors and XML syntax errors both reach the caller as IOException, the
			// only checked exception parse declares.
			throw new IOException(e.toString());
		} catch (SAXException e) {
			throw new IOException(e.toString());
		}
		Element root = doc.getDocumentElement();
		if (type == DavMultiStatus.class && "multistatus".equals(localName(root))) {
			DavMultiStatus multiStatus = new DavMultiStatus();
			for (Element response : children(root, "response")) {
				multiStatus.getResponse().add(readResponse(response));
			}
			result = multiStatus;
		}
	}

	private static DavResponse readResponse(Element element) {
		DavResponse response = new DavResponse();
		for (Element href : children(element, "href")) {
			// If a response has several href children, the last one wins.
			response.href = href.getTextContent().trim();
		}
		for (Element propstat : children(element, "propstat")) {
			DavPropStat stat = new DavPropStat();
			// All hrefs are read before any propstat, so this copy is set even when href follows
			// propstat in the document.
			stat.href = response.href;
			for (Element status : children(propstat, "status")) {
				stat.status = status.getTextContent().trim();
			}
			for (Element prop : children(propstat, "prop")) {
				for (Element property : children(prop, null)) {
					// Every element child of prop becomes one entry, keyed by local name, with its
					// trimmed text content. A repeated name overwrites the earlier entry, and a
					// nested element contributes the concatenated text of its descendants.
					stat.prop.put(localName(property), property.getTextContent().trim());
				}
			}
			response.getPropstat().add(stat);
		}
		return response;
	}

	public Object getResult() {
		return result;
	}

	static String localName(Node node) {
		// When getLocalName is null the node name is used, and anything up to the first colon is
		// cut: D:href gives href.
		String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		int colon = name.indexOf(':');
		return colon >= 0 ? name.substring(colon + 1) : name;
	}

	static java.util.List<Element> children(Element parent, String name) {
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// A null name accepts every element child; text, comment and other non-element nodes
			// are always skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(node)))) {
				list.add((Element) node);
			}
		}
		return list;
	}
}
