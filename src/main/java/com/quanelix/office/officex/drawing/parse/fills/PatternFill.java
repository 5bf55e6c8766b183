/*
 * Reads a pattern fill into its preset name and its foreground and background colors, from a DOM
 * node or a SnowReader. Either color stays null when its child element is absent, and copy
 * duplicates each color that is present.
 */
package com.quanelix.office.officex.drawing.parse.fills;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

public class PatternFill implements Fill {
    String preset;
    public Color foreground;
    public Color background;

    public Color getBackground() {
        return background;
    }

    /**
     * Used only by copy, which sets each field itself.
     */
    private PatternFill() {
    }

    public PatternFill(Node node) {
        if (node.getAttributes().getNamedItem("prst") != null) {
            this.preset = node.getAttributes().getNamedItem("prst").getNodeValue();
        }
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeName().equals("a:fgClr")) {
                // Builds the color from the first child node of fgClr, whatever kind of node that
                // is; bgClr below is read the same way.
                this.foreground = new Color(child.getFirstChild());
            } else if (child.getNodeName().equals("a:bgClr")) {
                this.background = new Color(child.getFirstChild());
            }
        }
    }

    public PatternFill(SnowReader reader) {
        reader.forEachAttribute((attrName, attrValue) -> {
            if (attrName.equals("prst")) {
                this.preset = attrValue;
            }
        });

        reader.forEachChildElement(childElement -> {
            switch (childElement) {
                case "fgClr":
                    // Any child whose name contains Clr is taken as the color, and if several
                    // match, the last one read wins; bgClr below follows the same rule.
                    reader.forEachChildElement(colorName -> {
                        if (colorName.contains("Clr")) {
                            this.foreground = new Color(reader, colorName);
                        }
                    });
                    break;
                case "bgClr":
                    reader.forEachChildElement(colorName -> {
                        if (colorName.contains("Clr")) {
                            this.background = new Color(reader, colorName);
                        }
                    });
                    break;
            }
        });
    }

    @Override
    public Fill copy() {
        PatternFill cp = new PatternFill();
        cp.preset = this.preset;
        // A missing color stays null in the copy.
        cp.foreground = this.foreground != null ? this.foreground.copy() : null;
        cp.background = this.background != null ? this.background.copy() : null;
        return cp;
    }

}
