/*
 * Holds one colour as clamped 0–255 red, green, blue and alpha, an optional scheme name, and an
 * ordered list of named transforms whose values are in thousandths of a percent (100000 is 100%).
 * Constructors fill it from numbers, hex strings, colour names, a DOM colour element or a reader
 * standing on one, through setFromElement, setFromString and addTransform. getDisplayColor swaps
 * in the theme colour for a scheme name, then getTransformedColor runs the transforms through
 * applyTransforms, which converts to HSL and back for the luminance, saturation and hue steps.
 */
package com.quanelix.office.officex.helper;

import com.quanelix.office.officex.pptx.parse.slides.PptxSlide;
import com.quanelix.office.officex.pptx.render.PptxPageRenderInfo;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * An office colour: red, green, blue and alpha (0-255), the scheme name it refers to when it is a
 * theme colour (e.g. "accent1", "phClr"), and the DrawingML transforms (lumMod, lumOff, tint,
 * shade, alpha, ...) that are applied on top of it.
 */
public class Color {

    private int red;
    private int green;
    private int blue;
    /**
     * Opaque unless an eight-digit hex string, a java.awt colour, setAlpha or an alpha transform
     * sets it.
     */
    private int alpha = 255;
    /**
     * Set only by a schemeClr element, which leaves red, green and blue untouched; getDisplayColor
     * resolves it through the theme and toString prints it instead of hex.
     */
    private String schemeName;
    /**
     * Name and value pairs in the order read; values are as pct returns them, so "50%" and "50000"
     * both store 50000.
     */
    private ArrayList<OfficeHelper.Pair<String, Integer>> colorTransforms = new ArrayList<>();

    /** White, the colour an office part shows where it names none (chart and plot areas, cells). */
    public Color() {
        this(255, 255, 255);
    }

    public Color(int red, int green, int blue) {
        // Out-of-range parts are clamped, e.g. (300, -5, 128) becomes (255, 0, 128).
        this.red = clamp(red);
        this.green = clamp(green);
        this.blue = clamp(blue);
    }

    public Color(java.awt.Color c) {
        this(c.getRed(), c.getGreen(), c.getBlue());
        // Alpha is copied after delegating because the three-argument constructor leaves it at
        // 255.
        this.alpha = c.getAlpha();
    }

    /** Three two-digit hex parts, e.g. ("FF", "80", "00"). */
    public Color(String red, String green, String blue) {
        // Integer.parseInt throws NumberFormatException on a non-hex part; a part above FF, such
        // as "1FF" (511), is clamped to 255.
        this(Integer.parseInt(red, 16), Integer.parseInt(green, 16), Integer.parseInt(blue, 16));
    }

    /** A six-digit hex value (optionally with "#" or an alpha prefix) or a colour name. */
    public Color(String value) {
        // A null or unrecognised value leaves the fields at their initial values, opaque black.
        setFromString(value);
    }

    /** A DrawingML colour element (srgbClr, schemeClr, sysClr, prstClr, scrgbClr, hslClr). */
    public Color(Node node) {
        // Skip text (whitespace) nodes before the colour element.
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        if (node == null) {
            // With no element left the colour stays opaque black with no scheme name and no
            // transforms.
            return;
        }
        String name = OfficeHelper.getNodeName(node);
        java.util.HashMap<String, String> attrs = new java.util.HashMap<>();
        NamedNodeMap map = node.getAttributes();
        for (int i = 0; map != null && i < map.getLength(); i++) {
            // Attribute names lose their namespace prefix, so setFromElement can look up "val",
            // "lastClr", "r" and the rest by local name.
            attrs.put(OfficeHelper.getNodeName(map.item(i)), map.item(i).getNodeValue());
        }
        setFromElement(name, attrs);
        for (Node child : OfficeHelper.listChildren(node)) {
            // A child without a val attribute, such as inv or gray, becomes a transform with value
            // 0.
            Node val = child.getAttributes() != null ? child.getAttributes().getNamedItem("val") : null;
            addTransform(OfficeHelper.getNodeName(child), val != null ? val.getNodeValue() : null);
        }
    }

