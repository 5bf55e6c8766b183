package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

/**
 * One dash of a custom dash pattern (a:ds): the dash and the space after it, in thousandths of a
 * percent of the line width.
 */
public class DashSegment {

    public int dash;
    public int space;

    public DashSegment(Node node) {
        // A node without attributes leaves both values at 0.
        if (node.getAttributes() == null) {
            return;
        }
        Node d = node.getAttributes().getNamedItem("d");
        Node sp = node.getAttributes().getNamedItem("sp");
        // A missing attribute leaves 0; d="300000" is 300 percent, three line widths.
        if (d != null) dash = Integer.parseInt(d.getNodeValue());
        if (sp != null) space = Integer.parseInt(sp.getNodeValue());
    }

    public DashSegment(SnowReader reader) {
        // Attributes other than d and sp are ignored.
        reader.forEachAttribute((name, value) -> {
            if (name.equals("d")) dash = Integer.parseInt(value);
            else if (name.equals("sp")) space = Integer.parseInt(value);
        });
    }
}
