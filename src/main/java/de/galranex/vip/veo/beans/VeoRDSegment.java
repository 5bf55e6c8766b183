/*
 * Represents one report segment reached through a VeoSession, whose attributes are loaded by one
 * of the init methods and then read back through typed getters. Every init path ends in the
 * Properties-based init, which parses page range, print metrics and annotation flags into fields.
 * The remaining methods send numbered commands through the session: getOverlay looks up a page's
 * overlay, getStreamID and getInputStream open the content stream that setPageRange narrows, and
 * sendHostEmail issues a mail command. An init call must come first, since every command reads the
 * session and ID it sets. The facade field is overwritten by each command and read right after it.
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
import de.galranex.vip.veo.io.VeoStreamIF;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Properties;

public class VeoRDSegment extends VeoObject implements VeoStreamIF
{
    /**
     * Parallel arrays: the name at index i belongs to the value at index i. The protected init
     * replaces the empty arrays made by the constructor with the caller's arrays.
     */
    private ArrayValue attrNames = null;
    private ArrayValue attrValues = null;
    private String ID = null;
    private String segDesc = null;
    private String segName = null;
    private int startPage = 0;
    private int endPage = 0;
    /**
     * A value of -1 means no page has been recorded yet. The first init that yields a page other
     * than -1 stores it here, and every later init restores startPage from it instead of reading
     * the property again. orig_endPage works the same way for endPage.
     */
    private int orig_startPage = -1;
    private int orig_endPage = -1;
    /**
     * Set only by the init methods; every command-issuing method dereferences it.
     */
    private VeoSession veoSession = null;
    /**
     * Filled from the "overlayList" property, which defaults to "". An empty value makes
     * getOverlay return null without issuing any command.
     */
    private String overlayListID = null;
    private String CObjId = null;
    private String revId = "0";
    private String CClsName = null;
    /**
     * The constructor supplies an initial facade; each execCommand call replaces it with a facade
     * holding that command's response, which the same method reads immediately afterwards.
     */
    private VeoMapFacadeIF facade = null;
    private String fileType = "";
    private int charactersPerInch = 0;
    private int linesPerInch = 0;
    private int columnsPerLine = 0;
    private int linesPerPage = 0;
    private String reportType = null;
    /**
     * Set by getStreamID or setStreamID; a null or empty value makes getInputStream fetch it
     * first.
     */
    private String streamID = null;
    private String aclID = null;
    /**
     * Holds the stream most recently built by getInputStream, which setPageRange reuses instead of
     * opening a new one.
     */
    private VeoInputStream veoInputStream = null;
    /**
     * These flags start false and change only when init finds the matching property equal to "1"
     * or "0".
     */
    private boolean canCriticalAnnotate = false;
    private boolean hasAnnotations = false;
    private boolean hasBlackouts = false;
    private boolean hasRubberStamps = false;
    private boolean hasJournalNotes = false;
    private boolean hasStickyNotes = false;
    private boolean hasHighlights = false;
    private boolean hasAudioNotes = false;
    private boolean hasFileAttachments = false;


    /**
     * Every instance starts with the "1_0" facade, empty name and value arrays and an empty
     * Properties object, so the getters work before any init, although command methods still need
     * one.
     */
    public VeoRDSegment() throws ExpandableException
    {
        facade = VeoFacadeFactory.getFacade("1_0");
        attrNames = new ArrayValue();
        attrValues = new ArrayValue();
        attrProp = new Properties();
    }


