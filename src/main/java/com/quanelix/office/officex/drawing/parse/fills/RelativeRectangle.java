/*
 * Holds four edge insets in percent, read from the l, r, t and b attributes of a DOM node or a
 * SnowReader, and copies them field by field. Each value is either a percent string such as "25%"
 * or a number in thousandths of a percent such as "25000", and both give 25. An edge whose
 * attribute is missing stays 0.
 */
package com.quanelix.office.officex.drawing.parse.fills;

import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

public class RelativeRectangle {
    public float left;
    public float right;
    public float top;
    public float bottom;

    /**
     * Used only by copy, which sets all four edges itself.
     */
    private RelativeRectangle() {
    }

    public RelativeRectangle(Node node) {
        for (int i = 0; i < node.getAttributes().getLength(); i++) {
            Node attribute = node.getAttributes().item(i);
            if (attribute.getNodeName().equals("l")) {
                if (attribute.getNodeValue().endsWith("%")) {
                    // replace drops every %, so "12.5%" parses to 12.5, while a value with no % is
                    // divided by 1000, so "-10000" gives -10.
                    this.left = Float.parseFloat(attribute.getNodeValue().replace("%", ""));
                } else {
                    this.left = Float.parseFloat(attribute.getNodeValue()) / 1000f;
                }
            } else if (attribute.getNodeName().equals("r")) {
                if (attribute.getNodeValue().endsWith("%")) {
                    this.right = Float.parseFloat(attribute.getNodeValue().replace("%", ""));
                } else {
                    this.right = Float.parseFloat(attribute.getNodeValue()) / 1000f;
                }
            } else if (attribute.getNodeName().equals("t")) {
                if (attribute.getNodeValue().endsWith("%")) {
                    this.top = Float.parseFloat(attribute.getNodeValue().replace("%", ""));
                } else {
                    this.top = Float.parseFloat(attribute.getNodeValue()) / 1000f;
                }
            } else if (attribute.getNodeName().equals("b")) {
                if (attribute.getNodeValue().endsWith("%")) {
                    this.bottom = Float.parseFloat(attribute.getNodeValue().replace("%", ""));
                } else {
                    this.bottom = Float.parseFloat(attribute.getNodeValue()) / 1000f;
                }
            }
        }
    }

    /**
     * Same parsing as the DOM constructor; a value Float.parseFloat cannot read throws
     * NumberFormatException, and no rectangle is built.
     */
    public RelativeRectangle(SnowReader reader) {
        reader.forEachAttribute((attrName, attrValue) -> {
            switch (attrName) {
                case "l":
                    if (attrValue.endsWith("%")) {
                        this.left = Float.parseFloat(attrValue.replace("%", ""));
                    } else {
                        this.left = Float.parseFloat(attrValue) / 1000f;
                    }
                    break;
                case "r":
                    if (attrValue.endsWith("%")) {
                        this.right = Float.parseFloat(attrValue.replace("%", ""));
                    } else {
                        this.right = Float.parseFloat(attrValue) / 1000f;
                    }
                    break;
                case "t":
                    if (attrValue.endsWith("%")) {
                        this.top = Float.parseFloat(attrValue.replace("%", ""));
                    } else {
                        this.top = Float.parseFloat(attrValue) / 1000f;
                    }
                    break;
                case "b":
                    if (attrValue.endsWith("%")) {
                        this.bottom = Float.parseFloat(attrValue.replace("%", ""));
                    } else {
                        this.bottom = Float.parseFloat(attrValue) / 1000f;
                    }
                    break;
            }
        });
    }

    /**
     * All four fields are primitives, so the duplicate shares nothing with this rectangle.
     */
    public RelativeRectangle copy() {
        RelativeRectangle cp = new RelativeRectangle();
        cp.left = this.left;
        cp.right = this.right;
        cp.top = this.top;
        cp.bottom = this.bottom;
        return cp;
    }
}
