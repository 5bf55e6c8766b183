/*
 * Reads the W widths and Index ranges of an xref stream dictionary into int arrays for XrefReader,
 * resolving indirect values through the document.
 */
package com.quanelix.pdf.cos;

/**
 * Reads the W and Index entries of an xref stream dictionary.
 *
 */

class XrefStreamParser {
	CosDocument document;
	
	XrefStreamParser(CosDocument document) {
		this.document = document;
	}
	
	int[] readWidths(CosDictionary xrefStreamHeader) throws CosException {
		CosArray W = (CosArray) this.document.resolveIndirect(xrefStreamHeader.get("W"));
		// W must hold exactly three widths: type, field 2 and field 3.
		if (W.length() != 3) {
			throw new CosException("Expected 3-elements array");
		}
		
		int ws[] = new int[3];
		
		for (int i = 0; i < 3; i ++) {
			ws[i] = this.document.getIntAt(W, i);
		}
		
		return ws;
	}

	
	/**
	 * Without Index, the single range from 0 with Size entries is used; e.g. Size 12 gives {0,
	 * 12}. Otherwise each element of Index is read in order.
	 */
	int[] readIndex(CosDictionary xrefStreamHeader) throws CosException {
		/*
		 * Read Index
		 */
		if (!xrefStreamHeader.contains("Index")) {
			// Use default
			return new int[] { 0, this.document.getIntValue(xrefStreamHeader, "Size")};
		} else {
			CosArray Index = (CosArray) this.document.resolveIndirect(xrefStreamHeader.get("Index"));
			int index[] = new int[Index.length()];
			for (int i = 0; i < index.length; i++) {
				index[i] = this.document.getIntAt(Index, i);
			}
			
			return index;
		}
		
	}
}
