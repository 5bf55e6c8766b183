/*
 * A serializable holder whose request fields are plain get/set pairs, while each annotation kind
 * keeps a property Vector and one or more data Vectors that the private setAligned helper keeps in
 * step. An entry must be appended before its data is set, because data always lands beside
 * whatever entry is last at the time of the call. Getters hand out the container's own Vectors,
 * and the list setters store the caller's Vector reference without copying it, so both sides share
 * and can change the same lists. No method validates or interprets the values it stores.
 */
package de.galranex.vip.veo.container;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Description: ContentContainer carries one request of the content viewer to the Veo
 * servlet and the servlet's answer back. The viewer sets the command, the content id and
 * the page range; the servlet fills in the content bytes, the content and ACL properties,
 * the annotation lists with their data lists and the resource lists.</p>
 *
 * <p>Every annotation kind is held as a list of Properties and a data list of byte arrays
 * that pairs with it index for index. The set&lt;Kind&gt;(Properties) methods append an entry;
 * the set&lt;Kind&gt;Data(byte[]) methods put the data beside the last appended entry, so an
 * entry without data leaves a null in the data list. The list getters return the live lists.</p>
 */
public class ContentContainer implements Serializable {

    /**
     * Fixed so serialized instances keep deserializing; changing it makes Java serialization
     * reject objects written with the old value with an InvalidClassException.
     */
    private static final long serialVersionUID = 4711940512000000001L;

    // request
    private int        command                        = 0;
    private String     contentID                      = null;
    private String     subVeoObjectId                 = null;
    private int        startPage                      = 0;
    private int        endPage                        = 0;
    private int        currentPage                    = 0;
    private String     userName                       = null;
    private String     encoding                       = null;
    private Properties commandProp                    = null;
    private int        requestFilter                  = 0;
    private boolean    hitHighlightListRequested      = false;
    /**
     * This and the two page range fields start at -1, whereas startPage, endPage and currentPage
     * start at 0; the container only stores and returns them.
     */
    private int        highlightHitForIndex           = -1;
    private int        pageRangeStart                 = -1;
    private int        pageRangeEnd                   = -1;
    private String     RSTemplateID                   = null;
    private String     reportIndexName                = null;
    private String     reportIndexValue               = null;
    private boolean    nextBufferReportIndexHitsRequested = false;

    // reply
    private byte[]     content                        = null;
    private Properties contentProp                    = null;
    private Properties aclProperties                  = null;
    /**
     * The only reply flag that defaults to true; the other two booleans start false.
     */
    private boolean    annotationSupport              = true;
    private boolean    journalNotesForWholeDocument   = false;
    private boolean    HIPPAALoggingSupported         = false;

    /**
     * Each annotation list starts as an empty Vector and has no replacing setter, so its getter
     * never returns null.
     */
    private Vector     markList                       = new Vector();
    private Vector     markDataList                   = new Vector();
    private Vector     stickyNoteList                 = new Vector();
    private Vector     stickyNoteDataList             = new Vector();
    private Vector     attachmentList                 = new Vector();
    private Vector     attachmentDataList             = new Vector();
    private Vector     journalNoteList                = new Vector();
    private Vector     journalNoteDataList            = new Vector();
    private Vector     rubberStampPropList            = new Vector();
    private Vector     rubberStampImageDataList       = new Vector();
    /**
     * This and the next two lists are all aligned by index to rubberStampPropList, not to each
     * other, through setAligned.
     */
    private Vector     rubberStampImagePropList       = new Vector();
    private Vector     rubberStampTextDibDataList     = new Vector();
    private Vector     vectorOfRSTextPropertiesList   = new Vector();
    private Vector     overlayList                    = new Vector();
    private Vector     overlayDataList                = new Vector();
    private Vector     hitHighlightList               = new Vector();
    private Vector     bookmarkList                   = new Vector();
    private Vector     docResourceList                = new Vector();
    private Vector     docResourceDataList            = new Vector();
    private Vector     pageResourceList               = new Vector();
    private Vector     pageResourceDataList           = new Vector();

