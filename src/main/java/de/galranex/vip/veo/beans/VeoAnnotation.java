package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.base.text.Message;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Class represents an annotation object
 * It always should be initialized with init() call.
 */
public class VeoAnnotation extends VeoObject {

	protected String ID = null;
	protected ArrayValue attrNames = null;
	protected ArrayValue attrValues = null;
	protected VeoMapFacadeIF facade = null;

	protected String access = null;
	protected String annotationType = null;
	protected String CObjId = null;
	protected int dataLength = 0;
	protected int dispState = 0;
	protected String fileName = null;
	protected String fileType = null;
	protected String lastMod = null;
	protected int opacity = 0;
	protected String owner = null;
	protected int pageNumber = 0;
	protected int penWidth = 1;
	protected int revisionNum = 0;
	protected int rotation = 0;
	protected String scope = null;
	protected int shape = 0;
	protected String subject = null;
	protected int xx1 = 0;
	protected int xx2 = 0;
	protected int yy1 = 0;
	protected int yy2 = 0;
	protected VeoSession veoSession = null;
	protected int revId = 0;
	protected String annotId = null;
	protected String streamID = null;
	protected Color colorBg = null;
	protected Color colorFg = null;
	protected String segName = null;
	protected String text = null;
	protected String aclID = null;
	protected boolean isBookmark = false;
	
	/**
	 * Initiates an empty annotation object.
	 * Before using it, init() should be called
	 * @throws ExpandableException
	 */
	public VeoAnnotation() throws ExpandableException {
		// Facade version "1_0" is fetched eagerly, so construction itself can throw; it is
		// replaced by each later execCommand result.
		facade = VeoFacadeFactory.getFacade("1_0");
		attrNames = new ArrayValue();
		attrValues = new ArrayValue();
		attrProp = new Properties();
	}

	/**
	 * Deletes annotation from the repository 
	 * @param annID
	 * @throws ExpandableException
	 */
	public void deleteAnnotation(String annID) throws ExpandableException {
        Trace traceTicket = this.enter( "deleteAnnotation(String annID)" );
		try {
			if (traceTicket.isActive()) traceTicket.alert("command to delete annotation with ID = " + annID);
			// Uses the annID argument, not this object's ID, so any annotation can be deleted
			// through this instance; init(VeoSession) must have run first or veoSession is null.
			facade = veoSession.execCommand(veoSession, 0, 
									annID, 4203, 
									null, null, null);
		} catch (Exception eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Cannot delete annotation");
			throw (new WrappedException(eExp, new VeoErrorMessage ("&X#CANNOT_DELETE_ANNOTATION")));	
		}
		traceTicket.leave();
	}
	
	/**
	 * Gets access status of annotation object
	 * @return
	 */
	public String getAccess() {
		return access;
	}

	/**
	 * Returns a Properties object containing all
	 * annotation values
	 * @return
	 */
	public Properties getAllProperties() {
		return attrProp;
	}

	/**
	 * Gets annotation Type of this annotation itself
	 * @return
	 */
	public String getAnnotationType() {
		return annotationType;
	}

	/**
	 * Gets attribute annotId of this annotation itself
	 * @return
	 */
	public String getAnnotId() {
		return annotId;
	}

	/**
	 * Gets attribute CObjId of this annotation
	 * @return
	 */
	public String getCObjId() {
		return CObjId;
	}
	
	/**
	 * Gets background colour as Color object
	 * @return
	 */
	public Color getColorBg() {
		return colorBg;
	}

	/**
	 * Gets foreground colour as Color object
	 * @return
	 */
	public Color getColorFg() {
		return colorFg;
	}