//========================================== Retrieval methods =======================================

    public Properties getAllProperties()
    {
        return attrProp;
    }


    public int getCharactersPerInch()
    {
        return charactersPerInch;
    }


    public String getCObjId()
    {
        return CObjId;
    }


    public int getColumnsPerLine()
    {
        return columnsPerLine;
    }


    public String getContentClassName()
    {
        return CClsName;
    }


    public int getEndPage()
    {
        return endPage;
    }


    public String getFileType()
    {
        return fileType;
    }


    public String getID()
    {
        return ID;
    }


    public int getLinesPerInch()
    {
        return linesPerInch;
    }


    public int getLinesPerPage()
    {
        return linesPerPage;
    }

    /**
     * Resolves the overlay for one page in two commands: the overlay list maps the page number to
     * an overlay ID, then that overlay's full row is fetched and used to initialise a VeoOverlay.
     * Returns null when the segment has no overlay list or the page has no overlay.
     */
    public VeoOverlay getOverlay(int pageNum) throws ExpandableException
    {
        Trace trace = enter("getOverlay(" + pageNum + ")");
        VeoOverlay overlay;
        String overlayID = null;
        if (getOverlayListID() == null || getOverlayListID().equals(""))  // test if overlayListID exists
        {
            return null;
        }

        try
        {
            // Positional name/value arguments; page 4 is sent as "pageNum" = "4".
            String names[] = {"pageNum"};
            String values[] = {Integer.toString(pageNum)};
            facade = veoSession.execCommand(veoSession,
                    0,
                    overlayListID,
                    1900,
                    names,
                    values,
                    null);
            overlayID = facade.getResponseReturnValue();
            trace.inform(" overlayID = " + overlayID);
            // An empty or null ID means the page has no overlay, which returns null rather than
            // raising an error.
            if (overlayID == null || overlayID.equals(""))
            {
                return null;
            }
            String[] columnNames = {"*"};
            // Requests all columns ("*") of the overlay object, with 1 passed as the count.
            facade = veoSession.execCommand(veoSession, 1, overlayID, 100, null, null, columnNames);
            ArrayValue columnNms = facade.getResponseColNames();
            ArrayValue rowNames = facade.getResponseRowNames();
            int rowCount = facade.getResponseRowCount();
            String rowName = null;
            ArrayValue rowInfo = null;
            // Exactly one row is required; zero rows and two rows both fail. Because this throw is
            // inside the try, callers receive it wrapped as CANNOT_GET_OVERLAY_ON_RDSEGEMT.
            if (rowCount>1 || rowCount<1) {
                throw new ExpandableException(new VeoErrorMessage("&X#NUMBER_OF_OVERLAYS_IS_NOT_EQUAL_1"));
            }
            // Given the check above, this loop runs exactly once, so rowInfo leaves it holding the
            // single overlay row that init consumes.
            for (int r = 0; r < rowCount; r++) {
                rowName = rowNames.get(r).toString();
                rowInfo = facade.getResponseRow(rowName);
                if (trace.isActive()) {
                    for (int i=0; i<rowInfo.size(); i++) {
                        trace.inform(columnNms.get(i).toString() + " = " + rowInfo.get(i).toString());
                    }
                }
            }
            overlay = new VeoOverlay();
            overlay.init(veoSession, columnNms, rowInfo);
        } catch (ExpandableException e)
        {
            if (trace.isActive())
                trace.alert("Cannot get overlay on rdsegment");     
            // Any ExpandableException from either command or from the row-count check ends here.
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_OVERLAY_ON_RDSEGEMT"));
        }

        trace.leave();
        return overlay;
    }

    private String getOverlayListID()
    {
        return overlayListID;
    }

    public String getReportType()
    {
        return reportType;
    }


    public String getRevId()
    {
        return revId;
    }


    public String getSegDesc()
    {
        return segDesc;
    }


    public String getSegName()
    {
        return segName;
    }


    public int getStartPage()
    {
        return startPage;
    }


  public boolean canCriticalAnnotate()
  {
      return canCriticalAnnotate;
      }


  public String getAclID()
  {
      return aclID;
      }


    /**
     * Builds a new input stream over the segment's content. The stream ID is fetched on demand,
     * and failure to obtain one is an error rather than a null result.
     */
    public VeoInputStream getInputStream() throws ExpandableException
    {
        Trace trace = enter("getInputStream()");
        if (streamID == null || streamID.equals(""))
        {
            // The return value is ignored because getStreamID also stores its result in the
            // streamID field.
            getStreamID();
        }

        // Checked again because the fetch itself can return null or an empty ID.
        if (streamID == null || streamID.equals(""))
        {
            throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_GET_STREAM_ID"));
        } else
        {
            try
            {
                // Each call creates a new stream and replaces the cached one, so setPageRange
                // afterwards acts on the latest stream.
                veoInputStream = new VeoInputStream();
                veoInputStream.init(veoSession, streamID, "0");
            } catch (ExpandableException e)
            {
                if (trace.isActive())
                    trace.alert("Cannot get stream ");
                throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_STREAM"));
            }
        }
        trace.leave();
        return veoInputStream;
    }


    @Override
    public String getStreamID() throws ExpandableException
    {
        // Issues the command on every call without checking the cached value; the caller decides
        // whether a fetch is needed. It needs ID and veoSession from an earlier init.
        Trace trace = enter("getStreamID()");
        if (trace.isActive())
            trace.inform("rdsegmentID = " + ID);
        facade = veoSession.execCommand(veoSession,
                0,
                ID,
                4100,
                null,
                null,
                null);

        // The fetched ID is cached here as well as returned.
        streamID = facade.getResponseReturnValue();
        if (trace.isActive())
            trace.inform("streamID = " + streamID);
        trace.leave();
        return streamID;
    }


