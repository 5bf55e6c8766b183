package com.quanelix.office.officex.drawing.parse.charts;

import org.w3c.dom.Node;

/**
 * The marker of a line or scatter series (c:marker): its symbol name and size in points.
 */
public class SeriesMarker {

    public String symbol;
    /**
     * 5 when the marker has no c:size.
     */
    public int size = 5;

    public SeriesMarker(Node node) {
        // Null when the marker has no c:symbol.
        symbol = ChartXml.val(node, "symbol");
        String s = ChartXml.val(node, "size");
        if (s != null) {
            size = Integer.parseInt(s);
        }
    }
}
