/*
 * Backs TTFDataStream with a RandomAccessFile opened in the given mode, reading big-endian values
 * at a seekable file pointer. It keeps the File so openInputStream can start a fresh, independent
 * stream at the beginning of the file.
 */
package com.quanelix.rastermaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class RandomAccessStream extends TTFDataStream
{

	RandomAccessStream(String file, String options) throws FileNotFoundException
	{
		this(new File(file), options);
	}

	RandomAccessStream(File file, String options)
		throws FileNotFoundException
	{
		this.file = null;
		sourceFile = null;
		this.file = new RandomAccessFile(file, options);
		sourceFile = file;
	}

   @Override
   short readShort()
      throws IOException
   {
      return file.readShort();
   }

   @Override
   long getPosition()
      throws IOException
   {
      return file.getFilePointer();
   }

   @Override
   void closeStream()
      throws IOException
   {
      file.close();
      // Clearing the field makes any later read or seek on this object fail; openInputStream still
      // reopens from sourceFile.
      file = null;
   }

   @Override
   int readUnsignedByte()
      throws IOException
   {
      // Returns 0..255, or -1 at end of file.
      return file.read();
   }

   @Override
   public int readUnsignedShort() throws IOException
   {
      return file.readUnsignedShort();
   }

   @Override
   long readUnsignedInt()
      throws IOException
   {
      // Masks the signed int into 0..4294967295, so -1 becomes 4294967295.
      return file.readInt() & 0xFFFFFFFFL;
   }

   @Override
   public void seek(long pos)
      throws IOException
   {
      file.seek(pos);
   }

   @Override
   int readInto(byte buffer[], int offset, int length)
      throws IOException
   {
      // May fill fewer than length bytes; returns the count read, or -1 at end of file.
      return file.read(buffer, offset, length);
   }

   @Override
   InputStream openInputStream()
      throws IOException
   {
      return new FileInputStream(sourceFile);
   }

   private RandomAccessFile file;
   private File sourceFile;
}
