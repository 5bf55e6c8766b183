/*
 * Base class for a paged document that can be exported, searched and redacted, with the
 * format-specific work left to subclasses through openRaster, openVector and checkPage. Each
 * public operation follows the same order: it fails if the thread is interrupted, starts rendering
 * through run() on the calling thread if it has not started, and validates the page. It then
 * builds a Snowbnd with a format from resolveFormat(fileType) and the document's resolution, bit
 * depth and type. Output formats 59 and 102 take the vector bytes from openVector; every other
 * format renders through openRaster and saves a bitmap. The volatile render flags and the canceled
 * flag are shared with lambdaCheckPage, which waits on them.
 */
package com.quanelix.rastermaster;

import Snow.Defines;
import Snow.SNBD_SEARCH_RESULT;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import com.quanelix.licensing.v4.common.Enums;
import com.quanelix.rastermaster.exceptions.PageNotFoundException;
import com.quanelix.rastermaster.exceptions.SnowException;

import java.util.Date;
import java.util.Locale;

public abstract class SnowDoc implements Runnable {
    public Defines.SnowExt snowDocType;
    public String documentID;
    public int fileType;
    public int fileSize;
    protected int resolution;
    protected int bitDepth;
    protected int height;
    protected int width;
    protected int pageCount;
    /**
     * Byte count from the last raster save by saveImageAs; reset to 0 when page validation fails
     * there, and left unchanged by vector saves and by generateImage.
     */
    private int lastSavedImageSize;
    protected SnbdFileio fileHandle;
    protected Locale locale;
    /**
     * Volatile so a flag changed on one thread is seen by callers polling it on another, as
     * lambdaCheckPage does.
     */
    protected volatile boolean renderStarted = false;
    protected volatile boolean renderFinished = false;
    protected volatile boolean canceled = false;

    /**
     * Shared by all documents and created lazily by getDate; it stays null if getDate is never
     * called.
     */
    protected static Date systemDate;

    protected SnowDoc() {
    }

    public byte[] generateImage(int outputFormat, int page) throws SnowException, InterruptedException {
        checkNotInterrupted();
        if (!renderStarted) {
            run();
        }
        checkPage(page);
        // Built with the shared systemDate, unlike the saveImageAs variants, which use the
        // no-argument constructor.
        Snowbnd sff = new Snowbnd(systemDate);
        sff.setFormat(resolveFormat(this.fileType)); ;

        sff.IMGLOW_set_document_input(resolution, bitDepth, snowDocType);

        byte[] imageByteArray = null;

        switch (outputFormat) {
            case 59:
            case 102: {

                byte[] vectordocument = openVector(page);
                imageByteArray = sff.IMG_save_document(vectordocument, outputFormat);
                break;
            }

            default:
                // One-element out-parameter through which IMG_save_bitmap reports how many bytes
                // of its returned array are output.
                final int[] outSizeArray = new int[1];
                this.openRaster(sff, page);
                byte[] data = sff.IMG_save_bitmap(-1, -1, outputFormat, outSizeArray);
                imageByteArray = new byte[outSizeArray[0]];
                // Only the first outSizeArray[0] bytes are copied, so the result has exactly the
                // reported length.
                System.arraycopy(data, 0, imageByteArray, 0, outSizeArray[0]);
        }
        return imageByteArray;
    }

    public void saveImageAs(String fileName, int outputFormat, int page) throws SnowException, InterruptedException {
        checkNotInterrupted();
        if (!renderStarted) {
            run();
        }
        Snowbnd sff = new Snowbnd();
        sff.setFormat(resolveFormat(this.fileType));;
        try {
            checkPage(page);
        } catch (SnowException e) {
            this.lastSavedImageSize = 0;
            throw e;
        }
        sff.IMGLOW_set_document_input(this.resolution, this.bitDepth, this.snowDocType);
        switch (outputFormat) {
            case 59:
            case 102: {
                byte[] vectorDocument = this.openVector(page);
                sff.IMG_save_document(fileName, vectorDocument, outputFormat);
                break;
            }
            default: {
                this.openRaster(sff, page);
                this.lastSavedImageSize = sff.IMG_save_bitmap(fileName, outputFormat);
            }
        }
    }

