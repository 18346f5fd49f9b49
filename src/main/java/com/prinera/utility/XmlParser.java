package com.prinera.utility;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML stream into a DOM document and looks up elements and attributes in it.
 */
public class XmlParser {

	private Document document;

	public XmlParser(InputStream inputStream) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			document = builder.parse(inputStream);
			document.getDocumentElement().normalize();
		} catch (Exception e) {
			Log.e("XmlParser", "" + e.getMessage());
		}
	}

	/**
	 * All elements with the given tag name, in document order.
	 */
	public NodeList getNodesByTagName(String tagName) {
		if (document == null) {
			return new NodeList() {
				@Override
				public Node item(int index) {
					return null;
				}

				@Override
				public int getLength() {
					return 0;
				}
			};
		}
		return document.getElementsByTagName(tagName);
	}

	/**
	 * The attribute's value, or null when the node is null or has no such attribute.
	 */
	public String getNodeAttributeValue(Node node, String attributeName) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
			return null;
		}
		Element element = (Element) node;
		if (!element.hasAttribute(attributeName)) {
			return null;
		}
		return element.getAttribute(attributeName);
	}
}
