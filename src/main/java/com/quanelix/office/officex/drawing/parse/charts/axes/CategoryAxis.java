package com.quanelix.office.officex.drawing.parse.charts.axes;

import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * A category axis (c:catAx): points are placed at their index, labelled with their category.
 */
public class CategoryAxis extends Axis {

    /**
     * Adds nothing to Axis; GenericPlot checks for this type to place points by index.
     */
    public CategoryAxis(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        super(node, rels, dpi);
    }
}
