package com.quanelix.rastermaster;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Big-endian font data reader; subclasses provide the raw byte, short and int reads plus seeking
 * and positioning.
 */
public abstract class TTFDataStream {

	// Read a 16.16 fixed-point number
	float  
	
	readFixed() throws IOException
	{
		float fixed = 0;
		// The integer part is signed and the fraction unsigned, so bytes 0x0001 0x8000 give 1.5.
		fixed = (float)readShort() + readUnsignedShort() / 65536.0f;
		return fixed;
	}

	// Read a string from a fixed-size buffer according to the ISO Latin-1 encoding
	String
	
	readLatinString(int size) throws IOException {
		return readString(size, "ISO-8859-1");
	}
	
	public String readString(int size, String encoding) throws IOException
	{
	    byte[] buffer = readBytes(size);
	    // The encoding name must be supported by the JVM, or the String constructor throws.
	    return new String(buffer, encoding);
	}
	
	// Returns an unsigned 8-bit byte from the stream
	abstract int
	
	readUnsignedByte() throws IOException;
	
	// Returns an unsigned 32-bit value from the stream
	abstract long
	
	readUnsignedInt() throws IOException;
	
	// Returns a signed 8-bit byte from the stream
	int
	
	readSignedByte() throws IOException
	{
		int signedByte = readUnsignedByte();
		int next;
		if( signedByte < 128 ) {
			next = signedByte;
		} else {
			next = signedByte - 256;
		}
		return next;
	}
	
	// Returns an unsigned 32-bit value built from four bytes, most significant first
	long
	
	readUInt32() throws IOException
	{	    
	    long ch1 = (long)readUnsignedByte();
	    long ch2 = (long)readUnsignedByte();
	    long ch3 = (long)readUnsignedByte();
	    long ch4 = (long)readUnsignedByte();
	    
	    if (ch4 < 0) {
	        throw new EOFException();
	    }
	    // Bytes are combined most significant first, so 00 00 01 02 gives 258.
	    return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
	  	 	    
	}
	
	// Returns an unsigned 16-bit value from the stream
	public abstract int
	
	readUnsignedShort() throws IOException;
	
	// Returns an array of unsigned 16-bit values from the stream
	int[]
	
	readUnsignedShortArray(int length) throws IOException
	{	    
	    // A negative length is rejected before allocation; 0 yields an empty array.
	    if (length < 0) {
	        throw new IOException("Invalid array length: " + length);
	    }
	    int[] aShort = new int[length];
	    for (int i = 0; i < length; i++)
	        aShort[i] = readUnsignedShort();
	    return aShort;
	}

	// Returns a 16-bit short from the stream
	abstract short
	
	readShort() throws IOException;

	// Convert a Macintosh date into a Java date
	Calendar
	
	readDate() throws IOException
	{
		long macDate = readUnsignedInt();
		// Mac dates count seconds from 1904-01-01 in the default time zone, hence the
		// multiplication by 1000.
		GregorianCalendar MACDATEBASE = new GregorianCalendar(1904,0,1);
	
		// Convert to milliseconds before adding
		MACDATEBASE.setTimeInMillis(MACDATEBASE.getTimeInMillis() + macDate * 1000);
	
		return MACDATEBASE;
	}

	abstract void
	
	closeStream() throws IOException;

	public abstract void
	
	seek( long pos ) throws IOException;

	byte[]
	
	readBytes(int length) throws IOException
	{
		if (length < 0) {
			throw new IOException("Invalid byte count: " + length);
		}
		byte[] bytes = new byte[length];
		// Has to happen this way because read may not always read enough data
		int total = 0, count;
		// The loop continues until read returns -1 or the buffer is full, so a short stream leaves
		// trailing zero bytes rather than failing.
		while ((count = readInto(bytes, total, length-total)) != -1 && 
				total < length)
		{
			total += count;
		}
		return bytes;
	}

	// Reads data from the stream into the given buffer
	abstract int
	
	readInto(byte[] buf, int offset, int len) throws IOException;
	
	abstract long
	
	getPosition() throws IOException;
	
	abstract InputStream
	
	openInputStream() throws IOException;
	
}
