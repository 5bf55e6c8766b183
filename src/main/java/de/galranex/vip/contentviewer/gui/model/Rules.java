/*
 * Holds the viewer's UI permission and state flags as nullable wrappers, where null means the
 * value was never set. Public setters store a value; merge fills only still-unset fields from
 * another Rules, so specific settings can be layered over more general ones. Package-private and
 * public Boolean getters return the raw, possibly null values used when merging, while the public
 * int and boolean readers turn null into 0 or false.
 */
package de.galranex.vip.contentviewer.gui.model;

public class Rules
{

    /**
     * All fields start null so merge can tell never set apart from explicitly false; once a setter
     * runs the field is not null again, since no method here clears one.
     */
    private Integer contentType = null;
    private Boolean file = null;
    private Boolean email = null;
    private Boolean print = null;
    private Boolean saveAsText = null;
    private Boolean saveAsTiff = null;
    private Boolean nextPage = null;
    private Boolean previousPage = null;
    private Boolean pageNoteAvailable = null;
    private Boolean annotatable = null;
    private Boolean annotatableRotated = null;
    private Boolean annotationDeletable = null;
    private Boolean annotationSavable = null;
    private Boolean showAnnotationsEnabled = null;
    private Boolean showAnnotationsChecked = null;
    private Boolean saveAnnotationsAsNewRevision = null;
    private Boolean checkedOut = null;
    private Boolean readOnlyLock = null;
    private Boolean exclusiveLock = null;
    private Boolean permanentLock = null;
    private Boolean zoomInEnabled = null;
    private Boolean zoomOutEnabled = null;
    private Boolean fitToWidthEnabled = null;
    private Boolean fitToHeightEnabled = null;
    private Boolean deskewEnabled = null;
    private Boolean despeckleEnabled = null;
    private Boolean helpContentsEnabled = null;
    private Boolean criticallyAnnotatable = null;
    private Boolean hippaaLoggingEnabled = null;
    /**
     * hippaaLoggingEnabled, createUrlEnabled and logUrlEnabled, like hasCriticalAnnotations, are
     * read only through public Boolean methods with no false default, so callers must handle null;
     * bookmarksPresent also has the reader isBookmarksAvailable.
     */
    private Boolean createUrlEnabled = null;
    private Boolean logUrlEnabled = null;
    private Boolean bookmarksPresent = null;
    private Boolean hasCriticalAnnotations = null;

    /**
     * Fills every field except file that is still null with the matching value from uism and
     * leaves fields that already have a value untouched, so this object's own settings win.
     * Example: if print here is false and uism has true, print stays false; if print here is null
     * it becomes true; if both are null it stays null. Returns this, so a.merge(b).merge(c) fills
     * from b first and then from c. uism must not be null.
     */
    public Rules merge(Rules uism)
    {
        // Reads through getContentTypeInteger rather than getContentType, so an unset source stays
        // null instead of becoming 0 and blocking a later merge.
        if (contentType == null)
            contentType = uism.getContentTypeInteger();
        if (email == null)
            email = uism.getEmail();
        // hasCriticalAnnotations is the public Boolean method, which returns null when unset just
        // like the package-private getters.
        if (hasCriticalAnnotations == null)
            hasCriticalAnnotations = uism.hasCriticalAnnotations();
        if (print == null)
            print = uism.getPrint();
        if (saveAsText == null)
            saveAsText = uism.getSaveAsText();
        if (saveAsTiff == null)
            saveAsTiff = uism.getSaveAsTiff();
        if (previousPage == null)
            previousPage = uism.getPreviousPage();
        if (nextPage == null)
            nextPage = uism.getNextPage();
        if (pageNoteAvailable == null)
            pageNoteAvailable = uism.getPageNoteAvailable();
        if (showAnnotationsEnabled == null)
            showAnnotationsEnabled = uism.getShowAnnotationsEnabled();
        if (showAnnotationsChecked == null)
            showAnnotationsChecked = uism.getShowAnnotationsChecked();
        if (annotatable == null)
            annotatable = uism.getAnnotatable();
        if (annotatableRotated == null)
            annotatableRotated = uism.getAnnotatableRotated();
        if (zoomInEnabled == null)
            zoomInEnabled = uism.getZoomInEnabled();
        if (zoomOutEnabled == null)
            zoomOutEnabled = uism.getZoomOutEnabled();
        if (fitToWidthEnabled == null)
            fitToWidthEnabled = uism.getFitToWidthEnabled();
        if (fitToHeightEnabled == null)
            fitToHeightEnabled = uism.getFitToHeightEnabled();
        if (annotationDeletable == null)
            annotationDeletable = uism.getAnnotationDeletable();
        if (annotationSavable == null)
            annotationSavable = uism.getAnnotationSavable();
        if (criticallyAnnotatable == null)
            criticallyAnnotatable = uism.getCriticallyAnnotatable();
        if (checkedOut == null)
            checkedOut = uism.getCheckedOut();
        if (permanentLock == null)
            permanentLock = uism.getPermanentLock();
        if (readOnlyLock == null)
            readOnlyLock = uism.getReadOnlyLock();
        if (exclusiveLock == null)
            exclusiveLock = uism.getExclusiveLock();
        if (saveAnnotationsAsNewRevision == null)
            saveAnnotationsAsNewRevision = uism
                  .getSaveAnnotationsAsNewRevision();
        if (deskewEnabled == null)
            deskewEnabled = uism.getDeskewEnabled();
        if (despeckleEnabled == null)
            despeckleEnabled = uism.getDespeckleEnabled();
        if (helpContentsEnabled == null)
            helpContentsEnabled = uism.getHelpContentsEnabled();
        if (createUrlEnabled == null)
            createUrlEnabled = uism.getCreateUrlEnabled();
        if (logUrlEnabled == null)
            logUrlEnabled = uism.getLogUrlEnabled();
        if (bookmarksPresent == null)
            bookmarksPresent = uism.getBookmarksPresent();
        if (hippaaLoggingEnabled == null)
            hippaaLoggingEnabled = uism.getHippaaLoggingEnabled();
        return this;
    }

