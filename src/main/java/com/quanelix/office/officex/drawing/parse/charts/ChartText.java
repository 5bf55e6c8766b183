package com.quanelix.office.officex.drawing.parse.charts;

import com.quanelix.office.officex.drawing.parse.shapes.TextBodyData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * The text of a chart title or series name (c:tx): rich text, or the cached value of a cell
 * reference.
 */
public class ChartText {

    private TextBodyData rich;
    private String reference;

    /**
     * Later children overwrite the reference text; when rich text is present it wins in
     * getRichContent.
     */
    public ChartText(Node tx, Hashtable<String, OfficeRelData> rels, int dpi) {
        for (Node c : OfficeHelper.listChildren(tx)) {
            String name = OfficeHelper.getNodeName(c);
            if (name.equals("rich")) {
                rich = new TextBodyData(c, rels, dpi);
            } else if (name.equals("strRef")) {
                Node cache = ChartXml.child(c, "strCache");
                // Only the first cached point is used as the text.
                Node pt = cache != null ? ChartXml.child(cache, "pt") : null;
                Node v = pt != null ? ChartXml.child(pt, "v") : null;
                // A strRef without a cached value gives "" rather than null, which still counts as
                // a reference.
                reference = v != null ? v.getTextContent() : "";
            } else if (name.equals("v")) {
                reference = c.getTextContent();
            }
        }
    }

    /** The rich text, else the text of the reference. */
    public Object getRichContent() {
        // Never null: "" when there is neither rich text nor a reference.
        return rich != null ? rich : (reference != null ? reference : "");
    }

    @Override
    public String toString() {
        return getRichContent().toString();
    }
}
