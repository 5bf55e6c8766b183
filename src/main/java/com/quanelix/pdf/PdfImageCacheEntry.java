package com.quanelix.pdf;

/**
 * An entry of the PDF image cache.
 */
public class PdfImageCacheEntry {
    /**
     * The image object associated with this cache entry.
     */
    CachedImage image;

    /**
     * The id of this Image.
     */
    int imageId;

	/** used for chaining entries */
	PdfImageCacheEntry next;
}
