package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.DocumentEvent;
import de.galranex.vip.contentviewer.manager.wrapper.HitHighlightWrapper;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *	Hält die Daten eines Dokumentes und die Treffer der sequentiellen Suche.
 */
public class Document implements CVEventListener {

    /**
     * Parallel to hitPageWrapperVector: index i of both lists describes the same hit, so every add
     * or remove must touch both at the same index.
     */
    Vector hitPageVector = new Vector();
    Vector hitPageWrapperVector = new Vector();
    /**
     * -1 means no hit is selected; every navigation method except getFirstPage returns -1 and
     * leaves the position unchanged while it is -1.
     */
    int currentPosition = -1;

    String[] domainNameList = new String[0];
    boolean populatedFromServer = false;
    boolean HIPPAALoggingSupported = true;

    public byte[] externalUrlBytes = null;

    private byte[] contentBytes = null;

    private int searchMode = 0;

    //save lenght of search criteria value to calculate end column position
    private int criteriaValueLength = 0;

    public byte[] header = null;
    public byte[] footer = null;
    public boolean hasHeaderAndFooter = false;

    /**
     * Key under which this document registers with the CVEventDispatcher; the same key must be
     * used to deregister.
     */
    int appletKey;

    public boolean debug = false;

    /**
     * The constructor registers for event 944 at once, so each instance stays a dispatcher
     * listener until deregisterCVEvents is called.
     */
    public Document(int appletKey) {
        this.appletKey = appletKey;

        if (debug) {
            Log.printTimestamp("Document:Constructor");
        }
        this.registerCVEvents();
    }
    public int getAppletKey() {
        return this.appletKey;
    }

    /**
     * Method to retrieve the page number at the current hit position.
     *
     *
     */
    public int getCurrentPage() {
        int currPageNmbr = -1;

        int vecSize = hitPageVector.size();
        // The check allows currentPosition == vecSize, which elementAt would reject with an
        // exception; callers are expected to keep the position below the size.
        if ((currentPosition != -1) && (vecSize != 0) && (currentPosition <= vecSize)) {
            currPageNmbr = ( ( Integer ) hitPageVector.elementAt(currentPosition)).intValue();
        }
        return currPageNmbr;
    }

    /**
     * Method to retrieve the next hit-page from the hit-page container.
     *
     *
     */
    public int getNextHitPage() {
        int currPageNmbr = -1;

        int vecSize = hitPageVector.size();
        // Advances only when a following entry exists; at the last hit the position stays and -1
        // is returned.
        if ((currentPosition != -1) && (vecSize != 0) && (currentPosition + 1 < vecSize)) {
            currentPosition++;
            currPageNmbr = ( ( Integer ) hitPageVector.elementAt(currentPosition)).intValue();
        }
        return currPageNmbr;
    }

    public int getPreviousHitPage() {
        int currPageNmbr = -1;

        int vecSize = hitPageVector.size();
        // Steps back only from index 1 or above, so index 0 stays the lowest position.
        if ((currentPosition != -1) && (vecSize != 0) && (currentPosition - 1 >= 0)) {
            currentPosition--;
            currPageNmbr = ( ( Integer ) hitPageVector.elementAt(currentPosition)).intValue();
        }
        return currPageNmbr;
    }

    public int getFirstPage() {
        int currPageNmbr = -1;
        int vecSize = hitPageVector.size();
        if (vecSize != 0) {
            this.currentPosition = 0;
            currPageNmbr = ( ( Integer ) hitPageVector.elementAt(this.currentPosition)).intValue();
        }
        return currPageNmbr;
    }

    public int getCurrentIndex() {
        return currentPosition;
    }

    public void resetPosition() {
        this.currentPosition = -1;
    }

    /**
     * Indicates if the Document has hit pages
     *
     *
     * @return  bool to indicate if the doument has pages to return
     */
    public boolean hasPages() {
        int pageNmbr = -1;

        int vectorSize = hitPageVector.size();

        if (vectorSize > 0) {
            // A single entry of -1 is treated as a list with no real hit pages, e.g. [-1] gives
            // false while [3] or [3, -1] gives true.
            if ( (vectorSize == 1) && ( ( ( Integer ) hitPageVector.elementAt(vectorSize - 1)).intValue()) == -1) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return false;
        }
    }

