/*
 * Keeps a two-way mapping between integer ids and names, which subclasses fill through register,
 * and resolves ids back to names.
 */
package com.quanelix.rastermaster;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

abstract class LookupTable {
	protected Map idToName = new HashMap();
	protected Map nameToId = new HashMap();
	private static final Map integerCache = new HashMap();
	private static final Map stringCache = new HashMap();

	/**
	 * Registering an id again replaces its name in idToName, but the old name stays in nameToId
	 * and still points to that id.
	 */
	protected void register(int theId, String theName) {
		Integer key = new Integer(theId);
		idToName.put(key, theName);
		nameToId.put(theName, key);
	}

	String lookupName(int theId) throws IOException {
		String result = (String) idToName.get(new Integer(theId));

		// Any unregistered id falls back to the name "space", so callers never receive null.
		if (result == null)
			result = "space";

		return result;
	}
}
