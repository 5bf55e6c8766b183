package com.quanelix.pdf.cos;

import Snow.SnbdFileio;
import Snow.SnowStream;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is intent to handle a PDF document
 * as a repository in memory of PDF objects.
 *
 *
 * An instance of this class maintains a repository
 * of PDF object comparable to an address book which
 * provides, for each index, information necessary
 * to get the content of the associated object.
 *
 * Main features:
 * * Get the object corresponding to a given reference with resolveIndirect
 * * Add new objects with appendObject
 * * Write any new or changed objects as an increment update of the document
 * * Save the document as a new full PDF document
 *
 */
public class CosDocument {
	private CosRef rootRef;
	private final HashMap<Long, CosObject> objectCache = new HashMap<>();
	XrefTable xrefTable;
	PdfStream pdfStream;
	CosParser parser;
	CosDictionary latestTrailer;
	long lastOffset;
	private long nextFreeId = 1;

	/**
	 * Constructor used to read a document
	 */
	public CosDocument(SnowStream primaryStream) throws CosException {
		pdfStream = new PdfStream(primaryStream);
		xrefTable = new XrefTable();
		parser = new CosParser(pdfStream, this);

		// Read the xref tables
		XrefReader xrefReader = new XrefReader(this);
		xrefReader.readAllXrefs();
	}

	/**
	 * Creates an empty dictionary under a fresh id and registers it as modified, so the next save
	 * writes it.
	 */
	private CosRef createIndirectRef() throws CosException {
		CosObject obj = new CosDictionary();
		appendObject(obj);
		return obj.getRef();
	}
	
	/**
	 * Constructor used to create a new document
	 */
	public CosDocument() throws CosException{
		// The catalog takes id 1 and the page tree id 2, because nextFreeId starts at 1 in a new
		// document.
		this.rootRef = createIndirectRef();
		CosRef pagesRef = createIndirectRef();

		CosDictionary catalog = (CosDictionary) resolveIndirect(rootRef);
		CosDictionary pages = (CosDictionary) resolveIndirect(pagesRef);
		catalog.put("Pages", pagesRef);
		catalog.put("Type", "Catalog");
		catalog.put("Version", "1.4");
		pages.put("Type", "Pages");
		pages.put("Kids", new CosArray());
		pages.put("Count", 0);
	}
	
	public CosRef getRoot() {
		return rootRef;
	}

	/**
	 * If the given parameter is a CosRef then return the associated CosObject 
	 */
	public CosObject resolveIndirect(CosObject obj) throws CosException {
		if (obj instanceof CosRef)
			obj = loadObject((CosRef) obj);
		return obj;
	}

	/**
	 * When the same object number has several entries, the first one recorded is kept; later ones
	 * are ignored.
	 */
	void addXrefEntry(CosRef ref, long offset, byte state) {
		Long key = ref.getHash();
		if (!xrefTable.containsKey(key)) {
			xrefTable.put(key, new XrefEntry(ref, offset, state));
		}
	}

	void addCompressedXrefEntry(CosRef ref, CosRef streamRef, long refWithinStream, byte state) {
		Long key = ref.getHash();
		if (!xrefTable.containsKey(key)) {
			xrefTable.put(key, new XrefEntry(ref, streamRef, refWithinStream, state));
		}
	}

	void setRootRef(CosRef ref) {
		this.rootRef = ref;
	}

	/**
	 * An object with a zero ref gets the next free id. Appending a second object with an id
	 * already cached throws CosException.
	 */
	public void appendObject(CosObject obj) throws CosException {
		if (obj.getRef().isNull()) {
			obj.updateId(new CosRef(getNextFreeId(), 0));
		}
		Long key = obj.getRef().getHash();
		if (!objectCache.containsKey(key)) {
			objectCache.put(key, obj);
			obj.markAsModified();
		} else {
			throw new CosException("Shouldn't add object with Ids already existing in this document");
		}
	}

