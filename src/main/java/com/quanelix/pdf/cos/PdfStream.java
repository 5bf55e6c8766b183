/*
 * Reads and writes bytes for the parser through a stack of SnowStreams, and every operation acts
 * on the top one. This lets object-stream contents be parsed for a while and then popped, resuming
 * the file at its untouched position. Outside strings and stream data, readByte skips PDF
 * comments, and the token helpers built on it (numbers, names, hex and literal strings, keyword
 * matching) all advance the shared position. The tail searches find the startxref or xref keyword
 * by scanning buffers read from the end of the file.
 */
package com.quanelix.pdf.cos;

import Snow.SnbdFileio;
import Snow.SnowStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Stack;

public class PdfStream implements PdfOutput {

	// Streams Stack
	private Stack<SnowStream> streams = new Stack<>();
	private SnowStream currentStream() { return streams.peek(); }

	/**
	 * Create PdfStream for reading and writing bytes
	 * @param stream         Snow stream to be used
	 */
	public PdfStream(SnowStream stream) {
		this.streams.push(stream);
	}

	/**
	 * Create PdfStream for reading and writing bytes
	 * @param fio         SnbdFileio to be wrapped and used
	 */
	public PdfStream(Snow.SnbdFileio fio) {
		this.streams.push(new SnbdFileioStreamWrapper(fio));
	}


	
	/**
	 * While this is set, readByte returns '%' as data instead of skipping a comment; it is set for
	 * literal strings, stream data and pushed object streams.
	 */
	boolean inStreamOrString = false;

	/**
	 * Seeks to the end and returns the length; the position is left at the end, so callers restore
	 * it.
	 */
	public int toEnd() {
		currentStream().seek(0, 2);
		return getPos();
	}

	 /**
	  * Writes an ASCII string to end of stream
	  * @param str ASCII string
	  */
	 @Override
	 public void write(String str) {
		 byte[] buf = str.getBytes(StandardCharsets.US_ASCII);
		 write(buf);
	 }

	@Override
	public void write(byte[] buf) {
		currentStream().writeFully(buf, 0, buf.length);
	}

	public void revertByte() {
		currentStream().seek(-1, 1);
	}

	public int getPos() {
		return currentStream().getPosition();
	}
	public void setPos(int pos) {
		currentStream().seek(pos, 0);
	}

	public byte[] readBuffer(int len) throws CosException {
		byte[] ret = new byte[len];
		try {
			currentStream().readBuffer(ret, 0, len);
			return ret;
		} catch (IOException e) {
			throw new CosException(e.getMessage() + " at " + getPos());
		}
	}


	public byte readByte() {
		byte ch;

		// An out-of-range read turns into the byte 'x' rather than an exception.
		try {
			ch = currentStream().readByte();
			if (!inStreamOrString) {
				ch = skipComment(ch);
			}
			return ch;
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return (byte)'x'; // invalid char, for example 'x'
		}
	}

    
	// Function skipComment - skips PDF comment
	//
	private byte skipComment(byte ch) {
		// A comment runs to the end of the line, and the inner loop also stops when a read does
		// not advance, which marks end of input. The comment and the whitespace after it are then
		// replaced by a single ' ', so a comment still separates tokens.
		while (ch == '%') {
		    while (!PdfCharClass.isEol(ch)) {
		        int pos = getPos();
		        ch = currentStream().readByte();
		        if (getPos() == pos) {
		            return ch;
		        }
		    }
		    skipOptionalSpaces();
		    ch = ' ';
		}
		return ch;
	}

	/**
	 * Digits accumulate in an int that is widened on return; at least one digit is required, and
	 * the non-digit after them is pushed back.
	 */
	public long readLong() throws CosException {
		int num = 0;
		int startPos = getPos();
		byte ch = readByte();
		while (ch >= '0' && ch <= '9') {
			num = (num * 10) + (ch - '0');
		    ch = readByte();

		}
		revertByte();
		int endPos = getPos();
		if (endPos == startPos) {
			throw new CosException("Expected integer at " + startPos);
		}
		return num;
	}

	/**
	 * The leading '<' is optional; whitespace between digits is dropped, and the first other byte
	 * must be '>', which is consumed. For example, "<4A 6B>" yields "4A6B".
	 */
	public String readHexString() throws CosException {
		skipOptionalText("<");
		StringBuilder tmp = new StringBuilder(1024);
		byte ch = readByte();
		boolean isSpace = false;
		while (PdfCharClass.isHexDigit(ch) || isSpace) {
			if (!isSpace) {
				tmp.append((char) ch);
			}
			ch = readByte();
			isSpace = PdfCharClass.isWhitespace(ch);
		}
		if (ch != '>') {
		    throw new CosException("invalid char in hexadecimal string at " + getPos());
		}
		return tmp.toString();
	}

