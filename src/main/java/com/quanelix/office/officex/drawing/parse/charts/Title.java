package com.quanelix.office.officex.drawing.parse.charts;

import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * A chart or axis title (c:title): its text (null for an automatic title) and text properties.
 */
public class Title {

    public ChartText text;
    public ChartTextProperties txPr;

    public Title(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        // Without c:tx the text stays null, which marks an automatic title.
        Node tx = ChartXml.child(node, "tx");
        if (tx != null) {
            text = new ChartText(tx, rels, dpi);
        }
        // txPr stays null when the title has no c:txPr.
        Node props = ChartXml.child(node, "txPr");
        if (props != null) {
            txPr = new ChartTextProperties(props);
        }
    }
}
