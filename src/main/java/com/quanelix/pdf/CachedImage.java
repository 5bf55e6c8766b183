package com.quanelix.pdf;

/**
 * A decoded page image kept in the image cache (PdfImageCacheEntry).
 */
class CachedImage implements java.io.Serializable {
}
