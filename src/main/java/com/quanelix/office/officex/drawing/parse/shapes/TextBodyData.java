package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.drawing.parse.text.ParagraphData;
import com.quanelix.office.officex.drawing.parse.text.ParagraphPropertiesData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * The Class TextBodyData.
 */
public class TextBodyData {

	/** The paragraphs. */
	public ArrayList<ParagraphData> paragraphs = new ArrayList<ParagraphData>();

	/** The properties. */
	public TextBodyPropertiesData properties;

	/** The default paragraph properties. */
	public ParagraphPropertiesData defaultParagraphProperties;

	/** The nine nested list styles. */
	public ParagraphPropertiesData[] listStyles;

	public ArrayList<ParagraphData> getParagraphs() {
		return this.paragraphs;
	}

	/**
	 * Overlay one TextBodyData onto another. Returns a new TextBodyData with
	 * overlaid properties.
	 *
	 * @param baseData
	 *            Data to overlay on top of
	 * @param newData
	 *            Data to put on top
	 * @return A new TextBodyData with newData's properties overlaid onto baseData
	 */
	public static TextBodyData overlay(TextBodyData baseData, TextBodyData newData) {

		// start with a copy of the base data; we will modify
		TextBodyData copy = baseData.copy();

		// paragraphs
		if (newData.paragraphs != null) {
			// The list is new but the ParagraphData objects inside it are shared with newData, not
			// copied.
			copy.paragraphs = new ArrayList<ParagraphData>(newData.paragraphs);
		}

		// properties
		if (newData.properties != null) {
			// Body properties are merged when both exist; otherwise newData's are copied whole.
			if (baseData.properties != null) {
				copy.properties = TextBodyPropertiesData.overlay(baseData.properties, newData.properties);
			} else {
				copy.properties = newData.properties.copy();
			}
		}

		// default properties
		if (newData.defaultParagraphProperties != null) {
			// Default paragraph properties are replaced, not merged.
			copy.defaultParagraphProperties = newData.defaultParagraphProperties.copy();
		}

		// list styles
		if (newData.listStyles != null) {
			// The array clone is shallow, so its entries stay shared with newData.
			if (copy.listStyles == null) {
				copy.listStyles = newData.listStyles.clone();
			} else {
				for (int i = 0; i < newData.listStyles.length; i++) {
					if (newData.listStyles[i] != null) {
						if (copy.listStyles[i] == null) {
							copy.listStyles[i] = newData.listStyles[i].copy();
						} else {
							// Levels present in both are merged with newData on top; null levels
							// in newData leave the base level untouched.
							copy.listStyles[i] = ParagraphPropertiesData.overlay(copy.listStyles[i],
									newData.listStyles[i]);
						}
					}
				}
			}
		}

		return copy;
	}

	/**
	 * Instantiates a new empty text body data
	 */
	public TextBodyData() {

	}

	/**
	 * Utility method to create the data
	 * 
	 * @param node The node containing the raw DOM data
	 */
	public TextBodyData(Node node, Hashtable<String, OfficeRelData> ht, int x) {

		// loop through nodes
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {

			// get item and name
			Node n = node.getChildNodes().item(i);
			String name = OfficeHelper.getNodeName(n);

			// use name to create child
			if (name.equals("p")) {
				paragraphs.add(new ParagraphData(n, ht, x));
			} else if (name.equals("bodyPr")) {
				properties = new TextBodyPropertiesData(n, x);
			} else if (name.equals("lstStyle")) {
				// Nine slots, one per list level; levels absent from the element stay null.
				listStyles = new ParagraphPropertiesData[9];
				for (int j = 0; j < n.getChildNodes().getLength(); j++) {
					Node m = n.getChildNodes().item(j);
					if (m.getNodeName().equals("a:defPPr")) {
						defaultParagraphProperties = new ParagraphPropertiesData(m, ht, x);
					} else if (m.getNodeName().endsWith("pPr")) {
						// The sixth character of the name is the level digit, so "a:lvl3pPr" goes
						// to slot 2; this depends on the four-character "a:lv" style prefix.
						int index = Integer.parseInt(m.getNodeName().substring(5, 6)) - 1;
						listStyles[index] = new ParagraphPropertiesData(m, ht, x);
					}
				}
			}
		}
	}

	public TextBodyData(SnowReader reader, Hashtable<String, OfficeRelData> ht, int x) {

		// loop through the child nodes
		reader.forEachChildElement(childName -> {
			switch (childName) {
				case "p" -> paragraphs.add(new ParagraphData(reader, ht, x));
				case "bodyPr" -> properties = new TextBodyPropertiesData(reader, x);
				case "lstStyle" -> {
					listStyles = new ParagraphPropertiesData[9];
					reader.forEachChildElement(grandchildName -> {
						switch (grandchildName) {
							case "defPPr" -> defaultParagraphProperties = new ParagraphPropertiesData(reader, ht, x);
							case "lvl1pPr", "lvl2pPr", "lvl3pPr", "lvl4pPr", "lvl5pPr", "lvl6pPr", "lvl7pPr",
									"lvl8pPr", "lvl9pPr" -> {
								// The fourth character of the local name is the level digit, so
								// "lvl3pPr" goes to slot 2.
								int index = Integer.parseInt(grandchildName.substring(3, 4)) - 1;
								listStyles[index] = new ParagraphPropertiesData(reader, ht, x);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Creates a copy of the object.
	 *
	 * @return the copy
	 */
	public TextBodyData copy() {

		TextBodyData data = new TextBodyData();

		for (ParagraphData paragraph : paragraphs) {
			data.paragraphs.add(paragraph.copy());
		}

		if (listStyles != null) {

			// A fixed size of nine assumes listStyles always has nine slots, as both parsing
			// constructors create it.
			data.listStyles = new ParagraphPropertiesData[9];
			for (int i = 0; i < 9; i++) {
				if (listStyles[i] != null) {
					data.listStyles[i] = listStyles[i].copy();
				} else {
					data.listStyles[i] = null;
				}
			}
		}

		if (properties != null) {
			data.properties = properties.copy();
		}

		if (defaultParagraphProperties != null) {
			data.defaultParagraphProperties = defaultParagraphProperties.copy();
		}

		return data;
	}

	/**
	 * Returns a plain text representation of the text body.
	 *
	 * @return a plain text representation of the text body
	 */
	@Override
	public String toString() {
		String r = "";
		for (ParagraphData paragraph : paragraphs) {
			// Each paragraph is followed by a space, so the result has a trailing space and is
			// empty when there are no paragraphs.
			r += paragraph.toString() + " ";
		}
		return r;
	}

}