    /**
     * Each setter stores a new wrapper object, so after any setter the field counts as set for
     * merge even when the value is false or 0.
     */
    public void setContentType(int val)
    {
        contentType = new Integer(val);
    }

    /**
     * Stores into email, the field read by isEmailable and getEmail; setPrintable likewise feeds
     * print.
     */
    public void setEmailable(boolean val)
    {
        email = new Boolean(val);
    }

    public void setPrintable(boolean val)
    {
        print = new Boolean(val);
    }

    public void setSaveAsText(boolean val)
    {
        saveAsText = new Boolean(val);
    }

    public void setSaveAsTiff(boolean val)
    {
        saveAsTiff = new Boolean(val);
    }

    public void setNextPage(boolean val)
    {
        nextPage = new Boolean(val);
    }

    public void setPreviousPage(boolean val)
    {
        previousPage = new Boolean(val);
    }

    public void setPageNoteAvailable(boolean val)
    {
        pageNoteAvailable = new Boolean(val);
    }

    public void setShowAnnotationsEnabled(boolean val)
    {
        showAnnotationsEnabled = new Boolean(val);
    }

    public void setCriticallyAnnotatable(boolean val)
    {
        criticallyAnnotatable = new Boolean(val);
    }

    public void setShowAnnotationsChecked(boolean val)
    {
        showAnnotationsChecked = new Boolean(val);
    }

    public void setAnnotatable(boolean val)
    {
        annotatable = new Boolean(val);
    }

    public void setAnnotatableRotated(boolean val)
    {
        annotatableRotated = new Boolean(val);
    }

    public void setAnnotationDeletable(boolean val)
    {
        annotationDeletable = new Boolean(val);
    }

    public void setAnnotationSavable(boolean val)
    {
        annotationSavable = new Boolean(val);
    }

    public void setZoomInEnabled(boolean val)
    {
        zoomInEnabled = new Boolean(val);
    }

    public void setZoomOutEnabled(boolean val)
    {
        zoomOutEnabled = new Boolean(val);
    }

    public void setFitToWidthEnabled(boolean val)
    {
    	fitToWidthEnabled = new Boolean(val);
    }

    public void setFitToHeightEnabled(boolean val)
    {
        fitToHeightEnabled = new Boolean(val);
    }

    public void setDeskewEnabled(boolean val)
    {
        deskewEnabled = new Boolean(val);
    }

    public void setDespeckleEnabled(boolean val)
    {
        despeckleEnabled = new Boolean(val);
    }

    public void setHelpContentsEnabled(boolean val)
    {
        helpContentsEnabled = new Boolean(val);
    }

    /**
     * Package-private raw getters that merge calls on its argument; they return null for unset
     * fields, so only values actually set are copied.
     */
    Integer getContentTypeInteger()
    {
        return this.contentType;
    }

    Boolean getEmail()
    {
        return this.email;
    }

    Boolean getPrint()
    {
        return this.print;
    }

    Boolean getSaveAsText()
    {
        return this.saveAsText;
    }

    Boolean getSaveAsTiff()
    {
        return this.saveAsTiff;
    }

    Boolean getNextPage()
    {
        return this.nextPage;
    }

