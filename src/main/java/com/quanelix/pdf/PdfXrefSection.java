/*
 * Reads a PDF's cross-reference data into a chain of sections rooted at state.xrefSections and
 * uses that chain to find where each object lies. load begins at a given offset and parses a
 * classic xref table subsection by subsection through loadSection until it reaches the trailer;
 * otherwise it hands the position to loadXrefStream for a cross-reference stream. Both follow
 * /Prev offsets and remember visited ones, so a cyclic chain ends. Classic sections keep the file
 * position and row size, and pdfGetOffset reads their rows from the file on demand; stream
 * sections keep the row bytes and field widths, which pdfGetXrefStreamOffset decodes. Objects
 * inside object streams are found through a 500-slot cache of stream data kept in state.
 */
package com.quanelix.pdf;

import com.quanelix.j2common.J2C;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;

/**
 * An XREF section represents a contiguous group of objects in the xref table.
 */
public class PdfXrefSection implements Serializable
{
    /** Object number of first object in section  */
    int firstObject;                 
    /**Number of objects in section*/
    int objectCount;             
    /* Number of objects preceding this section*/
    int cumulativeIndex;             
    // Offset of data in file
    int fileOffset;
    // Entry size
    int entrySize;               
    /** Entry data*/
    byte[] entryData;           
    /** Length of entry data*/
    int dataLength;
    /** Type field width */
    int typeFieldWidth;          
    /** Offset field width */
    int offsetFieldWidth;        
    /** Generation field width*/
    int generationFieldWidth;    
    /** Next section in chain*/
    PdfXrefSection nextSection;

	/**
	 * Loads a single contiguous xref section.
	 */
	public static PdfXrefSection loadSection(EncryptionKey state, int offset)
		throws IOException
	{
		int l, bytesRead, n;
		byte[] cp = null, buf;

		// Only 2560 of the 2660 buffer bytes are filled, which leaves spare room for the fixed
		// look-ahead at n + 18 to n + 20 below when the rows start near the end of the read data.
		buf = PDFCommon.pdfNew(2660);
		bytesRead = PDFCommon.pdfRead(state, offset, buf, 0, 2560);

		PdfXrefSection section = new PdfXrefSection();
		section.nextSection = null;
		section.fileOffset = offset;

		l = 0;

		// Get first object number
		n = PDFCommon.skipWhitespace(buf, bytesRead, l);
		// A subsection header is two integers, the first object number and the row count. A
		// non-number in either place, or a negative value, frees the buffer and returns null.
		if (PDFCommon.isNumber(buf, bytesRead, n) == false)
			 { // Parse error
			J2C.pdfFree(buf);
			J2C.pdfFree(section);
			return null; 
		}
		l = n;
		section.firstObject = PDFCommon.parseInt(buf, bytesRead, l);

		// Get object size
		n = PDFCommon.nextToken(buf, bytesRead, l);
		if (PDFCommon.isNumber(buf, bytesRead, n) == false)
			 { // Parse error
			J2C.pdfFree(buf);
			J2C.pdfFree(section);
			return null; 
		}
		l = n;
		section.objectCount = PDFCommon.parseInt(buf, bytesRead, l);
		if (section.firstObject < 0 || section.objectCount < 0)
		{ // Parse error
			J2C.pdfFree(buf);
			J2C.pdfFree(section);
			return null;
		}

		n = PDFCommon.nextToken(buf, bytesRead, l);
		// n now points at the first entry row, so fileOffset becomes the absolute position of row
		// 0.
		section.fileOffset += n;

		// Calculate entry size
		if (PDFCommon.isWhitespace(buf[n + 18]) && PDFCommon.isWhitespace(buf[n + 19])
			&& PDFCommon.isWhitespace(buf[n + 20]))
			section.entrySize = 21;
		else if (PDFCommon.isWhitespace(buf[n + 18]) && PDFCommon.isWhitespace(buf[n + 19]))
			section.entrySize = 20;
		else
			section.entrySize = 19;

		// A subsection that starts at 1 and has more than two rows is checked against the file.
		// The offset in its second row is followed, and the object found there should be numbered
		// firstObject + 1. If it is not, firstObject is incremented and objectCount decremented;
		// for example a header of 1 5 whose second row leads to object 1 becomes first 2, count 4.
		if (section.objectCount > 2 && section.firstObject == 1)
		{
			cp = new byte[32];
			n = n + section.entrySize;

			n = PDFCommon.parseInt(buf, bytesRead, n);
			if (n > 0)
			{
				pdfparse.img_seek_mem(state.memoryHandle, n, 0);
				n = pdfparse.img_read_mem_ofs(state.memoryHandle, cp, 0, 32);
				n = PDFCommon.parseInt(cp, n, 0);
				if (n != section.firstObject + 1)
				{ // no object 0?
					section.firstObject += 1;
					section.objectCount -= 1;
				}
			}
			J2C.pdfFree(cp);
		}

		// The probe above moves the memory handle, so it is sought back to the first entry row
		// before returning.
		pdfparse.img_seek_mem(state.memoryHandle, section.fileOffset, 0);

		J2C.pdfFree(buf);

		return section;
	}

