package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Properties;

/**
 * Class to encapsulate set of properties describing a audit entry object.
 */
public class VeoAuditEntry extends VeoObject {

    // *********************************************************************************
    // Members
    // *********************************************************************************

    private VeoMapFacadeIF facade = null;
    private VeoSession veoSession = null;
    private ArrayValue attrNames = null;
    private ArrayValue attrValues = null;
    private String ID = null;
    private String auditDate = null;
    private int detailCount = 0;
    private String CObjId = null;
    private String opCode = null;
    private String seqNum = null;
    private int noteNum = 0;
    private int pageNum = 0;
    private String userName = null;
    private String nodeId = null;
    private String comment = null;

    // *********************************************************************************
    // Methods
    // *********************************************************************************

    /**
     * Constructor
     */
    public VeoAuditEntry() {
        // attrProp is only created here; init with ID alone leaves it empty until an attribute
        // init runs.
        this.attrProp = new Properties();
    }

    /**
     * Sets the session and the ID of the audit entry.
     * @param veoSession session
     * @param ID audit entry ID
     */
    protected void init(VeoSession veoSession, String ID) {
        this.veoSession = veoSession;
        this.ID = ID;
    }

    /**
     * Adds a detail element to the audit entry.
     * Sets the according parameters and calls execCommand method of <code>VeoSession</code>,
     * to add the detail element to the audit entry.
     * @param detailType type of the detail
     * @param name of the detail
     * @param value of the attribute
     * @exception de.galranex.base.exception.ExpandableException
     */
    public void addDetail(String detailType, String name, String value) throws ExpandableException {
        // The detail value is written into the trace entry text.
        Trace trace = enter("addDetail( " + detailType + "," + name + "," + value + ")");
        try {
            if (detailType == null || detailType.equals("")) {
                if (trace.isActive())trace.inform("detailType is null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#DETAIL_TYPE_IS_NULL_OR_EMPTY"));
            }
            if (name == null) {
                // A null name is sent as an empty string, while a null value is passed on
                // unchanged.
                name = "";
            }
            String[] psnames = {"detailType", "name", "value"};
            String[] psvalues = {detailType, name, value};
            // Command 4500 adds a detail; the returned facade replaces the stored one.
            this.facade = veoSession.execCommand(veoSession, 1, ID, 4500, psnames, psvalues, null);
        } catch (ExpandableException e) {
            if (trace.isActive())trace.alert("Cannot add detail to audit entry object");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_ADD_DETAIL_TO_AUDIT_ENTRY_OBJECT"));
        }
        trace.leave();
    }

    /**
     * Empties the detail list.
     * Calls execCommand method of <code>VeoSession</code>,
     * to empty the detail list of the audit entry.
     * @exception de.galranex.base.exception.ExpandableException
     */
    public void clearDetail() throws ExpandableException {
        Trace trace = enter("clearDetail()");
        try {
            // Command 4501 clears the details; unlike the other detail commands it passes 0
            // instead of 1 as the second argument only in writeEntry, which uses 4502.
            this.veoSession.execCommand(veoSession, 1, ID, 4501, null, null, null);
        } catch (ExpandableException e) {
            if (trace.isActive())trace.alert("Cannot clear detail list on audit entry object");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CLEAR_DETAIL_LIST_ON_AUDIT_ENTRY_OBJECT"));
        }
        trace.leave();
    }

    /**
     * Writes the audit entry to the server.
     * Calls execCommand method of <code>VeoSession</code>,
     * to write the audit entry to the server.
     * @exception de.galranex.base.exception.ExpandableException
     */
    public void writeEntry() throws ExpandableException {
        Trace trace = enter("writeEntry()");
        try {
            this.veoSession.execCommand(veoSession, 0, ID, 4502, null, null, null);
        } catch (ExpandableException e) {
            if (trace.isActive())trace.alert("Cannot write audit entry to server");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_WRITE_AUDIT_ENTRY_TO_SERVER"));
        }
        trace.leave();
    }

    /**
     * Initialise all attributes of the audit entry object from a list of names and a list of values.
     * Non-null values are copied into the Properties object, which is then passed
     * to the canonic initiation method.
     * @param veoSession session
     * @param attrNames the names of the audit entry object attributes
     * @param attrValues the values of the audit entry object attributes
     *
     * @exception de.galranex.base.exception.ExpandableException
     */
    protected void init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues) throws ExpandableException {
        Trace trace = enter("init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues)");
        this.veoSession = veoSession;
        this.attrNames = attrNames;
        this.attrValues = attrValues;
        // The original exception is dropped and only WRONG_PROPERTY_NAME_OR_VALUE_TYPE is
        // reported, including for failures inside the canonic init.
        try {
            for (int i = 0; i < this.attrNames.size(); i++) {
                // Null values are skipped, so the attribute stays absent and its default applies
                // later.
                if (this.attrValues.get(i) != null) {
                    this.attrProp.setProperty(this.attrNames.get(i).toString(), this.attrValues.get(i).toString());
                }
            }
            // send Properties to <i>canonic</i> initiation method
            init(veoSession, attrProp);
        } catch (Exception e) {
            if (trace.isActive())trace.alert("Wrong property name or value type");
            throw new ExpandableException(new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
        }
        trace.leave();
    }

    /**
     * Canonic initiation method.
     * Sets all private fields of this class from the in-argument.
     * @param veoSession session
     * @param attrProp Properties with attribute names and values of audit entry object
     */
    public void init(VeoSession veoSession, Properties attrProp) throws ExpandableException {
        Trace trace = enter("init(VeoSession veoSession, Properties attrProp)");
        try {
            this.veoSession = veoSession;
            this.attrProp = attrProp;
            // Unlike the other fields, ID has no default and becomes null when the property is
            // missing.
            this.ID = this.attrProp.getProperty("ID");
            this.auditDate = this.attrProp.getProperty("auditDate", "");
            this.CObjId = this.attrProp.getProperty("CObjId", "");
            this.opCode = this.attrProp.getProperty("opcode", "");
            this.seqNum = this.attrProp.getProperty("sequenceNumber", "");
            this.userName = this.attrProp.getProperty("userName", "");
            this.nodeId = this.attrProp.getProperty("nodeId", "");
            this.comment = this.attrProp.getProperty("comment", "");
            // An empty value leaves the previous field value; a missing key yields "0", and a
            // non-numeric value throws.
            if (!this.attrProp.getProperty("noteNumber", "0").equals(""))
                this.noteNum = Integer.parseInt(this.attrProp.getProperty("noteNumber", "0"));
            if (!this.attrProp.getProperty("pageNumber", "0").equals(""))
                this.pageNum = Integer.parseInt(this.attrProp.getProperty("pageNumber", "0"));
            if (!this.attrProp.getProperty("detailCount", "0").equals(""))
                this.detailCount = Integer.parseInt(this.attrProp.getProperty("detailCount", "0"));
        } catch (Exception e) {
            if (trace.isActive())trace.alert("Cannot initiate audit entry");
            throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_INIT_AUDIT_ENTRY"));
        }
        trace.leave();
    }


    /**
     * Retrieves the properties of a detail of the audit entry by index.
     * Calls execCommand method of <code>VeoSession</code>,
     * to retrieve all properties of the detail from the server.
     * @param idx Index
     * @return Properties of the detail
     * @exception de.galranex.base.exception.ExpandableException
     */
    public Properties getDetail(int idx) throws ExpandableException {
        Trace trace = enter("getDetail(" + idx + ")");
        Properties properties = new Properties();
        try {
            String[] attrs = {"*"};
            String[] vars = {"idx"};
            String[] vals = {String.valueOf(idx)};
            // Command 4503 with idx reads one detail; only the first row, "Row0", is used.
            this.facade = this.veoSession.execCommand(veoSession, 1, ID, 4503, vars, vals, attrs);
            ArrayValue colNames = this.facade.getResponseColNames();
            ArrayValue values = this.facade.getResponseRow("Row0");
            for (int i = 0; i < colNames.size(); i++) {
                // Null column values are left out of the returned Properties.
                if (values.get(i) != null) {
                    properties.setProperty(colNames.get(i).toString(), values.get(i).toString());
                }
            }
            if (trace.isActive())trace.inform("Successfully populate properties for selected Detail " + idx);
        } catch (Exception e) {
            if (trace.isActive())trace.alert("Wrong property name or value type");
            throw new ExpandableException(new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
        }
        trace.leave();
        return properties;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public String getAuditDate() {
        return this.auditDate;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public int getDetailCount() {
        return this.detailCount;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public String getCObjId() {
        return this.CObjId;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public String getNodeId() {
        return this.nodeId;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public int getNoteNum() {
        return this.noteNum;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public String getOpCode() {
        return this.opCode;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public int getPageNum() {
        return this.pageNum;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public String getSeqNum() {
        return this.seqNum;
    }

    /**
     * Get property value.
     * @return audit entry property value
     */
    public String getUserName() {
        return this.userName;
    }

}
