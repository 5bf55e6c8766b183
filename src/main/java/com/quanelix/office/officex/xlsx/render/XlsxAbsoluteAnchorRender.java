package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.xlsx.parse.XlsxAbsoluteAnchor;

/**
 * The renderer of an object placed at an absolute position of the sheet (or filling a
 * chartsheet).
 */
public class XlsxAbsoluteAnchorRender extends XlsxTwoCellAnchorRender {

    public XlsxAbsoluteAnchorRender(XlsxAbsoluteAnchor anchor, XlsxSheetRender sheet) throws InterruptedException {
        super(anchor, sheet);
    }

    public XlsxAbsoluteAnchor getAbsoluteAnchor() {
        // The cast always holds, because the constructor accepts only an XlsxAbsoluteAnchor.
        return (XlsxAbsoluteAnchor) anchor;
    }
}