	/**
	 * Attempts to load an indirect xref table.
	 */
	public static int loadXrefStream(EncryptionKey state, int offset)
		throws IOException
	{
		byte[] buf;
		int[] p, tempBuf;
		int i, tempOfs, tempNum, nIndex = 0, pIndex;
		int nNumVal = 0, newOfs;
		PdfXrefSection lastSection;
		PdfXrefSection s;
		CipherState objectStream;
		int typeWidth, offsetWidth, genWidth;
		int[] len, count;
		PDF_KEY key22;

		lastSection = null;

		buf = PDFCommon.pdfNew(2660);

		// Holds the offsets already read; a /Prev that points back to one of them ends the walk
		// instead of looping.
		HashSet<Integer> visited = new HashSet<Integer>();
		visited.add(offset);

		while (PDFCommon.pdfRead(state, offset, buf, 0, 2560) >= 0)
		{
			objectStream = new CipherState(offset);

			tempNum = PDFCommon.readObjectHeader(state, objectStream, state.fileLength);
			if (tempNum < 0)
			{ // Parse error
				objectStream.release();
				return (-1);
			}
			// The first stream read keeps the trailer in state.trailer, and later /Prev streams do
			// not replace it. /Size is therefore re-read from that same first trailer on every
			// pass.
			if (state.trailer == null) state.trailer = new CipherState(objectStream);

			PDF_KEY key = pdfparse.newPdfKey();

			state.xrefSize = PDFCommon.getDictInt(state, null, 0, state.trailer, "/Size", key, false);
			PDFCommon.pdfFreePdfKey(key);

			len = J2C.newIntArray(1);
			count = J2C.newIntArray(1);
			typeWidth = offsetWidth = genWidth = tempOfs = 0;
			key22 = pdfparse.newPdfKey();

			// /W gives the byte widths of the type, offset and generation fields in each row; for
			// example [1 2 1] means four-byte rows.
			PDFCommon.getDictEntry(state, null, 0, objectStream, "/W", key22, true, 0);
			tempBuf = J2C.newIntArray(3);
			PDFCommon.parseIntArray(key22.key, key22.keyLength, 0, tempBuf, 3, 0);
			typeWidth = tempBuf[0];
			offsetWidth = tempBuf[1];
			genWidth = tempBuf[2];
			if (typeWidth < 0 || offsetWidth < 0 || genWidth < 0)
			{ // Parse error
				objectStream.release();
				return (-1);
			}

			J2C.pdfFree(tempBuf);
			J2C.pdfFree(key22.key);
			key22.key = null;
			nIndex = nNumVal = 0;

			// /Index holds pairs of first object and count. Without it the stream's own /Size
			// makes the single pair 0, /Size.
			if ((pIndex = PDFCommon.getDictEntry(state, null, 0, objectStream, "/Index", key22, true, 0)) < 0)
			{
				p = new int[2];
				p[0] = 0;
				p[1] = PDFCommon.getDictInt(state, null, 0, objectStream, "/Size", key22, true);
				nIndex = 2;
			} else
			{
				nNumVal = key22.keyLength / 2;
				p = new int[nNumVal];
				nIndex = PDFCommon.parseIntArray(key22.key, key22.keyLength, 0, p, nNumVal, 0);
			}

			// Each pair becomes its own section carrying the stream's row data from
			// readStreamData. cumulativeIndex counts the rows of the earlier pairs, so the section
			// can find its own rows inside that data; for example /Index [0 5 10 3] gives sections
			// with cumulativeIndex 0 and 5.
			for (i = 0;i + 1 < nIndex;i += 2)
			{
				if (p[i + 0] < 0 || p[i + 1] < 0)
				{ // Parse error
					objectStream.release();
					return (-1);
				}

				s = new PdfXrefSection();
				s.nextSection = null;

				s.entryData = PDFCommon.readStreamData(state, 0, objectStream, len, count);

				s.dataLength = count[0];
				// count is reset to 0 before the next pair's readStreamData call.
				count[0] = 0;

				s.firstObject = p[i + 0];
				s.objectCount = p[i + 1];

				s.cumulativeIndex = tempOfs;
				tempOfs += s.objectCount;

				s.typeFieldWidth = typeWidth;
				s.offsetFieldWidth = offsetWidth;
				s.generationFieldWidth = genWidth;

				// New sections go at the tail, so tables read earlier stay ahead in the chain. If
				// the chain was started by an earlier call, its tail is found by walking it once.
				if (state.xrefSections == null)
				{
					state.xrefSections = s;
					lastSection = s;
				} else
				{
					if (lastSection == null)
					{
						lastSection = state.xrefSections;
						while (lastSection.nextSection != null)
							lastSection = lastSection.nextSection;
					}
					lastSection.nextSection = s;
					lastSection = s;
				}
			}
			J2C.pdfFree(p);
			J2C.pdfFree(len);
			J2C.pdfFree(count);
			PDFCommon.pdfFreePdfKey(key22);

			// headerOffset is added to the /Prev value to get the read position. A negative or
			// already visited position ends the walk with 0.
			newOfs = PDFCommon.getPrevOffset(state, objectStream, null);
			if (newOfs >= 0)
				newOfs += state.headerOffset;
			if (newOfs < 0 || !visited.add(newOfs))
			{ // no previous unvisited xref
				objectStream.release();
				J2C.pdfFree(buf);
				return 0;
			} else
			{
				offset = newOfs;
				objectStream.release();
			}
		} // end while

		// Reached only when the read at the current offset fails.
		return -1;
	}

