package com.quanelix.office.officex.xlsx.render;

/**
 * The header and footer of a sheet's pages: the VML drawing holding their pictures.
 */
public class XlsxHeaderFooterRender {

    /**
     * The VML drawing supplies the pictures shown in the page header and footer.
     */
    public XlsxVmlDrawingRender vmlDrawing;

    public XlsxHeaderFooterRender(XlsxVmlDrawingRender vmlDrawing) {
        this.vmlDrawing = vmlDrawing;
    }
}
