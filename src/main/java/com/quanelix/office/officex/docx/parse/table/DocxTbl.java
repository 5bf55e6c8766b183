/*
 * Parses a w:tbl element into three things in one pass over its children: the table properties,
 * the grid column widths converted from twips to pixels at the given dpi, and the rows, each built
 * as a DocxTr. Children are read in document order, so rows and grid columns keep their XML order.
 * Other children are ignored. toString joins the rows' text.
 */
package com.quanelix.office.officex.docx.parse.table;

import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A DOCX table (w:tbl): its table properties, its grid column widths (pixels) and its rows.
 */
public class DocxTbl implements DocxBLC {

    /**
     * Replaced only if a w:tblPr child exists; otherwise an empty DocxTableData is kept, so
     * getTblData never returns null.
     */
    private DocxTableData tblData = new DocxTableData();
    private final ArrayList<Float> gridCols = new ArrayList<>();
    private final ArrayList<DocxTr> rows = new ArrayList<>();

    public DocxTbl(Node node, Hashtable<String, OfficeRelData> rels, int dpi, DocxDocument document) throws InterruptedException {
        for (Node c : OfficeHelper.listChildren(node)) {
            switch (c.getNodeName()) {
                case "w:tblPr": tblData = new DocxTableData(c, dpi); break;
                case "w:tblGrid":
                    for (Node col : OfficeHelper.listChildren(c)) {
                        String w = OfficeHelper.getAttribute(col, "w:w");
                        // A w:gridCol without w:w still adds an entry, of width 0, so index i
                        // keeps matching the i-th grid column.
                        gridCols.add(w != null ? OfficeHelper.twipsToPixF(w, dpi) : 0f);
                    }
                    break;
                // Each row gets the same relationships, dpi and document as the table.
                case "w:tr": rows.add(new DocxTr(c, rels, dpi, document)); break;
                default: break;
            }
        }
    }

    public DocxTableData getTblData() {
        return tblData;
    }

    public ArrayList<Float> getGridCols() {
        return gridCols;
    }

    public ArrayList<DocxTr> getRows() {
        return rows;
    }

    /**
     * Row texts are appended with nothing between them.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (DocxTr r : rows) {
            sb.append(r.toString());
        }
        return sb.toString();
    }
}
