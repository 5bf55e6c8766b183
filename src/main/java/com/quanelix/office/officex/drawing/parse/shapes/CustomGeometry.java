/*
 * Parses a custom geometry element from a DOM node or from the streaming reader. It builds the
 * adjust and formula guide lists, the connection sites, the text rectangle and the drawing paths.
 * Each list element is built by its own class (ShapeGuide, Connection, Path) from the child node,
 * or from the reader positioned on that child. Only the text rectangle values are converted here,
 * from EMUs to pixels at the given dpi; guide and path values are passed on as read. copy
 * duplicates the lists but shares their elements.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.drawing.parse.shapes.paths.Path;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;

import org.w3c.dom.Node;

// custom geometry for shape
public class CustomGeometry implements ShapeGeometry {
	/**
	 * Each list stays null when its element is absent, and it is replaced, not merged, if that
	 * element appears again.
	 */
	ArrayList<ShapeGuide> adjustGuides, guides;
	ArrayList<Connection> connections;
	/**
	 * Text rectangle edges, each holding either a pixel value or an unresolved guide name.
	 */
	AdjustableValue textLeft, textRight, textTop, textBottom;
	public ArrayList<Path> paths;
	
	private CustomGeometry() {}
	
	public CustomGeometry(Node node, int dpi) {
		for (int index0 = 0; index0 < node.getChildNodes().getLength(); index0++) {
			Node item0 = node.getChildNodes().item(index0);
			if (item0.getNodeName().equals("a:avLst")) { // adjustment value guides
				this.adjustGuides = new ArrayList<ShapeGuide>();
				for (int index1 = 0; index1 < item0.getChildNodes().getLength(); index1++) {
					// Every child node of avLst becomes a ShapeGuide, with no check of its name.
					this.adjustGuides.add(new ShapeGuide(item0.getChildNodes().item(index1)));
				}
			} else if (item0.getNodeName().equals("a:gdLst")) { // guides
				this.guides = new ArrayList<ShapeGuide>();
				for (int index1 = 0; index1 < item0.getChildNodes().getLength(); index1++) {
					this.guides.add(new ShapeGuide(item0.getChildNodes().item(index1)));
				}
			} else if (item0.getNodeName().equals("a:ahLst")) { // adjustment value handles
				
			} else if (item0.getNodeName().equals("a:cxnLst")) { // connection sites
				this.connections = new ArrayList<Connection>();
				for (int index1 = 0; index1 < item0.getChildNodes().getLength(); index1++) {
					this.connections.add(new Connection(item0.getChildNodes().item(index1)));
				}
			} else if (item0.getNodeName().equals("a:rect")) { // text rectangle boundaries
				for (int index1 = 0; index1 < item0.getAttributes().getLength(); index1++) {
					Node item = item0.getAttributes().item(index1);
					if (item.getNodeName().equals("l")) {
						this.textLeft = new AdjustableValue(item.getNodeValue());
						if (textLeft.value != null) {
							// Numeric edges are rounded to a whole number before conversion, so
							// 12.6 is passed as 13. Guide names are kept unconverted.
							textLeft.value = OfficeHelper.emusToPixf(Math.round(textLeft.value), dpi);
						}
					} else if (item.getNodeName().equals("r")) {
						this.textRight = new AdjustableValue(item.getNodeValue());
						if (textRight.value != null) {
							textRight.value = OfficeHelper.emusToPixf(Math.round(textRight.value), dpi);
						}
					} else if (item.getNodeName().equals("t")) {
						this.textTop = new AdjustableValue(item.getNodeValue());
						if (textTop.value != null) {
							textTop.value = OfficeHelper.emusToPixf(Math.round(textTop.value), dpi);
						}
					} else if (item.getNodeName().equals("b")) {
						this.textBottom = new AdjustableValue(item.getNodeValue());
						if (textBottom.value != null) {
							textBottom.value = OfficeHelper.emusToPixf(Math.round(textBottom.value), dpi);
						}
					}
				}
			}  else if (item0.getNodeName().equals("a:pathLst")) { // paths
				this.paths = new ArrayList<Path>();
				for (int index1 = 0; index1 < item0.getChildNodes().getLength(); index1++) {
					this.paths.add(new Path(item0.getChildNodes().item(index1)));
				}
			}
		}
	}
	
	/**
	 * Gives the same result as the node constructor, driven by the reader's element callbacks
	 * instead of DOM child lists.
	 */
	public CustomGeometry(SnowReader reader, int dpi) {
		reader.forEachChildElement((item) -> {
			switch (item) {
			case "avLst":
				this.adjustGuides = new ArrayList<ShapeGuide>();
				reader.forEachChildElement((guide) -> {
					// The callback ignores the child's name, so every child element of avLst is
					// read as a guide.
					this.adjustGuides.add(new ShapeGuide(reader));
				});
				break;
			case "gdLst":
				this.guides = new ArrayList<ShapeGuide>();
				reader.forEachChildElement((guide) -> {
					this.guides.add(new ShapeGuide(reader));
				});
				break;
			// Adjust handles are recognised and skipped; nothing from ahLst is kept.
			case "ahLst":

				break;
			case "cxnLst":
				this.connections = new ArrayList<Connection>();
				reader.forEachChildElement((connection) -> {
					this.connections.add(new Connection(reader));
				});
				break;
			case "rect":					
				// Attributes other than l, r, t and b are ignored, and an edge absent from rect
				// stays null.
				reader.forEachAttribute((att, val) -> {
					switch (att) {
					case "l":
						this.textLeft = new AdjustableValue(val);
						if (textLeft.value != null) {
							textLeft.value = OfficeHelper.emusToPixf(Math.round(textLeft.value), dpi);
						}
						break;
					case "r":
						this.textRight = new AdjustableValue(val);
						if (textRight.value != null) {
							textRight.value = OfficeHelper.emusToPixf(Math.round(textRight.value), dpi);
						}
						break;
					case "t":
						this.textTop = new AdjustableValue(val);
						if (textTop.value != null) {
							textTop.value = OfficeHelper.emusToPixf(Math.round(textTop.value), dpi);
						}
						break;
					case "b":
						this.textBottom = new AdjustableValue(val);
						if (textBottom.value != null) {
							textBottom.value = OfficeHelper.emusToPixf(Math.round(textBottom.value), dpi);
						}
						break;
					}
				});
				break;
			case "pathLst":
				this.paths = new ArrayList<Path>();
				reader.forEachChildElement((path) -> {
					this.paths.add(new Path(reader));
				});
				break;
			}
		});
	}
	
	@Override
	public CustomGeometry copy() {
		CustomGeometry newGeometry = new CustomGeometry();
		// The new lists hold the same ShapeGuide, Connection and Path objects as the original, so
		// changing one of those elements affects both geometries. The text edges, in contrast, are
		// rebuilt through AdjustableValue.copy.
		if (this.adjustGuides != null) {
			newGeometry.adjustGuides = new ArrayList<ShapeGuide>(this.adjustGuides);
		}
		if (this.guides != null) {
			newGeometry.guides = new ArrayList<ShapeGuide>(this.guides);
		}
		if (this.connections != null) {
			newGeometry.connections = new ArrayList<Connection>(this.connections);
		}
		if (this.textLeft != null) {
			newGeometry.textLeft = this.textLeft.copy();
		}
		if (this.textRight != null) {
			newGeometry.textRight = this.textRight.copy();
		}
		if (this.textTop != null) {
			newGeometry.textTop = this.textTop.copy();
		}
		if (this.textBottom != null) {
			newGeometry.textBottom = this.textBottom.copy();
		}
		if (this.paths != null) {
			newGeometry.paths = new ArrayList<Path>(this.paths);
		}
		return newGeometry;
	}
}