    Boolean getPreviousPage()
    {
        return this.previousPage;
    }

    Boolean getPageNoteAvailable()
    {
        return this.pageNoteAvailable;
    }

    Boolean getShowAnnotationsEnabled()
    {
        return this.showAnnotationsEnabled;
    }

    Boolean getShowAnnotationsChecked()
    {
        return this.showAnnotationsChecked;
    }

    Boolean getAnnotatable()
    {
        return this.annotatable;
    }

    Boolean getAnnotatableRotated()
    {
        return this.annotatableRotated;
    }

    Boolean getCriticallyAnnotatable()
    {
        return this.criticallyAnnotatable;
    }

    Boolean getAnnotationDeletable()
    {
        return this.annotationDeletable;
    }

    Boolean getAnnotationSavable()
    {
        return this.annotationSavable;
    }

    Boolean getZoomInEnabled()
    {
        return this.zoomInEnabled;
    }

    Boolean getZoomOutEnabled()
    {
        return this.zoomOutEnabled;
    }

    Boolean getFitToWidthEnabled()
    {
        return this.fitToWidthEnabled;
    }

    Boolean getFitToHeightEnabled()
    {
        return this.fitToHeightEnabled;
    }

    Boolean getDeskewEnabled()
    {
        return this.deskewEnabled;
    }

    Boolean getDespeckleEnabled()
    {
        return this.despeckleEnabled;
    }

    Boolean getHelpContentsEnabled()
    {
        return this.helpContentsEnabled;
    }

    /**
     * An unset content type reads as 0, so this method cannot tell an explicit 0 from no value.
     */
    public int getContentType()
    {
        return this.contentType == null ? 0 : this.contentType.intValue();
    }

    /**
     * Each is-reader treats null as false, so a flag never set here or in any merged source turns
     * the feature off; e.g. new Rules().isEmailable() returns false.
     */
    public boolean isEmailable()
    {
        return this.email == null ? false : this.email.booleanValue();
    }

    public boolean isPrintable()
    {
        return this.print == null ? false : this.print.booleanValue();
    }

    public boolean isSaveAsText()
    {
        return this.saveAsText == null ? false : this.saveAsText.booleanValue();
    }

    public boolean isSaveAsTiff()
    {
        return this.saveAsTiff == null ? false : this.saveAsTiff.booleanValue();
    }

    public boolean isNextPage()
    {
        return this.nextPage == null ? false : this.nextPage.booleanValue();
    }

    public boolean isPreviousPage()
    {
        return this.previousPage == null ? false : this.previousPage.booleanValue();
    }

    public boolean isPageNoteAvailable()
    {
        return this.pageNoteAvailable == null ? false : this.pageNoteAvailable.booleanValue();
    }
    
    /**
     * Reads bookmarksPresent, the field set by setBookmarksPresent, with null giving false.
     */
    public boolean isBookmarksAvailable() 
    {
        return this.bookmarksPresent == null ? false : this.bookmarksPresent.booleanValue();
    }

    public boolean isShowAnnotationsEnabled()
    {
        return this.showAnnotationsEnabled == null ? false : this.showAnnotationsEnabled.booleanValue();
    }

    public boolean isShowAnnotationsChecked()
    {
        return this.showAnnotationsChecked == null ? false : this.showAnnotationsChecked.booleanValue();
    }

    public boolean isAnnotatable()
    {
        return this.annotatable == null ? false : this.annotatable.booleanValue();
    }

    public boolean isAnnotatableRotated()
    {
        return this.annotatableRotated == null ? false : this.annotatableRotated.booleanValue();
    }

    public boolean isCriticallyAnnotatable()
    {
        return this.criticallyAnnotatable == null ? false : this.criticallyAnnotatable.booleanValue();
    }

    public boolean isAnnotationDeletable()
    {
        return this.annotationDeletable == null ? false : this.annotationDeletable.booleanValue();
    }

    public boolean isAnnotationSavable()
    {
        return this.annotationSavable == null ? false : this.annotationSavable.booleanValue();
    }

    public boolean isZoomInEnabled()
    {
        return this.zoomInEnabled == null ? false : this.zoomInEnabled.booleanValue();
    }

    public boolean isZoomOutEnabled()
    {
        return this.zoomOutEnabled == null ? false : this.zoomOutEnabled.booleanValue();
    }

    public boolean isFitToWidthEnabled()
    {
    	return this.fitToWidthEnabled == null ? false : this.fitToWidthEnabled.booleanValue();
    }

    public boolean isFitToHeightEnabled()
    {
        return this.fitToHeightEnabled == null ? false : this.fitToHeightEnabled.booleanValue();
    }

