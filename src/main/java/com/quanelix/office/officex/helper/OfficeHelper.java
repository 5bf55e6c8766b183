package com.quanelix.office.officex.helper;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * Unit conversions, XML node helpers and small value holders shared by the office parsers and
 * renderers. Lengths: 1 inch = 72 points = 1440 twips = 914400 EMUs; pixels depend on the dpi.
 */
public class OfficeHelper {

    /** Two values returned or stored together. */
    public static class Pair<L, R> {
        /**
         * Fields are public and mutable, and there is no equals or hashCode, so pairs compare by
         * identity.
         */
        public L left;
        public R right;

        public Pair() {
        }

        public Pair(L left, R right) {
            this.left = left;
            this.right = right;
        }
    }

    /** A formatted cell value with the colour its number format asks for (null: the font colour). */
    public static class ColoredCell {
        public Color color;
        public String number;
    }

    private OfficeHelper() {
    }

    // ------------------------------------------------------------------ values

    /** "1", "true", "on", "t" (any case) are true; anything else, null included, is false. */
    public static boolean stringToBool(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim().toLowerCase();
        // The value is trimmed and lower-cased first, so " TRUE " is true.
        return v.equals("1") || v.equals("true") || v.equals("on") || v.equals("t");
    }

    /** An OOXML toggle element: present without w:val means true. */
    public static boolean parseBool(Node node) {
        String val = getAttribute(node, "w:val");
        if (val == null) {
            val = getAttribute(node, "val");
        }
        // A present element without val is true, and a null node also gives true. w:val is looked
        // up before the unprefixed val.
        return val == null || stringToBool(val);
    }

    /** Returns the later entries over the earlier ones: the last non-null (and non-empty) entry wins. */
    public static <T> T layer(T[] layers) {
        T result = null;
        for (T t : layers) {
            if (t == null) {
                continue;
            }
            // An empty string counts only when nothing earlier was set: {"Arial", "", null} gives
            // "Arial", while {"", null} gives "".
            if (t instanceof String && ((String) t).isEmpty() && result != null) {
                continue;
            }
            result = t;
        }
        return result;
    }

