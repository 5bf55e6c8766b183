/*
 * Parses a transform element's rot and flip attributes and its off, ext, chOff and chExt children
 * into pixel points. The DOM constructor and the SnowReader constructor share readAttribute,
 * readPoint and store, so both parse alike. overlay merges an inherited transform with a more
 * specific one and works on copies.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

/**
 * A 2D transform (a:xfrm, p:xfrm, xdr:xfrm): offset and extents in pixels at the given
 * resolution, rotation in degrees, flips, and for groups the child offset and extents.
 */
public class Transform {

    public Point offset;
    public Point extents;
    /**
     * Child offset and extents start as empty points, while offset and extents stay null when
     * absent. As a result, a top transform built here always replaces the base's child values in
     * overlay.
     */
    public Point childOffset = new Point();
    public Point childExtents = new Point();
    public float rotation;
    public boolean flipH;
    public boolean flipV;

    public Transform() {
    }

    public Transform(Node node, int dpi) {
        for (Node attr : OfficeHelper.listAttributes(node)) {
            readAttribute(OfficeHelper.getNodeName(attr), attr.getNodeValue());
        }
        for (Node child : OfficeHelper.listChildren(node)) {
            Point p = new Point();
            for (Node attr : OfficeHelper.listAttributes(child)) {
                readPoint(p, OfficeHelper.getNodeName(attr), attr.getNodeValue(), dpi);
            }
            store(OfficeHelper.getNodeName(child), p);
        }
    }

    public Transform(SnowReader reader, int dpi) {
        reader.forEachAttribute(this::readAttribute);
        // Each child's attributes are read inside its callback into a fresh point, which is then
        // stored under the child's name.
        reader.forEachChildElement(name -> {
            Point p = new Point();
            reader.forEachAttribute((attr, value) -> readPoint(p, attr, value, dpi));
            store(name, p);
        });
    }

    private void readAttribute(String name, String value) {
        switch (name) {
            case "rot": rotation = Float.parseFloat(value) / 60000f; break;
            case "flipH": flipH = OfficeHelper.stringToBool(value); break;
            case "flipV": flipV = OfficeHelper.stringToBool(value); break;
            default: break;
        }
    }

    private static void readPoint(Point p, String name, String value, int dpi) {
        // The value is converted before the name is checked, so every attribute on a child must
        // parse as a number; it is parsed as a long and cast to int, so a value outside the int
        // range wraps.
        float v = OfficeHelper.emusToPixf((int) Long.parseLong(value), dpi);
        // x and cx both set X, and y and cy both set Y, so one point type serves both offsets and
        // extents.
        if (name.equals("x") || name.equals("cx")) p.setX(v);
        else if (name.equals("y") || name.equals("cy")) p.setY(v);
    }

    private void store(String element, Point p) {
        switch (element) {
            case "off": offset = p; break;
            case "ext": extents = p; break;
            case "chOff": childOffset = p; break;
            case "chExt": childExtents = p; break;
            default: break;
        }
    }

    public Transform copy() {
        Transform t = new Transform();
        t.offset = offset != null ? offset.copy() : null;
        t.extents = extents != null ? extents.copy() : null;
        t.childOffset = childOffset != null ? childOffset.copy() : null;
        t.childExtents = childExtents != null ? childExtents.copy() : null;
        t.rotation = rotation;
        t.flipH = flipH;
        t.flipV = flipV;
        return t;
    }

    /** The top transform over the base: what the top one sets wins. */
    public static Transform overlay(Transform base, Transform top) {
        if (base == null) return top != null ? top.copy() : null;
        if (top == null) return base.copy();
        Transform t = base.copy();
        if (top.offset != null) t.offset = top.offset.copy();
        if (top.extents != null) t.extents = top.extents.copy();
        if (top.childOffset != null) t.childOffset = top.childOffset.copy();
        if (top.childExtents != null) t.childExtents = top.childExtents.copy();
        // A top rotation of 0 counts as unset, so it cannot clear the base's rotation.
        if (top.rotation != 0) t.rotation = top.rotation;
        // Flips are ORed, so a flip set on either transform stays set: base flipH true with top
        // flipH false gives true.
        t.flipH |= top.flipH;
        t.flipV |= top.flipV;
        return t;
    }
}
