package com.quanelix.pdf;

/**
 * An xref table entry of the reader state (created by pdfparse.newXrefEntry).
 */
class PdfObjectResolver implements java.io.Serializable {
}
