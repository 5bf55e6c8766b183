/*
 * Holds one word-processing style read from a style element: its identity attributes, names
 * linking it to other styles, and run, paragraph, table, row, cell and conditional table
 * formatting. The constructor first scans the element's attributes, then its direct children, and
 * stores each recognised child in a public field. copy and clone produce a style that carries only
 * the formatting objects, so a caller can layer changes onto one style's properties without
 * altering the original's map of conditional table styles.
 */
package com.quanelix.office.officex.docx.parse;

import com.quanelix.office.officex.docx.parse.paragraph.DocxParagraphProperties;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.docx.parse.table.DocxTableCellData;
import com.quanelix.office.officex.docx.parse.table.DocxTableData;
import com.quanelix.office.officex.docx.parse.table.DocxTableRowData;
import com.quanelix.office.officex.docx.parse.table.DocxTableStyleData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class DocxStyle implements Cloneable{
    /**
     * Unrecognised attributes and children are skipped; any field whose source is absent keeps its
     * default of null or false.
     */
    public DocxStyle(Node rootStyle, int customerId) {
        for (int i = 0; i < rootStyle.getAttributes().getLength(); i++) {
            Node attribute = rootStyle.getAttributes().item(i);
            if (attribute.getNodeName().equals("w:default")) {
                defaultStyle =  OfficeHelper.stringToBool(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals("w:styleId")) {
                styleId = attribute.getNodeValue();
            } else if (attribute.getNodeName().equals("w:type")) {
                type = attribute.getNodeValue();
            }
        }
        for (int i = 0; i < rootStyle.getChildNodes().getLength(); i++) {
            Node child = rootStyle.getChildNodes().item(i);
            if (child.getNodeName().equals("w:aliases")) {
                // Aliases are split on commas without trimming, so "A, B" yields "A" and " B".
                // Like the other name-valued children, this element is expected to carry a w:val
                // attribute.
                aliases = child.getAttributes().getNamedItem("w:val").getNodeValue().split(",");
            } else if (child.getNodeName().equals("w:basedOn")) {
                basedOn = child.getAttributes().getNamedItem("w:val").getNodeValue();
            } else if (child.getNodeName().equals("w:link")) {
                link = child.getAttributes().getNamedItem("w:val").getNodeValue();
            } else if (child.getNodeName().equals("w:name")) {
                name = child.getAttributes().getNamedItem("w:val").getNodeValue();
            } else if (child.getNodeName().equals("w:next")) {
                next = child.getAttributes().getNamedItem("w:val").getNodeValue();
            } else if (child.getNodeName().equals("w:rPr")) {
                rPr = new DocxRunData(child, customerId);
            } else if (child.getNodeName().equals("w:pPr")) {
                // Paragraph properties in a style are parsed with a new, empty relationship table
                // rather than one passed in by the caller.
                pPr = new DocxParagraphProperties(child,new Hashtable<String, OfficeRelData>(), customerId);
            } else if (child.getNodeName().equals("w:tblPr")) {
                tblPr = new DocxTableData(child, customerId);
            } else if (child.getNodeName().equals("w:tblStylePr")) {
                // The map is created on the first conditional section, so styles without any
                // conditional section keep it null.
                if (tblStylePrs == null) {
                    tblStylePrs = new Hashtable<String, DocxTableStyleData>();
                }
                DocxTableStyleData tableStyle = new DocxTableStyleData(child, customerId);
                // Entries are keyed by the section's type, so a second section with the same type
                // replaces the first.
                tblStylePrs.put(tableStyle.getType(), tableStyle);
            } else if (child.getNodeName().equals("w:tcPr")) {
                tcPr = new DocxTableCellData(child, customerId);
            } else if (child.getNodeName().equals("w:trPr")) {
                trPr = new DocxTableRowData(child, customerId);
            }

        }
    }

    public DocxStyle()
    {
        
    }

    @Override
    public Object clone() {
        // Returns the result of copy instead of calling super.clone, so the same partial-copy
        // rules apply.
        return copy();
    }
    
    /**
     * Only the formatting references are carried over, and the new style shares the same rPr, pPr,
     * tblPr, tcPr and trPr objects. styleId, name, aliases, basedOn, link, next, type and
     * defaultStyle stay at their defaults.
     */
    public DocxStyle copy()
    {
        DocxStyle newStyle = new DocxStyle();
        newStyle.rPr = rPr;
        newStyle.pPr = pPr;
        newStyle.tblPr = tblPr;
        // The conditional-style map is a new Hashtable holding the same entries, so adding or
        // removing entries in the copy leaves the original map alone, while the DocxTableStyleData
        // values themselves are shared.
        newStyle.tblStylePrs = tblStylePrs == null ? null : new Hashtable<String, DocxTableStyleData>(tblStylePrs);
        newStyle.tcPr = tcPr;
        newStyle.trPr = trPr;
        return newStyle;
    }
    
    public String styleId;
    public String name;
    public String[] aliases;
    public String basedOn;
    public String link;
    public String next;
    public boolean defaultStyle;
    public String type;
    public DocxRunData rPr;
    public DocxParagraphProperties pPr;
    public DocxTableData tblPr;
    public Hashtable<String, DocxTableStyleData> tblStylePrs;
    public DocxTableCellData tcPr;
    public DocxTableRowData trPr;
}
