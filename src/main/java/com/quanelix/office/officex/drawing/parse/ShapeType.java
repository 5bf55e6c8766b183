package com.quanelix.office.officex.drawing.parse;

import org.w3c.dom.Node;

/**
 * A VML shape type (v:shapetype): the defaults (path, adjust values, coordinate size, ...) that
 * the shapes referring to it by id start from.
 */
public class ShapeType {

    /**
     * Empty, not null, for a type made without a node or without an id attribute.
     */
    private String id = "";
    private Node node;

    public ShapeType() {
    }

    public ShapeType(Node node) {
        this.node = node;
        // A node without attributes keeps the empty id.
        Node idAttr = node.getAttributes() != null ? node.getAttributes().getNamedItem("id") : null;
        if (idAttr != null) {
            this.id = idAttr.getNodeValue();
        }
    }

    public String getId() {
        return id;
    }

    /** The v:shapetype element, or null for an empty type. */
    public Node getNode() {
        return node;
    }
}