    public boolean hasNextHitPage() {
        if (debug) {
            System.out.println("Document::hasNextHitPage() ");
        }
        boolean isNextHitPageAvailable = false;

        int vecSize = hitPageVector.size();
        if ((currentPosition != -1) && (vecSize != 0)) {
            // With two or fewer entries remaining, a next page exists only if the last entry is
            // not the "unbestimmte" -1 marker.
            if (currentPosition >= vecSize - 2) { //Es könnte sein, dass die letzte Seite die "unbestimmte" (-1) ist!
                if ( ( ( Integer ) hitPageVector.elementAt(vecSize - 1)).intValue() != -1) {
                    isNextHitPageAvailable = true;
                }
            }
            else {
                isNextHitPageAvailable = true;
            }
        }
        return isNextHitPageAvailable;
    }

    /**
     * Method to determine if the next set of hits have to
     * be obtained from the resource server.
     * 
     * 
     * @return boolean
     */
    public boolean shouldAskForMoreHitsFromServer() {
        if (debug) {
            System.out.println("Document::shouldAskForMoreHitsFromServer() ");
        }
        boolean getNewList = false;

        int vecSize = hitPageVector.size();
        // Asks for more only at the last entry and only when it is a real page number, not the -1
        // marker.
        if ((currentPosition != -1) && (vecSize != 0) && (currentPosition == vecSize - 1)) {
            //Es muss der Fall abgedeckt werden, dass die letzte Seite die "unbestimmte" (-1) ist!
            if ( ( ( Integer ) hitPageVector.elementAt(vecSize - 1)).intValue() != -1) {
                getNewList = true;
            }
        }

        return getNewList;
    }

    public boolean hasPreviousHitPage() {
        boolean isPreviousHitPageAvailable = false;

        int vecSize = hitPageVector.size();
        if ((currentPosition != -1) && (vecSize != 0)) {
            if (currentPosition - 1 >= 0) {
                isPreviousHitPageAvailable = true;
            }
        }

        return isPreviousHitPageAvailable;
    }

    public String[] getDomainNameList() {
        return this.domainNameList;
    }

    public boolean isPopulatedFromServer() {
        return populatedFromServer;
    }

    public void setPopulatedFromServer(boolean populatedFromServer) {
        this.populatedFromServer = populatedFromServer;
    }

    /**
     * Method to set the hit page numbers from a vector of number strings.
     *
     * @param  temp
     */
    public void setPageNumberVector(Vector temp) {
        if (debug) {
            System.out.println("Document::setPageNumberVector(Vector temp) " + temp);
        }
        if (temp != null) {
            int vectorSize = temp.size();
            // The vector is replaced only for non-null input; null keeps the previous hits. Each
            // element must be a numeric String, or parseInt throws NumberFormatException.
            hitPageVector = new Vector();
            int pageNmbrInt = 0;

            for (int i = 0; i < vectorSize; i++) {
                String pageNmbr = ( String) temp.elementAt(i);
                pageNmbrInt = Integer.parseInt(pageNmbr);
                hitPageVector.insertElementAt(new Integer(pageNmbrInt), i);
            }
        }
    }

    public void setQueries(Properties queryList) {
        if (queryList != null) {
            // Only the keys of the Properties are kept, in Hashtable enumeration order, which does
            // not follow insertion order.
            domainNameList = new String[queryList.size()];
            int counter = 0;
            Enumeration keys = queryList.keys();
            String domainName = "";
            while (keys.hasMoreElements()) {
                domainName = ( String) keys.nextElement();
                domainNameList[counter] = domainName;
                counter++;
            }
        }
        // Set even when queryList is null, in which case domainNameList keeps its previous
        // contents.
        this.setPopulatedFromServer(true);
    }

    //Getter für Footer-Teil
    public byte[] getFooter() {
        return this.footer;
    }

    public boolean isHasHeaderAndFooter() {
        return this.hasHeaderAndFooter;
    }

    //Getter für Header-Teil
    public byte[] getHeader() {
        return this.header;
    }

    //Setter für Footer-Teil
    public void setFooter(byte[] footer) {
        this.footer = footer;
    }

    public void setHasHeaderAndFooter(boolean hasHeaderAndFooter) {
        this.hasHeaderAndFooter = hasHeaderAndFooter;
    }

    //Setter für Header-Teil
    public void setHeader(byte[] header) {
        this.header = header;
    }

