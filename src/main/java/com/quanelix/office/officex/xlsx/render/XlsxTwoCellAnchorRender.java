/*
 * Wraps one parsed anchor for drawing. The public constructor accepts only two-cell anchors and
 * passes them to the protected one, which subclasses can call with other anchor kinds. What the
 * anchor holds is turned into a picture renderer, a group shape renderer, or both, and its shape
 * is kept as given.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.drawing.render.CroppingInfo;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Picture;
import com.quanelix.office.officex.xlsx.parse.XlsxDrawingAnchor;
import com.quanelix.office.officex.xlsx.parse.XlsxTwoCellAnchor;

/**
 * The renderer of an object anchored to cells: it keeps the anchor and builds the picture and
 * group shape renderers of what the anchor holds.
 */
public class XlsxTwoCellAnchorRender extends XlsxDrawingAnchorRender {

    /**
     * This is kept as the base type; XlsxWorksheetRender checks that it is an XlsxTwoCellAnchor
     * before reading cell positions.
     */
    public XlsxDrawingAnchor anchor;

    public XlsxTwoCellAnchorRender(XlsxTwoCellAnchor anchor, XlsxSheetRender sheet) throws InterruptedException {
        // The cast picks the protected overload instead of calling this constructor again.
        this((XlsxDrawingAnchor) anchor, sheet);
    }

    protected XlsxTwoCellAnchorRender(XlsxDrawingAnchor anchor, XlsxSheetRender sheet) throws InterruptedException {
        this.anchor = anchor;
        this.shape = anchor.shape;
        // A picture is made only when the anchor names an embedded target, and it starts with two
        // default Points.
        if (anchor.picture != null && anchor.picture.embedTarget != null) {
            picture = new Picture(new Point(), new Point(), anchor.picture.embedTarget);
            if (anchor.picture.srcRect != null) {
                picture.setCropInfo(new CroppingInfo(anchor.picture.srcRect));
            }
        }
        // The group shape renderer receives the sheet so its children can be built against it.
        if (anchor.groupShape != null) {
            groupShape = new XlsxGroupShapeRender(anchor.groupShape, sheet);
        }
    }
}
