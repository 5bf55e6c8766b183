package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.core.VeoBase;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;
import de.galranex.vip.veo.util.Sort;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Represents VCO list of objects.
 * The objects in the list can be presented as follows:
 * <ul>
 * <li>1. Objects of type VeoFolder.</li>
 * <li>2. Objects of type VeoContentClass.</li>
 * <li>3. Objects of type VeoContentObject.</li>
 * <li>4. Objects of type VeoRevision.</li>
 * <li>5. Objects of type VeoParameterizedQuery.</li>
 * <li>6. Objects of type VeoHit.</li>
 * </ul>
 */
public class VeoList extends VeoBase {

    /**
     * Replaced by every buffer fetch with the server response that was last read; the constructors
     * start it from the factory.
     */
    private VeoMapFacadeIF facade;
    private String ID = null;
    private Vector vector = null;
    private int count = 0;
    private int listType = 0;
    private int bufferSize = 0;
    private VeoSession veoSession = null;
    /**
     * Cursor index into vector; -1 means "before the first element", so the next getNext returns
     * index 0.
     */
    private int position = -1;
    /**
     * Set only when a fetch adds no rows, marking the last index that exists on the server; 0
     * means the end has not been found yet.
     */
    private int maxPosition = 0;
    /**
     * Background fetch thread started by resizeAndPopulateInThread; it is never cleared, so only
     * the first call starts a thread.
     */
    private ResizeInnerLoop loop = null;

    /**
     * Constructor
     *
     * @exception ExpandableException if initialization fails
     */
    public VeoList() throws ExpandableException {
        vector = new Vector();
        facade = VeoFacadeFactory.getFacade("1_0");
        position = -1;
    }

    /**
     * Constructor
     *
     * @exception ExpandableException if initialization fails
     */
    public VeoList(VeoSession s, String ID, int listType,
                   int bufferSize) throws ExpandableException {
        // Capacity and growth step both equal bufferSize, so each fetched buffer fits without
        // further resizing.
        vector = new Vector(bufferSize, bufferSize);
        facade = VeoFacadeFactory.getFacade("1_0");

        this.veoSession = s;
        this.bufferSize = bufferSize;
        this.ID = ID;
        this.listType = listType;

        position = -1;
    }

    /**
     * Adds object to the list.
     *
     * @param o object to add
     * @exception ExpandableException if adding fails
     */
    public void addElement(Object o) throws ExpandableException {
        vector.addElement(o);
    }

    /**
     * Returns element (object) at position(index).
     *
     * @param index of the element to return
     * @return Object - object at requested position
     * @exception ExpandableException if work with vector fails
     * @see #get
     */
    public Object elementAt(int index) throws ExpandableException {
        return vector.elementAt(index);
    }

    /**
     * Gets (returns) element (object) at position(index).
     *
     * @param index of the element to return
     * @return Object - object at requested position
     * @exception ExpandableException if work with vector fails
     * @see #elementAt
     */
    public Object get(int index) throws ExpandableException {
        return vector.elementAt(index);
    }

