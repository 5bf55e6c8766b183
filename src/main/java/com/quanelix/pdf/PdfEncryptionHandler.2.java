package com.quanelix.pdf;

public class PdfEncryptionHandler 
{
	private EncryptionKey encryption;

	public PdfEncryptionHandler(EncryptionKey key)
	{
		encryption = key;
	}
	
	public byte[] decryptStringData(int objNum, byte[] bytes, int start, int length)
	{
		// call the actual decoding method
		PdfEncryption.decryptBytes(encryption, objNum, bytes, start, length);
		return bytes;
	}
	
}