	/**
	 * Attempts to find a token in a given range of a buffer.
	 */
	public static int searchForXref(byte[] data, int from, int to)
		throws IOException
	{
		int match[] =
		{
			(int) 'x', (int) 'r', (int) 'e', (int) 'f'
		};
		// Returns the first position in from..to-1 where the bytes x, r, e, f begin, or -1. Each
		// try compares up to four bytes starting at offs.
		for (int offs = from;offs < to;offs++)
		{
			int i;
			for (i = 0;i < 4;i++)
				if (data[offs + i] != match[i])
					break;
			if (i == 4)
				return offs;
		}
		return -1;
	}

	/**
	 * Locates and loads the xref table and PDF trailer(s).
	 */
	public static int load(EncryptionKey state, int offset)
		throws IOException
	{
		int l, bytesRead, n, j, ofs;
		int i;
		CipherState res;
		PdfXrefSection lastSection, s;
		byte[] buf;
		PDF_KEY key;
		int bufLen = 2660;
		lastSection = null;
		// j holds the offset of the previous xref keyword and is compared below to catch a /Prev
		// that leads back to the same table.
		j = 0;
		// offset of the most recent "xref" keyword
		int xrefOfs = 0;
		int origOffset = offset;
		HashSet<Integer> visited = new HashSet<Integer>();

		buf = PDFCommon.pdfNew(bufLen);

		while ((bytesRead = PDFCommon.pdfRead(state, offset, buf, 0, 2560)) >= 0)
		{

			l = PDFCommon.skipWhitespace(buf, bytesRead, 0);

			// Three cases are handled. The bytes xref start a classic table, and its offset is
			// remembered. A bare ref is accepted as the keyword and skipped. Anything else is
			// tried as a cross-reference stream.
			if ((buf[l + 0] == (int) 'x') && (buf[l + 1] == (int) 'r') && (buf[l + 2] == (int) 'e')
				&& (buf[l + 3] == (int) 'f'))
			{
				xrefOfs = offset;
			} else
				if ((buf[l] == (int) 'r') && (buf[l + 1] == (int) 'e') && (buf[l + 2] == (int) 'f'))
				{
					l += 3;
				} else
				{
					// It must be an indirect xref
					n = loadXrefStream(state, offset);
					// A stream that loads, or any result when offset is 0, is returned as it is.
					// Otherwise the buffer is searched for an xref keyword from the current
					// position, and parsing continues from the token after it.
					if (n >= 0 || offset == 0)
					{
						J2C.pdfFree(buf);
						return n;
					}
					l = searchForXref(buf, l, bufLen);
					if (l < 0)
					{
						J2C.pdfFree(buf);
						return -1;
					}
				}

			l = PDFCommon.nextToken(buf, bytesRead, l);

			// offset + l - 5 is the keyword position when the keyword and its line end take five
			// bytes. For example a table at 1000 read again gives 1000 + 5 - 5 = 1000, which
			// equals j.
			if ((offset + l - 5) == j)
			{
				return -1; // file looks like the infinite loop
			}

			ofs = l + offset;

			// Load the xref sections
			while (true)
			{
				// Each pass looks at one line. A line containing trailer, or railer, ends the
				// subsections; otherwise the line is parsed as a subsection header.
				bytesRead = PDFCommon.pdfRead(state, ofs, buf, 0, 2560);
				n = PDFCommon.skipWhitespace(buf, bytesRead, 0);
				l = PDFCommon.findLineEnd(buf, bytesRead, n);
				// make sure we're at the end of this line
				if (l < 0)
					l = bytesRead;

				if ((PDFCommon.findString(buf, l, n, "trailer") >= 0) || (PDFCommon.findString(buf, l, n, "railer") >= 0))
				{
					break; // finished with sections
				}

				if ((s = loadSection(state, ofs)) == null)
				{
					J2C.pdfFree(buf);
					return -1; // parse error
				}
				// Link it in chain
				if (state.xrefSections == null)
				{
					state.xrefSections = s;
					lastSection = s;
				} else
				{
					if (lastSection == null)
					{
						lastSection = state.xrefSections;
						while (lastSection.nextSection != null)
							lastSection = lastSection.nextSection;
					}
					lastSection.nextSection = s;
					lastSection = s;
				}
				// The next header follows the rows: row 0 position plus row count times row size.
				// For example fileOffset 1020, count 3 and entrySize 20 give 1080.
				ofs = s.fileOffset + PDFCommon.parseInt(buf, bytesRead, PDFCommon.nextToken(buf, bytesRead, n)) * lastSection.entrySize;
			} // end while(true)

			// n is at the trailer keyword, so the token after it starts the trailer dictionary,
			// and res points there.
			l = PDFCommon.nextToken(buf, bytesRead, n);

			res = new CipherState(ofs + l);

			// Only the first trailer read is kept in state.trailer. /Size is read from it, and
			// /XRefStm is read only while no stream offset has been recorded.
			if (state.trailer == null) state.trailer = new CipherState(ofs + l);

			key = pdfparse.newPdfKey();

			state.xrefSize = PDFCommon.getDictInt(state, null, 0, state.trailer, "/Size", key, false);
			if (state.xrefStreamOffset == 0)
			{ // Only get first XRefStm
				state.xrefStreamOffset = PDFCommon.getDictInt(state, null, 0, state.trailer, "/XRefStm", key, false);
			}
			PDFCommon.pdfFreePdfKey(key);

			// The /Prev link comes from this table's own trailer, res, not from the kept
			// state.trailer.
			i = PDFCommon.getPrevOffset(state, res, null);
			if (i >= 0)
				i += state.headerOffset;

			J2C.pdfFree(res);

			if (i < 0)
			{
				J2C.pdfFree(buf);
				// zero means no more prev xrefs
				return 0;
			}
			// Reaching the starting offset again, or any offset already followed, ends the walk
			// with 0.
			if (i == origOffset || !visited.add(i))
			{
				// No more prev xrefs
				J2C.pdfFree(buf);
				return 0;
			}
			offset = i;
			// Remember offset of this xref table
			j = xrefOfs;
		} // end while

		J2C.pdfFree(buf);
		return -1;
	}

