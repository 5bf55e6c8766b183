package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.portalmanager.application.ApplicationImpl;
import de.galranex.vip.portalmanager.application.SessionApplication;
import de.galranex.vip.portalmanager.application.UnknownApplicationException;
import de.galranex.vip.portalmanager.repository.UnknownRepositoryException;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.application.VeoObjectApplication;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.io.VeoStreamIF;
import de.galranex.vip.veo.lang.ArrayValue;
import de.galranex.vip.veo.repository.VeoObjectRepository;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.veo.util.ObjectCache;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * The <em>VeoSession</em> class is extremally important for VEO Portalmanager.
 * It is necessary for login/logout as well as for creating any objects. You can
 * create it only if application with name VeoObjectApplication already exist.
 * You can create it by functions createVeoSession() or init(). The
 * createVeoSession is preferred
 * 
 * @see VeoObjectApplication
 * @see VeoObjectRepository
 */
public class VeoSession extends VeoObject implements HttpSessionBindingListener
{
  /**
   * VEO session ID.
   */
  private String ID;
  /**
   * Name of the server.
   */
  private String serverName;
  /**
   * Name of an application.
   */
  private String appName;
  /** the IP address */
  private String clientIpAddr;
  /** The id of the entperpise which the user belongs to */
  private String enterpriseID;
  /**
   * Name of the current user. This attribute is set when the session is
   * created.
   */
  private String userName;
  private VeoMapFacadeIF facade;
  /**
   * Veo Factory object.
   */
  private VeoFactory factory;
  /**
   * Veo FactoryID.
   */
  private String factoryID;
  /**
   * Veo RepositoryID.
   */
  private String repositoryID;
  /**
   * Encoding used by the service. see this.setEncoding, this.getEncoding
   */
  private String encoding;
  /**
   * Main property of VeoSession. All operations with PM have sense only if user
   * is logined in.
   */
  private boolean isLoggedInVco;
  /**
   * Test flag.
   */
  private boolean test;
  /**
   * VeoObjectRepository executes the commands of this session on the server
   * side.
   */
  private VeoObjectRepository veoObjectRepository;
  /**
   * Hashtable for internal use in portalmanager.
   */
  private Hashtable hash;
  /**
   * VeoObjectApplication is used to find the VeoObjectRepository.
   */
  private VeoObjectApplication veoObjectApplication;
  /**
   * Session initialization parameters.
   */
  private ArrayValue attrNames = null;
  private ArrayValue attrValues = null;
  private Properties attrProp = null;
  private String waferPort = null;
  private String waferServer = null;
  private String url = null;
  private String serverType = null;
  private String defaultView = null;
  private String dmsServerName = null;
  private String dmsServerDisplayName = null;
  private String dmsApplicationName = null;
  private String logonUserId = null;
  private String logonDomain = null;
  private boolean foldersEnabled = true;
  private boolean docLinksEnabled = true;
  private boolean omniLinksEnabled = true;
  private boolean isHostEmailSupported = false; // read from the CPP Server
  private boolean isMasterLoggingEnabled = false;
  private boolean useTrustedLogin = false;
  private String xlateData = null; // string with byte array in hex
  private boolean bOverrideNodeId = true;
  private String dmsMajorVersion = "0";
  private String dmsMinorVersion = "0";
  private String dmsPatchVersion = "0";
  private String dmsBuildVersion = "0";
  private VeoLoginCriteria[] crits = null;

  private boolean isLoggedInSmtpServer = false;
  private String[] smtpInfo = new String[2];

  private String runModeCode = null;

  private Boolean bAnnotationSupport = null;

  private String rlnkdef = null;

  private boolean isPositionByDescriptionEnabled = false;

  /**
   * Constructor.
   * 
   * @throws ExpandableException
   *           if creation was failed.
   */
  public VeoSession() throws ExpandableException
  {
    // Class initialization
    facade = VeoFacadeFactory.getFacade("1_0");
    hash = new Hashtable();
    ID = "";
    factory = new VeoFactory(this, ID);
    veoObjectRepository = new VeoObjectRepository();
    attrNames = new ArrayValue();
    attrValues = new ArrayValue();
    attrProp = new Properties();
  }

  /**
   * Test if the specified key is present in a storage.
   * 
   * @param key
   *          - Specified key
   * @return true if VeoSession contains such key. false Otherwisw
   */
  public boolean containsKey(final String key) throws ExpandableException
  {
    return hash.containsKey(key);
  }

  /**
   * Creates the server side session with language "0".
   * 
   * @param clientIpAddr
   *          - clients IP address
   * @param userName
   *          - name of the user that will perform login operation later
   * @param serverName
   *          - server name to use
   */
  public String createVeoSession(final String clientIpAddr,
      final String userName, final String serverName)
      throws ExpandableException
  {
    Trace trace = this.enter(
        "createVeoSession(String clientIpAddr, String userName, String serverName)");

    createVeoSession(clientIpAddr, userName, serverName, "0");
    trace.leave();

    return ID;
  }

  /**
   * Creates the server side session and reads its configuration.
   * 
   * @param clientIpAddr
   *          IP address of the client.
   * @param userName
   *          Name of the user that will perform login operation later.
   * @param serverName
   *          Server name to use.
   * @param srvTime
   *          Value sent as the "language" parameter.
   */
  public synchronized String createVeoSession(final String clientIpAddr,
      final String userName, final String serverName, final String srvTime)
      throws ExpandableException
  {
    // The caller's serverName is kept unchanged for the null check further down. Only the decoded
    // copy is sent to the server.
    String tempServerName = serverName;
    Trace trace = this.enter("createVeoSession(" + clientIpAddr + ","
        + userName + "," + serverName + "," + srvTime + ")");

    // the server name may arrive URL-encoded; decode it before the call is
    // forwarded to the server
    if (Pattern.compile("[$&+,:;=?@#|'<>.-^*()%!]").matcher(tempServerName)
        .find())
    {
      try
      {
        tempServerName = URLDecoder.decode(serverName, "UTF-8");
      } catch (Exception ee)
      {
        tempServerName = serverName; // use old one
      }
    }
    this.clientIpAddr = clientIpAddr;
    this.userName = userName;
    // Cached login criteria and the login flag belong to the previous server session. They are
    // reset so that getLoginCriteria and login query the new one.
    crits = null;
    isLoggedInVco = false;

    // Command 200 returns the enterprise ID. The session-creation command below is addressed to
    // that ID.
    facade = execCommand(this, 0, null, 200,
        null, null, null);

    enterpriseID = facade.getResponseReturnValue();
    if (trace.isActive())
    {
      trace.inform("enterpriseID = " + enterpriseID);
    }
    // A missing IP address or user name is rejected only after command 200 has already run.
    if (clientIpAddr != null && userName != null)
    {
      String[] rawNames =
      { "clientIpAddr", "UserName", "language" };
      String[] rawValues =
      { clientIpAddr, userName, srvTime };

      // Command 201 creates the server session and returns its ID. All later commands of this
      // session are addressed to that ID.
      facade = execCommand(this, 0, enterpriseID, 201,
          rawNames, rawValues, null);

      ID = facade.getResponseReturnValue();
      if (trace.isActive())
      {
        trace.inform("ID = " + ID);
      }
      // The server name is checked only after the server session exists. A null name therefore
      // leaves a server session with a valid ID behind.
      if (serverName == null)
      {
        throw new ExpandableException(new VeoErrorMessage(
            "&X#SERVER_NAME_IS_NULL"));
      }

      String[] rawNames1 =
      { "serverName" };
      String[] rawValues1 =
      { tempServerName };
      if (trace.isActive())
      {
        trace.inform("serverName = " + tempServerName);
      }
      // Command 304 binds the server name to the new session. The name must be set before the
      // configuration is read below.
      facade = execCommand(this, 0, ID, 304,
          rawNames1, rawValues1, null);

      // OverrideNodeId is switched on for every new session, which matches the default of
      // bOverrideNodeId.
      this.setObjectAttrOnServer(this, this.getID(), "OverrideNodeId", "1");
      // Reading the configuration fills the DMS names, versions and feature flags that the getters
      // return.
      getConfigInfo();

      trace.leave();
      return ID;
    } else
    {
      throw new ExpandableException(new VeoErrorMessage(
          "&X#NO_CLIENT_IP_ADDR_OR_USER_NAME"));
    }
  }