	public void appendObjects(ArrayList<CosObject> array) throws CosException {
		for (CosObject obj : array) {
			appendObject(obj);
		}
	}

	/**
	 * Returns -1 when the key is absent; a value that is present but not an integer throws
	 * ClassCastException.
	 */
	int getIntValue(CosDictionary dictionary, String key) throws CosException {
		if (dictionary.contains(key)) {
			return ((CosInt) resolveIndirect(dictionary.get(key))).getValue();
		} else {
			return -1;
		}
	}

	/**
	 * An index past the end gives -1 instead of throwing.
	 */
	int getIntAt(CosArray array, Integer index) throws CosException {
		if (index < array.length()) {
			return ((CosInt) resolveIndirect(array.getAt(index))).getValue();
		} else {
			return -1;
		}
	}

	/**
	 * Cached objects are returned as they are, including unsaved edits. A ref with no xref entry
	 * yields null, so resolveIndirect can return null.
	 */
	private CosObject loadObject(CosRef ref) throws CosException {
		CosObject obj;
		Long key = ref.getHash();
		if (objectCache.containsKey(key)) {
			obj = objectCache.get(key);
		} else {
			XrefEntry entry = xrefTable.get(key);
			if (entry == null) {
				return null;
			} else {
				if (entry.getStreamRef() == null) {
					// The offset is narrowed to int, so positions beyond the int range wrap
					// around.
					parser.ps.setPos((int) entry.getOffset());
					obj = parser.parseCosObjectWithId();
				} else {
					// this is a compressed object located within an ObjStm
					obj = parser.parseCosObjectInObjStream(entry.getStreamRef(), ref.getRefObjId());
				}
				// The ref the caller asked for overrides whatever id was parsed, so the cache key
				// and the object's id always agree.
				obj.updateId(ref);
				objectCache.put(key, obj);
			}
		}
		return obj;
	}

	/**
	 * Write all the recently created or modified objects as an incremental update of the original document
	 */
	void writeUpdates(PdfStream pdfstream) throws CosException {
		// A document built with the no-argument constructor has no xref table, so its update table
		// begins with the usual object 0 entry of generation 65535.
		XrefTable updtable = new XrefTable();
		if (xrefTable == null) {
			// free entry ('f') heading the table of a new document
			XrefEntry e = new XrefEntry(new CosRef(0, 65535), 0, (byte) 'f');
			updtable.put(e.ref.getHash(), e);
		}

		for (Long key : objectCache.keySet()) {
			CosObject obj = objectCache.get(key);

			// Deleted objects are left out of the update table.
			if (obj.isModified() && !obj.isDeleted()) {
				// The line break comes before the offset is read, so the recorded offset points at
				// the "obj" header and not at the newline.
				pdfstream.write("\r\n");
				updtable.put(key, new XrefEntry(obj.getRef(), pdfstream.getPos(), (byte) 'n'));
				obj.writeObjId(pdfstream);
				obj.writeTo(pdfstream);
				pdfstream.write("\r\nendobj");
			}
		}
		if (updtable.size() > 0) {
			XrefWriter xw = new XrefWriter(this);
			xw.writeIncremental(updtable, pdfstream);
		}
	}

	/**
	 * Post-increment: the first call in a new document returns 1 and leaves 2 for the next call.
	 */
	public long getNextFreeId() {
		// Each call uses up an id, even if the caller never appends an object with it.
		return nextFreeId++;
	}

	/**
	 * Define the id of the next potential object.
	 * It's necessary to call it with the count of objects in the original content
	 * when one wants to add some objects with unique ids
	 */
	public void setNextFreeId(int nextFreeId) {
		// Ids below the value already taken by loaded objects would collide and make appendObject
		// throw.
		this.nextFreeId = nextFreeId;
	}

	/**
	 * Save the document with an incremental update
	 */
	public void saveIncremental(SnowStream stream) throws CosException {
		PdfStream pdfstream = new PdfStream(stream);
		// Updates go after the existing bytes, so the original content stays unchanged.
		pdfstream.toEnd();
		writeUpdates(pdfstream);
	}