	/**
	 * Free cached object streams.
	 */
	public static void pdfFreeObjectStreams(EncryptionKey state)
	{
		// Frees the 500 cached stream buffers and the parallel arrays that findCachedObjectStream
		// creates. Nothing is done if the cache was never created.
		int i;
		if (state.objectStreamData == null)
			return;
		for (i = 0;i < 500;i++)
		{
			if (state.objectStreamData[i] != null)
				J2C.pdfFree(state.objectStreamData[i]);
		}
		if (state.objectStreamData != null)
		{
			J2C.pdfFree(state.objectStreamData);
			J2C.pdfFree(state.objectStreamNumbers);
			J2C.pdfFree(state.objectStreamLengths);
			J2C.pdfFree(state.objectStreamFirsts);
			J2C.pdfFree(state.objectStreamCounts);
		}
	}

	/**
	 * Tries to find a cached object stream. Returns true if found and loads it
	 * into the cipher state.
	 */
	static boolean findCachedObjectStream(EncryptionKey state, int objectStreamNum,
		CipherState objectStream)
	{
		int i;
		// The cache is created on the first lookup as five parallel 500-entry arrays that share
		// one slot index.
		if (state.objectStreamData == null)
		{
			state.objectStreamData = J2C.new2DByteArray(500);
			state.objectStreamNumbers = new int[500];
			state.objectStreamLengths = new int[500];
			state.objectStreamFirsts = new int[500];
			state.objectStreamCounts = new int[500];
		}

		// Linear search by object stream number. A hit copies that slot's data, length, /First and
		// /N into objectStream.
		for (i = 0;i < 500;i++)
		{
			if (state.objectStreamNumbers[i] == objectStreamNum)
			{
				objectStream.streamData = state.objectStreamData[i];
				objectStream.objectStreamNumber = state.objectStreamNumbers[i];

				objectStream.streamLength = state.objectStreamLengths[i];
				objectStream.firstOffset = state.objectStreamFirsts[i];
				objectStream.objectCount = state.objectStreamCounts[i];

				return true;
			}
		}
		return false;
	}

