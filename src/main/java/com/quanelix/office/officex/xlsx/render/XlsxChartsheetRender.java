/*
 * Sets up a chartsheet's render state as a single page, taking the resolution and locale from the
 * renderer. It then builds that page on request. createChartPage only places the chart anchor and
 * header/footer drawing that are set when it is called, so both must be assigned first.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.xlsx.parse.XlsxChartsheetData;
import com.quanelix.office.officex.xlsx.parse.XlsxMargins;
import com.quanelix.office.officex.xlsx.render.numberformat.XlsxNumberProcessor;

/**
 * Lays a chartsheet out: one page whose chart fills the printable area.
 */
public class XlsxChartsheetRender extends XlsxSheetRender {

    public XlsxChartsheetData sheetData;
    public XlsxAbsoluteAnchorRender anchor;

    public XlsxChartsheetRender(XlsxChartsheetData data, int sheetIndex, double pageHeight, double pageWidth, XlsxRender render) {
        this.sheetData = data;
        // The subclass field hides the base field, so both are set; base class code reads
        // super.sheetData.
        super.sheetData = data;
        this.sheetIndexRef = sheetIndex;
        this.resolution = render.getResolution();
        this.numberProcessor = new XlsxNumberProcessor(render.locale);
        if (data.pageMargins == null) {
            data.pageMargins = new XlsxMargins(resolution);
        }
        setStartingPageDimensions(pageWidth, pageHeight);
        // The number of pages already rendered is the index this sheet's single page will take.
        this.startingPage = render.pagesRendered.size();
        this.pageCount = 1;
    }

    public XlsxPage createChartPage() {
        XlsxPage page = new XlsxPage(sheetIndexRef, defaultPageWidth, defaultPageHeight,
                new Point(sheetData.pageMargins.left, sheetData.pageMargins.top));
        if (anchor != null) {
            page.absoluteAnchorsInPage.add(anchor);
        }
        if (hfDrawing != null) {
            // Each call makes a new header/footer renderer and stores it on both the sheet and the
            // page.
            hfRender = new XlsxHeaderFooterRender(hfDrawing);
            page.hfRender = hfRender;
        }
        return page;
    }
}
