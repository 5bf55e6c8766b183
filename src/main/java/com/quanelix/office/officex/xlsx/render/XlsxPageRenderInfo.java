package com.quanelix.office.officex.xlsx.render;

import Snow.SNBD_EXTSTREAM;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.xlsx.parse.XlsxSharedStrings;

import java.awt.Graphics2D;
import java.util.Hashtable;

/**
 * Page render info of a sheet page: the style sheet renderer and shared strings of the workbook,
 * the page width, the index of the sheet the page belongs to and the document id.
 */
public class XlsxPageRenderInfo extends OfficePageRenderInfo {

    public XlsxStyleSheetRender styles;
    public XlsxSharedStrings sharedStrings;
    public double pageWidth;
    public int sheetIndex;
    public String documentID;

    public XlsxPageRenderInfo(XlsxRender render, Graphics2D g, SNBD_EXTSTREAM stream, boolean writingVector,
                              Hashtable<String, byte[]> media, double pageWidth, int sheetIndex, String documentID) {
        super(render, g, stream, writingVector, media);
        // The style renderer and shared strings come from the workbook render. Every page of that
        // render therefore shares one style renderer and its font cache.
        this.styles = render.styleRender;
        this.sharedStrings = render.parsedDocument.sharedStrings;
        this.pageWidth = pageWidth;
        this.sheetIndex = sheetIndex;
        // The document id is kept as given. Pages of different sheets carry their own sheet index
        // but the same workbook data.
        this.documentID = documentID;
    }
}
