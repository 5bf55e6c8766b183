package com.quanelix.office.officex.drawing.parse.charts;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * Small readers of chart XML (c: elements): a child by name and the val attribute of a child.
 */
final class ChartXml {

    private ChartXml() {
    }

    /**
     * The first child with that name, or null when there is none.
     */
    static Node child(Node node, String name) {
        for (Node c : OfficeHelper.listChildren(node)) {
            if (OfficeHelper.getNodeName(c).equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** The val attribute of the named child, or null. */
    static String val(Node node, String childName) {
        // Null both when the child is missing and when it has no val.
        Node c = child(node, childName);
        return c != null ? OfficeHelper.getAttribute(c, "val") : null;
    }

    /** A boolean child (c:delete val="1"); an element without val means true. */
    static boolean flag(Node node, String childName) {
        Node c = child(node, childName);
        if (c == null) {
            return false;
        }
        String v = OfficeHelper.getAttribute(c, "val");
        // A present element with no val counts as true.
        return v == null || OfficeHelper.stringToBool(v);
    }
}
