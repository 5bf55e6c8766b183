package com.quanelix.pdf;

/**
 * The annotations of a page (PdfReaderState.annotationList).
 */
class AnnotationList implements java.io.Serializable {
}
