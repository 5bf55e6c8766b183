package com.quanelix.pdf.cos;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * XrefTable is a HashMap&lt;Long, XrefEntry&gt; keyed by object hash that
 * can return its entries sorted by key.
 * 
 */

class XrefTable extends HashMap<Long, XrefEntry> {
	/**
	 * Returns a copy ordered by key; changing the copy leaves the table untouched.
	 */
	TreeMap<Long, XrefEntry> sortedEntries() {
		return new TreeMap<Long, XrefEntry>(this);
	}
	
	/**
	 * The flag 'usesXrefStream' indicates if a document uses or advertises XrefStream.
	 */
	boolean usesXrefStream = false;
}