	/**
	 * Gets the attached data of this annotation from its stream
	 * @param isBinary
	 * @return
	 * @throws ExpandableException
	 */
	public byte[] getDataFromStream(boolean isBinary) throws ExpandableException {
		Trace traceTicket = this.enter( "getDataFromStream(boolean isBinary)" );
		byte[] retBytes = null;
		try {
			// The stream ID is looked up once and cached; setStreamID can preset it to skip the
			// server call.
			if (streamID == null) streamID = getStreamID();
			if (isBinary) {
				retBytes = veoSession.getDataFromBinaryStream(streamID);
			} else {
				retBytes = veoSession.getDataFromCharStream(streamID);
			}
			// A null result is turned into an empty array so callers get no null on success.
			if (retBytes == null) retBytes = new byte[0];
		} catch (ExpandableException eExp) {
			Message[] messages = eExp.getMessageList();
			for (int i = 0; i < messages.length; i++) {
				// error 8710 is tolerated for annotation types 2 and 3
				if ((messages[i].getString().indexOf("8710") != -1)
						&& (annotationType.equals(Integer.toString(3)) || annotationType.equals(Integer.toString(2)))) {
					traceTicket.leave();
					// On a tolerated error retBytes may be null or empty depending on which step
					// failed, so callers can receive null.
					return retBytes;
				}
			}
			throw (eExp);
		}
		traceTicket.leave();
		return retBytes;
	}

	/**
	 * Gets the data binary length
	 * @return
	 */
	public int getDataLength() {
		return dataLength;
	}

	/**
	 * Gets display state mode
	 * @return
	 */
	public int getDispState() {
		return dispState;
	}

	/**
	 * Returns filename
	 * @return
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Gets accessor for the file type
	 * @return
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * Gets accessor for the ID
	 * @return
	 */
	public String getID() {
		return ID;
	}
	
	/**
	 * Gets last modification date as string
	 * @return
	 */
	public String getLastMod() {
		return lastMod;
	}

	/**
	 * Gets the location as a rectangle
	 * @return
	 */
	public Rectangle getLocation() {
		// Corners are inclusive, so width and height add one: corners (10,20) and (19,24) give a
		// 10 by 5 rectangle.
		return new Rectangle(xx1, yy1, xx2 - xx1 + 1, yy2 - yy1 + 1);
	}

	/**
	 * Gets current opacity value
	 * @return
	 */
	public int getOpacity() {
		return opacity;
	}

	/**
	 * Gets the output stream ID of this annotation from the server
	 * @return
	 * @throws ExpandableException
	 */
	public String getOutputStreamID() throws ExpandableException { 
        Trace traceTicket = this.enter( "getOutputStreamID()" );
		// This local shadows the field, so the output stream ID is never cached in streamID.
		String streamID = null;
		try {
			facade = veoSession.execCommand(veoSession, 1, 
							ID, 4201, 
								null, null, null);
			streamID = facade.getResponseReturnValue();
			if (traceTicket.isActive()) traceTicket.inform("output stream ID = " + streamID);
		} catch (ExpandableException eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Cannot get output stream ID");
			throw (eExp.addMessage(new VeoErrorMessage ("&X#CANNOT_GET_ANN_OUTPURSTREAM")));
		}
		traceTicket.leave();
		return streamID;
	}

	/**
	 * Returns owner name
	 * @return
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Gets the page number
	 * @return
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Returns current pen width of the annotation
	 * @return
	 */
	public int getPenWidth() {
		return penWidth;
	}

	/**
	 * Returns revId
	 * @return
	 */
	public int getRevId() {
		return revId;
	}

	/**
	 * Gets current rotation value
	 * @return
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * Returns the scope of an annotation
	 * @return
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * Gets the shape of the annotation
	 * @return
	 */
	public int getShape() {
		return shape;
	}

	/**
	 * Returns text string 
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * Gets the stream ID of the attached data from the server
	 * @return
	 * @throws ExpandableException
	 */
	public String getStreamID() throws ExpandableException {
		Trace traceTicket = this.enter( "getStreamID()" );
		try {
				facade = veoSession.execCommand(veoSession, 0, 
									ID, 4200, 
										null, null, null);
				// Unlike getOutputStreamID, this stores the result in the field, which
				// getDataFromStream then reuses.
				streamID = facade.getResponseReturnValue();
		} catch (Exception eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Cannot get stream ID");
			throw (new WrappedException(eExp, new VeoErrorMessage ("&X#CANNOT_GET_STREAM_ID")));
		}
		traceTicket.leave();
		return streamID;
	}