    /** The reader stands on the colour element named elementName; its children are transforms. */
    public Color(SnowReader reader, String elementName) {
        java.util.HashMap<String, String> attrs = reader.getAllAttributes();
        // A missing attribute map is treated as empty, so every lookup in setFromElement yields
        // null.
        setFromElement(elementName, attrs != null ? attrs : new java.util.HashMap<>());
        reader.forEachChildElement(transform -> {
            java.util.HashMap<String, String> tAttrs = reader.getAllAttributes();
            addTransform(transform, tAttrs != null ? tAttrs.get("val") : null);
            reader.skipChildren();
        });
    }

    private void setFromElement(String name, java.util.Map<String, String> attrs) {
        String val = attrs.get("val");
        switch (name) {
            case "srgbClr":
                if (val != null) setFromString(val);
                break;
            case "schemeClr":
                this.schemeName = val;
                break;
            case "sysClr":
                // lastClr wins over val for a system colour, so a hex lastClr is used even when
                // val holds a name such as windowText.
                if (attrs.get("lastClr") != null) setFromString(attrs.get("lastClr"));
                else if (val != null) setFromString(val);
                break;
            case "scrgbClr":
                // r, g and b are in thousandths of a percent: r = "50000" gives 50000 * 255 /
                // 100000 = 127 after integer division.
                this.red = clamp(pct(attrs.get("r")) * 255 / 100000);
                this.green = clamp(pct(attrs.get("g")) * 255 / 100000);
                this.blue = clamp(pct(attrs.get("b")) * 255 / 100000);
                break;
            case "hslClr": {
                // Hue is divided by 21600000 and sat and lum by 100000, giving 0–1 fractions; hue
                // 7200000 becomes 1/3.
                fromHsl(new float[] {pct(attrs.get("hue")) / 21600000f, pct(attrs.get("sat")) / 100000f, pct(attrs.get("lum")) / 100000f});
                break;
            }
            default:
                // Any other element with a val, such as prstClr val="red", goes through
                // setFromString and so to namedColor.
                if (val != null) setFromString(val);
        }
    }

    private static int pct(String s) {
        // A missing value counts as 0; non-numeric text throws NumberFormatException, which
        // setFromElement does not catch.
        if (s == null) return 0;
        s = s.trim();
        // A percent sign is scaled to the same unit as a plain number: "50%" gives 50000 and
        // "12.5%" gives 12500.
        if (s.endsWith("%")) return (int) (Float.parseFloat(s.substring(0, s.length() - 1)) * 1000);
        return Integer.parseInt(s);
    }

    private void addTransform(String name, String val) {
        // A transform without a name is ignored.
        if (name == null) return;
        int v = 0;
        // An unparsable value drops the whole transform rather than adding it with 0.
        try {
            v = val == null ? 0 : pct(val);
        } catch (NumberFormatException e) {
            return;
        }
        OfficeHelper.Pair<String, Integer> p = new OfficeHelper.Pair<>();
        p.left = name;
        p.right = v;
        colorTransforms.add(p);
    }

    private void setFromString(String value) {
        if (value == null) return;
        String v = value.trim();
        if (v.startsWith("#")) v = v.substring(1);
        // Eight hex digits carry alpha first: "80FF0000" gives alpha 128, then red 255, green 0,
        // blue 0.
        if (v.matches("[0-9a-fA-F]{8}")) {
            this.alpha = Integer.parseInt(v.substring(0, 2), 16);
            v = v.substring(2);
        }
        if (v.matches("[0-9a-fA-F]{6}")) {
            this.red = Integer.parseInt(v.substring(0, 2), 16);
            this.green = Integer.parseInt(v.substring(2, 4), 16);
            this.blue = Integer.parseInt(v.substring(4, 6), 16);
            return;
        }
        // Anything that is not six hex digits is tried as a colour name; an unknown name leaves
        // the colour unchanged.
        java.awt.Color named = namedColor(v);
        if (named != null) {
            setRGB(named);
        }
    }

    private void setRGB(java.awt.Color c) {
        this.red = c.getRed();
        this.green = c.getGreen();
        this.blue = c.getBlue();
    }

