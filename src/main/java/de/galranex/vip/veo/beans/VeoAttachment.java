package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Class to encapsulate set of properties describing the attachment object
 * <i>Note: the fields set here are declared in the parent class</i>.
 */
public class VeoAttachment extends VeoAnnotation {
    
    // *********************************************************************************
    // Methods
    // *********************************************************************************

    /**
     * Constructor
     */
    public VeoAttachment() throws ExpandableException {
        this.facade = VeoFacadeFactory.getFacade("1_0");
        this.attrNames = new ArrayValue();
        this.attrValues = new ArrayValue();
        this.attrProp = new Properties();
    }

    /**
     * Initialise all attributes of the attachment object by copying the given names and values
     * into the Properties object.
     * If class initiates from another class, use default initiation method init with VeoSession and ID arguments instead.
     * @param veoSession session
     * @param attrNames the names of the attachment object attributes
     * @param attrValues the values of the attachment object attributes
     *
     * @exception de.galranex.base.exception.ExpandableException
     */
    @Override
    protected void init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues) throws ExpandableException{
        // Any exception below, including a size mismatch between the name and value lists or a
        // null entry, is rethrown wrapped as CANNOT_INIT_ANNOTATION.
        Trace trace = enter("init(VeoSession vcoSession,ArrayValue attrNames, ArrayValue attrValues)");
        try {
                this.veoSession = veoSession;
                this.attrNames = attrNames;
                this.attrValues = attrValues;
                // Iterates over attrNames, so attrValues must hold at least as many entries; a
                // null value fails at toString().
                for(int i=0; i<attrNames.size();i++) {
                    // A repeated name overwrites the earlier entry, so the last value for that
                    // name is the one kept.
                    this.attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());
                }
                // send Properties to <i>canonic</i> initiation method
                init(veoSession, this.attrProp);

        } catch (Exception e) {
            if (trace.isActive())trace.alert("Cannot initiate annotation class");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_ANNOTATION"));
        }
        trace.leave();
    }


    /**
     * Canonic initiation method.
     * Sets all fields of this object from the in-argument.
     * @param veoSession session
     * @param attrProp Properties with attribute names and values of Attachment object
     */
    @Override
    public void init(VeoSession veoSession, Properties attrProp) throws ExpandableException {
        Trace trace = enter("init(VeoSession veoSession, Properties attrProp)");
        try{
            this.veoSession = veoSession;
            // The caller's Properties object is kept as is, so later changes to it are visible
            // through attrProp.
            this.attrProp = attrProp;
            if (trace.isActive()) {
                Enumeration keys = attrProp.keys();
                // Keys are cast to String, so a non-String key put into the Properties fails here,
                // but only when tracing is active.
                for(int i=0;i<attrProp.size();i++) {
                    String n = (String)keys.nextElement();
                    trace.inform(n+" = "+attrProp.getProperty(n));
                }
            }
            // An ID already set is kept; the ID property is only used while the field is null or
            // empty.
            if (ID == null || ID.equals("")) {
                ID = attrProp.getProperty("ID", "");
            }
            access = attrProp.getProperty("access", "");
            annotationType = attrProp.getProperty("annotationType", "");
            annotId = attrProp.getProperty("annotId", "");
            CObjId = attrProp.getProperty("CObjId", "");
            // Missing numeric properties default to "0", but an empty or non-numeric value throws
            // NumberFormatException and aborts init with the remaining fields unset.
            dataLength = Integer.parseInt(attrProp.getProperty("dataLength", "0"));
            dispState = Integer.parseInt(attrProp.getProperty("dispState", "0"));
            fileName = attrProp.getProperty("fileName", "");
            fileType = attrProp.getProperty("fileType", "");
            lastMod = attrProp.getProperty("lastMod", "");
            owner = attrProp.getProperty("owner", "");
            // The property key is pageNum while the field is pageNumber; the same key mismatch
            // applies to xOne/yOne/xTwo/yTwo.
            pageNumber = Integer.parseInt(attrProp.getProperty("pageNum", "0"));
            revId = Integer.parseInt(attrProp.getProperty("revId", "0"));
            scope = attrProp.getProperty("scope", "");
            aclID = attrProp.getProperty("acl", "");
            xx1 = Integer.parseInt(attrProp.getProperty("xOne", "0"));
            yy1 = Integer.parseInt(attrProp.getProperty("yOne", "0"));
            xx2 = Integer.parseInt(attrProp.getProperty("xTwo", "0"));
            yy2 = Integer.parseInt(attrProp.getProperty("yTwo", "0"));
            // Only "1" and "0" change isBookmark; any other value, or no key, leaves the previous
            // value.
            if (attrProp.containsKey("bookmark")) {
                if(attrProp.getProperty("bookmark").equals("1")) this.isBookmark = true;
                if(attrProp.getProperty("bookmark").equals("0")) this.isBookmark = false;
            }

        } catch (Exception e) {
            if (trace.isActive())trace.alert("Cannot initiate annotation class");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_ANNOTATION"));
        }
        trace.leave();
    }

    /**
     * Expensive initiation method.
     * Retrieves all attributes of the given object from the server and
     * passes them to the canonic initiation method.
     * @param veoSession Session
     * @param ID Annotation ID
     */
    public void init(VeoSession veoSession, String ID) throws ExpandableException {
        Trace trace = enter("init(VeoSession veoSession, String ID)");
        try {
            // retrieve all existing attributes and their values
            attrProp = getObjectAttrsFromServer(veoSession, ID, new String[]{"*"});
            // send Properties to <i>canonic</i> initiation method
            init(veoSession, attrProp);

        } catch (ExpandableException e) {
            // Only ExpandableException is caught, so a runtime exception from the server call
            // passes through without this message.
            if (trace.isActive())trace.alert("Cannot do expensive initiation");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT"));
        }
        trace.leave();
    }

}