	/**
	 * Gets the subject line of an annotation
	 * @return
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * Gets accessor for the segment name
	 * @return
	 */
	public String getSegName() {
		return segName;
	}

	/**
	 * Tests whether this annotation is marked as a bookmark
	 * @return
	 */
	public boolean isBookmark() {
		return isBookmark;
	}
	
	/**
	 * Sets the bookmark flag on the server
	 * @param newFlag
	 * @throws ExpandableException
	 */
	public void setBookmark(boolean newFlag) throws ExpandableException {
		Trace traceTicket = this.enter( "setBookmark()" );
		try {
				if (newFlag == true) {
					// Only the server attribute changes; the isBookmark field keeps its old value
					// until the next init.
					setObjectAttrOnServer(veoSession, ID, "bookmark", "1");
				} else {
					setObjectAttrOnServer(veoSession, ID, "bookmark", "0");
				}
		} catch (ExpandableException eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Cannot set bookmark flag on annotation");
			throw (eExp.addMessage(new VeoErrorMessage ("&X#CANNOT_SET_BOOKMARK_FLAG_ON_ANNOTATION")));
		}
		traceTicket.leave();
	}
	
	/**
	 * Initializes annotation object --- in this case
	 * only veoSession object is set.
	 * @param newVeoSession
	 * @throws ExpandableException
	 */
	public void init(VeoSession newVeoSession) throws ExpandableException {
        // Sets only the session; every other field keeps its constructor default until a full
        // init.
        veoSession = newVeoSession;
   	}
	
	/**
	 * Initializes annotation object
	 * @param veoSession
	 * @param attrNames
	 * @param attrValues
	 * @throws ExpandableException
	 */
	protected void init(VeoSession veoSession, ArrayValue attrNames, 
							ArrayValue attrValues) throws ExpandableException {
		Trace traceTicket = this.enter( "init(s,attrNames,attrValues)" );
		try {
			this.veoSession = veoSession; 
			this.attrNames = attrNames;
			this.attrValues = attrValues;
			attrProp = new Properties();
			// The two arrays are paired by index and attrValues must be at least as long as
			// attrNames; names with a null value are dropped.
			for (int i = 0; i < attrNames.size(); i++) {
				if (attrValues.get(i) != null) {
					attrProp.setProperty(attrNames.get(i).toString(), 
										attrValues.get(i).toString());
				}
			}
			// Rebuilds attrNames and attrValues from attrProp, so the arrays just assigned are
			// replaced, and their order follows the Properties hash order.
			this.init(veoSession, attrProp);
		} catch (Exception eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Cannot initiate annotation class");
			throw (new WrappedException(eExp, new VeoErrorMessage ("&X#CANNOT_INIT_ANNOTATION")));
		}
		traceTicket.leave();
	}
	