	/**
	 * Comments count as spaces here, because readByte turns them into ' '.
	 */
	public void skipRequiredSpaces() throws CosException {
		int pos = getPos();
		skipOptionalSpaces();
		if (pos == getPos()) {
		    throw new CosException("Expected newline, tab or space at " + pos);
		}
	}
	
	public void skipOptionalSpaces() {
		byte ch;
		do {
			ch = readByte();
			// A byte of zero or below (signed, so 0x80 to 0xFF as well) ends the scan without
			// stepping back; SnowMemoryStream returns 0 past its end.
			if (ch<=0)
				return;
		}
		while (PdfCharClass.isWhitespace(ch));
		revertByte();
	}
	
	 /**
	  * Prints the position and the next 32 bytes, showing CR as CRLF, then restores the position;
	  * read errors are ignored.
	  */
	 public void printCurrentPlace(String debugInfo) {
		 System.out.println(debugInfo + " ----- current place: " + getPos());
		 int pos = getPos();
		 try {
			 byte[] buff = readBuffer(32);
			 String str = new String(buff, StandardCharsets.US_ASCII);
			 str = str.replaceAll("\r", "\r\n");
			 System.out.println(str);
		 } catch (Exception e) {	 }
		 setPos(pos);
	 }

	/*
	 * Function gotoLastStartxrefPos - finds last startxref position
	 */
	public void gotoLastStartXrefKeywordPos() throws CosException {
		final int chunkSize = 1024;
		final int maxSize = 65536; // 64 kB
		int totalLength = toEnd();

		// The window doubles before each read, so a long file is read as 2048, 4096 and so on, up
		// to 65536 bytes from the end, until "%%EOF" appears.
		int currentLen = Math.min(chunkSize, totalLength);
		int posEOF;
		byte[] buff = null;
		for (posEOF = -1; currentLen < maxSize && currentLen < totalLength && posEOF < 0;
			posEOF = lastIndexOfText(buff, currentLen - 1, "%%EOF")) {

			currentLen = Math.min(currentLen * 2, totalLength);
			setPos(totalLength - currentLen);
			buff = readBuffer(currentLen);
		}

		if (posEOF < 0) {
			throw new CosException("Expected '%%EOF' marker somewhere in last 64 kBytes of the file");
		}

 		// The startxref match must end at or before the '%' of the found marker.
 		int lastEolPos = lastIndexOfText(buff, posEOF, "startxref");
		if (lastEolPos < 0) {
			throw new CosException("Expected 'startxref' keyword 2 lines above the '%%EOF' marker");
		}
		// Turns the buffer index into a file offset: with length 10000, a 2048-byte window and
		// index 1900, the position becomes 9852.
		int pos = lastEolPos + totalLength - currentLen;
		setPos(pos);
	}

	/*
	 * Goes to 'xref' keyword - used when xref is followed 'standalone' plain xref word
	 * instead 'startxref' + 'xref'
	 */
	public void gotoLastXrefKeywordPos() throws CosException {
		final int maxSize = 32768; // 32 kbytes

		int totLength = toEnd();
		int currentLen = Math.min(maxSize, totLength);
		setPos(totLength - currentLen);
		byte[] buff = readBuffer(currentLen);

		int lastStartXrefPos = lastIndexOfText(buff, currentLen - 1, "startxref");

		// The xref search must end before the startxref match, so the "xref" inside startxref
		// itself is not found; without a startxref, the whole window is searched.
		int lastXrefPos = lastIndexOfText(buff, (lastStartXrefPos > 0 ? lastStartXrefPos : currentLen - 1), "xref");
		if (lastXrefPos < 0) {
			throw new CosException("Expected '%%EOF' marker or xref somewhere in last 2048 bytes of the file");
		}

		int newPos = lastXrefPos + totLength - currentLen;
		setPos(newPos);
	}

	/**
	 * currentFileOffset is the buffer index where the last byte of a match may end. The scan moves
	 * backwards and returns the start index of the first match, or -1; for example, "ab%%EOF"
	 * searched from 6 for "%%EOF" returns 2.
	 */
	private int lastIndexOfText(byte[] buff, int currentFileOffset, String keyword) {
		byte[] keywordBuff = keyword.getBytes(StandardCharsets.US_ASCII);

		for (int i = currentFileOffset; i >= keywordBuff.length - 1; i--) {
			boolean isMatch = true;
			for (int j = keywordBuff.length - 1; j >= 0; j--) {
				if (buff[i - keywordBuff.length + 1 + j] != keywordBuff[j]) {
					isMatch = false;
					break;
				}
			}
			if (isMatch) {
				return i - keywordBuff.length + 1;
			}
		}
		return -1;
	}

