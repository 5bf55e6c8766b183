/*
 * Holds one UIItem or UICheckItem per viewer command or setting, so all callers that share a
 * UIModel work with the same item objects. Each field starts null, and its getter builds the item
 * on the first request and returns that same instance on every later call. The constructor calls
 * getBarGroup at once, which creates greenBar, blueBar and solid and attaches each to one
 * UICheckGroup, so those three are already grouped before outside code can reach them. Every other
 * item is created only when something first asks for it.
 */
package de.galranex.vip.contentviewer.gui.model;

/**
 * Model for GUI data.
 * 
 */
public class UIModel {

    /**
     * Every field from here down stays null until its own getter runs, so code inside this class
     * should go through the getters rather than read the fields directly, or it can see null.
     */
    private UIItem send;
    private UIItem sendNoAnnCurrentDocument;
    private UIItem print;
    private UIItem saveAsText;
    private UIItem saveAsTiffFile;
    private UIItem previousPage;
    private UIItem nextPage;
    private UIItem top;
    private UIItem bottom;
    private UIItem goTo;
    private UIItem indexedSearch;
    private UIItem nextHit;
    private UIItem previousHit;
    private UIItem pageNotes;
    /**
     * showAnnotations is typed UICheckItem like the three bar items, but no code here gives it a
     * group, so it stays outside barGroup.
     */
    private UICheckItem showAnnotations;
    private UIItem saveAnnotations;
    private UIItem blackout;
    private UIItem highlight;
    private UIItem stickyNote;
    private UIItem rubberStamp;
    private UIItem attachFile;
    private UIItem blackoutColor;
    private UIItem highlightColor;
    private UIItem stickyNoteColor;
    private UIItem deleteAnnotation;
    private UIItem checkOut;
    private UIItem checkIn;
    private UIItem fitToPage;
    private UIItem fitToWidth;
    private UIItem fitToHeight;
    private UIItem zoomIn;
    private UIItem zoomOut;
    private UIItem enterZoomLevel;
    private UIItem zoom25;
    private UIItem zoom50;
    private UIItem zoom100;
    private UIItem zoom200;
    private UIItem zoom500;
    private UIItem rotateClockwise;
    private UIItem rotateCounterClockwise;
    private UIItem rotateAngle;
    private UIItem deskew;
    private UIItem despeckle;
    private UIItem textColor;
    private UIItem backgroundColor;
    private UIItem indexHighlightColor;
    
	// group for bar (radio buttons)
	private UICheckGroup barGroup = null;
    /**
     * greenBar, blueBar and solid are the members of barGroup; getBarGroup assigns their group
     * when it first runs.
     */
    private UICheckItem greenBar;
    private UICheckItem blueBar;
    private UICheckItem solid;
    
    /**
     * From here on the fields follow the same lazy pattern as the command items above; none of
     * them belongs to a group.
     */
    private UIItem contents;
    private UIItem about;
    private UIItem hippaLogging;

    private UIItem createUrl;
    private UIItem logUrl;
    private UIItem externalViewerUrl;
    private UIItem bookmarks;

    /**
     * fontComboboxItem is held as a plain UIItem like the commands, and is created only when
     * getFontComboboxItem is first called.
     */
    private UIItem fontComboboxItem;
    
    
    /**
     * Calling getBarGroup here links the three bar items to their group before any caller can
     * fetch them one by one; without it, a caller asking for getGreenBar first would get an item
     * whose group is unset until something called getBarGroup.
     */
    public UIModel() {
    	// add the bar items to constant bar group
    	getBarGroup();
    }
    
    /**
     * @return Returns the send.
     */
    public UIItem getSend() {
        // A null field means the item has not been requested yet; after this branch runs once,
        // every later call returns the same instance, so all callers share one object per command.
        if (send == null) {
            send = new UIItem();
        }
        return send;
    }
    /**
     * @return Returns the sendNoAnnCurrentDocument.
     */
    public UIItem getSendNoAnnCurrentDocument() {
        if (sendNoAnnCurrentDocument == null) {
            sendNoAnnCurrentDocument = new UIItem();
        }
        return sendNoAnnCurrentDocument;
    }
    
