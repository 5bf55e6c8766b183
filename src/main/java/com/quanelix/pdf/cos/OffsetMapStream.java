/*
 * A CosStream subclass built from the same arguments, with an added offsetMap from Long keys to
 * Long values.
 */
package com.quanelix.pdf.cos;

import java.util.ArrayList;
import java.util.HashMap;

class OffsetMapStream extends CosStream {
	HashMap<Long, Long> offsetMap;

	OffsetMapStream(CosDictionary dic, byte[] data,
			ArrayList<String> filters, ArrayList<HashMap<String, Integer>> params) {
		super(dic, data, filters, params);
	}

}
