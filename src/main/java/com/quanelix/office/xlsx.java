/*
 * Renders spreadsheet documents as pages: run parses the file into an XlsxDocument and lays it out
 * with XlsxRender, leaving each page in the renderer's pagesRendered list. openRaster draws one
 * page onto a white bitmap, and openVector records the same page into a vector command stream. The
 * page-size and page-count queries read pagesRendered; getNumberOfPages calls run itself when
 * nothing has started yet and then waits on renderFinished. The canceled flag, set when parsing or
 * rendering is interrupted, makes the count query throw.
 */
package com.quanelix.office;

import Snow.Dib;
import Snow.Dib_Head;
import Snow.SNBD_EXTSTREAM;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import com.quanelix.licensing.v4.common.Enums;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.xlsx.parse.XlsxDocument;
import com.quanelix.office.officex.xlsx.render.XlsxPage;
import com.quanelix.office.officex.xlsx.render.XlsxPageRenderInfo;
import com.quanelix.office.officex.xlsx.render.XlsxRender;
import com.quanelix.rastermaster.SnowDocBuffer;
import com.quanelix.rastermaster.docext;
import com.quanelix.rastermaster.exceptions.PageNotFoundException;
import com.quanelix.rastermaster.exceptions.SnowException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class xlsx
extends OfficeFormat
{
    public int maxPageRender = 0;
    /**
     * Read only when decompress configures the renderer, so this and the next two settings must be
     * set before run.
     */
    public boolean usePrintArea = true;
    public String rawPrintAreaSheets = "";
    public int maxColumnsToRenderPerPage = 128;

    @Override
    public void run() {
        // Set before any work begins, so getNumberOfPages does not start a second run.
        this.renderStarted = true;
        try {
            this.decompress(this.fileHandle);
        }
        finally {
            this.fileHandle.OS_close();
            this.renderFinished = true;
        }
    }

    @Override
    public void decompress(SnbdFileio file) {
        this.doc = new XlsxDocument(this.resolution, this.bitDepth);
        this.doc.parse(file);
        // Interruption is checked only after parsing completes; a cancelled run drops the parsed
        // document and skips rendering.
        if (Thread.currentThread().isInterrupted()) {
            this.canceled = true;
            this.doc = null;
            return;
        }
        try {
            this.render = new XlsxRender(this.width, this.height, this.doc, this.locale);
            ((XlsxRender)this.render).acceptConfigs(this.usePrintArea, this.rawPrintAreaSheets, this.maxColumnsToRenderPerPage);
            this.render.renderDocument();
        }
        catch (InterruptedException ex) {
            this.canceled = true;
            this.doc = null;
            this.render = null;
        }
    }

    @Override
    protected void openRaster(Snowbnd rasterOut, int pageNumber) throws SnowException, InterruptedException {
        rasterOut.dis_dib = new Dib();
        // pageNumber indexes pagesRendered directly; the page size is truncated to whole pixels
        // before the canvas is prepared.
        XlsxPage pr = ((XlsxRender)this.render).pagesRendered.get(pageNumber);
        this.prepareRasterCanvas(rasterOut, (int)pr.getWidth(), (int)pr.getHeight());
        // Clamping after preparation means a 0 by 60000 pixel page gets a 1 by 46340 header, and
        // the buffer below uses the clamped size.
        this.clampHeaderSize(rasterOut.dis_dib.header);
        int width = rasterOut.dis_dib.header.biWidth;
        int height = rasterOut.dis_dib.header.biHeight;
        SnowDocBuffer dbuff = new SnowDocBuffer();
        Graphics2D g = dbuff.createImage(this.bitDepth, width, height).createGraphics();
        g.setRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE));
        // The whole canvas is painted white first, then the color is reset to black for page
        // drawing.
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);
        Hashtable mediaOnPage = ((XlsxRender)this.render).getMediaOnPage(pr);
        pr.draw(new XlsxPageRenderInfo((XlsxRender)this.render, g, new SNBD_EXTSTREAM(), false, mediaOnPage, width, pr.sheetIndexRef, this.documentID));
        this.outputRasters(rasterOut, dbuff);
    }

    // 46340 squared still fits in an int, so width * height cannot overflow
    private void clampHeaderSize(Dib_Head header) {
        int maxDimension = 46340;
        int minDimension = 1;
        int tmp = header.biWidth;
        header.biHeight = this.clamp(header.biHeight, minDimension, maxDimension);
        header.biWidth = this.clamp(tmp, minDimension, maxDimension);
    }

    private int clamp(int value, int min, int max) {
        // The inner min caps at max and the outer max lifts to min; with bounds 1 and 46340, 0
        // gives 1 and 46341 gives 46340.
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected byte[] openVector(int pageNumber) throws SnowException, InterruptedException {
        SNBD_EXTSTREAM docVector = new SNBD_EXTSTREAM();
        // Preallocates a 1048576-byte buffer and puts the write position at its start.
        docVector.setPtr(new byte[1048576]);
        docVector.setItpos(0);
        XlsxPage pr = ((XlsxRender)this.render).pagesRendered.get(pageNumber);
        // Page width and height are converted from pixels to points at the document resolution for
        // the page header.
        docext.snbd_start_page(docVector, pageNumber, OfficeHelper.pixToPoints((int)pr.getWidth(), this.doc.resolution), OfficeHelper.pixToPoints((int)pr.getHeight(), this.doc.resolution), this.doc.resolution, Enums.Format.office);
        docext.snbd_add_color(docVector, 0, 0, 0);
        // The draw call receives this Graphics2D together with docVector and true, where
        // openRaster passes a fresh stream and false.
        Graphics2D g2d = new BufferedImage(100, 100, 1).createGraphics();
        Hashtable mediaOnPage = ((XlsxRender)this.render).getMediaOnPage(pr);
        pr.draw(new XlsxPageRenderInfo((XlsxRender)this.render, g2d, docVector, true, mediaOnPage, pr.getWidth(), pr.sheetIndexRef, this.documentID));
        docext.snbd_end_page(docVector);
        return docVector.getPtr();
    }

    @Override
    public byte[] getText() {
        // Always an empty array.
        return new byte[0];
    }

    @Override
    public int getNumberOfPages() throws InterruptedException {
        // run is called directly, so on a first call parsing and rendering happen on the calling
        // thread.
        if (!this.renderStarted) {
            this.run();
        }
        // Polls every 100 ms until renderFinished is set; after the direct run above it is already
        // true and the loop is skipped.
        while (Thread.currentThread().isAlive() && !this.renderFinished) {
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException ex) {
                // Restores the interrupt flag before rethrowing, so callers further up still see
                // the interrupt.
                Thread.currentThread().interrupt();
                throw ex;
            }
            catch (Exception exception) {}
        }
        if (this.canceled) {
            throw new InterruptedException();
        }
        // The count is the size of pagesRendered, also stored in pageCount.
        this.pageCount = ((XlsxRender)this.render).pagesRendered.size();
        return this.pageCount;
    }

    @Override
    public double pageHeight() throws InterruptedException {
        try {
            // The no-argument size queries use page 0 and report 0.0 instead of throwing when it
            // does not exist.
            this.checkPage(0);
            return ((XlsxRender)this.render).pagesRendered.get(0).getHeight();
        }
        catch (PageNotFoundException ex) {
            return 0.0;
        }
    }

    @Override
    public double pageHeight(int pageNumber) throws PageNotFoundException, InterruptedException {
        this.checkPage(pageNumber);
        return ((XlsxRender)this.render).pagesRendered.get(pageNumber).getHeight();
    }

    @Override
    public double pageWidth() throws InterruptedException {
        try {
            this.checkPage(0);
            return ((XlsxRender)this.render).pagesRendered.get(0).getWidth();
        }
        catch (PageNotFoundException ex) {
            return 0.0;
        }
    }

    @Override
    public double pageWidth(int pageNumber) throws PageNotFoundException, InterruptedException {
        this.checkPage(pageNumber);
        return ((XlsxRender)this.render).pagesRendered.get(pageNumber).getWidth();
    }

    @Override
    public void checkPage(int pageNumber) throws PageNotFoundException, InterruptedException {
        // The page lookup is wrapped in a lambda, so it runs only if lambdaCheckPage calls it.
        super.lambdaCheckPage(pageNumber, () -> ((XlsxRender)this.render).pagesRendered.get(pageNumber));
    }

    @Override
    public boolean numberOfPagesReduced() throws InterruptedException {
        // Always false.
        return false;
    }

}
