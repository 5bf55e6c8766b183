package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Picture;
import com.quanelix.office.officex.xlsx.parse.XlsxCellAnchorInfo;
import com.quanelix.office.officex.xlsx.parse.XlsxVmlDrawing;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * The renderer of a sheet's legacy (VML) drawing: one drawable per VML shape, with its picture
 * (when the shape shows an image) and its cell anchor.
 */
public class XlsxVmlDrawingRender {

    /** One VML shape to draw. */
    public static class VmlDrawable {
        public Picture picture;
        public XlsxCellAnchorInfo anchor;
    }

    public ArrayList<VmlDrawable> drawables = new ArrayList<>();

    public XlsxVmlDrawingRender(XlsxVmlDrawing drawing, Hashtable<String, OfficeRelData> rels, XlsxSheetRender sheet) throws InterruptedException {
        for (XlsxVmlDrawing.VmlShape s : drawing.shapes) {
            VmlDrawable d = new VmlDrawable();
            d.anchor = s.anchor;
            // A shape whose image relationship is missing still gets a drawable, with no picture,
            // so its anchor is kept.
            if (s.imageRelId != null && rels != null && rels.containsKey(s.imageRelId)) {
                d.picture = new Picture(new Point(), new Point(), rels.get(s.imageRelId).target);
            }
            drawables.add(d);
        }
    }

    /** Orders drawables by their anchor: top row first, then left column; unanchored ones last. */
    public static Comparator<VmlDrawable> ascendingComparator() {
        // A missing row or column sorts as Integer.MAX_VALUE, so unanchored drawables go last.
        // Drawables equal on both keys keep their order under List.sort.
        return Comparator.comparingInt((VmlDrawable d) -> d.anchor != null && d.anchor.topRow != null ? d.anchor.topRow : Integer.MAX_VALUE)
                .thenComparingInt(d -> d.anchor != null && d.anchor.leftColumn != null ? d.anchor.leftColumn : Integer.MAX_VALUE);
    }
}