    /**
     * Gets buffer from veo server.
     *
     * @param f facade describing the list
     * @exception ExpandableException if it cannot get buffer from server
     */
    private void getBufferFromServer(VeoMapFacadeIF f) throws ExpandableException {
        // Appends one typed object per response row to vector; existing elements are kept, so
        // callers that want a fresh list must replace vector first.
        Trace trace = enter("getBufferFromServer(f)");
        try {
            ArrayValue colNames = f.getResponseColNames();
            int rowCount = f.getResponseRowCount();
            int colCount = colNames.size();

            boolean flag = trace.isActive();
            if (flag)
                trace.inform("List ID = " + ID + " type = " + listType
                        + " colCount = " + colCount
                        + " rowCount" + rowCount);

            // Retrieving rows
            for (int i = 0; i < rowCount; i++) {

                // Rows are fetched by name, "Row0" to "Row" + (rowCount - 1), matching the indices
                // in the response.
                ArrayValue r = f.getResponseRow("Row" + Integer.toString(i));

                if (flag) {
                    trace.inform("Object[" + Integer.toString(i) + "]");
                    for (int j = 0; j < r.size(); j++) {
                        trace.inform("attr[" + j + "]:   " + colNames.get(j).toString()
                                + " = " + r.get(j).toString());
                    }
                }
                // listType picks the class built for each row; 13, 14 and 20 have no case and fail
                // like any unknown type, while 18 and 21 both build VeoHitHighlight.
                switch (listType) {
                    case 0: {
                        VeoFolder folder = new VeoFolder();
                        folder.init(veoSession, colNames, r);
                        vector.addElement(folder);
                        break;
                    }
                    case 1: {
                        VeoContentClass contentClass = new VeoContentClass();
                        contentClass.init(veoSession, colNames, r);
                        vector.addElement(contentClass);
                        break;
                    }
                    case 2: {
                        VeoContentObject contentObject = new VeoContentObject();
                        contentObject.init(veoSession, colNames, r);
                        vector.addElement(contentObject);
                        break;
                    }
                    case 3: {
                        VeoRevision revision = new VeoRevision();
                        revision.init(veoSession, colNames, r);
                        vector.addElement(revision);
                        break;
                    }
                    case 4: {
                        VeoParameterizedQuery query = new VeoParameterizedQuery();
                        query.init(veoSession, colNames, r);
                        vector.addElement(query);
                        break;
                    }
                    case 5: {
                        VeoHit hit = new VeoHit();
                        hit.init(veoSession, colNames, r);
                        vector.addElement(hit);
                        break;
                    }
                    case 6: {
                        VeoRDSegment segment = new VeoRDSegment();
                        segment.init(veoSession, colNames, r);
                        vector.addElement(segment);
                        break;
                    }
                    case 7: {
                        VeoStickyNote stickyNote = new VeoStickyNote();
                        stickyNote.init(veoSession, colNames, r);
                        vector.addElement(stickyNote);
                        break;
                    }
                    case 8: {
                        VeoJournalNote journalNote = new VeoJournalNote();
                        journalNote.init(veoSession, colNames, r);
                        vector.addElement(journalNote);
                        break;
                    }
                    case 9: {
                        VeoRubberStamp stamp = new VeoRubberStamp();
                        stamp.init(veoSession, colNames, r);
                        vector.addElement(stamp);
                        break;
                    }
                    case 10: {
                        VeoAttachment attachment = new VeoAttachment();
                        attachment.init(veoSession, colNames, r);
                        vector.addElement(attachment);
                        break;
                    }
                    case 11: {
                        VeoMark mark = new VeoMark();
                        mark.init(veoSession, colNames, r);
                        vector.addElement(mark);
                        break;
                    }
                    case 12: {
                        VeoAnnotation annotation = new VeoAnnotation();
                        annotation.init(veoSession, colNames, r);
                        vector.addElement(annotation);
                        break;
                    }
                    case 15: {
                        VeoDomainComponent component = new VeoDomainComponent();
                        component.init(veoSession, colNames, r);
                        vector.addElement(component);
                        break;
                    }
                    case 16: {
                        VeoIndex index = new VeoIndex();
                        index.init(veoSession, colNames, r);
                        vector.addElement(index);
                        break;
                    }
                    case 17: {
                        VeoDateTimeRange range = new VeoDateTimeRange();
                        range.init(veoSession, colNames, r);
                        vector.addElement(range);
                        break;
                    }
                    case 18: {
                        VeoHitHighlight highlight = new VeoHitHighlight();
                        highlight.init(veoSession, colNames, r);
                        vector.addElement(highlight);
                        break;
                    }
                    case 19: {
                        VeoRubberStampTemplate template = new VeoRubberStampTemplate();
                        template.init(veoSession, colNames, r);
                        vector.addElement(template);
                        break;
                    }
                    case 21: {
                        VeoHitHighlight highlight = new VeoHitHighlight();
                        highlight.init(veoSession, colNames, r);
                        vector.addElement(highlight);
                        break;
                    }
                    case 22: {
                        VeoDocResource resource = new VeoDocResource();
                        resource.init(veoSession, colNames, r);
                        vector.addElement(resource);
                        break;
                    }
                    case 23: {
                        VeoAuditEntry entry = new VeoAuditEntry();
                        entry.init(veoSession, colNames, r);
                        vector.addElement(entry);
                        break;
                    }
                    case 24: {
                        if (flag) trace.inform("Populate RS TextList");
                        VeoRubberStampText text = new VeoRubberStampText();
                        if (flag) trace.inform("Init RS TextList");
                        text.init(veoSession, colNames, r);
                        if (flag) trace.inform("Init OK");
                        vector.addElement(text);
                        break;
                    }
                    default:
                        // Thrown on the first row only, so an unknown type with an empty response
                        // adds nothing and does not fail.
                        throw new ExpandableException(
                                new VeoErrorMessage("&X#NOT_VALID_LIST_TYPE"));
                }
            }

        } catch (ExpandableException e) {
            if (trace.isActive()) {
                trace.alert("Cannot get buffer of veo list");
            }
            // Every failure, including a row init failure, leaves the rows added before it in
            // vector.
            throw new WrappedException(e,
                    new VeoErrorMessage("&X#CANNOT_GET_BUFFER_OF_LIST"));
        }

        trace.leave();
    }

