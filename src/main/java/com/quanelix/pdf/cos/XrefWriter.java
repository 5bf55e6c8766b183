/*
 * Appends the cross-reference section of an incremental update to a PDF output, followed by
 * startxref and the end-of-file marker. writeIncremental writes a cross-reference stream when the
 * document's own table was read from one, and otherwise a classic text table with a trailer
 * dictionary. Both paths group the table's entries, sorted by object number, into runs of
 * consecutive numbers through buildSubsections. The stream path then packs each entry into
 * fixed-width big-endian binary fields. Trailer values come from the document's latest trailer,
 * and Prev points at the document's previous section offset when that offset is non-zero.
 */
package com.quanelix.pdf.cos;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the cross-reference section and trailer of an update.
 *
 */
class XrefWriter {
	/**
	 * Source of the latest trailer, the next free and last used object ids, and the offset of the
	 * previous cross-reference section.
	 */
	CosDocument document;
	
	XrefWriter(CosDocument document) {
		this.document = document;
	}
	
	void writeIncremental(XrefTable xrefTable, PdfStream stream) throws CosException {
		/*
		 * Start on a fresh line.
		 */
		stream.write("\r\n");
		
		// Recorded after the newline, so startxref points at the first byte of the xref keyword or
		// of the stream object's header.
		long xrefPos = stream.getPos();
		/*
		 *  Use xref stream if document had it
		 */
		if (document.xrefTable != null && document.xrefTable.usesXrefStream) {
			// The stream object gets a fresh id and its own in-use entry at xrefPos, put into the
			// caller's table before encoding so the stream lists itself.
			long xrefId = document.getNextFreeId();
			CosRef xrefRef = new CosRef(xrefId, 0);
			
			xrefTable.put(xrefRef.getHash(), new XrefEntry(xrefRef,
					xrefPos, (byte)'n'));
			
			CosStream xrefStream = this.buildXrefStream(xrefTable);
			
			xrefStream.updateId(new CosRef(xrefId, 0));
			
			xrefStream.writeObjId(stream);
			xrefStream.writeTo(stream);
				
		} else {
			writeClassicXref(xrefTable, stream);
			stream.write("trailer\r\n");
			// The trailer dictionary follows the table directly.
			buildTrailer(stream).writeTo(stream);
		}
		
		stream.write("\r\nstartxref\r\n");
		stream.write(Long.toString(xrefPos));
		stream.write("\r\n%%EOF");	
	}
	
	/**
	 * Returns the big-endian bytes of l with leading zero bytes dropped; 0x1234 gives [0x12,
	 * 0x34]. Zero gives an empty list, so writeField pads a zero value entirely with zero bytes. A
	 * negative value keeps all eight bytes because its top byte is non-zero.
	 */
	private static ArrayList<Byte> toMinimalBytes(long l) {
		byte bytes[] = new byte[8];
		
		for (int i = 7; i >= 0; i --) {
			bytes[i] = (byte)(l & 0xff);
			l = l >> 8;
		}
		
		ArrayList<Byte> ret = new ArrayList<Byte>();
		
		boolean leadingZerosPassed = false;
		
		for (int i = 0; i <= 7; i ++) {
			if (bytes[i] != 0) {
				leadingZerosPassed = true;
			}
			if (leadingZerosPassed) {
				ret.add(bytes[i]);
			}	 
		}
		
		return ret;
	}
	
	/*
	 * Returns max offset
	 */
	private int buildSubsections(XrefTable xrefTable, CosArray index) {
		// Walks entries in ascending object number and appends a start/count pair to index
		// whenever a number is not one past the current run; ids 1, 2, 3, 7 give [1 3 7 1]. It
		// also tracks the largest offset over all entries and returns it as int.
		long currentSubsectionStart = -1;
		long currentSubsectionCount = 0;
		long maxOffset = 0;
		
		TreeMap<Long, XrefEntry> sorted = xrefTable.sortedEntries();
				
		for (Map.Entry<Long, XrefEntry> entry: sorted.entrySet()) {
			XrefEntry e = entry.getValue();
			if (currentSubsectionStart < 0) {
				currentSubsectionStart = e.ref.getRefObjId();
				currentSubsectionCount = 1;
			} else {
				if (e.ref.getRefObjId() == currentSubsectionStart + currentSubsectionCount) {
					currentSubsectionCount ++;
				} else {
					/*
					 * Write subsection & start a new one
					 */
					index.add(new CosInt((int) currentSubsectionStart));
					index.add(new CosInt((int) currentSubsectionCount));
					
					currentSubsectionStart = e.ref.getRefObjId();
					currentSubsectionCount = 1;
				}
			}
			
			if (e.offset > maxOffset) {
				maxOffset = e.offset;
			}
		}
		
		/*
		 * Write last subsection
		 */
		index.add(new CosInt((int) currentSubsectionStart));
		index.add(new CosInt((int) currentSubsectionCount));
		
		return (int) maxOffset;
	}
	
