/*
 * Reads one w:tblStylePr element into up to five property sets, one per recognised child, and
 * builds layered versions of it with applyProps. applyProps starts a new object from this one's
 * references and then replaces each property set the argument has, so a later, more specific part
 * of a table style can override an earlier one. Property sets missing from both sides stay null.
 */
package com.quanelix.office.officex.docx.parse.table;

import com.quanelix.office.officex.docx.parse.paragraph.DocxParagraphProperties;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * The formatting a table style gives one part of a table (w:tblStylePr, w:type = firstRow,
 * lastCol, band1Horz, ...): run, paragraph, table, row and cell properties.
 */
public class DocxTableStyleData {

    /**
     * The w:type value, or null when the element has none.
     */
    private String type;
    public DocxRunData rPr;
    public DocxParagraphProperties pPr;
    public DocxTableData tblPr;
    public DocxTableRowData trPr;
    public DocxTableCellData tcPr;

    /**
     * Used only by applyProps, which fills every field itself.
     */
    private DocxTableStyleData() {
    }

    public DocxTableStyleData(Node node, int dpi) {
        type = OfficeHelper.getAttribute(node, "w:type");
        // Children of any other name are skipped. A repeated child replaces the one read before
        // it.
        for (Node c : OfficeHelper.listChildren(node)) {
            switch (c.getNodeName()) {
                case "w:rPr": rPr = new DocxRunData(c, dpi); break;
                // Paragraph properties here get an empty relationship table, so nothing they read
                // can resolve a relationship id.
                case "w:pPr": pPr = new DocxParagraphProperties(c, new Hashtable<String, OfficeRelData>(), dpi); break;
                case "w:tblPr": tblPr = new DocxTableData(c, dpi); break;
                case "w:trPr": trPr = new DocxTableRowData(c, dpi); break;
                case "w:tcPr": tcPr = new DocxTableCellData(c, dpi); break;
                default: break;
            }
        }
    }

    public String getType() {
        return type;
    }

    /** A new part style: these properties with the given ones laid over them. */
    public DocxTableStyleData applyProps(DocxTableStyleData props) {
        // The result starts with the very same property objects as this part, not copies.
        DocxTableStyleData r = new DocxTableStyleData();
        r.type = type;
        r.rPr = rPr;
        r.pPr = pPr;
        r.tblPr = tblPr;
        r.trPr = trPr;
        r.tcPr = tcPr;
        // With no overlay, the result is a new object that still shares this part's property
        // objects.
        if (props == null) {
            return r;
        }
        // Run properties are copied before the overlay is applied; the other four call applyProps
        // on this part's own objects. Where this part has none, the overlay's object itself is
        // taken.
        if (props.rPr != null) r.rPr = rPr != null ? rPr.copy().applyProps(props.rPr) : props.rPr;
        if (props.pPr != null) r.pPr = pPr != null ? pPr.applyProps(props.pPr) : props.pPr;
        if (props.tblPr != null) r.tblPr = tblPr != null ? tblPr.applyProps(props.tblPr) : props.tblPr;
        if (props.trPr != null) r.trPr = trPr != null ? trPr.applyProps(props.trPr) : props.trPr;
        if (props.tcPr != null) r.tcPr = tcPr != null ? tcPr.applyProps(props.tcPr) : props.tcPr;
        return r;
    }
}
