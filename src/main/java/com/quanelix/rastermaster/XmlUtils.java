package com.quanelix.rastermaster;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * XML helpers for the document filters.
 */
public class XmlUtils {

	/**
	 * A namespace-aware DocumentBuilderFactory that reads no DTDs or external entities, so a
	 * document can not make the parser fetch files or URLs.
	 */
	public static DocumentBuilderFactory getSecureDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// Any DOCTYPE makes parsing fail, which also stops internal entity expansion.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the JDK's parser knows these features; another parser keeps its defaults
		}
		// These lie outside the try: a parser that lacks these attributes throws
		// IllegalArgumentException out of this method.
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		return factory;
	}
}