	private CosStream buildXrefStream(XrefTable xrefTable) throws CosException {
		CosArray index = new CosArray();
		CosArray W = new CosArray();
		
		long maxOffset = 0;
		
		maxOffset = buildSubsections(xrefTable, index);
		
		/*
		 * Fixed sizes for the type and generation fields
		 */
		W.add(new CosInt(1));
		// The middle width is the byte count of the largest offset; 70000 is 0x011170 and needs 3
		// bytes.
		W.add(new CosInt(toMinimalBytes(maxOffset).size()));
		W.add(new CosInt(2));
		
		byte [] encodedXREFs = encodeEntries(xrefTable, W);
		
		/*
		 *  Create a dictionary, duplicate Root, ID & Info from the latest trailer
		 */
		CosDictionary xrefStreamHeader = new CosDictionary();
		
		xrefStreamHeader.put("W", W);
		xrefStreamHeader.put("Index", index);
		
		{
			// Root, ID and Info are each copied only when the latest trailer has them, as clones
			// of the trailer's values.
			CosObject root = this.document.getLatestTrailer().get("Root");
			if (root != null) {
				xrefStreamHeader.put("Root", root.cloneCosObj());
			}
		}
		
		{
			CosObject id = this.document.getLatestTrailer().get("ID");
			if (id != null) {
				xrefStreamHeader.put("ID", id.cloneCosObj());
			}
		}
		
		{
			CosObject info = this.document.getLatestTrailer().get("Info");
			if (info != null) {
				xrefStreamHeader.put("Info", info.cloneCosObj());
			}
		}
		
		xrefStreamHeader.put("Type", new CosName("XRef"));
		xrefStreamHeader.put("Length", new CosInt(encodedXREFs.length));
		// Size is one more than the highest used object number, since numbering starts at zero.
		xrefStreamHeader.put("Size", new CosInt((int) this.document.getLastUsedId() + 1));
		// A zero lastOffset is taken to mean there is no earlier section, so Prev is left out.
		if (document.lastOffset != 0) {
			xrefStreamHeader.put("Prev", new CosInt((int) document.lastOffset));
		}
		
		return new CosStream(xrefStreamHeader, encodedXREFs, null, null);
		
	}
	
	private byte [] encodeEntries(XrefTable xrefTable, CosArray w) throws CosException {
		ArrayList<Byte> encodedXrefs = new ArrayList<Byte>();
		
		TreeMap<Long, XrefEntry> sorted = xrefTable.sortedEntries();
		
		for (Map.Entry<Long, XrefEntry> entry: sorted.entrySet()) {
			/*
			 * first element of W
			 */
			XrefEntry e = entry.getValue();
			
			typeCode(e.type);
			
			// Type field: 1 for in-use ('n'), 0 for free ('f'), 2 for compressed ('c'); any other
			// type byte is written as 0.
			writeField(encodedXrefs, typeCode(e.type), ((CosInt)w.getAt(0)).getValue());
			
			// For 'n' this is the byte offset, for 'f' the entry's own object number, and for 'c'
			// the object number of the containing stream.
			writeField(encodedXrefs,
					(e.type == 'n') ? e.offset : ((e.type == 'f') ? e.ref.getRefObjId() : ((e.type == 'c') ? e.streamRef.getRefObjId() : 0)),
					((CosInt)w.getAt(1)).getValue());
			
			// For 'n' this is the generation, for 'f' the generation plus one, and for 'c' the
			// index inside the object stream.
			writeField(encodedXrefs,
					(e.type == 'n') ? e.ref.getRefGenId() : ((e.type == 'f') ? e.ref.getRefGenId() + 1 : ((e.type == 'c') ? e.streamIndex : 0)),
					((CosInt)w.getAt(2)).getValue());
		}
		
		byte ret[] = new byte[encodedXrefs.size()];
		
		for (int i = 0; i < encodedXrefs.size(); i ++ ) {
			ret[i] = encodedXrefs.get(i);
		}
		
		return ret;
	}
	
