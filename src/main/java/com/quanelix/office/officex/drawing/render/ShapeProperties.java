/*
 * Parses a VML shape element into properties whose lengths are in pixels. readNode reads
 * attributes first and then the fill, stroke, path and imagedata children, so child elements
 * overwrite matching attributes. The four-argument constructor runs readNode on the shape type's
 * node before the shape's own node, so any value the shape sets replaces the type's value. Style
 * declarations go through readStyle, colours through vmlColor, and comma pairs through pair.
 * filled and stroked have three states, and null counts as on.
 */
package com.quanelix.office.officex.drawing.render;

import com.quanelix.office.officex.drawing.parse.ShapeType;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Margin;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The properties of a VML shape (v:shape, v:rect, v:line, ...): position and size from its CSS
 * style (in pixels at the given dpi), fill and stroke, adjust values, coordinate space, path,
 * rotation and the picture it embeds. A shape type's attributes apply first, the shape's own
 * attributes over them.
 */
public class ShapeProperties {

    /**
     * Set from the style. A unitless number is kept as a coordinate of the group's space; a number
     * with a unit is converted to pixels.
     */
    public Float left;
    public Float top;
    public Float width;
    public Float height;
    /**
     * Always converted with units. Shape falls back to these for its position when left or top is
     * unset.
     */
    public Float marginLeft;
    public Float marginTop;
    /**
     * Degrees. It starts at 0, so a shape without a rotation style is unrotated, not null.
     */
    public Float rotation = 0f;
    public float textAngle;
    /**
     * Set to 90 only by a layout-flow starting with "vertical"; any other layout-flow leaves it as
     * it is.
     */
    public int characterAngle;
    public Float arcLength;

    /**
     * null means the source did not say; isFilled and isStroked then answer true.
     */
    public Boolean filled;
    private Boolean stroked;
    public Color fillColor;
    public Color strokeColor;
    public Float strokeWeight;

    /**
     * A blank slot becomes null, so "5400,,10800" gives [5400, null, 10800]. String.split drops
     * trailing empties, so "5400," gives just [5400].
     */
    public ArrayList<Integer> adj = new ArrayList<>();
    /**
     * coordSize and coordOrig are plain numbers; from and to are lengths converted to pixels.
     */
    public Point coordSize;
    public Point coordOrig;
    public Point from;
    public Point to;
    public String path;
    public String type;
    public String wrap;
    /**
     * embedTarget is the relationship's target, and shapeImageData is the relationship id it came
     * from.
     */
    public String embedTarget;
    public String shapeImageData;
    public Margin inset;
    public boolean fitToText;
    public boolean visibility = true;

    public ShapeProperties() {
    }

    public ShapeProperties(Node node, Hashtable<String, OfficeRelData> relMap, int dpi) {
        readNode(node, relMap, dpi);
    }

    /**
     * The type's values act as defaults, because the shape's own node is read second.
     */
    public ShapeProperties(Node node, Hashtable<String, OfficeRelData> relMap, int dpi, ShapeType shapeType) {
        if (shapeType != null && shapeType.getNode() != null) {
            readNode(shapeType.getNode(), relMap, dpi);
        }
        readNode(node, relMap, dpi);
    }

