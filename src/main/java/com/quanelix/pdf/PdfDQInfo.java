package com.quanelix.pdf;

/**
 * Text placement state of the quote operators (created by pdfparse.newPdfDQInfo).
 */
class PdfDQInfo implements java.io.Serializable {
}