    /** Named colours of the office formats (VML, highlight, preset colours). */
    static java.awt.Color namedColor(String name) {
        // Matching ignores case and spaces, so "Dark Blue" equals "darkblue"; green is (0, 128, 0)
        // while lime is full green, and unknown names give null.
        switch (name.toLowerCase().replace(" ", "")) {
            case "black": case "windowtext": return java.awt.Color.black;
            case "white": case "window": return java.awt.Color.white;
            case "red": return java.awt.Color.red;
            case "green": return new java.awt.Color(0, 128, 0);
            case "lime": return java.awt.Color.green;
            case "blue": return java.awt.Color.blue;
            case "yellow": return java.awt.Color.yellow;
            case "cyan": case "aqua": return java.awt.Color.cyan;
            case "magenta": case "fuchsia": return java.awt.Color.magenta;
            case "darkblue": case "navy": return new java.awt.Color(0, 0, 128);
            case "darkcyan": case "teal": return new java.awt.Color(0, 128, 128);
            case "darkgreen": return new java.awt.Color(0, 100, 0);
            case "darkmagenta": case "purple": return new java.awt.Color(128, 0, 128);
            case "darkred": case "maroon": return new java.awt.Color(128, 0, 0);
            case "darkyellow": case "olive": return new java.awt.Color(128, 128, 0);
            case "darkgray": case "darkgrey": return new java.awt.Color(128, 128, 128);
            case "gray": case "grey": return new java.awt.Color(128, 128, 128);
            case "lightgray": case "lightgrey": case "silver": return new java.awt.Color(192, 192, 192);
            case "orange": return new java.awt.Color(255, 165, 0);
            default: return null;
        }
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    public Color copy() {
        // The new list holds the same Pair objects, so adding or removing transforms on the copy
        // leaves this colour's list alone.
        Color c = new Color(red, green, blue);
        c.alpha = alpha;
        c.schemeName = schemeName;
        c.colorTransforms = new ArrayList<>(colorTransforms);
        return c;
    }

    public java.awt.Color getJavaColor() {
        return new java.awt.Color(red, green, blue, alpha);
    }

    /** A copy with this colour's own transforms applied (and cleared). */
    public Color getTransformedColor() {
        Color c = copy();
        // The copy's list is emptied so the result carries no transforms and they cannot be
        // applied to it a second time.
        c.colorTransforms = new ArrayList<>();
        return c.applyTransforms(colorTransforms);
    }

    /** A copy of this colour with the given transforms applied in order. */
    public Color applyTransforms(ArrayList<OfficeHelper.Pair<String, Integer>> transforms) {
        Color c = copy();
        for (OfficeHelper.Pair<String, Integer> t : transforms) {
            // Each value becomes a fraction of 100000, and HSL is recomputed from the current RGB
            // at each step, so steps compose in order: lumMod 75000 then lumOff 25000 take
            // lightness 0.5 to 0.375 to 0.625.
            float v = t.right / 100000f;
            float[] hsl = c.toHsl();
            switch (t.left) {
                case "lumMod": hsl[2] = hsl[2] * v; c.fromHsl(hsl); break;
                case "lumOff": hsl[2] = hsl[2] + v; c.fromHsl(hsl); break;
                case "satMod": hsl[1] = hsl[1] * v; c.fromHsl(hsl); break;
                case "satOff": hsl[1] = hsl[1] + v; c.fromHsl(hsl); break;
                case "hueOff": hsl[0] = hsl[0] + t.right / 21600000f; c.fromHsl(hsl); break;
                case "tint":
                    // tint blends toward white: v = 0.4 on red 0 gives 0 * 0.4 + 255 * 0.6 = 153.
                    c.red = clamp(Math.round(c.red * v + 255 * (1 - v)));
                    c.green = clamp(Math.round(c.green * v + 255 * (1 - v)));
                    c.blue = clamp(Math.round(c.blue * v + 255 * (1 - v)));
                    break;
                case "shade":
                    // shade scales toward black: 50000 on a part of 200 gives 100.
                    c.red = clamp(Math.round(c.red * v));
                    c.green = clamp(Math.round(c.green * v));
                    c.blue = clamp(Math.round(c.blue * v));
                    break;
                // alpha sets rather than scales: 50000 gives round(127.5) = 128.
                case "alpha": c.alpha = clamp(Math.round(255 * v)); break;
                case "alphaMod": c.alpha = clamp(Math.round(c.alpha * v)); break;
                case "inv": c.red = 255 - c.red; c.green = 255 - c.green; c.blue = 255 - c.blue; break;
                // Weighted grey, truncated: (255, 0, 0) gives 0.3 * 255 = 76.5, so 76 in every
                // part.
                case "gray": { int g = (int) (0.3 * c.red + 0.59 * c.green + 0.11 * c.blue); c.red = c.green = c.blue = g; break; }
                // Unknown transform names leave the colour as it is.
                default: break;
            }
        }
        return c;
    }

    private float[] toHsl() {
        float r = red / 255f, g = green / 255f, b = blue / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float h = 0, s, l = (max + min) / 2;
        // Equal parts are a grey, so saturation and hue are 0.
        if (max == min) {
            s = 0;
        } else {
            float d = max - min;
            s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
            // For (255, 0, 0), l = 0.5, s = 1 / (1 + 0) = 1 and h = 0; the + 6 keeps h
            // non-negative when green is below blue.
            if (max == r) h = (g - b) / d + (g < b ? 6 : 0);
            else if (max == g) h = (b - r) / d + 2;
            else h = (r - g) / d + 4;
            // Scales the sextant value so h lies in [0, 1).
            h /= 6;
        }
        return new float[] {h, s, l};
    }

    private void fromHsl(float[] hsl) {
        // Hue is wrapped into [0, 1) so hueOff can pass either end (-0.25 becomes 0.75);
        // saturation and lightness are clamped, so a lumOff that pushes lightness past 1 gives
        // white.
        float h = ((hsl[0] % 1) + 1) % 1, s = Math.max(0, Math.min(1, hsl[1])), l = Math.max(0, Math.min(1, hsl[2]));
        float r, g, b;
        if (s == 0) {
            r = g = b = l;
        } else {
            float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
            float p = 2 * l - q;
            r = hue(p, q, h + 1f / 3);
            g = hue(p, q, h);
            b = hue(p, q, h - 1f / 3);
        }
        // Each HSL step rounds back to whole 0–255 parts, so repeated steps can drift by rounding.
        red = clamp(Math.round(r * 255));
        green = clamp(Math.round(g * 255));
        blue = clamp(Math.round(b * 255));
    }

    private static float hue(float p, float q, float t) {
        // One shift into [0, 1] is enough because fromHsl passes h plus or minus 1/3 with h in [0,
        // 1).
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1f / 6) return p + (q - p) * 6 * t;
        if (t < 1f / 2) return q;
        if (t < 2f / 3) return p + (q - p) * (2f / 3 - t) * 6;
        return p;
    }

