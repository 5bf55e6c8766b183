/*
 * Holds text body settings as nullable fields, where null means the attribute was absent. Both
 * parsing constructors, one over a DOM node and one over a SnowReader, pass each attribute name
 * and value to read, so the two paths parse alike. copy and overlay let a caller layer a shape's
 * own settings over inherited ones without changing either input.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

import java.util.HashMap;

/**
 * Text body properties (a:bodyPr): rotation, vertical text, wrapping, anchoring and the insets
 * (in pixels at the given resolution; null when not set).
 */
public class TextBodyPropertiesData {

    public Float rotation;
    public String vert;
    public String wrap;
    public String anchor;
    public Boolean anchorCenter;
    public Float leftInset;
    public Float rightInset;
    public Float topInset;
    public Float bottomInset;

    /**
     * Leaves every field null; copy uses it as the blank object to fill.
     */
    public TextBodyPropertiesData() {
    }

    public TextBodyPropertiesData(Node node, int dpi) {
        for (Node attr : OfficeHelper.listAttributes(node)) {
            read(OfficeHelper.getNodeName(attr), attr.getNodeValue(), dpi);
        }
    }

    public TextBodyPropertiesData(SnowReader reader, int dpi) {
        HashMap<String, String> attrs = reader.getAllAttributes();
        // A null attribute map leaves every field unset instead of failing.
        if (attrs != null) {
            attrs.forEach((name, value) -> read(name, value, dpi));
        }
    }

    private void read(String name, String value, int dpi) {
        switch (name) {
            // The rotation is in 60000ths of a degree and is kept as a fraction, so 5400000 gives
            // 90.0 and 30000 gives 0.5.
            case "rot": rotation = Float.parseFloat(value) / 60000f; break;
            case "vert": vert = value; break;
            case "wrap": wrap = value; break;
            case "anchor": anchor = value; break;
            case "anchorCtr": anchorCenter = OfficeHelper.stringToBool(value); break;
            // Insets are EMU values converted to pixels at dpi; attribute names that this switch
            // does not list are ignored.
            case "lIns": leftInset = OfficeHelper.emusToPixf(Integer.parseInt(value), dpi); break;
            case "rIns": rightInset = OfficeHelper.emusToPixf(Integer.parseInt(value), dpi); break;
            case "tIns": topInset = OfficeHelper.emusToPixf(Integer.parseInt(value), dpi); break;
            case "bIns": bottomInset = OfficeHelper.emusToPixf(Integer.parseInt(value), dpi); break;
            default: break;
        }
    }

    public TextBodyPropertiesData copy() {
        TextBodyPropertiesData c = new TextBodyPropertiesData();
        c.rotation = rotation;
        c.vert = vert;
        c.wrap = wrap;
        c.anchor = anchor;
        c.anchorCenter = anchorCenter;
        c.leftInset = leftInset;
        c.rightInset = rightInset;
        c.topInset = topInset;
        c.bottomInset = bottomInset;
        return c;
    }

    /** The top properties over the base ones: each property the top sets wins. */
    public static TextBodyPropertiesData overlay(TextBodyPropertiesData base, TextBodyPropertiesData top) {
        // Neither input is ever returned as is: each path yields a copy or null, so the caller can
        // change the result freely. For example, a base with anchor t and lIns set, overlaid by a
        // top with anchor ctr, gives anchor ctr and keeps the base's left inset.
        if (base == null) return top != null ? top.copy() : null;
        if (top == null) return base.copy();
        TextBodyPropertiesData c = base.copy();
        if (top.rotation != null) c.rotation = top.rotation;
        if (top.vert != null) c.vert = top.vert;
        if (top.wrap != null) c.wrap = top.wrap;
        if (top.anchor != null) c.anchor = top.anchor;
        if (top.anchorCenter != null) c.anchorCenter = top.anchorCenter;
        if (top.leftInset != null) c.leftInset = top.leftInset;
        if (top.rightInset != null) c.rightInset = top.rightInset;
        if (top.topInset != null) c.topInset = top.topInset;
        if (top.bottomInset != null) c.bottomInset = top.bottomInset;
        return c;
    }
}
