/*
 * Finds the cross-reference data from the startxref offset near the end of the file, then follows
 * the chain of Prev links. Each section is read either as a classic xref table plus trailer or as
 * an xref stream. Every read goes through the parser's PdfStream, and each step sets its position
 * explicitly. The first trailer read becomes the document's latest trailer and supplies the next
 * free id and the root reference, while the entries of every section are passed to the document.
 */
package com.quanelix.pdf.cos;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the cross-reference tables and streams of a document.
 * 
 */
class XrefReader {
	CosDocument document;
	PdfStream stream;
	CosParser parser;
	
	public XrefReader(CosDocument doc){
		this.document = doc;
		this.stream = this.document.parser.ps;
		this.parser = doc.parser;
	}
	public void readAllXrefs() throws CosException {
		long nextOffset = readStartXref();
		document.lastOffset = nextOffset;
		Set<Long> visited = new HashSet<Long>();
		
		// visited.add returns false for a repeated offset, so a Prev chain that loops back stops
		// instead of reading the same sections again.
		while (nextOffset > 0 && visited.add(nextOffset)) {
			nextOffset = readSectionAt(nextOffset);
		}
	}

	long readStartXref() throws CosException {
		try {
			stream.gotoLastStartXrefKeywordPos();
			stream.validateText("startxref");
			stream.skipRequiredSpaces();
			long offset = stream.readLong();
			
			if (!isXrefAt(offset)) {
				throw new CosException("Neither xref nor XrefStream found, " +
					"will try to search for xref");
			}
			
			return offset;
		}  catch (CosException ex) {
			// When startxref cannot be read or points at neither form, the position of the last
			// xref keyword is used as the start offset.
			stream.gotoLastXrefKeywordPos();
			return stream.getPos();
		}
	}