    /** Resolves a scheme colour through the slide's theme, then applies the transforms. */
    public Color getDisplayColor(PptxPageRenderInfo info, PptxSlide slide) {
        Color base = this;
        // Without a scheme name, render info or a theme entry, this colour's own RGB is
        // transformed, which is black for a scheme colour read from XML.
        if (schemeName != null && info != null) {
            Color themeColor = info.getThemeColor(schemeName);
            if (themeColor != null) {
                base = themeColor.copy();
                // The theme colour is copied before its transforms are replaced by this colour's,
                // so the theme's own object is not changed.
                base.colorTransforms = new ArrayList<>(colorTransforms);
            }
        }
        return base.getTransformedColor();
    }

    public String getSchemeName() {
        return schemeName;
    }

    public ArrayList<OfficeHelper.Pair<String, Integer>> getColorTransforms() {
        // Returns the list itself, so changes to it change this colour's transforms.
        return colorTransforms;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public void setRed(int red) {
        // Setters clamp like the constructors, so 256 is stored as 255.
        this.red = clamp(red);
    }

    public void setGreen(int green) {
        this.green = clamp(green);
    }

    public void setBlue(int blue) {
        this.blue = clamp(blue);
    }

    public void setAlpha(int alpha) {
        this.alpha = clamp(alpha);
    }

    @Override
    public String toString() {
        // For example (255, 128, 0) prints FF8000; alpha is not printed.
        return schemeName != null ? schemeName : String.format("%02X%02X%02X", red, green, blue);
    }
}