    /**
     * Starts empty, while the single template properties and image data below start null.
     */
    private Vector     rsTemplatePropList             = new Vector();
    private Properties rsTemplateProp                 = null;
    private Vector     rsTemplateTextPropList         = new Vector();
    private Properties rsTemplateImageProp            = null;
    private byte[]     rsTemplateImageData            = null;

    /**
     * Starts null, while the page number list beside it starts as an empty Vector.
     */
    private Properties reportIndexPQueryList          = null;
    private Vector     reportIndexPageNumberList      = new Vector();

    /**
     * Puts the value beside the last entry of the property list, padding the data list with
     * nulls where earlier entries were sent without data.
     */
    private static void setAligned(Vector props, Vector data, Object value) {
        // The target slot is the last entry's index; with no entries yet it is 0, so data set
        // before the first entry pairs with the entry appended next. Example: props size 3, data
        // size 1 gives index 2.
        int index = Math.max(props.size() - 1, 0);
        // Pads with nulls so setElementAt cannot throw ArrayIndexOutOfBoundsException; in the
        // example, nulls go to slots 1 and 2, then slot 2 is overwritten with the value. A second
        // call for the same entry replaces the first value.
        while (data.size() <= index) {
            data.addElement(null);
        }
        data.setElementAt(value, index);
    }

    // ---------------------------------------------------------------- request

    public void setCommand(int _command) { command = _command; }
    public int getCommand() { return command; }

    public void setContentID(String _id) { contentID = _id; }
    public String getContentID() { return contentID; }

    public void setSubVeoObjectId(String _id) { subVeoObjectId = _id; }
    public String getSubVeoObjectId() { return subVeoObjectId; }

    public void setStartPage(int _page) { startPage = _page; }
    public int getStartPage() { return startPage; }

    public void setEndPage(int _page) { endPage = _page; }
    public int getEndPage() { return endPage; }

    public void setCurrentPage(int _page) { currentPage = _page; }
    public int getCurrentPage() { return currentPage; }

    public void setUserName(String _name) { userName = _name; }
    public String getUserName() { return userName; }

    public void setEncoding(String _encoding) { encoding = _encoding; }
    public String getEncoding() { return encoding; }

    public void setCommandProp(Properties _prop) { commandProp = _prop; }
    public Properties getCommandProp() { return commandProp; }

    public void setRequestFilter(int _filter) { requestFilter = _filter; }
    public int getRequestFilter() { return requestFilter; }

    public void setHitHighlightListRequested(boolean _requested) { hitHighlightListRequested = _requested; }

    public void setHighlightHitForIndex(int _index) { highlightHitForIndex = _index; }
    public int getHighlightHitForIndex() { return highlightHitForIndex; }

    public void setPageRangeStart(int _page) { pageRangeStart = _page; }
    public int getPageRangeStart() { return pageRangeStart; }

    public void setPageRangeEnd(int _page) { pageRangeEnd = _page; }
    public int getPageRangeEnd() { return pageRangeEnd; }

    public void setRSTemplateID(String _id) { RSTemplateID = _id; }
    public String getRSTemplateID() { return RSTemplateID; }

    public void setReportIndexName(String _name) { reportIndexName = _name; }
    public String getReportIndexName() { return reportIndexName; }

    /**
     * Stores into reportIndexValue, which getReportIndexValue returns, although the setter's name
     * differs.
     */
    public void setReportIndexCriteriaValue(String _value) { reportIndexValue = _value; }
    public String getReportIndexValue() { return reportIndexValue; }

    public void setNextBufferReportIndexHitsRequested(boolean _requested) { nextBufferReportIndexHitsRequested = _requested; }
    public boolean isNextBufferReportIndexHitsRequested() { return nextBufferReportIndexHitsRequested; }