	private boolean isXrefAt(long offset) {
		// Leaves the stream positioned past any spaces at offset; readSectionAt sets the position
		// again itself.
		stream.setPos((int) offset);
		stream.skipOptionalSpaces();
		
		if(stream.nextCharsAre("xref") ||
				parser.nextIsNumeric()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set the root object from the trailer if it is not known yet.
	 */
	private void readRoot(CosDictionary trailer) {
		if( document.getRoot() == null )
		{
			if( trailer.contains( "Root" ) )
			{
				document.setRootRef((CosRef) trailer.get( "Root" ));
			}
		}			
	}

	private void readTrailer(CosDictionary trailer) {
		// Only the first trailer met, the one reached from startxref, sets the latest trailer, the
		// size and the root; the trailers of older sections are ignored here.
		if ((document.latestTrailer == null)) {
			document.latestTrailer = trailer;
			
			document.setNextFreeId(
					((CosInt) trailer.get("Size")).getValue());
			this.readRoot(trailer);
		}
	}
	
	/**
	 * Read one section and return the offset of the next section, or -1
	 * if there is no previous section.
	 */
	private long readSectionAt(long xrefStart) throws CosException {
		stream.setPos((int) xrefStart);
		stream.skipOptionalSpaces();
		
		CosDictionary trailer;
		
		if (stream.nextCharsAre("xref")) {
			
			readXrefTable();
			
			/*
			 * Read trailer
			 */
			stream.validateText("trailer");
			stream.skipOptionalSpaces();
			trailer = (CosDictionary) parser.parseCosObject();
			readTrailer(trailer);
		}
		else if (parser.nextIsNumeric()) {
			CosObject objId = parser.parseCosObjectWithId();
			
			CosStream sTrailer = (CosStream) this.document.resolveIndirect(objId);
		
			
			readXrefStream(sTrailer);
			
			trailer = sTrailer.getDictionary();
			readTrailer(trailer);
			
			// The flag is set as soon as any section in the chain is an xref stream.
			document.xrefTable.usesXrefStream = true;
		} else {
			throw new CosException("Can't find neither xref nor xref stream at offset "+xrefStart);
		}
		

		if (trailer.contains("Prev")) {
			int prevlink = document.getIntValue(trailer, "Prev");
			// A Prev of zero or less ends the chain, returning -1 just as a missing Prev does.
			if (prevlink > 0) {
				return prevlink;
			}
		}
		return -1;
	}
	
	/**
	 * Reads n bytes from pos as decimal digits; e.g. the bytes 0000000017 give 17.
	 */
	private static long parseDecimal(byte[] bytes, int pos, int n) throws IOException {
		long result = 0;
		
		for (int i = 0; i < n; i ++) {
			result = result*10 + (bytes[pos+i] - '0');
		}
		
		return result;
	}

	private void readXrefTable() throws CosException {
		// c.f. PDF 32000-1:2008 7.5.4 Cross-Reference Table

		stream.validateText("xref");
		
		while (true) {
			try {
				stream.skipOptionalSpaces();
				
				long subsectionStartObjNum = stream.readLong();
				stream.skipRequiredSpaces();
				long subsectionCount = stream.readLong();
				stream.skipRequiredSpaces();
				
				// The cap keeps 20 * count within int range before the buffer is read.
				if (subsectionCount < 0 || subsectionCount > Integer.MAX_VALUE / 20) {
					throw new CosException("Invalid xref subsection count " + subsectionCount);
				}
				
				byte [] subsection = stream.readBuffer(20*(int) subsectionCount);
				
				if (subsection == null || subsection.length < 20*(int) subsectionCount) {
					throw new CosException("Xref subsection is shorter than its entry count");
				}
				
				for (int i = 0; i < subsectionCount; i ++) {
					long gen;
					byte type;
					
					long objNum = subsectionStartObjNum + i;
					// Each fixed-width entry is 20 bytes: a 10-digit offset at 0, a 5-digit
					// generation at 11 and the type letter at 17.
					long offset = parseDecimal(subsection, i*20 + 0, 10);
					gen = parseDecimal(subsection, i*20 + 11, 5);
					type = subsection[i*20 + 17];
					
					/*
					 * Some files number the head of the free list 1 instead of 0;
					 * shift the numbering of this subsection down by one.
					 */
					if (objNum == 1 && type == 'f' && gen == 65535 && document.xrefTable.size() == 0) {
						objNum = 0;
						// Lowering the start also moves every later entry of this subsection down
						// by one, since objNum is start + i.
						subsectionStartObjNum--;
					}
					CosRef ref = new CosRef(objNum, gen);
					
					document.addXrefEntry(ref, offset, type);
				}
				
				stream.skipOptionalSpaces();
				// another subsection follows only if a number comes next
				if (!parser.nextIsNumeric()) {
					break;
				}
			} catch (IOException ioe) {
				throw new CosException("Failed to read an xref section");
			}
		}
	}
	
	private void readXrefStream(CosStream trailer) throws CosException {
		XrefStreamParser parser = new XrefStreamParser(document);
		int [] widths = parser.readWidths(trailer.getDictionary());
		int [] index = parser.readIndex(trailer.getDictionary());
		byte [] data = trailer.getUncompressedStreamBytes();
		
		int rowSize = 0;
		for (int i = 0; i < 3; i ++) {
			rowSize += widths[i];
		}
		
		int nRows = data.length/rowSize;
		
		// Switches reads to the decoded stream bytes; readField consumes them through parser.ps,
		// the same PdfStream, and popIo restores the file input.
		stream.pushIo(data);
		
		// Index holds pairs of first object number and count, and the entries for all pairs are
		// read one after another from the data.
		for (int i = 0; i < index.length/2; i ++) {
			int nextObjId = index[2*i];
			int count = index[2*i+1];
			
			readXrefStreamEntries(nextObjId, count, widths);	
		}
		
		stream.popIo();
	}
	
	private void readXrefStreamEntries(int nextObjId, int count, int [] widths){
		for (long nextId = nextObjId; nextId < nextObjId + count; nextId ++) {
			long type = readField(widths[0]);
			long field2 = readField(widths[1]);
			long field3 = readField(widths[2]);
			
			if (type == 0) {
				/*
				 * Free
				 */
				CosRef ref = new CosRef(nextId, field3);
				this.document.addXrefEntry(ref, 0, (byte)'f');
			} else if (type == 1) {
				/*
				 * Regular
				 */
				CosRef ref = new CosRef(nextId, field3);
				document.addXrefEntry(ref, field2, (byte)'n');
			} else if (type == 2) {
				/*
				 * Stream container
				 */
				CosRef ref = new CosRef(nextId, 0);
				CosRef streamRef = new CosRef(field2, 0);
				document.addCompressedXrefEntry(ref, streamRef, field3, (byte)'c');
			}
			
			
		}
	}
	
	private long readField(int n) {
		long result = 0;
		
		for (int i = 0; i < n; i ++) {
			// Fields are big-endian, so a width of 2 over the bytes 0x01 0x02 gives 258, and a
			// width of 0 gives 0.
			result = (result << 8) + (parser.ps.readByte() & 0xff);
		}
		
		return result;
	}
	
}