    public boolean isHIPPAALoggingSupported() {
        return HIPPAALoggingSupported;
    }

    public void setHIPPAALoggingSupported(boolean HIPPAALoggingSupported) {
        this.HIPPAALoggingSupported = HIPPAALoggingSupported;
    }

    //For external content viewing
    public byte[] getExternalUrlBytes() {
        return this.externalUrlBytes;
    }

    public void setExternalUrlBytes(byte[] temp) {
        this.externalUrlBytes = temp;
    }

    /**
     * Gibt die Daten des Dokumentes zurück.
     * 
     * @return Den Verweis auf die Dokumentdaten als byte Array
     */
    public byte[] getContentBytes() {
        return contentBytes;
    }

    /**
     * Setzt den Inhalt des Dokuements
     * 
     * @param bytes Verweis auf Dokumentdaten als byte Array
     */
    public void setContentBytes(byte[] bytes) {
        contentBytes = bytes;
    }

    /**
     *
     * @param searchOptions Integer als String
     * @param criteriaValue Wert des Suchkriteriums
     * @param startPage Erste Seite
     * @param endPage Letzte Seite
     * @param currPage Aktuelle Seite
     */
    public void sequentialSearch(String searchOptions, String criteriaValue,
                                 int startPage, int endPage, int currPage) {

        //save length of criteria value
        criteriaValueLength = (criteriaValue != null)? criteriaValue.length(): 0;

        //first remove all hits
        hitPageVector.removeAllElements();
        // Both hit lists are cleared before the search, so hits from an earlier search never mix
        // with new ones.
        hitPageWrapperVector.removeAllElements();

        //be sure of current mode
        searchMode = 2;

        if (debug) {
            System.out.println("Document:sequentialSearch() startPage = " +
                               startPage);
            System.out.println("Document:sequentialSearch() endPage = " +
                               endPage);
            System.out.println("Document:sequentialSearch() currPage = " +
                               currPage);
        }

        //decode search options
        int iSearchOptions = Integer.parseInt(searchOptions);
        if (debug) {
            System.out.println("Document:sequentialSearch() iSearchOptions = " +
                               iSearchOptions);
            System.out.println("Document:sequentialSearch() criteriaValue = " +
                               criteriaValue);
        }

        String regEx = (criteriaValue != null) ? Pattern.quote(criteriaValue) : criteriaValue;

        //match whole word
        if ((iSearchOptions & 2) == 2) {
            // Word boundaries are added on both sides; criteriaValue is quoted, so it is matched
            // as literal text.
            regEx = "\\b" + regEx + "\\b";
        }

        if (debug) {
            System.out.println("Document:sequentialSearch() regEx = " + regEx);
        }

        int flags = 0;

        //case sensitive
        if ((iSearchOptions & 1) != 1) {
            // Bit 1 set means case sensitive; without it the pattern matches case-insensitively.
            flags = Pattern.CASE_INSENSITIVE;
        }

        if (debug) {
            System.out.println("Document:sequentialSearch() pattern flags = " +
                               flags);
        }

        // Option bits: 1 case sensitive, 2 whole word, 4 wrap around, 8 search down (otherwise
        // up).
        Pattern pattern = Pattern.compile(regEx, flags);

        //get all pages
        String text2 = new String(this.contentBytes);
        // Pages are separated by form feeds. Empty pages between two "\f" are kept, so every
        // index matches its page.
        String[] pageText = text2.split("\f", -1);

        int pageNumbers = pageText.length;

        if (debug) {
            System.out.println(
                "Document:sequentialSearch() from parser page count = " +
                pageNumbers);

        }


        if ((iSearchOptions & 8) == 8) { //SEARCH DOWN

            if (debug) {
                System.out.println("Document:sequentialSearch() SEARCH DOWN");
            }

            // pageText is indexed from startPage, so currPage and endPage must lie within
            // startPage .. startPage + page count - 1, or the array access throws.
            for (int pageNr = currPage; pageNr <= endPage; pageNr++) {
                //returned vector contains all hits sorted in it
                Vector hits = getSequentialSearchHits(pattern,
                    pageText[pageNr - startPage], pageNr);
                for (int j = 0; j < hits.size(); j++) {
                    if (debug) {
                        System.out.println(
                            "Document:sequentialSearch() found hit at page = " +
                            pageNr);
                    }
                    hitPageVector.add(new Integer(pageNr));
                    hitPageWrapperVector.add(hits.get(j));
                }
            }

            //wrap around
            if ((iSearchOptions & 4) == 4) {

                //search from the first page up to the page before the current one
                for (int pageNr = startPage; pageNr < currPage; pageNr++) {
                    Vector hits = getSequentialSearchHits(pattern,
                        pageText[pageNr - startPage], pageNr);
                    for (int j = 0; j < hits.size(); j++) {
                        if (debug) {
                            System.out.println(
                                "Document:sequentialSearch() found hit at page = " +
                                pageNr);
                        }
                        hitPageVector.add(new Integer(pageNr));
                        hitPageWrapperVector.add(hits.get(j));
                    }
                }
            }
        } else {
            if (debug) {
                System.out.println("Document:sequentialSearch() SEARCH UP");
            }

            // Search up walks from currPage down to startPage, adding each page's hits in reverse,
            // so nearer hits come first.
            for (int pageNr = currPage; pageNr >= startPage; pageNr--) {
                Vector sortedHits = getSequentialSearchHits(pattern,
                    pageText[pageNr - startPage], pageNr);

                //insert hits in descending order
                for (int j = sortedHits.size()-1; j >= 0; j--) {
                    if (debug) {
                        System.out.println(
                            "Document:sequentialSearch() found hit at page = " +
                            pageNr);
                    }
                    hitPageVector.add(new Integer(pageNr));
                    hitPageWrapperVector.add(sortedHits.get(j));
                }
            }

            //wrap around
            if ((iSearchOptions & 4) == 4) {
                // Upward wrap-around continues from endPage down to currPage + 1, the pages the
                // first pass skipped.
                for (int pageNr = endPage; pageNr > currPage; pageNr--) {
                    Vector sortedHits = getSequentialSearchHits(pattern,
                        pageText[pageNr - startPage], pageNr);

                    //insert hits in descending order
                    for (int j = sortedHits.size()-1; j >= 0; j--) {
                        if (debug) {
                            System.out.println(
                                "Document:sequentialSearch() found hit at page = " +
                                pageNr);
                        }
                        hitPageVector.add(new Integer(pageNr));
                        hitPageWrapperVector.add(sortedHits.get(j));
                    }
                }
            }
        }

        if (debug) {
            System.out.println(
                "Document:sequentialSearch() hitPageVector to string = " +
                hitPageVector.toString());
        }

        //set current position if necessary
        if (hitPageVector.size() > 0) {
            // The position moves to the first hit only when something was found; with no hits it
            // keeps its old value, which may point past the now empty lists.
            currentPosition = 0;
        }
    }

