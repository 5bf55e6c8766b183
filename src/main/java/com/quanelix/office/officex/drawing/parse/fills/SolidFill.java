/*
 * Wraps one color, built from a given Color, a DOM node or a SnowReader, and duplicates it on
 * copy.
 */
package com.quanelix.office.officex.drawing.parse.fills;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

public class SolidFill implements Fill {
    private Color color;

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color val) {
        this.color = val;
    }

    public SolidFill() {
    }

    /**
     * color must be non-null, since copy is called on it.
     */
    public SolidFill(Color color) {
        this.color = color.copy();
    }

    /**
     * Builds the color from the node's first child node, whatever kind of node that is.
     */
    public SolidFill(Node node) {
        this.color = new Color(node.getFirstChild());
    }

    public SolidFill(SnowReader reader) {
        // The last child whose name contains Clr supplies the color; with none, color stays null.
        reader.forEachChildElement(childElement -> {
            if (childElement.contains("Clr")) {
                this.color = new Color(reader, childElement);
            }
        });
    }

    @Override
    public Fill copy() {
        SolidFill sf = new SolidFill();
        // A null color stays null in the duplicate.
        if (this.getColor() != null) {
            sf.setColor(this.getColor().copy());
        }
        return sf;
    }
}
