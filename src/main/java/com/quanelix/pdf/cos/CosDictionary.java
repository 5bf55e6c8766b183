/*
 * Maps PDF name keys to COS values; the put overloads wrap plain strings, ints and doubles as
 * CosName, CosInt and CosDouble. writeTo emits entries in HashMap iteration order, so only
 * sortedKeySet gives a stable key order.
 */
package com.quanelix.pdf.cos;

import java.util.HashMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * this class represents the DICTIONARY object of the PDF specification
 *
 */
public class CosDictionary extends CosObject {

	private HashMap<String, CosObject> map = new HashMap<>();

	public boolean contains(String key) {
		return map.containsKey(key);
	}

	public CosObject get(String key) {
		return map.get(key);
	}

	/**
	 * Returns the value previously stored under the key, or null if there was none.
	 */
	public CosObject put(String key, CosObject object) {
		return map.put(key, object);
	}

	public CosObject put(String key, String objValue) {
		return map.put(key, new CosName(objValue));
	}

	public CosObject put(String key, int objValue) {
		return map.put(key, new CosInt(objValue));
	}

	public CosObject put(String key, double objValue) {
		return map.put(key, new CosDouble(objValue));
	}

	public void remove(String key) {
		if (map.containsKey(key)) {
			map.remove(key);
		}
	}

	/**
	 * Return all keys of this dictionary sorted according
	 * the natural order of string
	 */
	public Set<String> sortedKeySet() {
		SortedSet<String> result = new TreeSet<>();
		result.addAll(map.keySet());
		return result;
	}

	@Override
	void writeTo(PdfOutput out) {
		out.write("<<");
		for (String key : map.keySet()) {
			out.write("/");
			out.write(key);
			CosObject o = get(key);
			if (o instanceof CosBoolean
					|| o instanceof CosInt
					|| o instanceof CosDouble
					|| o instanceof CosRef) {
				// to prevent
				// /Length 123/Filter..
				// this requires to add a space
				out.write(" ");
			}
			o.writeTo(out);
		}
		out.write(">>");
	}

	@Override
	public CosObject cloneCosObj() {
		CosDictionary clone = new CosDictionary();
		// Each value is deep-copied through its own cloneCosObj, so the clone shares no COS value
		// objects with this dictionary; it also takes this object's number and generation.
		for (String key : map.keySet()) {
			CosObject value = map.get(key);
			clone.put(key, value.cloneCosObj());
		}
		clone.cloneId(this);
		return clone;
	}
}
