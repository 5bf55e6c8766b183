/*
 * Holds a symbol run's character code and font name, read from the node's attributes.
 */
package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DocxSymContent extends DocxRunContent {
	String font;
	char character;
	
	public DocxSymContent(Node node) {
		NamedNodeMap map = node.getAttributes();
		int n = (map != null) ? map.getLength() : 0;
		for (int i=0; i<n; i++) {
			Node child = map.item(i);
			String name = OfficeHelper.getNodeName(child);
			if (name.equals("char")) {
				// The value is hexadecimal, e.g. "2A" gives 42; a non-hex value throws
				// NumberFormatException.
				character = (char) Integer.parseInt(child.getNodeValue(), 16);
			} else if (name.equals("font")) {
				font = child.getNodeValue();
			}
		}
	}

	public char getCharacter() {
		return character;
	}
	
	public String getFont() {
		return font;
	}
}
