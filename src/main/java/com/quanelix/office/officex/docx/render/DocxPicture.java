package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.layout.OfficePicture;

/**
 * A picture of a DOCX drawing (w:drawing with a pic:pic): the media key of its image, its size in
 * pixels, and whether it sits in the line (inline) or floats.
 */
public class DocxPicture extends OfficePicture {

    public DocxPicture(String graphicContentKey, float width, float height, boolean inLine) {
        super();
        setGraphicContentKey(graphicContentKey);
        setWidth(width);
        setHeight(height);
        // The shape properties get the same width and height as the picture, so both sizes agree.
        this.sp.width = width;
        this.sp.height = height;
        setInLine(inLine);
    }
}
