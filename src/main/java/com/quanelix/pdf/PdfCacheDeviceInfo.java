package com.quanelix.pdf;

/**
 * Glyph cache device settings (created by pdfparse.newPdfCacheDeviceInfo).
 */
class PdfCacheDeviceInfo implements java.io.Serializable {
}