    //searches for occurrences of the pattern in the given page text
    public Vector getSequentialSearchHits(Pattern p, String text,
                                          int pageNumber) {

        //fill the vector in ascending line/column order
        Vector hits = new Vector();
        //get all lines of the page
        StringTokenizer lineTokens = new StringTokenizer(text, "\n", true);

        int numberOfLines = lineTokens.countTokens();
        if (debug) {
            Log.printTimestamp(
                "Document:getSequentialSearchHits() actualLineCount = " +
                numberOfLines);
        }

        String pageLine = null;

        int startColumn = 1;
        boolean result = true;
        int lineNo = 0;
        int currentStartOffset = 0;
        int currentEndOffset = 0;

        String crlf = "\n";

        int currentHits = 0;
        int totalHits = 0;

        try {
            //for all lines on the page
            while (lineTokens.hasMoreTokens()) {
                pageLine = lineTokens.nextToken();
                // A "\n" token only advances the line counter; it never holds text to search.
                if (pageLine == null || pageLine.length() <= 0 ||
                    crlf.equals(pageLine)) {
                    if (crlf.equals(pageLine)) {
                        lineNo++;
                    } else {
                        Log.printTimestamp(
                            "Document:getSequentialSearchHits() found empty line");
                    }
                    continue;
                }
                if (debug) {
                    Log.printTimestamp(
                        "Document:getSequentialSearchHits() hit line length = " +
                        pageLine.length());
                }
                startColumn = 0;
                result = true;
                while (result) {
                    //set current offsets
                    try {
                        Matcher m = p.matcher(pageLine);

                        if (result = m.find(startColumn)) {
                            currentHits++;
                            // The next search starts one past the match end, so a match beginning
                            // right where the previous one ended is not found.
                            startColumn = m.end() + 1;
                            currentStartOffset = m.start();

                            //endoffset
                            currentEndOffset = m.start() + criteriaValueLength - 1;

                            if (debug) {
                                Log.
                                    printTimestamp(
                                        "Document:getSequentialSearchHits() hit line,start,end columns = " +
                                        lineNo + "," + currentStartOffset + "," +
                                        currentEndOffset);
                            }

                            //create wrapper
                            HitHighlightWrapper wrapper = new
                                HitHighlightWrapper();
                            wrapper.setSearchMode(2);
                            wrapper.setPageNumber(pageNumber);
                            wrapper.setLineNumber(Integer.toString(lineNo));
                            wrapper.setStartColumn(Integer.toString(currentStartOffset));
                            wrapper.setEndColumn(Integer.toString(currentEndOffset));
                            wrapper.setColor(Color.green);

                            hits.add(wrapper);
                        }
                    } catch (Exception ex) {
                        //start column beyond the line end, no further hits on this line
                        result = false;
                    }
                }
            }
        } catch (RuntimeException ex) {
        }

        // The count is used only for debug output.
        totalHits = currentHits;
        if (debug) {
            Log.printTimestamp(
                "Document:getSequentialSearchHits() found " + totalHits +
                " matches on the page");
        }

        return hits;
    }