	/**
	 * Left-pads with zero bytes to exactly size bytes, so 5 in a 2-byte field becomes 00 05. A
	 * value that needs more bytes than size throws CosException rather than being cut short.
	 */
	private void writeField(ArrayList<Byte> into, long what, int size) throws CosException {
		ArrayList<Byte> minimal = toMinimalBytes(what);
		
		int prefix = size - minimal.size();
		
		if (prefix >= 0) {
			for (int i = 0; i < prefix; i ++) {
				into.add((byte)0);
			}
		} else {
			throw new CosException("XRef stream generation failed: cannot fit a value into given field");
		}
		
		into.addAll(minimal);
	}
	
	private long typeCode(byte c) {
		return (c == 'n') ? 1 : ((c == 'f') ? 0 : ((c == 'c') ? 2 : 0));
	}

	private CosDictionary buildTrailer(PdfStream stream) throws CosException {
		CosDictionary trailer;
		
		if (this.document.latestTrailer != null) {
			/*
			 *  Use an existing trailer
			 */
			trailer = (CosDictionary) this.document.latestTrailer.cloneCosObj();
			/*
			 * Set Prev, or drop it when the file has no earlier section
			 */
			if (document.lastOffset != 0) {
				trailer.put("Prev", new CosInt((int) document.lastOffset));
			} else {
				trailer.remove("Prev");
			}
		} else {
			/*
			 *  Should be a new document ?
			 */
			trailer = new CosDictionary();
			
			/*
			 * Create new trailer
			 */
			trailer.put("Root", this.document.getRoot());
			// A new document has no earlier ID, so one is computed from the bytes written so far.
			trailer.put("ID", this.computeFileId(stream));
		}
		
		/*
		 * Set Size
		 */
		trailer.put("Size", new CosInt((int) document.getLastUsedId() + 1));
		 
		/*
		 * We don't use XRefStm, remove this one just in case
		 */
		trailer.remove("XRefStm");
		
		return trailer;
	}
	
	private CosArray computeFileId(PdfStream stream) throws CosException {
		CosArray ID = new CosArray();
		
		// Reads back everything from the start of the output up to the current position; the MD5
		// digest of these bytes fills both ID elements.
		int len = stream.getPos();
		stream.setPos(0);
		byte [] data = stream.readBuffer(len);
		
		try{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte [] hash = digest.digest(data);
			
			ID.add(new CosHexString(hash));
			ID.add(new CosHexString(hash));
		}catch (NoSuchAlgorithmException e) {
			ID.add(new CosHexString("FFFFFF"));
			ID.add(new CosHexString("AAAAAA"));
		}
		
		return ID;
	}
	
	/**
	 * Writes the xref keyword and, for each subsection, a "start count" header followed by one
	 * 20-byte line per entry: 10-digit offset, space, 5-digit generation, space, type letter and
	 * CRLF.
	 */
	public void writeClassicXref(XrefTable xrefTable, PdfOutput output) {
		CosArray index = new CosArray();
		buildSubsections(xrefTable, index);
		
		output.write("xref\r\n");
		
		// i selects the current start/count pair in index; the first header is written before the
		// loop because the lowest-numbered entry opens the first run.
		int i = 0;
		int subsectionStart = ((CosInt)index.getAt(2*i)).getValue();
		int subsectionLength = ((CosInt)index.getAt(2*i + 1)).getValue();
		output.write(subsectionStart + " " + subsectionLength + "\r\n");
		
		for (Map.Entry<Long, XrefEntry> entry: xrefTable.sortedEntries().entrySet()){
			XrefEntry e = entry.getValue();
			
			// An entry past the current run moves to the next pair and writes its header before
			// the entry line.
			if (e.ref.getRefObjId() > subsectionStart + subsectionLength) {
				i ++;
				
				subsectionStart = ((CosInt)index.getAt(2*i)).getValue();
				subsectionLength = ((CosInt)index.getAt(2*i + 1)).getValue();
				output.write(subsectionStart + " " + subsectionLength + "\r\n");
			}

			output.write(String.format("%010d", e.offset) + ((char)32)+ String.format("%05d", e.ref.getRefGenId()) + ((char)32) + ((char) e.type)+"\r\n");			
		}
	}
}
