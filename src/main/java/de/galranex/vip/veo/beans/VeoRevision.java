package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.io.VeoInputStream;
import de.galranex.vip.veo.io.VeoOutputStream;
import de.galranex.vip.veo.io.VeoStreamIF;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Properties;

/**
 *
 *  This VeoRevision bean-like class is a wrapper class which has simple methods to set and get VEO Server 
 *  Revision type object fields.
 */
public class VeoRevision extends VeoObject implements VeoStreamIF
{
	private String ID = "";
	private String description = "";
	private ArrayValue attrNames = null;
	private ArrayValue attrValues = null;
	private VeoMapFacadeIF facade = null;
	private VeoSession veoSession = null;
	private String captureDate = "";
	private String captureNodeId = "";
	private String captureUser = "";
	private String codePage = "";
	private String contentType = "";
	private boolean distributed = true;
	private int startPage = 0;
	private int endPage = 0;
	/**
	 * A value of -1 means no page range has been recorded yet; see init(session, attrProp).
	 */
	private int orig_startPage = -1;
	private int orig_endPage = -1;
	private String fileName = "";
	private int fileSize = 0;
	private String label = "";
	private String offlineDate = "";
	private String offlinePath = "";
	private boolean pageable = true;
	private String program = "";
	private int revisionNum = 0;
	private String scanDate = "";
	private int seqNum = 0;
	private boolean wideChar = false;
	private String CObjId = "";
	private String fileType = "";
	private int location = 0;
	private int pageCount = 0;
	/**
	 * revId is only written, through setRevId. The revision ID that the server calls use is ID.
	 */
	private String revId = "0";
	private String overlayListID = null;
	private int charactersPerInch = 0;
	private int linesPerInch = 0;
	private int columnsPerLine = 0;
	private int linesPerPage = 0;
	private String reportType = null;
	private String streamID = null;
	private VeoInputStream veoInputStream = null;
	private VeoOutputStream veoOutputStream = null;
    private String revSupport = null;
    private String aclID = null;
    
	// lock status for revision
	private String dotNotation = null;
	private String lockStatus = null;
	private String lockDate = null;
	private String userName = null;

	// an indication whether an item can be critically annotated
	private boolean canCriticalAnnotate = false;
	
	private String indexValueListID = null;
	private String indexListID = null;
	private String outputStreamID = null;
	private String CClsName = "";
	private String checkOutPath = "";

	private String nodeId = "";
	private String commentListID = "";
	
	private boolean newRevOnAnno;
	private boolean allowBranch;
	
	private boolean isEditable = false;
	
	// additional list with report index hit highlights
	private VeoList reportIndexHitHighlightList = null;
	
	// revision stats
	private boolean hasAnnotations = false;
	private boolean hasBlackouts = false;
	private boolean hasRubberStamps = false;
	private boolean hasJournalNotes = false;
	private boolean hasStickyNotes = false;
	private boolean hasHighlights = false;
	private boolean hasAudioNotes = false;
	private boolean hasFileAttachments = false;

	/**
     *  Obligatory empty constructor. Sets default MapAPI Facade and empty
     *  attribute containers.
     */    
	public VeoRevision() throws ExpandableException
	{
		// The facade is replaced by every server call that assigns the result of execCommand, so
		// it always refers to the most recent response.
		facade = VeoFacadeFactory.getFacade("1_0");
		attrNames = new ArrayValue();      
		attrValues = new ArrayValue();
		// attrProp is inherited, not declared in this class. It must exist before init(session,
		// names, values) fills it.
		attrProp = new Properties();
	}

	/**
	 * Returns the live Properties object, so changes made by the caller affect later inits of this
	 * revision.
	 */
	public Properties getAllProperties()
	{
			return attrProp;
	}
	
	/**
	 *	Get Revison creation date.
	 *  @param  None
	 *  @return creation date as String
	 */
	public String getCaptureDate()
	{
		return captureDate;
	}

	/**
	 *	Get Revison creation node Id.
	 *  @param  None
	 *  @return creation node Id as String
	 */
	public String getCaptureNodeID()
	{
		return captureNodeId;
	}

	/**
	 *	Get Revison creation User id.
	 *  @param  None
	 *  @return creation User as String
	 */
	public String getCaptureUser()
	{
		return captureUser;
	}


	/**
	 *	Get Revison Characters Per Inch.
	 *  @param  None
	 *  @return Characters Per Inch as int
	 */
	public int getCharactersPerInch()
	{
		return charactersPerInch;
	}

    /**
     *  Get Revision CObjId
     *  @param None
     *  @return Revision CObjId as String
     */
    
    public String getCObjId()
    {
        return CObjId;
    }
    
	/**
	 *	Get Revison Codepage.
	 *  @param  None
	 *  @return codepage as String
	 */
	public String getCodePage()
	{
		return codePage;
	}

	/**
	 *	Get Revison Columns Per Line.
	 *  @param  None
	 *  @return Columns Per Line as int
	 */
	public int getColumnsPerLine()
	{
		return columnsPerLine;
	}

	/**
	 *	Get Revison Content Type.
	 *  @param  None
	 *  @return content type as String
	 */
	public String getContentType()
	{
		return contentType;
	}

	/**
	 *	Get Revison Description.
	 *  @param  None
	 *  @return description as String
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 *	Get Revison Dot Notation.
	 *  @param  None
	 *  @return Revison Dot Notation as String
	 */
    public String getDotNotation()
    {
    	return dotNotation;
    }

	/**
	 *	Get Revison Lock Status.
	 *  @param  None
	 *  @return Lock Status as String
	 */
    public String getLockStatus()
    {
    	return lockStatus;
    }
    
	/**
	 *	Get Revison Lock Date.
	 *  @param  None
	 *  @return Lock Date as String
	 */
    public String getLockDate()
    {
    	return lockDate;
    }
    
	/**
	 *	Get Revison Lock User.
	 *  @param  None
	 *  @return Lock User as String
	 */
    public String getUserName()
    {
    	return userName;
    }
    
