/*
 * Represents one server-side parameterized query and the lists that belong to it, reached through
 * a VeoSession. One of the init methods must run first: it fetches the query's attribute row with
 * command 100, or takes one given by a caller, and copies the named properties into fields. The
 * execute methods and the list getters all depend on the session and IDs that init sets. execute
 * runs the query and wraps the returned result ID in a VeoResultset linked back to this query. The
 * index, date-time-range and domain-component lists are read as rows of command 1003 on first
 * request and cached, while the index value list is read again when asked. Every server call
 * replaces the shared facade field, so each response is read before the next call.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.io.VeoInputStream;
import de.galranex.vip.veo.lang.ArrayValue;
import de.galranex.vip.contentviewer.util.FileUtil;
import de.galranex.vip.veo.util.XmlUtil;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;

public class VeoParameterizedQuery extends VeoObject
{


  /**
   * Parallel to attrValues: the name at position i labels the value at position i. Both are
   * replaced by the three-argument init.
   */
  private ArrayValue  attrNames = null ;
  private ArrayValue  attrValues = null ;
  /**
   * Null until an init method that takes a session has run; execute, cloneQuery and every list
   * fetch call methods on it.
   */
  private VeoSession  veoSession = null ;

  /**
   * Copied from attrNames.size() in init and used as the bound of the property-copy loop.
   */
  private int         attrCount = 0 ;

  /**
   * Server IDs of the related lists, read from the properties indexList, indexValueList,
   * domainList and dateTimeList; each is "" when its property is absent.
   */
  private String      indexListID = "" ;
  private String      indexValueListID = "" ;
  private String      domainComponentListID = "" ;
  private String      dateTimeRangeListID = "" ;

  /**
   * Server ID of this query, used by execute, setDescendingSort and the command-100 init; set by
   * setID, by init(session, id), or by the ID property.
   */
  private String      ID = "" ;

  /**
   * Holds the response of the most recent execCommand; methods read the row count, column names
   * and rows from it right after each call.
   */
  private VeoMapFacadeIF  facade = null ;

  private String      ndxName = "" ;
  private String      ndxType = "" ;
  private String      ndxFile = "" ;
  private String      description = "" ;
  private String      reportName = "" ;

  /**
   * Cached lists, null until the first fetch succeeds; nothing in this class sets them back to
   * null.
   */
  private Vector      indexList = null ;
  private Vector      dateTimeRangeList = null ;
  private Vector      domainComponentList = null ;
  /**
   * Rebuilt on every getIndexValueList(true) call or when still null.
   */
  private VeoIndexValue      indexValueList[] = null ;

  /**
   * Null until init runs, then the property value or "" when the property is absent.
   */
  private String      contentType = null;
  private String      offlineSeqNum = null;

  /**
   * False here and never changed in this class; when true, the fetched dropdown bytes are also
   * written to a local file.
   */
  private boolean     debug = false;

  public VeoParameterizedQuery() throws ExpandableException
  {
    super() ;

    // Gives the object a facade for version "1_0" before any server call; the first execCommand
    // replaces it.
    this.facade = VeoFacadeFactory.getFacade("1_0") ;
    attrNames = new ArrayValue() ;
    attrValues = new ArrayValue() ;
    // Empty containers let the getters and init's property loop work on a fresh object.
    attrProp = new Properties() ;
  }

  /**
   * Delegates with "0", so the numrevs parameter is always sent. Unlike the overload, this method
   * is synchronized.
   */
  public synchronized VeoResultset execute ()
    throws ExpandableException
    {
      Trace   trace = enter("execute()") ;
      VeoResultset result = null ;

      result = execute("0");

      trace.leave() ;
      return result ;
    }

  /**
   * A null numRevs sends command 3003 with no name/value arrays; otherwise it sends the single
   * pair numrevs=numRevs, for example names {"numrevs"} and values {"5"} for execute("5"). The
   * response's return value is the server ID of the result set.
   */
  public VeoResultset execute (String numRevs)
    throws ExpandableException
  {
    Trace           trace = enter("execute(" + numRevs + ")") ;
    VeoResultset    result = null ;

    if (trace.isActive())
    {
      // The trace lines are written only when a session exists, because getID is called on it.
      if (veoSession != null)
      {
        trace.alert("veoSession ID = " + veoSession.getID()) ;
        trace.alert("param query ID = " + ID) ;
      }
    }

    try
    {
      if (numRevs != null)
      {
        String[] s1 = {"numrevs"};
        String[] s2 = {numRevs};
        this.facade = veoSession.execCommand(veoSession, 0, ID, 3003, s1, s2,
          (String[])null) ;
      }
      else
      {
        this.facade = veoSession.execCommand(veoSession, 0, ID, 3003, null, null,
          null) ;
      }

      // The return value of command 3003 is the ID of the new result set on the server.
      String queryResultID = facade.getResponseReturnValue() ;

      result = new VeoResultset() ;
      result.init(veoSession, queryResultID) ;
      // Linking the result set back to this query lets it reach the query that produced it.
      result.setParameterizedQuery(this) ;

    }
    catch (ExpandableException e)
    {
      if (trace.isActive())
        trace.alert("Execute query failed") ;
      // Any failure in the command or in the result set's init is wrapped under EXECUTE_FAILED,
      // and no partial result is returned.
      throw new WrappedException(e,
        new VeoErrorMessage("&X#EXECUTE_FAILED")) ;
    }

    trace.leave() ;
    return result ;
  }

  /**
   * Fetched once with command 1003 and cached in dateTimeRangeList. Later calls return the cached
   * Vector without contacting the server, and nothing here ever clears it. A failed fetch leaves
   * the field unset, because it is assigned only after all rows are read, so later calls fetch
   * again.
   */
  public Vector getDateTimeRangeList ()
    throws ExpandableException
  {
    Trace           trace = enter("getDateTimeRangeList()") ;
    ArrayValue      rowList = null ;
    
    String rowName ;

    if (dateTimeRangeList != null)
      return dateTimeRangeList ;

    try
    {

      // The one-element array {"*"} is the final argument of every row fetch in this class.
      String[] s = {"*"};
      this.facade = veoSession.execCommand(veoSession, 10, dateTimeRangeListID,
                                                  1003, null, null, s) ;
      int rowCount = this.facade.getResponseRowCount() ;
      ArrayValue dateTimeRangeNames = this.facade.getResponseColNames();
      ArrayValue rowNames = this.facade.getResponseRowNames();

      // The initial capacity is rowCount, for example 3 rows give a Vector sized for 3
      // VeoDateTimeRange objects.
      Vector rangeList = new Vector(rowCount) ;

      if (trace.isActive())
      {
        // The trace pass walks rowNames.size() rows, but building uses rowCount. Both address rows
        // by the built names "Row0", "Row1" and so on, not by the names returned.
        for (int j=0; j<rowNames.size();j++) 
        {
           rowName = "Row" + Integer.toString(j);
           rowList = this.facade.getResponseRow(rowName);

           for (int i=0; i<rowList.size(); i++) 
               trace.inform("attr["+i+"]:   " + dateTimeRangeNames.get(i).toString() + " = " + rowList.get(i).toString());
        }
      }

      for (int i=0; i<rowCount; i++) 
      {
        rowName = "Row" + Integer.toString(i);
        rowList = this.facade.getResponseRow(rowName);

        VeoDateTimeRange dateTimeRangeObj = new VeoDateTimeRange();
        // Each range object gets the shared column names plus its own row and maps them itself.
        dateTimeRangeObj.init(veoSession,dateTimeRangeNames,rowList);
        rangeList.addElement(dateTimeRangeObj) ;
      }
      dateTimeRangeList = rangeList ;
    }
    catch (ExpandableException e) 
    {
      if (trace.isActive()) 
        trace.alert("Error during getting date time range") ;

      throw new WrappedException(e,
        new VeoErrorMessage("&X#CANNOT_GET_DATE_TIME_RANGE_LIST"));

    }


    trace.leave() ;
    return dateTimeRangeList ;
  }


  public String getDescription() 
  {
    return description ;
  }

  public String getReportName()
  {
    return reportName ;
  }

  /**
   * Cached the same way as the date-time ranges: the field is set only after every row is built,
   * so a failed fetch is retried on the next call. The call passes 128 where the date-time fetch
   * passes 10.
   */
  public Vector getDomainComponentList ()
    throws ExpandableException
  {
    Trace           trace = enter("getDomainComponentList()") ;
    ArrayValue      rowList = null ;
    
    String rowName ;

    if (domainComponentList != null)
      return domainComponentList ;

    try
    {

      String[] s = {"*"};
      this.facade = veoSession.execCommand(veoSession, 128, domainComponentListID,
                                                  1003, null, null, s) ;
      int rowCount = this.facade.getResponseRowCount() ;
      ArrayValue domainComponentNames = this.facade.getResponseColNames();
      ArrayValue rowNames = this.facade.getResponseRowNames();

      // The list is sized to the reported row count and filled in row order, Row0 first.
      Vector componentList = new Vector(rowCount) ;

      if (trace.isActive())
      {
        for (int j=0; j<rowNames.size();j++) 
        {
           rowName = "Row" + Integer.toString(j);
           rowList = this.facade.getResponseRow(rowName);

           for (int i=0; i<rowList.size(); i++) 
               trace.inform("attr["+i+"]:   " + domainComponentNames.get(i).toString() + " = " + rowList.get(i).toString());
        }
      }

      for (int i=0; i<rowCount; i++) 
      {
        rowName = "Row" + Integer.toString(i);
        rowList = this.facade.getResponseRow(rowName);

        VeoDomainComponent domainCompObj = new VeoDomainComponent();
        domainCompObj.init(veoSession,domainComponentNames,rowList);
        componentList.addElement(domainCompObj) ;
      }
      domainComponentList = componentList ;
    }
    catch (ExpandableException e) 
    {
      if (trace.isActive()) 
        trace.alert("Error during getting domain component list") ;

      throw new WrappedException(e,
        new VeoErrorMessage("&X#CANNOT_GET_DOMAIN_COMPONENT"));

    }


    trace.leave() ;
    return domainComponentList ;
  }


  public String getID() 
  {
    return ID ;
  }


  /**
   * Cached like the other lists. After building the VeoIndex objects, it attaches predefined
   * dropdown values to them. The Vector is stored only after that step, so a failure leaves
   * nothing cached and a later call fetches again.
   */
  public Vector getIndexList()
    throws ExpandableException
  {
    Trace           trace = enter("getIndexList()") ;
    ArrayValue      rowList = null ;
    
    String rowName ;

    if (indexList != null)
      return indexList ;

    try
    {

      String[] s = {"*"};
      this.facade = veoSession.execCommand(veoSession, 128, indexListID,
                                                  1003, null, null, s) ;
      int rowCount = this.facade.getResponseRowCount() ;
      ArrayValue indexNames = this.facade.getResponseColNames();
      ArrayValue rowNames = this.facade.getResponseRowNames();

      // Holds the VeoIndex objects until the dropdown values have been attached.
      Vector indices = new Vector(rowCount) ;

      if (trace.isActive())
      {
        for (int j=0; j<rowNames.size();j++) 
        {
          trace.inform("Index["+Integer.toString(j)+"]");
          rowName = "Row" + Integer.toString(j);
          rowList = this.facade.getResponseRow(rowName);

          for (int i=0; i<rowList.size(); i++) 
               trace.inform(indexNames.get(i).toString() + " = "
                      + rowList.get(i).toString());
        }
      }


      // The VeoIndex objects are all built first, so the predefined-value step sees the complete
      // list.
      for (int i=0; i<rowCount; i++) 
      {
        rowName = "Row" + Integer.toString(i);
        rowList = this.facade.getResponseRow(rowName);

        VeoIndex indexObj = new VeoIndex();
        indexObj.init(veoSession,indexNames,rowList);
        indices.addElement(indexObj) ;
      }

      try
      {
        // A failure here gets its own message key, and the list is left uncached.
        setIndexPredefinedValueListOnIndex(indices); 
      }
      catch (ExpandableException e)
      {
        if (trace.isActive())
          trace.alert("Error during getting predefined index list") ;

        throw new WrappedException(e,
            new VeoErrorMessage("&X#CANNOT_GET_PREDEFINED_VALUES_FOR_INDEX_LIST"));

      }
      indexList = indices ;

    }
    catch (ExpandableException e) 
    {
      if (trace.isActive()) 
        trace.alert("Error during getting index list") ;

      throw new WrappedException(e,
        new VeoErrorMessage("&X#CANNOT_GET_INDEX_LIST"));

    }

    trace.leave() ;
    return indexList ;
  }



  /**
   * Fetches when nothing is cached or refresh is true; otherwise the array from the last fetch is
   * returned unchanged. A response with zero rows yields an empty array, not null.
   */
  public VeoIndexValue[] getIndexValueList(boolean refresh) 
    throws ExpandableException
  {
    Trace             trace = enter("getIndexValueList()") ;
    ArrayValue        rowList = null ;
    VeoIndexValue     indexValue = null ;

    String rowName ;

    try
    {

      if ((indexValueList == null) || refresh)
      {
        String[] s = {"*"};
        this.facade = veoSession.execCommand(veoSession, 128, indexValueListID,
                                                    1003, null, null, s) ;
        int rowCount = this.facade.getResponseRowCount() ;
        ArrayValue indexValueNames = this.facade.getResponseColNames();

        // A new array is allocated on each fetch, so arrays handed out by earlier calls are not
        // refilled.
        indexValueList = new VeoIndexValue[rowCount];

        for (int i=0; i<rowCount; i++) 
        {
          rowName = "Row" + Integer.toString(i);
          rowList = this.facade.getResponseRow(rowName);

          indexValue = new VeoIndexValue();
          indexValue.init(veoSession,indexValueNames,rowList);
          // Slot i holds Row i, so the array order matches the server's row order.
          indexValueList[i] = indexValue ;
        }
      }
    }
    catch (ExpandableException e)
    {
      if (trace.isActive())
        trace.alert("Error during getting index value list") ;

      throw new WrappedException(e,
        new VeoErrorMessage("&X#CANNOT_GET_INDEX_VALUE_LIST"));
    }

    trace.leave() ;
    return indexValueList ;
  }


  public String getNdxFile()
  {
    return ndxFile ;
  }

  public String getNdxName()
  {
    return ndxName ;
  }

  public String getNdxType()
  {
    return ndxType ;
  }

  /**
   * Uses the current ID field, so setID must come before this call. The values come from the first
   * row named in the command-100 response, and the work is then handed to the three-argument init.
   */
  public void init(VeoSession veoSess) throws ExpandableException
  {
    Trace   trace = enter("init(s)") ;

    try
    {
      String[] s = {"*"};
      this.facade = veoSess.execCommand(veoSess, 1, ID, 100, null, null, s) ;
      ArrayValue prop_names = this.facade.getResponseColNames();
      ArrayValue prop_row = this.facade.getResponseRowNames();
      ArrayValue prop_values = this.facade.getResponseRow(prop_row.get(0).toString());

      if (trace.isActive())
      {
        for (int i=0; i<prop_values.size(); i++) 
          trace.inform(prop_names.get(i).toString() + " = " + prop_values.get(i).toString());
      }

      this.init(veoSess, prop_names, prop_values) ;
    }
    catch (ExpandableException e)
    {
      if (trace.isActive())
        trace.alert("Cannot initiate query") ;

      throw new WrappedException(e,
                                 new VeoErrorMessage("&X#CANNOT_INIT_PQUERY")) ;
    }

    trace.leave() ;
  }

  /**
   * Stores the session and arrays, copies each name/value pair into attrProp as strings, then
   * reads the known keys into fields. When a name repeats, the later value wins.
   */
  protected void init(VeoSession veoSess, ArrayValue attributeNames,
                                       ArrayValue attributeValues) 
                                       throws ExpandableException
  {
    Trace   trace = enter("init(s,attrNames,attrValues)") ;

    veoSession = veoSess ;
    attrNames = attributeNames ;
    attrValues = attributeValues ;
    attrCount = attrNames.size() ;

    try
    {
      // Both values are turned into strings with toString, so every field read afterwards is a
      // String.
      for (int i=0; i<attrCount; i++) 
        attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());

      // ID is overwritten here: it becomes "" if the row has no ID column, even when setID or the
      // two-argument init set it before.
      ID = attrProp.getProperty("ID", "") ;
      indexListID = attrProp.getProperty("indexList","") ;
      indexValueListID = attrProp.getProperty("indexValueList","");
      domainComponentListID = attrProp.getProperty("domainList","");
      dateTimeRangeListID = attrProp.getProperty("dateTimeList","");

      ndxName = attrProp.getProperty("ndxName","");
      ndxType = attrProp.getProperty("ndxType","");
      ndxFile = attrProp.getProperty("ndxFile","");
      description = attrProp.getProperty("description","");
      reportName = attrProp.getProperty("reportName","");

      contentType = attrProp.getProperty("contentType", "") ;
      offlineSeqNum = attrProp.getProperty("offlineSeqNum", "") ;
    }
    catch (Exception e) {
      if (trace.isActive()) 
        trace.alert("Wrong property name or value type") ;

      throw new WrappedException(e,
                                 new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE")) ;
    }

    trace.leave() ;
  }



  /**
   * Like the other setters, this changes only the local field; nothing is sent to the server.
   */
  public void setDescription(String descript) 
  {
    description = descript;
  }

  public void setID(String queryID) 
  {
    ID = queryID;
  }


  /**
   * Stored locally only; the dropdown lookup reads the index fields through getNdxName and
   * getNdxType.
   */
  public void setNdxFile(String indexFile)
  {
    ndxFile = indexFile;
  }


  /**
   * cloneQuery copies this value and getNdxType to the new server query, and the dropdown lookup
   * reads it to build the user-data name.
   */
  public void setNdxName(String indexName)
  {
    ndxName = indexName ;
  }



  public void setNdxType(String indexType)
  {
    ndxType = indexType ;
  }

  /**
   * Sets ID first so command 100 targets parQueryID, then follows the same path as init(session),
   * with an extra trace header.
   */
  public void init(VeoSession veoSess, String parQueryID) 
                                         throws ExpandableException
  {
    Trace   trace = enter("init(s, queryID)") ;

    ID = parQueryID ;

    try
    {
      String[] s = {"*"};
      this.facade = veoSess.execCommand(veoSess, 1, ID, 100, null, null, s) ;
      ArrayValue prop_names = this.facade.getResponseColNames();
      ArrayValue prop_row = this.facade.getResponseRowNames();
      ArrayValue prop_values = this.facade.getResponseRow(prop_row.get(0).toString());

      if (trace.isActive())
      {
        trace.inform("GET ATTRS FOR PQUERY = " + ID) ;
        for (int i=0; i<prop_values.size(); i++) 
        {
           trace.inform("attr["+i+"]:   " + prop_names.get(i).toString() + " = " + prop_values.get(i).toString()) ;
        }
      }

      this.init(veoSess, prop_names, prop_values) ;
    }
    catch (ExpandableException e) 
    {
      if (trace.isActive()) 
        trace.alert("Cannot initiate query") ;

      throw new WrappedException(e,
        new VeoErrorMessage("&X#CANNOT_INIT_PQUERY")) ;

    }

    trace.leave() ;
  }


  /**
   * Clones this instance of the index type query and returns the clone to
   * allow query modifications. The modifications have no effect on this
   * instance, only on the clone.
   */
  public VeoParameterizedQuery cloneQuery()
      throws ExpandableException {
    Trace trace = enter("cloneQuery(s, queryID)");

    String clone_id = null;
    VeoParameterizedQuery result = null;

    try  {
      // Create a new empty query list to get an ID.
      this.facade = veoSession.execCommand(veoSession, 0, veoSession.
                                           getVeoFactory().getID(),
                                           405, null, null, null);
      // A null return becomes its own exception, which the catch below then wraps under
      // CANNOT_MAKE_QUERY_LIST.
      clone_id = facade.getResponseReturnValue();
      if (clone_id == null)
        throw new ExpandableException
            (new VeoErrorMessage("&X#PQLIST_ID_IS_NULL"));

      // Copy the necessary query attributes from this query.
      String[] attrib_names = new String[] {"ndxType", "ndxName"};
      String[] attrib_values = new String[] {this.getNdxType(),
          this.getNdxName()};
      // Command 101 writes only ndxType and ndxName to the new ID; the other attributes of this
      // query are not copied.
      this.facade = veoSession.execCommand(veoSession, 0, clone_id,
                                           101, attrib_names, attrib_values,
                                           null);
      // Get the attributes of the new query.
      String[] s = {"*"};
      // The clone's attributes are read back from Row0; after this, this instance's facade holds
      // the clone's response.
      this.facade = this.veoSession.execCommand(this.veoSession, 1, clone_id,
                                                1003, null, null, s);
      ArrayValue query_names = this.facade.getResponseColNames();

      ArrayValue query_row = this.facade.getResponseRow("Row" + Integer.toString(0));

      if (trace.isActive()) {
        for (int i = 0; i < query_row.size(); i++)
          trace.inform(query_names.get(i).toString() + " = " + query_row.get(i).toString()) ;
      }

      // Initialize the clone.
      result = new VeoParameterizedQuery();
      // The clone is set up from the server row, so its ID comes from that row's ID column and it
      // shares this query's session.
      result.init(veoSession, query_names, query_row);
    }
    catch (Exception ex) {
      if (trace.isActive())
        trace.alert("Cannot make parameterized query list");

      throw new WrappedException(
          ex, new VeoErrorMessage("&X#CANNOT_MAKE_QUERY_LIST"));

    }

    trace.leave();

    // Return the clone.
    return result;
  }

  /**
   * Maps true to "1" and false to "0" and writes it to the server object with the current ID; the
   * local fields stay unchanged.
   */
  public void setDescendingSort(boolean descending) 
    throws ExpandableException
    {
      Trace trace = enter("setDescendingSort(" + descending + ")") ;
    
      /* Sets the "descendingSort" attribute ("1" or "0") on the
         parameterized query object on the server.
      */

      try
      {
        String server_flag;

        if(descending)
          server_flag = "1";
        else
          server_flag = "0";

        if(trace.isActive()) {
          if(this.veoSession == null) {
            trace.alert("VeoSession ID = " + "null");
          } else {
            trace.alert("VeoSession ID = " + this.veoSession.getID() + ", " +
                        "ParameterizedQuery ID = " + this.ID);
          }
        }
      
        // set the attribute on the object in the database
        setObjectAttrOnServer(this.veoSession,ID,"descendingSort",server_flag);

      }
    catch(ExpandableException ex)
      {
        if(trace.isActive())
          trace.alert("Cannot set the descendingSort flag on the parameterized query");

	// The thrown exception carries only the CANNOT_SET_ATTRIBUTE message key.
	throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_SET_ATTRIBUTE"));
      }
      trace.leave();
    }

  /**
   * Looks up the SYSTEM/CRITDROPDOWN user data named after the index, parses it as XML, and lets
   * XmlUtil attach the values to the VeoIndex objects in il.
   */
  private void setIndexPredefinedValueListOnIndex(Vector il)
      throws ExpandableException 
  {
    Trace trace = enter("setIndexPredefinedValueListOnIndex(indexList)");

    try 
    {
      byte[] bytes = null;

      // Name of the SYSTEM CRITDROPDOWN user data document
      String ndxName = this.getNdxName();

      // Omninet indexes use an "OMNI_" prefix
      if (this.getNdxType().equals("3")) 
      {
        // This local ndxName shadows the field, so the prefix changes only the lookup name. For
        // example, name "INV" with type "3" looks up "OMNI_INV".
        ndxName = "OMNI_" + ndxName;
      }

      // check for SYSTEM CRITDROPDOWN indexName document
      VeoInputStream instream = this.veoSession.getVeoFactory().
        createUserData("SYSTEM", "CRITDROPDOWN", ndxName).getInputStream();

      try 
      {
        bytes = instream.getBytes();
        
        if(debug)
          FileUtil.createFileFromBytes("c:/coex_user_data.xml", bytes);
      } 
      catch (ExpandableException ex) 
      {
        // A failed read counts as no data, so an index without dropdown data does not make
        // getIndexList fail.
        bytes = null;
      }

      if (bytes == null || bytes.length <= 0) 
      {
        if (trace.isActive())
          trace.inform("no bytes from server");
        // With no data the indexes are left exactly as built.
        return;
      }

      if (trace.isActive()) 
      {
        trace.inform("got " + bytes.length + " bytes from server");
      }

      // Parse or attach failures reach the outer catch and are rethrown under
      // CANNOT_SET_PREDEFINED_INDEX_VALUES_ON_INDEXLIST.
      Document doc = XmlUtil.parseXmlBytesToDomDocument(bytes);

      bytes = null;  // give buffer free

      // finally process userDataLink document from XML tree
      XmlUtil.parseUserDataLinkDomDocument(doc, il);

    } 
    catch (ExpandableException ex) 
    {
      if (trace.isActive())
        trace.alert("Cannot set the IndexPredefinedValueList on Index");

      throw new ExpandableException(new VeoErrorMessage(
	      "&X#CANNOT_SET_PREDEFINED_INDEX_VALUES_ON_INDEXLIST"));
    }
    trace.leave();
  }

  /**
   * Null before init; afterwards the contentType property or "".
   */
  public String getContentType() {
    return this.contentType;
  }


  /**
   * Null before init; afterwards the offlineSeqNum property or "", always as a String.
   */
  public String getOfflineSeqNum() {
    return this.offlineSeqNum;
  }


}
