package com.quanelix.office.officex.docx.parse.table;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * The DocxTableMeasurement class stores a table measurement: its type and its
 * width.
 * 
 */
public class DocxTableMeasurement implements Cloneable {
	private String type;

	private float width;

	public DocxTableMeasurement(Node n, int res) {
		int len = n.getAttributes().getLength();
		// Attributes other than w:type and w:w are ignored. If w:w is absent the width stays 0,
		// and if w:type is absent the type stays null.
		for (int i = 0; i < len; i++) {
			Node atr = n.getAttributes().item(i);
			if (atr.getNodeName().equals("w:type")) {
				setType(atr.getNodeValue());
			} else if (atr.getNodeName().equals("w:w")) {
				// A width ending in "%" is kept as a bare percentage number, so "50%" stores 50.
				// Any other value is taken as twips and converted to pixels at the given
				// resolution.
				if (atr.getNodeValue().endsWith("%")) // if w:w value ends with
					// % perform no
					// transformation and
					// specify the width in
					// %.
					setWidth(Float.parseFloat(atr.getNodeValue().substring(0,
							atr.getNodeValue().length() - 1)));
				else
					setWidth(OfficeHelper.twipsToPixF(atr.getNodeValue(), res));
			}
		}
	}

	public DocxTableMeasurement() {
		super();
	}

	/**
	 * performs the clone method for this class.
	 * 
	 * @see DocxTableMeasurement#copy()
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Builds a fresh instance with the same type and width. Both fields are immutable values, so
	 * the result shares nothing mutable with this one.
	 */
	public DocxTableMeasurement copy() {
		DocxTableMeasurement copy = new DocxTableMeasurement();
		copy.setType(type);
		copy.setWidth(width);
		return copy;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}
}