	/**
	 * Loads an object stream and links it into cipher state.
	 */
	public static void cacheObjectStream(EncryptionKey state, int objectStreamNum, CipherState objectStream)
		throws IOException
	{
		int slot = 0;
		int length[], limit[];
		// The first slot whose data is null is used.
		while (slot < 500)
		{
			if (state.objectStreamData[slot] == null)
				break;
			else
				slot++;
		}
		if (slot == 500)
		{ // cache full: reuse the first slot
			slot = 0;
			state.objectStreamData[slot] = null;
		}

		length = J2C.newIntArray(1);
		limit = J2C.newIntArray(1);

		// The object stream's own position comes from pdfGetOffset, which can itself reach this
		// method again through pdfGetXrefStreamOffset.
		CipherState objStream = pdfGetOffset(state, objectStreamNum);

		PDF_KEY key = pdfparse.newPdfKey();

		// The slot's number is stored before /First is checked. If /First is negative, the slot
		// keeps the number with null data, so a later lookup hits it and pdfGetXrefStreamOffset
		// reports not found.
		state.objectStreamNumbers[slot] = objectStream.objectStreamNumber = objectStreamNum;
		objectStream.firstOffset = PDFCommon.getDictInt(state, null, 0, objStream, "/First", key, true);
		if (objectStream.firstOffset < 0)
			return;

		state.objectStreamFirsts[slot] = objectStream.firstOffset;
		state.objectStreamCounts[slot] = objectStream.objectCount = PDFCommon.getDictInt(state, null, 0, objStream, "/N", key,
			true);

		// The length that readStreamData reports in limit becomes the slot's and the state's
		// streamLength.
		state.objectStreamData[slot] = objectStream.streamData = PDFCommon.readStreamData(state, objectStreamNum, objStream, length, limit);

		state.objectStreamLengths[slot] = objectStream.streamLength = limit[0];
		PDFCommon.pdfFreePdfKey(key);

		objStream.release();

		J2C.pdfFree(length);
		J2C.pdfFree(limit);
	}

