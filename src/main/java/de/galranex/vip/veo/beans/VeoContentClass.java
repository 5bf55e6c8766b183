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
 * Class to encapsulate set of properties describing the content class.
 * The attributes are populated either from lists of names and values or
 * by retrieving them from the server; setter methods allow changing them locally.
 */
public class VeoContentClass extends VeoObject {

    // *********************************************************************************
    // Members
    // *********************************************************************************

    private String ID = "0";
    private String description = "";
    private int attrCount = 0;
    private ArrayValue attrNames = null;
    private int coCount = 0;
    private VeoMapFacadeIF facade = null;
    private String CClsName = null;
    private String folderPath = null;
    private int numContentObjects = 0;
    private int numIndices = 0;

    private ArrayValue attrValues = null;

    /**
     * Constructor
     */
    public VeoContentClass() throws ExpandableException {
        this.facade = VeoFacadeFactory.getFacade("1_0");
        this.attrNames = new ArrayValue();
        this.attrValues = new ArrayValue();
        this.attrProp = new Properties();
    }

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
    public String getDescription() {
        return this.description;
    }

    /**
     * Get property value.
     * @return property value
     */
    public String getFolderPath() {
        return this.folderPath;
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
    public int getNumContentObjects() {
        return this.numContentObjects;
    }

    /**
     * Get property value.
     * @return property value
     */
    public int getNumIndices() {
        return this.numIndices;
    }

    /**
     * Initialise all attributes of the object by copying the given names and values
     * into the Properties object and setting the fields from it.
     * @param veoSession session
     * @param attrNames the names of the object atributes
     * @param attrValues the values of the atributes
     *
     * @exception de.galranex.base.exception.ExpandableException
     */
    protected void init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues) throws ExpandableException {
        Trace trace = enter("init(VeoSession vcoSession,ArrayValue attrNames, ArrayValue attrValues)");
        try {
            this.attrNames = attrNames;
            this.attrValues = attrValues;
            // attrCount follows the names list, so the values list must be at least as long.
            this.attrCount = attrNames.size();
            for (int i = 0; i < this.attrCount; i++) {
                this.attrProp.setProperty(this.attrNames.get(i).toString(), this.attrValues.get(i).toString());
            }
            // set attributes from Properties to local attributes
            this.ID = this.attrProp.getProperty("ID", "0");
            this.CClsName = this.attrProp.getProperty("CClsName", "");
            this.description = this.attrProp.getProperty("CClsDesc", "");
            this.folderPath = this.attrProp.getProperty("folderPath", "/");
            // An empty or non-numeric count throws and is reported as CANNOT_INIT_CCLASS with the
            // cause kept.
            this.numContentObjects = Integer.parseInt(this.attrProp.getProperty("numCObjs", "0"));
            this.numIndices = Integer.parseInt(this.attrProp.getProperty("numIndices", "0"));

        } catch (Exception e) {
            if (trace.isActive())trace.alert("Cannot initiate content class");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_CCLASS"));
        }
        trace.leave();
    }

    /**
     * To intiate internal fields from the in-arguments.
     * Retrieves all attributes of the content class from the server and
     * sets the values to the corresponding fields.
     * @param veoSession an instance of VeoSession
     * @param ID key of the content class
     */
    public void init(VeoSession veoSession, String ID) throws ExpandableException {
        Trace trace = enter("init(VeoSession vcoSession, String ID)");
        try {
            // retrieve all existing attributes and their values
            this.facade = veoSession.execCommand(veoSession, 1, ID, 100, null, null, new String[]{"*"});
            ArrayValue colNames = this.facade.getResponseColNames();
            ArrayValue rowNames = this.facade.getResponseRowNames();
            // Only the first response row is used; an empty response throws when reading row 0.
            ArrayValue values = this.facade.getResponseRow(rowNames.get(0).toString());
            if (trace.isActive())trace.inform("GET ATTRS FOR CCLASS = " + ID + "colCount = " + colNames.size() +
                        "rowNames[" + 0 + "] = " + rowNames.get(0).toString());
            // Loops over values but indexes colNames, so it assumes both lists have the same
            // length.
            for (int i = 0; i < values.size(); i++) {
                if (trace.isActive()) {
                    trace.inform("names[" + i + "] = " + colNames.get(i).toString());
                    trace.inform("values[" + i + "] = " + values.get(i).toString());
                }
            }
            // send names and values to the initiation method above
            init(veoSession, colNames, values);
        } catch (ExpandableException e) {
            if (trace.isActive())trace.alert("Cannot do expensive initiation of content class");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT_CCLASS"));
        }
        trace.leave();
    }

    /**
     * Definition of the object name.
     * @param CClsName the new object name
     */
    public void setCClsName(String CClsName) {
        this.CClsName = CClsName;
    }

    /**
     * Definition of the object description.
     * @param description the new object description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Definition of the object path.
     * @param folderPath the new object path
     */
    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * Definition of the object ID.
     * @param ID the new object ID
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Definition of the number of content objects.
     * @param numContentObjects the number of the content objects
     */
    public void setNumContentObjects(int numContentObjects) {
        this.numContentObjects = numContentObjects;
    }

    /**
     * Definition of the number of index.
     * @param numIndices the number of index
     */
    public void setNumIndices(int numIndices) {
        this.numIndices = numIndices;
    }
}
