/*
 * Reads a chart text-properties element into fields that stay null when their element or attribute
 * is absent: the body's rotation and vertical mode, and the default run properties of the first
 * paragraph that has them. Callers such as Axis check these fields for null before use.
 */
package com.quanelix.office.officex.drawing.parse.charts;

import com.quanelix.office.officex.drawing.render.charts.ChartRunProperties;
import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * The text properties of a chart part (c:txPr): the default run properties of its first
 * paragraph (size in points, bold, italic, ...), and the body's rotation.
 */
public class ChartTextProperties {

    /** The default paragraph properties (a:pPr) of the text. */
    public static class ParagraphProperties {
        public ChartRunProperties defaultRunProperties;
    }

    public ParagraphProperties defaultParagraphProperties;
    public Integer rotation;
    public String vert;

    public ChartTextProperties(Node txPr) {
        for (Node c : OfficeHelper.listChildren(txPr)) {
            String name = OfficeHelper.getNodeName(c);
            if (name.equals("bodyPr")) {
                String rot = OfficeHelper.getAttribute(c, "rot");
                // The rotation is in 60000ths of a degree, and integer division truncates toward
                // zero: 5400000 gives 90, -2700000 gives -45 and 30000 gives 0.
                if (rot != null) rotation = Integer.parseInt(rot) / 60000;
                vert = OfficeHelper.getAttribute(c, "vert");
            } else if (name.equals("p") && defaultParagraphProperties == null) {
                Node pPr = ChartXml.child(c, "pPr");
                Node defRPr = pPr != null ? ChartXml.child(pPr, "defRPr") : null;
                // A paragraph without pPr/defRPr leaves the field null, so a later paragraph can
                // still supply the defaults; once one does, further paragraphs are skipped.
                if (defRPr != null) {
                    defaultParagraphProperties = new ParagraphProperties();
                    defaultParagraphProperties.defaultRunProperties = runProperties(defRPr);
                }
            }
        }
    }

    private static ChartRunProperties runProperties(Node defRPr) {
        ChartRunProperties r = new ChartRunProperties();
        String v;
        // The size is in hundredths of a point, so sz 1800 becomes 18.0; spacing and kern below
        // use the same scale.
        if ((v = OfficeHelper.getAttribute(defRPr, "sz")) != null) r.size = Integer.parseInt(v) / 100f;
        if ((v = OfficeHelper.getAttribute(defRPr, "b")) != null) r.bold = OfficeHelper.stringToBool(v);
        if ((v = OfficeHelper.getAttribute(defRPr, "i")) != null) r.italics = OfficeHelper.stringToBool(v);
        if ((v = OfficeHelper.getAttribute(defRPr, "u")) != null) r.underline = v;
        // Any strike value other than noStrike, such as sngStrike or dblStrike, counts as struck.
        if ((v = OfficeHelper.getAttribute(defRPr, "strike")) != null) r.strike = !v.equals("noStrike");
        // The baseline is in thousandths of a percent, so 30000 becomes 30.0 and -25000 becomes
        // -25.0.
        if ((v = OfficeHelper.getAttribute(defRPr, "baseline")) != null) r.baseline = Integer.parseInt(v) / 1000f;
        if ((v = OfficeHelper.getAttribute(defRPr, "spc")) != null) r.spacing = Integer.parseInt(v) / 100f;
        if ((v = OfficeHelper.getAttribute(defRPr, "kern")) != null) r.kern = Integer.parseInt(v) / 100f;
        return r;
    }
}