  /**
   * Executes a character stream command on the repository.
   * 
   * @param session
   *          the current session
   * @param objectID
   *          the server object id
   * @param cmdCode
   *          the command code
   * @return reader on the returned data
   * @throws ExpandableException
   */
  public BufferedReader execCharStreamCommand(final VeoSession session,
      final String objectID, final int cmdCode) throws ExpandableException
  {
    Trace trace = this.enter("execCharStreamCommand(s," + objectID + ","
        + Integer.toString(cmdCode) + ")");

    BufferedReader outB = veoObjectRepository.execCharStreamCommand(session,
        objectID, cmdCode);
    trace.leave();

    return outB;
  }

  /**
   * Executes a command on this session without parameters.
   * 
   * @param execType
   * @param objectID
   * @param cmdCode
   * @param colNames
   * @return the response facade
   * @throws ExpandableException
   */
  public VeoMapFacadeIF execCommand(final int execType, final String objectID,
      final int cmdCode, final String[] colNames) throws ExpandableException
  {
    return execCommand(this, execType, objectID, cmdCode, null, null, colNames);
  }

  /**
   * Executes a command on the repository and traces its parameters.
   * 
   * @param session
   * @param execType
   * @param objectID
   * @param cmdCode
   * @param paramNames
   * @param paramValues
   * @param colNames
   * @return the response facade
   * @throws ExpandableException
   */
  public VeoMapFacadeIF execCommand(final VeoSession session,
      final int execType, final String objectID, final int cmdCode,
      final String[] paramNames, final String[] paramValues,
      final String[] colNames) throws ExpandableException
  {
    Trace trace = this.enter("execCommand(" + session.getID() + "," + execType
        + "," + objectID + "," + Integer.toString(cmdCode) + ","
        + "paramNames,paramValues,c)");
    if (trace.isActive())
    {
      // Parameters are traced only when both arrays are non-empty and have the same length. The
      // command itself is sent whatever the arrays hold.
      if (paramNames != null && paramNames.length > 0 && paramValues != null
          && paramValues.length > 0 && paramValues.length == paramNames.length)
      {
        int len = paramNames.length;
        for (int i = 0; i < len; i++)
        {
          // the password values of login (303) and change password (307) are not traced
          if ((cmdCode == 303 && i != 1
              || cmdCode != 303) && (cmdCode != 307 || i == 0))
          {
            trace.inform("VEOSESSION:: Param[" + i + "] name = " + paramNames[i]
                + " value = " + paramValues[i]);
          }
        }
      }
      if (colNames != null && colNames.length > 0)
      {
        for (int i = 0; i < colNames.length; i++)
        {
          trace.inform("VEOSESSION:: Param[" + i + "] colName = " + colNames[i]);
        }
      }
    }
    // The command is always executed, whether or not tracing is active.
    VeoMapFacadeIF outF = veoObjectRepository.execCommand(session, execType, objectID, cmdCode,
        paramNames, paramValues, colNames);
    trace.leave();

    return outF;
  }

  /**
   * Executes a stream command on the repository.
   * 
   * @param session
   * @param streamID
   * @param cmdCode
   * @return stream with the read data
   * @throws ExpandableException
   */
  public OutputStream execStreamCommand(final VeoSession session, final String streamID,
      final int cmdCode) throws ExpandableException
  {
    Trace trace = this.enter("execStreamCommand(s," + streamID + ","
        + Integer.toString(cmdCode) + ")");

    OutputStream resultStream = veoObjectRepository.execStreamCommand(session, streamID,
        cmdCode);
    trace.leave();

    return resultStream;
  }

  /**
   * Sends data to the VCO server (writes to server stream)
   * 
   * @param session
   *          The current session
   * @param streamID
   *          The server stream id
   * @param cmdCode
   *          The command code, e.g. write data 5010
   * @param b
   *          The byte array to be send to server
   * @throws ExpandableException
   */
  public void execWriteStreamCommand(final VeoSession session, final String streamID,
      final int cmdCode, final byte[] b) throws ExpandableException
  {
    Trace trace = this.enter("execWriteStreamCommand(s," + streamID + ","
        + Integer.toString(cmdCode) + ",bytes)");
    veoObjectRepository.execWriteStreamCommand(session, streamID, cmdCode, b);
    trace.leave();
  }

