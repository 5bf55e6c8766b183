package com.quanelix.pdf;

/**
 * Character width settings (created by pdfparse.newPdfCharWidthInfo).
 */
class PdfCharWidthInfo implements java.io.Serializable {
}
