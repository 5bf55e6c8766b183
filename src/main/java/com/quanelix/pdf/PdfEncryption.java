package com.quanelix.pdf;

/**
 * Standard security handler decryption (RC4, PDF 1.4 revision 2 and 3): the key of an object is
 * the MD5 of the file key, the object number and the generation (0), cut to file key length + 5
 * bytes (at most 16).
 */
class PdfEncryption {

	/** Decrypts length bytes of data from offset in place; nothing happens for a file that is not encrypted. */
	static void decrypt(EncryptionKey state, int objNum, byte[] data, int offset, int length) {
		if (state == null || !state.encrypted || state.passwordBytes == null || data == null)
			return;
		int n = Math.max(5, Math.min(state.encryptKeyLength, state.passwordBytes.length));
		Md5Context md5 = pdfparse.newMD5_CTX();
		md5.update(state.passwordBytes, 0, n);
		// The low three bytes of the object number, least significant first, then two zero
		// generation bytes: object 300 gives 2C 01 00 00 00.
		md5.update(new byte[] { (byte) objNum, (byte) (objNum >> 8), (byte) (objNum >> 16), 0, 0 }, 0, 5);
		byte[] hash = md5.digest();
		Rc4Key key = pdfparse.newRC4KEY();
		// A 5-byte file key gives a 10-byte RC4 key; 11 bytes or more give 16.
		key.init(hash, Math.min(n + 5, 16));
		key.crypt(data, offset, Math.min(length, data.length - offset));
	}
}