    public boolean isDeskewEnabled()
    {
        return this.deskewEnabled == null ? false : this.deskewEnabled.booleanValue();
    }

    public boolean isDespeckleEnabled()
    {
        return this.despeckleEnabled == null ? false : this.despeckleEnabled.booleanValue();
    }

    public boolean isHelpContentsEnabled()
    {
        return this.helpContentsEnabled == null ? false : this.helpContentsEnabled.booleanValue();
    }

    /**
     * Lists only six flags, printing the raw wrappers so unset ones appear as null; e.g. a new
     * object after setPrintable(true) gives [UIStateModel:
     * email=null,print=true,saveAsText=null,saveAsTiff=null,annotationDeletable=null,annotationSavable=null].
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[UIStateModel: ");
        sb.append("email=");
        sb.append(this.email);
        sb.append(",print=");
        sb.append(this.print);
        sb.append(",saveAsText=");
        sb.append(this.saveAsText);
        sb.append(",saveAsTiff=");
        sb.append(this.saveAsTiff);
        sb.append(",annotationDeletable=");
        sb.append(this.annotationDeletable);
        sb.append(",annotationSavable=");
        sb.append(this.annotationSavable);
        sb.append(']');
        return sb.toString();
    }

    /**
     * checkedOut and saveAnnotationsAsNewRevision follow the same scheme as the flags above:
     * public setter, false-defaulting reader, and package-private raw getter for merge.
     */
    public boolean isCheckedOut()
    {
        return this.checkedOut == null ? false : this.checkedOut.booleanValue();
    }

    public boolean isSaveAnnotationsAsNewRevision()
    {
        return this.saveAnnotationsAsNewRevision == null ? false : this.saveAnnotationsAsNewRevision.booleanValue();
    }

    public void setCheckedOut(boolean b)
    {
        this.checkedOut = new Boolean(b);
    }

    public void setSaveAnnotationsAsNewRevision(boolean b)
    {
        this.saveAnnotationsAsNewRevision = new Boolean(b);
    }

    Boolean getCheckedOut()
    {
        return this.checkedOut;
    }

    Boolean getSaveAnnotationsAsNewRevision()
    {
        return this.saveAnnotationsAsNewRevision;
    }

    /**
     * The three lock flags use the same split: raw getters here for merge, and public setters and
     * readers that default to false below.
     */
    Boolean getExclusiveLock()
    {
        return this.exclusiveLock;
    }

    Boolean getPermanentLock()
    {
        return this.permanentLock;
    }

    Boolean getReadOnlyLock()
    {
        return this.readOnlyLock;
    }

    public void setExclusiveLock(boolean b)
    {
        this.exclusiveLock = new Boolean(b);
    }

    public void setPermanentLock(boolean b)
    {
        this.permanentLock = new Boolean(b);
    }

    public void setReadOnlyLock(boolean b)
    {
        this.readOnlyLock = new Boolean(b);
    }

    public boolean isExclusiveLock()
    {
        return this.exclusiveLock == null ? false : this.exclusiveLock.booleanValue();
    }

    public boolean isPermanentLock()
    {
        return this.permanentLock == null ? false : this.permanentLock.booleanValue();
    }

    public boolean isReadOnlyLock()
    {
        return this.readOnlyLock == null ? false : this.readOnlyLock.booleanValue();
    }

    public Boolean getCreateUrlEnabled()
    {
        return this.createUrlEnabled;
    }

    public Boolean getHippaaLoggingEnabled()
    {
        return this.hippaaLoggingEnabled;
    }

    public Boolean getBookmarksPresent()
    {
        return this.bookmarksPresent;
    }

    public Boolean getLogUrlEnabled()
    {
        return this.logUrlEnabled;
    }

    public void setCreateUrlEnabled(boolean val)
    {
        this.createUrlEnabled = new Boolean(val);
    }

    public void setLogUrlEnabled(boolean val)
    {
        this.logUrlEnabled = new Boolean(val);
    }

    public void setBookmarksPresent(boolean val)
    {
        this.bookmarksPresent = new Boolean(val);
    }

    public void setHippaaLoggingEnabled(boolean val)
    {
        this.hippaaLoggingEnabled = new Boolean(val);
    }

    /**
     * Returns the raw Boolean, so unboxing it directly throws a NullPointerException when neither
     * this object nor any merged source set it.
     */
    public Boolean hasCriticalAnnotations()
    {
        return this.hasCriticalAnnotations;
    }

    public void setHasCriticalAnnotations(boolean val)
    {
        this.hasCriticalAnnotations = new Boolean(val);
    }

}