    // ---------------------------------------------------------------- reply

    public void setContent(byte[] _content) { content = _content; }
    public byte[] getContent() { return content; }
    /**
     * Returns 0 both for no content and for an empty array.
     */
    public int contentSize() { return content == null ? 0 : content.length; }

    public void setContentProp(Properties _prop) { contentProp = _prop; }
    public Properties getContentProp() { return contentProp; }

    public void setAclProperties(Properties _acl) { aclProperties = _acl; }
    public Properties getAclProperties() { return aclProperties; }

    public void setAnnotationSupport(boolean _support) { annotationSupport = _support; }
    public boolean hasAnnotationSupport() { return annotationSupport; }

    public void setJournalNotesForWholeDocument(boolean _has) { journalNotesForWholeDocument = _has; }
    public boolean hasJournalNotesForWholeDocument() { return journalNotesForWholeDocument; }

    public void setHIPPAALoggingSupported(boolean _supported) { HIPPAALoggingSupported = _supported; }
    public boolean isHIPPAALoggingSupported() { return HIPPAALoggingSupported; }

    // marks (highlights and blackouts); the delete command lists its annotations here too
    public void setMark(Properties _prop) { markList.addElement(_prop); }
    /**
     * Must follow the setMark call of the same entry; called twice in a row, the second value
     * replaces the first in the same slot.
     */
    public void setMarkData(byte[] _data) { setAligned(markList, markDataList, _data); }
    public Vector getMarkList() { return markList; }
    public Vector getMarkDataList() { return markDataList; }

    public void setStickyNote(Properties _prop) { stickyNoteList.addElement(_prop); }
    /**
     * Same pairing rule as the mark data: the data goes beside the sticky note appended last.
     */
    public void setStickyNoteData(byte[] _data) { setAligned(stickyNoteList, stickyNoteDataList, _data); }
    public Vector getStickyNoteList() { return stickyNoteList; }
    public Vector getStickyNoteDataList() { return stickyNoteDataList; }

    public void setAttachment(Properties _prop) { attachmentList.addElement(_prop); }
    /**
     * Same pairing rule as the mark data, for the attachment appended last.
     */
    public void setAttachmentData(byte[] _data) { setAligned(attachmentList, attachmentDataList, _data); }
    public Vector getAttachmentList() { return attachmentList; }
    public Vector getAttachmentDataList() { return attachmentDataList; }

    public void setJournalNote(Properties _prop) { journalNoteList.addElement(_prop); }
    /**
     * Same pairing rule as the mark data, for the journal note appended last.
     */
    public void setJournalNoteData(byte[] _data) { setAligned(journalNoteList, journalNoteDataList, _data); }
    public Vector getJournalNoteList() { return journalNoteList; }
    public Vector getJournalNoteDataList() { return journalNoteDataList; }

    /** Appends a rubber stamp; the template dialog hands in its template object instead of Properties. */
    public void setRubberStampProp(Object _prop) { rubberStampPropList.addElement(_prop); }
    /**
     * Because setRubberStampProp accepts any Object, this list's entries need not be Properties,
     * and readers of getRubberStampPropList cannot assume that type.
     */
    public void setRubberStampImageData(byte[] _data) { setAligned(rubberStampPropList, rubberStampImageDataList, _data); }
    /**
     * Aligned by index with the stamp list, so a stamp without image properties leaves a null here
     * once a later stamp sets them.
     */
    public void setRubberStampImageProp(Properties _prop) { setAligned(rubberStampPropList, rubberStampImagePropList, _prop); }
    public void setRubberStampTextDibData(byte[] _data) { setAligned(rubberStampPropList, rubberStampTextDibDataList, _data); }
    /**
     * Stores one whole Vector per stamp, so this list is a list of Vectors aligned to the stamp
     * entries.
     */
    public void addVectorOfRSTextProperties(Vector _texts) { setAligned(rubberStampPropList, vectorOfRSTextPropertiesList, _texts); }
    public Vector getRubberStampPropList() { return rubberStampPropList; }
    public Vector getRubberStampImageDataList() { return rubberStampImageDataList; }
    public Vector getRubberStampImagePropList() { return rubberStampImagePropList; }
    public Vector getRubberStampTextDibDataList() { return rubberStampTextDibDataList; }
    public Vector getVectorOfRSTextPropertiesList() { return vectorOfRSTextPropertiesList; }

