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
 * The Class VeoIndexValue provides all functionality to work with IndexValue in VIP
 */
public class VeoIndexValue extends VeoObject {

  private ArrayValue attrNames = null;

  private ArrayValue attrValues = null;

  private String ID = null;

  private String value = null;

  private String name = null;

  private String description = null;

  private VeoSession veoSession = null;

  private VeoMapFacadeIF facade = null;

  private static final boolean debug = false;

  public VeoIndexValue() throws ExpandableException {
    // The facade comes from the factory; setIndexValue later replaces it with the result of
    // execCommand.
    this.facade = VeoFacadeFactory.getFacade("1_0");
    this.attrProp = new Properties();
  }

  /**
   * Sets all properties.
   * 
   * @param veoSession
   * @param attrNames
   * @param attrValues
   * 
   * @throws ExpandableException
   */
  protected void init(VeoSession veoSession, ArrayValue attrNames,
      ArrayValue attrValues) throws ExpandableException {
    Trace trace = enter("init(s,attrNames,attrValues)");
    this.veoSession = veoSession;
    this.attrNames = attrNames;
    this.attrValues = attrValues;
    try {
      // attrValues is read at the same positions as attrNames, so it must hold at least as many
      // entries, or get(i) fails past its end.
      for (int i = 0; i < attrNames.size(); i++) {
        attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i)
            .toString());
        if (trace.isActive()) {
          trace.inform(attrNames.get(i).toString() + " = "
              + attrValues.get(i).toString());
        }
      }
      // The properties filled above are then mapped onto the fields by the Properties overload.
      init(veoSession, attrProp);
    } catch (ExpandableException e) {
      // Only an ExpandableException is caught here and it is replaced by a new message, so the
      // cause is not kept.
      throw new ExpandableException(new VeoErrorMessage(
          "&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
    }
    trace.leave();
  }

  /**
   * Sets all properties.
   * 
   * @param veoSession
   * @param attrProp
   * 
   * @throws ExpandableException
   */
  public void init(VeoSession veoSession, Properties attrProp)
      throws ExpandableException {
    Trace trace = enter("init(s,attrProp)");
    this.veoSession = veoSession;
    // The given Properties replaces the one built by the constructor or by the array overload;
    // getAllProperties returns this same object.
    this.attrProp = attrProp;
    try {
      // Missing keys become empty strings, so the getters return "" rather than null after init.
      this.ID = attrProp.getProperty("ID", "");
      this.name = attrProp.getProperty("name", "");
      this.value = attrProp.getProperty("value", "");
      this.description = attrProp.getProperty("description", "");
    } catch (Exception e) {
      throw new ExpandableException(new VeoErrorMessage(
          "&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
    }
    trace.leave();
  }

  /**
   * @return {@link String} object id
   */
  public String getID() {
    return this.ID;
  }

  /**
   * @return {@link String} name of the index value
   */
  public String getIndexName() {
    return this.name;
  }

  /**
   * @return {@link String} value of the index value
   */
  public String getIndexValue() {
    return this.value;
  }

  /**
   * @return {@link String} description of the index value
   */
  public String getDescription() {
    return this.description;
  }

  /**
   * @return {@link Properties} object with all known properties of the index
   *         value
   */
  public Properties getAllProperties() {
    return this.attrProp;
  }

  /**
   * Set the value of an index.
   * 
   * @param value
   *          {@link String} the new value of the index
   * 
   * @throws ExpandableException
   *           throws an {@link ExpandableException} if the value cannot be set
   *           at the index.
   */
  public void setIndexValue(String value) throws ExpandableException {
    Trace trace = enter("setIndexValue(" + value + ")");
    try {
      // null values become empty strings to get back into property values.
      if (value == null)
        value = "";
      // The field is set before the repository call, so it keeps the new value even if the call
      // throws.
      this.value = value;
      String[] paramNames = { "value" };
      String[] paramValues = { value };
      // Needs a session from init; with no init, veoSession is null and the call fails outside the
      // catch.
      facade = veoSession.execCommand(veoSession, 0, this.ID,
          101, paramNames, paramValues, null);
    } catch (ExpandableException e) {
      // Cannot set value in repository
      if (trace.isActive())
        trace.alert("Cannot set value on indexValue");
      throw e.addMessage(new VeoErrorMessage("&X#CANNOT_SET_INDEX_VALUE"));
    }
    trace.leave();
  }
}
