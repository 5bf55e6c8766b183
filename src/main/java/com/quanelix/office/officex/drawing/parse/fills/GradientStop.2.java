package com.quanelix.office.officex.drawing.parse.fills;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

/**
 * One gradient stop: a position and a color, either of which may be missing.
 */
public class GradientStop {

    float position;
    Color color;

    public GradientStop(Node node) {
        if (node.getAttributes().getNamedItem("pos") != null) {
            Node pos = node.getAttributes().getNamedItem("pos");
            if (pos.getNodeValue().contains("%")) {
                // Text after the first percent sign is dropped, so "50%" gives 50; a value without
                // a percent sign is kept as written, not divided.
                this.position = Float.parseFloat(pos.getNodeValue().substring(0, pos.getNodeValue().indexOf("%")));
            } else {
                this.position = Float.parseFloat(pos.getNodeValue());
            }
        }
        // The color comes from the first child node, which may be a whitespace text node.
        if (node.getChildNodes().item(0) != null) {
            this.color = new Color(node.getFirstChild());
        }
    }

    public GradientStop(SnowReader reader) {
        reader.forEachAttribute((attrName, attrValue) -> {
            if (attrName.equals("pos")) {
                if (attrValue.contains("%")) {
                    this.position = Float.parseFloat(attrValue.substring(0, attrValue.indexOf("%")));
                } else {
                    this.position = Float.parseFloat(attrValue);
                }
            }
        });
        reader.forEachChildElement(childName -> {
            // Any child name containing "Clr" is taken as the color; the last one wins.
            if (childName.contains("Clr")) {
                this.color = new Color(reader, childName);
            }
        });
    }
}
