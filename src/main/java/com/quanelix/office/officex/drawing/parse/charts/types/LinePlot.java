/*
 * Gives c:lineChart plots their own type; like BarPlot it adds nothing, leaving series, axis ids
 * and automatic bounds to GenericPlot.
 */
package com.quanelix.office.officex.drawing.parse.charts.types;

import com.quanelix.office.officex.drawing.parse.charts.GenericPlot;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * A line plot (c:lineChart).
 */
public class LinePlot extends GenericPlot {

    public LinePlot(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        super(node, rels, dpi);
    }
}