    /**
     * @return Returns the print.
     */
    public UIItem getPrint() {
        // Same lazy pattern as getSend: the item is built on first request and reused from then
        // on.
        if (print == null) {
            print = new UIItem();
        }
        return print;
    }
    /**
     * @return Returns the saveAsText.
     */
    public UIItem getSaveAsText() {
        if (saveAsText == null) {
            saveAsText = new UIItem();
        }
        return saveAsText;
    }
    /**
     * @return Returns the saveAsTiffFile.
     */
    public UIItem getSaveAsTiffFile() {
        if (saveAsTiffFile == null) {
            saveAsTiffFile = new UIItem();
        }
        return saveAsTiffFile;
    }
    /**
     * @return Returns the previousPage.
     */
    public UIItem getPreviousPage() {
        if (previousPage == null) {
            previousPage = new UIItem();
        }
        return previousPage;
    }
    /**
     * @return Returns the nextPage.
     */
    public UIItem getNextPage() {
        if (nextPage == null) {
            nextPage = new UIItem();
        }
        return nextPage;
    }
    /**
     * @return Returns the top.
     */
    public UIItem getTop() {
        if (top == null) {
            top = new UIItem();
        }
        return top;
    }
    /**
     * @return Returns the bottom.
     */
    public UIItem getBottom() {
        if (bottom == null) {
            bottom = new UIItem();
        }
        return bottom;
    }
    /**
     * @return Returns the goTo.
     */
    public UIItem getGoTo() {
        if (goTo == null) {
            goTo = new UIItem();
        }
        return goTo;
    }
    /**
     * @return Returns the pageNotes.
     */
    public UIItem getPageNotes() {
        if (pageNotes == null) {
            pageNotes = new UIItem();
        }
        return pageNotes;
    }
    /**
     * @return Returns the showAnnotations.
     */
    public UICheckItem getShowAnnotations() {
        // Created as a UICheckItem rather than a UIItem, matching the field type; no group is set
        // on it here, unlike the bar items.
        if (showAnnotations == null) {
            showAnnotations = new UICheckItem();
        }
        return showAnnotations;
    }
    /**
     * @return Returns the saveAnnotations.
     */
    public UIItem getSaveAnnotations() {
        if (saveAnnotations == null) {
            saveAnnotations = new UIItem();
        }
        return saveAnnotations;
    }
    /**
     * @return Returns the checkOut.
     */
    public UIItem getCheckOut() {
        if (checkOut == null) {
            checkOut = new UIItem();
        }
        return checkOut;
    }
    /**
     * @return Returns the checkIn.
     */
    public UIItem getCheckIn() {
        if (checkIn == null) {
            checkIn = new UIItem();
        }
        return checkIn;
    }
    /**
     * @return Returns the blackout.
     */
    public UIItem getBlackout() {
        if (blackout == null) {
            blackout = new UIItem();
        }
        return blackout;
    }
    /**
     * @return Returns the highlight.
     */
    public UIItem getHighlight() {
        if (highlight == null) {
            highlight = new UIItem();
        }
        return highlight;
    }
    /**
     * @return Returns the stickyNote.
     */
    public UIItem getStickyNote() {
        if (stickyNote == null) {
            stickyNote = new UIItem();
        }
        return stickyNote;
    }
    /**
     * @return Returns the rubberStamp.
     */
    public UIItem getRubberStamp() {
        if (rubberStamp == null) {
            rubberStamp = new UIItem();
        }
        return rubberStamp;
    }
    /**
     * @return Returns the attachFile.
     */
    public UIItem getAttachFile() {
        if (attachFile == null) {
            attachFile = new UIItem();
        }
        return attachFile;
    }
    /**
     * @return Returns the blackoutColor.
     */
    public UIItem getBlackoutColor() {
        if (blackoutColor == null) {
            blackoutColor = new UIItem();
        }
        return blackoutColor;
    }
    /**
     * @return Returns the indexHighlightColor.
     */
    public UIItem getIndexHighlightColor() {
        // indexHighlightColor is declared after backgroundColor but its getter sits among the
        // annotation colour getters; the order of getters has no effect on behaviour.
        if (indexHighlightColor == null) {
            indexHighlightColor = new UIItem();
        }
        return indexHighlightColor;
    }
    /**
     * @return Returns the highlightColor.
     */
    public UIItem getHighlightColor() {
        if (highlightColor == null) {
            highlightColor = new UIItem();
        }
        return highlightColor;
    }
    /**
     * @return Returns the stickyNoteColor.
     */
    public UIItem getStickyNoteColor() {
        if (stickyNoteColor == null) {
            stickyNoteColor = new UIItem();
        }
        return stickyNoteColor;
    }
    /**
     * @return Returns the deleteAnnotation.
     */
    public UIItem getDeleteAnnotation() {
        if (deleteAnnotation == null) {
            deleteAnnotation = new UIItem();
        }
        return deleteAnnotation;
    }
    /**
     * @return Returns the fitToPage.
     */
    public UIItem getFitToPage() {
        if (fitToPage == null) {
            fitToPage = new UIItem();
        }
        return fitToPage;
    }
    /**
     * @return Returns the fitToWidth.
     */
    public UIItem getFitToWidth() {
        if (fitToWidth == null) {
            fitToWidth = new UIItem();
        }
        return fitToWidth;
    }
    /**
     * @return Returns the fitToHeight.
     */
    public UIItem getFitToHeight() {
        if (fitToHeight == null) {
            fitToHeight = new UIItem();
        }
        return fitToHeight;
    }
    /**
     * @return Returns the zoomIn.
     */
    public UIItem getZoomIn() {
        if (zoomIn == null) {
            zoomIn = new UIItem();
        }
        return zoomIn;
    }
    /**
     * @return Returns the zoomOut.
     */
    public UIItem getZoomOut() {
        if (zoomOut == null) {
            zoomOut = new UIItem();
        }
        return zoomOut;
    }
    /**
     * @return Returns the enterZoomLevel.
     */
    public UIItem getEnterZoomLevel() {
        if (enterZoomLevel == null) {
            enterZoomLevel = new UIItem();
        }
        return enterZoomLevel;
    }
    /**
     * @return Returns the zoom25.
     */
    public UIItem getZoom25() {
        // Each fixed zoom step has its own item instance, so each can be handled separately from
        // the others and from zoomIn, zoomOut and enterZoomLevel.
        if (zoom25 == null) {
            zoom25 = new UIItem();
        }
        return zoom25;
    }
    /**
     * @return Returns the zoom50.
     */
    public UIItem getZoom50() {
        if (zoom50 == null) {
            zoom50 = new UIItem();
        }
        return zoom50;
    }
    /**
     * @return Returns the zoom100.
     */
    public UIItem getZoom100() {
        if (zoom100 == null) {
            zoom100 = new UIItem();
        }
        return zoom100;
    }
    /**
     * @return Returns the zoom200.
     */
    public UIItem getZoom200() {
        if (zoom200 == null) {
            zoom200 = new UIItem();
        }
        return zoom200;
    }
    /**
     * @return Returns the zoom500.
     */
    public UIItem getZoom500() {
        if (zoom500 == null) {
            zoom500 = new UIItem();
        }
        return zoom500;
    }
    /**
     * @return Returns the rotateClockwise.
     */
    public UIItem getRotateClockwise() {
        if (rotateClockwise == null) {
            rotateClockwise = new UIItem();
        }
        return rotateClockwise;
    }
    /**
     * @return Returns the rotateCounterClockwise.
     */
    public UIItem getRotateCounterClockwise() {
        if (rotateCounterClockwise == null) {
            rotateCounterClockwise = new UIItem();
        }
        return rotateCounterClockwise;
    }
    /**
     * @return Returns the rotateAngle.
     */
    public UIItem getRotateAngle() {
        if (rotateAngle == null) {
            rotateAngle = new UIItem();
        }
        return rotateAngle;
    }
    /**
     * @return Returns the deskew.
     */
    public UIItem getDeskew() {
        if (deskew == null) {
            deskew = new UIItem();
        }
        return deskew;
    }
    /**
     * @return Returns the despeckle.
     */
    public UIItem getDespeckle() {
        if (despeckle == null) {
            despeckle = new UIItem();
        }
        return despeckle;
    }
    /**
     * @return Returns the textColor.
     */
    public UIItem getTextColor() {
        if (textColor == null) {
            textColor = new UIItem();
        }
        return textColor;
    }
    /**
     * @return Returns the backgroundColor.
     */
    public UIItem getBackgroundColor() {
        if (backgroundColor == null) {
            backgroundColor = new UIItem();
        }
        return backgroundColor;
    }

    
    
