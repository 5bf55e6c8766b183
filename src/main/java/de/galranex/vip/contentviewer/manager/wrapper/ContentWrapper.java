/*
 * Builds a viewer-side snapshot of one ContentContainer. The constructor copies the content bytes,
 * identity, user, page range and flags from the container. It then reads ACL access settings and
 * layout, revision, lock, edit and critical-annotation settings from the container's property
 * sets. Last, it turns each annotation property list into a Vector of typed wrapper objects, each
 * paired by index with its data bytes. After construction the object only holds fields behind
 * getters and setters, and none of them read the container again. Annotation lists start as empty
 * Vectors, so a list the container does not supply stays empty rather than null.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.veo.container.ContentContainer;

import java.util.Properties;
import java.util.Vector;

/**
 * Diese Klasse fuegt aus einem ContentContainer alle benoetigten VIPContentViewer Informationen zusammen und
 * stellt sie zur Verfuegung
 */
public class ContentWrapper {

    // if we don't get the chars per line or the lines per page we use these values
    protected final int DEFAULT_CHARS_PER_LINE = 80;
    /**
     * Fallbacks for the layout limits: the two fields below start at these values, and
     * setMaxCharsPerLine and setMaxLinesPerPage return to them when given zero or a negative
     * count.
     */
    protected final int DEFAULT_LINES_PER_PAGE = 60;

    // contentCommand string
    protected String contentCommand = "comVeo";

    /**
     * Returned by getCanCriticallyAnnotate while canCriticallyAnnotate is null, which after
     * construction happens when the constructor got a null container or a caller later passes null
     * to the setter.
     */
    protected final String DEAULT_CRITICAL_ANNOTATION_ACCESS = "0";
    /**
     * init sets this from the ACL properties, or to "1" when they are missing.
     */
    protected String canCriticallyAnnotate = null;

    /**
     * Public switch for the extra log lines in init and the fill methods; the Log calls not
     * guarded by it run regardless of its value.
     */
    public boolean debugH = false;

    /**
     * Held as handed over by the container or setContent; this class makes no copy of its own.
     */
    private byte[] content = null;

    // private Vector.Vectors for each annotation type
    private Vector stickyNoteList     = new Vector();
    private Vector rubberStampList    = new Vector();
    private Vector journalNoteList    = new Vector();
    private Vector attachmentList     = new Vector();
    private Vector markList           = new Vector();
    private Vector overlayList        = new Vector();
    private Vector hitHighlightList   = new Vector();
    private Vector rubberStampTemplateList = new Vector();
    private Vector rubberStampTextList = new Vector();
    private Vector bookmarkList       = new Vector();

    private String contentID        = null;
    /**
     * Page range copied from the container by init; both remain 0 only when the container is null.
     */
    private int    startPage        = 0;
    private int    endPage        = 0;
    /**
     * Starting at the defaults means content properties without columnsPerLine or linesPerPage
     * still give an 80 by 60 page.
     */
    private int    maxCharsPerLine   = DEFAULT_CHARS_PER_LINE;
    private int    maxLinesPerPage   = DEFAULT_LINES_PER_PAGE;
    /**
     * Stay 0 unless charactersPerInch or linesPerInch are present; unlike the per-line and
     * per-page limits, no default replaces a zero or negative value here.
     */
    private int    charsPerInch 	= 0;
    private int    linesPerInch 	= 0;
    private String userName         = "";
    private String cObjId          = null;
    /**
     * Stays null unless the content properties carry a non-empty fileType.
     */
    private String contentFileType = null;
    private boolean annotationSupport = true;

    /**
     * Set by init from the hasBlackouts and hasRubberStamps content properties whenever content
     * properties exist.
     */
    private boolean hasCriticalAnnotations = false;
    private boolean hasJournalNotesForWholeDocument = true;
    
    /**
     * Becomes true in init only when newRevOnAnno is 1 and the ACL grants canCheckout; it also
     * decides whether lockStatus is taken over.
     */
    private boolean saveAnnotationsAsRevision = false;
    /**
     * Set in init only when lockStatus is 204 or 205 and annotations are saved as revisions.
     */
    private boolean checkedOut                 = false;
    /**
     * These string defaults stay whenever the matching content property is missing, because init
     * only overwrites them with values that are present.
     */
    private String  lockType                   = "0";
    private String  revSupport                 = "101";
    private String  revisionID                 = "101";
    private String  isEditable                 = "0";
    