	/**
	 * Fills the referenced cipher state based on an object ID and an xref section
	 * using a cross-reference stream.
	 */
	public static boolean pdfGetXrefStreamOffset(EncryptionKey state, PdfXrefSection theSection,
		int objectNum, CipherState cipherState)
		throws IOException
	{
		int n, nRowNum, pnlen, t, f1, f2, offs, tempOfs1, tempOfs2;
		// Rows are pnlen bytes each, and the row for objectNum is at index cumulativeIndex +
		// (objectNum - firstObject). For example widths [1 2 1], cumulativeIndex 5, firstObject 10
		// and objectNum 12 give row 7, which starts at byte 28.
		nRowNum = objectNum - theSection.firstObject;
		pnlen = theSection.typeFieldWidth + theSection.offsetFieldWidth
			+ theSection.generationFieldWidth;
		// The end of the row is computed as a long, so a large index cannot wrap around and slip
		// past the bounds check.
		long entryEnd = ((long) theSection.cumulativeIndex + nRowNum + 1) * pnlen;
		if (theSection.entryData == null || nRowNum < 0 || pnlen < 0
			|| theSection.cumulativeIndex < 0 || entryEnd > theSection.entryData.length)
			return false;
		offs = (theSection.cumulativeIndex + nRowNum) * pnlen;

		t = f1 = f2 = 0;
		tempOfs1 = tempOfs2 = 0;

		// A type width of 0 means every row is treated as type 1.
		if (theSection.typeFieldWidth == 0)
			t = 1;
		else
			for (n = 0;n < theSection.typeFieldWidth;n++)
				t = (t << 8) | (theSection.entryData[offs++] & 255);

		// Type 0 rows are free entries and report not found.
		if (t == 0)
			return false;

		for (n = 0;n < theSection.offsetFieldWidth;n++)
			f1 = (f1 << 8) | (theSection.entryData[offs++] & 255);

		// For type 1, f1 is the object's byte offset, shifted by headerOffset. For type 2, f1 is
		// the object stream number and the third field is the object's index in that stream. Types
		// above 2 report not found.
		switch (t)
		{
			default:
				// any type other than 0, 1 and above 2 is an object inside an object stream
				if (t > 2)
					return false;

				for (n = 0;n < theSection.generationFieldWidth;n++)
					f2 = (f2 << 8) | (theSection.entryData[offs++] & 255);

				cipherState.inObjectStream = true;
				nRowNum = f1; // object stream num
				f1 = f2; // generation value

				if (findCachedObjectStream(state, nRowNum, cipherState) == false)
					cacheObjectStream(state, nRowNum, cipherState);

				if (cipherState.streamData == null)
					return false;

				// The stream begins with pairs of object number and offset. Skipping f1 pairs of
				// two tokens reaches this object's pair, so index 3 skips six tokens, and the next
				// pair's offset is kept as tempOfs2. With a generation width of 0 no pair is
				// parsed, and both offsets stay 0.
				n = 0;
				if (theSection.generationFieldWidth > 0)
				{
					if (cipherState.streamData[n] == ' ')
						n++; // skip white space char
					for (f2 = 0;f2 < f1;f2++)
					{
						// Advance over "obj offset" pairs
						if (n >= cipherState.firstOffset)
							return false;
						n = PDFCommon.nextToken(cipherState.streamData, cipherState.streamLength, n);
						n = PDFCommon.nextToken(cipherState.streamData, cipherState.streamLength, n);
					}

					// Here's the object number
					objectNum = PDFCommon.parseInt(cipherState.streamData, cipherState.streamLength, n);
					n = PDFCommon.nextToken(cipherState.streamData, cipherState.streamLength, n);
					// Now the offset to the object data
					tempOfs1 = PDFCommon.parseInt(cipherState.streamData, cipherState.streamLength, n);
					n = PDFCommon.nextToken(cipherState.streamData, cipherState.streamLength, n);
					// And the offset to the next object
					n = PDFCommon.nextToken(cipherState.streamData, cipherState.streamLength, n);
					tempOfs2 = PDFCommon.parseInt(cipherState.streamData, cipherState.streamLength, n);
				}
				// Pair offsets are relative to /First. The length is the gap to the next object's
				// offset when that gap is positive, and otherwise the rest of the stream. For
				// example /First 40 with offsets 12 and 30 gives offset 52 and length 18.
				cipherState.offset = cipherState.firstOffset + tempOfs1;
				if ((tempOfs2 > 0) && (tempOfs2 - tempOfs1 > 0))
					cipherState.length = tempOfs2 - tempOfs1;
				else
					cipherState.length = cipherState.streamLength - cipherState.firstOffset - tempOfs1;
				return true;

			case 1:

				cipherState.offset = f1 + state.headerOffset;

				return true;
		}
	}