//============================ Initiate methods ======================================================

    protected void init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues) throws ExpandableException
    {
        // Converts parallel name/value arrays into properties, then hands them to the
        // Properties-based init, which does the actual field parsing.
        Trace trace = enter("init(s,attrNames,attrValues)");
        this.veoSession = veoSession;
        this.attrNames = attrNames;
        this.attrValues = attrValues;


        try
        {
            // Pairs are copied into the inherited attrProp, and a later duplicate name overwrites
            // an earlier one. A missing value for some name, or any other failure while copying,
            // is caught below.
            for (int i = 0; i < attrNames.size(); i++)
            {
                attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());
            }
            init(veoSession, attrProp);  // the inits using the Properties object are regarded as the original/real inits
        } catch (Exception e)
        {
            if (trace.isActive())
                trace.alert("Wrong property name or value type");
            // Catches Exception, so an error already wrapped by the Properties init is wrapped a
            // second time under this message.
            throw new WrappedException(e, new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
        }
        trace.leave();
    }  // ends init

    public void init(VeoSession veoSession, Properties attrProp) throws ExpandableException
    {
        Trace trace = enter("init(s,attrProp)");
        try
        {
            this.veoSession = veoSession;
            // The given Properties object becomes the one returned by getAllProperties.
            this.attrProp = attrProp;
            // transfer all properties, Strings only at the moment

            ID = attrProp.getProperty("ID", "0");
            segDesc = attrProp.getProperty("segDesc", "");
            segName = attrProp.getProperty("segName", "");
            // Example: a first init with startPage "3" records 3. A second init with startPage "5"
            // still yields 3. If the property is absent on the first init, the default "1" is
            // parsed and recorded.
            if (orig_startPage != -1)
            {
                startPage = orig_startPage;
            } else
            {
                startPage = Integer.parseInt(attrProp.getProperty("startPage", "1"));
            }
            if (orig_startPage == -1 && startPage != -1)
            {
                orig_startPage = startPage;
            }
            if (orig_endPage != -1)
            {
                endPage = orig_endPage;
            } else
            {
                endPage = Integer.parseInt(attrProp.getProperty("endPage", "1"));
            }
            if (orig_endPage == -1 && endPage != -1)
            {
                orig_endPage = endPage;
            }
            // Content class, object ID and revision default to "0", and the other string
            // attributes default to "".
            CClsName = attrProp.getProperty("CClsName", "0");
            CObjId = attrProp.getProperty("CObjId", "0");
            revId = attrProp.getProperty("revId", "0");
            overlayListID = attrProp.getProperty("overlayList", "");
            fileType = attrProp.getProperty("fileType", "");
            reportType = attrProp.getProperty("reportType", "");
            aclID = attrProp.getProperty("acl", "");
            // A missing key falls back to "0" and parses to 0. A key present with an empty value
            // skips parsing and keeps the previous number. A non-numeric value throws
            // NumberFormatException, which the catch below wraps.
            if (!attrProp.getProperty("charactersPerInch", "0").equals(""))
                charactersPerInch = Integer.parseInt(attrProp.getProperty("charactersPerInch", "0"));
            if (!attrProp.getProperty("linesPerInch", "0").equals(""))
                linesPerInch = Integer.parseInt(attrProp.getProperty("linesPerInch", "0"));
            if (!attrProp.getProperty("columnsPerLine", "0").equals(""))
                columnsPerLine = Integer.parseInt(attrProp.getProperty("columnsPerLine", "0"));
            if (!attrProp.getProperty("linesPerPage", "0").equals(""))
                linesPerPage = Integer.parseInt(attrProp.getProperty("linesPerPage", "0"));

            String value = "";
            // Only "1" and "0" change a flag. A missing key or any other value, such as "true",
            // leaves the current value, which is false on a fresh object.
            if (attrProp.containsKey("canCriticalAnnotate"))
            {
                value = attrProp.getProperty("canCriticalAnnotate");
                if (value.equals("1"))
                {
                    canCriticalAnnotate = true;
                }
                if (value.equals("0"))
                {
                    canCriticalAnnotate = false;
                }
            }

            value = "";
            if (attrProp.containsKey("hasAnnotations"))
            {
                value = attrProp.getProperty("hasAnnotations");
                if (value.equals("1"))
                {
                    hasAnnotations = true;
                }
                if (value.equals("0"))
                {
                    hasAnnotations = false;
                }
            }

            value = "";
            if (attrProp.containsKey("hasAudioNotes"))
            {
                value = attrProp.getProperty("hasAudioNotes");
                if (value.equals("1"))
                {
                    hasAudioNotes = true;
                }
                if (value.equals("0"))
                {
                    hasAudioNotes = false;
                }
            }

            value = "";
            if (attrProp.containsKey("hasBlackouts"))
            {
                value = attrProp.getProperty("hasBlackouts");
                if (value.equals("1"))
                {
                    hasBlackouts = true;
                }
                if (value.equals("0"))
                {
                    hasBlackouts = false;
                }
            }

            value = "";
            if (attrProp.containsKey("hasFileAttachments"))
            {
                value = attrProp.getProperty("hasFileAttachments");
                if (value.equals("1"))
                {
                    hasFileAttachments = true;
                }
                if (value.equals("0"))
                {
                    hasFileAttachments = false;
                }
            }

            value = "";
            if (attrProp.containsKey("hasHighlights"))
            {
                value = attrProp.getProperty("hasHighlights");
                if (value.equals("1"))
                {
                    hasHighlights = true;
                }
                if (value.equals("0"))
                {
                    hasHighlights = false;
                }
            }

            value = "";
            if (attrProp.containsKey("hasJournalNotes"))
            {
                value = attrProp.getProperty("hasJournalNotes");
                if (value.equals("1"))
                {
                    hasJournalNotes = true;
                }
                if (value.equals("0"))
                {
                    hasJournalNotes = false;
                }
            }

            value = "";
            if (attrProp.containsKey("hasRubberStamps"))
            {
                value = attrProp.getProperty("hasRubberStamps");
                if (value.equals("1"))
                {
                    hasRubberStamps = true;
                }
                if (value.equals("0"))
                {
                    hasRubberStamps = false;
                }
            }

            value = "";
            if (attrProp.containsKey("hasStickyNotes"))
            {
                value = attrProp.getProperty("hasStickyNotes");
                if (value.equals("1"))
                {
                    hasStickyNotes = true;
                }
                if (value.equals("0"))
                {
                    hasStickyNotes = false;
                }
            }

        } catch (Exception e)
        {
            if (trace.isActive())
                trace.alert("Cannot initiate rd segment");
          // Wraps parse failures and any other exception raised while reading the properties.
          throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_RDSEGMENT"));

        }
        trace.leave();
    }  // ends init

    public void init(VeoSession s, String ID) throws ExpandableException
    {
        // Loads the segment by ID, requesting all columns and a count of 1. Only the first row
        // returned is used.
        Trace trace = enter("init(s,ID)");
        try
        {
            String[] cols = {"*"};
            facade = s.execCommand(s, 1, ID, 100, null, null, cols);
            ArrayValue columnName = facade.getResponseColNames(); // returns the requested column names
            ArrayValue rowNames = facade.getResponseRowNames();  // returns the name of each row -> ie Row0, Row1, Row2
            String rowName = null;
            ArrayValue rowInfo = null;
            // Row "Row0" is assumed to exist; an empty response fails here and is wrapped below.
            rowName = rowNames.get(0).toString();
            rowInfo = facade.getResponseRow(rowName);   //returns contents for each row
            if (trace.isActive())
            {
                for (int i = 0; i < rowInfo.size(); i++)
                {
                    trace.inform(columnName.get(i).toString() + " = " + rowInfo.get(i).toString());
                }
            }

            // The ID argument only addresses the command. The ID field is then set from the
            // returned "ID" column, which defaults to "0" if that column is missing.
            init(s, columnName, rowInfo);  // does the real init
        } catch (ExpandableException e)
        {
            if (trace.isActive())
                trace.alert("Cannot do expensive initiation of rdsegment");
          throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT_RDSEGMENT"));

        }
        trace.leave();
    }  // ends init()


    public void init(VeoSession s, String ID, String[] cols) throws ExpandableException
    {
        // Same flow as init(s,ID), but only the caller's columns are fetched. Fields whose columns
        // are left out take their defaults; leaving out "endPage" gives 1 unless an end page was
        // already recorded.
        Trace trace = enter("init(s,ID,c)");
        try
        {
            facade = s.execCommand(s, 1, ID, 100, null, null, cols);
            ArrayValue columnName = facade.getResponseColNames(); // returns the requested column names
            ArrayValue rowNames = facade.getResponseRowNames();  // returns the name of each row -> ie Row0, Row1, Row2
            String rowName = null;
            ArrayValue rowInfo = null;
            rowName = rowNames.get(0).toString();
            rowInfo = facade.getResponseRow(rowName);   //returns contents for each row
            if (trace.isActive())
            {
                for (int i = 0; i < rowInfo.size(); i++)
                {
                    trace.inform(columnName.get(i).toString() + " = " + rowInfo.get(i).toString());
                }
            }

            init(s, columnName, rowInfo);  // does the real init
        } catch (ExpandableException e)
        {
            if (trace.isActive())
                trace.alert("Cannot initiate rd segment");
          throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_RDSEGMENT"));

        }
        trace.leave();
    }  // ends init()


    public void setCObjId(String CObjId)
    {
        this.CObjId = CObjId;
    }


    public void setContentClassName(String CClsName)
    {
        this.CClsName = CClsName;
    }


    public void setID(String ID)
    {
        this.ID = ID;
    }


    @Override
    public void setPageRange(int startPage, int endPage) throws ExpandableException
    {
        // Applies the range to the content stream and opens one through getInputStream on first
        // use. It changes neither startPage nor endPage.
        Trace trace = enter("setPageRange(" + startPage + "," + endPage + ")");
        try
        {
            if (veoInputStream == null)
            {
                veoInputStream = getInputStream();
            }
            if (veoInputStream != null)
            {
                veoInputStream.setPageRange(startPage, endPage);
            }
        } catch (ExpandableException e)
        {
            if (trace.isActive())
                trace.alert("Cannot set page range on rdsegment");
            // Rethrows the same exception with an extra message instead of wrapping it, which
            // keeps the original exception object.
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_SET_PAGE_RANGE_ON_RDSEGMENT"));
        }
        trace.leave();
    }


    public void setRevId(String revId)
    {
        this.revId = revId;

    }


    public void setStreamID(String streamID)
    {
        // A non-empty value lets getInputStream skip the stream-ID command.
        this.streamID = streamID;
    }


  /**
   * The rdsegment has annotations.
   */
  public boolean hasAnnotations()
  {
      return hasAnnotations;
      }


    /**
     * The rdsegment has journal notes.
     */
    public boolean hasJournalNotes()
    {
        return hasJournalNotes;
    }


  /**
   * The rdsegment has blackouts.
   */
  public boolean hasBlackouts()
  {
      return hasBlackouts;
      }


    /**
     * The rdsegment has rubberstamps.
     */
    public boolean hasRubberStamps()
    {
        return hasRubberStamps;
    }


    /**
     * The rdsegment has sticky notes.
     */
    public boolean hasStickyNotes()
    {
        return hasStickyNotes;
    }


    /**
     * The rdsegment has highlights.
     */
    public boolean hasHighlights()
    {
        return hasHighlights;
    }


    /**
     * The rdsegment has audio notes.
     */
    public boolean hasAudioNotes()
    {
        return hasAudioNotes;
    }


    /**
     * The rdsegment has file attachments.
     */
    public boolean hasFileAttachments()
    {
        return hasFileAttachments;
    }


    /**
     * The rdsegment has rubberstamps or blackouts.
     */
    public boolean hasCriticalAnnotations()
    {
        // This depends only on the two flags and is independent of canCriticalAnnotate.
        return (hasRubberStamps || hasBlackouts);
    }


    /**
     * VeoCommand per host email to the given e-mail address.
     *
     * @param startPageNum page-no from where we start with email
     * @param endPageNum page-no to where we send email
     * @param dataType fileformat
     * @param synchronous flag whether processing is synchronously
     * @param fromAddress 'from' email-address
     * @param toAddress 'to' email-address
     * @param subject title of email
     * @param message body of email
     *
     */
    public void sendHostEmail(int startPageNum, int endPageNum, String dataType, boolean synchronous, String fromAddress, String toAddress, String subject, String message) throws ExpandableException
    {
        Trace trace = enter("sendHostEmail()");
        try
        {
            String syncStr = null;
            // The boolean is sent as "1" for synchronous and "0" otherwise.
            if (synchronous)
                syncStr = "1";
            else
                syncStr = "0";
            // Names and values are matched by position, so both arrays must keep the same order.
            // The command is sent for this segment's ID with 1 passed as the count.
            String names[] = {"startPage","endPage","dataType","synchronous","fromAddress","toAddress","subject","message"};
            String values[] = {Integer.toString(startPageNum),Integer.toString(endPageNum),dataType,syncStr,fromAddress,toAddress,subject,message};
            facade = veoSession.execCommand(veoSession,
                    1,
                    ID,
                    5301,
                    names,
                    values,
                    null);
           
            // The response value is only written to the trace; failure reaches the caller solely
            // as an exception from the command.
            if (trace.isActive())
                trace.inform("Command - send host email status = "+facade.getResponseReturnValue());
            
        } catch (ExpandableException e)
        {
            if (trace.isActive())
                trace.alert("Cannot send host email");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_SEND_HOST_EMAIL"));
        }
        
        trace.leave();
    }// ends sendHostEmail()

}
