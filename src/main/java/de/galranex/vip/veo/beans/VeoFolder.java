/*
 * Holds one folder's attributes and counters for reports, images and subfolders, loaded from a
 * server response. The constructor prepares a default facade, empty name and value lists, and the
 * attrProp properties that this class assigns but does not declare. The public init(session, ID)
 * runs a command for the folder ID, reads the column names and the first response row, and passes
 * them to the protected init. That init copies each name/value pair into attrProp and then fills
 * every field from it by key, using defaults. The getters only return what the last init stored.
 */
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
 * Die Klasse VeoFolder repraesentiert ein VEO-Folder mit seinen Attributen
 * und Zaehlern fuer Reports, Bilder und Unterordner.
 *
 */

public class VeoFolder extends VeoObject {

  /**
   * Placeholder values until init runs; after init a missing "ID" key yields "0" and a missing
   * "folderDesc" yields "".
   */
  private String ID="111";
  private String description="dummy description";

  private int level = 0;
  private boolean root = false;

  private int attrCount = 0;

  private ArrayValue attrNames = null;

  private VeoMapFacadeIF facade = null;

  // the parent of the folder
  private VeoFolder parent = null;

  // the veo session
  private VeoSession veoSession = null;

  // the attribute values
  private ArrayValue attrValues = null;