	/**
	 * Save the document as a new full valid PDF
	 */
	public void saveFull(SnbdFileio fileOutput) throws CosException {
		PdfStream pdfstream = new PdfStream(fileOutput);
		writeHeader(pdfstream, "1.4");
		// A document read from a stream holds its unchanged objects only in the original bytes, so
		// all of them are written too, and the new file has no earlier section to point back to.
		long originalOffset = lastOffset;
		if (xrefTable != null) {
			for (XrefEntry entry : xrefTable.values()) {
				if (entry.type != 'f') {
					resolveIndirect(entry.ref).markAsModified();
				}
			}
			lastOffset = 0;
		}
		writeUpdates(pdfstream);
		lastOffset = originalOffset;
	}

	private static void writeHeader(PdfStream stream, String version) {
		stream.write("%PDF-" + version + "\r\n");
		// The second header line holds a comment of bytes above 127, so tools treat the file as
		// binary.
		byte[] buf = {'%', (byte) 226, (byte) 227, (byte) 207, (byte) 211};
		stream.write(buf);
	}

	/**
	 * Only correct while all ids come from getNextFreeId and setNextFreeId was not moved
	 * backwards.
	 */
	public long getLastUsedId() {
		return nextFreeId - 1;
	}

	/**
	 * Find an object within the name dictionary
	 */
	public CosObject resolveName(CosDocument doc, String type, byte[] name) throws CosException {
		// Throws ClassCastException when the catalog has no Names entry or lacks the requested
		// type.
		CosDictionary dict = (CosDictionary) (resolveIndirect(getRoot()));
		dict = (CosDictionary) resolveIndirect(dict.get("Names"));
		CosObject ref = dict.get(type);
		dict = (CosDictionary) resolveIndirect(ref);
		return findInNameTree(doc, dict, name);
	}

	private CosObject findInNameTree(CosDocument doc, CosDictionary dict, byte[] name) throws CosException {
		boolean searchInside = true;
		// A node with Limits is searched only when the name falls within the two bounds,
		// inclusive. A Limits array with fewer than two items skips the node.
		if (dict.contains("Limits")) {
			searchInside = false;
			final CosArray limits = (CosArray) dict.get("Limits");
			if (limits != null) {
				if (limits.length() >= 2) {
					// so we have two items
					CosLiteralString smallLim = (CosLiteralString) limits.getAt(0);
					CosLiteralString bigLim = (CosLiteralString) limits.getAt(1);

					if (smallLim.compare(name) <= 0 && bigLim.compare(name) >= 0) {
						// sure to find the string within this array
						searchInside = true;
					}
				}
			}
		}
		if (!searchInside) {
			return null;
		} else if (dict.contains("Kids")) {
			final CosArray kids = (CosArray) doc.resolveIndirect(dict.get("Kids"));
			for (int i = 0; i < kids.length(); i++) {
				dict = (CosDictionary) doc.resolveIndirect(kids.getAt(i));
				final CosObject res = findInNameTree(doc, dict, name);
				if (res != null) {
					return res;
				}
			}
		} else if (dict.contains("Names")) {
			final CosArray names = (CosArray) dict.get("Names");
			// Entries are pairs of key and value, so an odd item at the end is ignored; a 5-item
			// array checks 2 pairs.
			for (int i = 0; i < names.length() / 2; i++) {
				// an entry contain two items :name reference & object dictionary
				CosLiteralString nameInEntry = (CosLiteralString) doc.resolveIndirect(names.getAt(i * 2));
				if (nameInEntry.compare(name) == 0) {
					// found it !
					return doc.resolveIndirect(names.getAt(i * 2 + 1));
				}
			}
		}
		return null;
	}

	/**
	 * Return the most recent trailer dictionary
	 */
	public CosDictionary getLatestTrailer() {
		return latestTrailer;
	}

}
