/*
 * Holds the attributes of one index, which are filled from a server response or from a Properties
 * map and then exposed through getters and setters. init(s, colNames, colValues) copies the
 * name/value pairs into attrProp and hands that map to init(s, Properties), which reads string
 * fields, parses the integer fields and maps yes/no flags. setValue runs the parameterized query
 * named by pqID and pushes the new value into the matching entries of its index value list. Hit
 * list sorting reads getLength to pad each index value to a fixed width.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Properties;

/**
 * Veo-Index JavaBean data container.
 */
public class VeoIndex extends VeoObject {

	private ArrayValue attrNames = null;
	private ArrayValue attrValues = null;
	private boolean defaultSelected = true;
	private String defaultValue = null;
	private String ID = null;
	/**
	 * Defaults to 30 until init reads a "length" property; VeoHitList.sort pads every sort value
	 * to this many characters.
	 */
	private int length = 30;
	private String ndxDataType = null;
	private String ndxFile = null;
	private int offlineSeqNum = 0;
	private int sequenceNumber = 0;
	private int precision = 0;
	private int valueCount = 1;
	private VeoSession veoSession = null;
	private String description = null;
	private VeoMapFacadeIF facade = null;
	private String name = "";
	private String value = "";
	private boolean hidden = false;
	private boolean readOnly = false;

	/**
	 * Identifies the parameterized query that setValue runs; only init sets it, and it is empty
	 * when the property is absent.
	 */
	private String pqID = null;
	private VeoIndexPredefinedValueList veoIndexPredefinedValueList = null;

	private String formatPattern = null;
	private String languageCode = null;
	private String countryCode = null;

	private String initialSortAscending = null;

	private boolean debug = false;

