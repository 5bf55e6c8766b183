/*
 * Parses an outline element from a DOM node or from the streaming reader into width, cap, compound
 * type, alignment, a fill, dash style, join type and arrowhead settings. Width is the only value
 * converted, from EMUs to pixels at the given dpi. The other attributes are stored as their text,
 * except the miter limit, which is parsed as a number. When several fill or join children appear,
 * the last one read decides the field. copy produces a new object that shares the fill and the
 * dash segments.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.drawing.parse.fills.Fill;
import com.quanelix.office.officex.drawing.parse.fills.GradientFill;
import com.quanelix.office.officex.drawing.parse.fills.NoFill;
import com.quanelix.office.officex.drawing.parse.fills.PatternFill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;

import org.w3c.dom.Node;

// outline type properties
public class LineProperties {
	/**
	 * Line width in pixels after conversion; 0 when no w attribute is present.
	 */
	public float width;
	String cap, compoundType;
	boolean alignOuter;
	public Fill fill;
	String dashType;
	ArrayList<DashSegment> customDashes;
	String joinType, headEndLength, headEndWidth, tailEndWidth, tailEndLength;
	/**
	 * Raw number from lim with any percent sign removed; for example, "800000" gives 800000.0. It
	 * stays 0 when no miter child or no lim attribute is read.
	 */
	float miterLimit;
	public String headEndType, tailEndType;
	
	/**
	 * Only copy calls this constructor, and copy overwrites every field it sets. The two parsing
	 * constructors start from Java field defaults instead.
	 */
	private LineProperties() {
		this.width = 0;
		this.cap = "sq";
		this.compoundType = "sng";
		this.alignOuter = true;
	}
	
	public LineProperties(Node node, int dpi) {

		for (int index = 0; index < node.getAttributes().getLength(); index++) {
			Node item = node.getAttributes().item(index);
			if (item.getNodeName().equals("w")) {
				// w must be a whole number; Integer.parseInt throws NumberFormatException on a
				// decimal or empty value.
				this.width = OfficeHelper.emusToPixf(Integer.parseInt(item.getNodeValue()), dpi);
			} else if (item.getNodeName().equals("cap")) {
				this.cap = item.getNodeValue();
			} else if (item.getNodeName().equals("cmpd")) {
				this.compoundType = item.getNodeValue();
			} else if (item.getNodeName().equals("algn")) {
				// Only the value in changes alignOuter; any other algn value leaves it as it was.
				if (item.getNodeValue().equals("in")) {
					this.alignOuter = false;
				}
			}
		}
		for (int index = 0; index < node.getChildNodes().getLength(); index++) {
			Node child = node.getChildNodes().item(index);
			
			// Each fill child overwrites fill, so the last of noFill, solidFill, gradFill or
			// pattFill in document order wins.
			if (child.getNodeName().equals("a:noFill")) {
				this.fill = new NoFill();
			} else if (child.getNodeName().equals("a:solidFill")) {
				this.fill = new SolidFill(child);
			} else if (child.getNodeName().equals("a:gradFill")) {
				this.fill = new GradientFill(child);
			} else if (child.getNodeName().equals("a:pattFill")) {
				this.fill = new PatternFill(child);
			} else if (child.getNodeName().equals("a:prstDash")) {
				if (child.getAttributes().getNamedItem("val") != null) {
					this.dashType = child.getAttributes().getNamedItem("val").getNodeValue();
				}
			} else if (child.getNodeName().equals("a:custDash")) {
				// A second custDash replaces the earlier list, and every child node becomes a
				// DashSegment.
				this.customDashes = new ArrayList<DashSegment>();
				for (int index1 = 0; index1 < child.getChildNodes().getLength(); index1++) {
					this.customDashes.add(new DashSegment(child.getChildNodes().item(index1)));
				}
			} else if (child.getNodeName().equals("a:round")) {
				this.joinType = "round";
			} else if (child.getNodeName().equals("a:bevel")) {
				this.joinType = "bevel";
			}  else if (child.getNodeName().equals("a:miter")) {
				this.joinType = "miter";
				if (child.getAttributes().getNamedItem("lim") != null) {
					// The percent sign is removed before parsing, so both 800000 and 800000% give
					// 800000.0.
					this.miterLimit = Float.parseFloat(child.getAttributes().getNamedItem("lim").getNodeValue().replace("%", ""));
				}
			}  else if (child.getNodeName().equals("a:headEnd")) {
				// Head end length, type and width are kept as the attribute strings; other
				// attributes are ignored.
				for (int index1 = 0; index1 < child.getAttributes().getLength(); index1++) {
					Node item = child.getAttributes().item(index1);
					if (item.getNodeName().equals("len")) {
						this.headEndLength = item.getNodeValue();
					} else if (item.getNodeName().equals("type")) {
						this.headEndType = item.getNodeValue();
					} else if (item.getNodeName().equals("w")) {
						this.headEndWidth = item.getNodeValue();
					}
				}
			}  else if (child.getNodeName().equals("a:tailEnd")) {
				for (int index1 = 0; index1 < child.getAttributes().getLength(); index1++) {
					Node item = child.getAttributes().item(index1);
					if (item.getNodeName().equals("len")) {
						this.tailEndLength = item.getNodeValue();
					} else if (item.getNodeName().equals("type")) {
						this.tailEndType = item.getNodeValue();
					} else if (item.getNodeName().equals("w")) {
						this.tailEndWidth = item.getNodeValue();
					}
				}
			}
		}
	}
	
	public LineProperties(SnowReader reader, int dpi) {
		reader.forEachAttribute((att, val) -> {
			switch (att) {
			case "w":
				// Uses the same EMU to pixel conversion as the node constructor; a non-integer w
				// throws.
				this.width = OfficeHelper.emusToPixf(Integer.parseInt(val), dpi);
				break;
			case "cap":
				this.cap = val;
				break;
			case "cmpd":
				this.compoundType = val;
				break;
			case "algn":
				if (val.equals("in")) {
					this.alignOuter = false;
				}
				break;
			}
		});
		// Children are handled as in the node constructor, matched against the names the reader
		// passes, which here carry no a: prefix.
		reader.forEachChildElement((item) -> {
			switch (item) {
			case "noFill":
				this.fill = new NoFill();
				break;
			case "solidFill":
				this.fill = new SolidFill(reader);
				break;
			case "gradFill":
				this.fill = new GradientFill(reader);
				break;
			case "pattFill":
				this.fill = new PatternFill(reader);
				break;
			case "prstDash":
				reader.forEachAttribute((att, val) -> {
					if (att.equals("val")) {
						this.dashType = val;
					}
				});
				break;
			case "custDash":
				this.customDashes = new ArrayList<DashSegment>();
				reader.forEachChildElement((dash) -> {
					this.customDashes.add(new DashSegment(reader));
				});
				break;
			case "round":
				this.joinType = "round";
				break;
			case "bevel":
				this.joinType = "bevel";
				break;
			case "miter":
				this.joinType = "miter";
				reader.forEachAttribute((att, val) -> {
					if (att.equals("lim")) {
						this.miterLimit = Float.parseFloat(val.replace("%", ""));
					}
				});
				break;
			case "headEnd":
				reader.forEachAttribute((att, val) -> {
					switch (att) {
					case "len":
						this.headEndLength = val;
						break;
					case "type":
						this.headEndType = val;
						break;
					case "w":
						this.headEndWidth = val;
						break;
					}
				});
				break;
			case "tailEnd":
				reader.forEachAttribute((att, val) -> {
					switch (att) {
					case "len":
						this.tailEndLength = val;
						break;
					case "type":
						this.tailEndType = val;
						break;
					case "w":
						this.tailEndWidth = val;
						break;
					}
				});
				break;
			}
		});
	}
	
	public LineProperties copy() {
		LineProperties newLine = new LineProperties();
		
		newLine.cap = this.cap;
		newLine.alignOuter = this.alignOuter;
		newLine.compoundType = this.compoundType;
		if (this.customDashes != null) {
			// A new list holding the same DashSegment objects.
			newLine.customDashes = new ArrayList<DashSegment>(this.customDashes);
		}
		// The fill object is shared rather than copied, so changes to it show in both lines.
		newLine.fill = this.fill;
		newLine.headEndLength = this.headEndLength;
		newLine.headEndType = this.headEndType;
		newLine.headEndWidth = this.headEndWidth;
		newLine.joinType = this.joinType;
		newLine.miterLimit = this.miterLimit;
		newLine.dashType = this.dashType;
		newLine.tailEndLength = this.tailEndLength;
		newLine.tailEndType = this.tailEndType;
		newLine.tailEndWidth = this.tailEndWidth;
		newLine.width = this.width;
		
		return newLine;
	}
}