    /**
     * Same flow as the file-name variant, but the encoded output goes into the caller-supplied
     * buffer.
     */
    public void saveImageAs(byte[] buffer, int outputFormat, int page) throws SnowException, InterruptedException {
        checkNotInterrupted();
        if (!this.renderStarted) {
            this.run();
        }
        Snowbnd sff = new Snowbnd();
        sff.setFormat(resolveFormat(this.fileType));
        try {
            checkPage(page);
        } catch (SnowException e) {
            this.lastSavedImageSize = 0;
            throw e;
        }
        sff.IMGLOW_set_document_input(this.resolution, this.bitDepth, this.snowDocType);
        switch (outputFormat) {
            case 59:
            case 102: {
                byte[] vectorDocument = this.openVector(page);
                sff.IMG_save_document(buffer, vectorDocument, outputFormat);
                break;
            }
            default: {
                this.openRaster(sff, page);
                this.lastSavedImageSize = sff.IMG_save_bitmap(buffer, outputFormat);
            }
        }
    }

    /**
     * File types 86, 87, 93, 95, 100 and 108 map to the office format; any other value, e.g. 1,
     * maps to standard.
     */
    private Enums.Format resolveFormat(int fileType) {
        Enums.Format format = null;

        switch (fileType) {
            case 86:
            case 87:
            case 93:
            case 95:
            case 100:
            case 108:
                format = Enums.Format.office;
                break;
            default:
                format = Enums.Format.standard;
                break;
        }
        return format;
    }

    protected abstract void openRaster(Snowbnd sff, int page) throws SnowException, InterruptedException;

    protected abstract byte[] openVector(int page) throws SnowException, InterruptedException;

    public abstract void decompress(SnbdFileio fh);

    public abstract int getNumberOfPages() throws InterruptedException;

    public abstract double pageHeight() throws InterruptedException;

    public abstract double pageHeight(int page) throws PageNotFoundException, InterruptedException;

    public abstract double pageWidth() throws InterruptedException;

    public abstract double pageWidth(int page) throws PageNotFoundException, InterruptedException;

    public abstract boolean hasText();

    public abstract byte[] getText();

    /**
     * Only PageNotFoundException is turned into false; an InterruptedException from checkPage
     * still propagates.
     */
    public boolean hasPage(int page) throws InterruptedException {
        try {
            checkPage(page);
            return true;
        } catch (PageNotFoundException e) {
            return false;
        }
    }

    protected abstract void checkPage(int page) throws PageNotFoundException, InterruptedException;

    public boolean numberOfPagesReduced() throws InterruptedException {
        return false;
    }

    /**
     * Helper for subclasses' checkPage. A negative page or a canceled document fails at once.
     * While rendering is unfinished, it sleeps 100 ms and then runs r, returning as soon as r
     * completes without throwing. Any other exception from r is ignored and retried after the next
     * sleep. Only after rendering finishes is the page compared with getNumberOfPages, e.g. page 5
     * of a 3-page document throws PageNotFoundException(5, 3), and page 2 passes.
     */
    protected void lambdaCheckPage(int page, Runnable r) throws PageNotFoundException, InterruptedException {
        if (!this.renderStarted) {
            this.run();
        }
        if (page < 0) {
            throw new PageNotFoundException(page, 0);
        }
        if (this.canceled == true) {
            throw new InterruptedException();
        }
        while (Thread.currentThread().isAlive() && !this.renderFinished) {
            try {
                Thread.sleep(100L);
                r.run();
                return;

            } catch (InterruptedException e) {
                // The flag is set again before rethrowing so callers further up can still see the
                // interrupt.
                Thread.currentThread().interrupt();
                throw e;
            } catch (Exception e) {
            }
        }
        if (page >= this.getNumberOfPages()) {
            throw new PageNotFoundException(page, getNumberOfPages());
        }
    }

