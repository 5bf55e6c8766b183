package com.quanelix.pdf;

/**
 * One drawing object of a page (created by pdfparse.newGraphicObject; held in PdfReaderState.graphicObjects).
 */
class GraphicObject implements java.io.Serializable {
}