  /**
   * Filled only by init, which parses each counter from its attribute and uses 0 when the key is
   * absent.
   */
  private int numCCls = 0;
  private int numCObj = 0;
  private int numFolders = 0;
  private int numImages = 0;
  private int numReports = 0;
  // the full path of the folder
  private String folderPath = "/";
  /**
   * Empty before init, but init uses "/" for either one when its key is missing.
   */
  private String folderDir = "";
  private String folderName = "";
  private int numOnlineReports = 0;
  private int numOfflineReports = 0;
  private int numReportsOnOptical = 0;
  private int numDeletedReports = 0;
  private int numOnlineImages = 0;
  private int numOfflineImages = 0;
  private int numImagesOnOptical = 0;

public VeoFolder() throws 
  ExpandableException
{
  // The public init replaces this facade with the one returned by execCommand.
  facade = VeoFacadeFactory.getFacade("1_0");
  attrNames = new ArrayValue();
  attrValues = new ArrayValue();
  attrProp = new Properties();
}

/**
 * @return java.lang.String
 */
public String getDescription()
{
  return description;
}

/**
 * @return java.lang.String
 */
public String getFolderPath()
{
  return folderPath;
}

/**
 * @return java.lang.String
 */
public String getID()
{
  return ID;
}

/**
 * @return int
 */
public int getNumCCls()
{
  return numCCls;
}

/**
 * @return int
 */
public int getNumCObj()
{
  return numCObj;
}

/**
 * @return int
 */
public int getNumFolders()
{
  return numFolders;
}

/**
 * @return int
 */
public int getNumImages()
{
  return numImages;
}

/**
 * @return int
 */
public int getNumReports()
{
  return numReports;
}

/**
 * @param veoSession
 * @param attrNames
 * @param attrValues
 * @throws ExpandableException 
 */
protected void init(
VeoSession veoSession,
ArrayValue attrNames,
ArrayValue attrValues) throws 
  ExpandableException
{
  Trace myTrace=enter("init(s,attrNames,attrValues)");
  try
  {
    this.veoSession = veoSession;
    this.attrNames = attrNames;
    this.attrValues = attrValues;
    // Values are read at the same index as names, so attrValues needs at least attrCount entries,
    // and any extra values are ignored. A name that repeats keeps the value of its last
    // occurrence.
    attrCount = attrNames.size();
    for (int i=0;i<attrCount;i++)
    {
      attrProp.setProperty(
        attrNames.get(i).toString(),
        attrValues.get(i).toString());
    }
    // Every field is read back from attrProp after the loop, so any attribute not returned by the
    // server falls back to its default here.
    ID = attrProp.getProperty("ID","0");
    folderPath =attrProp.getProperty("folderPath","/");
    folderDir =attrProp.getProperty("folderDir","/");
    folderName =attrProp.getProperty("folderName","/");
    description = attrProp.getProperty("folderDesc","");
    // A value that is not an integer, for example "12a", makes parseInt throw
    // NumberFormatException, which the catch below wraps as a folder init error.
    numFolders = Integer.parseInt(attrProp.getProperty("numFolders","0"));
    numReports = Integer.parseInt(attrProp.getProperty("numReports","0"));
    numImages = Integer.parseInt(attrProp.getProperty("numImages","0"));
    numCCls = Integer.parseInt(attrProp.getProperty("numCCls","0"));
    // The attribute key is "numCObjs", which differs from the field name.
    numCObj = Integer.parseInt(attrProp.getProperty("numCObjs","0"));
    numOnlineReports = Integer.parseInt(attrProp.getProperty("numOnlineReports","0"));
    numOfflineReports = Integer.parseInt(attrProp.getProperty("numOfflineReports","0"));
    numReportsOnOptical = Integer.parseInt(attrProp.getProperty("numReportsOnOptical","0"));
    numDeletedReports = Integer.parseInt(attrProp.getProperty("numDeletedReports","0"));
    numOnlineImages = Integer.parseInt(attrProp.getProperty("numOnlineImages","0"));
    numOfflineImages = Integer.parseInt(attrProp.getProperty("numOfflineImages","0"));
    numImagesOnOptical = Integer.parseInt(attrProp.getProperty("numImagesOnOptical","0"));


  }
  catch (Exception e)
  {
      if (myTrace.isActive()) myTrace.alert
        ( "Cannot initiate folder"
        );

    // Catches any Exception raised above, including NumberFormatException and failures converting
    // names or values, and rethrows it wrapped with one error message.
    throw new WrappedException(e,
        new VeoErrorMessage("&X#CANNOT_INIT_FOLDER"));
  }
  myTrace.leave();
}

/**
 * @param session
 * @param ID
 * @throws ExpandableException 
 */
public void init(
VeoSession session,
String ID) throws ExpandableException
{
  Trace myTrace=enter("init(s,ID)");
  try
  {
    // fetch all attributes of the folder
    facade = session.execCommand(
      session,
      1,
      ID,
      100,
      null,null,
      new String[]{"*"});
    // Attribute names come from the response columns. Only the first response row is used, and its
    // values pair with those names by position.
    ArrayValue names = facade.getResponseColNames();
    ArrayValue rowNames = facade.getResponseRowNames();
    ArrayValue values = facade.getResponseRow(rowNames.get(0).toString());
    if (myTrace.isActive()) myTrace.inform
      (
        "GET ATTRS FOR FOLDER = "+ID+
        "colCount = "+names.size()+
        "rowNames[0] = "+rowNames.get(0).toString()
      );
    // Tracing only. It loops over the value count and reads the name at the same index.
    for (int i=0;i<values.size();i++)
    {
      if (myTrace.isActive()) myTrace.inform
        ("attr["+i+"]:   "+
         names.get(i).toString()+
         " = "+values.get(i).toString());
    }
    // Hands the names and values to the protected init, which also sets veoSession, attrNames and
    // attrValues.
    init(session,names,values);
  } // of try
  catch (ExpandableException e)
  { if (myTrace.isActive()) myTrace.alert ( "Cannot do expensive initiation of folder" );
    // Only ExpandableException is caught here, so runtime exceptions from the command or the
    // response lookups pass through unwrapped.
    throw new WrappedException(e,
        new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT_FOLDER"));
  } // of catch
  myTrace.leave();
} // of init(Session, ID)

/**
 * @return java.lang.String
 */
public String getFolderDir()
{
  return folderDir;
}

/**
 * @return java.lang.String
 */
public String getFolderName()
{
  return folderName;
}

/**
 * @return int
 */
public int getNumDeletedReports()
{
  return numDeletedReports;
}

/**
 * @return int
 */
public int getNumImagesOnOptical()
{
  return numImagesOnOptical;
}

/**
 * @return int
 */
public int getNumOfflineImages()
{
  return numOfflineImages;
}

/**
 * @return int
 */
public int getNumOfflineReports()
{
  return numOfflineReports;
}

/**
 * @return int
 */
public int getNumOnlineImages()
{
  return numOnlineImages;
}

/**
 * @return int
 */
public int getNumOnlineReports()
{
  return numOnlineReports;
}

/**
 * @return int
 */
public int getNumReportsOnOptical()
{
  return numReportsOnOptical;
}
}
