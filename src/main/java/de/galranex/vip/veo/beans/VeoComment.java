package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Properties;

/**
 * Class to encapsulate set of properties describing the comment object.
 * <p>Every user of this class is only allowed to get any internal value without the
 * possibility of changing it locally. For this reason this class does not contain any
 * setter method, just a constructor and initiation methods.</p>
 */
public class VeoComment extends VeoObject {

    private ArrayValue attrNames = null;
    private ArrayValue attrValues = null;


    // *********************************************************************************
    // Constructor
    // *********************************************************************************

    /**
     * Constructor
     */
    public VeoComment() throws ExpandableException {
        // The facade is replaced once init runs through a server command; here only the version
        // "1_0" facade is fetched.
        this.facade = VeoFacadeFactory.getFacade("1_0");
        this.attrProp = new Properties();
    }

    // *********************************************************************************
    // Members
    // *********************************************************************************

    private String ID = null;
    private String comment = null;
    private String commentType = null;
    private VeoSession veoSession = null;
    private VeoMapFacadeIF facade = null;
    private static final boolean debug = false;

    /**
     * Initialise all attributes of the comment object by copying the given names and values
     * into the Properties object.
     * @param veoSession session
     * @param attrNames the names of the comment object atributes
     * @param attrValues the values of the comment object atributes
     *
     * @exception de.galranex.base.exception.ExpandableException
     */
    protected void init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues) throws ExpandableException {
        Trace trace = enter("init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues)");
        this.veoSession = veoSession;
        this.attrNames = attrNames;
        this.attrValues = attrValues;

        // Only ExpandableException is caught; a null value or a values list shorter than the names
        // list throws a runtime exception that escapes unchanged.
        try {
            for (int i = 0; i < attrNames.size(); i++) {
                // Later names overwrite earlier duplicates.
                this.attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());
            }
            // send Properties to <i>canonic</i> initiation method
            init(veoSession, this.attrProp);
        } catch (ExpandableException e) {
            throw new ExpandableException(new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
        }
        trace.leave();
    }

    /**
     * Canonic initiation method.
     * Sets the fields of this class from the in-argument.
     */
    public void init(VeoSession veoSession, Properties attrProp) throws ExpandableException {
        // The trace entry text names the array overload although this is the Properties overload.
        Trace trace = enter("init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues)");
        this.veoSession = veoSession;
        // The caller's object is kept, not copied.
        this.attrProp = attrProp;

        try {
            // Missing attributes default to empty strings, so after init the getters never return
            // null for them.
            this.ID = this.attrProp.getProperty("ID", "");
            this.commentType = this.attrProp.getProperty("commentType", "");
            this.comment = this.attrProp.getProperty("comment", "");
        } catch (Exception e) {
            throw new ExpandableException(new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
        }
        trace.leave();
    }

    /**
     * Get property value.
     * @return comment property value
     */
    public String getID() {
        return this.ID;
    }

    /**
     * Get property value.
     * @return comment property value
     */
    public String getCommentType() {
        return this.commentType;
    }

    /**
     * Get property value.
     * @return comment property value
     */
    public String getComment() {
        return this.comment;
    }
}
