package com.quanelix.office;

import Snow.Dib_Head;
import Snow.Rgbquad;
import Snow.Snowbnd;

import com.quanelix.office.officex.OfficeRender;
import com.quanelix.office.officex.xlsx.parse.XlsxDocument;
import com.quanelix.rastermaster.SnowDoc;
import com.quanelix.rastermaster.SnowDocBuffer;
import com.quanelix.rastermaster.exceptions.SnowException;

/**
 * Base of the office format handlers: the parsed document and its layout engine, and the steps
 * that turn a page drawn on a SnowDocBuffer into the bitmap of a Snowbnd.
 */
public abstract class OfficeFormat extends SnowDoc {

    protected XlsxDocument doc;
    protected OfficeRender render;

    /** Office documents give no text through this path (text comes from the vector stream). */
    @Override
    public boolean hasText() {
        return false;
    }

    /**
     * Fills the header of the target's bitmap for a page of the given size: the handler's bit
     * depth and resolution. The bitmap itself is allocated by outputRasters, after the caller has
     * had the chance to clamp the size.
     */
    protected void prepareRasterCanvas(Snowbnd rasterOut, int width, int height) {
        Dib_Head header = rasterOut.dis_dib.header;
        header.biWidth = width;
        header.biHeight = height;
        header.biBitCount = (short) (this.bitDepth == 1 || this.bitDepth == 8 ? this.bitDepth : 24);
        header.biXPelsPerMeter = this.resolution;
        header.biYPelsPerMeter = this.resolution;
    }

    /** Allocates the target's bitmap from its header and copies the drawn page into it. */
    protected void outputRasters(Snowbnd rasterOut, SnowDocBuffer buffer) throws SnowException {
        if (rasterOut.dis_dib.header.biBitCount == 1 && rasterOut.dis_dib.pRgb == null) {
            rasterOut.dis_dib.pRgb = new Rgbquad[] {new Rgbquad(), new Rgbquad()};
            rasterOut.dis_dib.pRgb[1].rgbRed = rasterOut.dis_dib.pRgb[1].rgbGreen = rasterOut.dis_dib.pRgb[1].rgbBlue = (byte) 0xFF;
        }
        int status = rasterOut.set_header(rasterOut.dis_dib);
        if (status < 0) {
            throw new SnowException(status);
        }
        buffer.getImageData(rasterOut, rasterOut.dis_dib.header.biHeight, rasterOut.dis_dib.header.biWidth);
    }
}
