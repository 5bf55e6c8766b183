/*
 * Parses one connection site of a custom shape, from a DOM node or from the streaming reader, into
 * an angle and an x and y position. Each value is an AdjustableValue, so it holds either a number
 * or a guide name to be resolved later.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

// connection site of a shape
public class Connection {
	AdjustableValue xValue, yValue, angle; // value of x in the shape coordinate space, value of y in the shape coordinate space, adjustable connection angle value
	
	public Connection(Node node) {
		if (node.getAttributes().getNamedItem("ang") != null) {
			this.angle = new AdjustableValue(node.getAttributes().getNamedItem("ang").getNodeValue());
			// Only a numeric angle is scaled from 60000ths of a degree; a guide name is left as
			// written.
			if (angle.value != null) {
				this.angle.value = this.angle.value / 60000.0F;
			}
		}
		if (node.getChildNodes().getLength() > 0) {
			// Takes the first child node as the position element and reads x and y without
			// scaling.
			Node posNode = node.getChildNodes().item(0);
			for (int index = 0; index < posNode.getAttributes().getLength(); index++) {
				Node item = posNode.getAttributes().item(index);
				if (item.getNodeName().equals("x")) {
					this.xValue = new AdjustableValue(item.getNodeValue());
				} else if (item.getNodeName().equals("y")) {
					this.yValue = new AdjustableValue(item.getNodeValue());
				}
			}
		}
	}
	
	public Connection(SnowReader reader) {
		reader.forEachAttribute((att, val) -> {
			if (att.equals("ang")) {
				angle = new AdjustableValue(val);
				if (angle.value != null) {
					angle.value = angle.value / 60000.0F;
				}
			}
		});
		reader.forEachChildElement((pos) -> {
			if (pos.equals("pos")) {
				reader.forEachAttribute((att, val) -> {
					switch (att) {
					case "x":
						xValue = new AdjustableValue(val);
						break;
					case "y":
						yValue = new AdjustableValue(val);
						break;
					}
				});
			}
		});
	}
}
