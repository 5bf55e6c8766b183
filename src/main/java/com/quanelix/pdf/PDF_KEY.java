/*
 * Holds key bytes, length, revision, cipher state and a metadata-encryption flag.
 */
package com.quanelix.pdf;

public class PDF_KEY 
{
	int revision;
	
	CipherState    cipherState = new CipherState();

	byte[] key;
	
	int keyLength;

	boolean encryptMetadata; 

	PDF_KEY()
	{
	}
}
