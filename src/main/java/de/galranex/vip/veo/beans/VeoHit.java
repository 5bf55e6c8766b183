package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.io.VeoInputStream;
import de.galranex.vip.veo.io.VeoStreamIF;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Properties;

/**
 * This class represents the unit of content as referenced by the cabinet.
 * Provides methods for initializing an object from the attributes returned
 * by the server, reading its content as a stream and sending changes back
 * to the VEO.
 */
public class VeoHit extends VeoObject implements VeoStreamIF 
{
	private VeoSession		veoSession		= null;
	private ArrayValue		attrNames		= null;
	private ArrayValue		attrValues		= null;
	private int				startPage		= 0;
	private int 			endPage 		= 0;
	private int				orig_startPage  = -1;
	private int 			orig_endPage 	= -1;	
	private String			ndxType			= null;
	private String			CClsName		= null;
	private String			CObjId			= null;
	
	private String			contentType		= null;
	private String			hitDate			= null;
	private int				offlineSeqNum	= 0;

	private String 			revisionLocation= null;
	private String			ID 				= null;
	private VeoMapFacadeIF	facade;
	
	
	private boolean			limitScrolling	= false;
	private int				rrn				= 0;
	private String			revId			= "0";
	private String			fileType 		= "";
	private String 			overlayListID	= null;
	private int				charactersPerInch 	= 0;
	private int				linesPerInch 		= 0;
	private int				columnsPerLine 		= 0;
	private int				linesPerPage 		= 0;
	
	private String			reportType		= null;
	private String			revSupport		= null;
	private String 			streamID 		= null;
	private VeoInputStream 	veoInputStream 	= null;
	private String 			revisionID 		= null;
	private String			dotNotation		= null;
	private String 			aclID 			= null;
	private String			lockStatus		= null;
	private boolean 		canCriticalAnnotate = false;
	private String          pageRotation    = null;
	private String			checkOutPath	= null;
	private String			commentListID	= null;
	private boolean			newRevOnAnno;
	private boolean 		allowBranch;
	private boolean			revisionIsEditable = false;
	private String			spyBatchId = null;
	private String			imageSeqNum = null;
	private String			hitSeqNum = null;
	private VeoHitList 		hitList = null;
	private String 			indexValueListID = null;
	private String			indexListID = null;
	private int 			indexCount = 0;
	private String[] 		indexValues;
	private VeoIndexValue[] veoIndexValueList = null;
	private VeoIndex[] 		indexList = null;
	private boolean 		hasAnnotations = false;
	private boolean		 	hasBlackouts = false;
	private boolean 		hasRubberStamps = false;
	private boolean 		hasJournalNotes = false;
	private boolean 		hasStickyNotes = false;
	private boolean 		hasHighlights = false;
	private boolean 		hasAudioNotes = false;
	private boolean 		hasFileAttachments = false;

	/**
	 *
	 * This is a constructor of the class VeoHit.
	 * To activate the VeoHit object use one of the init methods of class VeoHit.
	 *
	 * @throws ExpandableException
	 */
	public VeoHit() throws ExpandableException
	{
		// The facade is replaced by the result of each server command; the constructor only gives
		// it an initial value.
		this.facade = VeoFacadeFactory.getFacade("1_0");
		this.attrNames = new ArrayValue();
		this.attrValues = new ArrayValue();
		// attrProp starts empty, so getAllProperties returns an empty map until an init method has
		// run.
		this.attrProp = new Properties();

	}

	/**
	 * returns object properties
	 * 
	 * @return all properties of objects including custom indexes
	 */
	public Properties getAllProperties()
	{
		return this.attrProp;
	}
	
	/**
	 * Returns the name of the cabinet the object is member of.
	 * 
	 * @return cabinet name of object
	 */
	public String getCClsName()
	{
		return this.CClsName;
	}

	/** @hidden */
	public int getCharactersPerInch() 
	{
		return charactersPerInch;
	}

	/**
	 * Gets the 'class name and object id' of the object.
	 * 
	 * @return class name and object id of object
	 */
	public String getCObjId()
	{
		return this.CObjId;
	}

	/** @hidden */
	public int getColumnsPerLine() 
	{
		return columnsPerLine;
	}	
	
	/**
	 * Gets the content type of object, e.g. text/xml, image/tiff,image/pdf ...
	 * 
	 * @return content type of object as returned by VEO
	 */
	public String getContentType()
	{
		return this.contentType;
	}

	/** @hidden */
	public int getEndPage()
	{
		return this.endPage;
	}

	/**
	 * Returns the objects file type.
	 * @return
	 */
	public String getFileType()
	{
		return this.fileType;
	}

	/**
	 * Returns the date when the object was committed to VEO.
	 * @return the object's creation date
	 */
	public String getHitDate()
	{
		return this.hitDate;
	}



	/** @hidden */
	public String getHitSeqNum()
	{
		return this.hitSeqNum;
	}
	
	/**
	 * Returns the identification String of the hit.
	 * @return the object's id
	 */
	public String getID()
	{
		return this.ID;
	}
	
	/**
	 * Returns the rotation of the Page.
	 */
	public String getPageRotation() 
	{
		return pageRotation;
	}
	
	/**
	 * Returns the checkOutPath of the Hit
	 */
	public String getCheckOutPath()
	{
	      return checkOutPath; 
	}
	
	/**
	 * Returns the ID of the comment list for the object (revision),
	 * or an empty String if none was returned by the server.
	 */
	public String getCommentListID() 
	{
		return commentListID;
	}

	/**
	 * This is a shorthand method which returns the comment of the object 
	 * (revision). It uses the {@link #getCommentList()} method and returns
	 * the first comment in the list, or an empty String if there is none.
	 */
	public String getComment()
	{ 
		Trace trace = enter("getComment()");
		VeoComment[] commentList = null;
		try {
			commentList = getCommentList();
		}
		catch(ExpandableException e) {
			if (trace.isActive()) trace.inform("Cannot get commentList");
			return "";
		}
		String comment = "";	
		if (commentList != null && commentList.length > 0) {
			comment = commentList[0].getComment();
		}
		return comment;
	}