  /**
   * Release of all porporty from the session before destruction of session
   * object.
   * 
   * @exception Throwable
   *              if any error was done
   */
  @Override
  public void finalize() throws Throwable
  {
    Trace trace = this.enter("finalize()");
    if (trace.isActive())
    {
      trace.inform("VEOSESSION " + hashCode() + " VCO ID = " + ID);
    }
    try
    {
      if (ID != null && !ID.equals(""))
      {
        if (trace.isActive())
        {
          trace.inform("DO LOGOUT from finalize() because VCO SESSION ID is not null or empty");
        }
        // When the session was never logged in, logout only clears the storage and sends nothing
        // to the server.
        logout();
      }
      factory = null;
      veoObjectRepository = null;
      veoObjectApplication = null;
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("VeoSession have NOT been closed");
      }
      // A failed logout turns into a WrappedException. That exception is thrown after the finally
      // block has run.
      throw new WrappedException(e, new VeoErrorMessage(
          "&X#CANNOT_LOGOUT_FROM VEOSESSION"));
    } finally
    {
      if (trace.isActive())
      {
        trace.inform("VeoSession finalized");
      }
      super.finalize();
      trace.leave();
    }
  }

  /**
   * Returns VeoObjectApplication of current session.
   * 
   * @return VeoObjectApplication
   */
  public VeoObjectApplication getApplication() throws ExpandableException
  {
    return veoObjectApplication;
  }

  /**
   * Reads the session attributes from the server and initializes the session
   * values with them.
   * 
   * @throws ExpandableException
   */
  private void getConfigInfo() throws ExpandableException
  {
    Trace trace = this.enter("getConfigInfo()");
    try
    {
      String[] colNames =
      { "*" };
      // Session ID will return the configuration info
      // named session attributes
      facade = execCommand(this, 1, this.getID(), 100,
          null, null, colNames);
      if (trace.isActive())
      {
        trace.inform("AFTER GET ATTRS FROM SESSION = " + this.getID());
      }
      ArrayValue names = facade.getResponseColNames();
      ArrayValue rowNames = facade.getResponseRowNames();
      // The row is looked up by the first row name, so an empty response fails here and is
      // reported as CANNOT_GET_CONFIG_INFO.
      ArrayValue values = facade.getResponseRow(rowNames.get(0).toString());

      if (trace.isActive())
      {
        trace.inform("ATTRS FOR CURRENT SESSION");
        for (int ii = 0; ii < values.size(); ii++)
        {
          trace.inform(names.get(ii).toString() + " = "
              + values.get(ii).toString());
        }
      }
      // init the session values
      initAttrs(names, values);
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("Cannot get config info");
      }
      throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_CONFIG_INFO"));
    }
    trace.leave();
  }

  /**
   * Reads binary data from a server stream and resets the stream.
   * 
   * @param streamID
   * @return the data read
   * @throws ExpandableException
   * @throws WrappedException
   */
  public synchronized byte[] getDataFromBinaryStream(String streamID)
      throws ExpandableException, WrappedException
  {
    ByteArrayOutputStream out = null;
    Trace trace = this.enter("getDataFromBinaryStream(String streamID)");

    try
    {
      out = (ByteArrayOutputStream) execStreamCommand(this, streamID, 5000);
      // An empty stream returns an empty array straight away. In that case the reset command is
      // not sent.
      if (out.size() == 0)
      {
        if (trace.isActive()) trace.alert("BYTE ARRAY WITH LENGTH = 0");
        trace.leave();
        return new byte[0];
      }
    } catch (ExpandableException e)
    {
      if (trace.isActive()) trace.alert("Cannot read data to java stream from Vco stream");
      throw e;
    }
    // reset stream
    try
    {
      execCommand(this, 0, streamID, 5200, null, null, null);
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("Vco stream cannot execute reset command");
      }
      throw new WrappedException(e, new VeoErrorMessage(
          "&X#CANNOT_RESET_STREAM"));
    }
    trace.leave();
    return out.toByteArray();
  }

  /**
   * Writes the data of a server stream directly to the given OutputStream and
   * resets the stream afterwards. It is an addition to the methods
   * getDataFromCharStream() & getDataFromBinaryStream().
   * 
   * @param streamID
   *          The stream id as string
   * @param mode
   *          "1" if is data is binary type, otherwise the data is read as
   *          character type
   * @param out
   *          The target OutputStream
   * @return the bytes transferred
   */
  public synchronized long getDataFromServerOptimized(String streamID
  															, String mode
  															, OutputStream out)
      throws ExpandableException, WrappedException
  {
    Trace trace = this.enter("getDataFromBinaryStreamOptimized(streamID,out)");
    long totalBytes = 0;
    try
    {
    	// With a null mode nothing is transferred and 0 is returned. The stream is still reset.
    	if (mode != null)
    	{
    		if (mode.equals("1"))
    			totalBytes = veoObjectRepository.execStreamCommandOptimized(this,streamID,5000,out);
    		else
    			totalBytes = veoObjectRepository.execStreamCommandOptimized(this,streamID,5100,out);
    	}
    } 
    catch (ExpandableException e)
    {
      if (trace.isActive()) trace.alert("Cannot read data from Vco stream");
      throw e;
    }
    // reset stream
    try
    {
      execCommand(this,0,streamID,5200,null,null,null);
    } 
    catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("Vco stream cannot execute reset command");
      }
      throw new WrappedException(e,new VeoErrorMessage("&X#CANNOT_RESET_STREAM"));
    }
    trace.leave();
    return totalBytes;
  }
 
  /**
   * Reads binary data from a server stream.
   * 
   * @param streamID
   * @param reset
   *          whether the stream is reset on the server afterwards
   * @return the data read
   * @throws ExpandableException
   * @throws WrappedException
   */
  public synchronized byte[] getDataFromBinaryStream(String streamID, boolean reset)
      throws ExpandableException, WrappedException
  {
    ByteArrayOutputStream out = null;
    Trace trace = this.enter("getDataFromBinaryStream(String streamID)");

    try
    {
      out = (ByteArrayOutputStream) execStreamCommand(this, streamID, 5000);
      if (out.size() == 0)
      {
        if (trace.isActive()) trace.alert("BYTE ARRAY WITH LENGTH = 0");
        trace.leave();
        return new byte[0];
      }
    } catch (ExpandableException e)
    {
      if (trace.isActive()) trace.alert("Cannot read data to java stream from Vco stream");
      throw e;
    }
    // reset stream
    if (reset == true)
    {
      try
      {
        execCommand(this, 0, streamID, 5200, null, null, null);
      } catch (ExpandableException e)
      {
        if (trace.isActive())
        {
          trace.alert("Vco stream cannot execute reset command");
        }
        throw new WrappedException(e, new VeoErrorMessage(
            "&X#CANNOT_RESET_STREAM"));
      }
    }
    trace.leave();
    return out.toByteArray();
  }

  /**
   * This method returns data as an array of bytes from VeoStreamIF content
   * (from java stream), read as binary data.
   * 
   * @param content
   *          VeoStreamIF object (which holds a ready for use stream ID)
   * @return data read from content
   * @exception ExpandableException
   *              if cannot read data from content to java stream
   */
  public synchronized byte[] getDataFromBinaryStream(VeoStreamIF content,
      int startPage, int endPage) throws ExpandableException
  {
    Trace trace = this.enter("getDataFromBinaryStream(VeoStreamIF content, int startPage, int endPage)");
    try
    {
      content.setPageRange(startPage, endPage);
      byte[] buf = getDataFromBinaryStream(content.getStreamID());

      trace.leave();
      return buf;
    } catch (ExpandableException e)
    {
      if (trace.isActive()) trace.alert("Cannot read data to java stream from Vco stream");
      throw e;
    }
  }

  /**
   * Overloaded method, reads the content as binary data.
   * 
   * @param content
   * @param startPage
   * @param endPage
   * @param reset
   *          whether the stream is reset on the server afterwards
   * @return data read from content
   * @throws ExpandableException
   */
  public synchronized byte[] getDataFromBinaryStream(VeoStreamIF content,
      int startPage, int endPage, boolean reset) throws ExpandableException
  {
    Trace trace = this.enter("getDataFromBinaryStream(VeoStreamIF content, int startPage, int endPage)");
    try
    {
      content.setPageRange(startPage, endPage);
      byte[] buf = getDataFromBinaryStream(content.getStreamID(), reset);
      trace.leave();
      return buf;
    } catch (ExpandableException e)
    {
      if (trace.isActive()) trace.alert("Cannot read data to java stream from Vco stream");
      throw e;
    }
  }

  /**
   * This method returns data as an array of bytes from VeoStreamIF content
   * (from java stream), read as character data.
   * 
   * @param content
   *          VeoStreamIF object (which hold a ready for use stream ID)
   * @return data read from content
   * @exception ExpandableException
   *              if cannot read data from content to java stream
   */
  public synchronized byte[] getDataFromCharStream(VeoStreamIF content,
      int startPage, int endPage) throws ExpandableException
  {
    Trace trace = this.enter("getDataFromCharStream(VeoStreamIF content, int startPage, int endPage)");
    try
    {
      // Here the stream ID is fetched before setPageRange is called. The binary variants fetch it
      // afterwards.
      String streamID = content.getStreamID();
      content.setPageRange(startPage, endPage);
      if (trace.isActive()) trace.inform("VEOSESSION: stream ID = " + streamID);
      byte[] buf = getDataFromCharStream(streamID);
      trace.leave();
      return buf;
    } catch (ExpandableException e)
    {
      if (trace.isActive()) trace.alert("Cannot read data to java stream from Vco stream");
      throw e;
    }
  }

  /**
   * Overloaded method 
   * @param content
   * @param startPage
   * @param endPage
   * @param reset
   *          whether the stream is reset on the server afterwards
   * @return data read from content
   * @throws ExpandableException
   */
  public synchronized byte[] getDataFromCharStream(VeoStreamIF content, int startPage, int endPage, boolean reset)
      throws ExpandableException
  {
    Trace trace = this.enter("getDataFromCharStream(VeoStreamIF content, int startPage, int endPage)");
    try
    {
      String streamID = content.getStreamID();
      content.setPageRange(startPage, endPage);
      if (trace.isActive())
      {
        trace.inform("VEOSESSION: stream ID = " + streamID);
      }
      byte[] buf = getDataFromCharStream(streamID, reset);
      trace.leave();
      return buf;
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace
            .alert("Cannot read data to java stream from Vco stream");
      }
      throw e;
    }
  }
  
  /**
   * Read character data from a server side stream to java stream without encoding.
   * @param streamID
   * @return the data read
   * @throws ExpandableException
   */
  public synchronized byte[] getDataFromCharStream(String streamID) throws ExpandableException
  {
    ByteArrayOutputStream outB = null;
    Trace trace = this.enter("getDataFromCharStream(String streamID, String encoding)");
    try
    {
      outB = (ByteArrayOutputStream) execStreamCommand(this, streamID, 5100);
    }catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("Cannot read data to java stream from c++ stream");
      }
      throw e;
    }
    try
    {
      // Reset the stream
      execCommand(this, 0, streamID, 5200, null, null, null);
    }catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("Vco stream cannot execute reset command");
      }
      throw new WrappedException(e, new VeoErrorMessage(
          "&X#CANNOT_RESET_STREAM"));
    }
    trace.leave();
    return outB.toByteArray();
  }

  /**
   * Overloaded method.
   * @param streamID
   * @param reset tells us if we should reset the stream connection on server
   * @return the data read
   * @throws ExpandableException
   */
  public synchronized byte[] getDataFromCharStream(String streamID, boolean reset) throws ExpandableException
  {
    ByteArrayOutputStream outB = null;
    Trace trace = this.enter("getDataFromCharStream(String streamID, String encoding)");
    try
    {
      outB = (ByteArrayOutputStream) execStreamCommand(this, streamID, 5100);
    }catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("Cannot read data to java stream from c++ stream");
      }
      throw e;
    }
    // reset stream
    if (reset == true)
    {
      try
      {
        execCommand(this, 0, streamID, 5200, null, null, null);
      } catch (ExpandableException e)
      {
        if (trace.isActive())
        {
          trace.alert("Vco stream cannot execute reset command");
        }
        throw new WrappedException(e, new VeoErrorMessage(
            "&X#CANNOT_RESET_STREAM"));
      }
    }
    trace.leave();
    return outB.toByteArray();
  }
  /**
   * Get the default view for session
   */
  public String getDefaultView()
  {
    return defaultView;
  }

  /**
   * returns the name of the server application
   */
  public String getDmsApplicationName()
  {
    return dmsApplicationName;
  }

  /**
   * returns the name of the server machine where the dms is running
   */
  public String getDmsServerName()
  {
    return dmsServerName;
  }

  /**
   * returns the display name of the server machine where the dms is running
   */
  public String getDmsServerDisplayName()
  {
    return dmsServerDisplayName;
  }

  /**
   * returns the domain the current user was actually logged on
   */
  public String getLogonDomain()
  {
    return logonDomain;
  }

  /**
   * Returns the encoding of the service.
   * 
   * @return encoding as String, maybe null if not set
   * @see setEncoding
   */
  public String getEncoding()
  {
    return encoding;
  }

  /**
   * Function returns ID value of current session.
   * 
   * @return session ID.
   */
  public String getID()
  {
    return ID;
  }

  /**
   * executes the given list KCMD and creates an object for each returned row
   * 
   * @param id
   *          the list ID
   * @param command
   *          the kcmd to execute
   */
  Vector getListElems(final String id, final int command, VeoInitFromKcmd src,
      int nElem, String objName) throws ExpandableException,
      InstantiationException
  {
    Trace trace = this.enter("getListElems(String,String,VeoInitFromKcmd,int,String)");
    Vector result = new Vector();

    if (trace.isActive())
    {
      trace.inform(" ID = " + id + " nElem = " + nElem + " objName = "
          + objName);
    }

    try
    {
      String[] colNames =
      { "*" };
      VeoMapFacadeIF mf = this.execCommand(nElem, id, command, colNames);

      ArrayValue names = mf.getResponseColNames();
      ArrayValue rowNames = mf.getResponseRowNames();
      ArrayValue values = null;
      int rowCount = mf.getResponseRowCount();
      VeoInitFromKcmd veoObject = src;
      int ii;
      
      if (trace.isActive())
      {
        trace.inform(" responseCount = " + mf.getResponseRowCount());
      }

      // now create all object in the result list...
      for (ii = 0; ii < rowCount; ii++)
      {
        String colName = rowNames.get(ii).toString();
        values = mf.getResponseRow(colName);

        if (trace.isActive())
        {
          trace.inform("GET LIST ELEM FOR " + objName + " = " + id
              + "colCount = " + names.size() + "rowNames[" + ii + "] = "
              + rowNames.get(ii).toString());
          for (int jj = 0; jj < values.size(); jj++)
          {
            trace.inform("names[" + jj + "] = " + names.get(jj).toString());
            trace.inform("values[" + jj + "] = " + values.get(jj).toString());
          }
        }

        // now construct the object on the base of the array value...
        if (ii > 0)
        {
          try
          {
            veoObject = (VeoInitFromKcmd) src.getClass().newInstance();
          } catch (IllegalAccessException ex)
          {
            ex.printStackTrace(System.err);
          }
        } else
        {
          // just assign it
          veoObject = src;
        }
        veoObject.init(names, values);
        result.add(veoObject);
      }
      // The result holds one initialized object per response row. If the response has no rows, the
      // result is empty and src is left untouched.
      values = null;

    } finally
    {
      trace.leave();
    }
    return result;
  }

  /**
   * the KCMD for getting the first element set as the current position
   * 
   * @param id
   *          the list ID
   */
  Vector getListFirst(final String id, VeoInitFromKcmd src, int nElem,
      String objName) throws ExpandableException, InstantiationException
  {
    // Command 1003 positions the list on its first element.
    return getListElems(id, 1003, src, nElem, objName);
  }

  /**
   * the KCMD for getting the next element set as the current position
   * 
   * @param id
   *          the list ID
   */
  Vector getListNext(final String id, VeoInitFromKcmd src, int nElem,
      String objName) throws ExpandableException, InstantiationException
  {
    // Command 1001 advances the list to its next element.
    return getListElems(id, 1001, src, nElem, objName);
  }

  /**
   * get the login criteria used for the current session
   * 
   * @return array with VeoLoginCriteria objects
   * @throws ExpandableException
   */
  public VeoLoginCriteria[] getLoginCriteria() throws ExpandableException
  {
    Trace trace = this.enter("getLoginCriteria()");

    // The criteria are fetched from the server once per server session. createVeoSession resets
    // the cache.
    if (crits != null)
    {
      if (trace.isActive()) trace.inform("Reuse login criteria.");
      trace.leave();
      return crits;
    }
    // Command 302 returns one row per login criterion. The rows are addressed by the names "Row0",
    // "Row1" and so on.
    facade = this.execCommand(this, 0, ID, 302,
        null, null, null);
    if (facade == null)
    {
      if (trace.isActive()) trace.alert("Facade is null. Cannot get Login criteria");
      throw new ExpandableException(new VeoErrorMessage(
          "&X#FACADE_IS_NULL_THEREFORE_CANNOT_GET_LOGIN_CRITERIA"));
    }

    ArrayValue names = facade.getResponseColNames();
    ArrayValue rowNames = facade.getResponseRowNames();
    ArrayValue values = null;

    int rowCount = facade.getResponseRowCount();
    for (int ii = 0; ii < rowCount; ii++)
    {
      String colName = "Row" + Integer.toString(ii);
      values = facade.getResponseRow(colName);
      if (trace.isActive())
      {
        trace.inform("names[" + ii + "] = " + rowNames.get(ii).toString());
      }
      if (trace.isActive())
      {
        trace.inform("values[" + ii + "] = " + values.get(ii).toString());
      }
    }
    // now create all object in the result list...
    crits = new VeoLoginCriteria[rowCount];
    for (int ii = 0; ii < rowCount; ii++)
    {
      String colName = "Row" + Integer.toString(ii);
      values = facade.getResponseRow(colName);
      VeoLoginCriteria criteria = new VeoLoginCriteria();
      criteria.init(this, names, values);
      crits[ii] = criteria;
    }
    trace.leave();
    return crits;
  }

  /**
   * Reads all attributes of the given server object and initializes the given
   * object with them.
   * 
   * @param ID
   *          The ID of the Veo object.
   */
  void getObjectAttrs(String ID, VeoInitFromKcmd src, String objName)
      throws ExpandableException
  {
    Trace trace = this.enter("getObjectAttrs(String " + ID + ", VeoInitFromKcmd, String " + objName + ")");

    try
    {
      String[] colNames =
      { "*" };

      if (trace.isActive())
      {
        trace.inform("Executing KCMD_OBJCT_GET_ATTRS on ID '" + ID + "'");
      }
      // This uses the same command 100 with "*" as getConfigInfo, but is addressed to the given
      // object ID. The object is initialized from the first response row.
      VeoMapFacadeIF mf = this.execCommand(1, ID, 100, colNames);

      ArrayValue names = mf.getResponseColNames();
      ArrayValue rowNames = mf.getResponseRowNames();
      ArrayValue values = mf.getResponseRow(rowNames.get(0).toString());

      if (trace.isActive())
      {
        trace.inform("GET ATTRS FOR " + objName + " = "
            + this.getID() + ", colCount = " + names.size() + ", rowNames[0] = "
            + rowNames.get(0).toString());
        
        for (int ii = 0; ii < values.size(); ii++)
        {
          trace.inform("names[" + ii + "] = " + names.get(ii).toString());
          trace.inform("values[" + ii + "] = " + values.get(ii).toString());
        }
      }
      src.init(names, values);
    } finally
    {
      trace.leave();
    }
  }

  public VeoObjectRepository getRepository() throws ExpandableException
  {
    return this.veoObjectRepository;
  }

  /**
   * Function returns server name list for a specific "enterpriseID".
   * 
   * @return Server Name List as Array of Strings
   * @exception ExpandableException
   *              if cannot get list
   */
  public String[] getServerNameList() throws ExpandableException
  {
    Trace trace = this.enter("getServerNameList()");
    Object value = null;
    // This request uses execType 1, while createVeoSession uses 0. The enterprise ID field is
    // overwritten with the result.
    facade = execCommand(this, 1, null, 200, null, null,
        null);
    // retrieve the enterprise
    enterpriseID = facade.getResponseReturnValue();

    if (enterpriseID == null)
    {
      trace.alert("Enterprise id is null");
      throw new ExpandableException(new VeoErrorMessage(
          "&X#ENTERPRISE_ID_IS_NULL"));
    }
    // Command 203 with execType 30 lists the servers of the enterprise. Each row carries the
    // server name in column 0.
    facade = execCommand(this, 30, enterpriseID, 203,
        null, null, null);
    int len = facade.getResponseRowCount();

    // No rows is reported as an error rather than returned as an empty array.
    if (len == 0)
    {
      if (trace.isActive()) trace.alert("Server Name list is null or empty");
      throw new ExpandableException(new VeoErrorMessage(
          "&X#SERVER_NAME_LIST_IS EMPTY"));
    }
    String serverName[] = new String[len];

    for (int i = 0; i < len; i++)
    {
      String colName = "Row" + Integer.toString(i);
      value = facade.getResponseRow(colName).get(0).toString();
      serverName[i] = (String) value;
      if (trace.isActive()) trace.inform("Server[" + i + "] = " + value);
    }

    if (serverName == null || serverName[0] == "")
    {
      if (trace.isActive()) trace.alert("Server Name list is null or empty");
      throw new ExpandableException(new VeoErrorMessage(
          "&X#SERVER_NAME_LIST_IS EMPTY"));
    }
    trace.leave();
    return serverName;
  }

  /**
   * Provides a serverType
   */
  public String getServerType()
  {
    return serverType;
  }

  /**
   * Provides a URL
   */
  public String getUrl()
  {
    return url;
  }

  /**
   * Provides a OverrideNodeId
   */
  public boolean getOverrideNodeId()
  {
    return bOverrideNodeId;
  }

  /**
   * Returns value from a storage
   * 
   * @param key
   *          the specified key, that identify data in a storage
   * @return data from a storage, null if there is none
   */
  public Object getValue(String key) throws ExpandableException
  {
    return hash.get(key);
  }

  public VeoFactory getVeoFactory()
  {
    return factory;
  }

  /**
   * get the wafer port
   */
  public String getWaferPort()
  {
    return waferPort;
  }

  /**
   * get the wafer server name
   */
  public String getWaferServer()
  {
    return waferServer;
  }

  /**
   * Decodes the hex string of the XLATEData attribute into bytes.
   * 
   * @return the bytes, null if the attribute is empty
   */
  public byte[] getXLATEData()
  {
    byte result[] = null;

    // Every two hex characters make one byte. For example, "0AFF" gives length 4 / 2 = 2 bytes,
    // {0x0A, (byte)0xFF}, which is {10, -1}. A trailing odd character is ignored. A non-hex pair
    // makes Integer.parseInt throw NumberFormatException.
    if (xlateData != null && xlateData.length() > 0)
    {
      result = new byte[xlateData.length() / 2];
      for (int ii = 0; ii < result.length; ii++)
      {
        result[ii] = (byte) Integer.parseInt(xlateData.substring(2 * ii,
            2 * ii + 2), 16);
      }
    }
    return result;
  }

  /**
   * This function makes the basic initialization of VeoSession.
   * The following method initiates in the following manner: took the instance
   * from VeoObjectApplication, took VeoObjectRepository from existed instance
   * of VeoObjectApplication.
   * 
   * @exception ExpandableException
   *              if cannot initialize VeoSession
   */
  public void init() throws ExpandableException,
      UnknownApplicationException, UnknownRepositoryException
  {
    Trace trace = this.enter("init()");
    try
    {
      veoObjectApplication = (VeoObjectApplication) ApplicationImpl
          .getInstance("VeoObjectApplication");
      if (trace.isActive() && veoObjectApplication != null)
      {
        trace.inform("veoApplication with name = "
            + veoObjectApplication.getName() + " was found");
      }
      if (veoObjectApplication == null)
      {
        if (trace.isActive())
        {
          trace.alert("cannot find VeoObjectApplication");
        }
        throw new ExpandableException(new VeoErrorMessage(
            "&X#ECANNOT_FIND_VEOOBJECTAPPLICATION"));
      }
      // This replaces the repository created in the constructor with the one registered by the
      // application.
      veoObjectRepository = (VeoObjectRepository) veoObjectApplication
          .getRepository("VeoObjectRepository");
      if (trace.isActive() && veoObjectRepository != null)
      {
        trace.inform("veoRepository with name = "
            + veoObjectRepository.getName() + " was found");
      }
      if (veoObjectRepository == null)
      {
        if (trace.isActive())
        {
          trace.alert("cannot find VeoObjectRepository");
        }
        throw new ExpandableException(new VeoErrorMessage(
            "&X#ECANNOT_FIND_VEOOBJECTREPOSITORY"));
      }
      if (trace.isActive())
      {
        trace.inform("VEOSESSION " + hashCode());
      }
    } finally
    {
      trace.leave();
    }
  }

  /**
   * This function makes the initialization of VeoSession; the given
   * SessionApplication is not used.
   * 
   * @param sb
   *          SessionApplication
   * @exception ExpandableException
   *              if cannot initialize VeoSession
   */
  public void init(SessionApplication sb) throws ExpandableException
  {
    Trace trace = this.enter("init(SessionBean vipSession)");
    this.init();
    trace.leave();
  }

  /**
   * This function makes the initialization of VeoSession using VeoObjectApplication
   * object.
   * 
   * @param veoApp
   *          VeoObjectApplication.
   * @exception ExpandableException
   *              if cannot initialize VeoSession
   */
  public void init(VeoObjectApplication veoApp) throws ExpandableException,
      UnknownApplicationException, UnknownRepositoryException
  {
    Trace trace = this.enter("init(VeoObjectApplication veoApp)");
    this.veoObjectApplication = veoApp;
    if (veoObjectApplication == null)
    {
      if (trace.isActive())
      {
        trace.alert("VeoObjectApplication is null");
      }
      throw new ExpandableException(new VeoErrorMessage(
          "&X#EVEOOBJECTAPPLICATION_IS_NULL"));
    }
    veoObjectRepository = (VeoObjectRepository) veoObjectApplication
        .getRepository("VeoObjectRepository");
    if (trace.isActive() && veoObjectRepository != null)
    {
      trace.inform("veoRepository with name = "
          + veoObjectRepository.getName() + " was found");
    }
    if (veoObjectRepository == null)
    {
      if (trace.isActive())
      {
        trace.alert("cannot find VeoObjectRepository");
      }
      throw new ExpandableException(new VeoErrorMessage(
          "&X#ECANNOT_FIND_VEOOBJECTREPOSITORY"));
    }
    trace.leave();
  }

  /**
   * this initializes the internal values with the attributes read from the
   * server
   * 
   * @param names
   *          the names of values we retrieve here
   * @param values
   *          the values themselves
   */
  private void initAttrs(ArrayValue names, ArrayValue values)
      throws ExpandableException
  {
    Trace trace = this.enter("initAttrs(ArrayValue attrNames, ArrayValue attrValues)");
    try
    {
      // The server's arrays are kept by reference. Names and values are matched by index, so
      // values must have at least as many entries as names.
      this.attrNames = names;
      this.attrValues = values;

      for (int ii = 0; ii < attrNames.size(); ii++)
      {
        // Null values are skipped, so an attribute with a null value falls back to the default
        // passed to getProperty below. Entries from an earlier call stay in attrProp unless the
        // server overwrites them.
        if (attrValues.get(ii) != null)
        {
          attrProp.setProperty(attrNames.get(ii).toString(), attrValues.get(ii)
              .toString());
        }
      }
      if (trace.isActive())
      {
        trace.inform(" after set properties");
      }
      // Missing string attributes become "". Missing version parts become "0" and RLNKDEF becomes
      // "1".
      dmsApplicationName = attrProp.getProperty("Application", "");
      dmsServerName = attrProp.getProperty("ServerName", "");
      dmsServerDisplayName = attrProp.getProperty("ServerDisplayName", "");
      serverType = attrProp.getProperty("ServerType", "");
      waferServer = attrProp.getProperty("WaferServer", "");
      waferPort = attrProp.getProperty("WaferPort", "");
      url = attrProp.getProperty("URL", "");
      defaultView = attrProp.getProperty("DefaultView", "");
      logonUserId = attrProp.getProperty("LogonUserId", "");
      logonDomain = attrProp.getProperty("LogonDomain", "");

      xlateData = attrProp.getProperty("XLATEData", "");
      dmsMajorVersion = attrProp.getProperty("DmsMajorVersion", "0");
      dmsMinorVersion = attrProp.getProperty("DmsMinorVersion", "0");
      dmsPatchVersion = attrProp.getProperty("DmsPatchVersion", "0");
      dmsBuildVersion = attrProp.getProperty("DmsBuildVersion", "0");

      rlnkdef = attrProp.getProperty("RLNKDEF", "1");

      // Each flag changes only on exactly "1" or "0". A missing attribute or any other value keeps
      // the current value, which starts as the field initializer.
      if (attrProp.containsKey("PositionByDescription"))
      {
        if (attrProp.getProperty("PositionByDescription").equals("1"))
          isPositionByDescriptionEnabled = true;
        if (attrProp.getProperty("PositionByDescription").equals("0"))
          isPositionByDescriptionEnabled = false;
      }

      if (attrProp.containsKey("FoldersEnabled"))
      {
        if (attrProp.getProperty("FoldersEnabled").equals("1")) foldersEnabled = true;
        if (attrProp.getProperty("FoldersEnabled").equals("0")) foldersEnabled = false;
      }

      if (attrProp.containsKey("DocLinksEnabled"))
      {
        if (attrProp.getProperty("DocLinksEnabled").equals("1"))
          docLinksEnabled = true;
        if (attrProp.getProperty("DocLinksEnabled").equals("0"))
          docLinksEnabled = false;
      }

      if (attrProp.containsKey("OmniLinksEnabled"))
      {
        if (attrProp.getProperty("OmniLinksEnabled").equals("1"))
          omniLinksEnabled = true;
        if (attrProp.getProperty("OmniLinksEnabled").equals("0"))
          omniLinksEnabled = false;
      }

      if (attrProp.containsKey("SupportHostEmail"))
      {
        if (attrProp.getProperty("SupportHostEmail").equals("1"))
          isHostEmailSupported = true;
        if (attrProp.getProperty("SupportHostEmail").equals("0"))
          isHostEmailSupported = false;
      }

      if (attrProp.containsKey("MasterLoggingEnabled"))
      {
    	  if (attrProp.getProperty("MasterLoggingEnabled").equals("1"))
    		  isMasterLoggingEnabled = true;
    	  if (attrProp.getProperty("MasterLoggingEnabled").equals("0"))
    		  isMasterLoggingEnabled = false;
      }
      
      if (attrProp.containsKey("UseTrustedLogin"))
      {
        if (attrProp.getProperty("UseTrustedLogin").equals("1"))
          useTrustedLogin = true;
        if (attrProp.getProperty("UseTrustedLogin").equals("0"))
          useTrustedLogin = false;
      }
    } catch (Exception e)
    {
      if (trace.isActive())
      {
        trace.alert("Cannot initiate session attrs");
      }
      throw new WrappedException(e, new VeoErrorMessage(
          "&X#CANNOT_INIT_SESSION_ATTRS"));
    }
    trace.leave();
  }

  /**
   * flag whether the connected c++ server supports host emails...
   * 
   * @return true if available, false otherwise
   */
  public boolean isHostEmailSupported()
  {
    return isHostEmailSupported;
  }

  /**
   * Flag whether the doc links are enabled
   * 
   * @return true if available, false otherwise
   */
  public boolean isDocLinksEnabled()
  {
    return docLinksEnabled;
  }

  /**
   * Flag whether the load folders and documents is enabled
   * 
   * @return true if available, false otherwise
   */
  public boolean isFoldersEnabled()
  {
    return foldersEnabled;
  }

  /**
   * Function returns state of user (logged in/out) in "true/false" format.
   * 
   * @return state of user
   */
  public boolean isLoggedInVco()
  {
    return isLoggedInVco;
  }

  /**
   * Flag whether the links from archive to archive are enabled.
   * 
   * @return true if available, false otherwise
   */
  public boolean isOmniLinksEnabled()
  {
    return omniLinksEnabled;
  }

  /*
   * this is about a simple flag... setter and getter here as well
   */
  public boolean isTest()
  {
    return this.test;
  }

  /**
   * Makes the simple login - use the data provided by the criteria. Then
   * execute KCMD and get the server repository and factory objects
   * 
   * @param critNames
   *          the login criteria names
   * @param critValues
   *          the login criteria values
   * @return true if login was successfully
   * @throws ExpandableException
   *           if cannot login
   */
  public boolean login(String[] critNames, String[] critValues)
      throws ExpandableException, WrappedException
  {
    Trace trace = this.enter("login(String[] critNames,String[] critValues)");

    // A session that is already logged in returns true at once when both repository and factory
    // IDs are known. Nothing is sent to the server in that case.
    if (this.isLoggedInVco && repositoryID != null && !repositoryID.equals("")
        && factoryID != null && !factoryID.equals(""))
    {
      return true;
    }
    // critValues may be null. When it is given, its length must match critNames.
    if (critValues != null && critNames.length != critValues.length)
    {
      if (trace.isActive())
      {
        trace.alert("NamesCount != ValuesCount. Wrong Login criteria");
      }
      throw new ExpandableException(new VeoErrorMessage(
          "&X#WRONG_LOGIN_CRITERIA_COUNT"));
    }

    try
    {
      // Command 303 performs the login. Any failure is wrapped as VCO_LOGIN_FAILED before any
      // other state changes.
      execCommand(this, 0, ID, 303, critNames, critValues, null);
    } catch (Exception e)
    {
      if (trace.isActive())
      {
        trace.alert("Vco login failed");
      }
      throw new WrappedException(e, new VeoErrorMessage("&X#VCO_LOGIN_FAILED"));
    }
    if (trace.isActive()) trace.alert("login OK");

    // ClientType "1" is set on the server session right after a successful login.
    this.setObjectAttrOnServer(this, this.getID(), "ClientType", "1");
    if (trace.isActive()) trace.alert("ClientType is set to 1 for ContentExplorer");

    // now get all the attributes out and save them in the object
    getConfigInfo();

    // retrieve the repository and the factory needed for creating objects
    try
    {
      // Command 301 returns the repository ID and command 700 on that repository returns the
      // factory ID. Both are required, and an empty value counts as a failure.
      facade = execCommand(this, 0, ID, 301, null, null,
          null);

      repositoryID = facade.getResponseReturnValue();
      if (repositoryID == null || repositoryID.equals(""))
      {
        if (trace.isActive())
        {
          trace.alert("VcoRepository not found for VeoSession ID = " + ID + ", repositoryID = " + repositoryID);
        }
        throw new Exception("VcoRepository not found.");
      }
      facade = execCommand(this, 0, repositoryID, 700, null, null,
          null);
      // and get the factory
      factoryID = facade.getResponseReturnValue();
      if (factoryID == null || factoryID.equals(""))
      {
        if (trace.isActive())
        {
          trace.alert("VcoFactory not found for VeoSession = " + ID + ", factoryID = " + factoryID);
        }
        throw new Exception("VcoFactory not found."); // catched below and
        // wrapped
      }
      // and construct the factory internal object
      this.factory = new VeoFactory(this, factoryID);

    } catch (Exception e)
    {
      if (trace.isActive())
      {
        trace.alert("Cannot find VCO repository object or factory object");
      }
      throw new WrappedException(e, new VeoErrorMessage(
          "&X#CANNOT_FIND_CPPVCOREPOSITORY_OR_FACTORY"));
    }
    // The logged-in flag becomes true only after repository and factory are known. A failure
    // anywhere above leaves it false.
    this.isLoggedInVco = true; // successfully logged on
    trace.leave();
    return this.isLoggedInVco;
  }

  /**
   * Makes logout from VeoBean. Destroys the cached hit lists, clears the
   * storage and sends the logout request to the server.
   * 
   * @return TRUE if logout was made successfully
   * @exception ExpandableException
   *              if cannot logout
   */
  public boolean logout() throws ExpandableException, WrappedException
  {
    Trace trace = this.enter("logout()");

    // Free and total memory are shown in units of 1000 bytes and max memory in units of 1,000,000
    // bytes. For example, 52,000,000 bytes free is shown as 52000k.
    long free = (long) (Runtime.getRuntime().freeMemory() / 1000.0);
    long total = (long) (Runtime.getRuntime().totalMemory() / 1000.0);
    long max = (long) (Runtime.getRuntime().maxMemory() / 1000000.0);
    if (trace.isActive()) trace.inform("Memory total = " + total + "k, free = " + free + "k, alloc = " + (total - free) + "k, " + "max = " + max + "m");

    // Logging out when not logged in only clears the storage and returns true.
    if (!isLoggedInVco)
    {
      removeAll();
      if (trace.isActive())
      {
        trace.inform("YOU ARE ALREADY LOGOUT FROM VEO");
      }
      return true;
    }
    try
    {
      Object hitListValue = null;
      ObjectCache usedHitList = null;
      
      // first remove used hit lists from cache
      if (getValue("usedHitListCache") != null)
      {
        usedHitList = (ObjectCache) getValue("usedHitListCache");
        int listSize = usedHitList.size();
        if (trace.isActive())
        {
          trace.inform("usedHitListCache size = " + listSize);
        }
        if (listSize>0)
        {
          // The cache is walked from the last index down to 0, so removing an entry does not shift
          // the indices still to be visited. A RuntimeException on one entry is traced and the
          // loop carries on.
          for (int ii = listSize-1;ii >= 0;ii--)
          {
            try
            {
              hitListValue = usedHitList.get(ii);
              // Destroying a cached list sends a destroy command to the server. An
              // ExpandableException from that command leaves the loop and becomes the wrapped
              // logout failure.
              destroyVeoListObject((VeoHitList)hitListValue);
              usedHitList.remove(hitListValue);
            } catch (RuntimeException e)
            {
              if (trace.isActive())
              {
                trace.inform("Error during destroying usedHitList #" + ii + " from usedHitListCache");
              }
            }
            hitListValue = null;
            if (trace.isActive())
            {
              trace.inform("usedHitList #" + ii + " has been removed from usedHitListCache");
            }
          }
        }
        removeValue("usedHitListCache");
        usedHitList = null;
      } else
      {
        if (trace.isActive())
        {
          trace.inform("usedHitListCache is null");
        }
      }
      // now hit lists
      if (getValue("HitListCache") != null)
      {
        usedHitList = (ObjectCache) getValue("HitListCache");
        int listSize = usedHitList.size();
        if (trace.isActive())
        {
          trace.inform("HitListCache size = " + listSize);
        }
        if (listSize>0)
        {
          for (int ii = listSize-1;ii >= 0;ii--)
          {
            try
            {
              hitListValue = usedHitList.get(ii);
              destroyVeoListObject((VeoHitList)hitListValue);
              usedHitList.remove(hitListValue);
            } catch (RuntimeException e)
            {
              if (trace.isActive())
              {
                trace.inform("Error during destroying hitList #" + ii + " from HitListCache");
              }
            }
            hitListValue = null;
            if (trace.isActive())
            {
              trace.inform("hitList #" + ii + " has been removed from HitListCache");
            }
          }
        }
        removeValue("HitListCache");
        usedHitList = null;
      } else
      {
        if (trace.isActive())
        {
          trace.inform("HitListCache is null");
        }
      }
      if (trace.isActive())
      {
        trace.inform("usedHitListCache and HitListCache removed");
      }
      // The storage is cleared before the logout command, so a server failure below still leaves
      // the storage empty.
      removeAll();
      String ids[] =
      { "vcoSessionID" };
      // The ID is copied before the field is nulled, and only the copy is sent with command 202.
      String vcoID = new String(ID);
      String values[] =
      { vcoID };
      if (trace.isActive())
      {
        trace.inform("VCO SESSION ID = " + vcoID + " SET TO NULL ON VEO SESSION " + this.hashCode());
      }
      // The ID and the logged-in flag are reset before the logout request is sent. Even if command
      // 202 fails, this object counts as logged out.
      ID = null;
      isLoggedInVco = false;
      execCommand(this, 0, enterpriseID, 202, ids, values, null);
      Log.log("VeoSession: logout request sent to server");
      if (trace.isActive()) trace.inform("YOU HAVE BEEN LOGOUT FROM VEO");
    }catch (Exception e)
    {
      if (trace.isActive()) trace.alert("Veo logout failed");
      throw new WrappedException(e,new VeoErrorMessage("&X#CANNOT_LOGOUT_FROM VCOSESSION"));
    }
    trace.leave();
    return true;
  }

  /**
   * Removes all data from the storage in VeoSession.
   */
  public void removeAll() throws ExpandableException
  {
    hash.clear();
  }

  /**
   * Removes data from a storage by specified key.
   */
  public void removeValue(String key) throws ExpandableException
  {
    hash.remove(key);
  }

  /**
   * Basic function to send data to the server side object stream
   * 
   * @param streamID
   *          The stream id on server side
   * @param b
   *          bytes[] to be send
   * @param closeAfterSendingData
   *          close stream after send
   */
  public synchronized void sendDataToBinaryStream(String streamID, byte[] b, boolean closeAfterSendingData) throws ExpandableException
  {
    Trace trace = this.enter("sendDataToBinaryStream(String streamID, byte[] bytes, boolean closeAfterSendingData)");

    // Command 5010 writes the bytes. Command 5011 closes the stream only when requested, so
    // several writes can be sent before the close.
    execWriteStreamCommand(this, streamID, 5010, b);
    if (trace.isActive()) trace.inform("after writing data to stream");
    if (closeAfterSendingData)
    {
      execCommand(this, 0, streamID, 5011, null, null, null);
      if (trace.isActive()) trace.inform("stream closed");
    }
    trace.leave();
  }

  /**
   * this sets the UseTrustedLogin flag on the C++ Server and in this session.
   * 
   * @param bUseTrustedLogin
   *          a flag whether we should use it or not
   */
  public void setUseTrustedLogin(boolean bUseTrustedLogin)
      throws ExpandableException
  {
    Trace trace = this.enter("setUseTrustedLogin()");
    if (bUseTrustedLogin)
    {
      // The server flag is set first. The local field is updated only if the server call did not
      // throw.
      this.setObjectAttrOnServer(this, ID, "UseTrustedLogin", "1");
      if (trace.isActive()) trace.alert("Flag set to 1 successfully");
    }
    else
    {
      this.setObjectAttrOnServer(this, ID, "UseTrustedLogin", "0");
      if (trace.isActive()) trace.alert("Flag set to 0 successfully");
    }
    this.useTrustedLogin = bUseTrustedLogin;
    trace.leave();
  }

  /**
   * Sets the encoding of the service. see this.getEncoding
   * 
   * @param encoding
   *          the java supported encoding
   */
  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  /**
   * this sets the OverrideNodeId flag in this session and on the server
   * 
   * @param v
   *          the flag
   */
  public void setOverrideNodeId(boolean v)
  {
    Trace trace = this.enter("setOverrideNodeId(boolean bOverrideNodeId)");
    // The local flag is set before the server call. A server failure is only traced, so the local
    // value and the server value can differ afterwards.
    this.bOverrideNodeId = v;
    try
    {
      if (v)
        this.setObjectAttrOnServer(this, ID, "OverrideNodeId", "1");
      else
        this.setObjectAttrOnServer(this, ID, "OverrideNodeId", "0");
    } catch (ExpandableException ex)
    {
      if (trace.isActive())
      {
        trace.alert("Error setting a flag OverrideNodeId");
      }
    }
    trace.leave();
  }

  /*
   * this is about a simple flag... setter and getter here as well
   */
  public void setTest(boolean test)
  {
    this.test = test;
  }

  /**
   * Sets data to a storage by specified key.
   * 
   * @param key
   *          specified key, that identify data in a storage
   * @param value
   *          value of a data, that should be stored in a storage
   */
  public void setValue(String key, Object value) throws ExpandableException
  {
    hash.put(key, value);
  }

  /**
   * Notifies that session was created now.
   * 
   * @param event
   *          Http session binding event
   */
  public void valueBound(final HttpSessionBindingEvent event)
  {
    Trace trace = this.enter("valueBound(event)");

    if (trace.isActive())
    {
      trace.inform("Session: " + event.getSession().getId() + "; Time: " + new Date());
    }
    trace.leave();
  }

  /**
   * Notifies that session will be stopped (deleted) after some time.
   * 
   * @param event
   *          Http session binding event.
   */
  public void valueUnbound(final HttpSessionBindingEvent event)
  {
    Trace trace = this.enter("valueUnbound(event)");

    String sessionId = event.getSession().getId();
    Object value = null;
    try
    {
      // Only the binding whose name equals the stored "veoSessionKey" value triggers a logout.
      // With no key stored, nothing is logged out.
      value = getValue("veoSessionKey");
      if (value == null && trace.isActive())
      {
        trace.inform("VEO SESSION KEY FOR HTTP SESSION IS NULL. PLEASE SPECIFY IT");
      }
      if (event.getName().equals((String) value))
      {
        Log.log("veoSession:valueUnbound() unbound event. Do logout...");
        logout(); // removes the VCO session on the server

        Log.log("veoSession:valueUnbound() logout successfully");
        if (trace.isActive())
        {
          trace.inform("VEO LOGOUT AFTER UNBOUND FROM HTTP SESSION");
        }
        if (trace.isActive())
        {
          trace.inform("User with HTTP session ID = " + sessionId
              + " closed a VeoSession at " + new Date());
        }
      }
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("CANNOT LOGOUT FROM VEOSESSION");
      }
    }
    trace.leave();
  }
  
  /**
   * Write character data to a server side stream from java stream without encoding.
   * 
   * @param streamID
   *          The stream id on server side
   * @param b
   *          bytes[] to be send
   * @param closeAfterSendingData
   *          close stream after send
   */
  public synchronized void sendDataToCharStream(String streamID, byte[] b, boolean closeAfterSendingData) throws ExpandableException
  {
    Trace trace = this.enter("sendDataToCharStream(String streamID, byte[] bytes, boolean closeAfterSendingData,String encoding)");

    // Command 5110 writes character data. Command 5113 closes the character stream when requested.
    execWriteStreamCommand(this, streamID, 5110, b);
    if (trace.isActive()) trace.inform("after writing data to stream");
    if (closeAfterSendingData)
    {
      execCommand(this, 0, streamID, 5113, null, null, null);
      if (trace.isActive()) trace.inform("stream closed");
    }
    trace.leave();
  }

  /**
   * Loads the "config.VeoSession" resource bundle.
   * 
   * @return the bundle, null if it cannot be found
   */
  private synchronized ResourceBundle getResourceBundle()
  {
    Trace trace = this.enter("getResourceBundle()");
    String name = "config.VeoSession";
    ResourceBundle bundle = null;
    try
    {
      // A missing bundle yields null, and hasAnnotationSupport then falls back to its default.
      bundle = ResourceBundle.getBundle(name);
    } catch (MissingResourceException e)
    {
      if (trace.isActive())
      {
        trace.alert("CANNOT FIND RESOURCE BUNDLE");
      }
    }
    trace.leave();
    return bundle;
  }

  /**
   * flag whether annotations are supported; the value set by
   * setAnnotationSupport wins over the resource bundle
   * 
   * @return true if available, false otherwise
   */
  public synchronized boolean hasAnnotationSupport()
  {
    Trace trace = this.enter("hasAnnotationSupport()");
    String name = "hasAnnotationSupport";
    // The precedence is: a value set with setAnnotationSupport, then the bundle key, then true.
    // The bundle string counts as true only when it equals "true", ignoring case.
    boolean result = true;
    ResourceBundle bundle = getResourceBundle();
    if (this.bAnnotationSupport != null)
    {
      result = (boolean) this.bAnnotationSupport;
    }
    else if (bundle != null)
    {
      // ResourceBundle.getString throws MissingResourceException when the key is absent from a
      // bundle that exists.
      String s = bundle.getString(name);
      result = (new Boolean(s)).booleanValue();
    }
    trace.leave();
    return result;
  }

  public void setAnnotationSupport(boolean v)
  {
    this.bAnnotationSupport = new Boolean(v);
  }

  /**
   * destroy a VCO live object
   * 
   * @param id
   *          id of the object to destroy
   */
  public void destroyVcoObject(String id) throws ExpandableException
  {
    Trace trace = this.enter("destroyVcoObject(" + id + ")");

    try
    {
      // Unlike destroyVcoListObject, this method asks the server for the repository ID on every
      // call and stores the result.
      facade = execCommand(this, 0, ID, 301, null, null,
          null);
      // remember the repository id
      repositoryID = facade.getResponseReturnValue();
      if (trace.isActive())
      {
        trace.inform("repositoryID = " + repositoryID);
      }
      String[] rawNames =
      { "ID" };
      String[] rawValues =
      { id };
      // Command 701 on the repository destroys the object whose ID is passed as the "ID"
      // parameter.
      facade = execCommand(this, 0, repositoryID, 701, rawNames,
          rawValues, null);
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("CANNOT DESTROY VCO OBJECT");
      }
      throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DESTROY_VCO_OBJECT"));
    }
    trace.leave();
  }

  /**
   * destroy an VCO live list object
   */
  public void destroyVcoListObject(String id) throws ExpandableException
  {
    Trace trace = this.enter("destroyVcoListObject(" + id + ")");

    try
    {
      // the repository is only requested if it is not known yet
      if (repositoryID == null || repositoryID.equals(""))
      {
        facade = execCommand(this, 0, ID, 301, null,
            null, null);
        // remember the repository id
        repositoryID = facade.getResponseReturnValue();
      }
      if (trace.isActive())
      {
        trace.inform("repositoryID = " + repositoryID);
      }
      String[] rawNames =
      { "ID" };
      String[] rawValues = new String[1];
      rawValues[0] = id;
      facade = execCommand(this, 0, repositoryID, 701, rawNames,
          rawValues, null);
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("CANNOT DESTROY VCO OBJECT");
      }
      throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DESTROY_VCO_OBJECT"));
    }
    trace.leave();
  }

  /**
   * destroy the VCO live list object of the given list
   */
  public void destroyVeoListObject(VeoList list) throws ExpandableException
  {
    Trace trace = this.enter("destroyVeoListObject()");
    try
    {
      // A null list is only traced, not treated as an error.
      if (list != null)
      {
        String listID = list.getID();
        if (trace.isActive()) trace.inform("listID = " + listID);
        destroyVcoListObject(listID);
        list = null;
      } else
      {
        if (trace.isActive()) trace.alert("list is null. Do nothing.");
      }
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("CANNOT DESTROY VEO OBJECT");
      }
      throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DESTROY_VEO_OBJECT"));
    }
    trace.leave();
  }

  public String getLogonUserId()
  {
    return logonUserId;
  }
  
  public boolean isMasterLoggingEnabled()
  {
	  return isMasterLoggingEnabled;
  }
  
  public boolean getUseTrustedLogin()
  {
    return this.useTrustedLogin;
  }

  /**
   * Command 307 changes the password. Its trace shows the user name only. On success the return
   * value is always "".
   */
  public String changePassword(String userName, String oldPassword, String newPassword) throws ExpandableException
  {
    Trace trace = this.enter("changePassword(" + userName + " ...)");
    String result = "";
    try
    {
      String[] colNames =
      { "*" };
      String[] paramNames =
      { "userName", "oldPassword", "newPassword" };
      String[] paramValues =
      { userName, oldPassword, newPassword };
      facade = this.execCommand(this, 1, this.getID(), 307, paramNames, paramValues, colNames);
      if (trace.isActive())
      {
        trace.inform("Password chanded successfully");
      }
    } catch (ExpandableException e)
    {
      // On failure the server's last message is fetched. Both CANNOT_CHANGE_PASSWORD and that
      // message are added to the exception before it is rethrown.
      String message = getLastVcoMessage();
      if (trace.isActive())
      {
        trace.alert("Cannot change a password because of " + message);
      }
      e.addMessage(new VeoErrorMessage("&X#CANNOT_CHANGE_PASSWORD"));
      throw e.addMessage(new VeoErrorMessage(message));
    }
    trace.leave();
    return result;
  }

  /**
   * Reads the VcoMessage attribute of the session. The method returns "" when the attribute cannot
   * be read, and errors are only traced.
   */
  public String getLastVcoMessage()
  {
    Trace trace = this.enter("getLastVcoMessage()");
    String message = "";
    try
    {
      String attributeNames[] = new String[1];
      attributeNames[0] = "VcoMessage";
      Properties properties = getObjectAttrsFromServer(this, getID(), attributeNames);
      if (properties != null)
      {
        message = properties.getProperty("VcoMessage", "");
      }
      if (trace.isActive())
      {
        trace.inform("VCO_MESSAGE: " + message);
      }
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.alert("Cannot get the last Vco Message");
      }
    }
    trace.leave();
    return message;
  }

  // dms version related methods 
  public String getDmsMajorVersion()
  {
    return dmsMajorVersion;
  }

  public String getDmsMinorVersion()
  {
    return dmsMinorVersion;
  }

  public String getDmsPatchVersion()
  {
    return dmsPatchVersion;
  }

  public String getDmsBuildVersion()
  {
    return dmsBuildVersion;
  }

  // SMTP related methods
  public boolean isLoggedInSmtpServer()
  {
    // The flag is taken from the "SMTP_LOGIN_KEY" entry in the storage. Once the value "1" has
    // been seen, the result stays true even after that entry is removed.
    String flag = "0";
    if (hash != null && hash.containsKey("SMTP_LOGIN_KEY")
        && hash.get("SMTP_LOGIN_KEY") != null)
    {
      flag = (String) hash.get("SMTP_LOGIN_KEY");
    }
    if (flag != null && flag.equals("1"))
    {
      this.isLoggedInSmtpServer = true;
    }
    return this.isLoggedInSmtpServer;
  }

  public String[] getSmtpServerInfo()
  {
    return smtpInfo;
  }

  public void setSmtpInfo(String[] info)
  {
    this.smtpInfo = info;
  }
  
  public String getRunModeCode()
  {
    return runModeCode;
  }
  
  
  /**
   * Stores the run mode code and sets it on the server if it is not empty.
   * 
   * @param code
   * @throws ExpandableException
   */
  public void setRunModeCode(String code) throws ExpandableException
  {
    Trace trace = this.enter("setRunModeCode()");
    try
    {
      // The code is stored even when it is null or empty. It is sent to the server only when it is
      // non-empty.
      runModeCode = code;
      if (code != null && !code.equals(""))
      {
        setObjectAttrOnServer(this, this.getID(), "RunModeCode", code);
      } else
      {
        if (trace.isActive())
        {
          trace.inform("RunCodeMode was not set because of given value is null or empty");
        }
      }
    } catch (ExpandableException e)
    {
      if (trace.isActive())
      {
        trace.inform("Cannot set RunCodeMode");
      }
      e.addMessage(new VeoErrorMessage("&X#CANNOT_SET_RUN_CODE_MODE"));
      throw e;
    }
    trace.leave();
  }

  public String getClientIpAddr()
  {
    return clientIpAddr;
  }
  
  public String getRlnkdef()
  {
    return rlnkdef;
  }

  public boolean isPositionByDescriptionEnabled()
  {
    return this.isPositionByDescriptionEnabled;
  }
  
}