	/**
	 *	Get first Revison Comment.
	 *  @param  None
	 *  @return first comment as String, empty if none
	 */
	public String getComment()
	{
		// Any failure to read the list, including an empty commentListID, yields "" instead of an
		// exception. The trace is not left on any path of this method.
		Trace ptrace = enter("getComment()");
		VeoComment[] comments = null;
		try
		{
			comments = getCommentList();
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive())
				ptrace.inform("Cannot get commentList");
			return "";
		}
		String sRet = "";
		if (comments != null && comments.length > 0)
			sRet = comments[0].getComment();
		return sRet;
	}

    /**
	 *	Get Revison Comment List.
	 *  @param  None
	 *  @return Comment List as VeoComment
	 */
    public VeoComment[] getCommentList() throws ExpandableException
	{
		// Requires commentListID, which init sets from the "commentList" property. If it is null
		// or empty, the method throws, and the catch below appends CANNOT_GET_COMMENT_LIST.
		Trace ptrace = enter("getCommentList()");
        VeoComment comment = null;
        VeoComment[] commentList = null;
		try
		{
			int rowCount = 0;
			String[] fields = {"*"};
            if ( commentListID == null || commentListID.equals("") )
            {
				if (ptrace.isActive())
                	ptrace.inform("commentListID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#COMMENT_LIST_ID_IS_NULL_OR_EMPTY"));
            }
			if (ptrace.isActive())
				ptrace.inform("commentListID = " + commentListID);
			// The command's response replaces the facade field, so this revision's facade now
			// holds the comment rows.
			facade = veoSession.execCommand(veoSession,
				100, // request 
				commentListID, // property id
				1003, // command
				null, // namedCommandArguments
				null, // namedCommandValues
				fields    // positionalCommandValues
			);
			rowCount = facade.getResponseRowCount();
			
			ArrayValue colNames = facade.getResponseColNames();
			ArrayValue rowNames = facade.getResponseRowNames();
			// create array with length equal of number of comments
			commentList = new VeoComment[rowCount];
			// Trace output re-reads every row and costs extra calls only when tracing is active.
			// The result array is built separately below.
			if (ptrace.isActive())
			{
				for (int i = 0; i < rowNames.size(); i++)
				{
					ptrace.inform("rowNames[" + i + "] = " + (rowNames.get(i)).toString());
					ArrayValue rowValue = facade.getResponseRow("Row" + Integer.toString(i));
					for(int j=0; j<rowValue.size(); j++)
					{
						ptrace.inform("names[" + j + "] = " + (colNames.get(j)).toString());
						ptrace.inform("values[" + j + "] = " + (rowValue.get(j)).toString());
					}
				}
			}
			// Rows are read by the generated names "Row0" to "Row<n-1>". A rowCount of 0 returns
			// an empty array, not null.
			for(int i=0; i <rowCount; i++)
			{
				ArrayValue rowValue = facade.getResponseRow("Row" + Integer.toString(i));
				comment = new VeoComment();
				comment.init(veoSession, colNames, rowValue);
				commentList[i] = comment;
			}
			
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive())
				ptrace.alert("Error during getting comment list");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_COMMENT_LIST"));
		}
		ptrace.leave();
    	return commentList;
    }
    
	/**
	 *	Get Revison End Page.
	 *  @param  None
	 *  @return end page as int
	 */
	public int getEndPage()
	{
		return endPage;
	}

	/**
	 *	Get Revison file Name.
	 *  @param  None
	 *  @return file Name as String
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 *	Get Revison file Size.
	 *  @param  None
	 *  @return file Size as int
	 */
	public int getFileSize()
	{
		return fileSize;
	}

	/**
	 *	Get Revison file Type.
	 *  @param  None
	 *  @return file Type as String
	 */
	public String getFileType()
	{
		return fileType;
	}

	/**
	 *	Get VEO Server Revision ID
	 *  @param  None
	 *  @return Revision ID as String
	 */	
	public String getID()
	{
		return ID;
	}

	/**
	 *	Get Revision label.
	 *  @param  None
	 *  @return label as String
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 *	Get Revision Lines Per Inch.
	 *  @param  None
	 *  @return Lines Per Inch as int
	 */
	public int getLinesPerInch()
	{
		return linesPerInch;
	}

	/**
	 *	Get Revision Lines Per Page.
	 *  @param  None
	 *  @return Lines Per Page as int
	 */
	public int getLinesPerPage()
	{
		return linesPerPage;
	}

	/**
	 *	Get Revision (storage) location.
	 *  @param  None
	 *  @return location as int
	 */
	public int getLocation()
	{
		return location;
	}

	/**
	 *	Get object Offline date.
	 *  @param  None
	 *  @return Offline date as String
	 */
	public String getOfflineDate()
	{
		return offlineDate;
	}

	/**
	 *	Get object Offline path.
	 *  @param  None
	 *  @return Offline path as String
	 */	
	public String getOfflinePath()
	{
		return offlinePath;
	}

	/**
	 *	Get archive Objects class name.
	 *  @param  None
	 *  @return Objects class name as String
	 */
	public String getCClsName()
	{
		return CClsName;
	}

	/**
	 *	Get archive Objects node id.
	 *  @param  None
	 *  @return Objects node id as String
	 */
	public String getNodeId()
	{
		return nodeId;
	}

	/**
	 *	Get archive Objects checkout path.
	 *  @param  None
	 *  @return Objects checkout path as String
	 */
	public String getCheckOutPath()
	{
		return checkOutPath;
	}

	/**
	 *	Get Revision Index Value List ID.
	 *  @param  None
	 *  @return Index Value List ID as String
	 */
	public String getIndexValueListID()
	{
		return indexValueListID;
	}

	/**
	 *	Get Revision Index List ID.
	 *  @param  None
	 *  @return Index List ID as String
	 */
	public String getIndexListID()
	{
		return indexListID;
	}

	/**
	 *	Get Revison Index Value list .
	 *  @param  None
	 *  @return Index Value list as VeoIndexValue
	 */
	public VeoIndexValue[] getIndexValueList() throws ExpandableException
	{
		// Works like getCommentList, reading from indexValueListID. The inform calls here are not
		// guarded by isActive.
		Trace ptrace = enter("getIndexValueList");
        VeoIndexValue indexValue = null;
        VeoIndexValue[] indexValueList = null;
		try
		{
			String[] fields = {"*"};
            if ( indexValueListID == null || indexValueListID.equals("") )
            {
            	ptrace.inform("indexValueListID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#INDEX_VALUE_LIST_ID_IS_NULL_OR_EMPTY"));
            }
            ptrace.inform("indexValueListID = " + indexValueListID);
            facade = veoSession.execCommand(veoSession,
            		128,  
                                            indexValueListID,                      
                                            1003, 
                                            null, // namedCommandArguments
                                            null, // namedCommandValues
                                            fields    // positionalCommandValues
                                           );
            // A rowCount of 0 returns an empty array. Rows are addressed as "Row" plus the index.
            int rowCount = facade.getResponseRowCount();
            ArrayValue colNames = facade.getResponseColNames();
            ArrayValue rowNames = facade.getResponseRowNames();
    		// create array with length equal of number of index values
            indexValueList = new VeoIndexValue[rowCount];
            if (ptrace.isActive())
            {
	            for (int i = 0; i < rowNames.size(); i++)
	            {
	            	ptrace.inform("IndexValue[" + i + "]");
	            	ArrayValue rowValue = facade.getResponseRow("Row" + Integer.toString(i));
	            	for(int j=0; j<rowValue.size(); j++)
	            	{
						ptrace.inform(colNames.get(j).toString() + " = " + rowValue.get(j).toString());
	            	}
	            }
            }
        	for(int i=0; i <rowCount; i++)
    		{
				ArrayValue rowValue = facade.getResponseRow("Row" + Integer.toString(i));
		        indexValue = new VeoIndexValue();
		        indexValue.init(veoSession, colNames, rowValue);
		        indexValueList[i] = indexValue;
    		}
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive())
				ptrace.alert("Error during getting index value list");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_INDEX_VALUE_LIST"));
		}
		ptrace.leave();
    	return indexValueList;
	}
	/**
	 *	Get Revison Index  list .
	 *  @param  None
	 *  @return Index list as VeoIndex
	 */
    public VeoIndex[] getIndexList() throws ExpandableException
	{
		// Works like getIndexValueList, reading from indexListID.
		Trace ptrace = enter("getIndexList");
        VeoIndex index = null;
        VeoIndex[] indexList = null;
		try
		{
			String[] fields = {"*"};
            if ( indexListID == null || indexListID.equals("") )
            {
            	ptrace.inform("indexListID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#INDEX_LIST_ID_IS_NULL_OR_EMPTY"));
            }
            ptrace.inform("indexListID = " + indexListID);
            facade = veoSession.execCommand(veoSession,
            		128,  
                                            indexListID,                      
                                            1003, 
                                            null, // namedCommandArguments
                                            null, // namedCommandValues
                                            fields    // positionalCommandValues
                                           );
            int rowCount = facade.getResponseRowCount();
            ArrayValue colNames = facade.getResponseColNames();
            ArrayValue rowNames = facade.getResponseRowNames();
    		// create array with length equal of number of indexes
            indexList = new VeoIndex[rowCount];
            if (ptrace.isActive())
            {
	            for (int i = 0; i < rowNames.size(); i++)
	            {
	            	ptrace.inform("Index[" + i + "]");
	            	ArrayValue rowValue = facade.getResponseRow("Row" + Integer.toString(i));
	            	for(int j=0; j<rowValue.size(); j++)
	            	{
						ptrace.inform(colNames.get(j).toString() + " = " + rowValue.get(j).toString());
	            	}
	            }
            }
        	for(int i=0; i <rowCount; i++)
    		{
				ArrayValue rowValue = facade.getResponseRow("Row" + Integer.toString(i));
		        index = new VeoIndex();
		        index.init(veoSession, colNames, rowValue);
		        indexList[i] = index;
    		}
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive())
				ptrace.alert("Error during getting index list");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_INDEX_LIST"));
		}
		ptrace.leave();
    	return indexList;
	}
		
	/**
	 *	Get Revision with present overlay for page range.
	 *  @param index = page index
	 *  @return Overlay as VeoOverlay
	 */
	public VeoOverlay getOverlay(int index) throws ExpandableException
	{
    	// Returns null when no overlay list is set or when the server reports no overlay ID for
    	// this page. Failures are rethrown wrapped with CANNOT_GET_OVERLAY_ON_REVISION.
    	Trace ptrace = enter("getOverlay(" + Integer.toString(index) + ")");
    	VeoOverlay veoOverlay = null;
		String ovyListId = getOverlayListID();
    	if (ovyListId == null || ovyListId.equals(""))
			return null;		
		try
		{
			String[] namedCommandArguments = {"pageNum"};
		    String[] namedCommandValues = {Integer.toString(index)};
    		// This is the first of two calls: it resolves the overlay ID for the page index. The
    		// second call then loads that overlay's properties.
    		facade = veoSession.execCommand(veoSession,
    				0, ovyListId, 1900, 
    				namedCommandArguments, namedCommandValues, null);
			String ovyID = facade.getResponseReturnValue();
			ptrace.inform(" overlayID = " + ovyID);
			if (ovyID == null || ovyID.equals("") )
				return null;		
    		String[] fields = {"*"};
    		facade = veoSession.execCommand(veoSession,
    				1, ovyID, 100,
    				null, null, fields);
			ArrayValue colNames = facade.getResponseColNames();
			ArrayValue rowNames = facade.getResponseRowNames();
			int rowCount = facade.getResponseRowCount();
			// Exactly one row must come back. Zero rows or several rows both throw
			// NUMBER_OF_OVERLAYS_IS_NOT_EQUAL_1.
			if (rowCount > 1 || rowCount < 1)
				throw new ExpandableException(new VeoErrorMessage("&X#NUMBER_OF_OVERLAYS_IS_NOT_EQUAL_1"));
			ArrayValue rowValue = facade.getResponseRow(rowNames.get(0).toString());
			// Only the first column is traced.
			if (ptrace.isActive())
            	ptrace.inform(colNames.get(0).toString() + " = " + rowValue.get(0).toString());
			veoOverlay = new VeoOverlay();
			veoOverlay.init(veoSession, colNames, rowValue);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive())
				ptrace.alert("Cannot get overlay on revision");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_OVERLAY_ON_REVISION"));
		}
		ptrace.leave();
    	return veoOverlay;
	}
	
	/**
	 *	Get Revision Overlay List ID.
	 *  @param  None
	 *  @return Overlay List ID as a String
	 */
	private String getOverlayListID()
	{
		return overlayListID;
	}
	
	/**
	 *	Get Revision page count.
	 *  @param  None
	 *  @return page count as int
	 */
	public int getPageCount()
	{
		return pageCount;
	}

	/**
	 *	Get Revision pages range.
	 *  @param  start page and end pages
	 *  @return None
	 */
	public void getPageRange(Integer startPage, Integer endPage)
	{
        startPage = new Integer(this.startPage);
        endPage = new Integer(this.endPage);
	}

	/**
	 *	Get Revision program.
	 *  @param  None
	 *  @return Revision program as String
	 */
	public String getProgram()
	{
		return program;
	}

	/**
	 *	Get Revision Report type.
	 *  @param  None
	 *  @return Revision Report type as String
	 */
	public String getReportType()
	{
		return reportType;
	}

  	/**
	 *	Get Revision scan date.
	 *  @param  None
	 *  @return ScanDate as String
	 */
	public String getScanDate()
	{
		return scanDate;
	}

	/**
	 *	Get Revision Sequence Number.
	 *  @param  None
	 *  @return Sequence Number as int
	 */
	public int getSeqNum()
	{
		return seqNum;
	}

	/**
	 *	Get Revision start page.
	 *  @param  None
	 *  @return start page as int
	 */
	public int getStartPage()
	{
		return startPage;
	}

	/**
	 *	Get Revision Support.
	 *  @param  None
	 *  @return Revision Support as String
	 */
	public String getRevisionSupport()
	{
		return revSupport;
	}

	/**
	 *	Get Revisions ACL ID.
	 *  @param  None
	 *  @return ACL ID as String
	 */
	public String getAclID()
	{
		return aclID;
	}

	/**
     *  Obligatory method, must be implemented.
     *  Get artificially create StreamID for defined revision
     *  @param  None
     *  @return Stream ID as String
     *  @throws ExpandableException
     */
	@Override
	public String getStreamID() throws ExpandableException
	{
		return getInputStreamID();
	}

	/**
     *  Get artificially created Input StreamID for defined VeoRevision object ID.
     *  @param  None
     *  @return Input Stream ID as String
     *  @throws ExpandableException
     */
	public String getInputStreamID() throws ExpandableException
	{
		// Each call asks the server again for the ID and caches the result in streamID.
		// getInputStream calls this only while streamID is null or empty.
		Trace ptrace = enter("getInputStreamID()");
		try
		{
    		facade = veoSession.execCommand(veoSession,
    				1, ID, 4000, 
       				null, null, null);
			streamID = facade.getResponseReturnValue();
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot get stream ID ");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_STREAM_ID"));
		}
		ptrace.leave();
		return streamID;
	}

	/**
     *  Get artificially created Output StreamID for defined VeoRevision object ID.
     *  @param  None
     *  @return Output Stream ID as String
     *  @throws ExpandableException
     */
	public String getOutputStreamID() throws ExpandableException
	{
		// Caches the result in outputStreamID, which getOutputStream checks before calling this.
		Trace ptrace = enter("getOutputStreamID()");
		try
		{
    		facade = veoSession.execCommand(veoSession,
    				1, ID, 4001, 
       				null, null, null);
			outputStreamID = facade.getResponseReturnValue();
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot get stream ID ");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_STREAM_ID"));
		}
		ptrace.leave();
		return outputStreamID;
	}

	/**
	 *	Get Revision Stream.
	 *  @param  None
	 *  @return Stream 
	 *  @throws ExpandableException
	 */
	public VeoInputStream getInputStream() throws ExpandableException
	{
		// Needs both a stream ID and a non-empty contentType; either one missing throws before any
		// stream is created. Each call creates a new VeoInputStream and replaces the previous one.
		Trace ptrace = enter("getInputStream()");
		if (streamID == null || streamID.equals(""))
			getStreamID();
		// Checked again because the server may return an empty ID.
		if (streamID == null || streamID.equals(""))
			throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_GET_STREAM_ID"));

		if (contentType == null || contentType.equals(""))
			throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_GET_CONTENT_TYPE"));
		try
		{
			veoInputStream = new VeoInputStream();
			veoInputStream.init(veoSession, streamID, contentType);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot get stream ");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_STREAM"));
		}
		ptrace.leave();
		return veoInputStream;
	}

	/**
	 *	Get Revision Stream.
	 *  @param  None
	 *  @return Stream 
	 *  @throws ExpandableException
	 */
	public VeoOutputStream getOutputStream() throws ExpandableException
	{
		// Each call creates a new VeoOutputStream. Unlike the input stream, no content type is
		// required.
		Trace ptrace = enter("getOutputStream()");
		if (outputStreamID == null || outputStreamID.equals(""))
			getOutputStreamID();
		if (outputStreamID == null || outputStreamID.equals(""))
			throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_GET_STREAM_ID"));
		try
		{
			veoOutputStream = new VeoOutputStream();
			veoOutputStream.init(veoSession, outputStreamID);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot get stream ");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_STREAM"));
		}
		ptrace.leave();
		return veoOutputStream;
	}

	/**
	 *	Get Revision Critical Annotate status.
	 *  @param  None
	 *  @return Critical Annotate status as boolean
	 */
	public boolean canCriticalAnnotate()
	{
		return canCriticalAnnotate;
	}
	
    /**
     *  Obligatory method, must be implemented.
     *  Initialize VEO Server Revison with two arrays parameters attrNames and attrValues.
     *  @param  veo server session, string array of VeoRevision type object element names (property names)
     *  array, string array of corresponding to names array properties values
     *  @return None
     */
	public void init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues)	throws ExpandableException
	{		
		// Copies the parallel name/value arrays into attrProp, then delegates to the Properties
		// form. attrProp is kept across calls, so keys from an earlier init remain unless they are
		// overwritten. If a name appears twice, the later value wins.
		Trace ptrace = enter("init(s,attrNames,attrValues)");
		this.veoSession = veoSession;
		this.attrNames = attrNames;
		this.attrValues = attrValues;
		try
		{
			// copy the name/value pairs into attrProp and initialize from it
			for (int i=0; i < attrNames.size(); i++)
				attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());
			init(veoSession, attrProp); 
		}	
		catch (Exception e){
			if (ptrace.isActive()) 	
				ptrace.alert("Wrong property name or value type");
			throw new WrappedException(e, new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
		}			
		ptrace.leave();
	}
	
    /**
     *  Obligatory method, must be implemented.
     *  Initialize VEO Server Revison with one Properties parameters attrProp, which has already
	 *	discarded property names and corresponded property values.
     *  @param  veo server session, propertis with Revision object properties
     *  @return None
     */
	public void init(VeoSession veoSession, Properties attrProp)	throws ExpandableException
	{		
		// Copies every known key from attrProp into the fields and keeps attrProp itself as the
		// live property set. The caller's Properties object is stored, not copied, so later
		// init(session, names, values) calls write into it. Any exception, including a
		// NumberFormatException from a non-numeric page or size value, is rethrown wrapped with
		// CANNOT_INIT_REVISION. Fields assigned before the failing key keep their new values.
		Trace ptrace = enter("init(s,attrProp)");
		try 
		{
			this.veoSession = veoSession;
			this.attrProp = attrProp;
	
			ID = attrProp.getProperty("ID", "");	//   revisionID
			description = attrProp.getProperty("revisionDesc", "");

            CObjId = attrProp.getProperty("CObjId", ""); // CObjId
			captureDate = attrProp.getProperty("captureDate", "");
			captureNodeId = attrProp.getProperty("captureNodeId", "");
			captureUser = attrProp.getProperty("captureUser", "");
			codePage = attrProp.getProperty("codePage", "");
			contentType = attrProp.getProperty("contentType", "");
			revSupport = attrProp.getProperty("revSupport", "101");
		    dotNotation = attrProp.getProperty("dotNotation", "0"); 
		    commentListID = attrProp.getProperty("commentList", ""); 
		    lockStatus = attrProp.getProperty("lockStatus", "");  // Revision Status bit mask
		    lockDate = attrProp.getProperty("lockDate", "");  
		    userName = attrProp.getProperty("userName", "");
		    aclID = attrProp.getProperty("acl", "");

			// Each flag changes only on the exact strings "1" or "0". Any other value, or a
			// missing key, keeps the field's current value, which is either the field default or
			// the value from an earlier init.
			if (attrProp.containsKey("isDistributed"))
			{
				if ((attrProp.getProperty("isDistributed")).equals("1"))
					distributed = true;
				if ((attrProp.getProperty("isDistributed")).equals("0"))
					distributed = false;
			}

			if (attrProp.containsKey("hasAnnotations"))
			{
				if ((attrProp.getProperty("hasAnnotations")).equals("1"))
					hasAnnotations = true;
				if ((attrProp.getProperty("hasAnnotations")).equals("0"))
					hasAnnotations = false;
			}

			if (attrProp.containsKey("hasAudioNotes"))
			{
				if ((attrProp.getProperty("hasAudioNotes")).equals("1"))
					hasAudioNotes = true;
				if ((attrProp.getProperty("hasAudioNotes")).equals("0"))
					hasAudioNotes = false;
			}
			if (attrProp.containsKey("hasBlackouts"))
			{
				if ((attrProp.getProperty("hasBlackouts")).equals("1"))
					hasBlackouts = true;
				if ((attrProp.getProperty("hasBlackouts")).equals("0"))
					hasBlackouts = false;
			}
			if (attrProp.containsKey("hasFileAttachments"))
			{
				if ((attrProp.getProperty("hasFileAttachments")).equals("1"))
					hasFileAttachments = true;
				if ((attrProp.getProperty("hasFileAttachments")).equals("0"))
					hasFileAttachments = false;
			}
			if (attrProp.containsKey("hasHighlights"))
			{
				if ((attrProp.getProperty("hasHighlights")).equals("1"))
					hasHighlights = true;
				if ((attrProp.getProperty("hasHighlights")).equals("0"))
					hasHighlights = false;
			}
			if (attrProp.containsKey("hasJournalNotes"))
			{
				if ((attrProp.getProperty("hasJournalNotes")).equals("1"))
					hasJournalNotes = true;
				if ((attrProp.getProperty("hasJournalNotes")).equals("0"))
					hasJournalNotes = false;
			}
			if (attrProp.containsKey("hasRubberStamps"))
			{
				if ((attrProp.getProperty("hasRubberStamps")).equals("1"))
					hasRubberStamps = true;
				if ((attrProp.getProperty("hasRubberStamps")).equals("0"))
					hasRubberStamps = false;
			}
			if (attrProp.containsKey("hasStickyNotes"))
			{
				if ((attrProp.getProperty("hasStickyNotes")).equals("1"))
					hasStickyNotes = true;
				if ((attrProp.getProperty("hasStickyNotes")).equals("0"))
					hasStickyNotes = false;
			}

			if (attrProp.containsKey("isPageable"))
			{
				if (attrProp.getProperty("isPageable").equals("1"))
					pageable = true;
				if (attrProp.getProperty("isPageable").equals("0"))
					pageable = false;
			}
			if (attrProp.containsKey("isWideChar"))
			{
				if ((attrProp.getProperty("isWideChar")).equals("1"))
					wideChar = true;
				if ((attrProp.getProperty("isWideChar")).equals("0"))
					wideChar = false;
			}
			if (attrProp.containsKey("isEditable"))
			{
				if ((attrProp.getProperty("isEditable")).equals("1"))
					isEditable = true;
				if ((attrProp.getProperty("isEditable")).equals("0"))
					isEditable = false;
			}
			if (attrProp.containsKey("canCriticalAnnotate"))
			{
				if ((attrProp.getProperty("canCriticalAnnotate")).equals("1"))
					canCriticalAnnotate = true;
				if ((attrProp.getProperty("canCriticalAnnotate")).equals("0"))
					canCriticalAnnotate = false;
			}
	
			// The first init that yields a page range other than -1 fixes it in
			// orig_startPage/orig_endPage, and every later init reuses that range instead of the
			// property. Example: a first init with startPage "3" sets startPage and orig_startPage
			// to 3; a re-init with startPage "7" still leaves startPage at 3. If the property is
			// absent, the default is 1.
			if (orig_startPage != -1)
				startPage = orig_startPage;
			else
				startPage = Integer.parseInt(attrProp.getProperty("startPage", "1"));
			// A parsed value of -1 is not recorded, so orig_startPage stays -1 and the next init
			// reads the property again.
			if (orig_startPage == -1 && startPage != -1)
				orig_startPage = startPage;
			
			if (orig_endPage != -1)
				endPage = orig_endPage;
			else
				endPage = Integer.parseInt(attrProp.getProperty("endPage", "1"));
			// Same rule as the start page: an endPage of -1 leaves orig_endPage unset, so the next
			// init parses the property again.
			if (orig_endPage == -1 && endPage != -1)
				orig_endPage = endPage;

			fileName = attrProp.getProperty("fileName", "");         	
			fileType = attrProp.getProperty("fileType", ""); 
			reportType = attrProp.getProperty("reportType", ""); 
			// An empty string skips the assignment and keeps the previous value. A missing key
			// parses the default "0".
			if (!attrProp.getProperty("fileSize", "0").equals(""))
				fileSize = Integer.parseInt(attrProp.getProperty("fileSize", "0"));  
			if (!attrProp.getProperty("location", "0").equals(""))
				location = Integer.parseInt(attrProp.getProperty("location", "0"));        	
			label = attrProp.getProperty("revisionLabel", "");     	
			offlineDate = attrProp.getProperty("offlineDate", "");	
			offlinePath = attrProp.getProperty("offlinePath", "");	
			program = attrProp.getProperty("program", "");           	
			// A missing key gives "" here, not null, so getOverlay's null check does not stop the
			// server call for such a revision.
			overlayListID = attrProp.getProperty("overlayList", "");
			// The list IDs default to "0" when the key is absent and stay unchanged when the value
			// is empty. A field that was never set therefore stays null, which the list getters
			// reject.
			if (!attrProp.getProperty("indexValueList", "0").equals(""))
				indexValueListID = attrProp.getProperty("indexValueList", "0");
			if (!attrProp.getProperty("indexList", "0").equals(""))
				indexListID = attrProp.getProperty("indexList", "0"); 
			CClsName = attrProp.getProperty("CClsName", "");
			scanDate = attrProp.getProperty("scanDate", "");
			checkOutPath = attrProp.getProperty("checkOutPath", "");
			if (!attrProp.getProperty("seqNum", "0").equals(""))
				seqNum = Integer.parseInt(attrProp.getProperty("seqNum", "0"));        	
			if (!attrProp.getProperty("pages", "0").equals(""))
				pageCount = Integer.parseInt(attrProp.getProperty("pages", "0"));
			if (!attrProp.getProperty("charactersPerInch", "0").equals(""))
				charactersPerInch = Integer.parseInt(attrProp.getProperty("charactersPerInch", "0"));
			if (!attrProp.getProperty("linesPerInch", "0").equals(""))
				linesPerInch = Integer.parseInt(attrProp.getProperty("linesPerInch", "0"));
			if (!attrProp.getProperty("columnsPerLine", "0").equals(""))
				columnsPerLine = Integer.parseInt(attrProp.getProperty("columnsPerLine", "0"));
			if (!attrProp.getProperty("linesPerPage", "0").equals(""))
				linesPerPage = Integer.parseInt(attrProp.getProperty("linesPerPage", "0"));
					
		}
		catch (Exception e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot initiate revision");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_REVISION"));
		}
	
		ptrace.leave();
	}
	
    /**
     *  Optional method, not necessary to be implemented.
     *  Initialize VEO Server Revison with its object ID.
     *  @param  veo server session, string VeoRevision object ID
     *  @return None
     */
	public void init(VeoSession veoSession, String ID) throws ExpandableException
	{
		// Fetches all columns of this ID and initialises from the first response row. The row name
		// is taken from getResponseRowNames, not built as "Row0".
		Trace ptrace = enter("init(s,ID)");
		try
		{
			facade = veoSession.execCommand(veoSession,
    				1, ID, 100,
    				null, null, new String[]{"*"}
			);

			ArrayValue colNames = facade.getResponseColNames();
			ArrayValue rowNames = facade.getResponseRowNames();
			ArrayValue rowValue = facade.getResponseRow(rowNames.get(0).toString());
			if (ptrace.isActive())
			{
				for (int i = 0; i < rowValue.size(); i++)
					ptrace.inform(colNames.get(i).toString() + " = " + rowValue.get(i).toString());
			}
			init(veoSession, colNames, rowValue);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot initiate revision");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_REVISION"));
		}
		ptrace.leave();
	}

    /**
     *  Optional method, not necessary to be implemented.
     *  Initialize VEO Server Revison with its object ID.
     *  @param  veo server session, string VeoRevision object ID, string array of VeoRevision type object element names (property names)
     *  @return None
     */
	public void init(VeoSession veoSession, String ID, String[] names) throws ExpandableException
	{
		// Same as init(session, ID), but requests only the given property names. Fields whose keys
		// are not returned keep their defaults.
		Trace ptrace = enter("init(s,ID,c)");
		try
		{
			facade = veoSession.execCommand(veoSession,
    				1, ID, 100,
    				null, null, names
			);

			ArrayValue colNames = facade.getResponseColNames();
			ArrayValue rowNames = facade.getResponseRowNames();
			ArrayValue rowValue = facade.getResponseRow(rowNames.get(0).toString());
			if (ptrace.isActive())
			{
				for (int i = 0; i < rowValue.size(); i++)
					ptrace.inform(colNames.get(i).toString() + " = " + rowValue.get(i).toString());
			}
			init(veoSession, colNames, rowValue);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive())
				ptrace.alert("Cannot initiate revision");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_REVISION"));
		}
		ptrace.leave();
	}

	/**
	 *	Check is Revision distributed.
	 *  @param  None
	 *  @return is distributed status as boolean
	 */
	public boolean isDistributed()
	{
		return distributed;
	}

	/**
	 *	Check is Revision pageable.
	 *  @param  None
	 *  @return is pageable status as boolean
	 */
	public boolean isPageable()
	{
		return pageable;
	}

	/**
	 *	Check is Revision wide char.
	 *  @param  None
	 *  @return is wide char as boolean
	 */
	public boolean isWideChar()
	{
		return wideChar;
	}
	
	/**
	 *	Check is Revision newRevOnAnno.
	 *  @param  None
	 *  @return is newRevOnAnno as boolean
	 */
	public boolean isNewRevOnAnno()
	{
		return newRevOnAnno;
	}

	/**
	 *	Check is Revision allowBranch.
	 *  @param  None
	 *  @return is allowBranch as boolean
	 */
	public boolean isAllowBranch()
	{
		return allowBranch;
	}

    /**
     *  Sets capture date value
     *  @param  Capture date value, String 
     *  @return None
     */
	protected void setCaptureDate(String captureDate)
	{
		this.captureDate = captureDate;
	}
	
    /**
     *  Sets capture node ID
     *  @param  Capture node ID, String 
     *  @return None
     */
	public void setCaptureNodeID(String captureNodeId)
	{
		this.captureNodeId = captureNodeId;
	}
	
    /**
     *  Sets capture user name
     *  @param  Capture user name, String 
     *  @return None
     */
	public void setCaptureUser(String captureUser)
	{
		this.captureUser = captureUser;
	}
	
    /**
     *  Sets CObjId value for revision
     *  @param  CObjId, String 
     *  @return None
     */
	protected void setCObjId(String CObjId)
	{
		this.CObjId = CObjId;
	}

    /**
     *  set codePage for revision
     *  @param  codePage, String 
     *  @return None
     */
	protected void setCodePage(String codePage)
	{
		this.codePage = codePage;
	}
	
    /**
     *  Sets content Type for revision
     *  @param  contentType, String 
     *  @return None
     */
	protected void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
	
    /**
     *  Sets description for revision
     *  @param  description, String 
     *  @return None
     */
	protected void setDescription(String description)
	{
		this.description = description;
	}
	
    /**
     *  Sets distributed flag for revision
     *  @param  distributed, boolean 
     *  @return None
     */
	protected void setDistributed(boolean distributed)
	{
		this.distributed = distributed;
	}

    /**
     *  Sets fileName for revision
     *  @param  fileName, String 
     *  @return None
     */
	protected void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
    /**
     *  Sets file size for revision
     *  @param  file size value, int 
     *  @return None
     */
	protected void setFileSize(int fileSize)
	{
		this.fileSize = fileSize;
	}
	
    /**
     *  Sets File Type for revision
     *  @param  File Type, String 
     *  @return None
     */
	protected void setFileType(String fileType)
	{
		this.fileType = fileType;
	}
	
    /**
     *  Sets hasAnnotations for revision
     *  @param  hasAnnotations, boolean 
     *  @return None
     */
	protected void setHasAnnotations(boolean hasAnnotations)
	{
		this.hasAnnotations = hasAnnotations;
	}
	
    /**
     *  Sets hasJournalNotes for revision
     *  @param  hasJournalNotes, boolean 
     *  @return None
     */
	protected void setHasJournalNotes(boolean hasJournalNotes)
	{
		this.hasJournalNotes = hasJournalNotes;
	}
	
    /**
     *  Sets ID for revision
     *  @param  ID, String 
     *  @return None
     */
	protected void setID(String ID)
	{
		this.ID = ID;
	}
	
    /**
     *  Sets label for revision
     *  @param  label, String 
     *  @return None
     */
	protected void setLabel(String label)
	{
		this.label = label;
	}
	
    /**
     *  Sets location for revision
     *  @param  location, int 
     *  @return None
     */
	protected void setLocation(int location)
	{
		this.location = location;
	}
	
    /**
     *  Sets offlineDate for revision
     *  @param  offlineDate, String 
     *  @return None
     */
	protected void setOfflineDate(String offlineDate)
	{
		this.offlineDate = offlineDate;
	}
	
    /**
     *  Sets offlinePath for revision
     *  @param  offlinePath, String 
     *  @return None
     */
	protected void setOfflinePath(String offlinePath)
	{
		this.offlinePath = offlinePath;
	}

    /**
     *  Sets pageable for revision
     *  @param  pageable, boolean 
     *  @return None
     */
	protected void setPageable(boolean pageable)
	{
		this.pageable = pageable;
	}
	
    /**
     *  Sets pageCount for revision
     *  @param  pageCount, int
     *  @return None
     */
	protected void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

    /**
     *  Sets current start and end page for Input stream
     *  @param  start Page and  end Page values, int 
     *  @return None
     */
	@Override
	public void setPageRange(int startPage, int endPage) throws ExpandableException
	{
		// Opens the input stream lazily on first use. Later calls reuse the stream held in
		// veoInputStream.
		Trace ptrace = enter("setPageRange(" + startPage + "," + endPage + ")");
		try 
		{
			if (veoInputStream == null )
				veoInputStream = getInputStream();
			// A failure from getInputStream is caught below and rethrown wrapped with
			// CANNOT_SET_PAGE_RANGE_ON_REVISION.
			if (veoInputStream != null)
				veoInputStream.setPageRange(startPage, endPage);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot set page range on revision");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_SET_PAGE_RANGE_ON_REVISION"));
		}

		ptrace.leave();
	}

	
    /**
     *  Sets program for revision
     *  @param  program, String 
     *  @return None
     */
	protected void setProgram(String program)
	{
		this.program = program;
	}
		
    /**
     *  Sets reportType for revision
     *  @param  reportType, String 
     *  @return None
     */
	protected void setReportType(String reportType)
	{
		this.reportType = reportType;
	}
		
    /**
     *  Sets revision ID
     *  @param  revId, String 
     *  @return None
     */
	protected void setRevId(String revId)
	{
		this.revId = revId;
	}
	
    /**
     *  Sets scanDate for revision
     *  @param  scanDate, String 
     *  @return None
     */
	protected void setScanDate(String scanDate)
	{
		this.scanDate = scanDate;
	}
	
    /**
     *  Sets seqNum for revision
     *  @param  seqNum, int
     *  @return None
     */
	protected void setSeqNum(int seqNum)
	{
		this.seqNum = seqNum;
	}
	
    /**
     *  Sets wideChar for revision
     *  @param  wideChar, boolean 
     *  @return None
     */
	protected void setWideChar(boolean wideChar)
	{
		this.wideChar = wideChar;
	}
	
    /**
     *  Set archive Objects class name
     *  @param  archive Objects class name, String 
     *  @return None
     */
	protected void setCClsName(String CClsName)
	{
		this.CClsName = CClsName;
	}
	
    /**
     *  Set checkout path to archive Objects
     *  @param  archive path to archive Objects, String 
     *  @return None
     */
	protected void setCheckOutPath(String checkOutPath)
	{
		this.checkOutPath = checkOutPath;
	}

    /**
     *  Set Objects node id
     *  @param  Objects node id, String 
     *  @return None
     */
	protected void setNodeId(String nodeId)
	{
		this.nodeId = nodeId;
	}
	
	/**
	 * The synchronous flag travels as "1" or "0". The names and values arrays are parallel and
	 * must stay in the same order.
	 */
	public void sendHostEmail(int startPageNum, int endPageNum, String dataType,
		boolean synchronous, String fromAddress, String toAddress, String subject, String message)
		throws ExpandableException
	{
		Trace ptrace = enter("sendHostEmail()");
		try 
		{
			String[] posCommArg = null;
			String synchType = "";
			if (synchronous)
				synchType = "1";
			else
				synchType = "0";
			String[] namedCommandArguments = 
					{
						"startPage",
						"endPage",
						"dataType",
						"synchronous",
						"fromAddress",
						"toAddress",
						"subject",
						"message"
					};
		    String[] namedCommandValues = 
					{
						Integer.toString(startPageNum),
						Integer.toString(endPageNum),
						dataType,
						synchType,
						fromAddress,
						toAddress,
						subject,
						message
					};
			facade = veoSession.execCommand(veoSession,
				1,
				ID,
				5301, 
				namedCommandArguments, namedCommandValues, posCommArg
			);
			if (ptrace.isActive()) 	
				ptrace.inform("Command - send host email status = " + facade.getResponseReturnValue());
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot send host email");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_SEND_HOST_EMAIL"));
		}
		ptrace.leave();
	}

	/**
	 * A null comment is sent as "". The response is not kept in the facade field.
	 */
	public void protect(String comment) throws ExpandableException
	{
		Trace ptrace = enter("protect(comment)");
		try 
		{
			if (comment == null) 
				comment = "";
			String[] protectArg = {"comment"};
			String[] protectVal = {comment};
			veoSession.execCommand(veoSession, 0, 
				ID, 4008, protectArg, protectVal, null); 
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot set protect on revision");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_SET_PROTECT_ON_REVISION"));
		}

		ptrace.leave();
	}

	/**
	 * Static form of protect for callers without a VeoRevision instance.
	 */
	public static void protect(VeoSession veoSess, String revID, String comment) throws ExpandableException
	{
		try 
		{
			if (comment == null) 
				comment = "";
			String[] protectArg = {"comment"};
			String[] protectVal = {comment};
			veoSess.execCommand(veoSess, 0, 
				revID, 4008, protectArg, protectVal, null); 
		}
		catch (ExpandableException e)
		{
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_SET_PROTECT_ON_REVISION"));
		}
	}

	/**
	 * The failure message reused here is the same one that protect uses.
	 */
	public void unprotect() throws ExpandableException
	{
		Trace ptrace = enter("unprotect()");
		try 
		{
			veoSession.execCommand(veoSession, 0, ID,
				4009, null, null, null);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot set protect on revision");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_SET_PROTECT_ON_REVISION"));
		}
		ptrace.leave();
	}

	public static void unprotect(VeoSession veoSess, String revID) throws ExpandableException
	{
		try 
		{
			veoSess.execCommand(veoSess, 0, revID,
				4009, null, null, null);
		}
		catch (ExpandableException e)
		{
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_SET_PROTECT_ON_REVISION"));
		}
	}

	/**
	 * Both lockType and checkOutPath must be non-empty. A null comment is sent as "".
	 */
	public void checkOut(String lockType, String checkOutPath, String comment) throws ExpandableException
	{
		Trace ptrace = enter("checkOut(" + lockType + ",comment," + checkOutPath + ")");
		try 
		{
        	if (lockType == null || lockType.equals(""))
				throw new ExpandableException(new VeoErrorMessage("&X#NO_LOCK_TYPE"));
        	if (checkOutPath == null || checkOutPath.equals(""))
				throw new ExpandableException(new VeoErrorMessage("&X#NO_CHECKOUTPATH"));
			if (comment == null) 
				comment = "";
			String[] checkOutArg = {"lockType", "checkOutPath", "comment"};
			String[] checkOutVal = {lockType, checkOutPath, comment};
    		veoSession.execCommand(veoSession,
    				1, ID, 4002,
    				checkOutArg, checkOutVal, null);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot check out");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CHECK_OUT"));
		}
		ptrace.leave();
	}

	/**
	 * Static form of checkOut, with the same argument checks.
	 */
	public static void checkOut(VeoSession veoSess, String revID, String lockType,
		String checkOutPath, String comment) throws ExpandableException
	{
		try 
		{
        	if (lockType == null || lockType.equals(""))
				throw new ExpandableException(new VeoErrorMessage("&X#NO_LOCK_TYPE"));
        	if (checkOutPath == null || checkOutPath.equals(""))
				throw new ExpandableException(new VeoErrorMessage("&X#NO_CHECKOUTPATH"));
			if (comment == null) 
				comment = "";
			String[] checkOutArg = {"lockType", "checkOutPath", "comment"};
			String[] checkOutVal = {lockType, checkOutPath, comment};
    		veoSess.execCommand(veoSess,
    				1, revID, 4002,
    				checkOutArg, checkOutVal, null);
		}
		catch (ExpandableException e)
		{
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CHECK_OUT"));
		}
	}
	
	/**
	 * Sends an empty checkOutPath. The trace text shows the field checkOutPath, not the empty
	 * value that is actually sent.
	 */
	public void checkOutOnAnnotation(String lockType, String comment) throws ExpandableException
	{
		Trace ptrace = enter("checkOutOnAnnotation(" + lockType + ",comment," + checkOutPath + ")");
		try 
		{
        	if (lockType == null || lockType.equals(""))
				throw new ExpandableException(new VeoErrorMessage("&X#NO_LOCK_TYPE"));
        	// This local shadows the field, so the command always receives "".
        	final String checkOutPath = "";
			if (comment == null) 
				comment = "";
			String[] checkOutArg = {"lockType", "checkOutPath", "comment"};
			String[] checkOutVal = {lockType, checkOutPath, comment};
    		veoSession.execCommand(veoSession,
    				1, ID, 4002,
    				checkOutArg, checkOutVal, null);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot check out");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CHECK_OUT"));
		}
		ptrace.leave();
	}

	/**
	 * Static form of checkOutOnAnnotation, with the same empty checkOutPath.
	 */
	public static void checkOutOnAnnotation(VeoSession veoSess, String revID, String lockType,
		String comment) throws ExpandableException
	{
		try 
		{
        	if (lockType == null || lockType.equals(""))
				throw new ExpandableException(new VeoErrorMessage("&X#NO_LOCK_TYPE"));
        	final String checkOutPath = "";
			if (comment == null) 
				comment = "";
			String[] checkOutArg = {"lockType", "checkOutPath", "comment"};
			String[] checkOutVal = {lockType, checkOutPath, comment};
    		veoSess.execCommand(veoSess,
    				1, revID, 4002,
    				checkOutArg, checkOutVal, null);
		}
		catch (ExpandableException e)
		{
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CHECK_OUT"));
		}
	}
	
	public void cancelCheckOut() throws ExpandableException
	{
		Trace ptrace = enter("cancelCheckOut()");
		try 
		{
			// The local facade shadows the field, so this call leaves the field's previous
			// response untouched.
			VeoMapFacadeIF facade = veoSession.execCommand(veoSession,
				1, ID, 4004, 
				null, null, null);
			if (ptrace.isActive()) 	
				ptrace.inform("ResponseReturnValue = " + facade.getResponseReturnValue());
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot cancel check out");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CANCEL_CHECK_OUT"));
		}
		ptrace.leave();
	}

	public static void cancelCheckOut(VeoSession veoSess, String revID) throws ExpandableException
	{
		try 
		{
			veoSess.execCommand(veoSess,
				1, revID, 4004, 
				null, null, null);
		}
		catch (ExpandableException e)
		{
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CANCEL_CHECK_OUT"));
		}
	}
	
	/**
	 * A null comment is sent as "".
	 */
	public void revert(String comment) throws ExpandableException
	{
		Trace ptrace = enter("revert(comment)");
		try 
		{
			if (comment == null) 
				comment = "";
			String[] revertArg = {"comment"};
			String[] revertVal = {comment};
			facade = veoSession.execCommand(veoSession,
       				1, ID, 4006, 
       				revertArg, revertVal, null);
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive()) 	
				ptrace.alert("Cannot revert revision");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_REVERT_REVISION"));
		}

		ptrace.leave();
	}

	public static void revert(VeoSession veoSess, String revID, String comment) throws ExpandableException
	{
		try 
		{
			if (comment == null) 
				comment = "";
			String[] revertArg = {"comment"};
			String[] revertVal = {comment};
			veoSess.execCommand(veoSess,
       				1, revID, 4006, 
       				revertArg, revertVal, null);
		}
		catch (ExpandableException e)
		{
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_REVERT_REVISION"));
		}
	}

    /**
     * The arguments are stored in the fields before any validation, so this object's state changes
     * even when check-in is rejected. Returns the CObjId that the server reports for the new
     * revision.
     */
    public String checkIn(String CClsName, String checkOutPath, String nodeId, 
                        String scanDate, String indexValueListID, String comment) throws ExpandableException
    {
      	Trace ptrace = enter("checkIn(" + CClsName + "," + checkOutPath + "," + nodeId + ","
        		+ scanDate + "," + indexValueListID + "comment)");
        String revCObjID = "";
        this.CClsName= CClsName;
        this.checkOutPath= checkOutPath;
        this.nodeId= nodeId;
        this.scanDate= scanDate;
        this.indexValueListID=indexValueListID;
        // Requires a prior init that set the session and a non-empty ID.
        if (veoSession == null || ID == null || ID.equals(""))
        {
			if (ptrace.isActive())
                ptrace.alert("Cannot check in, please first call init() method on this object");
			throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_CHECK_IN_PLEASE_CALL_INIT"));
        }
        try
        {
        	if (comment == null) 
				comment = "";
            if ( CClsName == null || CClsName.equals("") )
            {
	            if (ptrace.isActive())
    	            ptrace.alert("CClsName is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#CCLSNAME_IS_NULL_OR_EMPTY"));
            }
            if ( checkOutPath == null || checkOutPath.equals("") )
            {
	            if (ptrace.isActive())
    	            ptrace.alert("CheckOutPath is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#CHECK_OUT_PATH_IS_NULL_OR_EMPTY"));
            }
            if ( nodeId  == null || nodeId.equals("") )
            {
	            if (ptrace.isActive())
    	            ptrace.alert("NodeId is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#NODE_ID_IS_NULL_OR_EMPTY"));
            }
            if ( scanDate  == null || scanDate.equals("") )
            {
	            if (ptrace.isActive())
    	            ptrace.alert("ScanDate is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#SCANDATE_IS_NULL_OR_EMPTY"));
            }
            if ( indexValueListID == null || indexValueListID.equals("") )
            {
	            if (ptrace.isActive())
    	            ptrace.alert("IndexValueListID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#INDEX_VALUE_LIST_ID_IS_NULL_OR_EMPTY"));
            }
        	
        	// The two arrays are positional pairs: index i of checkInArg names the value at index
        	// i of checkInVal. Their order must stay aligned.
        	String[] checkInArg = new String[6];
        	checkInArg[0] = "CClsName";
        	checkInArg[1] = "checkOutPath";
        	checkInArg[2] = "nodeId";
        	checkInArg[3] = "scanDate";
        	checkInArg[4] = "comment";
        	checkInArg[5] = "indexValueList";
        	String[] checkInVal = new String[6]; 
        	checkInVal[0] = CClsName;
        	checkInVal[1] = checkOutPath;
        	checkInVal[2] = nodeId;
        	checkInVal[3] = scanDate;
        	checkInVal[4] = comment;
        	checkInVal[5] = indexValueListID;

       		revCObjID = veoSession.execCommand(veoSession,
        			0, this.ID, 4003,
                                 checkInArg, checkInVal, null).getResponseReturnValue();
       		// An empty or null reply counts as failure. The exception is caught below and
       		// CANNOT_CHECK_IN is appended.
       		if (revCObjID == null || revCObjID.equals(""))
       		{
       			revCObjID = "";     
				throw new ExpandableException(new VeoErrorMessage("&X#COBJID_FOR_NEW_REVISION_IS_NULL_OR_EMPTY"));
       		}

        }
        catch (ExpandableException e)
        {
            if (ptrace.isActive())
                ptrace.alert("Cannot check in");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CHECK_IN"));
        }
        ptrace.leave();
        return revCObjID;
    }
    
    /**
     * Static form of checkIn for callers that hold only a session and a revision ID. It applies
     * the same validation, without tracing and without touching any instance.
     */
    public static String checkIn(VeoSession veoSess, String revID, 
    	String CClsName, String checkOutPath, String nodeId, 
                        String scanDate, String indexValueListID, String comment) throws ExpandableException
    {
        String revCObjID = "";
        try
        {
        	if (comment == null) 
				comment = "";
            if ( CClsName == null || CClsName.equals("") )
				throw new ExpandableException(new VeoErrorMessage("&X#CCLSNAME_IS_NULL_OR_EMPTY"));
            if ( checkOutPath == null || checkOutPath.equals("") )
				throw new ExpandableException(new VeoErrorMessage("&X#CHECK_OUT_PATH_IS_NULL_OR_EMPTY"));
            if ( nodeId  == null || nodeId.equals("") )
				throw new ExpandableException(new VeoErrorMessage("&X#NODE_ID_IS_NULL_OR_EMPTY"));
            if ( scanDate  == null || scanDate.equals("") )
				throw new ExpandableException(new VeoErrorMessage("&X#SCANDATE_IS_NULL_OR_EMPTY"));
            if ( indexValueListID == null || indexValueListID.equals("") )
				throw new ExpandableException(new VeoErrorMessage("&X#INDEX_VALUE_LIST_ID_IS_NULL_OR_EMPTY"));
        	
        	String[] checkInArg = new String[6];
        	checkInArg[0] = "CClsName";
        	checkInArg[1] = "checkOutPath";
        	checkInArg[2] = "nodeId";
        	checkInArg[3] = "scanDate";
        	checkInArg[4] = "comment";
        	checkInArg[5] = "indexValueList";
        	String[] checkInVal = new String[6]; 
        	checkInVal[0] = CClsName;
        	checkInVal[1] = checkOutPath;
        	checkInVal[2] = nodeId;
        	checkInVal[3] = scanDate;
        	checkInVal[4] = comment;
        	checkInVal[5] = indexValueListID;

        	VeoMapFacadeIF facade = veoSess.execCommand(veoSess,
        			0, revID, 4003,
                                 checkInArg, checkInVal, null);
        	
       		revCObjID = facade.getResponseReturnValue();
       		if (revCObjID == null || revCObjID.equals(""))
       		{
       			revCObjID = "";     
				throw new ExpandableException(new VeoErrorMessage("&X#COBJID_FOR_NEW_REVISION_IS_NULL_OR_EMPTY"));
       		}

        }
        catch (ExpandableException e)
        {
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CHECK_IN"));
        }
        return revCObjID;
    }
   
	/**
	 * Sends the same six argument names as checkIn, but with empty values for everything except
	 * the comment.
	 */
	public String checkInOnAnnotation(String comment) throws ExpandableException
    {
      	Trace ptrace = enter("checkInOnAnnotation(comment)");
        String revCObjID = "";
        if (veoSession == null || ID == null || ID.equals(""))
        {
			if (ptrace.isActive())
                ptrace.alert("Cannot check in, please first call init() method on this object");
			throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_CHECK_IN_PLEASE_CALL_INIT"));
        }
        try
        {
        	if (comment == null) 
				comment = "";
        	String[] checkInArg = new String[6];
        	checkInArg[0] = "CClsName";
        	checkInArg[1] = "checkOutPath";
        	checkInArg[2] = "nodeId";
        	checkInArg[3] = "scanDate";
        	checkInArg[4] = "comment";
        	checkInArg[5] = "indexValueList";
        	String[] checkInVal = new String[6]; 
        	checkInVal[0] = "";
        	checkInVal[1] = "";
        	checkInVal[2] = "";
        	checkInVal[3] = "";
        	checkInVal[4] = comment;
        	checkInVal[5] = "";

       		revCObjID = veoSession.execCommand(veoSession,
        			0, this.ID, 4003,
                                 checkInArg, checkInVal, null).getResponseReturnValue();
       		if (revCObjID == null || revCObjID.equals(""))
       		{
       			revCObjID = "";     
				throw new ExpandableException(new VeoErrorMessage("&X#COBJID_FOR_NEW_REVISION_IS_NULL_OR_EMPTY"));
       		}

        }
        catch (ExpandableException e)
        {
            if (ptrace.isActive())
                ptrace.alert("Cannot check in");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CHECK_IN"));
        }
        ptrace.leave();
        return revCObjID;
    }
    
    /**
     * Static form of checkInOnAnnotation. Everything except the comment is sent empty.
     */
    public static String checkInOnAnnotation(VeoSession veoSess, String revID, String comment) throws ExpandableException
    {
        String revCObjID = "";
        try
        {
        	if (comment == null) 
				comment = "";
        	String[] checkInArg = new String[6];
        	checkInArg[0] = "CClsName";
        	checkInArg[1] = "checkOutPath";
        	checkInArg[2] = "nodeId";
        	checkInArg[3] = "scanDate";
        	checkInArg[4] = "comment";
        	checkInArg[5] = "indexValueList";
        	String[] checkInVal = new String[6]; 
        	checkInVal[0] = "";
        	checkInVal[1] = "";
        	checkInVal[2] = "";
        	checkInVal[3] = "";
        	checkInVal[4] = comment;
        	checkInVal[5] = "";

        	VeoMapFacadeIF facade = veoSess.execCommand(veoSess,
        			0, revID, 4003,
                                 checkInArg, checkInVal, null);
        	
       		revCObjID = facade.getResponseReturnValue();
       		if (revCObjID == null || revCObjID.equals(""))
       		{
       			revCObjID = "";     
				throw new ExpandableException(new VeoErrorMessage("&X#COBJID_FOR_NEW_REVISION_IS_NULL_OR_EMPTY"));
       		}

        }
        catch (ExpandableException e)
        {
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CHECK_IN"));
        }
        return revCObjID;
    }
        
    /**
     * Static variant that also passes a class name and an index value list. Both are sent as
     * given, without emptiness checks.
     */
    public static String checkInOnAnnotation(VeoSession veoSess, String revID, 
    	String CClsName, String indexValueListID, String comment) throws ExpandableException
    {
        String revCObjID = "";
        try
        {
        	if (comment == null) 
				comment = "";
        	String[] checkInArg = new String[6];
        	checkInArg[0] = "CClsName";
        	checkInArg[1] = "checkOutPath";
        	checkInArg[2] = "nodeId";
        	checkInArg[3] = "scanDate";
        	checkInArg[4] = "comment";
        	checkInArg[5] = "indexValueList";
        	String[] checkInVal = new String[6]; 
        	checkInVal[0] = CClsName;
        	checkInVal[1] = "";
        	checkInVal[2] = "";
        	checkInVal[3] = "";
        	checkInVal[4] = comment;
        	checkInVal[5] = indexValueListID;

        	VeoMapFacadeIF facade = veoSess.execCommand(veoSess,
        			0, revID, 4003,
                                 checkInArg, checkInVal, null);
        	
       		revCObjID = facade.getResponseReturnValue();
       		if (revCObjID == null || revCObjID.equals(""))
       		{
       			revCObjID = "";     
				throw new ExpandableException(new VeoErrorMessage("&X#COBJID_FOR_NEW_REVISION_IS_NULL_OR_EMPTY"));
       		}

        }
        catch (ExpandableException e)
        {
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CHECK_IN"));
        }
        return revCObjID;
    }
    
	/**
	 * Three calls in a fixed order: fetch the query-list ID from the factory object, restrict that
	 * list to this revision's CObjId, then read its rows. The last step depends on the restriction
	 * set in the second.
	 */
	public VeoParameterizedQuery[] getReportParameterizedQueryList() throws ExpandableException
	{
		Trace ptrace = enter("getReportParameterizedQueryList()");
        VeoParameterizedQuery parameterizedQuery = null;
        VeoParameterizedQuery[] parameterizedQueryList = null;
		try
		{
            String id = veoSession.getVeoFactory().getID();
            facade = veoSession.execCommand(veoSession,
                    0,
                                            id, 
                                            405, 
                                            null, // namedCommandArguments
                                            null, // namedCommandValues
                                            null    // positionalCommandValues
                                           );
            String PQLIstId = facade.getResponseReturnValue();
            // Only null is rejected here; an empty ID is passed on to the next call.
            if ( PQLIstId == null )
            	throw new ExpandableException(new VeoErrorMessage("&X#PQLIST_ID_IS_NULL"));

			String[] namedCommandArguments = {"ndxType", "CObjId"};
    		String[] namedCommandValues = {"8", CObjId};
            
    		facade = veoSession.execCommand(veoSession,
				0,
				PQLIstId, 
				101,
				namedCommandArguments,
				namedCommandValues,
				null
			);

        	String[] fields = {"*"};
            facade = veoSession.execCommand(veoSession,
                    1000,
                                            PQLIstId,                      
                                            1003, 
                                            null, // namedCommandArguments
                                            null, // namedCommandValues
                                            fields    // positionalCommandValues
                                           );
            // Rows are addressed as "Row" plus the index; zero rows give an empty array.
            int rowCount = facade.getResponseRowCount();
            ArrayValue colNames = facade.getResponseColNames();
            ArrayValue rowNames = facade.getResponseRowNames();
    		// create array with length equal of number of parameterized queries
            parameterizedQueryList = new VeoParameterizedQuery[rowCount];
            if (ptrace.isActive())
            {
	            for (int i = 0; i < rowNames.size(); i++)
	            {
	            	ptrace.inform("PQ[" + i + "]");
	            	ArrayValue rowValue = facade.getResponseRow("Row" + Integer.toString(i));
	            	for(int j=0; j<rowValue.size(); j++)
	            	{
						ptrace.inform(colNames.get(j).toString() + " = " + rowValue.get(j).toString());
	            	}
	            }
            }
        	
	        for(int i=0; i <rowCount; i++)
			{
				ArrayValue rowValue = facade.getResponseRow("Row" + Integer.toString(i));
				parameterizedQuery = new VeoParameterizedQuery();
				parameterizedQuery.init(veoSession, colNames, rowValue);
				parameterizedQueryList[i] = parameterizedQuery;
	        }
		}
		catch (ExpandableException e)
		{
			if (ptrace.isActive())
				ptrace.alert("Error during getting ReportIndex PQuery list");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_REPORT_INDEX_PQUERY_LIST"));
		}
		ptrace.leave();
    	return parameterizedQueryList;
	}
	
	public VeoList getReportIndexHitHighlightList()
	{
		return reportIndexHitHighlightList;
	}
	
	/**
	 * The list is stored as given and is not used by any other method of this class.
	 */
	public void setReportIndexHitHighlightList(VeoList hitList)
	{
		reportIndexHitHighlightList = hitList;
	}

	/**
	 * Deletes this revision on the server; the fields of this object are left as they were.
	 */
	public void delete() throws ExpandableException
	{
		Trace ptrace = enter("delete()");
        String revisionID = "";
        try
        {
        	revisionID = this.getID();
            facade = veoSession.execCommand(veoSession,
                                            0,
                                            revisionID,
                                            4010,
                                            null, 
                                            null, 
                                            null    
										   );
	    	if (ptrace.isActive()) 	
        		ptrace.inform("VeoRevision object with ID = " + revisionID + " deleted");
		}
        catch (ExpandableException e)
        {
	    	if (ptrace.isActive()) 	
        		ptrace.alert("Error during deleting VeoRevision object with ID = " + revisionID);
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DELETE_REVISION"));
        }
		ptrace.leave();
	}

	/**
	 * Rejects negative pages and a null or empty createDateTime; page 0 is accepted. The
	 * WRONG_PARAMS error is thrown inside the try block, so it also gets
	 * CANNOT_ADD_HIT_ON_REVISION appended.
	 */
	public void addHit(int startPage, int endPage, String createDateTime) throws ExpandableException
	{
		Trace ptrace = enter("addHit()");
        String revisionID = "";
        try
        {
        	revisionID = this.getID();
        	String[] commandArguments = new String[3];
        	String[] commandValues = new String[3];
        	commandArguments[0] = "startPage";
        	commandValues[0] = Integer.toString(startPage);
    		commandArguments[1] = "endPage";
        	commandValues[1] = Integer.toString(endPage);
        	commandArguments[2] = "createDate";
    		commandValues[2] = createDateTime;
	        if (ptrace.isActive())
	        	ptrace.inform("VeoRevision params for new Hit: startPage = " + startPage + ", endPage = " + endPage + ", createDate = " + createDateTime);
    		if (!(startPage < 0 || endPage < 0 || createDateTime == null || createDateTime.equals(""))) 
        	{
		        facade = veoSession.execCommand(veoSession,
                                            0,
                                            revisionID,
                                            2553,
                                            commandArguments, 
                                            commandValues, 
                                            null    
										);
		    	if (ptrace.isActive()) 	
	        		ptrace.inform("VeoRevision object new Hit created");
		    }
    		else
				throw new ExpandableException(new VeoErrorMessage("&X#WRONG_PARAMS"));
		}
        catch (ExpandableException e)
        {
			if (ptrace.isActive()) 	
				ptrace.alert("Error during adding new Hit for VeoRevision object with ID = " + revisionID);
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_ADD_HIT_ON_REVISION"));
        }
		ptrace.leave();
	}

	// methods for getting stats
	public boolean hasAnnotations()
	{
		return hasAnnotations;
	}

	public boolean hasJournalNotes()
	{
		return hasJournalNotes;
	}
	
	public boolean hasBlackouts()
	{
		return hasBlackouts;
	}

	public boolean hasRubberStamps()
	{
		return hasRubberStamps;
	}
	public boolean hasStickyNotes()
	{
		return hasStickyNotes;
	}
	
	public boolean hasHighlights()
	{
		return hasHighlights;
	}

	public boolean hasAudioNotes()
	{
		return hasAudioNotes;
	}

	public boolean hasFileAttachments()
	{
		return hasFileAttachments;
	}
	/**
	 * True when the revision has rubber stamps or blackouts. Other annotation kinds do not count
	 * here.
	 */
	public boolean hasCriticalAnnotations()
	{
		return hasRubberStamps || hasBlackouts;
	}
}