	/**
	 * The caller has already checked the first digit, and up to two more octal digits follow:
	 * "\101" gives 65, and "\7a" gives 7 with 'a' pushed back.
	 */
	private int readOctalEscape() {
		int count, val;
		byte ch;
		val = readByte() - '0';
		for (count = 0; count < 2; count++) {
	        ch = readByte();
	        if (!PdfCharClass.isOctalDigit(ch)) {
	            revertByte();
	            break;
	        }
	        val = (val * 8) + (ch - '0');
		}
		return val;
	}

	/**
	 * isReal is set by the first number character that is not a digit, and the byte that ends the
	 * token is pushed back.
	 */
	public String readNumeric(boolean[] isReal) {
		StringBuilder value = new StringBuilder(128);
		byte ch = readByte();
		while (PdfCharClass.isNumberChar(ch)) {
			value.append((char) ch);
		    if (!isReal[0] && !PdfCharClass.isDigit(ch)) {
		        isReal[0] = true;
	    	}
		    ch = readByte();
		}
		revertByte();
		return value.toString();
	}

	/**
	 * Restores the position whether or not the text matched.
	 */
	public boolean nextCharsAre(String text) {
		int pos = getPos();
		boolean match = skipOptionalText(text);
		setPos(pos);
		return match;
	}

	public void validateText(String text) throws CosException {
		int pos = getPos();
		boolean match = skipOptionalText(text);
		if (!match) {
		    throw new CosException("Expected text " + text + " at " + pos);
		}
	}

	/**
	 * On a mismatch only the failing byte is pushed back, so a partly matched prefix stays
	 * consumed; nextCharsAre restores the full position.
	 */
	public boolean skipOptionalText(String text) {
		byte[] buff = text.getBytes(StandardCharsets.US_ASCII);
		for (byte b : buff) {
			byte ch = readByte();
			if (ch != b) {
		        revertByte();
		        return false;
			}
		}
		return true;
	}

	/**
	 * The opening '(' has already been read, so the bracket count starts at 1. Unescaped '(' and
	 * ')' raise and lower it, and the string ends when it reaches 0, with that closing ')' left
	 * out of the result.
	 */
	public byte[] readLiteralString() {
		StringBuilder value = new StringBuilder(128);
		ArrayList<Byte> valueArr = new ArrayList<>();
		boolean isEscaped = false;
		int nBrackets = 1;
		boolean emptyEscaped = false;
		boolean atEnd = false;
		byte ch = readByte();
		while (nBrackets > 0 && !atEnd) {
			if (ch == '\\' && !isEscaped) {
				isEscaped = true;
			} else {

				if (isEscaped) {
					if (PdfCharClass.isOctalDigit(ch)) {
						revertByte();
						ch = (byte) readOctalEscape();
					}
					else if (ch == '\r') {
						ch = readByte();
						if (ch == '\n') {
							emptyEscaped = true;
						} else {
							revertByte();
							emptyEscaped = true;
						}
					}
					else if (ch == '\n') {
						emptyEscaped = true;
					}
					else {
						ch = unescapeChar(ch);
					}
					isEscaped = false;
				} else {
					if (ch == '(') {
						nBrackets++;
					}
					if (ch == ')') {
						nBrackets--;
					}
				}
				if (!emptyEscaped && nBrackets > 0) {
					value.append((char) ch);
				}
				emptyEscaped = false;
			}
			if (nBrackets != 0) {
				valueArr.add(ch);
			}
			int pos = getPos();
			ch = readByte();
			// A read that does not move the position marks end of input and also stops the loop.
			atEnd = getPos() == pos;
		}
		// The lookahead byte after the closing ')' is pushed back, leaving the position just after
		// it.
		if (!atEnd) {
			revertByte();
		}
		byte[] buff = new byte[valueArr.size()];
		int i = 0;
		for (Byte b : valueArr) {
		    buff[i++] = b;
		}

		return buff;
	}

	/**
	 * Maps the escape letters n, r, t, b and f and the bytes ( ) \ to their byte values; any other
	 * byte is returned unchanged.
	 */
	private byte unescapeChar(byte ch) {
		if (ch =='n')
			return 10;
		if (ch =='r')
			return 13;
		if (ch =='t')
			return 9;
		if (ch =='b')
			return 8;
		if (ch =='f')
			return 12;
		if (ch =='(')
			return 40;
		if (ch ==')')
			return 41;
		if (ch =='\\')
			return 92;
		return ch;
	}

	/**
	 * The buffer becomes the current input, and comment skipping is off until popIo.
	 */
	public void pushIo(byte[] objStreamBuff) {
		SnbdFileio fio = new SnbdFileio();
		fio.OS_open(objStreamBuff, 0, 0);
		streams.push(new SnbdFileioStreamWrapper(fio));
		beginStreamOrString();
	}

	public void popIo() {
		 streams.pop();
		endStreamOrString();
	}

	public void beginStreamOrString() {
		inStreamOrString = true;
	}
	public void endStreamOrString() {
		inStreamOrString = false;
	}
}
