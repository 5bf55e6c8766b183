/*
 * Plain data holder with one public boolean and five package-visible int fields, and no methods.
 */
package com.quanelix.pdf.pd;

class OutlineFlags {
	public boolean flagged;
	int width;
	int height;
	int numComponents;
	int adobeFlag;
	int bitsPerComponent;
}
