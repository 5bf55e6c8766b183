package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.io.VeoInputStream;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Properties;

/**
 * <p>
 * The object VeoDocResource is a resource contained in the archive. It
 * provides access to the properties of the resource and to the input stream.
 * The input stream provides the data.
 * </p>
 */
public class VeoDocResource extends VeoObject {

  //attributes
	private VeoSession veoSession = null;
  private ArrayValue attrNames;
  private ArrayValue attrValues;

	//veo facade interface
  private VeoMapFacadeIF facade = null;
  private String ID = null;
  private String type = null;
  private String name = null;
  private String library = null;
  private String date = null;
  private String inputStreamID = null;

  /**
   * attrProp is set but the name and value arrays stay null until init supplies them.
   */
  public VeoDocResource() {

  	attrNames = null;
  	attrValues = null;
    attrProp = new Properties();

  }

  /**
   * Initializes a previously created, new instance of this class using the
   * passed VeoSession, attribute names and values. Mainly used by VEO
   * internally, no intervention from outside is typically to use this method,
   * but regard {@link #init(VeoSession, Properties)}.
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

  	Trace trace = enter("init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues)");

  	this.veoSession = veoSession;
  	this.attrNames=attrNames;
  	this.attrValues=attrValues;
  	try {
	  	// Entries with a null value are skipped, so that attribute takes its default "" in
	  	// init(VeoSession, Properties) instead of failing.
	  	for (int i=0; i<attrNames.size();i++) {
	  		if (attrValues.get(i) != null)
	  			attrProp.setProperty(attrNames.get(i).toString(),attrValues.get(i).toString());
	  	}
	  	// Parsing of the named attributes is delegated here. Its failure is wrapped a second time,
	  	// once as CANNOT_INIT_DOC_RESOURCE and then as WRONG_PROPERTY_NAME_OR_VALUE_TYPE.
	  	init(veoSession,attrProp);
		} catch (Exception e) {
			if (trace.isActive())
				trace.alert("Wrong property name or value type");
			throw new WrappedException(e,new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
  	}
  	trace.leave();
	}

  /**
   * <br><br>
   *
   * <pre>
   * Exception hierarchy : VeoExpandableException
   * |
   * |- { CANNOT_INIT_DOC_RESOURCE }
   * </pre>
   */
	public void init(VeoSession veoSession, Properties attrProp) throws ExpandableException {
		Trace trace = enter("init(VeoSession veoSession, Properties attrProp)");

		try {
			this.veoSession = veoSession;
			// The passed Properties object replaces the current one, so getAllProperties returns
			// this same object.
			this.attrProp = attrProp;
			this.ID = this.attrProp.getProperty("ID", "");
			this.type = this.attrProp.getProperty("type", "");
			this.name = this.attrProp.getProperty("name", "");
			this.library = this.attrProp.getProperty("library", "");
			this.date = this.attrProp.getProperty("date", "");
			// The stream id is read from the attribute "inputStream", not "inputStreamID".
			this.inputStreamID = this.attrProp.getProperty("inputStream", "");
		} catch(Exception e) {
			if (trace.isActive())
				trace.alert("Cannot initiate doc resource");
			throw new WrappedException(e,new VeoErrorMessage("&X#CANNOT_INIT_DOC_RESOURCE"));
		}
		trace.leave();
	}