	/**
	 * Initializes annotation object
	 * @param veoSession
	 * @param attrProp
	 * @throws ExpandableException
	 */
	public void init(VeoSession veoSession, Properties attrProp) throws ExpandableException {
		Trace traceTicket = this.enter( "init(s,attrProp)" );
		try {
			this.veoSession = veoSession; 
			this.attrProp = attrProp;
			this.attrNames = new ArrayValue();
			this.attrValues = new ArrayValue();
			Enumeration enum1 = this.attrProp.keys();
			// Counts by size() while walking the key enumeration; both reflect the same snapshot
			// as long as attrProp is not modified during the loop.
			for (int i = 0; i < this.attrProp.size(); i++) {
				String newAttr = (String) enum1.nextElement();
				this.attrNames.add(newAttr);
				this.attrValues.add(this.attrProp.getProperty(newAttr));
				if (traceTicket.isActive()) traceTicket.inform((String) this.attrNames.get(i) + " = " + (String) this.attrValues.get(i));
			}
			// An ID set earlier by setID or a prior init wins over the "ID" property.
			if ((ID == null) || (ID.equals(""))) ID = attrProp.getProperty("ID", "");
			access = attrProp.getProperty("access", "");
			annotationType = attrProp.getProperty("annotationType", ""); 
			annotId = attrProp.getProperty("annotId", ""); 
			CObjId = attrProp.getProperty("CObjId", ""); 
			// A present but non-numeric value throws NumberFormatException, which is wrapped as
			// CANNOT_INIT_ANNOTATION and leaves the fields set so far already changed.
			dataLength = Integer.parseInt(attrProp.getProperty("dataLength", "0"));
			dispState = Integer.parseInt(attrProp.getProperty("dispState", "0"));
			fileName = attrProp.getProperty("fileName", "");
			fileType = attrProp.getProperty("fileType", "");
			lastMod = attrProp.getProperty("lastMod", "");
			opacity = Integer.parseInt(attrProp.getProperty("opacity", "0"));
			owner = attrProp.getProperty("owner", "");
			// Read from key "pageNum", not "pageNumber".
			pageNumber = Integer.parseInt(attrProp.getProperty("pageNum", "0"));
			// A missing penWidth becomes 0 here, although the field starts at 1.
			penWidth = Integer.parseInt(attrProp.getProperty("penWidth", "0"));
			revId = Integer.parseInt(attrProp.getProperty("revId", "0"));
			rotation = Integer.parseInt(attrProp.getProperty("rotation", "0"));
			scope = attrProp.getProperty("scope", "");
			shape = Integer.parseInt(attrProp.getProperty("shape", "0"));
			subject = attrProp.getProperty("subject", "");
			segName = attrProp.getProperty("segName", "");
			text = attrProp.getProperty("text", "");
			aclID = attrProp.getProperty("acl", "");
			xx1 = Integer.parseInt(attrProp.getProperty("xOne", "0"));
			yy1 = Integer.parseInt(attrProp.getProperty("yOne", "0"));
			xx2 = Integer.parseInt(attrProp.getProperty("xTwo", "0"));
			yy2 = Integer.parseInt(attrProp.getProperty("yTwo", "0"));
			// Missing background channels default to white (255) and foreground to black (0);
			// Color throws for any channel outside 0 to 255.
			int RGBbg1 = Integer.parseInt(attrProp.getProperty("redBg", "255"));
			int RGBbg2 = Integer.parseInt(attrProp.getProperty("greenBg", "255"));
			int RGBbg3 = Integer.parseInt(attrProp.getProperty("blueBg", "255"));
			int RGBfg1 = Integer.parseInt(attrProp.getProperty("redFg", "0"));
			int RGBfg2 = Integer.parseInt(attrProp.getProperty("greenFg", "0"));
			int RGBfg3 = Integer.parseInt(attrProp.getProperty("blueFg", "0"));
			colorBg = new Color(RGBbg1, RGBbg2, RGBbg3);
			colorFg = new Color(RGBfg1, RGBfg2, RGBfg3);
			// Values other than "1" or "0" leave isBookmark unchanged, as does an absent key.
			if (attrProp.containsKey("bookmark")) {
					if (attrProp.getProperty("bookmark").equals("1")) isBookmark = true;
					if (attrProp.getProperty("bookmark").equals("0")) isBookmark = false;
			}
		} catch (Exception eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Cannot initiate annotation class");
			throw (new WrappedException(eExp, new VeoErrorMessage ("&X#CANNOT_INIT_ANNOTATION")));
		}
		traceTicket.leave();
	}

	/**
	 * Sets access attribute
	 * @param newAccess
	 */
	public void setAccess(String newAccess) {
		access = newAccess;
	}

	/**
	 * Sets annotation type attribute
	 * @param newType
	 */
	public void setAnnotationType(String newType) {
		annotationType = newType;
	}

	/**
	 * Sets annotId attribute
	 * @param newID
	 */
	public void setAnnotId(String newID) {
		annotId = newID;
	}