	/**
	 * This method returns an array of comments for an object (revision).
	 * Throws an ExpandableException if the object has no comment list ID.
	 */

	public VeoComment[] getCommentList() throws ExpandableException
	{
		Trace trace = enter("getCommentList()");
		VeoComment[] commentList = null;

		try {
			String columnNames[] = {"*"};
			// Without a comment list ID, no request is sent and an exception is thrown; getComment
			// turns this into an empty string.
			if (commentListID == null || commentListID.equals("")) {
				if (trace.isActive()) trace.inform("commentListID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#COMMENT_LIST_ID_IS_NULL_OR_EMPTY"));
			}
			if (trace.isActive()) trace.inform("commentListID = " + commentListID);
			facade = veoSession.execCommand(veoSession, 100, commentListID, 1003, null, null, columnNames);
			int rowCount = facade.getResponseRowCount();
			ArrayValue colNames = facade.getResponseColNames();
			ArrayValue rowNames = facade.getResponseRowNames();
			ArrayValue attrValues;
			// The array is sized by the reported row count, and rows are read by the names "Row0"
			// to "Row(n-1)".
			commentList = new VeoComment[rowCount];
			if (trace.isActive()) {
				for (int j=0; j < rowNames.size(); j++)	{
					trace.inform("rowNames[" + j + "] = " + rowNames.get(j).toString());
					attrValues = facade.getResponseRow("Row" + Integer.toString(j)); 
					for (int i=0; i < attrValues.size(); i++)   {
						trace.inform("names[" + i +  "] = " + colNames.get(i).toString());
						trace.inform("values[" + i + "] = " + attrValues.get(i).toString());
					}
				}
			}
			// For each row do property map for the comment with all columns
			for (int k=0; k < rowCount; k++) {				
					attrValues = facade.getResponseRow("Row" + Integer.toString(k)); 
					VeoComment comment = new VeoComment();
					comment.init(veoSession, colNames, attrValues); 
					// Add the new property (comment) to the commentList
					commentList[k] = comment;
			}
		} catch (ExpandableException e) {
			if (trace.isActive()) trace.alert("Error during getting comment list");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_COMMENT_LIST"));
		}

