/*
 * Builds a journal note annotation from attribute data by one of two routes: parallel name and
 * value arrays are copied into a Properties object, or all attributes are fetched from the server
 * with "*"; both routes end in the Properties-based init, which fills the inherited annotation
 * fields. The constructor must run first, because the array-based init writes into the attrProp it
 * creates. Parsing failures are wrapped as CANNOT_INIT_ANNOTATION, while server failures gain
 * CANNOT_DO_EXPENSIVE_INIT.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Enumeration;
import java.util.Properties;

public class VeoJournalNote extends VeoAnnotation {

  public VeoJournalNote() throws ExpandableException {
    facade = VeoFacadeFactory.getFacade("1_0");
    attrNames = new ArrayValue();
    attrValues = new ArrayValue();
    attrProp = new Properties();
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
  @Override
  protected void init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues) throws ExpandableException {
    Trace trace = enter("init(VeoSession vcoSession,ArrayValue attrNames, ArrayValue attrValues)");
    try {
      this.veoSession = veoSession;
      this.attrNames = attrNames;
      this.attrValues = attrValues;
      // Names and values are paired by position, so both arrays must use the same order; a
      // repeated name overwrites the earlier property.
      for (int i = 0; i < attrNames.size(); i++) {
        attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i)
            .toString());
      }
      // Passes the same attrProp that was just filled, so the Properties-based init keeps this
      // object's identity and only parses fields from it.
      init(veoSession, attrProp);
   } catch (Exception e) {
      // Illegal initialization of the class and/or wrong formats of the
      // property value
      if (trace.isActive())
        trace.alert("Cannot initiate annotation class");
      throw new WrappedException(e, new VeoErrorMessage(
          "&X#CANNOT_INIT_ANNOTATION"));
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
  @Override
  public void init(VeoSession veoSession, Properties attrProp) throws ExpandableException {
    Trace trace = enter("init(VeoSession veoSession, Properties attrProp)");
    try {
      this.veoSession = veoSession;
      this.attrProp = attrProp;
      if (trace.isActive()) {
        Enumeration enumeration = attrProp.keys();
        // Only runs when tracing is active, stepping the key enumeration once per entry, so it
        // never changes any field.
        for (int i = 0; i < attrProp.size(); i++) {
          String key = (String) enumeration.nextElement();
          trace.inform(key + " = " + attrProp.getProperty(key));
        }
      }
      // The ID is taken from the properties only when none is set yet, so a re-init keeps an
      // existing ID; a missing "ID" key yields "".
      if (ID == null || ID.equals("")) this.ID = attrProp.getProperty("ID", "");
      this.access = attrProp.getProperty("access", "");
      this.annotationType = attrProp.getProperty("annotationType", "");
      this.annotId = attrProp.getProperty("annotId", "");
      this.CObjId = attrProp.getProperty("CObjId", "");
      // Absent numeric keys default to "0"; a non-numeric value such as "12a" makes parseInt
      // throw, which fails the whole init, while fields assigned above it keep their new values.
      this.dataLength = Integer.parseInt(attrProp.getProperty("dataLength", "0"));
      this.dispState = Integer.parseInt(attrProp.getProperty("dispState", "0"));
      this.lastMod = attrProp.getProperty("lastMod", "");
      this.owner = attrProp.getProperty("owner", "");
      // The property key is "pageNum", not the field name.
      this.pageNumber = Integer.parseInt(attrProp.getProperty("pageNum", "0"));
      this.penWidth = Integer.parseInt(attrProp.getProperty("penWidth", "0"));
      this.revId = Integer.parseInt(attrProp.getProperty("revId", "0"));
      this.scope = attrProp.getProperty("scope", "");
      this.text = attrProp.getProperty("text", "");
      // The "acl" key fills aclID.
      this.aclID = attrProp.getProperty("acl", "");
      // Only "1" or "0" changes isBookmark; any other value or a missing key leaves its previous
      // value.
      if (attrProp.containsKey("bookmark")) {
        if (attrProp.getProperty("bookmark").equals("1"))
          this.isBookmark = true;
        if (attrProp.getProperty("bookmark").equals("0"))
          this.isBookmark = false;
      }
    } catch (Exception e) {
      // Illegal initialization of the class and/or wrong formats of the
      // property value
      if (trace.isActive())
        trace.alert("Cannot initiate annotation class");
      throw new WrappedException(e, new VeoErrorMessage(
          "&X#CANNOT_INIT_ANNOTATION"));
    }
    trace.leave();
  }

  /**
   * Gets all properties from the repository.
   * 
   * @param session
   * @param ID
   * 
   * @throws ExpandableException
   */
  public void init(VeoSession session, String ID) throws ExpandableException {
    Trace trace = enter("init(VeoSession veoSession, String ID)");
    try {
      // Replaces attrProp with the server's attribute set before parsing it.
      this.attrProp = getObjectAttrsFromServer(session, ID, new String[] { "*" });
      init(session, attrProp);
    } catch (ExpandableException e) {
      // Cannot do the expensive initialization of the class
      if (trace.isActive())
        trace.alert("Cannot do expensive initiation");
      throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT"));
    }
    trace.leave();
  }
}
