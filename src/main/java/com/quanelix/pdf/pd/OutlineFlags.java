package com.quanelix.pdf.pd;

/**
 * Holds one public flag and five package-level int fields; nothing in this class reads or sets
 * them.
 */
class OutlineFlags {
	public boolean flagged;
	int flagB;
	int flagC;
	int flagD;
	int flagE;
	int flagF;
}