	/**
	 * Returns a CipherState for a specified object ID.
	 */
	public static CipherState pdfGetOffset(EncryptionKey state, int objNum)
		throws IOException
	{
		PdfXrefSection s, theSection;
		int offs, nRowNum, nEntryLen, tempOfs;
		byte[] t;
		CipherState objectMap = null;
		// Try to get directly. If so, just return the offset
		if ((state.objectOffsets != null) && (objNum >= 0) && (objNum < state.objectOffsets.length)
			&& (state.objectOffsets[objNum] > 0))
			return new CipherState(state.objectOffsets[objNum]);

		theSection = state.xrefSections;
		objectMap = new CipherState();
		objectMap.objectNumber = objNum;

		// Sections are searched in chain order, and the first usable entry wins. A failed stream
		// lookup, or a classic entry with generation 65535 or more, lets the search move on to
		// later sections.
		while (theSection != null)
		{
			s = theSection;
			if ((s.firstObject <= objNum) && (objNum < (s.firstObject + s.objectCount)))
			{ // Got it!
				if (s.entryData != null)
				{ // Got xref stream
					if (pdfGetXrefStreamOffset(state, s, objNum, objectMap))
						return objectMap;
					theSection = theSection.nextSection;
					continue;
				}
				objectMap.inObjectStream = false;
				nRowNum = objNum - s.firstObject; // used to index into array for object:
				nEntryLen = s.entrySize;
				// Classic rows have a fixed size, so the row is read straight from the file; for
				// example fileOffset 500, entrySize 20 and row 3 give position 560. The offset is
				// parsed from byte 0 of the row and the generation from byte 10 on.
				offs = s.fileOffset + nRowNum * nEntryLen;
				t = new byte[nEntryLen];
				tempOfs = PDFCommon.pdfRead(state, offs, t, 0, nEntryLen);
				// A short read returns null at once without trying later sections.
				if (tempOfs != nEntryLen)
				{
					objectMap.release();
					return null;
				}
				objectMap.offset = PDFCommon.parseInt(t, nEntryLen, 0) + state.headerOffset;
				objectMap.generation = PDFCommon.parseInt(t, nEntryLen, 10);
				if (objectMap.generation < 65535) // ignore free entry
				{
					J2C.pdfFree(t);
					return objectMap;
				}
			}
			theSection = theSection.nextSection;
		}

		objectMap.release();
		return null;
	}

