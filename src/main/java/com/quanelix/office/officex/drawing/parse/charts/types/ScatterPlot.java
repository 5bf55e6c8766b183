package com.quanelix.office.officex.drawing.parse.charts.types;

import com.quanelix.office.officex.drawing.parse.charts.GenericPlot;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * A scatter plot (c:scatterChart): x values are numbers, not categories.
 */
public class ScatterPlot extends GenericPlot {

    /**
     * Reads as GenericPlot; its x axis is not a CategoryAxis, so autoFillAxes uses numeric x.
     */
    public ScatterPlot(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        super(node, rels, dpi);
    }
}