    /**
     * Copied from the container only when content properties exist; otherwise it keeps its initial
     * true.
     */
    private boolean HIPPAALoggingSupported	= true;
    
    /**
     * Public and assigned by init to the container's ACL properties, or to a new empty Properties
     * when the container has none, so right after construction from a non-null container it is
     * non-null.
     */
    public Properties aclProperties = null;
    
    /**
     * Not touched by init; only setHeader and setFooter assign these.
     */
    private byte[] header = null;
    private byte[] footer = null;
    
    /**
     * Keeps -1 when contentSource is missing from the content properties or is not an integer.
     */
    private int contentSource = -1;

    // this is the content wrapper constructor
    public ContentWrapper(ContentContainer _container) {
        // All population happens here. With a null container, init does nothing and every field
        // keeps its declared value.
        init(_container);
    }

    /**
         * Holt den Content als byte[].
         *
         * @return byte[] innerhalb des ContentContainers/Wrappers
     */
    public byte[] getContent() {
        return this.content;
    }

    /**
         * Setzt den Content als byte[].
         *
         * @param _bytes byte[] innerhalb des ContentContainers/Wrappers
     */
    public void setContent(byte[] _bytes) {
        this.content = _bytes;
    }

    /**
     * returns the hitHighlightList
     *
     * @return Vector
     */
    public Vector getHitHighlightList() {
        return this.hitHighlightList;
    }

    /**
         * Holt die Liste der stickyNote Vector.
         *
         * @return Vector innerhalb des ContentContainers/Wrappers
     */
    public Vector getStickyNoteList() {
        // Returns the stored Vector itself, so changes made by the caller show up in this wrapper;
        // the same holds for the other list getters.
        return this.stickyNoteList;
    }

    /**
         * Setzt die Liste der stickyNote Vector.
         *
         * @param _vec Vector innerhalb des ContentContainers/Wrappers
     */
    public void setStickyNoteList(Vector _vec) {
        // Stores the caller's Vector by reference. Passing null makes the getter return null,
        // unlike the empty Vector the field starts with.
        this.stickyNoteList = _vec;
    }

    /**
         * Holt die Liste der rubberStampList Vector.
     *
         * @return Vector innerhalb des ContentContainers/Wrappers
     */
    public Vector getRubberStampList() {
        return this.rubberStampList;
    }

    /**
         * Setzt die Liste der rubberStampList Vector.
     *
         * @param _vec Vector innerhalb des ContentContainers/Wrappers
     */
    public void setRubberStampList(Vector _vec) {
        this.rubberStampList = _vec;
    }

    /**
         * Holt die Liste der journalNote Vector.
     *
         * @return Vector innerhalb des ContentContainers/Wrappers
     */
    public Vector getJournalNoteList() {
        return this.journalNoteList;
    }

    /**
         * Setzt die Liste der hitHighlight Vector.
     *
         * @param _vec Vector innerhalb des ContentContainers/Wrappers
     */
    public void setHitHighlightList(Vector _vec) {
        this.hitHighlightList = _vec;
    }

    /**
         * Setzt die Liste der journalNote Vector.
         *
         * @param _vec Vector innerhalb des ContentContainers/Wrappers
     */
    public void setJournalNoteList(Vector _vec) {
        this.journalNoteList = _vec;
    }

    /**
         * Holt die Liste der attachment Vector.
         *
         * @return Vector innerhalb des ContentContainers/Wrappers
     */
    public Vector getAttachmentList() {
        return this.attachmentList;
    }

    /**
         * Setzt die Liste der attachment Vector.
         *
         * @param _vec Vector innerhalb des ContentContainers/Wrappers
     */
    public void setAttachmentList(Vector _vec) {
        this.attachmentList = _vec;
    }

    /**
         * Holt die Liste der mark Vector.
         *
         * @return Vector innerhalb des ContentContainers/Wrappers
     */
    public Vector getMarkList() {
        return this.markList;
    }

    /**
         * Setzt die Liste der mark Vector.
         *
         * @param _vec Vector innerhalb des ContentContainers/Wrappers
     */
    public void setMarkList(Vector _vec) {
        this.markList = _vec;
    }

    /**
         * Holt die Liste der overlay Vector.
         *
         * @return Vector innerhalb des ContentContainers/Wrappers
     */
    public Vector getOverlayList() {
        return this.overlayList;
    }