	/**
   * Performs an expensive initialization. This includes working out all
   * attributes of this document resource using the passed VeoSession.
   * This whole operation is very expensive.
   * @param session active veo session
   * @param id unique id of doc resource; it is passed to the method
   *           execCommand on the session object.
   * @throws ExpandableException
   *
   * <br><br>
   *
   * <pre>
   * Exception hierarchy : VeoExpandableException
   * |
   * |- { CANNOT_DO_EXPENSIVE_INIT_DOC_RESOURCE }(thrown by Exception hierarchy of
   *                                              veoSession.execCommand)
   *              |- { NO_VEO_SERVER_CONNECTION }
   *              |- { COMMAND_NOT_PERMITTED }
   *              |- { INVALID_VEO_COMMAND }
   *              |- { INVALID_VEO_COMMAND_PARAMETER }
   * </pre>
   */
	public void init(VeoSession session, String id)
			throws ExpandableException {

		Trace trace = enter("init(VeoSession veoSession, String ID)");

		try {
			// Command 100 asks for all attributes ("*") of the given id. Only the first response
			// row is used.
			this.facade = session.execCommand(session, 1, id, 100, (String[])null, (String[])null, new String[]{"*"});

			ArrayValue colNames = this.facade.getResponseColNames();
			ArrayValue rowNames = this.facade.getResponseRowNames();
			// An empty response makes rowNames.get(0) fail. That failure is not an
			// ExpandableException, so the catch below does not wrap it.
			ArrayValue row = this.facade.getResponseRow(rowNames.get(0).toString());

			if(trace.isActive())
				trace.inform("GET ATTRS FOR DOC RESOURCE = " + id + "colCount = " + colNames.size() + "rowNames[" + 0 + "] = " + rowNames.get(0).toString());
			for (int i = 0; i < row.size(); i++) {
				if(trace.isActive())
					trace.inform("attr[" + i + "]:   " + colNames.get(i).toString() + " = " + row.get(i).toString());
			}

			// Column names and the values of the first row are passed as the attribute name and
			// value arrays.
			init(session, colNames, row);

		} catch(ExpandableException e) {
			if (trace.isActive())
				trace.alert("Cannot do expensive initiation of doc resource");
			throw new WrappedException(e,new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT_DOC_RESOURCE"));
		}
		trace.leave();
	}

	public String getDate() {
		return date;
	}
	public String getID() {
		return ID;
	}
	public String getLibraryName() {
		return library;
	}
	public String getResourceName() {
		return name;
	}
	public String getType() {
		return type;
	}

	/**
   * Returns the unique input stream id belonging to this document resource.
   * It is typically used when accessing the data of the resource.
   * @return unique input stream ID
   */
	public String getInputStreamID() {
		return inputStreamID;
	}

	/**
	 * Returns all attributes and their values of this document resource object.
	 * @return attribute map
	 */
	public java.util.Properties getAllProperties() {
		return this.attrProp;
	}

	/**
   * Returns VeoInputStream for this document resource object. The
   * document data for this object can be read from the input stream.
   * @return input stream for this document resource object
   *
   * <br><br>
   *
   * <pre>
   * Exception hierarchy : VeoExpandableException
   * |
   * |- { CANNOT_GET_INPUT_STREAM_DOC_RESOURCE }
   *              |- { VEOSESSION_IS_NULL }
   *              |- { STREAM_ID_IS_NULL_OR_EMPTY }
   * </pre>
   */
	public VeoInputStream getInputStream() throws ExpandableException {

	  Trace trace = enter("getInputStream()");


		VeoInputStream inputStream = null;

		try {
			if (this.veoSession == null) {
				trace.alert("VeoSession is null");
				throw new ExpandableException(new VeoErrorMessage("&X#VEOSESSION_IS_NULL"));
			}

			// The precondition tests ID, but the stream is opened with inputStreamID, which may
			// still be empty.
			if (this.ID == null || this.ID.equals("")) {
				trace.alert("stream ID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#STREAM_ID_IS_NULL_OR_EMPTY"));
			}

			//get input stream
			inputStream = new VeoInputStream();
			inputStream.init(this.veoSession, this.inputStreamID, "0");

		} catch(ExpandableException e) {
			if (trace.isActive())
				trace.alert("Cannot do expensive initiation of hit");
			// The cause is kept and this message is added to it, rather than being wrapped in a
			// new exception.
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_INPUT_STREAM_DOC_RESOURCE"));
		}

		trace.leave();
		return inputStream;
	}

}
