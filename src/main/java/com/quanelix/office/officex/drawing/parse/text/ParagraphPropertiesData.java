/*
 * Holds paragraph formatting read from attributes (algn, lvl, marL, indent) and from children
 * (defRPr and tabs), using either a DOM node or a SnowReader. Both constructors send attributes
 * through the shared read method. Every field stays null unless the source sets it, and overlay
 * relies on this to layer a paragraph's own properties over inherited ones. copy and clone give
 * copies whose default run properties are independent of the source.
 */
package com.quanelix.office.officex.drawing.parse.text;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Paragraph properties (a:pPr, a:defPPr, a:lvlNpPr): alignment, level, margins and indent (in
 * pixels at the given resolution), tab stops and the default run properties.
 */
public class ParagraphPropertiesData implements Cloneable {

    /**
     * All fields are boxed or nullable so that null means "not set here" for overlay.
     */
    public String align;
    public Integer level;
    /**
     * marL and indent are converted from EMUs to pixels at the dpi given to the constructor.
     */
    public Float marginLeft;
    public Float indent;
    public ArrayList<TabData> tabs;
    public RunPropertiesData defaultRunProperties;

    public ParagraphPropertiesData() {
    }

    /**
     * Attributes are read before children. A tabLst child replaces any earlier tab list with a
     * fresh one.
     */
    public ParagraphPropertiesData(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        for (Node attr : OfficeHelper.listAttributes(node)) {
            read(OfficeHelper.getNodeName(attr), attr.getNodeValue(), dpi);
        }
        for (Node child : OfficeHelper.listChildren(node)) {
            String name = OfficeHelper.getNodeName(child);
            if (name.equals("defRPr")) {
                defaultRunProperties = new RunPropertiesData(child, rels, dpi);
            } else if (name.equals("tabLst")) {
                tabs = new ArrayList<>();
                for (Node tab : OfficeHelper.listChildren(child)) {
                    // Each child of tabLst becomes a tab, and its element name is not checked.
                    tabs.add(new TabData(tab, dpi));
                }
            }
        }
    }

    /**
     * The streaming path matches "tab" names and creates the list on the first one. Without any
     * tab, tabs stays null, just as in the DOM path without tabLst.
     */
    public ParagraphPropertiesData(SnowReader reader, Hashtable<String, OfficeRelData> rels, int dpi) {
        reader.forEachAttribute((name, value) -> read(name, value, dpi));
        reader.forEachChildElement(name -> {
            if (name.equals("defRPr")) {
                defaultRunProperties = new RunPropertiesData(reader, rels, dpi);
            } else if (name.equals("tab")) {
                if (tabs == null) tabs = new ArrayList<>();
                tabs.add(new TabData(reader, dpi));
            }
        });
    }

    private void read(String name, String value, int dpi) {
        switch (name) {
            case "algn": align = value; break;
            // A non-integer lvl, marL or indent throws NumberFormatException out of the
            // constructor, because nothing here catches it.
            case "lvl": level = Integer.parseInt(value); break;
            case "marL": marginLeft = OfficeHelper.emusToPixf(Integer.parseInt(value), dpi); break;
            case "indent": indent = OfficeHelper.emusToPixf(Integer.parseInt(value), dpi); break;
            default: break;
        }
    }

    public ParagraphPropertiesData copy() {
        ParagraphPropertiesData c = new ParagraphPropertiesData();
        c.align = align;
        c.level = level;
        c.marginLeft = marginLeft;
        c.indent = indent;
        // The tab list is new, but the TabData objects in it are shared with the source.
        c.tabs = tabs != null ? new ArrayList<>(tabs) : null;
        c.defaultRunProperties = defaultRunProperties != null ? defaultRunProperties.copy() : null;
        return c;
    }

    @Override
    public ParagraphPropertiesData clone() {
        // Delegates to copy instead of Object.clone, so the copy does not share the tab list or
        // the default run properties.
        return copy();
    }

    /** The top properties over the base ones: each property the top sets wins. */
    public static ParagraphPropertiesData overlay(ParagraphPropertiesData base, ParagraphPropertiesData top) {
        // The result is always a new object, never one of the inputs, and it is null only when
        // both inputs are null. Example: base {align "ctr", marL 10} under top {align "r"} gives
        // {align "r", marL 10}.
        if (base == null) return top != null ? top.copy() : null;
        if (top == null) return base.copy();
        ParagraphPropertiesData c = base.copy();
        if (top.align != null) c.align = top.align;
        if (top.level != null) c.level = top.level;
        if (top.marginLeft != null) c.marginLeft = top.marginLeft;
        if (top.indent != null) c.indent = top.indent;
        // Tabs are replaced as a whole, not merged stop by stop.
        if (top.tabs != null) c.tabs = new ArrayList<>(top.tabs);
        // Default run properties are layered property by property instead of being replaced.
        c.defaultRunProperties = RunPropertiesData.overlay(c.defaultRunProperties, top.defaultRunProperties);
        return c;
    }
}