	/**
	 * Sets CObjId attribute
	 * @param newId
	 */
	public void setCObjId(String newId) {
		CObjId = newId;
	}

	/**
	 * Sets background colour
	 * @param newColor
	 */
	public void setColorBg(Color newColor) {
		colorBg = newColor; 
	}

	/**
	 * Sets foreground colour
	 * @param newColor
	 */
	public void setColorFg(Color newColor) {
		colorFg = newColor; 
	}

	/**
	 * Sets data length attribute
	 * @param newLen
	 */
	public void setDataLength(int newLen) {
		dataLength = newLen;
	}

	/**
	 * Sets display state attribute
	 * @param newState
	 */
	public void setDispState(int newState) {
		dispState = newState;
	}

	/**
	 * Sets file name attribute
	 * @param newFileName
	 */
	public void setFileName(String newFileName) {
		fileName = newFileName;
	}

	/**
	 * Sets file type attribute
	 * @param newFileType
	 */
	public void setFileType(String newFileType) {
		fileType = newFileType;
	}

	/**
	 * Sets ID attribute
	 * @param newID
	 */
	public void setID(String newID) {
		ID = newID;
	}

	/**
	 * Sets last modification attribute
	 * @param newLastMod
	 */
	public void setLastMod(String newLastMod) {
		lastMod = newLastMod;
	}

	/**
	 * Sets location corners
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void setLocation(int x1, int y1, int x2, int y2) {
		xx1 = x1;
		yy1 = y1; 
		xx2 = x2;
		yy2 = y2; 
	}

	/**
	 * Sets opacity to the newOpacity value
	 * @param newOpacity
	 */
	public void setOpacity(int newOpacity) {
		opacity = newOpacity;
	}

	/**
	 * Sets owner attribute
	 * @param newOwner
	 */
	public void setOwner(String newOwner) {
		owner = newOwner;
	}

	/**
	 * Sets page number attribute
	 * @param newPageNumber
	 */
	public void setPageNumber(int newPageNumber) {
		pageNumber = newPageNumber;
	}

	/**
	 * Sets pen width attribute
	 * @param newWidth
	 */
	public void setPenWidth(int newWidth) {
		penWidth = newWidth;
	}

	public void setRevId(int newRevId) {
		revId = newRevId;
	}

	/**
	 * Sets rotation attribute
	 * @param newRotation
	 */
	public void setRotation(int newRotation) {
		rotation = newRotation;
	}

	/**
	 * Sets scope attribute
	 * @param newScope
	 */
	public void setScope(String newScope) {
		scope = newScope;
	}

	/**
	 * Sets type of drawing shape
	 * @param newShape
	 */
	public void setShape(int newShape) {
		shape = newShape;
	}

	/**
	 * Sets streamID of the attached data
	 * @param newStreamID
	 */
	public void setStreamID(String newStreamID) {
		streamID = newStreamID;
	}

	/**
	 * Sets subject string for this annotation object
	 * @param newSubject
	 */
	public void setSubject(String newSubject) {
		subject = newSubject;
	}

	/**
	 * Writes attributes of this annotation to server
	 * by committing the annotation.
	 * @throws ExpandableException
	 */
	public void writeAttrsToServer() throws ExpandableException {
        Trace traceTicket = this.enter( "writeAttrsToServer()" );
		commit();
		traceTicket.leave();
	}

	/**
	 * Commits changes of annotation object to the repository 
	 * @throws ExpandableException
	 */
	public void commit() throws ExpandableException {
            Trace traceTicket = this.enter( "commit()" );
		try {
			// Command 4220 sends only the ID; the local field values set through setters are not
			// passed in this call.
			facade = veoSession.execCommand(veoSession, 0, 
									ID, 4220, 
										null, null, null);
			if (traceTicket.isActive()) traceTicket.inform("commit annotation to server is OK");
		} catch (ExpandableException eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Cannot create annotation");
			throw (eExp.addMessage(new VeoErrorMessage ("&X#CANNOT_CREATE_ANNOTATION")));
		}
		traceTicket.leave();
	}
	
}
