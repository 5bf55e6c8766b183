package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.drawing.parse.graphics.DmlGraphicFrame;
import com.quanelix.office.officex.drawing.parse.graphics.Pic;

/**
 * An anchored object of a sheet drawing: the picture, shape, group or graphic frame (chart) that
 * the anchor places.
 */
public class XlsxDrawingAnchor
{
    /**
     * None of these fields is set in this class; each starts null.
     */
    public DmlGraphicFrame graphicFrame;
    public XlsxGrpSp groupShape;
    public XlsxSp shape;
    public Pic picture;
    public String chartTarget;

}