    //get current highlight wrapper
    public HitHighlightWrapper getCurrHitHighlightWrapper() {
        HitHighlightWrapper wrapper = null;
        if (currentPosition >= 0 &&
            currentPosition < hitPageWrapperVector.size()) {
            wrapper = (HitHighlightWrapper) hitPageWrapperVector.get(
                currentPosition);
        }
        return wrapper;
    }

    //remove current highlight wrapper
    public HitHighlightWrapper removeCurrHitHighlightWrapper() {
        HitHighlightWrapper wrapper = null;

        if (currentPosition >= 0 &&
            currentPosition < hitPageWrapperVector.size()) {
            hitPageWrapperVector.remove(currentPosition);
            hitPageVector.remove(currentPosition);
            // After removal the position moves back one, so a later getNextHitPage lands on the
            // entry that followed the removed hit; removing index 0 leaves -1.
            currentPosition--;
        }
        // Always returns null; the removed wrapper is not handed back.
        return wrapper;
    }

    //removes all hits
    public void removeAllHits() {
        // New vectors are created instead of clearing the old ones, so a vector previously
        // returned by getHitPageVector keeps the old hits.
        hitPageVector = new Vector();
        hitPageWrapperVector = new Vector();
        resetPosition(); //set to default
    }

    /**
	* @return the searchMode
	*/
    public int getSearchMode() {
        return searchMode;
    }

    /**
	* @param searchMode the searchMode to set
	*/
    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;

        //clear hits if mode is reset
        if (searchMode == 0) {
            this.removeAllHits();
        }
    }

    /**
     * Returns a vector with page numbers with matching hits
     *
     * @return Vector
     */
    public Vector getHitPageVector() {
    	// Returns the live vector; changes made by a caller affect navigation directly.
    	return hitPageVector;
    }

	/*
	 * (non-Javadoc)
	 * @see de.galranex.vip.contentviewer.event.CVEventListener#processCVEvent(de.galranex.vip.contentviewer.event.CVEvent)
	 */
	@Override
	public void processCVEvent(CVEvent event) {

		if(debug)
		System.out.println("Document::processCVEvent ="+"["+event+"]");

		// For event 944 the document answers with a DocumentEvent carrying itself, and consumes
		// the event.
		if (event.getID() == 944) {
			CVEventDispatcher.getInstance().generateAction(this.getAppletKey(),new DocumentEvent(this,this));
			event.consume();
		}

	}/*processCVEvent(processCVEvent event)*/

	/*
	 * (non-Javadoc)
	 * @see de.galranex.vip.contentviewer.event.CVEventListener#registerCVEvents()
	 */
	@Override
	public void registerCVEvents(){
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 944, this);
	}/*Ende registerCVEvents()*/

	/* (non-Javadoc)
	 * @see de.galranex.vip.contentviewer.event.CVEventListener#deregisterCVEvents()
	 */
	@Override
	public void deregisterCVEvents(){
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 944, this);
	}/*Ende deregisterCVEvents()*/
} /*Ende Klasse Document*/
