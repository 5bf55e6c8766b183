/*
 * Builds a theme's colour table, its major and minor Latin and East Asian fonts, and its list of
 * line styles, either from built-in defaults or by reading a theme element over those defaults.
 * The reading constructor calls the default one first, so any slot or font the XML leaves out
 * keeps its default value. getColor resolves scheme names through a colour map and returns a copy
 * of the stored colour.
 */
package com.quanelix.office.officex;

import com.quanelix.office.officex.drawing.parse.shapes.LineProperties;
import com.quanelix.office.officex.drawing.parse.text.TextFontData;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * A DrawingML theme (theme1.xml): its colour scheme, its major and minor fonts and the line
 * styles of its format scheme.
 */
public class OfficeTheme {

    /**
     * Slot name (such as "dk1" or "accent1") to colour; lookups go through getColor.
     */
    public Hashtable<String, Color> colors = new Hashtable<>();
    public TextFontData majorLatin;
    public TextFontData minorLatin;
    public TextFontData majorEastAsian;
    public TextFontData minorEastAsian;
    public ArrayList<LineProperties> lineStyleList = new ArrayList<>();

    /** The default Office theme's colours, used when a document carries no theme. */
    public OfficeTheme() {
        // Twelve pairs of a slot name and a hex string; each is turned into a Color below.
        String[][] defaults = {{"dk1", "000000"}, {"lt1", "FFFFFF"}, {"dk2", "1F497D"}, {"lt2", "EEECE1"},
                {"accent1", "4F81BD"}, {"accent2", "C0504D"}, {"accent3", "9BBB59"}, {"accent4", "8064A2"},
                {"accent5", "4BACC6"}, {"accent6", "F79646"}, {"hlink", "0000FF"}, {"folHlink", "800080"}};
        for (String[] d : defaults) {
            colors.put(d[0], new Color(d[1]));
        }
        // Only the Latin faces get defaults; the East Asian fields stay null unless a theme's
        // fontScheme sets them.
        majorLatin = new TextFontData();
        majorLatin.typeface = "Cambria";
        minorLatin = new TextFontData();
        minorLatin.typeface = "Calibri";
    }

    /** Reads the theme element (a:theme) of a theme part. */
    public OfficeTheme(Node themeNode, int dpi) {
        // Chaining to the no-argument constructor loads the defaults first, so the XML only
        // overwrites what it names.
        this();
        for (Node elements : OfficeHelper.listChildren(themeNode)) {
            // Only themeElements children are read; any other child of the theme node is skipped.
            if (!OfficeHelper.getNodeName(elements).equals("themeElements")) {
                continue;
            }
            for (Node part : OfficeHelper.listChildren(elements)) {
                switch (OfficeHelper.getNodeName(part)) {
                    case "clrScheme":
                        for (Node slot : OfficeHelper.listChildren(part)) {
                            // Keyed by the slot element's name, so a slot in the XML replaces the
                            // default of the same name; the Color is built from the slot's first
                            // child node.
                            colors.put(OfficeHelper.getNodeName(slot), new Color(slot.getFirstChild()));
                        }
                        break;
                    case "fontScheme":
                        for (Node font : OfficeHelper.listChildren(part)) {
                            // Any child other than majorFont is treated as the minor font.
                            boolean major = OfficeHelper.getNodeName(font).equals("majorFont");
                            for (Node face : OfficeHelper.listChildren(font)) {
                                String name = OfficeHelper.getNodeName(face);
                                // Only the latin and ea faces are read; other script faces are
                                // ignored.
                                if (name.equals("latin")) {
                                    if (major) majorLatin = new TextFontData(face);
                                    else minorLatin = new TextFontData(face);
                                } else if (name.equals("ea")) {
                                    if (major) majorEastAsian = new TextFontData(face);
                                    else minorEastAsian = new TextFontData(face);
                                }
                            }
                        }
                        break;
                    case "fmtScheme":
                        for (Node list : OfficeHelper.listChildren(part)) {
                            // Only lnStyleLst entries become LineProperties, appended in document
                            // order with the dpi passed on; the other lists of the format scheme
                            // are skipped.
                            if (OfficeHelper.getNodeName(list).equals("lnStyleLst")) {
                                for (Node ln : OfficeHelper.listChildren(list)) {
                                    lineStyleList.add(new LineProperties(ln, dpi));
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The colour of a scheme slot. Names such as "bg1" or "tx1" go through the colour map first
     * (to "lt1", "dk1", ...); an unknown name gives black.
     */
    public Color getColor(String name, Map<String, String> colorMap) {
        String slot = name;
        // A mapping supplied by the caller wins, even when the name is itself a slot in the table.
        if (colorMap != null && colorMap.containsKey(name)) {
            slot = colorMap.get(name);
        } else if (!colors.containsKey(name)) {
            slot = OfficePageRenderInfo.defaultColorMap().getOrDefault(name, name);
        }
        Color c = colors.get(slot);
        // A copy is returned so callers can change it without altering the theme's table; a miss
        // gives black (0, 0, 0).
        return c != null ? c.copy() : new Color(0, 0, 0);
    }
}