    /**
         * Setzt die Liste der overlay Vector.
         *
         * @param _vec Vector innerhalb des ContentContainers/Wrappers
     */
    public void setOverlayList(Vector _vec) {
        this.overlayList = _vec;
    }

    /**
         * Holt die contentID
         *
         * @return String contentID
     */
    public String getContentID() {
        return this.contentID;
    }

    /**
         * Setzt die contentID
         *
         * @param _string contentID
     */
    public void setContentID(String _string) {
        this.contentID = _string;
    }

    /**
         * Holt die Start Seiten
         *
         * @return int startPage
     */
    public int getStartPage() {
        return this.startPage;
    }

    /**
         * Setzt die Start Seiten
         *
         * @param _startPage startPage
     */
    public void setStartPage(int _startPage) {
        this.startPage = _startPage;
    }

    /**
         * Holt die Endseiten
         *
         * @return int endPage
     */
    public int getEndPage() {
        return this.endPage;
    }

    /**
         * Setzt die Endseiten
         *
         * @param _endPage endPage
     */
    public void setEndPage(int _endPage) {
        this.endPage = _endPage;
    }

    /**
     * Get the value of maxCharsPerLine.
     * @return maxCharsPerLine value.
     */
    public int getMaxCharsPerLine() {
        return maxCharsPerLine;
    }

    /**
     * Set the value of maxCharsPerLine.
     * @param _maxCharsPerLine Value to assign to maxCharsPerLine.
     */
    public void setMaxCharsPerLine(int _maxCharsPerLine) {
        // Example: 132 is kept, while 0 or -5 resets the limit to 80.
        if (_maxCharsPerLine > 0)
            this.maxCharsPerLine = _maxCharsPerLine;
        else
            this.maxCharsPerLine = this.DEFAULT_CHARS_PER_LINE;
    }

    /**
     * Get the value of maxLinesPerPage.
     * @return maxLinesPerPage value.
     */
    public int getMaxLinesPerPage() {
        return maxLinesPerPage;
    }

    /**
     * Set the value of maxLinesPerPage.
     * @param _maxLinesPerPage Value to assign to maxLinesPerPage.
     */
    public void setMaxLinesPerPage(int _maxLinesPerPage) {
        // Example: 72 is kept, while 0 resets the limit to 60.
        if (_maxLinesPerPage > 0)
            this.maxLinesPerPage = _maxLinesPerPage;
        else
            this.maxLinesPerPage = this.DEFAULT_LINES_PER_PAGE;
    }
    public String getCObjId() {
    	return cObjId;
    }
    public void setCObjId(String s) {
         cObjId = s;
    }
    public void setCanCriticallyAnnotate(String canCriticallyAnnotate)
    {
      this.canCriticallyAnnotate = canCriticallyAnnotate;
    }
    public String getCanCriticallyAnnotate()
    {
      // Example: after init from a container without ACL properties this returns "1"; with a null
      // container it returns "0".
      if (canCriticallyAnnotate != null)
        return canCriticallyAnnotate;
      else
        return DEAULT_CRITICAL_ANNOTATION_ACCESS;
    }
    public void setAnnotationSupport(boolean isSupported) {
        this.annotationSupport = isSupported;
    }
    public boolean hasAnnotationSupport() {
        return this.annotationSupport;
    }