    public void setOverlay(Properties _prop) { overlayList.addElement(_prop); }
    public void setOverlayData(byte[] _data) { setAligned(overlayList, overlayDataList, _data); }
    public Vector getOverlayList() { return overlayList; }
    public Vector getOverlayDataList() { return overlayDataList; }

    /**
     * Replaces the list reference, unlike the annotation setters that append; passing null makes
     * the getter return null afterwards.
     */
    public void setHitHighlightList(Vector _list) { hitHighlightList = _list; }
    public Vector getHitHighlightList() { return hitHighlightList; }

    /**
     * Also replaces the reference; the caller's Vector becomes the container's list.
     */
    public void setBookmarkList(Vector _list) { bookmarkList = _list; }
    public Vector getBookmarkList() { return bookmarkList; }

    // AFP resources: the data lists pair with the resource lists index for index
    public void setDocResourceList(Vector _list) { docResourceList = _list; }
    /**
     * These resource lists are replaced whole rather than filled through setAligned, so their
     * index pairing is kept only by whoever builds them.
     */
    public Vector getDocResourceList() { return docResourceList; }
    public void setDocResourceDataList(Vector _list) { docResourceDataList = _list; }
    public Vector getDocResourceDataList() { return docResourceDataList; }

    public void setPageResourceList(Vector _list) { pageResourceList = _list; }
    /**
     * Same as the document resources: the page resource list and its data list are set separately
     * and are not checked against each other.
     */
    public Vector getPageResourceList() { return pageResourceList; }
    public void setPageResourceDataList(Vector _list) { pageResourceDataList = _list; }
    public Vector getPageResourceDataList() { return pageResourceDataList; }

    // rubber stamp templates
    public void setRsTemplatePropList(Vector _list) { rsTemplatePropList = _list; }
    /**
     * A list of templates, whereas rsTemplateProp below holds a single template's properties.
     */
    public Vector getRsTemplatePropList() { return rsTemplatePropList; }

    public void setRsTemplateProp(Properties _prop) { rsTemplateProp = _prop; }
    /**
     * Null until set.
     */
    public Properties getRsTemplateProp() { return rsTemplateProp; }

    public void setRsTemplateTextPropList(Vector _list) { rsTemplateTextPropList = _list; }
    public Vector getRsTemplateTextPropList() { return rsTemplateTextPropList; }

    public void setRsTemplateImageProp(Properties _prop) { rsTemplateImageProp = _prop; }
    /**
     * Null until set, like the template image data below.
     */
    public Properties getRsTemplateImageProp() { return rsTemplateImageProp; }

    public void setRsTemplateImageData(byte[] _data) { rsTemplateImageData = _data; }
    public byte[] getRsTemplateImageData() { return rsTemplateImageData; }

    // report index search
    public void setReportIndexPQueryList(Properties _queries) { reportIndexPQueryList = _queries; }
    /**
     * A Properties object, unlike the page number list below, which is a Vector.
     */
    public Properties getReportIndexPQueryList() { return reportIndexPQueryList; }

    public void setReportIndexPageNumberList(Vector _list) { reportIndexPageNumberList = _list; }
    /**
     * The setter replaces the initial empty Vector, so after it is given null this getter returns
     * null.
     */
    public Vector getReportIndexPageNumberList() { return reportIndexPageNumberList; }
}
