package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;
import de.galranex.vip.veo.lang.PropertyValue;

import java.util.Properties;
import java.util.Vector;

/**
 * Java Bean representing regular VEO-Hitlists
 * <p>
 * Hitlists are vectors and extend the VeoList object. Each element is a VeoHit.
 * <p>
 * The format version is 1_0.
 */
public class VeoHitList extends VeoList {

	private VeoParameterizedQuery parameterizedQuery = null;
	private Vector domainComponentList = null;
	private int attrCount = 0;
	private ArrayValue attrNames = null;
	private Properties attrProp = null;
	private ArrayValue attrValues = null;
	private VeoDomainComponent domainComponent = null;
	private VeoMapFacadeIF facade = null;
	private String ID = "";
	private VeoSession veoSession = null;
	private String domainComponentName = "";
	private int indexCount = 0;
	private String[] indexNames = null;
	private boolean suppressEmptyHitList = false;
	private String description;
	private String indexListID;

	// cached result of getJniIndexCount
	private int jniIndexCount = 0;

	/**
	 * Flags for determining whether Hitlist is in use in VIP.
	 */
	private boolean isInUse = false;
	private int hitInUseCount = 0;

	private Boolean canEditLinkValues = null;
	private String aclID = null;

	private VeoList indexVeoListFromServer = null;

	public VeoHitList() throws ExpandableException {
		facade = VeoFacadeFactory.getFacade("1_0");
		attrNames = new ArrayValue();
		attrValues = new ArrayValue();
		attrProp = new Properties();
	}

	public VeoHitList(VeoSession s, String ID, int hitCount) throws ExpandableException {
		// regular query
		super(s, ID, 5/* idx0 */, hitCount);
		facade = VeoFacadeFactory.getFacade("1_0");
		attrNames = new ArrayValue();
		attrValues = new ArrayValue();
		attrProp = new PropertyValue();
		this.ID = ID;
		this.veoSession = s;
	}

	public VeoDomainComponent getDomainComponent() {
		return domainComponent;
	}

	public String getDomainComponentName() {
		// The domain component's name is used only when the name field is null; an empty name is
		// returned as it is.
		if (domainComponentName == null) {
			if (domainComponent != null) {
				return domainComponent.getDomainName();
			}
		}
		return domainComponentName;
	}

	@Override
	public String getID() {
		return ID;
	}

	/**
	 * indexCount is only set once getIndexNames has run, so this call triggers it when the names
	 * are not cached yet.
	 */
	public int getIndexCount() throws ExpandableException {
		if (indexNames == null) {
			getIndexNames();
		}
		return indexCount;
	}

	public String[] getIndexNames() throws ExpandableException {
		Trace trace = enter("getIndexNames()");
		// "-1" or no index list ID means the list attributes were never read, so they are fetched
		// from the server first.
		if (indexListID == null || indexListID.equals("-1")) {
			this.init(veoSession, ID);
		}
		if (indexNames != null) {
			return indexNames;
		}
		// The index names are read once and cached in indexNames; setIndexNames replaces that
		// cache.
		VeoList indexList = new VeoList(veoSession, indexListID, 16/* idx6 */, 8 * 16);
		String[] colSpec = { "*" };
		indexList.getFirstBuffer(colSpec);
		indexCount = indexList.size();
		indexNames = new String[indexCount];
		for (int ii = 0; ii < indexCount; ii++) {
			indexNames[ii] = ((VeoIndex) indexList.get(ii)).getIndexName();
		}
		trace.leave();
		return indexNames;
	}

	public String[] getIndexDescriptionList() throws ExpandableException {
		Trace trace = enter("getIndexDescriptionList()");
		String[] indexDescriptionList = null;
		try {
			String[] optionList = { "dummy" };
			// This replaces the facade held in the field with the response of this command.
			facade = veoSession.execCommand(veoSession, 1, // USER
					ID, // VideoID,
					2400, // ATTR
					null, // IDX
					null, // value
					optionList);
			ArrayValue row0 = facade.getResponseRow("Row0");
			int size = row0.size();
			if (size > 0) {
				int ii;
				indexDescriptionList = new String[size];
				for (ii = 0; ii < size; ii++) {
					indexDescriptionList[ii] = (String) row0.get(ii);
				}
				if (trace.isActive()) {
					for (ii = 0; ii < size; ii++) {
						trace.inform("indexDescriptionList[" + ii + "] = " + indexDescriptionList[ii]);
					}
				}
			}
		} catch (ExpandableException e) {
			trace.inform("Cannot get array attr on object");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_ATTRS_ON_OBJECT"));
		}
		trace.leave();
		return indexDescriptionList;
	}

