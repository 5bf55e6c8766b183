package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Properties;

/**
 * Class encapsulates Acl object.
 * The only way to initialize an object of this class is to
 * use init() method. Constructor will create a place-holder 
 * of attributes which later will be filled during initialization.
 */
public class VeoAcl extends VeoObject {
	
	/**
	 * Auxiliary (temporary) properties:
	 */
	private Properties tempProp = null;

	/**
	 * Facade for communication with the server 
	 */
	private VeoMapFacadeIF facade = null;

	/**
	 * Name of key in Properties 
	 */
	private String name = null;

	/**
	 * Value of the key in Properties 
	 */
	private String value = null;
	
	/**
	 * Creates an empty acl object
	 */
	public VeoAcl() {
		attrProp = new Properties();
		tempProp = new Properties();
	}
	
	/**
	 * Initializes this acl object
	 * @param veoSession The actual session
	 * @param aclId ID of this acl
	 * @throws ExpandableException
	 */
	public void init(VeoSession veoSession, String aclId) throws ExpandableException {
        Trace traceTicket = this.enter( "init(s,ID)" );
		try {
		    String[] attrKeys = { "*" };
			if (traceTicket.isActive()) traceTicket.inform("ACL ID = " + aclId);
			// Numbers 1000 and 1003 are passed to the session as given; the single "*" key asks
			// for every attribute of each ACL entry.
			facade = veoSession.execCommand(veoSession, 1000,
						aclId, 1003, 
							null, null, attrKeys);
			ArrayValue colNames = facade.getResponseColNames();
			ArrayValue rowNames = facade.getResponseRowNames();
			ArrayValue aVal;
			int rCount = facade.getResponseRowCount();
			if (traceTicket.isActive()) traceTicket.inform("ACL entry count = " + rCount);
			// The loop runs over rowNames.size(), not rCount, and fetches rows by the synthetic
			// names "Row0", "Row1" and so on rather than the names returned in rowNames.
			for (int i = 0; i < rowNames.size(); i++) {
				String rowName = "Row" + Integer.toString(i);
				aVal = facade.getResponseRow(rowName);
				// tempProp is never cleared, so a column missing from this row keeps the value
				// from the previous row.
				for (int j = 0; j < aVal.size(); j++) {
					tempProp.setProperty(colNames.get(j).toString(), aVal.get(j).toString());
				}
				// A row with no "name" column is stored under the empty key, and later such rows
				// overwrite it; duplicate names keep the last value.
				name = tempProp.getProperty("name", "");
				value = tempProp.getProperty("value", "");
				if (traceTicket.isActive()) traceTicket.inform(name + " = " + value);
				attrProp.setProperty(name, value);
			}
		} catch (ExpandableException eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Cannot do expensive initiation of acl");
			throw (eExp.addMessage(new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT_ACL")));
		}
		// leave() is reached only on success; the catch path rethrows without closing the trace
		// ticket.
		traceTicket.leave();
	}
	
	/**
	 * Returns all properties of this ACL object. 
	 * To check up name and value of the ACL object use getProperty("key", "default") 
	 * method of Properties object. 
	 * 
	 * @return The Properties object
	 */
	public Properties getProperties() {
		// Returns the live map, not a copy; changes by the caller alter this object's state.
		return attrProp;
	}

}
