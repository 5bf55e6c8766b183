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
 * Class to encapsulate set of properties describing the content object.
 * The attributes are populated either from lists of names and values or
 * by retrieving them from the server; setter methods allow changing them locally.
 * The head revision of the content object can be retrieved from the server.
 */
public class VeoContentObject extends VeoObject {


    // *********************************************************************************
    // Members
    // *********************************************************************************
    private String ID = "0";
    private ArrayValue attrNames = null;
    private VeoMapFacadeIF facade = null;
    private VeoSession veoSession = null;

    private ArrayValue attrValues = null;

    private String CClsName = null;

    private int numRevisions = 0;
    private String CObjId = null;
    private VeoRevision headRevision = null;
    private String headRevisionID = null;


    /**
     * Constructor
     */
    public VeoContentObject() throws ExpandableException {
        this.facade = VeoFacadeFactory.getFacade("1_0");
        this.attrNames = new ArrayValue();
        this.attrValues = new ArrayValue();
        this.attrProp = new Properties();
    }

    // *********************************************************************************
    // Methods
    // *********************************************************************************

    /**
     * Get property value.
     * @return property value
     */
    public String getCClsName() {
        return this.CClsName;
    }

    /**
     * Get property value.
     * @return property value
     */
    public String getCObjId() {
        return this.CObjId;
    }

    /**
     * Retrieves the head revision of this content object from the server.
     * @return the head revision
     */
    public VeoRevision getHeadRevision() throws ExpandableException {
        Trace trace = enter("getHeadRevision()");
        VeoRevision revision = null;
        try {
            // headRevisionID comes only from init; without a prior init, or with no headRevisionID
            // attribute, this throws.
            if (this.headRevisionID == null || this.headRevisionID.equals("")) {
                if (trace.isActive())trace.alert("headRevisionID = null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#HEADREVISIONID_IS_NULL_OR_EMPTY"));
            } else {
                // A new VeoRevision is built on each call and nothing is cached.
                revision = new VeoRevision();
                // Only these named attributes are fetched, not "*".
                String[] attrs = {"ID", "CObjId", "revisionLabel", "contentType", "revisionDesc",
                "seqNum", "isDistributed", "isPageable", "scanDate", "captureDate", "offlineDate", "program", "offlinePath",
                "location", "hasAnnotations", "hasJournalNotes", "captureUser", "captureNodeId", "fileName", "fileType"};
                // Uses the session saved by init; before init it is null.
                revision.init(this.veoSession, this.headRevisionID, attrs);
            }
        } catch (ExpandableException e) {
            if (trace.isActive())trace.alert("Cannot get head revision");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_HEAD_REVISION"));
        }
        trace.leave();
        return revision;
    }

    /**
     * Get property value.
     * @return property value
     */
    public String getID() {
        return ID;
    }

    /**
     * Get property value.
     * @return property value
     */
    public int getNumRevisions() {
        return this.numRevisions;
    }

    /**
     * Initialise all attributes of the content object by copying the given names and values
     * into the Properties object and setting the fields from it.
     * If class initiates from another class, use default initiation method init with VeoSession and ID arguments instead.
     * @param veoSession session
     * @param attrNames the names of the content object atributes
     * @param attrValues the values of the content object atributes
     *
     * @exception de.galranex.base.exception.ExpandableException
     */
    protected void init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues)throws ExpandableException {
        Trace trace = enter("init(VeoSession veoSession,ArrayValue attrNames, ArrayValue attrValues)");
        try {
            this.veoSession = veoSession;
            this.attrNames = attrNames;
            this.attrValues = attrValues;
            // Duplicate names keep the last value; a null value throws and is reported as
            // CANNOT_INIT_COBJECT.
            for (int i = 0; i < attrNames.size(); i++) {
                this.attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());
            }
            // set attributes from Properties to local attributes
            this.ID = this.attrProp.getProperty("ID", "");
            this.CObjId = this.attrProp.getProperty("CObjId", "");
            this.CClsName = this.attrProp.getProperty("CClsName", "");
            // An empty or non-numeric numRevisions aborts init, leaving headRevisionID unset.
            this.numRevisions = Integer.parseInt(this.attrProp.getProperty("numRevisions", "0"));
            this.headRevisionID = this.attrProp.getProperty("headRevisionID", "");
        } catch (Exception e) {
            if (trace.isActive())trace.alert("Cannot initiate content object");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_COBJECT"));
        }
        trace.leave();
    }

    /**
     * Expensive initiation method.
     * To intiate internal fields from the in-arguments.
     * Retrieves all attributes of the content object from the server and
     * sets the values to the corresponding fields.
     * @param veoSession Session
     * @param ID content object ID
     */
    public void init(VeoSession veoSession, String ID) throws ExpandableException {
        Trace trace = enter("init(VeoSession vcoSession, String ID)");
        try {
            // retrieve all existing attributes and their values
            this.facade = veoSession.execCommand(veoSession, 1, ID, 100, null, null, new String[]{"*"});
            ArrayValue colNames = this.facade.getResponseColNames();
            ArrayValue rowNames = this.facade.getResponseRowNames();
            // Only the first row is used; an empty response fails when reading row 0.
            ArrayValue values = this.facade.getResponseRow(rowNames.get(0).toString());
            if (trace.isActive())trace.inform("GET ATTRS FOR COBJECT = " + ID + "colCount = " + colNames.size() +
                    "rowNames[" + 0 + "] = " + rowNames.get(0).toString());
            // Assumes colNames has at least as many entries as values.
            for (int i = 0; i < values.size(); i++) {
                if (trace.isActive()) {
                    trace.inform("names[" + i + "] = " + colNames.get(i).toString());
                    trace.inform("values[" + i + "] = " + values.get(i).toString());
                }
            }
            // send names and values to the initiation method above
            init(veoSession, colNames, values);
        } catch (ExpandableException e) {
            if (trace.isActive())trace.alert("Cannot do expensive initiation of content object");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT_COBJECT"));
        }
        trace.leave();
    }

    /**
     * Definition of the object NAME.
     * @param CClsName the new object name
     */
    public void setCClsName(String CClsName) {
        this.CClsName = CClsName;
    }

    /**
     * Definition of the object ID.
     * @param CObjId the new object ID
     */
    public void setCObjId(String CObjId) {
        this.CObjId = CObjId;
    }

    /**
     * Definition of the object ID.
     * @param ID the new object ID
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Definition of the number of the object revision.
     * @param numRevisions the number of the object
     */
    public void setNumRevisions(int numRevisions) {
        this.numRevisions = numRevisions;
    }

}