    // ***************** group bar ***************
    
    /**
     * @return Returns the barGroup.
     */
    public UICheckGroup getBarGroup() {
        // The null check means group setup runs only once; later calls return the existing group
        // without calling setGroup again, so an item is never attached a second time through this
        // method.
        if (barGroup == null) {
            // barGroup is assigned before the setGroup calls, and each item getter called next
            // creates its item if it does not exist yet before attaching it. Through the
            // constructor, all three items are therefore created and grouped in one pass.
            barGroup = new UICheckGroup();
            
            // add check items to group
            getGreenBar().setGroup(barGroup);
            // blueBar joins the same group instance as greenBar, so all three bar items point to
            // one shared UICheckGroup.
            getBlueBar().setGroup(barGroup);
            getSolid().setGroup(barGroup);
        }
        return barGroup;
    }
    
    /**
     * @return Returns the greenBar.
     */
    public UICheckItem getGreenBar() {
        // Because the constructor has already run getBarGroup, outside callers always find
        // greenBar created and grouped; the null branch is reached only from inside getBarGroup
        // during construction.
        if (greenBar == null) {
            greenBar = new UICheckItem();
        }
        return greenBar;
    }
    /**
     * @return Returns the blueBar.
     */
    public UICheckItem getBlueBar() {
        // As with greenBar, blueBar is first created during construction through getBarGroup.
        if (blueBar == null) {
            blueBar = new UICheckItem();
        }
        return blueBar;
    }
    /**
     * @return Returns the solid.
     */
    public UICheckItem getSolid() {
        // solid is the last item attached in getBarGroup, and it is created there during
        // construction like the other two.
        if (solid == null) {
            solid = new UICheckItem();
        }
        return solid;
    }
    
