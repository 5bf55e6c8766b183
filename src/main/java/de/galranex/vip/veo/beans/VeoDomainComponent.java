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
 * <p>
 * The class VeoDomainComponent represents a single domain component in a
 * document.
 * </p>
 * @see VeoDocument
 */
public class VeoDomainComponent extends VeoObject {

	//attributes
	private ArrayValue attrNames = null;
  private ArrayValue attrValues = null;
  private String defaultValue = null;
  private String ID = null;
  private int length = 0;
  private String ndxFile = null;
  private String ndxName = null;
  private String ndxType = null;
  private int offlineSeqNum = 0;
  private String value = null;
  private VeoSession veoSession = null;
  private String description = null;

  //veo facade interface
  private VeoMapFacadeIF facade = null;

  //different suppressions
  private boolean suppressEmptyHitList=false;


  public VeoDomainComponent() throws ExpandableException {
  	facade = VeoFacadeFactory.getFacade("1_0");
    attrNames = new ArrayValue();
    attrValues = new ArrayValue();
    attrProp = new Properties();
  }

  /**
	 * Returns the default value of this domain component.
	 * @return default value
	 */
	public String getDefaultValue() {
		return this.defaultValue;
	}

	/**
	 * Returns the description of this domain component.
	 * @return description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Returns the domain component's index name.
	 * @return index name
	 */
	public String getDomainName() {
		return this.ndxName;
	}

	/**
	 * Returns the domain component's unique id.
	 * @return unique id
	 */
	public String getID() {
		return this.ID;
	}

	/**
	 * Returns the maximum length of this domain component.
	 * @return maximum length
	 */
	public int getLength() {
		return this.length;
	}

	/**
	 * Returns the value of this domain component.
	 * @return domain component's value
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * Returns the suppression option for empty hitlists of this domain component.
	 */
	public boolean isSuppressedEmptyHitList() {
		return this.suppressEmptyHitList;
	}

	/**
	 * Sets the suppression option for empty hitlists of this domain component.
	 */
	protected void setSuppressedEmptyHitList(boolean suppressEmptyHitList) {
		this.suppressEmptyHitList = suppressEmptyHitList;
	}

	/**
   * Initializes a previously created, new instance of this class using the
   * passed VeoSession, attribute names and values. Mainly used by VEO
   * internally, no intervention from outside is typically to use this method.
   * @param veoSession active veo session
   * @param attrNames array of attribute names
   * @param attrValues array of attribute values
   * @throws ExpandableException
   *
   * <br><br>
   *
   * <pre>
   * Exception hierarchy : VeoExpandableException
   * |
   * |- { WRONG_PROPERTY_NAME_OR_VALUE_TYPE }
   * </pre>
   */
	protected void init(VeoSession veoSession, ArrayValue attrNames,
			ArrayValue attrValues) throws ExpandableException {

  	Trace trace = enter("init(VeoSession veoSession,ArrayValue attrNames, ArrayValue attrValues)");

  	this.veoSession = veoSession;
  	this.attrNames = attrNames;
  	this.attrValues = attrValues;
  	try {
  			// Values are matched to names by index. Unlike VeoDocResource, a null value is not
  			// skipped and fails at toString.
  			for (int i = 0; i < attrNames.size(); i++) {
  				attrProp.setProperty(attrNames.get(i).toString(),attrValues.get(i).toString());
  			}

  			ID = attrProp.getProperty("ID", "");
  			ndxName = attrProp.getProperty("ndxName", "");
  			ndxType = attrProp.getProperty("ndxType", "");
  			ndxFile = attrProp.getProperty("ndxFile", "");
  			description = attrProp.getProperty("description", "");
  			defaultValue = attrProp.getProperty("defaultValue", "");
  			value = attrProp.getProperty("value", "");
  			// The flag changes only for "1" or "0". Any other value leaves the current setting as
  			// it is.
  			if (attrProp.containsKey("suppressEmptyHitList")) {
  			  if (attrProp.getProperty("suppressEmptyHitList").equals("1")) {
  			    suppressEmptyHitList = true;
  			  }
  			  if (attrProp.getProperty("suppressEmptyHitList").equals("0")) {
  			    suppressEmptyHitList = false;
  			  }
  			}
  			// A missing attribute defaults to "0". A non-numeric value is reported as
  			// WRONG_PROPERTY_NAME_OR_VALUE_TYPE.
  			if (!attrProp.getProperty("offlineSeqNum","0").equals("")){
  			  offlineSeqNum = Integer.parseInt(attrProp.getProperty("offlineSeqNum","0"));
  			}
  	} catch (Exception e) {
  		if (trace.isActive())
  			trace.alert("Wrong property name or value type");
  		throw new WrappedException(e,new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
  	}
  	trace.leave();
	}

	/**
	 * Sets the default value for this domain component.
	 * @param defaultValue
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Set the description of this domain component.
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Set the domain component's index name.
	 * @param ndxName
	 */
	public void setDomainName(String ndxName) {
		this.ndxName = ndxName;
	}

	/**
	 * Set the unique id for this domain component.
	 * @param ID
	 */
	public void setID(String ID) {
		this.ID = ID;
	}

	/**
	 * Set the maximum length for this domain component.
	 * @param length
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
   * <br><br>
   *
   * <pre>
   * Exception hierarchy : VeoExpandableException
   * |
   * |- { CANNOT_SET_VALUE_ON_DOMAINCOMPONENT }(thrown by Exception hierarchy of
   *                                            veoSession.execCommand)
   *              |- { NO_VEO_SERVER_CONNECTION }
   *              |- { COMMAND_NOT_PERMITTED }
   *              |- { INVALID_VEO_COMMAND }
   *              |- { INVALID_VEO_COMMAND_PARAMETER }
   * </pre>
   */
	public void setValue(String value) throws ExpandableException {
		Trace trace = enter("setValue(" + value + ")");
		try {
    	// The value is stored locally before the server call, so it stays changed even if
    	// execCommand fails.
    	this.value = value;
    	String[] paramNames = {"value"};
      String[] paramValues = {value};

      // Command 101 with target type 0 sends the single "value" parameter for this component's ID.
      // veoSession must not be null.
      this.facade = this.veoSession.execCommand(this.veoSession, 0, this.ID, 101, paramNames, paramValues, (String[])null);

		} catch(ExpandableException e) {
			if (trace.isActive())
				trace.alert("Cannot set value on domain component");
			throw new WrappedException(e,new VeoErrorMessage("&X#CANNOT_SET_VALUE_ON_DOMAINCOMPONENT"));
		}
		trace.leave();
	}

}
