package com.quanelix.pdf.cos;

import java.util.ArrayList;

/**
 * This class represents an ARRAY object of the PDF specification
 */
public class CosArray extends CosObject {

	/**
	 * Each item of the array might be any object.
	 */
	private ArrayList<CosObject> items = new ArrayList<>();

	/**
	 * Return the count of items of this array
	 */
	public int length() {
		return items.size();
	}

	/**
	 * Append the parameter to the end of the array
	 */
	public void add(CosObject item) {
		items.add(item);
	}

	/**
	 * Append a double to the end of the array
	 */
	public void add(double value) {
		items.add(new CosDouble(value));
	}

	/**
	 * Append an integer to the end of the array
	 */
	public void add(int value) {
		items.add(new CosInt(value));
	}

	/**
	 * Append a name to the end of the array
	 */
	public void add(String value) {
		items.add(new CosName(value));
	}

	/**
	 * Return the item at the position specified by the parameter
	 */
	public CosObject getAt(int index) {
		return items.get(index);
	}

	/**
	 * Removing shifts every later item one position down, so indexes taken before the call no
	 * longer match.
	 */
	public void removeAt(int index) {
		items.remove(index);
	}

	/**
	 * The index may equal length(), which appends; a larger index throws from the underlying list.
	 */
	public void insert(int index, CosObject obj) {
		items.add(index, obj);
	}

	@Override
	void writeTo(PdfOutput out) {
		out.write("[");
		for (int i = 0; i < length(); i++) {
			CosObject obj = getAt(i);
			// Names, strings, arrays and dictionaries start with a delimiter, so only bare tokens
			// need a space to stay separate from the item before them, e.g. [1 2] rather than
			// [12].
			if (i > 0 && (obj instanceof CosBoolean
					|| obj instanceof CosInt
					|| obj instanceof CosDouble
					|| obj instanceof CosNull
					|| obj instanceof CosRef))
				out.write(" ");
			obj.writeTo(out);
		}
		out.write("]");
	}

	@Override
	public CosObject cloneCosObj() {
		// Each item is cloned as well, so changing the copy leaves this array's items untouched.
		CosArray clone = new CosArray();
		clone.cloneId(this);
		for (int i = 0; i < items.size(); i++) {
			clone.add(items.get(i).cloneCosObj());
		}
		return clone;
	}

}
