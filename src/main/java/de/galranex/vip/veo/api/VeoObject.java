package de.galranex.vip.veo.api;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.beans.VeoSession;
import de.galranex.vip.veo.core.VeoBase;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Base of the VEO beans: reads and writes the attributes of a server object
 * (commands 100 and 101) and looks up properties in its attributes or its
 * resource bundle.
 */
public class VeoObject extends VeoBase
{
  /** the response of the last command */
  protected VeoMapFacadeIF facade = VeoFacadeFactory.getFacade("1_0");

  private String bundleName = null;

  public VeoObject()
  {
  }

  /**
   * Sets one attribute of a server object (command 101).
   */
  public void setObjectAttrOnServer(VeoSession session, String id, String name, String value)
      throws ExpandableException
  {
    setObjectAttrsOnServer(session, id, new String[] { name }, new String[] { value });
  }

  /**
   * Sets attributes of a server object (command 101).
   */
  public void setObjectAttrsOnServer(VeoSession session, String id, String[] names, String[] values)
      throws ExpandableException
  {
    Trace trace = enter("setObjectAttrsOnServer(s," + id + ",names,values)");
    // Names and values are parallel arrays, and values[i] belongs to names[i].
    session.execCommand(session, 0, id, 101, names, values, null);
    trace.leave();
  }

  /**
   * Reads attributes of a server object (command 100).
   * 
   * @param cols
   *          the attribute names, or {"*"} for all
   * @return the attributes that have a value
   */
  public Properties getObjectAttrsFromServer(VeoSession session, String id, String[] cols)
      throws ExpandableException
  {
    Trace trace = enter("getObjectAttrsFromServer(s," + id + ",cols)");
    // Works on the returned facade; this method doesn't touch the facade field.
    VeoMapFacadeIF f = session.execCommand(session, 1, id, 100, null, null, cols);
    Properties result = new Properties();
    ArrayValue names = f.getResponseColNames();
    // With no rows the result is empty. Only the first row is read.
    if (f.getResponseRowCount() > 0)
    {
      ArrayValue row = f.getResponseRow(f.getResponseRowNames().get(0).toString());
      // Stops at the shorter of names and row, so a short row leaves the remaining attributes out.
      for (int i = 0; i < names.size() && i < row.size(); i++)
      {
        // Null values are skipped, since Properties can't hold null.
        if (row.get(i) != null) result.setProperty(names.get(i).toString(), row.get(i).toString());
      }
    }
    trace.leave();
    return result;
  }

  /**
   * Names the resource bundle that getProperty falls back to.
   */
  public void setBundleName(String bundleName)
  {
    this.bundleName = bundleName;
  }

  /**
   * @return the attribute, else the entry of the resource bundle, else null
   */
  public String getProperty(String key)
  {
    return getProperty(key, null);
  }

  /**
   * @return the attribute, else the entry of the resource bundle, else the
   *         default
   */
  public String getProperty(String key, String defaultValue)
  {
    // Attributes take priority over the bundle. When attrProp is null or lacks the key, the bundle
    // is tried.
    if (attrProp != null && attrProp.getProperty(key) != null)
    {
      return attrProp.getProperty(key);
    }
    if (bundleName != null)
    {
      try
      {
        // A missing bundle also throws MissingResourceException, so it too ends in the default.
        return ResourceBundle.getBundle(bundleName).getString(key);
      } catch (MissingResourceException e)
      {
        // neither the bundle nor the key: the default
      }
    }
    return defaultValue;
  }
}
