/*
 * A sink for PDF output that accepts either text or raw bytes.
 */
package com.quanelix.pdf.cos;

interface PdfOutput {
	void write(String s);
	void write(byte[] bytes);
}