    /**
     * Throws when the current thread's interrupt flag is set, and leaves the flag set for the
     * caller.
     */
    private void checkNotInterrupted() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            Thread.currentThread().interrupt();
            throw new InterruptedException();
        }
    }

    public SNBD_SEARCH_RESULT[] searchText(int pageNumber, String textToFind, boolean matchCase) throws SnowException, InterruptedException {
        checkNotInterrupted();
        checkPage(pageNumber);
        Snowbnd sffObject = new Snowbnd(systemDate);
        sffObject.setFormat(resolveFormat(this.fileType));
        sffObject.IMGLOW_set_document_input(this.resolution, this.bitDepth, this.snowDocType);
        int returnStatus[] = new int[1];
        byte[] data = null;
        data = this.openVector(pageNumber);
        if (null == data) {
            return null;
        }
        // matchCase is passed as 1 or 0; a null openVector result returns null before any search.
        return tsearch.return_search_rect(data, textToFind, matchCase ? 1 : 0, returnStatus);
    }

    public byte[] redactText(int pageNumber, String textToFind, boolean matchCase, int redactValue) throws SnowException, InterruptedException {
        checkNotInterrupted();
        checkPage(pageNumber);
        Snowbnd sffObject = new Snowbnd(systemDate);
        sffObject.setFormat(resolveFormat(this.fileType));
        sffObject.IMGLOW_set_document_input(this.resolution, this.bitDepth, this.snowDocType);
        byte[] data = this.openVector(pageNumber);
        if (null == data) {
            return null;
        }
        int returnStatus[] = new int[1];
        // The rectangles found by the search are redacted in the same vector data, and both calls
        // share one status array.
        SNBD_SEARCH_RESULT[] returnSearchRect = tsearch.return_search_rect(data, textToFind, matchCase ? 1 : 0, returnStatus);
        return tsearch.redact_rects(data, returnSearchRect, redactValue, returnStatus);
    }

    public SNBD_SEARCH_RESULT[] searchRegex(int pageNumber, String pattern) throws SnowException, InterruptedException {
        checkNotInterrupted();
        checkPage(pageNumber);
        Snowbnd sffObject = new Snowbnd(systemDate);
        sffObject.setFormat(resolveFormat(this.fileType));
        sffObject.IMGLOW_set_document_input(this.resolution, this.bitDepth, this.snowDocType);
        int returnStatus[] = new int[1];
        byte[] data = this.openVector(pageNumber);
        if (null == data) {
            return null;
        }
        return tsearch.return_pattern_rect(data, pattern, returnStatus);
    }

    public byte[] redactRegex(int pageNumber, String pattern, int redactValue) throws SnowException, InterruptedException {
        checkNotInterrupted();
        checkPage(pageNumber);
        Snowbnd sffObject = new Snowbnd(systemDate);
        sffObject.setFormat(resolveFormat(this.fileType));
        sffObject.IMGLOW_set_document_input(this.resolution, this.bitDepth, this.snowDocType);
        byte[] data = this.openVector(pageNumber);
        if (null == data) {
            return null;
        }
        int returnStatus[] = new int[1];
        SNBD_SEARCH_RESULT[] returnSearchRect = tsearch.return_pattern_rect(data, pattern, returnStatus);
        return tsearch.redact_rects(data, returnSearchRect, redactValue, returnStatus);
    }

    public SNBD_SEARCH_RESULT[] searchTextFromBuffer(byte[] data, String textToFind, int matchCase, int[] returnStatus) {
        // Preset to -42, so the caller's array holds that value unless the search call writes its
        // own; the array needs at least one element.
        returnStatus[0] = -42;
        return tsearch.return_search_rect(data, textToFind, matchCase, returnStatus);
    }

    public SNBD_SEARCH_RESULT[] searchRegexFromBuffer(byte[] searchBuffer, String pattern, int[] returnStatus) {
        returnStatus[0] = -42;
        return tsearch.return_pattern_rect(searchBuffer, pattern, returnStatus);
    }

    public byte[] extractText(int pageNumber) throws SnowException, InterruptedException {
        checkNotInterrupted();
        checkPage(pageNumber);
        Snowbnd sffObject = new Snowbnd(systemDate);
        sffObject.setFormat(resolveFormat(this.fileType));
        sffObject.IMGLOW_set_document_input(this.resolution, this.bitDepth, this.snowDocType);
        // Documents of the default type return an empty array without calling openVector.
        if (this.snowDocType == Defines.SnowExt.__DEFAULT) {
            return new byte[0];
        }
        return this.openVector(pageNumber);
    }

    /**
     * The first call creates the Date; every later call returns that same instance.
     */
    public static Date getDate() {
        if (null == systemDate) {
            systemDate = new Date();
        }
        return systemDate;
    }

    public String getLocale() {
        // Returns a BCP 47 tag such as "en-US"; locale must have been set, or this throws
        // NullPointerException.
        return locale.toLanguageTag();
    }

    public void setPageHeight(int height) {
        this.height = height;
    }

    public void setPageWidth(int width) {
        this.width = width;
    }

    public int bitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int resolution() {
        return resolution;
    }

    public void setResolution(int res) {
        this.resolution = res;
    }

    public int getLastSavedImageSize() {
        return lastSavedImageSize;
    }

    public void interrupt() {
        // This marks the document as canceled; lambdaCheckPage refuses it from then on.
        this.canceled = true;
    }

    /**
     * "Not Started" until renderStarted is set, "Running" until renderFinished is set, then
     * "Finished".
     */
    public String getRenderState() {
        if (this.renderStarted == false) {
            return "Not Started";
        } else if (this.renderFinished == false) {
            return "Running";
        }
        return "Finished";
    }
}