    public static <T> ArrayList<T> fillArrayList(int size, Supplier<T> supplier) {
        ArrayList<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(supplier.get());
        }
        return list;
    }

    /** Column letters to a zero-based index: "A" is 0, "Z" 25, "AA" 26. */
    public static int colToInt(String col) {
        int result = 0;
        for (char c : col.toUpperCase().toCharArray()) {
            // Base 26 with no zero digit: "AB" is 1 * 26 + 2 = 28, minus 1 gives 27. An empty
            // string gives -1, and other characters are not checked.
            result = result * 26 + (c - 'A' + 1);
        }
        return result - 1;
    }

    public static boolean charIsRtl(char c) {
        byte d = java.lang.Character.getDirectionality(c);
        // Only the strong right-to-left classes and explicit embeddings and overrides count;
        // digits and neutral characters do not.
        return d == java.lang.Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || d == java.lang.Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                || d == java.lang.Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                || d == java.lang.Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE;
    }

    public static String integerToRomanNumeral(int value, boolean upperCase) {
        // Zero and negatives have no numeral and come back as plain digits.
        if (value <= 0) {
            return String.valueOf(value);
        }
        int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] numerals = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Greedy from the largest value, so 1994 is M CM XC IV. There is no upper limit; 4000
            // gives MMMM.
            while (value >= values[i]) {
                value -= values[i];
                sb.append(numerals[i]);
            }
        }
        return upperCase ? sb.toString() : sb.toString().toLowerCase();
    }

    /** Maps a Wingdings code to the Unicode symbol that looks like it; others stay as they are. */
    public static char mapDing(char c) {
        // Codes are matched as single-byte font positions; the same symbol written at U+F0xx is
        // not matched.
        switch (c) {
            case 0x6C: return '\u25CF'; // filled circle
            case 0x6E: return '\u25A0'; // filled square
            case 0x6F: return '\u25A1'; // empty square
            case 0x71: return '\u2751';
            case 0x75: return '\u25C6';
            case 0x76: return '\u2756';
            case 0xA7: return '\u25AA';
            case 0xA8: return '\u25FB';
            case 0xD8: return '\u27A2';
            case 0xE0: return '\u2192';
            case 0xE8: return '\u2794';
            case 0xF0: return '\u21E8';
            case 0xFB: return '\u2717'; // ballot x
            case 0xFC: return '\u2714'; // check mark
            case 0xFD: return '\u2612';
            case 0xFE: return '\u2611';
            case 0x4A: return '\u263A';
            case 0x4C: return '\u2639';
            default: return c;
        }
    }

    /** A shading pattern ("pct25", "solid", "horzStripe", ...) as the grey it averages to. */
    public static Color convertPatternToColor(String pattern) {
        int percent;
        if (pattern == null || pattern.equals("clear") || pattern.equals("nil")) {
            percent = 0;
        } else if (pattern.equals("solid")) {
            percent = 100;
        } else if (pattern.startsWith("pct")) {
            try {
                percent = Integer.parseInt(pattern.substring(3));
            } catch (NumberFormatException e) {
                percent = 50;
            }
        } else {
            // stripes and crosses cover about a quarter to a half of the cell
            percent = pattern.startsWith("thin") ? 25 : 50;
        }
        // pct25 gives 255 - round(63.75) = 191. Percentages above 100 go negative here, and Color
        // clamps them to 0.
        int v = 255 - Math.round(255 * percent / 100f);
        return new Color(v, v, v);
    }

    // ------------------------------------------------------------------ units

    public static float emusToPixf(int emus, int dpi) {
        // There are 914400 EMUs per inch, so 914400 at 96 dpi is 96 px.
        return emus / 914400f * dpi;
    }

    public static double emusToPixd(int emus, int dpi) {
        return emus / 914400.0 * dpi;
    }

    public static float twipsToPixF(String twips, int dpi) {
        // Null or non-numeric input throws.
        return Float.parseFloat(twips.trim()) / 1440f * dpi;
    }

    public static float pointsToPixF(float points, int dpi) {
        return points / 72f * dpi;
    }

    public static int pointsToPix(float points, int dpi) {
        // Rounded to whole pixels; pointsToPixF keeps the fraction.
        return Math.round(points / 72f * dpi);
    }

    public static float pixFToPoints(float pixels, int dpi) {
        return pixels * 72f / dpi;
    }

    public static int pixToPoints(int pixels, int dpi) {
        return Math.round(pixels * 72f / dpi);
    }

    /**
     * A length with a unit ("0.1in", "12pt", "2.5cm", "4mm", "10px", "3pc", "91440emu") in pixels;
     * a number without a unit is in EMUs, as DrawingML writes lengths.
     */
    public static float unitsToPixF(String value, int dpi) {
        // A null value throws NullPointerException, and an unreadable number throws
        // NumberFormatException.
        String v = value.trim().toLowerCase();
        float inches;
        if (v.endsWith("in")) {
            inches = Float.parseFloat(v.substring(0, v.length() - 2));
        } else if (v.endsWith("pt")) {
            inches = Float.parseFloat(v.substring(0, v.length() - 2)) / 72f;
        } else if (v.endsWith("cm")) {
            inches = Float.parseFloat(v.substring(0, v.length() - 2)) / 2.54f;
        } else if (v.endsWith("mm")) {
            inches = Float.parseFloat(v.substring(0, v.length() - 2)) / 25.4f;
        } else if (v.endsWith("pc") || v.endsWith("pi")) {
            inches = Float.parseFloat(v.substring(0, v.length() - 2)) / 6f;
        } else if (v.endsWith("px")) {
            // CSS pixels are 1/96 inch
            inches = Float.parseFloat(v.substring(0, v.length() - 2)) / 96f;
        } else if (v.endsWith("emu")) {
            inches = Float.parseFloat(v.substring(0, v.length() - 3)) / 914400f;
        } else if (v.isEmpty()) {
            inches = 0;
        } else {
            // A number without a unit is in EMUs: "914400" at 96 dpi is 96 px, while "12pt" is 16
            // px.
            inches = Float.parseFloat(v) / 914400f;
        }
        return inches * dpi;
    }

    public static int unitsToPix(String value, int dpi) {
        return Math.round(unitsToPixF(value, dpi));
    }

    // ------------------------------------------------------------------ XML

    /** The node's name without its namespace prefix ("w:p" gives "p"). */
    public static String getNodeName(Node node) {
        // The local name is null for nodes from a parser that is not namespace-aware, so the
        // prefix is cut by hand.
        String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    /** The element children of the node, in document order. */
    public static ArrayList<Node> listChildren(Node node) {
        ArrayList<Node> list = new ArrayList<>();
        if (node == null) {
            return list;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Text, comment and processing-instruction nodes are skipped.
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add(children.item(i));
            }
        }
        return list;
    }

    /** The attribute nodes of the node. */
    public static ArrayList<Node> listAttributes(Node node) {
        ArrayList<Node> list = new ArrayList<>();
        if (node == null || node.getAttributes() == null) {
            return list;
        }
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            list.add(attrs.item(i));
        }
        return list;
    }

    /** Element children whose name, with or without prefix, is the given name. */
    public static ArrayList<Node> childNodesByName(Node node, String name) {
        ArrayList<Node> list = new ArrayList<>();
        for (Node child : listChildren(node)) {
            // Matches the qualified name or the local name, so "p" also finds "w:p" and children
            // with any other prefix.
            if (child.getNodeName().equals(name) || getNodeName(child).equals(name)) {
                list.add(child);
            }
        }
        return list;
    }

    /** The attribute's value, or null when the node has no such attribute. */
    public static String getAttribute(Node node, String name) {
        if (node == null || node.getAttributes() == null) {
            return null;
        }
        // Names are matched as written, so "w:val" does not find "val".
        Node attr = node.getAttributes().getNamedItem(name);
        return attr != null ? attr.getNodeValue() : null;
    }
}