	/**
	 * Releases all pages in the xref table.
	 */
	public static int pdfFreeXrefSections(EncryptionKey state)
	{
		// Walks the chain and frees each section's stream row data; release() on a section does
		// nothing itself. state.xrefSections is not cleared, and -12 is returned in every case.
		PdfXrefSection s, n;
		n = null;
		s = state.xrefSections;
		while (s != null)
		{
			if (s.entryData != null)
				J2C.pdfFree(s.entryData);
			n = s;

			s = s.nextSection;

			n.release();
		}
		return -12;
	}

	/**
	 * Loads all object offsets from an xref table.
	 */
	public static int[] loadXRefOffsets(EncryptionKey state)
		throws IOException
	{
		PdfXrefSection s;
		byte[] info;
		int offs, n, n2, totalSize;
		int xrefCount;
		// With a single section, that section's rows are read in one block and the first number of
		// each row is taken. The result is indexed by row, not by object number.
		if (state.xrefSections.nextSection == null)
		{
			int[] offsets = new int[state.xrefSections.objectCount];
			totalSize = state.xrefSections.objectCount * state.xrefSections.entrySize * 2;
			info = J2C.newByteArray(totalSize + 100);
			n = PDFCommon.pdfRead(state, state.xrefSections.fileOffset, info, 0, totalSize);
			offs = 0;
			for (n2 = 0;n2 < state.xrefSections.objectCount;n2++)
			{
				offsets[n2] = PDFCommon.parseInt(info, n, offs);
				offs += state.xrefSections.entrySize;
			}
			J2C.pdfFree(info);
			return offsets;
		}

		// With several sections, the array is sized by the trailer's /Size and indexed by object
		// number. A negative /Size gives an empty array.
		PDF_KEY key = pdfparse.newPdfKey();

		xrefCount = PDFCommon.getDictInt(state, null, 0, state.trailer, "/Size", key, false);
		PDFCommon.pdfFreePdfKey(key);
		if (xrefCount < 0)
			xrefCount = 0;
		int[] xref = J2C.newIntArray(xrefCount);
		for (n = 0;n < xrefCount;n++)
			xref[n] = 0;

		s = state.xrefSections;
		while (s != null)
		{
			// Sections covering at most object 0 (first at most 0 and count at most 1) are
			// skipped.
			if ((s.firstObject <= 0) && (s.objectCount <= 1))
			{
				s = s.nextSection;
				continue;
			}
			// Each section's block runs from its first row up to the trailer position. A section
			// lying after the trailer gives a negative size and is skipped.
			totalSize = state.trailer.offset - s.fileOffset;
			if (totalSize < 0)
			{
				s = s.nextSection;
				continue;
			}
			info = J2C.newByteArray(totalSize + 100);

			n = PDFCommon.pdfRead(state, s.fileOffset, info, 0, totalSize);
			offs = 0;
			for (n2 = 0;n2 < s.objectCount;n2++)
			{
				xrefCount = PDFCommon.parseInt(info, n, offs);
				int index = n2 + s.firstObject;
				// xrefCount now holds the row's offset. A slot already filled by an earlier
				// section is kept, non-positive offsets are ignored, and object numbers outside
				// the array are dropped.
				if ((index >= 0) && (index < xref.length) && (xref[index] == 0) && (xrefCount > 0))
					xref[index] = xrefCount;

				offs += s.entrySize;
			}
			J2C.pdfFree(info);
			s = s.nextSection;
		}
		return xref;
	} // end loadXrefOffsets

	void release()
	{
		// note this does not release the section or the entryData if it exists
	}

}