    /**
     * Gets buffer size on the list. This size
     * shows how many elements (objects) are
     * returned at once.
     */

    public int getBufferSize() throws ExpandableException {
        return bufferSize;
    }

    /**
     * Gets first object of the list.
     *
     * @return Object - first object of VeoList
     * @exception ExpandableException if it cannot return first object
     * @see #getFirstBuffer
     */
    public Object getFirst() throws ExpandableException {
        // The cursor moves to 0 before any fetch, so after a failed fetch it still points at 0.
        position = 0;
        String[] columns = {"*"};

        // Fetches from the server only when nothing is loaded; a list that is already filled is
        // not refreshed.
        if (vector.size() == 0)
            getFirstBuffer(columns);

        if (vector.size() == 0) {
            throw new ExpandableException(
                    new VeoErrorMessage("&X#NO_DATA_ON_SERVER"));
        }

        position = 0;
        return vector.elementAt(0);
    }

    /**
     * Gets first buffer with attributes described in <i>colNames</i>.
     *
     * @param colNames names of attributes to get.
     * @exception ExpandableException if it cannot get buffer of list
     * @see #getFirst
     * @see #getNextBuffer
     */

    public void getFirstBuffer(String[] colNames)
            throws ExpandableException {

        Trace trace = enter("getFirstBuffer(String[] colNames)");
        try {
            // The cursor goes back to -1 and vector is cleared, so the first buffer replaces
            // any elements already loaded.
            position = -1;
            vector = new Vector(bufferSize, bufferSize);
            // 1003 is the command code this class uses for a first-buffer request; getNextBuffer
            // uses 1001.
            facade = veoSession.execCommand(veoSession, bufferSize,
                    ID, 1003,
                    null, null, colNames);

            getBufferFromServer(facade);

        } catch (ExpandableException e) {
            if (trace.isActive()) trace.alert("Cannot get first buffer of veo list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_FIRST_BUFFER_OF_LIST"));
        }