	public VeoParameterizedQuery getParameterizedQuery() {
		return parameterizedQuery;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSuppressedEmptyHitList() {
		return suppressEmptyHitList;
	}

	protected void init(VeoSession s, ArrayValue colNames, ArrayValue colValues) throws ExpandableException {
		Trace trace = enter("init(s,attrNames,attrValues)");
		this.veoSession = s;
		this.attrNames = colNames;
		this.attrValues = colValues;
		this.attrCount = this.attrNames.size();
		try {
			int ii = 0;
			for (ii = 0; ii < this.attrCount; ii++) {
				// Names and values are paired by position, so colValues needs at least as many
				// entries as colNames.
				attrProp.setProperty(colNames.get(ii).toString(), colValues.get(ii).toString());
			}
			this.ID = attrProp.getProperty("ID", "");
			this.description = attrProp.getProperty("description", "");
			this.indexListID = attrProp.getProperty("indexList", "");
			this.aclID = attrProp.getProperty("acl", "");
			// Only "1" or "0" change the flag; any other value leaves the previous setting.
			if (attrProp.containsKey("suppressEmptyHitList")) {
				if (attrProp.getProperty("suppressEmptyHitList").equals("1")) {
					this.suppressEmptyHitList = true;
				}
				if (attrProp.getProperty("suppressEmptyHitList").equals("0")) {
					this.suppressEmptyHitList = false;
				}
			}
			// Passes the flag on to a domain component set before this call; one set later does
			// not get it.
			if (domainComponent != null) {
				domainComponent.setSuppressedEmptyHitList(suppressEmptyHitList);
			}
			if (trace.isActive()) {
				trace.inform("HIT LIST ID = " + this.ID + " for DomainComponent " + this.domainComponentName + " is OK");
			}
		} catch (Exception e) {
			if (trace.isActive()) {
				trace.alert("Wrong property name or value type");
			}
			throw new WrappedException(e, new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
		}
		trace.leave();
	}

	/**
	 * Initialize VeoHitlist. It is used to do an extended init of a VeoHitlist object, after having used the
	 * constructor that has no session and ID and thus leaves the VeoList partially uninitialized.
	 */
	public void init(VeoSession s, String ID) throws ExpandableException {
		Trace trace = enter("init(s,ID)");
		// get associated attributes of hit list
		try {
			String[] list = { "*" };
			facade = s.execCommand(s, 1, // USER
					ID, // VideoID,
					100, // ATTR
					null, // IDX
					null, // value
					list);
			ArrayValue row0 = facade.getResponseColNames();
			ArrayValue row1 = facade.getResponseRowNames();
			// Only the first response row is read, so the attribute values come from one row.
			ArrayValue valueRow = facade.getResponseRow(row1.get(0).toString());
			if (trace.isActive()) {
				int ii;
				for (ii = 0; ii < valueRow.size(); ii++) {
					trace.inform(row0.get(ii).toString() + " = " + valueRow.get(ii).toString());
				}
			}
			this.init(s, row0, valueRow);
		} catch (ExpandableException e) {
			if (trace.isActive()) {
				trace.alert("Cannot do expensive initiation of hit list");
			}
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT_HITLIST"));
		}
		trace.leave();
	}

	public void setDomainComponent(VeoDomainComponent list) {
		domainComponent = list;
	}

	public void setDomainComponentName(String domainComponentName) {
		this.domainComponentName = domainComponentName;
	}

	@Override
	public void setID(String string) {
		ID = string;
	}

	public void setIndexCount(int i) {
		indexCount = i;
	}

	public void setIndexNames(String[] strings) {
		indexNames = strings;
	}

	public void setParameterizedQuery(VeoParameterizedQuery query) {
		parameterizedQuery = query;
	}

	/**
	 * The result is cached in jniIndexCount, and 0 means not yet computed, so a row with no "idx0"
	 * is searched again on every call.
	 */
	private int getJniIndexCount(ArrayValue row0) {
		if (jniIndexCount != 0) {
			return jniIndexCount;
		}
		// we know that idx0 and idx14 are sure index names
		// all indices counted during this search need to be included
		// in order to sort them/concatenate the for sorting
		// e.g. idx0 - idx10 is 11, idx0 - idx14 is 15
		int len = row0.size();
		int ii = 0;
		for (ii = 0; ii < len; ii++) {
			if (row0.get(ii).equals("idx0")) {
				// Counts idx0 and every column after it. Example: 20 columns with "idx0" at
				// position 5 give 15.
				jniIndexCount = len - ii;
				break;
			}
		}
		return jniIndexCount;
	}

	/**
	 * Sort of VeoHitList based on contents of VeoIndex values.
	 * <p>
	 * For each hit, the values of all columns with order 0 are padded to the length of their index and concatenated
	 * into one sort key. If the order of the first column is 1, the sorted list is reversed.
	 */
	public void sort(String[][] colValues, int[] colIndexNumbers, int[] order) throws ExpandableException {
		Trace trace = enter("sort(values,order)");
		int hitCount = 0;
		try {
			hitCount = this.size();
			if (trace.isActive()) {
				trace.inform("sort() hitCount = " + hitCount);
			}
			// An empty list, or no sort order, leaves the hit order untouched and returns without
			// calling trace.leave().
			if (hitCount <= 0) {
				return;
			}

			// is a sort order defined at all?
			if (order == null || order.length <= 0) {
				return;
			}

			int colCount = 0;
			colCount = order.length;
			if (colCount > 0) {

				if (trace.isActive()) {
					trace.inform("sort() colCount = " + colCount);
				}

				String crit = "";

				String sortArgs[] = new String[hitCount];
				String sortCrit = null;

				// The index layout is taken from the first hit only, so every hit is assumed to
				// carry the same index list and lengths.
				VeoHit index = (VeoHit) (this.get(0));
				int position = 0;

				VeoIndex[] indexList = index.getIndexList();
				int indexCount = index.getIndexCount();
				// lengths per index number
				int sizeCriteria[] = new int[indexCount];
				int totalIndexLength = 0;
				for (int ii = 0; ii < indexCount; ii++) {
					sizeCriteria[ii] = indexList[ii].getLength();
					totalIndexLength += sizeCriteria[ii];
					if (trace.isActive()) {
						trace.inform("indexSizes[" + ii + "] = " + sizeCriteria[ii]);
					}
				}
				if (trace.isActive()) {
					trace.inform("totalRowSize = " + totalIndexLength);
				}
				for (int ii = 0; ii < hitCount; ii++) {
					StringBuffer crit_sb = new StringBuffer();
					// iterate a row
					// hits are packed without column seperators!!
					for (int jj = 0; jj < colCount; jj++) {
						// we only concatenate for sorting if this
						// takes place in the ascending order
						if (order[jj] == 0 && jj < colValues.length) {

							crit = colValues[jj][ii];
							crit_sb.append(crit);

							// we ensure here that the length of the
							// sort criterium is at least the max
							// length of the column we're sorting
							// on.
							position = crit.length();
							// Padding to the column's index length keeps each column in the same
							// place within the key, so later columns compare in line. Example:
							// with index lengths 5 and 3, values "ab" and "x" give "ab   x  ".
							int maxLen = sizeCriteria[colIndexNumbers[jj]];
							while (position < maxLen) {
								crit_sb.append(" ");
								position++;
							}
						}

						// sortArgs[ii] is rewritten on every column pass, so only the key built
						// after the last column is kept.
						sortCrit = crit_sb.toString();
						if (trace.isActive()) {
							trace.inform("sortCrit = " + sortCrit);
						}
						sortArgs[ii] = sortCrit;
					}
				}

				// The hits are ordered by the one concatenated key per hit, so the first column
				// always ranks before the second.
				sort(sortArgs);

				// Only the first entry of order decides reversal; the whole list is inverted, not
				// single columns.
				if (order[0] == 1) {
					invert();
					if (trace.isActive()) {
						trace.inform("REVERSE SORT ORDER");
					}
				}
			} // colCount > 0
		} catch (ExpandableException ee) {
			if (trace.isActive()) {
				trace.inform("ExpandableException during hit sorting " + ee.getMessage());
			}
			throw ee.addMessage(new VeoErrorMessage("&X#CANNOT_SORT_HITLIST"));
		}
		trace.leave();
	}

	/**
	 * Sort the hitlist according to the index values of the given columns.
	 * 
	 * @param columnNames
	 *            names of the index columns to be sorted on
	 * @param sortArgumentAsc
	 *            0 for ascending columns; 1 in the first position reverses the result
	 * @throws ExpandableException
	 *             if the index names cannot be read or the sort fails
	 */
	public void sort(String[] columnNames, int[] sortArgumentAsc) throws ExpandableException {
		Trace trace = enter("sort(names,order)");
		int ii = 0;
		int colCount = 0;
		int hitCount = 0;
		String[] names = null;
		try {
			hitCount = this.size();
			if (trace.isActive()) {
				trace.inform("hitCount = " + hitCount);
			}

			if (hitCount <= 0) {
				return;
			}

			if (sortArgumentAsc == null || sortArgumentAsc.length <= 0) {
				return;
			}

			// sort criteria
			if (columnNames == null || columnNames.length <= 0) {
				return;
			}

			colCount = columnNames.length;
			if (trace.isActive()) {
				trace.inform("colCount = " + colCount);
			}

			int[] colIndexNumbers = new int[colCount];

			// target index number
			int col_idx = 0;

			String crit = "";

			// read the indexnames from the hitlist
			names = getIndexNames();
			int indexCount = names.length;

			// use colCount as iterator
			if (colCount > indexCount) {
				colCount = indexCount;
			}

			// determine the index numbers of the column
			// names parameters -> needed to read the
			// respective values
			for (ii = 0; ii < colCount; ii++) {
				int jj = 0;
				indexCount = names.length;
				for (jj = 0; jj < indexCount; jj++) {
					// Names match without regard to case. A name that matches no index keeps the
					// default 0 and so sorts on the first index; if several match, the last one
					// wins.
					if (columnNames[ii].equalsIgnoreCase(names[jj])) {
						// remember this index number
						colIndexNumbers[ii] = jj;
					}
				}
				if (trace.isActive()) {
					trace.inform("Selected index " + colIndexNumbers[ii]);
				}
			}

			String[][] colValues = new String[colCount][hitCount];

			for (ii = 0; ii < hitCount; ii++) {
				int row_idx = 0;
				VeoHit hit = (VeoHit) this.get(ii);
				String[] indexValues = hit.getIndexValues();
				for (row_idx = 0; row_idx < colCount; row_idx++) {
					col_idx = colIndexNumbers[row_idx];
					// The hit's index values must be in the same order as the names from
					// getIndexNames, since the position found there is used here.
					crit = indexValues[col_idx];
					colValues[row_idx][ii] = crit;
				}
			}
			sort(colValues, colIndexNumbers, sortArgumentAsc);
		} catch (ExpandableException ee) {
			if (trace.isActive()) {
				trace.inform("ExpandableException in sort(names,order) " + ee.getMessage());
			}
			throw ee.addMessage(new VeoErrorMessage("&X#CANNOT_SORT_HITLIST"));
		}
		trace.leave();
	}

	public boolean isInUse() {
		// The flag is derived from the counter on each call, so decrementing to 0 or below makes
		// the list count as not in use.
		if (hitInUseCount <= 0) {
			isInUse = false;
		} else {
			isInUse = true;
		}
		return isInUse;
	}

	/**
	 * Each call adds one use, so each setInUse needs its own decrementHitInUseCount before the
	 * list is free again.
	 */
	public void setInUse() {
		incrementHitInUseCount();
		isInUse = true;
	}

	public int getHitInUseCount() {
		return hitInUseCount;
	}

	public void setHitInUseCount(int i) {
		hitInUseCount = i;
	}

	public void incrementHitInUseCount() {
		hitInUseCount = hitInUseCount + 1;
	}

	public void decrementHitInUseCount() {
		hitInUseCount = hitInUseCount - 1;
	}

	public Boolean canEditLinkValues() {
		return canEditLinkValues;
	}

	public void setCanEditLinkValues(Boolean bool) {
		this.canEditLinkValues = bool;
	}

	public String getAclID() {
		return aclID;
	}

	public VeoList getIndexVeoListFromServer() throws ExpandableException {
		Trace trace = enter("getIndexVeoListFromServer()");
		if (indexListID == null || indexListID.equals("-1")) {
			this.init(veoSession, ID);
		}
		// The index list is fetched once and then reused; later changes on the server are not
		// seen.
		if (indexVeoListFromServer == null) {
			indexVeoListFromServer = new VeoList(veoSession, indexListID, 16/* idx6 */, 8 * 16);
			String[] colSpec = { "*" };
			indexVeoListFromServer.getFirstBuffer(colSpec);
		}
		trace.leave();

		return indexVeoListFromServer;
	}
}
