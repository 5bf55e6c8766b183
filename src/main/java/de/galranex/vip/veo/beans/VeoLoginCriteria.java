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
 * Represents VCO login criteria objects - <i>VeoLoginCriteria</i>.
 */
public class VeoLoginCriteria extends VeoObject {

    private String prompt = "";
    private String value = "";
    private boolean password = false;
    private boolean hidden = false;
    private boolean caseSensitive = false;
    private VeoSession veoSession = null;
    private ArrayValue attrNames = null;
    private ArrayValue attrValues = null;
    private VeoMapFacadeIF facade = null;
    /**
     * Used only until init runs, which sets the length from the server data.
     */
    private int length = 30; // default value


    /**
     * Constructor
     *
     * @exception ExpandableException if initialization fails
     */
    public VeoLoginCriteria() throws ExpandableException {
        facade = VeoFacadeFactory.getFacade("1_0");
        attrNames = new ArrayValue();
        attrValues = new ArrayValue();
        attrProp = new Properties();
    }

    /**
     * Gets the field length for the communication with the
     * client. This number gives the possible number of characters.
     *
     * @return int length of field
     */
    public int getLength() {
        return length;
    }

    /**
     * Gets the prompt (username, password...) for
     * the communication for the client.
     *
     * @return String prompt of VeoLoginCriteria
     */
    public String getPrompt() {
        return prompt;
    }

    /**
     * Gets the user entered value for the communication
     * with the client.
     *
     * @return String value of VeoLoginCriteria
     */
    public String getValue() {
        return value;
    }

    /**
     * Initializes VeoLoginCriteria with values from the vco server
     *
     * @param veoSession current session
     * @param attrNames  names of attributes to initialize current object
     * @param attrValues values of attributes to initialize current object
     */
    protected void init(VeoSession veoSession,
                        ArrayValue attrNames,
                        ArrayValue attrValues)
            throws ExpandableException {

        Trace trace = enter("init(s,attrNames,attrValues)");

        this.veoSession = veoSession;
        this.attrNames = attrNames;
        this.attrValues = attrValues;

        try {
            // Null values are left out of attrProp, so their names fall back to the defaults
            // below.
            for (int i = 0; i < attrNames.size(); i++) {
                if (attrValues.get(i) != null) {
                    attrProp.setProperty(attrNames.get(i).toString(),
                            attrValues.get(i).toString());
                }
                if (trace.isActive()) {
                    // With tracing on, a null value throws a NullPointerException here; the catch
                    // below turns it into a WrappedException.
                    trace.inform("attr[" + i + "]:   " + attrNames.get(i).toString()
                            + " = " + attrValues.get(i).toString());
                }
            }

            prompt = attrProp.getProperty("strPrompt", "");
            value = attrProp.getProperty("strValue", "");
            // A missing nLength gives 0, not the field default of 30; a value that is not a number
            // throws and is wrapped below.
            length = Integer.parseInt(attrProp.getProperty("nLength", "0"));

            if (attrProp.containsKey("bPassword")) {
                if (trace.isActive()) trace.inform(" prop contains 1st par");
                // Only "1" and "0" change the flag; any other value keeps the previous setting.
                if (attrProp.getProperty("bPassword").equals("1")) {
                    password = true;
                }
                if (attrProp.getProperty("bPassword").equals("0")) {
                    password = false;
                }
            }

            if (attrProp.containsKey("bCaseSensitivity")) {
                if (trace.isActive()) trace.inform(" prop contains 2nd par");
                if (attrProp.getProperty("bCaseSensitivity").equals("1")) {
                    caseSensitive = true;
                }
                if (attrProp.getProperty("bCaseSensitivity").equals("0")) {
                    caseSensitive = false;
                }
            }
        } catch (Exception e) {
            throw new WrappedException(e,
                    new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
        }
        trace.leave();
    }

    /**
     * Checks case sensitivity for client and server communication.
     *
     * @return boolean <i>true</i> if the client and
     *         the server use the function case
     *         sensitivity and <i>false</i> otherwise
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Checks the hidden for client and server communication.
     *
     * @return boolean <i>true</i> if the client and
     *         the server use the hidden login and
     *         <i>false</i> otherwise
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Checks if it is the password prompt.
     *
     * @return boolean <i>true</i> if the client and the server
     *         use the prompt as a password field and
     *         <i>false</i> otherwise
     */
    public boolean isPassword() {
        return password;
    }

    /**
     * Sets the case sensitivity flag.
     *
     * @param caseSensitiv <i>true</i> if case sensitivity is to
     *                     be evaluated and <i>false</i> otherwise
     */
    public void setCaseSensitive(boolean caseSensitiv) {
        caseSensitive = caseSensitiv;
    }

    /**
     * Sets the capability hidden.
     *
     * @param hidden - hidden criteria
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Sets the length of the prompt field for
     * the communication with the client.
     *
     * @param nLength number of permissible characters
     */
    public void setLength(int nLength) {
        length = nLength;
    }

    /**
     * Sets flag if this VeoLoginCriteria uses for password (or not).
     *
     * @param password - <i>true</i> if the prompt is a password field
     */
    public void setPassword(boolean password) {
        this.password = password;
    }

    /**
     * Sets the prompt (username, password...) for
     * the communication for the client.
     *
     * @param prompt - login data prompt
     */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /**
     * Sets the value for the communication with the client.
     *
     * @param value entered by the user
     */
    public void setValue(String value) {
        this.value = value;
    }

}
