package com.quanelix.pdf.cos;

/**
 * This class is the basic abstraction for any element of a PDF document
 *
 * It provides 4 internal attributes: the modified and deleted flags,
 * and the object and generation numbers which must be set
 * with object initialization - during parsing phase.
 */
public abstract class CosObject {

	private boolean modified;
	private boolean deleted;
	private long objectNumber;
	private long generationNumber;

	/**
	 * Write the current object in the file stream
	 */
	abstract void writeTo(PdfOutput out);

	
	/**
	 * Mark this object as should be never used again.
	 * Note that it doesn't mean that all occurrences of this
	 * object should be removed from the document.
	 */
	public void markAsDeleted() {
		// Deleted also sets modified, so the object counts as changed while writeUpdates leaves it
		// out.
		deleted = true;
		modified = true;
	}

	
	public static double getNumericValue(CosObject cosObject) throws CosException {
		if (cosObject instanceof CosDouble) {
			return ((CosDouble) cosObject).getValue();
		} else if (cosObject instanceof CosInt) {
			return ((CosInt) cosObject).getValue();
		} else {
			throw new CosException("Expected a numeric object");
		}
	}

	public void markAsModified() {
		modified = true;
	}

	public boolean isModified() {
		return modified;
	}

	public void updateId(CosRef ref) {
		objectNumber = ref.getRefObjId();
		generationNumber = ref.getRefGenId();
	}

	public void writeObjId(PdfOutput out) {
		// An object number of 0 means a direct object, which gets no "n g obj" header.
		if (objectNumber != 0) { //objid <> 0
			out.write("" + objectNumber + " " + generationNumber + " obj\r\n");
		}
	}

	/**
	 * A new CosRef is returned on each call. A zero object number means no id has been assigned
	 * yet.
	 */
	public CosRef getRef() {
		return new CosRef(objectNumber, generationNumber);
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Make a deep-Copy of a CosObj, without changing the current content
	 */
	public abstract CosObject cloneCosObj();

	/**
	 * Copies the id only; the modified and deleted flags start false on the clone.
	 */
	protected void cloneId(CosObject cloned) {
		this.objectNumber = cloned.objectNumber;
		this.generationNumber = cloned.generationNumber;
	}

	
}
