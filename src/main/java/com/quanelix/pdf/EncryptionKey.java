package com.quanelix.pdf;

import Snow.SnbdFileio;

/**
 * The reading state of one PDF file: the file, its xref sections and trailer, the cached object
 * streams and, for an encrypted file, the file key (passwordBytes, encryptKeyLength bytes) that
 * PdfEncryption derives the per-object keys from.
 */
class EncryptionKey extends PdfReaderState {
	/**
	 * transient, so serializing the state leaves the file handle out.
	 */
	transient SnbdFileio memoryHandle;
	/**
	 * Zero or less means not yet known; pdfRead fills it in.
	 */
	int fileLength;
	PdfXrefSection xrefSections;
	CipherState trailer;
	int xrefSize;
	int xrefStreamOffset;
	byte[][] objectStreamData;
	int[] objectStreamNumbers;
	int[] objectStreamLengths;
	int[] objectStreamFirsts;
	int[] objectStreamCounts;
}
