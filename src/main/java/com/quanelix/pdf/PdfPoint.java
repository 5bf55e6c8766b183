/*
 * Mutable x/y pair in double precision, created by pdfparse.newPDF_POINT.
 */
package com.quanelix.pdf;

class PdfPoint {
  double pointX;
  double pointY;
}
