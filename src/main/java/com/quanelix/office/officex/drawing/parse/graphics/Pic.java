/*
 * Parses a picture element either from a DOM node or from the streaming reader, resolving the
 * image relationship through the relationship table. The two constructors fill different fields.
 * The node constructor stores the cNvPr id in cNvPrId, the full relationship target and a rotation
 * taken from spPr's xfrm. The reader constructor stores the id in nonVisualPropsId, only the file
 * name of the target, and a full ShapePropertiesData. getOffset and getExtents read through
 * spProps, so they return null for an object built from a node.
 */
package com.quanelix.office.officex.drawing.parse.graphics;

import com.quanelix.office.officex.drawing.parse.LocationalFunctions;
import com.quanelix.office.officex.drawing.parse.shapes.ShapePropertiesData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class Pic implements LocationalFunctions {

	private int cNvPrId;
	public int nonVisualPropsId;
	public ShapePropertiesData spProps;
	public String embedTarget;
	private boolean rotateWithShape, hidden;
	public float rotation;
	public SourceRect srcRect;
	private int dpi;

	public Pic(Node node, Hashtable<String, OfficeRelData> rData) {

		for (Node topChild : OfficeHelper.listChildren(node)) {
			switch (OfficeHelper.getNodeName(topChild)) {
			case "nvPicPr":
				for (Node mid : OfficeHelper.listChildren(topChild)) {
					// The outer switch compares names from OfficeHelper.getNodeName, while these
					// inner checks compare raw DOM names that include their a: or pic: prefixes.
					if (mid.getNodeName().equals("pic:cNvPr")) {
						for (Node top : OfficeHelper.listAttributes(mid)) {
							switch (OfficeHelper.getNodeName(top)) {
							case "id":
								cNvPrId = Integer.parseInt(top.getNodeValue());
								break;

							case "hidden":
								hidden = OfficeHelper.stringToBool(top.getNodeValue());
								break;
							}
						}
					}
				}
				break;
			case "blipFill":
				for (Node mid : OfficeHelper.listAttributes(topChild)) {
					switch (OfficeHelper.getNodeName(mid)) {
					case "rotWithShape":
						rotateWithShape = OfficeHelper.stringToBool(mid.getNodeValue());
						break;
					case "dpi":
						dpi = Integer.parseInt(mid.getNodeValue());
						break;
					}
				}
				for (Node mid : OfficeHelper.listChildren(topChild)) {
					if (mid.getNodeName().equals("a:blip")) {
						for (Node top : OfficeHelper.listAttributes(mid)) {
							switch (OfficeHelper.getNodeName(top)) {
							case "embed":
								String id = top.getNodeValue();
								// An embed id absent from rData leaves embedTarget null.
								if (rData.containsKey(id)) {
									this.embedTarget = rData.get(id).target;
								}
								break;
							}
						}
					} else if (mid.getNodeName().equals("a:srcRect")) {
						// As in the streaming parser, srcRect is read as a child of blipFill.
						srcRect = new SourceRect(mid);
					}
				}
				break;
			case "spPr":
				for (Node mid : OfficeHelper.listChildren(topChild)) {
					if (mid.getNodeName().equals("a:xfrm")) {
						if (mid.getAttributes().getNamedItem("rot") != null) {
							// rot is in 60000ths of a degree, so a value of 5400000 becomes 90.0.
							rotation = Float.parseFloat(mid.getAttributes().getNamedItem("rot").getNodeValue()) / 60000.0F;
						}
					}
				}
				break;
			}
		}
	}

	public Pic(SnowReader reader, Hashtable<String, OfficeRelData> rData, int dpi) {
		reader.forEachChildElement((item) -> {
			switch (item) {
			case "nvPicPr":
				reader.forEachChildElement((listener) -> {
					if (listener.equals("cNvPr")) {
						reader.forEachAttribute((att, val) -> {
							if (att.equals("id"))
								nonVisualPropsId = Integer.parseInt(val);
						});
					}
				});
				break;
			case "blipFill":
				reader.forEachAttribute((att, val) -> {
					if (att.equals("dpi"))
						this.dpi = Integer.parseInt(val);
					else if (att.equals("rotWithShape"))
						rotateWithShape = OfficeHelper.stringToBool(val);
				});
				reader.forEachChildElement((item2) -> {
					switch (item2) {
					case "blip":
						reader.forEachAttribute((att, val) -> {
							if (att.equals("embed")) {
								// Keeps only the text after the last slash, so a target of
								// media/image1.png becomes image1.png. A target with no slash is
								// kept whole, because lastIndexOf gives -1 and the start becomes
								// 0.
								int nameStart = rData.get(val).target.lastIndexOf("/") + 1;
								this.embedTarget = rData.get(val).target.substring(nameStart);	
							}
						});
						break;
					case "srcRect":
						srcRect = new SourceRect(reader);
						break;
					}
				});
				break;
			case "spPr":
				// Passes the constructor's dpi parameter, not the blipFill dpi attribute stored in
				// this.dpi.
				spProps = new ShapePropertiesData(reader, rData, dpi);
				break;
			// style is recognised, but nothing is read from it.
			case "style":

				break;
			}
		});
	}

	@Override
	public Point getOffset() {
		if (spProps != null && spProps.transform != null && spProps.transform.offset != null) {
			return spProps.transform.offset;
		}
		return null;
	}

	@Override
	public Point getExtents() {
		if (spProps != null && spProps.transform != null && spProps.transform.extents != null) {
			return spProps.transform.extents;
		}
		return null;
	}

}