    /**
     * @return Returns the contents.
     */
    public UIItem getContents() {
        if (contents == null) {
            contents = new UIItem();
        }
        return contents;
    }
    /**
     * @return Returns the about.
     */
    public UIItem getAbout() {
        if (about == null) {
            about = new UIItem();
        }
        return about;
    }
    /**
     * @return Returns the indexedSearch.
     */
    public UIItem getIndexedSearch() {
        // indexedSearch, nextHit and previousHit are declared next to the page navigation fields
        // but their getters are here; each follows the same lazy pattern.
        if (indexedSearch == null) {
            indexedSearch = new UIItem();
        }
        return indexedSearch;
    }
    /**
     * @return Returns the nextHit.
     */
    public UIItem getNextHit() {
        if (nextHit == null) {
            nextHit = new UIItem();
        }
        return nextHit;
    }
    /**
     * @return Returns the previousHit.
     */
    public UIItem getPreviousHit() {
        if (previousHit == null) {
            previousHit = new UIItem();
        }
        return previousHit;
    }
    /**
     * @return Returns the createUrl.
     */
    public UIItem getCreateUrl() {
        // createUrl, logUrl and externalViewerUrl are separate items, each built on its own first
        // request.
        if (createUrl == null) {
            createUrl = new UIItem();
        }
        return createUrl;
    }
    /**
     * @return Returns the logUrl.
     */
    public UIItem getLogUrl() {
        if (logUrl == null) {
            logUrl = new UIItem();
        }
        return logUrl;
    }
    /**
     * @return Returns the externalViewerUrl.
     */
    public UIItem getExternalViewerUrl() {
        if (externalViewerUrl == null) {
            externalViewerUrl = new UIItem();
        }
        return externalViewerUrl;
    }
    /**
     * @return Returns the bookmarks.
     */
    public UIItem getBookmarks() {
        if (bookmarks == null) {
            bookmarks = new UIItem();
        }
        return bookmarks;
    }
    
    
    /**
     * @return Returns the hippaLogging.
     */
    public UIItem getHippaaLogging() {
        // getHippaaLogging is the only accessor for the hippaLogging field, so callers must use
        // this exact method name.
        if (hippaLogging == null) {
            hippaLogging = new UIItem();
        }
        return hippaLogging;
    }
    
    
    
    /**
     * @return Returns the fontComboboxItem.
     */
    public UIItem getFontComboboxItem() {
        // Last lazy getter: the item is created on its first request and the same instance is
        // returned afterwards.
        if (fontComboboxItem == null) {
            fontComboboxItem = new UIItem();
        }
        return fontComboboxItem;
    }

}
