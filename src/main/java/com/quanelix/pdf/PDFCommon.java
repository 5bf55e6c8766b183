package com.quanelix.pdf;

import Snow.SNBD_EXTSTREAM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Byte-level PDF scanning shared by the xref, function and page readers: tokens, numbers and
 * dictionary entries in byte buffers, reading from the file of an EncryptionKey state, and
 * stream data with FlateDecode (and PNG predictors) applied.
 * A buffer length of -1 means "up to the end of the array".
 */
class PDFCommon {

	static byte[] pdfNew(int size) {
		return new byte[size];
	}

	static void pdfFreePdfKey(PDF_KEY key) {
		if (key != null) {
			key.key = null;
			key.keyLength = 0;
		}
	}

	private static int limit(byte[] buf, int len) {
		// Negative or oversized lengths fall back to the whole array, so limit(b, -1) on a 10-byte
		// array gives 10.
		return len < 0 || len > buf.length ? buf.length : len;
	}

	static boolean isWhitespace(byte c) {
		// NUL counts as white space, which lets the zero written after read data end a token.
		return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
	}

	static boolean isDelimiter(byte c) {
		return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}'
				|| c == '/' || c == '%';
	}

	/** @return the first index at or after i that is not white space, or -1 at the end */
	static int skipWhitespace(byte[] buf, int len, int i) {
		len = limit(buf, len);
		if (i < 0)
			return -1;
		while (i < len && isWhitespace(buf[i]))
			i++;
		return i < len ? i : -1;
	}

	/** Same as skipWhitespace: where the token after position i starts. */
	static int nextTokenIndex(byte[] buf, int len, int i) {
		return skipWhitespace(buf, len, i);
	}

	/** @return the index just after the token that starts at s (white space or a delimiter), or -1 at the end */
	static int findTokenEnd(byte[] buf, int len, int s) {
		len = limit(buf, len);
		int i = s;
		// The leading slash belongs to a name token; without this step "/Size" would end at once,
		// since '/' is a delimiter.
		if (i < len && buf[i] == '/')
			i++;
		while (i < len && !isWhitespace(buf[i]) && !isDelimiter(buf[i]))
			i++;
		// A token that runs to the end of the buffer also gives -1, not len.
		return i < len ? i : -1;
	}

	/** @return the start of the token after the one at i, or -1 */
	static int nextToken(byte[] buf, int len, int i) {
		int end = findTokenEnd(buf, len, Math.max(i, 0));
		if (end < 0)
			return -1;
		// end equals i only when the token is a delimiter other than '/'; stepping past it keeps
		// the scan moving.
		if (end == i)
			end++; // a delimiter is a token of its own
		return skipWhitespace(buf, len, end);
	}

	static boolean isNumber(byte[] buf, int len, int i) {
		len = limit(buf, len);
		if (i < 0 || i >= len)
			return false;
		byte c = buf[i];
		if (c == '+' || c == '-' || c == '.')
			return i + 1 < len && (Character.isDigit(buf[i + 1]) || buf[i + 1] == '.');
		return c >= '0' && c <= '9';
	}

	/** Parses the integer at i (white space before it is skipped); 0 when there is none. */
	static int parseInt(byte[] buf, int len, int i) {
		len = limit(buf, len);
		i = skipWhitespace(buf, len, i);
		if (i < 0)
			return 0;
		boolean negative = false;
		if (buf[i] == '-' || buf[i] == '+')
			negative = buf[i++] == '-';
		long v = 0;
		// Digits stop being added once v reaches Integer.MAX_VALUE, so a long run of digits cannot
		// overflow the long.
		while (i < len && buf[i] >= '0' && buf[i] <= '9' && v < Integer.MAX_VALUE)
			v = v * 10 + (buf[i++] - '0');
		// Positive values above the int range clamp to Integer.MAX_VALUE.
		return (int) (negative ? -v : Math.min(v, Integer.MAX_VALUE));
	}

	static int parseInteger(byte[] buf, int len, int i) {
		return parseInt(buf, len, i);
	}

	/** Parses a real number at i of a zero-terminated buffer. */
	static double parseDouble(byte[] buf, int i) {
		i = skipWhitespace(buf, -1, i);
		if (i < 0)
			return 0;
		int e = i;
		// Only digits, dots and signs are collected, so "1e5" ends at the 'e'.
		while (e < buf.length && (Character.isDigit(buf[e]) || buf[e] == '.' || buf[e] == '-' || buf[e] == '+'))
			e++;
		try {
			return Double.parseDouble(new String(buf, i, e - i, java.nio.charset.StandardCharsets.ISO_8859_1));
		} catch (NumberFormatException ex) {
			// Malformed text such as "1.2.3" yields 0.
			return 0;
		}
	}

	/**
	 * Parses up to max integers of an array value ("[0 5 7]" or plain numbers) starting at i
	 * into out from outStart. @return the number of values read
	 */
	static int parseIntArray(byte[] buf, int len, int i, int[] out, int max, int outStart) {
		if (buf == null)
			return 0;
		len = limit(buf, len);
		int n = 0;
		i = skipWhitespace(buf, len, i);
		if (i >= 0 && buf[i] == '[')
			i = skipWhitespace(buf, len, i + 1);
		// Stops at the first non-number (the closing ']' included), after max values, or when out
		// is full.
		while (i >= 0 && n < max && outStart + n < out.length && isNumber(buf, len, i)) {
			out[outStart + n++] = parseInt(buf, len, i);
			i = nextToken(buf, len, i);
		}
		return n;
	}

	/** @return the index of the first line end (CR or LF) at or after i, or -1 */
	static int findLineEnd(byte[] buf, int len, int i) {
		len = limit(buf, len);
		for (; i >= 0 && i < len; i++)
			if (buf[i] == '\r' || buf[i] == '\n')
				return i;
		return -1;
	}

	/** @return the index of s in buf between start and len, or -1 */
	static int findString(byte[] buf, int len, int start, String s) {
		len = limit(buf, len);
		// Each character of s is compared as its low byte.
		for (int i = Math.max(0, start); i + s.length() <= len; i++)
			if (!bytesDiffer(buf, i, len, s))
				return i;
		return -1;
	}

	/** @return true unless the bytes at i are the characters of s */
	static boolean bytesDiffer(byte[] buf, int i, int len, String s) {
		len = limit(buf, len);
		if (i < 0 || i + s.length() > len)
			return true;
		for (int k = 0; k < s.length(); k++)
			if (buf[i + k] != (byte) s.charAt(k))
				return true;
		return false;
	}

	/**
	 * Reads len bytes at a file offset (which already includes the header offset).
	 * @return the number of bytes read, or -1 past the end of the file
	 */
	static int pdfRead(EncryptionKey state, int offset, byte[] buf, int off, int len) throws IOException {
		if (state.fileLength <= 0)
			state.fileLength = pdfparse.img_fileLength(state.memoryHandle);
		if (offset < 0 || offset >= state.fileLength)
			return -1;
		len = Math.min(len, state.fileLength - offset);
		pdfparse.img_seek_mem(state.memoryHandle, offset, 0);
		int n = pdfparse.img_read_mem_ofs(state.memoryHandle, buf, off, len);
		// A 0 is written after the data when there is room, so zero-terminated scans such as
		// parseDouble stop there.
		if (n >= 0 && off + n < buf.length)
			buf[off + n] = 0;
		return n;
	}

	/**
	 * Reads the "n g obj" header at the object's offset into objectNumber and generation.
	 * @return the object number, or -1 when there is no header
	 */
	static int readObjectHeader(EncryptionKey state, CipherState obj, int fileLength) throws IOException {
		byte[] buf = new byte[64];
		// At most 64 bytes, fewer near the end of the file; the whole header has to fit in them.
		int n = pdfRead(state, obj.offset, buf, 0, fileLength > 0 ? Math.min(64, Math.max(0, fileLength - obj.offset)) : 64);
		int i = skipWhitespace(buf, n, 0);
		if (n <= 0 || !isNumber(buf, n, i))
			return -1;
		obj.objectNumber = parseInt(buf, n, i);
		i = nextToken(buf, n, i);
		if (!isNumber(buf, n, i))
			return -1;
		obj.generation = parseInt(buf, n, i);
		i = nextToken(buf, n, i);
		if (bytesDiffer(buf, i, n, "obj"))
			return -1;
		return obj.objectNumber;
	}

	/**
	 * The bytes of an object: from its place in an object stream, or read from the file until
	 * "endobj" (or "stream", whose data is read separately).
	 */
	private static byte[] objectBytes(EncryptionKey state, CipherState obj) throws IOException {
		if (obj.inObjectStream && obj.streamData != null) {
			// Offset and length are clamped into the stream data, so a bad entry gives a shorter
			// or empty copy.
			int start = Math.min(Math.max(obj.offset, 0), obj.streamLength);
			int end = obj.length > 0 ? Math.min(start + obj.length, obj.streamLength) : obj.streamLength;
			return Arrays.copyOfRange(obj.streamData, start, end);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] block = new byte[4096];
		int pos = obj.offset;
		int n;
		// Reads 4096-byte blocks up to about 4 MiB (1 << 22), stopping as soon as "endobj" or
		// "stream" has appeared.
		while (out.size() < (1 << 22) && (n = pdfRead(state, pos, block, 0, block.length)) > 0) {
			out.write(block, 0, n);
			pos += n;
			byte[] sofar = out.toByteArray();
			if (findString(sofar, sofar.length, 0, "endobj") >= 0 || findString(sofar, sofar.length, 0, "stream") >= 0)
				return sofar;
		}
		return out.toByteArray();
	}

	/** @return the index after the value that starts at i (a reference "n g R" counts as one value) */
	private static int skipValue(byte[] b, int len, int i) {
		if (i < 0 || i >= len)
			return len;
		byte c = b[i];
		if (c == '<' && i + 1 < len && b[i + 1] == '<') {
			// Nested "<<" and ">>" are counted so inner dictionaries stay inside one value.
			int depth = 0;
			while (i < len) {
				if (b[i] == '<' && i + 1 < len && b[i + 1] == '<') {
					depth++;
					i += 2;
				} else if (b[i] == '>' && i + 1 < len && b[i + 1] == '>') {
					i += 2;
					if (--depth == 0)
						return i;
				} else if (b[i] == '(') {
					// Strings are skipped whole, so brackets inside them do not change the depth.
					i = skipValue(b, len, i);
				} else {
					i++;
				}
			}
			return len;
		}
		if (c == '[') {
			i++;
			while (true) {
				i = skipWhitespace(b, len, i);
				if (i < 0)
					return len;
				if (b[i] == ']')
					return i + 1;
				i = skipValue(b, len, i);
			}
		}
		if (c == '(') {
			int depth = 0;
			for (; i < len; i++) {
				// A backslash skips the next byte, so escaped parentheses do not change the depth.
				if (b[i] == '\\')
					i++;
				else if (b[i] == '(')
					depth++;
				else if (b[i] == ')' && --depth == 0)
					return i + 1;
			}
			return len;
		}
		if (c == '<') {
			while (i < len && b[i] != '>')
				i++;
			return Math.min(i + 1, len);
		}
		int end = findTokenEnd(b, len, i);
		if (end < 0)
			end = len;
		if (isNumber(b, len, i)) {
			// "n g R" is one value
			int g = skipWhitespace(b, len, end);
			// "12 0 R" is one value ending after the R; "12 0" without R is two values.
			if (g > 0 && isNumber(b, len, g)) {
				int gEnd = findTokenEnd(b, len, g);
				int r = gEnd < 0 ? -1 : skipWhitespace(b, len, gEnd);
				if (r > 0 && b[r] == 'R' && (r + 1 >= len || isWhitespace(b[r + 1]) || isDelimiter(b[r + 1])))
					return r + 1;
			}
		}
		// A lone delimiter such as ')' still advances one byte, so the callers' loops always
		// progress.
		return end == i ? i + 1 : end;
	}

	/**
	 * Finds a top-level entry (name with its slash, e.g. "/Size") of the object's dictionary, or of
	 * dict (dictLength bytes) when one is given. The value's bytes go into key.key/keyLength; with
	 * resolve set, a reference is replaced by the referenced object's value.
	 * @return the index of the value in the dictionary bytes, or -1 when the entry is missing
	 */
	static int getDictEntry(EncryptionKey state, byte[] dict, int dictLength, CipherState obj, String name,
			PDF_KEY key, boolean resolve, int depth) throws IOException {
		byte[] b = dict != null ? dict : objectBytes(state, obj);
		int len = dict != null ? limit(dict, dictLength) : b.length;
		// The search starts at the first "<<", which passes over the "n g obj" header.
		int i = findString(b, len, 0, "<<");
		if (i < 0)
			return -1;
		i += 2;
		while (true) {
			i = skipWhitespace(b, len, i);
			if (i < 0 || b[i] == '>')
				return -1;
			// Anything other than a name where a key should be makes the entry count as missing.
			if (b[i] != '/')
				return -1;
			int keyEnd = findTokenEnd(b, len, i);
			if (keyEnd < 0)
				return -1;
			// The length must match exactly, so "/Size" does not match "/SizeX".
			boolean match = keyEnd - i == name.length() && !bytesDiffer(b, i, len, name);
			int v = skipWhitespace(b, len, keyEnd);
			if (v < 0)
				return -1;
			int vEnd = skipValue(b, len, v);
			if (match) {
				byte[] value = Arrays.copyOfRange(b, v, vEnd);
				// A reference is followed only once, and only below depth 8; the referenced value
				// itself is not resolved further.
				if (resolve && depth < 8 && value.length > 0 && value[value.length - 1] == 'R' && isNumber(value, -1, 0)) {
					CipherState ref = PdfXrefSection.pdfGetOffset(state, parseInt(value, -1, 0));
					if (ref != null) {
						byte[] target = objectBytes(state, ref);
						// In an object stream the object's bytes start with its value; in the file
						// the value follows the "obj" keyword.
						int t = ref.inObjectStream ? skipWhitespace(target, -1, 0) : findString(target, -1, 0, "obj");
						if (t >= 0) {
							if (!ref.inObjectStream)
								t = skipWhitespace(target, -1, t + 3);
							if (t >= 0)
								value = Arrays.copyOfRange(target, t, skipValue(target, target.length, t));
						}
					}
				}
				key.key = value;
				key.keyLength = value.length;
				// The index is the one in the dictionary bytes, even when key holds the resolved
				// value.
				return v;
			}
			i = vEnd;
		}
	}

	/** @return the integer value of a dictionary entry, or -1 when it is missing */
	static int getDictInt(EncryptionKey state, byte[] dict, int dictLength, CipherState obj, String name,
			PDF_KEY key, boolean resolve) throws IOException {
		if (obj == null && dict == null)
			return -1;
		// An entry whose value is not a number, such as a name, also counts as missing.
		if (getDictEntry(state, dict, dictLength, obj, name, key, resolve, 0) < 0 || !isNumber(key.key, key.keyLength, 0))
			return -1;
		return parseInt(key.key, key.keyLength, 0);
	}

	/** @return the /Prev offset of a trailer or xref stream dictionary, or -1 */
	static int getPrevOffset(EncryptionKey state, CipherState trailer, byte[] dict) throws IOException {
		PDF_KEY key = pdfparse.newPdfKey();
		int prev = getDictInt(state, dict, dict == null ? 0 : dict.length, trailer, "/Prev", key, false);
		pdfFreePdfKey(key);
		return prev;
	}

	/**
	 * Reads and decodes the data of the stream object: /Length bytes after the "stream" keyword,
	 * decrypted with the object's key, then FlateDecode (with PNG predictors) applied.
	 * len[0] gets the stored length, count[0] the decoded length.
	 * @return the decoded data, or null when the object has no stream
	 */
	static byte[] readStreamData(EncryptionKey state, int objNum, CipherState obj, int[] len, int[] count)
			throws IOException {
		PDF_KEY key = pdfparse.newPdfKey();
		int length = getDictInt(state, null, 0, obj, "/Length", key, true);
		byte[] head = objectBytes(state, obj);
		// With no ">>" the -1 start is treated as 0, so "stream" is searched from the beginning.
		int s = findString(head, head.length, findString(head, head.length, 0, ">>"), "stream");
		if (s < 0 || length < 0)
			return null;
		s += 6;
		// Accepts CRLF, LF or a lone CR after the keyword.
		if (s < head.length && head[s] == '\r')
			s++;
		if (s < head.length && head[s] == '\n')
			s++;
		byte[] raw = new byte[length];
		if (obj.inObjectStream) {
			System.arraycopy(head, s, raw, 0, Math.min(length, head.length - s));
		} else {
			// A file shorter than /Length leaves raw trimmed to the bytes actually read.
			int n = pdfRead(state, obj.offset + s, raw, 0, length);
			if (n < length)
				raw = Arrays.copyOf(raw, Math.max(n, 0));
		}
		len[0] = raw.length;
		// Cross-reference streams are never decrypted; every other stream is decrypted before it
		// is inflated.
		boolean isXref = getDictEntry(state, head, head.length, obj, "/Type", key, false, 0) >= 0
				&& !bytesDiffer(key.key, 0, key.keyLength, "/XRef");
		if (!isXref)
			PdfEncryption.decrypt(state, objNum, raw, 0, raw.length);
		byte[] data = raw;
		if (getDictEntry(state, head, head.length, obj, "/Filter", key, true, 0) >= 0
				&& findString(key.key, key.keyLength, 0, "/FlateDecode") >= 0) {
			data = inflate(raw);
			int predictor = 1, columns = 1;
			if (getDictEntry(state, head, head.length, obj, "/DecodeParms", key, true, 0) >= 0) {
				byte[] parms = key.key;
				// A missing /Predictor or /Columns gives -1, which Math.max turns into 1.
				predictor = Math.max(1, getDictInt(state, parms, parms.length, null, "/Predictor", key, false));
				columns = Math.max(1, getDictInt(state, parms, parms.length, null, "/Columns", key, false));
			}
			// Predictors below 10 leave the data as it was inflated.
			if (predictor >= 10)
				data = unpredictPng(data, columns);
		}
		pdfFreePdfKey(key);
		count[0] = data.length;
		return data;
	}

	/**
	 * The content stream of object number objNum as StreamContents (data and size); lengthArray[0]
	 * gets the decoded size. xflag and es are kept for the page renderer.
	 */
	static StreamContents loadStreamContents(PdfReaderState pageInfo, int objNum, int[] lengthArray, int xflag,
			SNBD_EXTSTREAM es) throws IOException {
		if (!(pageInfo instanceof EncryptionKey))
			return null;
		EncryptionKey state = (EncryptionKey) pageInfo;
		CipherState obj = PdfXrefSection.pdfGetOffset(state, objNum);
		if (obj == null)
			return null;
		int[] count = new int[1];
		byte[] data = readStreamData(state, objNum, obj, new int[1], count);
		if (data == null)
			return null;
		StreamContents contents = pdfparse.newPdfStreamContents();
		contents.data = data;
		contents.size = count[0];
		contents.streamFlags = xflag;
		lengthArray[0] = count[0];
		return contents;
	}

	private static byte[] inflate(byte[] raw) {
		Inflater inflater = new Inflater();
		inflater.setInput(raw);
		ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length * 2 + 16);
		byte[] buf = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// No output while the inflater needs input or a dictionary means it cannot go
				// further; without the break this would loop forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break; // truncated: keep what was inflated
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			// damaged data: keep what was inflated
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}

	/** Reverses PNG row predictors (one filter byte before each row of columns bytes). */
	private static byte[] unpredictPng(byte[] data, int columns) {
		// Each row is one filter byte plus columns data bytes, and a trailing partial row is
		// dropped: 23 bytes with 4 columns give 4 rows and 16 bytes.
		int rows = data.length / (columns + 1);
		byte[] out = new byte[rows * columns];
		for (int r = 0; r < rows; r++) {
			int type = data[r * (columns + 1)] & 0xFF;
			int src = r * (columns + 1) + 1, dst = r * columns;
			for (int c = 0; c < columns; c++) {
				int x = data[src + c] & 0xFF;
				int left = c > 0 ? out[dst + c - 1] & 0xFF : 0;
				int up = r > 0 ? out[dst - columns + c] & 0xFF : 0;
				int upLeft = r > 0 && c > 0 ? out[dst - columns + c - 1] & 0xFF : 0;
				switch (type) {
				case 1: x += left; break;
				case 2: x += up; break;
				// Integer division: left 5 and up 8 add 6.
				case 3: x += (left + up) / 2; break;
				case 4:
					int p = left + up - upLeft, pa = Math.abs(p - left), pb = Math.abs(p - up), pc = Math.abs(p - upLeft);
					// Ties go to left first, then up.
					x += pa <= pb && pa <= pc ? left : pb <= pc ? up : upLeft;
					break;
				default:
				}
				// The byte cast keeps the sum modulo 256; type 0 and unknown types leave x
				// unchanged.
				out[dst + c] = (byte) x;
			}
		}
		return out;
	}
}