    /**
     * The ACL block runs before the content properties because the canCheckout value it yields
     * decides whether newRevOnAnno can switch on revision saving, and that flag in turn decides
     * whether lockStatus is applied.
     */
    private void init(ContentContainer _container) {
        String tempString;
        Properties resProp,
                   cprop;

        if (_container != null) {
	    // Simple values are copied from the container first and outside any try, so they are in
	    // place even if the property parsing below fails.
	    this.setHasJournalNotesForWholeDocument(_container.hasJournalNotesForWholeDocument());
            this.setContent(_container.getContent());
            this.setContentID(_container.getContentID());
            this.setUserName(_container.getUserName());
            this.setStartPage(_container.getStartPage());
            this.setEndPage(_container.getEndPage());
            this.setAnnotationSupport(_container.hasAnnotationSupport());

            // cprop may be null; the property block below is then skipped, while the contentSource
            // step still runs and ends in its own catch.
            cprop = _container.getContentProp();
            Log.printTimestamp("ContentWrapper:init() Content properties = " + cprop);

            tempString = null;
            // Stays 0 unless the ACL grants checkout; only the newRevOnAnno check reads it.
            int canCheckout = 0;

           
            Properties acl = _container.getAclProperties();
            // With ACL properties present, a missing canCriticalAnnotate key counts as granted
            // ("1"); a present value is kept as its toString form, so an Integer 0 becomes "0".
            if (acl != null) {
               Log.printTimestamp("ContentWrapper:init() got Acl properties = " + acl);
               aclProperties = acl;

               Object tempObj = acl.get("canCriticalAnnotate");
               if(tempObj!=null) {
                 tempString = tempObj.toString();
                 Log.printTimestamp("ContentWrapper:init() Can critically annotate = " + tempString);
                 setCanCriticallyAnnotate(tempString);
               }
               else {
                 Log.printTimestamp("ContentWrapper:init() set Can critically annotate = 1");
                 setCanCriticallyAnnotate("1");
               }
            }
            else {
               // Replacing a null ACL with an empty Properties lets the canCheckout lookup below
               // run without a null check, and getAclProperties then returns an empty set rather
               // than null.
               aclProperties = new Properties();
               Log.printTimestamp("ContentWrapper:init() set canCriticallyAnnotate = 1");
               setCanCriticallyAnnotate("1"); // if there are no ACL props, there can be no access control
            }
           
            // checkout permission
           	tempString = aclProperties.getProperty("canCheckout");
           	Log.printTimestamp("ContentWrapper:init() flag canCheckout = " + tempString);
           	// Only the exact string "1" grants checkout; "true", " 1" or a missing key leave
           	// canCheckout at 0.
           	if (tempString != null && tempString.equals("1")) 
           		canCheckout = 1;
           
            // Each resource entry is cast to Properties and at most logged; nothing is stored from
            // it. This loop sits outside the try blocks, so a non-Properties element throws out of
            // the constructor.
            Vector vecDocRes = _container.getDocResourceList();
            if (vecDocRes != null) {
                for (int i = 0; i < vecDocRes.size(); i++) {
                    resProp = (Properties)vecDocRes.elementAt(i);
                    if (debugH) {
                        Log.printTimestamp("Resource properties = " + resProp);
                    }
                }
            }

            // One exception anywhere in this block is printed and swallowed, and the remaining
            // property steps are skipped. The annotation lists are filled after it, each on its
            // own, so a faulty list leaves only that list empty.
            try {

                if (cprop != null) {
                    // get the obj ID
                    setCObjId(Convert.toString(cprop.get("CObjId")));

                    // Each layout value is applied only when Convert yields a non-null Integer, so
                    // a missing key keeps the current value; for the two limits, a non-positive
                    // number still falls back to the defaults through the setters.
                    Integer ival = Convert.toIntegerObject(cprop.get("columnsPerLine"));
                    if (ival != null) {
                        setMaxCharsPerLine(ival.intValue());
                    }

                    ival = Convert.toIntegerObject(cprop.get("linesPerPage"));
                    if (ival != null) {
                        setMaxLinesPerPage(ival.intValue());
                    }
                    
                    // Per-inch values go through setters without range checks, so zero or negative
                    // numbers are stored as given.
                    ival = Convert.toIntegerObject(cprop.get("charactersPerInch"));
                    if (ival != null) {
                        setCharsPerInch(ival.intValue());
                    }
                    
                    ival = Convert.toIntegerObject(cprop.get("linesPerInch"));
                    if (ival != null) {
                        setLinesPerInch(ival.intValue());
                    }

                    // now lets see if we should save annotations as revisions
                    // This means we have "newRevOnAnno" == "1"
                    ival = Convert.toIntegerObject(cprop.get("newRevOnAnno"));
                    if (debugH)
                        Log.printTimestamp("ContentWrapper:init() annRev = " + ival);
                    // Worked case: newRevOnAnno 1 with canCheckout 1 turns revision saving on.
                    // newRevOnAnno 1 with an ACL canCheckout of 0 or none leaves it false, as does
                    // any other newRevOnAnno value.
                    if ((ival != null) && (ival.intValue() == 1))
                      if (canCheckout == 1)
                        setSaveAnnotationsAsRevision(true);

                    // grab the file type too
                    tempString = cprop.getProperty("fileType","");
                    Log.printTimestamp("ContentWrapper:init() contentFileType = " + tempString);
                    // Passing "" as the getProperty default makes a missing fileType look like an
                    // empty one, and in both cases contentFileType stays null.
                    if ((tempString != null) && (!tempString.equals(""))) {
                        setContentFileType(tempString);
                    }

                    // These locals hide the lockType and isEditable fields of the same names; the
                    // fields change only through the setters below.
                    String lockType = cprop.getProperty("lockStatus");
                    String rev = cprop.getProperty("revision");
                    String editable = cprop.getProperty("revisionIsEditable");
                    String revSup = cprop.getProperty("revSupport");
                    if (debugH)
                       Log.printTimestamp("ContentWrapper:init() isEditable = " + editable);
                    if (debugH)
                       Log.printTimestamp("ContentWrapper:init() lockStatus = " + lockType);
                    if (debugH)
                       Log.printTimestamp("ContentWrapper:init() revSupport = " + revSup);
                    if (debugH)
                       Log.printTimestamp("204 / 205 / 206");
                    // A missing revSupport or revision keeps the field default.
                    if (revSup != null)
                       setRevSupport(revSup);
                    if (debugH)
                       Log.printTimestamp("ContentWrapper:init() revisionId = " + rev);
                    // lockStatus is taken over only when revision saving was switched on above.
                    // With lockStatus 204 or 205 the wrapper is also marked checked out; any other
                    // value sets only the lock type.
                    if ((lockType != null) && (isSaveAnnotationsAsRevision())) {
                        setLockType(lockType);
                        if (lockType.equals("204")  || lockType.equals("205")) {
                            setCheckedOut(true);
                        }
                    }
                    if (rev != null)
                        setRevisionID(rev);
                    
                    // Placed inside the cprop block, so the container's HIPPAA flag is copied only
                    // when content properties exist.
                    setHIPPAALoggingSupported(_container.isHIPPAALoggingSupported());
                    // revisionIsEditable takes precedence, isEditable is the fallback, and with
                    // neither present the field keeps its default.
                    if (editable != null)
                      setIsEditable(editable);
                    else {
                       String isEditable = cprop.getProperty("isEditable");
                       if (debugH)
                         Log.printTimestamp("ContentWrapper:init() isEditable = " + isEditable);
                       if (isEditable != null) {
                         setIsEditable(isEditable);
                       }
                    }
                    ival = Convert.toIntegerObject(cprop.get("hasBlackouts"));
                    Integer ival2 = Convert.toIntegerObject(cprop.get("hasRubberStamps"));
                    Log.printTimestamp("ContentWrapper:init() hasBlackouts = " + ival + ", hasRubberStamps = " + ival2);
                    // Either marker equal to 1 is enough. hasBlackouts 0 with hasRubberStamps 1
                    // gives true; both missing or both 0 give false. The flag is written on every
                    // pass through here.
                    if (((ival != null) && (ival.intValue() == 1)) || ((ival2 != null) && (ival2.intValue() == 1))) {
						setHasCriticalAnnotations(true);
                    } else {
                    	setHasCriticalAnnotations(false);
                    }
                    Log.printTimestamp("ContentWrapper:init() set hasCriticalAnnotations = " + hasCriticalAnnotations);
                }
                  
                // This inner try sits outside the cprop check. A null cprop throws here and, like
                // a non-numeric contentSource such as "abc", ends in the inner catch, leaving
                // contentSource at -1 without reaching the outer catch.
                try 
                {
                    //contentSource		
                    tempString = cprop.getProperty("contentSource");
                    if (tempString != null )
                    {
                      contentSource = Integer.parseInt(tempString);
                      if (debugH)
                        Log.printTimestamp("ContentWrapper:init() contentSource = " + contentSource);
                    }
                }
                catch (Exception parseE) 
                {
                    Log.printTimestamp("ContentWrapper:init() contentSource is undefined in container");
                  }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The order of these calls does not matter: each fill reads only its own container
            // lists and writes only its own field.
            try { fillStickyNoteList(_container); } catch (Exception e) { e.printStackTrace(); }
            try { fillRubberStampList(_container); } catch (Exception e) { e.printStackTrace(); }
            try { fillJournalNoteList(_container); } catch (Exception e) { e.printStackTrace(); }
            try { fillAttachmentList(_container); } catch (Exception e) { e.printStackTrace(); }
            try { fillMarkList(_container); } catch (Exception e) { e.printStackTrace(); }
            try { fillOverlayList(_container); } catch (Exception e) { e.printStackTrace(); }
            try { fillHitHighlightList(_container); } catch (Exception e) { e.printStackTrace(); }
            try { fillBookmarkList(_container); } catch (Exception e) { e.printStackTrace(); }
        }
    }
    /**
     * Pairs the i-th property set with the i-th data entry; when the data list is shorter, the
     * later notes get no data. The new Vector replaces the field only after the loop, so a null
     * property list, or a throw partway through, leaves the previous list in place.
     */
    private void fillStickyNoteList(ContentContainer _container) {
        Vector props = _container.getStickyNoteList();
        if (props != null) {
            Vector vec       = new Vector(props.size());
            StickyNoteWrapper annoWrapper = null;
            Properties cprop;

            for (int i = 0 ; i < props.size() ; i++ ) {
                cprop      = (Properties)props.elementAt(i);
                annoWrapper = new StickyNoteWrapper();
                annoWrapper.setProperties(cprop);

                // The data list is fetched without a null check. A null list throws, and init
                // then leaves this list as it was.
                if (_container.getStickyNoteDataList().size() > i ) {
                    annoWrapper.setData((byte[])_container.getStickyNoteDataList().elementAt(i));
                }

                vec.addElement(annoWrapper);
            }

            this.stickyNoteList = vec;
        }
    }
    /**
     * Three parallel lists are matched to the stamp properties by index: image bytes, image
     * properties and text DIB bytes. Image properties are looked at only when the image data list
     * reaches index i, while the text DIB list is checked on its own. Null entries skip their
     * setter. For example, with three stamps, two image entries and three DIB entries, the third
     * stamp gets only its text DIB.
     */
    private void fillRubberStampList(ContentContainer _container) {
        Vector props = _container.getRubberStampPropList();
        if (props != null) {
            Vector vec       = new Vector(props.size());
            RubberStampWrapper annoWrapper = null;
            Properties cprop;

            for (int i = 0 ; i < props.size() ; i++ ) {
                cprop      = (Properties)props.elementAt(i);
                annoWrapper = new RubberStampWrapper();
                annoWrapper.setProperties(cprop);

                if (_container.getRubberStampImageDataList().size() > i ) {
                    byte [] byteArray = (byte[])_container.getRubberStampImageDataList().elementAt(i);
                    if(byteArray != null) {
                      annoWrapper.setData(byteArray);
                    }

                    if(_container.getRubberStampImagePropList().size() > i ) {
                      Properties rubberStampImageProps = (Properties)_container.getRubberStampImagePropList().elementAt(i);
                      if(rubberStampImageProps != null) {
                        annoWrapper.setImageProperties(rubberStampImageProps);
                      }
                    }
                }

                if (_container.getRubberStampTextDibDataList().size() > i ) {
                    byte [] byteArray = (byte[])_container.getRubberStampTextDibDataList().elementAt(i);
                    if(byteArray != null) {
                      annoWrapper.setTextDIB(byteArray);
                    }
                }

                vec.addElement(annoWrapper);
            }

            this.rubberStampList = vec;
        }
    }
    /**
     * Uses the same index pairing as sticky notes: with 4 notes and 2 data entries, notes 0 and 1
     * get bytes and notes 2 and 3 carry only properties.
     */
    private void fillJournalNoteList(ContentContainer _container) {
        Vector props = _container.getJournalNoteList();
        if (props != null) {
            Vector vec       = new Vector(props.size());
            JournalNoteWrapper annoWrapper = null;
            Properties cprop;

            for (int i = 0 ; i < props.size() ; i++ ) {
                cprop      = (Properties)props.elementAt(i);
                annoWrapper = new JournalNoteWrapper();
                annoWrapper.setProperties(cprop);

                if (_container.getJournalNoteDataList().size() > i ) {
                    annoWrapper.setData((byte[])_container.getJournalNoteDataList().elementAt(i));
                }

                vec.addElement(annoWrapper);
            }

            this.journalNoteList = vec;
        }
    }


    // We cache all attachments into byte arrays.
    private void fillAttachmentList(ContentContainer _container) {
        // Attachment bytes are attached by index, as delivered by the container's data list;
        // attachments beyond that list's size stay without data.
        Vector props = _container.getAttachmentList();
        if (props != null) {
            Vector vec       = new Vector(props.size());
            AttachmentWrapper annoWrapper = null;
            Properties cprop;

            for (int i = 0 ; i < props.size() ; i++ ) {
                cprop      = (Properties)props.elementAt(i);
                annoWrapper = new AttachmentWrapper();
                annoWrapper.setProperties(cprop);

                if (_container.getAttachmentDataList().size() > i ) {
                    annoWrapper.setData((byte[])_container.getAttachmentDataList().elementAt(i));
                }

                vec.addElement(annoWrapper);
            }

            this.attachmentList = vec;
        }
    }
    private void fillMarkList(ContentContainer _container) {
        Vector props = _container.getMarkList();
        if (props != null) {
            Vector vec       = new Vector(props.size());
            MarkWrapper annoWrapper = null;
            Properties cprop;

            for (int i = 0 ; i < props.size() ; i++ ) {
                cprop      = (Properties)props.elementAt(i);
                annoWrapper = new MarkWrapper();
                annoWrapper.setProperties(cprop);

                // Runs once for each mark that receives data, so the guarded log line prints once
                // per such mark when debugH is set.
                if (_container.getMarkDataList().size() > i ) {
                  if (debugH)
                     Log.printTimestamp("ContentWrapper:fillMarkList() setting the mark datalist");
                    annoWrapper.setData((byte[])_container.getMarkDataList().elementAt(i));
                }

                vec.addElement(annoWrapper);
            }

            this.markList = vec;
        }
    }
    /**
     * Overlays follow the same pattern: properties for every entry, and data only where the
     * overlay data list has an element at that index.
     */
    private void fillOverlayList(ContentContainer _container) {
        Vector props = _container.getOverlayList();
        if (props != null) {
            Vector vec       = new Vector(props.size());
            OverlayWrapper annoWrapper = null;
            Properties cprop;

            for (int i = 0 ; i < props.size() ; i++ ) {
                cprop      = (Properties)props.elementAt(i);
                annoWrapper = new OverlayWrapper();
                annoWrapper.setProperties(cprop);

                if (_container.getOverlayDataList().size() > i ) {
                    annoWrapper.setData((byte[])_container.getOverlayDataList().elementAt(i));
                }

                vec.addElement(annoWrapper);
            }

            this.overlayList = vec;
        }
    }
    /**
     * Hit highlights carry only properties and no data list is consulted, so each wrapper's color,
     * page number and search mode keep HitHighlightWrapper's own initial values of null, 0 and 1.
     */
    private void fillHitHighlightList(ContentContainer _container) {
        Vector props = _container.getHitHighlightList();
        if (props != null) {
            Vector vec       = new Vector(props.size());
            HitHighlightWrapper annoWrapper = null;
            Properties cprop;

            for (int i = 0 ; i < props.size() ; i++ ) {
                cprop      = (Properties)props.elementAt(i);
                annoWrapper = new HitHighlightWrapper();
                annoWrapper.setProperties(cprop);
                vec.addElement(annoWrapper);
            }
            this.hitHighlightList = vec;
        }
    }
    /**
     * Bookmarks also take only properties; with debugH set, each property set is logged as it is
     * wrapped.
     */
    private void fillBookmarkList(ContentContainer _container) {
        Vector props = _container.getBookmarkList();
        if (props != null) {
            Vector vec       = new Vector(props.size());
            BookmarkWrapper annoWrapper = null;
            Properties cprop;

            for (int i = 0 ; i < props.size() ; i++ ) {
                cprop       = (Properties)props.elementAt(i);
                annoWrapper = new BookmarkWrapper();
                annoWrapper.setProperties(cprop);

                if(debugH)
                  Log.printTimestamp("ContentWrapper:fillBookmarkList() list of properties =  "+cprop);

                vec.addElement(annoWrapper);
            }
            this.bookmarkList = vec;
        }
    }

    /**
     * init does not fill the template and text lists; they stay empty Vectors until their setters
     * are used.
     */
    public Vector getRubberStampTemplateList(){
        return this.rubberStampTemplateList;
    }
    public Vector getRubberStampTextList(){
        return this.rubberStampTextList;
    }

    public void setRubberStampTemplateList(Vector tempList) {
        rubberStampTemplateList = tempList;
    }
    public void setRubberStampTextList(Vector tempTextList) {
        rubberStampTextList = tempTextList;
    }

  /**
   * When the object is finalized, drops its references to the content bytes and the annotation and
   * rubber stamp lists.
   */
  protected void finalize() {
    content = null;
    stickyNoteList = null;
    rubberStampList = null;
    journalNoteList = null;
    attachmentList = null;
    markList = null;
    overlayList = null;
    hitHighlightList = null;
    rubberStampTemplateList = null;
    rubberStampTextList = null;
  }
  
  public boolean isSaveAnnotationsAsRevision() {
    return saveAnnotationsAsRevision;
  }

 /**
  * Setting this after construction does not repeat the lockStatus check, so lockType and
  * checkedOut keep the values init gave them.
  */
 public void setSaveAnnotationsAsRevision(boolean saveAnnotationsAsRevision) {
    this.saveAnnotationsAsRevision = saveAnnotationsAsRevision;
  }
  
  public boolean isCheckedOut() {
    return checkedOut;
  }
  
  public void setCheckedOut(boolean checkedOut) {
    this.checkedOut = checkedOut;
  }
  
  public String getLockType() {
    return lockType;
  }
  
  public void setLockType(String lockType) {
    this.lockType = lockType;
  }
  
  public String getRevisionID() {
    return revisionID;
  }

 public void setRevisionID(String revisionID) {
    this.revisionID = revisionID;
  }
  
  public String getIsEditable() {
    return isEditable;
  }

 public void setIsEditable(String isEditable) {
    this.isEditable = isEditable;
  }
  
  public Vector getBookmarkList() {
   return this.bookmarkList;
  }

  public void setBookmarkList(Vector bookmarkList) {
    this.bookmarkList = bookmarkList;
 }
  
  
  
  /**
   * Returns the header.
   * @return the header
   */
   public byte[] getHeader() {
       return header;
   }

   public void setHeader(byte[] header) {
       this.header = header;
   }

   /**
   * Returns the footer.
   * @return the footer
   */
   public byte[] getFooter() {
       return footer;
   }

   public void setFooter(byte[] footer) {
       this.footer = footer;
   }
   
   public boolean isHIPPAALoggingSupported() {
        return HIPPAALoggingSupported;
   }

   public void setHIPPAALoggingSupported(boolean HIPPAALoggingSupported) {
        this.HIPPAALoggingSupported = HIPPAALoggingSupported;
   }
   
  public String getContentCommand()
  {
    // Starts as "comVeo" and is not changed by init, only by setContentCommand.
    return contentCommand;
  }
  
  public void setContentCommand(String newCommand)
  {
    contentCommand = newCommand;
  }
  
  public String getRevSupport() {
    return revSupport;
  }

 public void setRevSupport(String revSupport) {
    this.revSupport = revSupport;
  }

  public Properties getAclProperties()
  {
    // Returns the public field itself; it is null only when the constructor got a null container
    // or the field was reassigned afterwards.
    return aclProperties;
  }

public int getCharsPerInch() {
	return charsPerInch;
}

public void setCharsPerInch(int charsPerInch) {
	this.charsPerInch = charsPerInch;
}

public int getLinesPerInch() {
	return linesPerInch;
}

public void setLinesPerInch(int linesPerInch) {
	this.linesPerInch = linesPerInch;
}

public String getContentFileType() {
  return contentFileType;
}

public void setContentFileType(String contentFileType) {
  this.contentFileType = contentFileType;
}
public String getUserName() {
  return userName;
}

public void setUserName(String userName) {
  this.userName = userName;
}

public int getContentSource() {
	// A value of -1 means no integer contentSource was read from the content properties.
	return contentSource;
}

public void setContentSource(int contentSource) {
	this.contentSource = contentSource;
}

public boolean hasCriticalAnnotations() {
	return hasCriticalAnnotations;
}

public void setHasCriticalAnnotations(boolean hasCriticalAnnotations) {
	this.hasCriticalAnnotations = hasCriticalAnnotations;
}

/**
 * Returns whether the doc has journal notes for the whole document.
 */
public boolean hasJournalNotesForWholeDocument() {
	// Copied from the container as the first step of init, before any step that can throw.
	return hasJournalNotesForWholeDocument;
}

public void setHasJournalNotesForWholeDocument(boolean hasJournalNotesForWholeDocument) {
	this.hasJournalNotesForWholeDocument = hasJournalNotesForWholeDocument;
}


}