		trace.leave();
		return commentList;
	} 

	/**
	 * Method returns the number of index values, using cache, if possible
	 */
	public int getIndexCount() 
	{
		Trace trace = enter("getIndexCount()");

		try 
		{
			// A count of 0 is not treated as cached, so a hit with no index values asks for the
			// list again on each call. Errors are only traced and the last count, normally 0, is
			// returned.
			if (indexCount != 0)
			{
				trace.leave();
				return indexCount;
			}
			// This reuses the value list cached by getIndexValueList or getIndexValues, so a
			// request goes to the server at most once while it succeeds.
			if( veoIndexValueList == null)
				veoIndexValueList = getIndexValueList();
			if (veoIndexValueList != null) 
			{
				indexCount = veoIndexValueList.length;
				if (trace.isActive()) trace.inform(" indexCount = " + indexCount);
			} 
			else 
			{
				indexCount = 0;
				if (trace.isActive()) trace.inform(" veoIndexValueList == null");
			}
		} 
		catch (ExpandableException ee) 
		{
			if (trace.isActive()) trace.inform(" ExpandableException during getting index value list:" + ee);
		}
		catch( Exception e)
		{
			if (trace.isActive()) trace.inform(" Exception during getting index value list:" + e);
		}
		
		trace.leave();
		return indexCount;
	}

	
	/**
	 * Cached version of the getIndexValues() method. 
	 * @return the index values as a String[] if all went well, otherwise null.
	 */
	public String[] getCachedIndexValueList()
	{
		try
		{
			// Any failure is swallowed and yields null; the next call tries again, because only a
			// non-null result is cached.
			if( indexValues == null )
				indexValues = getIndexValues();
		}
		catch( Exception e)
		{}
		return indexValues;		
	}
	
	/**
	 * Method returns string array of index values
	 *
	 * @return Array of all index values
	 * @exception  ExpandableException
	 */
	public String[] getIndexValues() throws ExpandableException 
	{
		Trace trace = enter("getIndexValues()");

		// already retrieved => return cached values
		if (indexValues != null)
			return indexValues;
		
		// the indexValueObjecs have not yet been received => perform request
		if( veoIndexValueList == null)
			veoIndexValueList = getIndexValueList();

		// This also fills the indexCount cache, so getIndexCount does not need its own request
		// afterwards.
		indexCount = veoIndexValueList.length;
		indexValues = new String[indexCount];
		for (int i = 0; i < indexCount; i++) 
			indexValues[i] = veoIndexValueList[i].getIndexValue();  
		
		trace.leave();
		return indexValues;
	}

	/**
	 * Method returns array of index objects that contains index values and indes names 
	 *
	 * @return Array of objects; each object represents Column name & column value
	 * @exception  ExpandableException
	 * if no index value list ID is present or the list cannot be retrieved
	 */
	
	public VeoIndexValue[] getIndexValueList() throws ExpandableException 
	{
		Trace trace = enter("getIndexValueList()");
		try 
		{
			// Once loaded, the list is never refreshed; refreshFromServer does not clear it.
			if (veoIndexValueList != null)
			{
				trace.leave();
				return veoIndexValueList;
			}
			if (indexValueListID == null || indexValueListID.equals("")) 
			{
				trace.inform("indexValueListID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#INDEX_VALUE_LIST_ID_IS_NULL_OR_EMPTY"));
			}

			// "*" requests all columns, so each row carries the values themselves rather than only
			// object IDs.
			final String columnNames[] = {"*"};
			/* 
			 *	When we execute the command we specify that we want all fields so the definition for the
			 * 	returned list includes the actual values of the record and not just the object IDs
			 */
			facade = veoSession.execCommand(veoSession, 128, indexValueListID, 1003, null, null, columnNames);										
			int rowCount = facade.getResponseRowCount();
			ArrayValue colNames = facade.getResponseColNames();
			ArrayValue attrValues;
			veoIndexValueList = new VeoIndexValue[rowCount];

			// For each row do property map for the index with all columns
			for (int k=0; k < rowCount; k++) 
			{				
				// Rows are fetched by the generated names "Row0", "Row1", ..., so row k of the
				// response must be named "Row" + k.
				attrValues = facade.getResponseRow("Row" + Integer.toString(k)); 
				VeoIndexValue veoIndexValue = new VeoIndexValue();
				veoIndexValue.init(veoSession, colNames, attrValues); 
				// Add the index to the indexList
				veoIndexValueList[k] = veoIndexValue;
			}

			facade = null;
			attrValues = null;
		} 
		catch( ExpandableException e) 
		{
			if (trace.isActive()) trace.alert("Error during getting index list");
			// A failure is wrapped rather than extended, so the caller sees CANNOT_GET_INDEX_LIST
			// with the original error as its cause.
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_INDEX_LIST"));
		}

		trace.leave();
		return veoIndexValueList;
	}
	
	/**
	 * Method returns array of index objects 
	 *
	 * @return Array of objects; each object represents index 
	 * @exception  ExpandableException
	 * if no index list ID is present or the list cannot be retrieved
	 */
	
	public VeoIndex[] getIndexList() throws ExpandableException 
	{
		Trace trace = enter("getIndexList");
		try 
		{
			// The index list is cached after the first successful load; an empty result is an
			// empty array and is cached too.
			if (indexList != null)
			{
				trace.leave();
				return indexList;
			}
			String columnNames[] = {"*"};
			if (indexListID == null || indexListID.equals("")) 
			{
				trace.inform("indexListID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#INDEX_LIST_ID_IS_NULL_OR_EMPTY"));
			}
	
			trace.inform("indexListID = " + indexListID);
			facade = veoSession.execCommand(veoSession, 128, indexListID, 1003, null, null, columnNames);										
			int rowCount = facade.getResponseRowCount();
			ArrayValue veoColNames = facade.getResponseColNames();
			ArrayValue rowNames = facade.getResponseRowNames();
			ArrayValue veoAttrValues;
			indexList = new VeoIndex[rowCount];
			if (trace.isActive()) 
			{
				for (int j=0; j < rowNames.size(); j++)	
				{
					trace.inform("Index["+j+"]");
					veoAttrValues = facade.getResponseRow("Row" + Integer.toString(j)); 
					for (int i=0; i < veoAttrValues.size(); i++)   
						trace.inform( veoColNames.get(i).toString()+ " = " + veoAttrValues.get(i).toString());
				}
			}
			// For each row do property map for the index with all columns
			for (int k=0; k < rowCount; k++) 
			{				
					veoAttrValues = facade.getResponseRow("Row" + Integer.toString(k)); 
					VeoIndex index = new VeoIndex();
					index.init(veoSession, veoColNames, veoAttrValues); 
					// VeoIndex objects ArrayList
					indexList[k] = index;
			}
		} 
		catch( ExpandableException e) 
		{
			if (trace.isActive()) trace.alert("Error during getting index list");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_INDEX_LIST"));
		}

		trace.leave();
		return indexList;
	}
	

	/** @hidden */
	public int getLinesPerInch()
	{
		return this.linesPerInch;
	}

	/** @hidden */	
	public int getLinesPerPage() 
	{
		return linesPerPage;
	}
	
	/** @hidden */
	public int getOfflineSeqNum()
	{
		return this.offlineSeqNum;
	}

	/**
	 * Returns the objects's locking status on the VEO.
	 * @return its locking status.
	 */
	public String getLockStatus()
	{
		return lockStatus;
	}

	/**
	 * This method returns an overlay for a specific page on an object.
	 * 
	 * @param pageNum the page number to retrieve.
	 * @return the overlay corresponding to the specified pageNum.
	 * @exception ExpandableException
	 */
	public VeoOverlay getOverlay(int pageNum) throws ExpandableException
	{
		Trace trace = enter("getOverlay(" + pageNum + ")");
		VeoOverlay overlay;
		ArrayValue attrValues;

		// No overlay list gives null without contacting the server.
		String overlayListID = getOverlayListID();
		if (overlayListID == null || overlayListID.equals("")) return null;

		try {

			// First retrieve the required overlay
			String[] inputParamNames = { "pageNum" };
			String[] inputParamValues = { Integer.toString(pageNum) }; 

			// The first command maps the page number to an overlay ID; an empty ID means the page
			// has no overlay and null is returned.
			this.facade = veoSession.execCommand(veoSession, 0, overlayListID,
					1900, inputParamNames, inputParamValues, null);

			String overlayID = this.facade.getResponseReturnValue(); 
			trace.inform(" overlayID = " + overlayID );
			
			if (overlayID == null || overlayID.equals("")) return null;
			
			String[] columnNames = {"*"};
		
			this.facade = veoSession.execCommand(veoSession, 1, overlayID, 100, null, null, columnNames);										
			ArrayValue colNames = facade.getResponseColNames();
			ArrayValue rowNames = facade.getResponseRowNames();
			int rowCount = facade.getResponseRowCount();
			// Exactly one attribute row is required for the overlay; zero or several rows are
			// reported as an error.
			if (rowCount > 1 || rowCount < 1) 
				throw new ExpandableException(new VeoErrorMessage("&X#NUMBER_OF_OVERLAYS_IS_NOT_EQUAL_1"));
			attrValues = facade.getResponseRow(rowNames.get(0).toString());
			
			
			if (trace.isActive())
			{
				for (int i=0; i < attrValues.size(); i++)   
				{
					trace.inform("attr[" + i + "]:   " + colNames.get(i).toString() + " = " + 
							attrValues.get(i).toString());  
				}
			}
			overlay = new VeoOverlay();
			overlay.init(veoSession, colNames, attrValues);
		} 
		catch( ExpandableException e) 
		{
			if (trace.isActive()) trace.alert("Cannot get overlay on hit");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_OVERLAY_ON_HIT"));
		}
		trace.leave();
		return overlay;
	}	

	/**
	 * Return the overlayListID if one exists
	 * or null if one does not exist.
	 */
	private String getOverlayListID()
	{
		return this.overlayListID;
	}


	/**
	 * Gets the query type, if any.
	 * Query types are set if the hit is marked as part of a query
	 * It returns an empty String otherwise
	 * @return
	 */
	public String getQueryType()
	{
		return this.ndxType;
	}

	/**
	 * Returns the relative record number (table sequence number) of the object.
	 */  
	public int getRelativeRecordNumber()
	{
		return this.rrn;
	}

	/**
	 * Returns a String identifying the type of report assigned to this hit.
	 * @return a String identifying the type of report assigned to this hit.
	 */
	public String getReportType()
	{
		return this.reportType;
	}

	/**
	 * Returns the hit's revision Id.
	 * @return the current revisionId
	 *            
	 */
	public String getRevId()
	{
		return this.revId;
	}

	/** @hidden */
	public String getRevisionID()
	{
		return revisionID;
	}

	/** @hidden */
	public String getAclID()
	{
		return aclID;
	}

	/**
	 * Returns the objects revision location as a String.
	 * @return
	 */
	public String getRevisionLocation()
	{
		return revisionLocation;
	}

	/**
	 * Returns the objects revision location as a number, 0 if none is set.
	 * @return
	 */
	public int getLocation()
	{
		// A non-numeric revision location makes parseInt throw NumberFormatException; null or
		// empty gives 0.
		return (revisionLocation != null && !revisionLocation.equals("")) ? Integer.parseInt(revisionLocation) : 0;
	}

	/**
	 * Gets the start page of the image currently referenced by
	 * the hit, by default this is the first page = 0.
	 * @return start page of loaded document       
	 */
	public int getStartPage()
	{
		return this.startPage;
	}

	/** @hidden */
	public String getRevisionSupport()
	{
		return revSupport;
	}

	/** @hidden */
	public String getDotNotation()
	{
		return dotNotation;
	}

	/**
	 * Returns the stream ID of object, necessary to read stream data from server using VEO API.
	 *
	 * @return the contentID,an Identification String
	 * @exception ExpandableException
	 */
	@Override
	public String getStreamID() throws ExpandableException
	{
		// This always asks the server and overwrites the cached stream ID, even when one is
		// already known.
		facade = veoSession.execCommand(veoSession, 1, ID, 2500, null, null, null);
		streamID = facade.getResponseReturnValue();
		return streamID;
	}

	/**
	 * One can use this method to revert back to a previous revision.
	 * 
	 * @param comment You can enter a comment that will be used to
	 * identify as the comment for the new (reverted) revision that
	 * this method creates.
	 * @throws ExpandableException
	 */
	public void revert(String comment) throws ExpandableException
	{
    	Trace trace = enter("revert(String comment)");
    	    	
    	try {
    		// When the hit has no content type, the comment passed in is replaced by an empty one
    		// before the revert is sent.
    		if (contentType == null) comment = "";
    		String[] inputParamNames = { "comment" };
    		String[] inputParamValues = { comment };

    		this.facade = veoSession.execCommand(veoSession, 1, ID, 4006, inputParamNames, inputParamValues, null);

    	} catch (ExpandableException e) 
    	{
    		if (trace.isActive()) trace.alert("Cannot revert revision");
    		throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_REVERT_REVISION"));
    	}

    	trace.leave();
	}

	/**
	 * Returns the InputStream for the object's content, using its stream ID and content type.
	 * The stream ID is requested from the server if it is not known yet.
	 * 
	 * @return InputStream for streaming the data
	 * @exception  ExpandableException
	 */
	public VeoInputStream getInputStream() throws ExpandableException
	{
		Trace trace = enter("getStream()");
		
		// The stream ID is requested only when none is cached; refreshFromServer clears it to
		// force a new request.
		if (this.streamID == null || this.streamID.equals("")) getStreamID(); 
		if (this.streamID != null && !this.streamID.equals(""))
		{
			// A content type is required as well, because the stream is opened with both the
			// stream ID and the content type.
			if (contentType != null && !contentType.equals(""))
			{
				try 
				{
					// Each call creates a new stream and replaces the one kept in veoInputStream.
					veoInputStream = new VeoInputStream();
					veoInputStream.init(veoSession, streamID, contentType);
				} 
				catch( ExpandableException e)
				{
					if (trace.isActive()) trace.alert("Cannot get stream ");
					throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_STREAM"));
				}
			} 
			else 
			{
				throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_GET_CONTENT_TYPE"));
			}
		} 
		else 
		{
			throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_GET_STREAM_ID"));
		}

		trace.leave();

		return veoInputStream;
	}
	
	/**
	 * Returns whether critical annotations (black outs or stamps) are
	 * allowed on the object.
	 * 
	 * @return true if critical annotations are allowed
	 */
	public boolean canCriticalAnnotate() 
	{
		 return canCriticalAnnotate;
	}
	
	/**
	 * Initializes VeoHit object with the attribute names and values returned by
	 * command execution.
	 * 
	 * @param veoSession the VEO session used to interact with the server
	 * @param attrNames column names for hit object attributes
	 * @param attrValues column values for hit attributes
	 * @exception  ExpandableException
	 */
	protected void init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues) throws ExpandableException
	{
		Trace trace = enter("init(s,attrNames,attrValues)");
		
		this.veoSession = veoSession;
		this.attrNames = attrNames;
		this.attrValues = attrValues;

		try 
		{
			if (trace.isActive()) 
			{	
				for (int i=0; i < attrValues.size(); i++)   
				{
					trace.inform("attr[" + i + "]:   " + attrNames.get(i).toString() + " = " + 
						attrValues.get(i).toString());  
				}
			}

			// Null values are left out of attrProp, so init(VeoSession, Properties) falls back to
			// its defaults for those columns instead of storing a null.
			for (int i=0; i < attrNames.size(); i++)
			{
			    if (attrValues.get(i) != null) 
			    	attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());
			}
			
			// The properties map is shared with the typed fields; getAllProperties returns this
			// same map, including columns not mapped to a field.
			init(veoSession, attrProp);
		
			attrValues = null;

		} catch( Exception e) 
		{
			if (trace.isActive()) trace.alert("Wrong property name or value type");
			throw new WrappedException(e, new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
		}
		
		trace.leave();
	}

	/**
	 * Initializes VeoHit object with the attributes returned by command execution.
	 * @param veoSession the VEO session used to interact with the server
	 * @param attrProp column names with their respective row values
	 * @exception  ExpandableException
	 */
	public void init(VeoSession veoSession, Properties attrProp) throws ExpandableException
	{
		Trace trace = enter("init(s,attrProp)");

		try
		{
			this.veoSession = veoSession;
			this.attrProp = attrProp;
			this.ID = attrProp.getProperty("ID");
			this.CClsName = attrProp.getProperty("CClsName", "");
			this.CObjId = attrProp.getProperty("CObjId", "");
			this.contentType = attrProp.getProperty("contentType");
			this.ndxType = attrProp.getProperty("ndxType", "");
			this.hitDate = attrProp.getProperty("hitDate", "");
			this.revisionLocation = attrProp.getProperty("revisionLocation", "");
			this.fileType = attrProp.getProperty("fileType", "");
			this.reportType = attrProp.getProperty("reportType", "");
			this.overlayListID = attrProp.getProperty("overlayList", "");
			this.revSupport = attrProp.getProperty("revSupport", "101");
			this.dotNotation = attrProp.getProperty("dotNotation", "");
			this.revisionID = attrProp.getProperty("revision", "");
			this.aclID = attrProp.getProperty("acl", "");
			this.lockStatus = attrProp.getProperty("lockStatus", "");
			this.indexValueListID = attrProp.getProperty("indexValueList", "");
			this.indexListID  = attrProp.getProperty("indexList", "");
			this.pageRotation = attrProp.getProperty("pageRotation", "");
			this.checkOutPath = attrProp.getProperty("checkOutPath", "");
			this.commentListID = attrProp.getProperty("commentList", "");
			this.spyBatchId = attrProp.getProperty("spyBatchId", "");
			this.imageSeqNum = attrProp.getProperty("imageSeqNum", "");
			this.hitSeqNum = attrProp.getProperty("hitSeqNum", "");
			
			// The first init records the start page in orig_startPage, and every later init reuses
			// it instead of the server value, so re-initialising a hit keeps its first page range.
			// A server value of -1 is not recorded, so the next init reads the attribute again.
			if (orig_startPage != -1)
			{
				this.startPage = orig_startPage;
			}
			else
			{
				this.startPage = Integer.parseInt(attrProp.getProperty("startPage", "0"));
			}
			if (orig_startPage == -1)
			{
				if (startPage != -1)
				{
					orig_startPage = startPage;	
				}					
			}
			
			// End page follows the same rule as the start page: the first value other than -1 is
			// kept for the lifetime of this object.
			if (orig_endPage != -1)
			{
				this.endPage = orig_endPage;
			}
			else
			{
				this.endPage = Integer.parseInt(attrProp.getProperty("endPage", "0"));
			}
			if (orig_endPage == -1)
			{
				if (endPage != -1)
				{
					orig_endPage = endPage;	
				}					
			}		
			
			// Missing numeric attributes default to 0; a present but non-numeric value makes
			// parseInt throw, which is reported as CANNOT_INIT_HIT.
			this.offlineSeqNum = Integer.parseInt(attrProp.getProperty("offlineSeqNum", "0"));
			this.rrn = Integer.parseInt(attrProp.getProperty("tableSeqNum", "0"));
			// Only "1" and "0" change a flag. Any other value, like a missing key, leaves the flag
			// as it was, so a re-init does not reset flags the server omits.
			if (attrProp.containsKey("limitScrolling")) {
				if (attrProp.getProperty("limitScrolling").equals("1")) 
					this.limitScrolling = true;
				if (attrProp.getProperty("limitScrolling").equals("0")) 
					this.limitScrolling = false;
			}
			
			if (attrProp.containsKey("hasAnnotations")) {
				if (attrProp.getProperty("hasAnnotations").equals("1")) 
					this.hasAnnotations = true;
				if (attrProp.getProperty("hasAnnotations").equals("0")) 
					this.hasAnnotations = false;
			}
			
			if (attrProp.containsKey("hasAudioNotes")) {
				if (attrProp.getProperty("hasAudioNotes").equals("1")) 
					this.hasAudioNotes = true;
				if (attrProp.getProperty("hasAudioNotes").equals("0")) 
					this.hasAudioNotes = false;
			}
			
			if (attrProp.containsKey("hasBlackouts")) {
				if (attrProp.getProperty("hasBlackouts").equals("1")) 
					this.hasBlackouts = true;
				if (attrProp.getProperty("hasBlackouts").equals("0")) 
					this.hasBlackouts = false;
			}
			
			if (attrProp.containsKey("hasFileAttachments")) {
				if (attrProp.getProperty("hasFileAttachments").equals("1")) 
					this.hasFileAttachments = true;
				if (attrProp.getProperty("hasFileAttachments").equals("0")) 
					this.hasFileAttachments = false;
			}
			
			if (attrProp.containsKey("hasHighlights")) {
				if (attrProp.getProperty("hasHighlights").equals("1")) 
					this.hasHighlights = true;
				if (attrProp.getProperty("hasHighlights").equals("0")) 
					this.hasHighlights = false;
			}
			
			if (attrProp.containsKey("hasJournalNotes")) {
				if (attrProp.getProperty("hasJournalNotes").equals("1")) 
					this.hasJournalNotes = true;
				if (attrProp.getProperty("hasJournalNotes").equals("0")) 
					this.hasJournalNotes = false;
			}
			
			if (attrProp.containsKey("hasRubberStamps")) {
				if (attrProp.getProperty("hasRubberStamps").equals("1")) 
					this.hasRubberStamps = true;
				if (attrProp.getProperty("hasRubberStamps").equals("0")) 
					this.hasRubberStamps = false;
			}
			
			if (attrProp.containsKey("hasStickyNotes")) {
				if (attrProp.getProperty("hasStickyNotes").equals("1")) 
					this.hasStickyNotes = true;
				if (attrProp.getProperty("hasStickyNotes").equals("0")) 
					this.hasStickyNotes = false;
			}
			
			if (attrProp.containsKey("newRevOnAnno")) {
				if (attrProp.getProperty("newRevOnAnno").equals("1")) 
					this.newRevOnAnno = true;
				if (attrProp.getProperty("newRevOnAnno").equals("0")) 
					this.newRevOnAnno = false;
			}
			if (attrProp.containsKey("allowBranch")) {
				if (attrProp.getProperty("allowBranch").equals("1")) 
					this.allowBranch = true;
				if (attrProp.getProperty("allowBranch").equals("0")) 
					this.allowBranch = false;
			}
			if (attrProp.containsKey("revisionIsEditable")) {
				if (attrProp.getProperty("revisionIsEditable").equals("1")) 
					this.revisionIsEditable = true;
				if (attrProp.getProperty("revisionIsEditable").equals("0")) 
					this.revisionIsEditable = false;
			}
			if (attrProp.containsKey("canCriticalAnnotate")) {
				if (attrProp.getProperty("canCriticalAnnotate").equals("1")) 
					this.canCriticalAnnotate = true;
				if (attrProp.getProperty("canCriticalAnnotate").equals("0")) 
					this.canCriticalAnnotate = false;
			}
			// An empty attribute is skipped and keeps the previous value, while a missing one
			// parses the default "0".
			if (!attrProp.getProperty("charactersPerInch", "0").equals("")) 
				this.charactersPerInch = Integer.parseInt(attrProp.getProperty("charactersPerInch", "0"));
			if (!attrProp.getProperty("linesPerInch", "0").equals("")) 
				this.linesPerInch = Integer.parseInt(attrProp.getProperty("linesPerInch", "0"));
			if (!attrProp.getProperty("columnsPerLine", "0").equals("")) 
				this.columnsPerLine = Integer.parseInt(attrProp.getProperty("columnsPerLine", "0"));
			if (!attrProp.getProperty("linesPerPage", "0").equals("")) 
				this.linesPerPage = Integer.parseInt(attrProp.getProperty("linesPerPage", "0"));

		} 
		catch( Exception e) 
		{
			if (trace.isActive()) trace.alert("Cannot initiate hit");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_HIT"));
		}
		
		trace.leave();
	}

	/**
	 * Initializes VeoHit object with all attributes of the object with the given ID, as read from the VEO Server.
	 * @param session the VEO session used to interact with the server
	 * @param ID id of object to do expensive init on
	 */
	public void init(VeoSession session, String ID) throws ExpandableException
	{
		Trace trace = enter("init(s,ID)");

		try 
		{
			/* the procedure result is an unknown table, so first get response column names and later response row names */

			String columnNames[] = {"*"};
			this.facade = session.execCommand(session, 1, ID, 100, null, null, columnNames);										
			ArrayValue attrNames = facade.getResponseColNames();
			if (trace.isActive()) 
			{
				if (attrNames == null)
				{ 
					trace.inform("attrNames = NULL !!!");
					return;							
				}
			}
			ArrayValue attrRowNames = facade.getResponseRowNames();
			ArrayValue attrValues = facade.getResponseRow(attrRowNames.get(0).toString()); 

			if (trace.isActive()) 
			{	
				trace.inform("GET ATTRS FOR HIT = " + ID + "colCount = " + attrNames.size() + "rowNames[" + 0 + "] = " + attrRowNames.get(0).toString());
			 
				for (int i=0; i < attrValues.size(); i++)   
				{
					trace.inform("attr[" + i + "]:   " + attrNames.get(i).toString() + " = " + 
							attrValues.get(i).toString());  
				}
			}
			init(session, attrNames, attrValues);
			facade = null;
		} 
		catch( ExpandableException e) 
		{
			if (trace.isActive()) trace.alert("Cannot do expensive initiation of hit");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT_HIT"));
		}
		
		trace.leave();
	}


	/**
	 * Initializes <i>VeoHit</i> object with the given columns of the object with the given ID,
	 * as read from the VEO Server.
	 *
	 * @param session the VEO session used to interact with the server
	 * @param ID id of object to do expensive init on
	 * @param colNames names of the columns to get from server for this object
	 * @exception  ExpandableException
	 */
	public void init(VeoSession session, String ID, String[] colNames) throws ExpandableException
	{
		Trace trace = enter("init(s,ID,colNames)");

		try 
		{
			this.facade = session.execCommand(session, 1, ID, 100, null, null, colNames);
			ArrayValue attrNames = facade.getResponseColNames();
			ArrayValue attrRowNames = facade.getResponseRowNames();
			ArrayValue attrValues = facade.getResponseRow(attrRowNames.get(0).toString()); 

			if (trace.isActive()) 
			{	
				trace.inform("GET ATTRS FOR HIT = " + ID);
				for (int i=0; i < attrValues.size(); i++)   
				{
					trace.inform("attr[" + i + "]:   " + attrNames.get(i).toString() + " = " + 
							attrValues.get(i).toString());  
				}
			}
			init(session, attrNames, attrValues);
			facade = null;
			attrRowNames = null;
			attrValues = null;
		} 
		catch( ExpandableException e) 
		{
			if (trace.isActive()) trace.alert("Cannot initiate hit");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_HIT"));
		}

		trace.leave();
	}

	/**
	 * Returns whether scrolling is to be limited for this object.
	 * @return <code>true</code> if scrolling has to be limited <code>false</code> otherwise
	 */
	public boolean isLimitScrolling()
	{
		return this.limitScrolling;
	}
	
	/**
	 * Returns whether a new revision is created when annotations
	 * are made on the document ("newRevOnAnno" attribute).
	 * @return true or false
	 */
	public boolean isNewRevOnAnno()
	{
		return newRevOnAnno;
	}
	
	/**
	 * Returns whether the revision can be branched
	 * @return true or false
	 */
	public boolean isAllowBranch()
	{
		return allowBranch;
	}
	
	/**
	 * Sets the objects ID.
	 * @param ID A String representing a unique identifier for each cabinet object
	 */
	public void setID(String ID)
	{
		this.ID = ID;
	}

	/** @hidden */
	public String getBatchId()
	{
		return this.spyBatchId;
	}

	/** @hidden */
	public String getSpyBatchId()
	{
		return this.spyBatchId;
	}

	/** @hidden */
	public String getImageSeqNum()
	{
		return this.imageSeqNum;
	}
		
	/**
	 * Set page range for streaming
	 */
	@Override
	public void setPageRange(int orig_startPage, int orig_endPage) throws ExpandableException
	{
		Trace trace = enter("hit setPageRange(int startPage, int endPage)");

		try
		{
			// The page range is applied to the content stream, which is opened first if needed.
			// The hit's own startPage and endPage are not changed.
			if (veoInputStream == null)
			{
				veoInputStream = getInputStream();
			}
			if (veoInputStream != null)
			{
				veoInputStream.setPageRange(orig_startPage, orig_endPage);
			}
		}
		catch (ExpandableException e)
		{
			if (trace.isActive()) trace.alert("Cannot set page range on hit");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_SET_PAGE_RANGE_ON_HIT"));
		}
		trace.leave();
	}

	/**
	 * Set the creation time (the date-time stamp when the object
	 * was first committed to the VEO).
	 * @param hitDate The new hitDate of the object 
	 */
	public void setHitDate(String hitDate) throws ExpandableException
	{
		Trace trace = enter("hit setHitDate(String date)");

		try
		{
		   // A null or empty date is ignored without error. Only the server attribute is written;
		   // the local hitDate stays unchanged until the next init.
		   if(hitDate != null && !hitDate.equals(""))
		   {  
		   	  if(trace.isActive()) trace.inform("a new date to update is " +  hitDate);
		      this.setObjectAttrOnServer(this.veoSession, ID, "hitDate", hitDate);      // attribute object
		      if(trace.isActive()) trace.inform("a hit date has been updated successfully");
		   }
		}
		catch (ExpandableException e)
		{
			if (trace.isActive()) trace.alert("Cannot set page range on hit");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_SET_HIT_CREATION_DATE"));
		}
		trace.leave();
	}

	/**
	 * Returns a VeoList object containing all the highlight information
	 * for the page. All highlight information may be retrieved using
	 * the {@link VeoList#getFirstBuffer(String[]) getFirstBuffer()}
	 * method.
	 *
	 * @param wantedRows is the number of lines required in every buffer
	 * @param pageNumber the page in the document for which highlight information will be wanted
	 * @param colNames array to the highlight fields
	 * @return VeoList object, or null if no highlight list is available or an error occurred.
	 */
	public VeoList getHitHighlightList(int wantedRows, String pageNumber, String colNames[]) throws ExpandableException
	{
		Trace trace = enter("getHitHighlightList(" + wantedRows+ "," +
								pageNumber + ",colNames)");
		VeoList 	hitHighlightList = null;
		String		hitHighlightListID;


		// Errors in this block are only traced and not rethrown, so a failure gives null or
		// whatever list had been built.
		try
		{
			if (ID == null || ID.equals("")) 
			{
				trace.alert("Hit ID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("HIT_ID_IS_NULL_OR_EMPTY"));
			}

			// A null page number is sent as an empty string.
			if (pageNumber == null) pageNumber = "";
			String[] inputParamNames = { "pageNumber" };
			String[] inputParamValues = { pageNumber };
			facade = this.veoSession.execCommand(veoSession, 1, ID, 2511, inputParamNames, inputParamValues, colNames);

			hitHighlightListID = facade.getResponseReturnValue();

			if (hitHighlightListID == null || hitHighlightListID.equals(""))
			{
				if (trace.isActive()) trace.inform("hitHighlightListID is null or empty");
				return null;
			}
			if (trace.isActive()) trace.inform("hitHighlightListID = " + hitHighlightListID);
			// The list is created and its first buffer is loaded with the same column names used
			// for the request.
			hitHighlightList = new VeoList(this.veoSession, hitHighlightListID, 18, wantedRows);
			hitHighlightList.getFirstBuffer(colNames);
		}	
		catch (ExpandableException e)
		{
			if (trace.isActive()) trace.alert("Cannot make hit highlight list");
		}

		trace.leave();
		return hitHighlightList;
	}

	/**
	 * Sends an e-mail request for the given page range of this hit to the server.
	 *
	 * @param startPage  the start of the page range to send
	 * @param endPage  the end of the page range to send
	 * @param dataType datatype as a String describing the type to send
	 * @param synchronous whether the request is to be executed synchronously
	 * @param senderEmail e-mail address of sender
	 * @param receipent e-mail address of recipient
	 * @param mailSubject mail subject to use
	 * @param mailText the text of the email
	 * @exception		ExpandableException
	 */
	public void sendHostEmail( int startPage, int endPage, String dataType, boolean synchronous,
													String senderEmail, String receipent, String mailSubject, String mailText) throws ExpandableException
	{
		Trace trace = enter("sendHostEmail()");

		try
		{
			String	synch = null;

			// The server expects the synchronous flag as "1" or "0".
			if (synchronous)synch = "1"; //synchronous
			else synch = "0"; //asynchronous

			String[] inputParamNames = { 	"startPage", "endPage",
											"dataType", "synchronous",
											"fromAddress", "toAddress",
											"subject", "message" };
			String[] inputParamValues = { 	Integer.toString(startPage), Integer.toString(endPage),
											dataType, synch,
											senderEmail, receipent,
											mailSubject, mailText };

			facade = this.veoSession.execCommand(veoSession, 1, ID, 5301, inputParamNames, inputParamValues, null);
			if (trace.isActive()) trace.inform("Command - send host email status = " + facade.getResponseReturnValue());
			} 
			catch (ExpandableException e) 
			{
				if (trace.isActive()) trace.alert("Cannot send host email");
				throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_SEND_HOST_EMAIL"));
			}
			
			trace.leave();
	}

	/**
	 * This is a shorthand method which sends a request to update the hit
	 * on the server.
	 * @exception ExpandableException
	 */
	public void update() throws ExpandableException
	{
		Trace trace = enter("update()");

		try	{
			// This request uses the ID the hit currently holds, including one changed through
			// setID.
			veoSession.execCommand(veoSession, 1, ID, 2551, null, null, null);
		}
		catch (ExpandableException e)		{
			if (trace.isActive()) trace.alert("Cannot update hit values");
			throw e.addMessage( new VeoErrorMessage("&X#CANNOT_UPDATE_HIT_VALUES"));
		}

		trace.leave();
	}

	/**
	 * Sends request to VEO to update the record with the given ID
	 * @param veoSession
	 * @param ID  an Identification String, as returned from {@link #getID() getID()}
	 * @exception ExpandableException
	 */
	public static void update(VeoSession veoSession, String ID) throws ExpandableException
	{	
		try
		{
			// The static variants check the session and ID up front, so a missing value fails
			// before any command is sent.
			if (veoSession == null) throw new ExpandableException(new VeoErrorMessage("&X#VEOSESSION_IS_NULL"));
			if (ID == null || ID.equals("")) throw new ExpandableException(new VeoErrorMessage("&X#NO_HIT_ID"));

			veoSession.execCommand(veoSession, 1, ID, 2551, null, null, null);
		}
		catch (ExpandableException e)
		{
				throw e.addMessage(new VeoErrorMessage("&X#CANNOT_UPDATE_HIT_VALUES"));
		}
	}

	/**
	 * Deletes the object on the server.
	 * @exception ExpandableException
	 */
	public void delete() throws ExpandableException
	{
		Trace trace = enter("delete()");
		try	{
			veoSession.execCommand(veoSession, 1, ID, 2552, null, null, null);
		}
		catch (ExpandableException e)		{
			if (trace.isActive()) trace.alert("Cannot delete a hit");
			throw e.addMessage( new VeoErrorMessage("&X#CANNOT_DELETE_HIT"));
		}

		trace.leave();
	}

	/**
	 * Deletes the object identified by given ID
	 * @exception ExpandableException
	 */
	public static void delete(VeoSession veoSession, String ID) throws ExpandableException
	{
		try	{
			if (veoSession == null) throw new ExpandableException(new VeoErrorMessage("&X#VEOSESSION_IS_NULL"));
			if (ID == null || ID.equals("")) throw new ExpandableException(new VeoErrorMessage("&X#NO_HIT_ID"));

			veoSession.execCommand(veoSession, 1, ID, 2552, null, null, null);
		}
		catch (ExpandableException e){
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DELETE_HIT"));
		}
	}

	/**
	 * Updates this hit instance with data from the server and discards
	 * the cached stream ID and input stream, so that the content is
	 * requested again on the next access.
	 * 
	 * @param wantToSeeTheLimits true to refresh from the head revision
	 */
	public void refreshFromServer(boolean wantToSeeTheLimits) throws ExpandableException
	{
		Trace trace = enter("refreshFromServer(boolean fromHeadRevision)");
		try
		{
			String fromHeadRevisionStr = "0";
			// The flag is sent as "1" to refresh from the head revision and "0" otherwise.
			if( wantToSeeTheLimits ) fromHeadRevisionStr = "1";

			String[] inputParamNames = { "fromHeadRevision" };
			String[] inputParamValues = { fromHeadRevisionStr };

            /* the procedure result is not used; errors are reported via an Exception */
			veoSession.execCommand(veoSession, 0, getID(),
					2554, inputParamNames, inputParamValues, null);

			// The cached stream ID and stream are discarded only after the refresh succeeds, so
			// the next getInputStream requests fresh content. Other cached lists are kept.
			streamID			= null;
			veoInputStream      = null;
		}
		catch( ExpandableException e) 
		{
			if (trace.isActive()) trace.alert("Cannot refresh hit from server");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_REFRESH_HIT_FROM_SERVER"));
		}

		trace.leave();

	}

	/**
	 * Returns the VeoHitList object the hit is a part of. If the hit is not
	 * a part of a list then null is returned.
	 * 
	 * @return hitList - A VeoHitList if the hit is a part of a list or null if it isn't.
	 */
	public VeoHitList getHitList() 
	{
		return hitList;
	}

	/**
	 * Sets the VeoHitList the hit is a part of. If the hit is not
	 * a part of a list then null should be passed.
	 * 
	 * @param hitList A VeoHitList that the hit is a part of or null if it isn't
	 * @see VeoHitList
	 */
	public void setHitList(VeoHitList hitList) 
	{
		this.hitList = hitList;
	}
	
	/**
	 * Get the ID of the index value list (if present).
	 * @return indexValueListID
	 */
	public String getIndexValueListID()
	{
		return this.indexValueListID;
	}
	
	/**
	 * Returns whether or not the hit has any annotations.
	 */
	public boolean hasAnnotations()
	{
		return hasAnnotations;
	}
	
	/**
	 * Returns whether or not the hit has any journal notes set on it.
	 */
	public boolean hasJournalNotes()
	{
		return hasJournalNotes;
	}

	/**
	 * Returns whether or not the hit has any black outs set on it.
	 */
	public boolean hasBlackouts() 
	{
		return hasBlackouts;
	}
	
	/**
	 * Returns whether or not the hit has any stamps set on it.
	 */
	public boolean hasRubberStamps()
	{
		return hasRubberStamps;
	}

	/**
	 * Returns whether or not the hit has any sticky notes set on it.
	 */
	public boolean hasStickyNotes()
	{
		return hasStickyNotes;
	}
	
	/**
	 * Returns whether or not the hit has any highlights set on it.
	 */
	public boolean hasHighlights()
	{
		return hasHighlights;
	}
	
	/**
	 * Returns whether or not the hit has any audio notes set on it.
	 */
	public boolean hasAudioNotes()
	{
		return hasAudioNotes;
	}
	
	/**
	 * Returns whether or not the hit has any file attachments set on it.
	 */
	public boolean hasFileAttachments()
	{
		return hasFileAttachments;
	}
	
	/**
	 * Returns whether or not the hit has any critical annotations (black outs or stamps).
	 */
	public boolean hasCriticalAnnotations()
	{
		// Critical annotations are exactly rubber stamps or blackouts, matching what
		// canCriticalAnnotate governs.
		return (hasRubberStamps || hasBlackouts); 
	}
}
