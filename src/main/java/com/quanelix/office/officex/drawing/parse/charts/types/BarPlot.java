/*
 * Gives c:barChart plots their own type; it adds no fields or logic, so series, axis ids and
 * automatic axis bounds all come from GenericPlot.
 */
package com.quanelix.office.officex.drawing.parse.charts.types;

import com.quanelix.office.officex.drawing.parse.charts.GenericPlot;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * A bar or column plot (c:barChart).
 */
public class BarPlot extends GenericPlot {

    public BarPlot(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        super(node, rels, dpi);
    }
}