	/**
	 * Creates empty containers only; the session and pqID come from init (or setVeoSession), so
	 * setValue needs init to have run first.
	 */
	public VeoIndex() throws ExpandableException {
		this.facade = VeoFacadeFactory.getFacade("1_0");
		this.attrNames = new ArrayValue();
		this.attrValues = new ArrayValue();
		this.attrProp = new Properties();
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public String getID() {
		return ID;
	}

	public String getIndexName() {
		return name;
	}

	public int getLength() {
		return length;
	}

	public String getNdxDataType() {
		return ndxDataType;
	}

	public String getNdxFile() {
		return ndxFile;
	}

	public int getOfflineSeqNum() {
		return offlineSeqNum;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public int getPrecision() {
		return precision;
	}

	public String getValue() {
		return value;
	}

	public int getValueCount() {
		return valueCount;
	}

	public VeoSession getVeoSession() {
		return veoSession;
	}

	/**
	 * Pairs names and values by position; the loop runs over colNames.size(), so a value row
	 * shorter than the name row throws and is reported as a wrong property.
	 */
	protected void init(VeoSession s, ArrayValue colNames, ArrayValue colValues)
			throws ExpandableException {
		Trace trace = enter("init(s,attrNames,attrValues)");
		this.veoSession = s;
		this.attrNames = colNames;
		this.attrValues = colValues;
		try {
			if (trace.isActive()) {
				for (int ii = 0; ii < colValues.size(); ii++) {
					trace.inform("attr[" + ii + "]:   " + colNames.get(ii).toString() + " = " + colValues.get(ii).toString());
				}
			}
			int ii = 0;
			for (ii = 0; ii < colNames.size(); ii++) {
				// attrProp is not cleared first, so keys from an earlier init call stay in the map
				// unless the new row overwrites them.
				this.attrProp.setProperty(colNames.get(ii).toString(), colValues.get(ii).toString());
			}
			// Any exception from the delegated init, including its own WrappedException, is caught
			// below and wrapped once more.
			this.init(s, this.attrProp);
		} catch (Exception e) {
			throw new WrappedException(e, new VeoErrorMessage(
					"&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
		}
		trace.leave();
	}

	/**
	 * After this call, every absent string key yields "" rather than null.
	 */
	public void init(VeoSession s, Properties attrProp) throws ExpandableException {
		Trace trace = enter("init(s,attrProp)");
		this.veoSession = s;

		try {

			this.ID = attrProp.getProperty("ID", "");
			this.name = attrProp.getProperty("name", "");
			this.ndxFile = attrProp.getProperty("ndxFile", "");
			this.ndxDataType = attrProp.getProperty("ndxDataType", "");
			this.description = attrProp.getProperty("description", "");
			this.defaultValue = attrProp.getProperty("defaultValue", "");

			this.pqID = attrProp.getProperty("pqID", "");
			this.formatPattern = attrProp.getProperty("formatPattern", "");
			this.languageCode = attrProp.getProperty("languageCode", "");
			this.countryCode = attrProp.getProperty("countryCode", "");

			this.initialSortAscending = attrProp.getProperty("initialSortAscending", "");

			// check if value is not empty to avoid a NumberFormatException
			if (!attrProp.getProperty("length", "30").equals("")) {
				// An absent "length" yields "30" and so 30; an empty value skips the parse and
				// keeps the previous length; a non-numeric value such as "abc" throws
				// NumberFormatException, which is wrapped below.
				this.length = Integer.parseInt(attrProp.getProperty("length", "30"));
			}
			if (!attrProp.getProperty("offlineSeqNum", "0").equals("")) {
				this.offlineSeqNum = Integer.parseInt(attrProp.getProperty("offlineSeqNum", "0"));
			}
			if (!attrProp.getProperty("sequenceNumber", "0").equals("")) {
				this.sequenceNumber = Integer.parseInt(attrProp.getProperty("sequenceNumber", "0"));
			}

			// read the boolean values of the hidden property
			if (attrProp.getProperty("hidden", "false").equals("1") || attrProp.getProperty("hidden", "false").equals("Y")
					|| attrProp.getProperty("hidden", "false").equals("YES") || attrProp.getProperty("hidden", "false").equals("y")
					|| attrProp.getProperty("hidden", "false").equals("yes")) {
				// Only the exact strings "1", "Y", "YES", "y" and "yes" count as true; "true",
				// "Yes" or an absent key all give false.
				this.hidden = true;
			} else {
				this.hidden = false;
			}

			// read the boolean values of the readOnly property
			if (attrProp.getProperty("readOnly", "false").equals("1") || attrProp.getProperty("readOnly", "false").equals("Y")
					|| attrProp.getProperty("readOnly", "false").equals("YES") || attrProp.getProperty("readOnly", "false").equals("y")
					|| attrProp.getProperty("readOnly", "false").equals("yes")) {
				// Uses the same accepted spellings as hidden.
				this.readOnly = true;
			} else {
				this.readOnly = false;
			}

		} catch (Exception e) {
			if (trace.isActive()) {
				trace.alert("wrong property name or value type");
			}
			// Catches parse failures and any other runtime error from reading the map, and reports
			// them all as one wrong-property error.
			throw new WrappedException(e, new VeoErrorMessage(
					"&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
		}
		trace.leave();
	}

	public boolean isDefaultSelected() {
		return defaultSelected;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setDefaultSelected(boolean b) {
		defaultSelected = b;
	}

	public void setDefaultValue(String string) {
		defaultValue = string;
	}

	public void setDescription(String string) {
		description = string;
	}

	public void setHidden(boolean b) {
		hidden = b;
	}

	public void setID(String string) {
		ID = string;
	}

	public void setIndexName(String string) {
		name = string;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setNdxDataType(String ndxDataType) {
		this.ndxDataType = ndxDataType;
	}

	public void setNdxFile(String string) {
		ndxFile = string;
	}

	public void setOfflineSeqNum(int offlineSeqNum) {
		this.offlineSeqNum = offlineSeqNum;
	}

	public void setPrecision(int i) {
		precision = i;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Sets a new value for this Index. Executes a PQ in order to set it for the object, that this index belongs to. The new value
	 * may violate a predefined values list.
	 * 
	 * @param newValue
	 *            The new value.
	 * @throws ExpandableException
	 *             if the value cannot be set.
	 */
	public void setValue(String newValue) throws ExpandableException {
		// The trace label includes the new value itself.
		Trace trace = enter("setValue(" + newValue + ")");
		try {
			// Builds a fresh query on every call, so nothing is cached between calls; an empty
			// pqID is passed through unchanged.
			VeoParameterizedQuery pq = new VeoParameterizedQuery();
			pq.setID(pqID);
			pq.init(veoSession);
			VeoIndexValue[] valueList = pq.getIndexValueList(false);
			if (trace.isActive()) {
				if (valueList != null) {
					trace.inform(" index value list length = " + valueList.length);
				} else {
					trace.inform(" index value list is null !!!");
				}
			}
			// If the query gives no value list, this loop throws a NullPointerException, which is
			// reported below as a failure to set the index value.
			for (int ii = 0; ii < valueList.length; ii++) {
				String indexName = valueList[ii].getIndexName();
				if (trace.isActive()) {
					trace.inform(" loop index name = " + indexName);
				}
				// The match is exact and case-sensitive, and every entry with this name receives
				// the value; if none matches, the query sets nothing, but the local value below is
				// still updated.
				if (this.name.equals(indexName)) {
					if (trace.isActive()) {
						trace.inform(" setting a value...");
					}
					valueList[ii].setIndexValue(newValue);
				}
			}
			// Updated only after the loop completes, so a failure leaves the old local value in
			// place.
			this.value = newValue;
		} catch (ExpandableException ee) {
			if (trace.isActive()) {
				trace.alert("Cannot set value on index");
			}
			throw ee.addMessage(new VeoErrorMessage("&X#CANNOT_SET_INDEX_VALUE"));
		} catch (NullPointerException npe) {
			if (trace.isActive()) {
				trace.alert("Cannot set value on index");
			}
			throw new WrappedException(npe, new VeoErrorMessage("&X#CANNOT_SET_INDEX_VALUE"));
		}
		trace.leave();
	}

	public void setValueCount(int i) {
		valueCount = i;
	}

	public void setVeoSession(VeoSession model) {
		veoSession = model;
	}

	public void setIndexPredefinedValueList(VeoIndexPredefinedValueList list) {
		this.veoIndexPredefinedValueList = list;
	}

	public VeoIndexPredefinedValueList getIndexPredefinedValueList() {
		return this.veoIndexPredefinedValueList;
	}

	/**
	 * False both when no list is attached and when the attached list is empty.
	 */
	public boolean hasPredefinedValueList() {
		return (veoIndexPredefinedValueList != null) && (veoIndexPredefinedValueList.size() > 0);
	}

	public String getFormatPattern() {
		return formatPattern;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getInitialSortAscending() {
		return initialSortAscending;
	}
}