    public boolean isFilled() {
        return filled == null || filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public boolean isStroked() {
        return stroked == null || stroked;
    }

    public void setStroked(boolean stroked) {
        this.stroked = stroked;
    }

    /**
     * The first loop handles attributes and the second handles child elements. Because the
     * children come second, a fill or stroke child overrides the matching attribute.
     */
    private void readNode(Node node, Hashtable<String, OfficeRelData> relMap, int dpi) {
        for (Node attr : OfficeHelper.listAttributes(node)) {
            String value = attr.getNodeValue();
            switch (attr.getNodeName()) {
                case "style":
                    readStyle(value, dpi);
                    break;
                case "type":
                    type = value;
                    break;
                case "path":
                    path = value;
                    break;
                case "fillcolor":
                    fillColor = vmlColor(value);
                    break;
                case "strokecolor":
                    strokeColor = vmlColor(value);
                    break;
                case "strokeweight":
                    // The value is converted to pixels with its unit, at the given dpi.
                    strokeWeight = OfficeHelper.unitsToPixF(value, dpi);
                    break;
                case "filled":
                    filled = OfficeHelper.stringToBool(value);
                    break;
                case "stroked":
                    stroked = OfficeHelper.stringToBool(value);
                    break;
                case "adj":
                    adj = new ArrayList<>();
                    // Unlike style values, a non-integer adj entry throws NumberFormatException
                    // out of the constructor.
                    for (String a : value.split(",")) {
                        adj.add(a.trim().isEmpty() ? null : Integer.valueOf(a.trim()));
                    }
                    break;
                case "coordsize":
                    coordSize = pair(value, false, dpi);
                    break;
                case "coordorigin":
                    coordOrig = pair(value, false, dpi);
                    break;
                case "from":
                    from = pair(value, true, dpi);
                    break;
                case "to":
                    to = pair(value, true, dpi);
                    break;
                default:
                    break;
            }
        }
        for (Node child : OfficeHelper.listChildren(node)) {
            switch (OfficeHelper.getNodeName(child)) {
                case "fill": {
                    String on = OfficeHelper.getAttribute(child, "on");
                    // An on attribute, when present, replaces whatever the filled attribute set.
                    if (on != null) filled = OfficeHelper.stringToBool(on);
                    String c = OfficeHelper.getAttribute(child, "color");
                    if (c != null) fillColor = vmlColor(c);
                    break;
                }
                case "stroke": {
                    String on = OfficeHelper.getAttribute(child, "on");
                    if (on != null) stroked = OfficeHelper.stringToBool(on);
                    String c = OfficeHelper.getAttribute(child, "color");
                    if (c != null) strokeColor = vmlColor(c);
                    break;
                }
                case "path": {
                    String v = OfficeHelper.getAttribute(child, "v");
                    if (v != null) path = v;
                    break;
                }
                case "imagedata": {
                    // r:id is tried first and o:relid second. The image is recorded only when the
                    // id is in relMap; otherwise both image fields keep their earlier values, such
                    // as the shape type's.
                    String id = OfficeHelper.getAttribute(child, "r:id");
                    if (id == null) id = OfficeHelper.getAttribute(child, "o:relid");
                    if (id != null && relMap != null && relMap.containsKey(id)) {
                        embedTarget = relMap.get(id).target;
                        shapeImageData = id;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** A VML colour: "#RRGGBB", "#RGB", a name, possibly followed by " [index]". */
    private static Color vmlColor(String value) {
        // After trimming, a space cannot be at index 0, so the check below only strips a suffix:
        // "#ff0000 [13]" becomes "#ff0000".
        String v = value.trim();
        int space = v.indexOf(' ');
        if (space > 0) v = v.substring(0, space);
        if (v.matches("#[0-9a-fA-F]{3}")) {
            // Short hex is doubled digit by digit: "#f0c" becomes "#ff00cc". Names and six-digit
            // values pass to Color unchanged.
            v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
        }
        return new Color(v);
    }

    private static Point pair(String value, boolean lengths, int dpi) {
        // A missing or blank part gives 0: "100" gives (100, 0) and ",50" gives (0, 50). A part
        // that does not parse throws out of the caller.
        String[] parts = value.split(",");
        float x = 0, y = 0;
        if (parts.length > 0 && !parts[0].trim().isEmpty()) x = lengths ? OfficeHelper.unitsToPixF(parts[0], dpi) : Float.parseFloat(parts[0].trim());
        if (parts.length > 1 && !parts[1].trim().isEmpty()) y = lengths ? OfficeHelper.unitsToPixF(parts[1], dpi) : Float.parseFloat(parts[1].trim());
        return new Point(x, y);
    }

    /** The CSS-like style: position, margins, size, rotation, visibility, text direction. */
    private void readStyle(String style, int dpi) {
        // Each declaration is split at its first colon, so a value may contain colons. A
        // declaration without a colon is skipped.
        for (String decl : style.split(";")) {
            int colon = decl.indexOf(':');
            if (colon < 0) continue;
            String key = decl.substring(0, colon).trim();
            String value = decl.substring(colon + 1).trim();
            // The try sits inside the loop, so one bad number skips only its own declaration.
            try {
                switch (key) {
                    case "left": left = length(value, dpi); break;
                    case "top": top = length(value, dpi); break;
                    case "width": width = length(value, dpi); break;
                    case "height": height = length(value, dpi); break;
                    case "margin-left": marginLeft = OfficeHelper.unitsToPixF(value, dpi); break;
                    case "margin-top": marginTop = OfficeHelper.unitsToPixF(value, dpi); break;
                    // An "fd" suffix marks 1/65536 degree units: "5898240fd" gives 5898240 / 65536
                    // = 90 degrees, and "45" stays 45.
                    case "rotation": rotation = Float.parseFloat(value.replace("fd", "")) / (value.endsWith("fd") ? 65536f : 1f); break;
                    // Any value other than exactly "hidden" makes the shape visible.
                    case "visibility": visibility = !value.equals("hidden"); break;
                    case "layout-flow": if (value.startsWith("vertical")) characterAngle = 90; break;
                    case "mso-wrap-style": wrap = value; break;
                    default: break;
                }
            } catch (NumberFormatException ignored) {
                // a value this renderer does not understand leaves the property unset
            }
        }
    }

    /** Unitless lengths in a group are coordinates of the group's space and stay as they are. */
    private static float length(String value, int dpi) {
        // Only digits, minus and dots count as unitless: "1200" stays 1200, while "12pt" is
        // converted to pixels.
        return value.matches("[-0-9.]+") ? Float.parseFloat(value) : OfficeHelper.unitsToPixF(value, dpi);
    }
}
