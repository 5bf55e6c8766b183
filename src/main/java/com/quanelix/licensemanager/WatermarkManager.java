package com.quanelix.licensemanager;

import com.quanelix.licensing.v4.common.Enums.Format;
import com.quanelix.licensing.v4.common.Enums.LicenseType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide page counter and watermark decision, driven by the current license state.
 */
public class WatermarkManager {
    /**
     * Only lowered by setRemainingPages, and never reset.
     */
    private static int pageLimit = 1000;
    private static final AtomicInteger pageCount = new AtomicInteger(0);

    /**
     * Sleeps this thread for zero milliseconds.
     */
    public static void delay() {
        try { Thread.sleep(0); } catch (Exception e) {}
    }

    /**
     * Gets the text used as watermark.
     * @return the text used as watermark
     */
    public static String getWatermarkText() {
        return "EVALUATION MODE";
    }

    /**
     * Counts a page and returns the watermark for the passed format, if one is needed.
     *
     * In evaluation mode, pages beyond the page limit (1000 by default)
     * are watermarked.
     *
     * @param product the product
     * @return {@code null} if no watermark is requested, the
     *         watermark text otherwise.
     */
    public static String getWatermark(Format product) {
        // Counts before deciding, so the page being processed is included in the limit.
        incrementPageCount();
        if (addWatermark(product)) {
            return getWatermarkText();
        }
        return null;
    }

    /**
     * Checks whether a watermark is needed for the passed product.
     *
     * @param product the product to use
     * @return {@code true} if a watermark should be added
     */
    public static boolean addWatermark(Format product) {
        // Any license-less, expired or unlicensed-format state watermarks every page. Evaluation
        // licenses watermark only after the limit.
        return LicenseManager.isLicenseLess() ||
               LicenseManager.isExpired() ||
               !LicenseManager.isValid(product) ||
               (LicenseManager.IsEvaluation() && pageCount.get() > pageLimit);
    }

    /**
     * Increment the page count.
     * @return the new page count.
     */
    public static int incrementPageCount() {
        return pageCount.incrementAndGet();
    }
    
    /**
     * Increment the page count.
     * @param adjust the value to adjust page count by. positive or negative ok.
     * @return the new page count.
     */
    public static int incrementPageCount(final int adjust) {
        // A negative adjustment lowers the count and gives pages back.
        return pageCount.addAndGet(adjust);
    }

    /**
     * Lowers the number of pages left for evaluation licenses. Does nothing for other
     * license types or if the passed number is not below the current remaining count.
     * @param pages the new number of remaining pages
     */
    public static synchronized void setRemainingPages(int pages)
    {
        if (LicenseManager.licenseType() != LicenseType.Evaluation) return;
        // The limit can only shrink. For example, with 10 pages processed and 990 left, passing 5
        // sets the limit to 15.
        if (pages >= pagesRemaining()) return;

        pageLimit = pagesProcessed() + pages;
    }

    /**
     * Finds the total number of processed pages.
     * @return the pages processed so far
     */
    public static int pagesProcessed() {
        return pageCount.get();
    }

    /**
     * Finds the number of pages left before watermarking starts.
     * @return the pages left for evaluation licenses, 0 when license-less, -1 otherwise
     */
    public static int pagesRemaining() {
        if (LicenseManager.isLicenseLess()) return 0;
        if (LicenseManager.IsEvaluation())
        {
            // Never negative; a count past the limit reports 0.
            return (pageCount.get() <= pageLimit) ? pageLimit - pageCount.get() : 0;
        }
        return -1; // no page limit
    }
}
