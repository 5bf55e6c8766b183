package de.galranex.vip.veo.beans;

import de.galranex.vip.veo.api.VeoObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of predefined values for an Index. Each entry consists of a default flag, a display value and a server value.
 */
public class VeoIndexPredefinedValueList extends VeoObject {
	// ---------------------------------------------------
	// Instance-Variablen
	// ---------------------------------------------------
	private List indexIsDefaultList = null;
	private List indexDisplayValueList = null;
	private List indexServerValueList = null;

	// ---------------------------------------------------
	// Instance-Methoden
	// ---------------------------------------------------

	/**
	 * Constructs a new VeoIndexPredefinedValuesList object, initially an empty one.
	 * 
	 */
	public VeoIndexPredefinedValueList() {
		super();
		// The three lists run in parallel: entry i of each list belongs to the same predefined
		// value. The synchronized wrappers protect each list alone, not the three together.
		this.indexIsDefaultList = Collections.synchronizedList(new LinkedList());
		this.indexDisplayValueList = Collections.synchronizedList(new LinkedList());
		this.indexServerValueList = Collections.synchronizedList(new LinkedList());
	}

	/**
	 * @return Returns the indexIsDefaultList.
	 */
	public List getIndexIsDefaultList() {
		return this.indexIsDefaultList;
	}

	/**
	 * @return Returns the indexDisplayValueList.
	 */
	public List getIndexDisplayValueList() {
		return this.indexDisplayValueList;
	}

	/**
	 * @return Returns the indexServerValueList.
	 */
	public List getIndexServerValueList() {
		return this.indexServerValueList;
	}

	/**
	 * Returns if a predefined value is the default one.
	 * 
	 * @param index
	 *            Position of predefined value in the list.
	 * @return Returns whether the predefined value is the default one.
	 */
	public boolean isDefault(int index) {
		// Compares without regard to case; only "true" counts as the default, and a null entry
		// throws.
		return ((String) this.indexIsDefaultList.get(index)).equalsIgnoreCase("true");
	}

	/**
	 * Returns the display value of a predefined value.
	 * 
	 * @param index
	 *            Position of predefined value in the list.
	 * @return Returns the display value.
	 */
	public String getIndexDisplayValue(int index) {
		return this.indexDisplayValueList.get(index).toString();
	}

	/**
	 * Returns the server value of a predefined value.
	 * 
	 * @param index
	 *            Position of predefined value in the list.
	 * @return Returns the server value.
	 */
	public String getIndexServerValue(int index) {
		return this.indexServerValueList.get(index).toString();
	}

	/**
	 * Adds new predefined values to the list.
	 * 
	 * @param isDefault
	 *            If the value is the default value.
	 * @param displayValue
	 *            The display value.
	 * @param serverValue
	 *            The server value.
	 */
	public void add(String isDefault, String displayValue, String serverValue) {
		// All three lists must grow together; adding to a returned list directly would break the
		// pairing by position.
		this.indexIsDefaultList.add(isDefault);
		this.indexDisplayValueList.add(displayValue);
		this.indexServerValueList.add(serverValue);
	}

	/**
	 * Number of predefined values in this list.
	 * 
	 * @return Number of predefined values.
	 */
	public int size() {
		// The size is taken from the display list, and the other lists are assumed to have the
		// same length.
		return this.indexDisplayValueList.size();
	}
}
