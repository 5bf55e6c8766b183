package com.quanelix.pdf;

/**
 * A curve segment being built (created by pdfparse.newPdfCurveInfo).
 */
class PdfCurveInfo implements java.io.Serializable {
}
