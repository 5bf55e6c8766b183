/*
 * Reads a graphic frame element from the streaming reader, keeping the non-visual id, the
 * transform and, when the frame holds a chart, the relationship target of that chart. Nested
 * forEachChildElement calls on the same reader descend into the element the enclosing callback
 * received, so the switch follows the element tree from the frame down to graphicData. getOffset
 * and getExtents hand out the transform's points and return null when no xfrm was read.
 */
package com.quanelix.office.officex.drawing.parse.graphics;

import com.quanelix.office.officex.drawing.parse.LocationalFunctions;
import com.quanelix.office.officex.drawing.parse.shapes.Transform;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

public class DmlGraphicFrame implements LocationalFunctions {
	public int nonVisualPropsId;
	public Transform transform;
	public String chartTarget;
	public int diagramId;

	public DmlGraphicFrame(SnowReader reader, Hashtable<String, OfficeRelData> rels, int dpi) {
		reader.forEachChildElement((item) -> {
			switch (item) {
			case "nvGraphicFramePr":
				reader.forEachChildElement((listener) -> {
					if (listener.equals("cNvPr")) {
						reader.forEachAttribute((att, val) -> {
							if (att.equals("id"))
								nonVisualPropsId = Integer.parseInt(val);
						});
					}
				});
				break;
			case "xfrm":
				transform = new Transform(reader, dpi);
				break;
			case "graphic":
				reader.forEachChildElement((pChild) -> {
					if (pChild.equals("graphicData")) {
						reader.forEachChildElement((gChild) -> {
							if (gChild.equals("chart")) {
								reader.forEachAttribute((att, val) -> {
									// A chart id with no entry in rels is skipped, which leaves
									// chartTarget null rather than failing.
									if (att.equals("id") && rels.containsKey(val)) {
										chartTarget = rels.get(val).target;
									}
								});
							}
						});	
					}
				});
				break;
			}
		});
	}
	
	@Override
	public Point getOffset() {
		if (transform != null && transform.offset != null) {
			return transform.offset;
		}
		return null;
	}

	@Override
	public Point getExtents() {
		if (transform != null && transform.extents != null) {
			return transform.extents;
		}
		return null;
	}

}
