/*
 * Holds one EncryptionKey and hands a byte range of an object's string data to
 * PdfEncryption.decrypt with it, then returns the same array it was given.
 */
package com.quanelix.pdf;

public class PdfEncryptionHandler
{
  private EncryptionKey encryption;

  public PdfEncryptionHandler(EncryptionKey paramEncryptionKey)
  {
    this.encryption = paramEncryptionKey;
  }
  
  public byte[] decryptStringData(int objNum, byte[] data, int offset, int length) {
    PdfEncryption.decrypt(encryption, objNum, data, offset, length);
    return data;
  }
}