        trace.leave();
    }

    /**
     * Gets veo list ID.
     *
     * @return String - ID of VeoList
     * @see #setID
     */
    public String getID() {
        return ID;
    }

    /**
     * Gets last object of the list.
     *
     * @return Object - last object of the list
     * @exception ExpandableException if it cannot return last object
     */
    public Object getLast() throws ExpandableException {
        // On an empty list this sets position to -1 and returns null, not an exception.
        position = vector.size() - 1;

        if (position > -1 && position <= vector.size() - 1)
            return vector.elementAt(position);
        else
            return null;
    }

    /**
     * Returns maximum value of position(index) in vector.
     */
    public int getMaxPosition() {
        return maxPosition;
    }

    /**
     * Gets next object in the list from current position.
     *
     * @return Object - next object of the list
     * @see #getPrevious
     */
    public Object getNext() throws ExpandableException {
        // hasNext may fetch the next buffer from the server before the cursor advances.
        if (hasNext()) {
            position++;
            return vector.elementAt(position);
        } else if ( (position) > (vector.size() - 1)) {
            throw new ExpandableException(
                    new VeoErrorMessage("&X#NO_MORE_ELEMENTS_IN_LIST_" +
                            "OR_LIST_CURSOR_POSITION_SET_MORE_THEN_LIST_SIZE"));
        } else if ( (position) < -1) {
            throw new ExpandableException(
                    new VeoErrorMessage("&X#LIST_CURSOR_POSITION_LESS_THEN_MINUS_ONE"));
        } else {
            // Reached only when hasNext returned false at a valid position, so null marks the end
            // of the list.
            return null;
        }

    }

    /**
     * Gets next buffer with attributes described in <i>colNames</i>
     * from current position.
     *
     * @param colNames names of attributes to get.
     * @see #getFirstBuffer*/
    public void getNextBuffer(String[] colNames)
            throws ExpandableException {
        Trace trace = enter("getNextBuffer(String[] colNames)");
        try {
            // An unchanged size after the fetch means the server had no more rows, which records
            // the end in maxPosition.
            int oldSize = vector.size();

            facade = veoSession.execCommand(veoSession, bufferSize,
                    ID, 1001, null, null,
                    colNames);
            getBufferFromServer(facade);

            if (oldSize == vector.size()) {
                maxPosition = vector.size() - 1;
            }
        } catch (ExpandableException e) {
            if (trace.isActive()) trace.alert("Cannot get next buffer of veo list");
            throw new WrappedException(e,
                    new VeoErrorMessage("&X#CANNOT_GET_NEXT_BUFFER_OF_LIST"));
        }

        trace.leave();
    }

    /**
     * Gets current position (current index of VeoObject in the vector)
     * in VeoList.
     *
     * @return int - current position
     * @see #setPosition
     */
    public int getPosition() {
        return position;
    }

    /**
     * Gets previous object in the list from current position.
     *
     * @return Object - previous object of the list
     * @see #getNext
     */
    public Object getPrevious() throws ExpandableException {
        // No bounds check: at position 0 this moves to -1 and Vector.elementAt throws
        // ArrayIndexOutOfBoundsException.
        position--;
        return vector.elementAt(position);
    }

    /**
     * Gets type of veo list.
     *
     * @return int - type of the list
     * @see #getID
     */
    public int getType() {
        return listType;
    }

    /**
     * Tests if there is next object to return from VeoList
     * from current position.
     *
     * @return boolean - <i>true</i> -if next exists
     * <i>false</i> otherwise
     * @exception ExpandableException if current position is
     *                                greater than vector size.
     * @see #getNext
     */
    public boolean hasNext() throws ExpandableException {

        // With elements still loaded ahead of the cursor, this answers without contacting the
        // server.
        if (position < vector.size() - 1) {
            return true;
        } else if (position == vector.size() - 1) {
            // At the last loaded element, one more buffer is requested if the list has an ID; the
            // answer depends on whether rows arrived.
            String[] columns = {"*"};

            if (getID() != null)
                getNextBuffer(columns);

            if (position == vector.size() - 1) {
                return false;
            } else if (position < vector.size() - 1) {
                return true;
            }
        }
        // Positions past the end or below -1 can only come from setPosition, which does not check
        // its argument.
        if (position > (vector.size() - 1)) {
            throw new ExpandableException(
                    new VeoErrorMessage("&X#NO_MORE_ELEMENTS_IN_LIST_" +
                            "OR_LIST_CURSOR_POSITION_SET_MORE_THEN_LIST_SIZE"));
        } else if ( (position) < -1) {
            throw new ExpandableException(
                    new VeoErrorMessage("&X#LIST_CURSOR_POSITION_LESS_THEN_MINUS_ONE"));
        }
        return false;
    }

    /**
     * Tests if current buffer is first buffer of the list.
     */
    public boolean isItFirstBuffer() {
        // True while the cursor is within the first bufferSize elements, -1 included; with
        // bufferSize 10 that means positions -1 to 8.
        if (position > -2 && position < bufferSize - 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Tests if current buffer is last buffer of the list.
     */
    public boolean isItLastBuffer() {
        // Until a fetch has come back empty the end is unknown, so no buffer counts as last.
        if (maxPosition == 0) {
            return false;
        } else if (position <= maxPosition
                && position > maxPosition - bufferSize - 2) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Sets position in VeoList to first position ie -1.
     */
    public void reset() {
        position = -1;
    }

    /**
     * Sets position to the first buffer of veo list.
     */
    public void setFirstBufferPosition() throws ExpandableException {
        reset();
    }

    /**
     * Sets veo list ID.
     *
     * @param id ID of VeoList
     * @see #getID
     */
    public void setID(String id) {
        ID = id;
    }

    /**
     * Sets position to the last buffer of veo list.
     */
    public void setLastBufferPosition() throws ExpandableException {
        // Leaves bufferSize elements ahead of the cursor; with 30 elements and bufferSize 10 the
        // cursor goes to 19, so getNext returns indices 20 to 29.
        int newPosition = vector.size() - 1 - bufferSize;
        if (newPosition >= -1) {
            setPosition(newPosition);
        } else {
            reset();
        }
    }

    /**
     * Sets position in VeoList.
     *
     * @param n new position
     * @see #getPosition
     */
    public void setPosition(int n) {
        position = n;
    }

    /**
     * Sets position in VeoList to object described by
     * the search value.
     * This method works with folder, content class and
     * parameterized query lists; other list types are rejected.
     *
     * @param searchValue value to position to
     * @see #getPosition
     */
    public void setPositionTo(String searchValue)
            throws ExpandableException {
        Trace trace = enter("setPositionTo(String searchValue)");
        String[] cols = {"*"};
        try {
            if (listType == 1
                    || listType == 0) {
                // Folder and content-class lists are rebuilt from the server: the old elements are
                // dropped and the cursor is reset before command 150 runs.
                vector = new Vector(bufferSize, bufferSize);
                position = -1;
                String[] propNames = {"searchValue"};
                String[] propValues = {searchValue};

                facade = veoSession.execCommand(veoSession, bufferSize,
                        ID, 150,
                        propNames, propValues, cols);

                if (trace.isActive())
                    trace.inform("set position on server OK");

                getBufferFromServer(facade);

            } else if (listType == 4) {
                // Parameterized-query lists use their first element to learn the index type, so an
                // empty list makes get(0) throw.
                if (get(0) != null) {
                    VeoParameterizedQuery q1 = (VeoParameterizedQuery) get(0);

                    String type = q1.getNdxType();
                    VeoFactory vf = veoSession.getVeoFactory();
                    String storage = "";
                    String rlnkdef = veoSession.getRlnkdef();

                    VeoList veoList = null;

                    // Type "0" goes through the doclink list only when the session's rlnkdef is
                    // "3"; every other case uses the generic parameterized-query list.
                    if (type.equals("0") && (rlnkdef != null) && rlnkdef.equals("3")) {
                        if (trace.isActive()) trace.inform("use RLNKDEF3");
                        veoList = vf.getDoclinkList(bufferSize, searchValue, "0");
                    } else {
                        if (trace.isActive()) trace.inform("use old RLNKDEF1 for doclinks and old generic for omnilinks");
                        veoList = vf.getParameterizedQueryList(bufferSize, type, searchValue, storage);
                    }

                    if (veoList != null && trace.isActive()) {
                        trace.inform("got veoList size = " + veoList.size());
                    }

                    // The elements and ID of the list just fetched take the place of this list's
                    // own.
                    vector = veoList.toVector();
                    ID = veoList.getID();
                    reset();
                }
            } else {
                if (trace.isActive())
                    trace.alert("Wrong list type for this method. Must be folder OR content class OR parameterized query");
                throw new ExpandableException(
                        new VeoErrorMessage("&X#WRONG_LIST_TYPE_FOR_POSITION_TO"));
            }
        } catch (ExpandableException e) {
            if (trace.isActive()) trace.alert("Cannot set position to");
            // The original exception is rethrown with one more message added, not wrapped as the
            // other methods do.
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_SET_POSITION_TO"));
        }

        trace.leave();
    }


    /**
     * Sets position (cursor) to previous buffer of VeoList.
     */
    public void setPreviousBufferPosition() throws ExpandableException {
        // Goes back two buffers because, once a buffer has been read, the cursor sits at its end;
        // with position 29 and bufferSize 10 the result is 9.
        int newPosition = getPosition() - 2 * bufferSize;
        if (newPosition >= -1) {
            setPosition(newPosition);
        } else {
            reset();
        }
    }

    /**
     * Gets number of current objects in the vector.
     */
    public int size() {
        return vector.size();
    }

    /**
     * Gets all objects of the list as java.util.Vector.
     *
     * @return Vector - of objects in the list
     * @exception ExpandableException if it cannot populate vector
     * @see #get
     */
    public Vector toVector() throws ExpandableException {
        return vector;
    }

    /**
     * Sort current Vector object
     *
     * @param s contains array of keys values for sorting order
     */
    public void sort(String[] s) {
        int n = s.length;
        // The key array must have one entry per element; if the lengths differ the call does
        // nothing.
        if (n != size()) return;
        Object[] a = vector.toArray();
        Sort.sort(a, s);
        // A new Vector replaces the old one, so a Vector taken earlier from toVector keeps the old
        // order.
        Vector newVector = new Vector(n);
        for (int i = 0; i < n; i++) {
            newVector.addElement(a[i]);
        }
        vector = newVector;
        // The cursor goes back to -1 because indices no longer point at the same objects.
        reset();
    }

    /**
     * Sort current Vector object
     *
     * @param n contains array of keys values for sorting order
     */
    public void sort(int[] n) {
        int tmpCnt = n.length;
        if (tmpCnt != size()) return;
        Object[] a = vector.toArray();
        Sort.sort(a, n);
        Vector newVector = new Vector(tmpCnt);
        for (int i = 0; i < tmpCnt; i++) {
            newVector.addElement(a[i]);
        }
        vector = newVector;
        reset();
    }

    /**
     * Sort current Vector object
     *
     * @param d contains array of keys values for sorting order
     */
    public void sort(double[] d) {
        int tmp = d.length;
        if (tmp != size()) return;
        Object[] a = vector.toArray();
        Sort.sort(a, d);
        Vector newVector = new Vector(tmp);
        for (int i = 0; i < tmp; i++) {
            newVector.addElement(a[i]);
        }
        vector = newVector;
        reset();
    }

    /**
     * Invert the Vector of items
     */
    public void invert() {

        int itemCount = vector.size();
        Object[] a = vector.toArray();
        Vector newVector = new Vector(itemCount);
        for (int i = itemCount - 1; i >= 0; i--) {
            newVector.addElement(a[i]);
        }
        vector = newVector;
        reset();
    }

    /**
     * Sort current Vector object
     *
     * @param cmp Comparator
     */
    public void sort(Comparator cmp) {
        // Sorts in place and keeps the cursor, unlike the array-key sorts.
        Collections.sort(vector, cmp);
    }

    /**
     * Populate vector to newSize objects if possible
     * before users calls get(int a) method.
     *
     * @param newSize
     * @exception ExpandableException if resize fails
     */
    public void resizeAndPopulate(int newSize) throws ExpandableException {

        int oldSize = size();
        if (oldSize >= newSize) {
            // Shrinking cuts off elements; growing through setSize is not used here, so no null
            // entries are added.
            vector.setSize(newSize);
            return;
        } else {
            int theRestCountOfRequestedItems = newSize - oldSize;
            // request only the missing items
            int tempBs = bufferSize;
            // bufferSize is changed only so getNextBuffer asks for just the missing count. If the
            // fetch throws, the restore below is skipped and bufferSize keeps that count.
            bufferSize = theRestCountOfRequestedItems;
            String[] columns = new String[1];
            columns[0] = "*";
            getNextBuffer(columns);
            // reset old value
            bufferSize = tempBs;
            // The cursor goes back to -1 after the fetch, whatever its position before.
            reset();
        }
    }

    /**
     * Populate vector to newSize objects if possible
     * before users calls get(int a) method.
     * <p>
     *
     * @param newSize
     * @exception ExpandableException if resize fails
     */
    public void resizeAndPopulateInThread(int newSize) throws ExpandableException {

        Trace trace = enter("resizeAndPopulateInThread(" + newSize + ")");
        int oldSize = size();

        if (trace.isActive())
            trace.inform("oldSize = " + oldSize);

        if (oldSize >= newSize) {
            vector.setSize(newSize);

            if (trace.isActive())
                trace.inform("return because oldSize >= newSize");

            return;
        } else {

            if (trace.isActive())
                trace.inform("Check loop object");

            // The first call starts the thread; every call, the first included, waits for that
            // same thread before it returns, whatever newSize later calls pass.
            if (loop == null) {
                if (trace.isActive())
                    trace.inform("No loop object. Create it and start thread.");

                loop = new ResizeInnerLoop(newSize);
                loop.start();

                if (trace.isActive())
                    trace.inform("after start loop thread");

            }
            if (trace.isActive()) {
                if (loop.isReady())
                    trace.inform("loop object exists. veoList is ready");
                else
                    trace.inform("loop object exists. veoList is Not ready. Wait up to 10min.");
            }

            // Wait up to 10 min till thread will be ready.
            long endTime = System.currentTimeMillis() + 600000;
            while (!loop.isReady() && endTime > System.currentTimeMillis()) {
                try {
                    // The interrupt is ignored and the polling carries on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            if (trace.isActive())
                trace.inform("resize and populate loop completed");
            WrappedException error = loop.getError();
            if (error != null) {
                throw error;
            }
            if (!loop.isReady()) {
                throw new ExpandableException(
                        new VeoErrorMessage("&X#CANNOT_GET_NEXT_BUFFER_OF_LIST"));
            }
        }
        trace.leave();
    }

    public void setTraceMessage(String s) {
        enter("setTraceMessage(" + s + ")");
    }

    class ResizeInnerLoop extends Thread {
        private int newSize = 0;
        private WrappedException wrappedException = null;
        private Object mutex = new Object();
        boolean isReady = false;

        public ResizeInnerLoop(int newSize) {
            this.newSize = newSize;
        }

        @Override
        public void run() {
            Trace trace = enter("ResizeInnerLoop.run()...");

            try {
                int oldSize = size();
                // Equal sizes do fall through to a fetch for zero items, unlike the caller, which
                // returns on >=.
                if (oldSize > newSize) {
                    vector.setSize(newSize);
                    return;
                } else {
                    int restItemsCount = newSize - oldSize;
                    if (trace.isActive())
                        trace.alert("ResizeInnerLoop.run() " +
                                "oldSize = " + oldSize + ", " +
                                "newSize = " + newSize + ", " +
                                "restItemsCount = " + restItemsCount);

                    String[] columns = new String[1];
                    columns[0] = "*";

                    // Runs on this thread, writing facade, vector, maxPosition and position on the
                    // enclosing list without any locking; resizeAndPopulateInThread waits for
                    // isReady before the caller goes on with the list.
                    facade = veoSession.execCommand(veoSession,
                            restItemsCount, ID,
                            1001,
                            null, null, columns);

                    if (trace.isActive())
                        trace.alert("ResizeInnerLoop.run() got facade from vco");

                    getBufferFromServer(facade);

                    if (oldSize == vector.size()) {
                        maxPosition = vector.size() - 1;
                    }

                    reset();

                    setIsReady(true);

                    if (trace.isActive())
                        trace.alert("ResizeInnerLoop.run() thread completed, isReady = true");
                }
            } catch (ExpandableException e) {
                if (trace.isActive())
                    trace.alert("ResizeInnerLoop.run() Cannot get next buffer of veo list");

                // The error is stored for getError instead of being thrown, because a thread's run
                // method cannot throw it to the caller.
                wrappedException = new WrappedException(e,
                        new VeoErrorMessage("&X#CANNOT_GET_NEXT_BUFFER_OF_LIST"));

                setIsReady(true);
            }
            trace.leave();
        }

        public WrappedException getError() {
            return wrappedException;
        }

        public boolean isReady() {
            // isReady is read and written under mutex so the waiting thread sees the value the
            // worker set.
            synchronized (mutex) {
                return isReady;
            }
        }

        public void setIsReady(boolean isReady) {
            synchronized (mutex) {
                this.isReady = isReady;
            }
        }
    }

}
