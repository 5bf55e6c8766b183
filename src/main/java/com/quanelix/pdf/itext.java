package com.quanelix.pdf;

import Snow.SnbdFileio;

import com.quanelix.pdf.cos.CosArray;
import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosDocument;
import com.quanelix.pdf.cos.CosException;
import com.quanelix.pdf.cos.CosInt;
import com.quanelix.pdf.cos.CosName;
import com.quanelix.pdf.cos.CosObject;
import com.quanelix.pdf.cos.CosRef;
import com.quanelix.pdf.cos.CosStream;
import com.quanelix.pdf.cos.SnowMemoryStream;

import java.util.Vector;

/**
 * Adds annotation appearances (PDF content operators) to a page of a PDF with an incremental
 * update: the content becomes a further content stream of the page, and the graphics states it
 * names (/XPgs&lt;n&gt; per annotation, /XPHgs50 for half-transparent highlights) are added to
 * the page's resources.
 */
class itext {

	/**
	 * @param content    content operators to draw on the page
	 * @param pdf        the PDF file
	 * @param pageIndices annotation numbers named by the content; -50 for the highlight state
	 * @param pageNumber page to draw on, 1-based
	 * @return the updated PDF, or the original bytes when the page cannot be found
	 */
	static byte[] addAnnotAppearancesToPage(byte[] content, SnbdFileio pdf, Vector<Integer> pageIndices,
			int pageNumber) {
		// The whole file is read up front: it is the fallback result on any failure, and the
		// incremental update is appended to these bytes.
		int length = pdf.getLength();
		byte[] original = new byte[length];
		pdf.seek(0, 0);
		pdf.readFully(original, 0, length);
		try {
			SnowMemoryStream stream = new SnowMemoryStream(original);
			CosDocument doc = new CosDocument(stream);
			CosDictionary pages = (CosDictionary) doc.resolveIndirect(
					((CosDictionary) doc.resolveIndirect(doc.getRoot())).get("Pages"));
			// Page numbers below 1 select the first page; findPage counts this value down to zero.
			CosDictionary page = findPage(doc, pages, new int[] { Math.max(1, pageNumber) });
			if (page == null)
				return original;

			CosDictionary dict = new CosDictionary();
			dict.put("Length", content.length);
			CosStream appearance = new CosStream(dict, content, null, null);
			doc.appendObject(appearance);
			// the page's own content is wrapped in q/Q, so its graphics state does not leak
			CosDictionary saveDict = new CosDictionary();
			// Length must equal the byte count: "q\n" is 2 bytes.
			saveDict.put("Length", 2);
			CosStream save = new CosStream(saveDict, "q\n".getBytes(), null, null);
			doc.appendObject(save);
			CosDictionary restoreDict = new CosDictionary();
			// "\nQ\n" is 3 bytes; the leading newline keeps Q apart from the last operator of the
			// old content.
			restoreDict.put("Length", 3);
			CosStream restore = new CosStream(restoreDict, "\nQ\n".getBytes(), null, null);
			doc.appendObject(restore);

			CosArray contents = new CosArray();
			contents.add(save.getRef());
			CosObject old = page.get("Contents");
			// An array of streams is flattened into the new array; a single stream is kept as it
			// stood; no Contents adds nothing between q and Q.
			CosObject oldResolved = doc.resolveIndirect(old);
			if (oldResolved instanceof CosArray) {
				for (int i = 0; i < ((CosArray) oldResolved).length(); i++)
					contents.add(((CosArray) oldResolved).getAt(i));
			} else if (old != null) {
				contents.add(old);
			}
			// Order matters: q, old content, Q, then the appearance, so the annotations draw in
			// the default graphics state whatever the page left set.
			contents.add(restore.getRef());
			contents.add(appearance.getRef());
			page.put("Contents", contents);

			// Resources may be inherited from an ancestor in the page tree; owner tracks the
			// dictionary that holds them, so the right object is written. Changes to an inherited
			// dictionary reach every page that inherits it.
			CosDictionary owner = page;
			CosObject resObj = page.get("Resources");
			CosDictionary parent = (CosDictionary) doc.resolveIndirect(page.get("Parent"));
			while (resObj == null && parent != null) {
				owner = parent;
				resObj = parent.get("Resources");
				parent = (CosDictionary) doc.resolveIndirect(parent.get("Parent"));
			}
			CosDictionary resources = (CosDictionary) doc.resolveIndirect(resObj);
			// No Resources anywhere up the tree: a new dictionary is put directly on the page.
			if (resources == null) {
				resources = new CosDictionary();
				page.put("Resources", resources);
			} else if (resObj instanceof CosRef) {
				resources.markAsModified();
			} else {
				owner.markAsModified();
			}
			CosDictionary states = (CosDictionary) doc.resolveIndirect(resources.get("ExtGState"));
			if (states == null) {
				states = new CosDictionary();
				resources.put("ExtGState", states);
			} else if (resources.get("ExtGState") instanceof CosRef) {
				states.markAsModified();
			}
			// The unnumbered XPgs state is always added, whatever pageIndices holds.
			states.put("XPgs", graphicsState(1.0));
			for (Integer index : pageIndices) {
				if (index == -50)
					states.put("XPHgs50", graphicsState(0.5));
				else
					states.put("XPgs" + index, graphicsState(1.0));
			}
			// The page changed its Contents (and perhaps Resources), so it must be written too.
			page.markAsModified();
			doc.saveIncremental(stream);
			return stream.copyAllBytes();
		} catch (CosException | ClassCastException e) {
			return original;
		}
	}

	/**
	 * CA is the stroking alpha and ca the non-stroking alpha.
	 */
	private static CosDictionary graphicsState(double alpha) {
		CosDictionary gs = new CosDictionary();
		gs.put("Type", new CosName("ExtGState"));
		gs.put("CA", alpha);
		gs.put("ca", alpha);
		// Below full opacity the Multiply blend darkens what lies under the highlight instead of
		// covering it.
		if (alpha < 1)
			gs.put("BM", new CosName("Multiply"));
		return gs;
	}

	/** Walks the page tree; remaining[0] counts down the pages still to pass. */
	private static CosDictionary findPage(CosDocument doc, CosDictionary node, int[] remaining) throws CosException {
		// A node without Kids is a page; it is the match when the count reaches zero.
		CosArray kids = (CosArray) doc.resolveIndirect(node.get("Kids"));
		if (kids == null)
			return --remaining[0] == 0 ? node : null;
		for (int i = 0; i < kids.length(); i++) {
			CosDictionary kid = (CosDictionary) doc.resolveIndirect(kids.getAt(i));
			if (kid == null)
				continue;
			CosObject count = doc.resolveIndirect(kid.get("Count"));
			// A subtree whose Count is below the pages still to pass is skipped whole: remaining
			// 5, Count 3 leaves 2. When Count equals remaining, the target is its last page, so
			// the walk descends. A missing or non-integer Count also makes it descend.
			if (kid.get("Kids") != null && count instanceof CosInt && ((CosInt) count).getValue() < remaining[0]) {
				remaining[0] -= ((CosInt) count).getValue();
				continue;
			}
			CosDictionary found = findPage(doc, kid, remaining);
			if (found != null)
				return found;
		}
		return null;
	}
}
