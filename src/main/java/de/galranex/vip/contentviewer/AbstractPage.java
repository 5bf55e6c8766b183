package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.annotation.AbstractAnnotation;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.BookmarkManager;
import de.galranex.vip.contentviewer.annotation.Highlight;
import de.galranex.vip.contentviewer.annotation.Note;
import de.galranex.vip.contentviewer.annotation.Redaction;
import de.galranex.vip.contentviewer.annotation.RubberBand;
import de.galranex.vip.contentviewer.annotation.RubberStamp;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplateManager;
import de.galranex.vip.contentviewer.annotation.Transform;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.BookmarkEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.ContentViewerApplet;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitDecodingException;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;
import de.galranex.vip.contentviewer.gui.model.Rules;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Jvm;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Properties;

/**
 * The abstract Page class that contains functionality to handle page activities of a document (browsing, zooming, fitting, annotating).
 * <p>
 * Each derived class is a leaf of an interior node within the composition hierarchy therefore usually childless.
 * Extends java.awt.Container hence it has  components added to the content panel to paint the page.
 * Its implementation contains logic based on Composition (Graphical object) and its boundaries 'Content' and 'Interaction' are defined by the object's inherited behavior.
 * The 'Union' of both boundaries (bounds) together introduces the document's interaction bounds dimensions.
 * <p>
 * For additional capabilities the AbstractPage implements mouse and keyboard listeners. This means that this instance is able to:
 * 	<ul>
 * 		<li>Read mouse actions 'pressed', 'dragged', 'released'.
 * 		<li>Read mouse clicks 'single' and 'double'.
 * 		<li>Read keystrokes pressed or released.
 * 		<li>Handle mouse wheel rotation.
 * 	</ul>
 * <p>
 * It also implements a scrollbar listener and in addition contains its associated scrollbar.
 * This means that this instance is able to read Vertical or Horizontal scrollbar movement adjustments.
 * <p>
 *
 * @see ContentViewerApplet
 * @see ContentPanel
 * @see ImagePage
 * @see TextReportPage
 */
public abstract class AbstractPage extends Container implements Graphical, Page, MouseListener, MouseMotionListener, MouseWheelListener, AdjustmentListener, KeyListener {
	private static final long serialVersionUID = 1L;

	/**
	 * The graphical area through which the visible document is represented (painted).
	 */
	protected Dimension offscreenSize = null;

	/**
	 * The offscreen image with which the content viewer generates and prepares the real content.
	 */
	public Image offscreenImage = null;

	/*
	 * The AnnotationManager instance that contains public logic to create, manage and draw annotations.
	 */
	AnnotationManager annotationManager;
	
	/*
	 * The RubberStampTemplateManager instance that contains public logic to manage RubberStampTemplates.
	 */
	RubberStampTemplateManager rubberStampTemplateManager;	
	
	/*
	 * The current transform of the AbstractPage instance with which its 'content' and 'interaction' is mapped.
	 */
	Transform transform = null;
	
	/*
	 * The 'init or latest selected' annotation that will be instantiated after a mouse click.
	 */
	AbstractAnnotation newAnnotation = null;

	/**
	 * The flag that internally indicates which parts of the AbstractPage's content need a 'redraw'.
	 */
	protected int redrawFlag = REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK;

	/**
	 * Masking indicator that the background image (reference) has to be redrawn.
	 */
	public static final int REDRAW_BACKGROUND_MASK = 0x00000001;

	/**
	 * Masking indicator that the content image has to be redrawn.
	 */
	public static final int REDRAW_CONTENT_MASK = 0x00000002;

	/**
	 * Masking indicator that the annotation image has to be redrawn.
	 */
	public static final int REDRAW_ANNOTATIONS_MASK = 0x00000004;

	/**
	 * Masking indicator that the offscreen image has to be redrawn.
	 */
	public static final int REDRAW_OFFSCREEN_MASK = 0x00000008;

	/**
	 * The flag that internally indicates which images (background/content/annotations/offscreen) have to be created.
	 */
	protected int createImageFlag = CREATE_BACKGROUND_MASK | CREATE_CONTENT_MASK | CREATE_ANNOTATIONS_MASK | CREATE_OFFSCREEN_MASK;

	/**
	 * Masking indicator that a new background image has to be created.
	 */
	public static final int CREATE_BACKGROUND_MASK = 0x00000010;

	/**
	 * Masking indicator that a new content image has to be created.
	 */
	public static final int CREATE_CONTENT_MASK = 0x00000020;

	/**
	 * Masking indicator that a new annotation image has to be created.
	 */
	public static final int CREATE_ANNOTATIONS_MASK = 0x00000040;

	/**
	 * Masking indicator that a new offscreen image has to be created.
	 */
	public static final int CREATE_OFFSCREEN_MASK = 0x00000080;

	/*
	 * The determined Scrollbar instance for horizontal movement of the content panel.
	 */
	Scrollbar horizontalScrollbar = null;
	
	/*
	 * The determined Scrollbar instance for vertical movement of the content panel.
	 */
	Scrollbar verticalScrollbar = null;
	
	/*
	 * The zero based horizontal Scrollbar adjusted index.
	 */
	int horizontalIndex = 0;
	
	/*
	 * The zero based vertical Scrollbar adjusted index.
	 */
	int verticalIndex = 0;
	
	/*
	 * The zero based 'old' horizontal Scrollbar adjusted index.
	 */
	int horizontalIndexOld = -1;
	
	/*
	 * The zero based 'old' vertical Scrollbar adjusted index.
	 */
	int verticalIndexOld = -1;	
	
	/*
	 * The horizontal adjusted amount of visible contents.
	 */
	int horizontalVisibleAmount = 0;
	
	/*
	 * The vertical adjusted amount of visible contents.
	 */
	int verticalVisibleAmount = 0;
	
	/*
	 * The vertical adjusted amount of visible contents from the 'Document's perspective.
	 */
	int verticalVisibleAmountForDocument = 0;
	
	/*
	 * The width of the zoomed union bounds.
	 */
	int zoomWidth = 10;
	
	/*
	 * The height of the zoomed union bounds.
	 */
	int zoomHeight = 10;
	
	/*
	 * The values for rotation in degree. Default is set to none (0).
	 */
	int rotation = 0;
	
	/*
	 * The current page number.
	 */
	int page = 0;
	
	/**
	 * The total number of pages of the document.
	 */
	int pageCount = 1;	
	
	/*
	 * Indicates if the Scrollbar is currently being scrolled (adjusted).
	 */
	boolean scrolling = false;
	
	/*
	 * Indicates if the AbstractPage is currently in 'Pan'-mode.
	 */
	boolean isPanMode = false;
	
	/*
	 * The rubberBandZoom mode flag
	 */
	private boolean rubberBandZoom = false;

	/*
	 * The 'RubberBand' instance which is used to realize rubberband zoom function
	 */
	private RubberBand aaRubberBand = null;

	/*
	 * The 'AnnotationManager' instance which is used to realize rubberband zoom function
	 */
	private AnnotationManager amRubberBandZoom = null;
	
	/*
	 * The mouse press offset point within the RubberBand instance which is dragged to another position 
	 */
	private Point offsetPointRubberBand = null;	
	
	/*
	 * The flag that indicates whether annotations should be shown or not.
	 */
	boolean annotationVisibility = true;
	
	/*
	 * The flag that indicates whether critical annotations apply to an AbstractPage instance.
	 */
	boolean canAnnotateCritically = false;

	/*
	 * The flag that indicates whether annotations should be saved revision-based or not. Default is false.
	 */
	private boolean saveAnnotationsAsRevision = false;
	
	/*
	 * the flag to indicate that object has been checked out. Default is false.
	 */
	private boolean checkedOut = false;
	
	/*
	 * the current lock type on the object. Default  : 0 means NOLOCK.
	 * LOCK_STATE_READONLYEXCLUSIVE = "205"; // READONLYEXCLUSIVE
	 * LOCK_STATE_READONLY = "204"; // READONLY
	 * LOCK_STATE_PERMANENT = "206"; // PERMANENT
	 * LOCK_STATE_NOLOCK = "0"; // NO LOCK
	 */
	private String lockType = "0";
	
	/*
	 * the revision support of the content provider document. Default is "101".
	 */	
	private String revSupport = "101";
	
	/*
	 * the revID of the current page currently displayed. 
	 */
	private String revisionID = "";
	
	/*
	 * the isEditable flag of the current page currently displayed ("1" means editable).
	 */	
	private String isEditable = "0";
	
	/*
	 * the revisionable object's cObjId. Default is null.
	 */
	String cObjId = null;
	
	/*
	 * the key of the applet instance this page belongs to
	 */	
	private int appletKey = 0;
	
	/*
	 * The X-Resolution of the underlying document.
	 */
	protected int sourceImgXResolution = 0;
	
	/*
	 * The Y-Resolution of the underlying document.
	 */
	protected int sourceImgYResolution = 0;	
	
	/*
	 * Indicates that the content is currently being printed.
	 */
	protected boolean isPrinting = false;

	/*
	 * Indicates the email mode, in which a volatile offscreen image is used.
	 */
	protected boolean isEmailMode = false;
	
	protected BookmarkManager bookmarkManager;

	/*
	 * the ACL (access control list) properties for the page content
	 * the following page content properties like ("canSave" etc) exists inside ACL-Properties
	 */	
	protected Properties aclProperties = null;
	
	/*
	 * The initial page zoom value that the page will be initialized with.
	 */	
	private int initialZoom = -1;	
	
	/*
	 * Focus request flag.
	 */	
	private boolean requestFocus = false;
	
	/*
	 * the page has been painted when the paint method has passed its drawing part
	 */	
	private boolean hasPainted = false;
	
	/*
	 * the userName of the current logged-in user
	 */	
	private String userName = null;
		
	/*
	 * the property for the veo mode of the page
	 */	
	private boolean isVeoMode = true;
	
	/*
	 * the property check whether page has incomplete annotation content or not
	 */	
	private boolean hasIncompletedContent = false;
	
	/*
	 * the property check whether page can save annotations
	 */	
	boolean annotationSupport = true;
	
	/*
	 * the property check whether page can be annotated
	 * default is true
	 */	
	private boolean canAnnotate = true;
		
	/*
	 * the property check whether page can email
	 * default is true, will be overwritten by aclPropertes
	 */	
	private boolean canEmail = true;
	
	/*
	 * Flag to indicate which type of focus request call has to be used when component is painted.
	 * '0' means that no focus request is needed
	 * '1' means use requestFocus() method and;
	 * '2' means use requestFocusInWindow() method
	 */	
	private String focusRequest = "2";
	
	/*
	 * The current rectangle for PAN mode.
	 */		
	private Rectangle currentRectForPanMode = null;

	/*
	 *	Timer for page browsing when scrolling vertically
	 */
	PageBrowseScrollBarTimer pageBrowseScrollBarTimer = null;	
	
	/*
	 * Indicates whether the page has critical annotations.
	 */		
	private boolean hasCriticalAnnotations = false;
	
	/*
	 * Mutex variable.
	 */		
	private Object mutex = new Object();
	
	/*
	 * Flag indicating if mutex is in use or not.
	 */		
	private boolean isMutexInUse = false;		
	
	/*
	 * the latest time that paint routine was run
	 */	
	private long lastPaintTime = 0;	
	
	/*
	 * the number of times paint() method was run
	 */	
	private long paintCounter = 0;
	
	/*
	 * Flag indicating if debug logging is activated or not.
	 */			
	private boolean debug = true;
	
	/*
	 * Flag indicating if debug logging for painting and drawing is activated or not.
	 */		
	private boolean debugDisplay = false;
	
	/*
	 * Flag indicating if debug logging for scroll bar is activated or not.
	 */		
	private boolean debugScroll = true;
	
	/*
	 * Flag indicating if debug logging for painting is activated or not.
	 */		
	private boolean debugPaint = true;
	
	/*
	 * Flag indicating if debug logging for focus is activated or not.
	 */		
	private boolean debugFocus = false;

	
	/**
	 * Constructor for a page that is used to position coordinates and handle activities.
	 */	
	public AbstractPage(int appletKey) {
		this.appletKey = appletKey;
		// keyPressed selects the next annotation on Tab, so Tab must not move the focus away
		setFocusTraversalKeysEnabled(false);
	}

	/**
	 * Fits the page to print dimension.
	 */	
	protected abstract Transform fitToPrint();
	
	/**
	 * Zooms in the page.
	 */	
	protected abstract void zoomInPrint();

	public abstract void drawBackground(Graphics g, Dimension viewport);
	
	public abstract void drawContent(Graphics g, Dimension viewport);
	
	/**
	 * Provides the default 'Content' Dimension.
	 */		
	public abstract Dimension getDefaultDimension();
	
	/**
	 * Returns the given consecutive or logical ID across all active Applet instances.
	 * 
	 * @return Returns the ID of an Applet instance.
	 */		
	public int getAppletKey()
	{
		return appletKey;
	}
	
	/**
	 * Provides the Graphics object attached to the Applet for interaction graphics.
	 * 
	 * @return The Graphics object for interaction graphics.
	 */	
	public Graphics getInteractionGraphics()
	{
		return AbstractPage.this.getGraphics();
	}
		
	/**
	 * Sets the current page number.
	 * 
	 * @param currPage The page number.
	 */		
	public void setPage(int currPage)
	{
		page = currPage;
	}

	/**
	 * Returns the current page number.
	 * 
	 * @return The current page number.
	 */	
	public int getPage()
	{
		return page;
	}	

	/**
	 * Sets the 'Content Object's Id for critical annotations.
	 * 
	 * @param cObjId2 The Id for the Content object.
	 */		
	public void setCObjId(String cObjId2)
	{
		cObjId = cObjId2;
	}		
	
	/**
	 * Returns the 'Content Object's Id for critical annotations.
	 * 
	 * @return String The Id for the Content object.
	 */	
	public String getCObjId()
	{
		return cObjId;
	}	
	
	/**
	 * Sets the current Annotation support setting.
	 * 
	 * @param canSaveAnnotates If true then AbstractPage instance supports annotations.
	 */	
	public void setAnnotationSupport(boolean canSaveAnnotates)
	{
		AbstractPage.this.annotationSupport = canSaveAnnotates;
	}
	
	/**
	 * Returns true if annotations are supported.
	 * 
	 * @return True if annotations are supported, otherwise false.
	 */		
	public boolean hasAnnotationSupport()
	{
		return annotationSupport;
	}	

	/**
	 * Sets the current AnnotationManager.
	 * 
	 * @param am The current instance of the AnnotationManager.
	 */		
	public void setAnnotationManager(AnnotationManager am)
	{
		annotationManager = am;
		if(transform != null)
			am.setTransform(transform);
		else
			transform = am.getTransform();
		am.setVisible(getAnnotationVisibility());
		am.setContainer(AbstractPage.this);
		am.setCriticallyAnnotate(canCriticallyAnnotate());
	}
	
	/**
	 * Indicates that images (e.g. 'content' or 'annotation') have to be created anew.
	 * 
	 * @param flag The given masking indication of the working image.
	 */	
	protected void maskCreateImageFlag(int flag) {
		createImageFlag |= flag;
	}
	
	/**
	 * Indicates that a redraw is needed within other images (e.g. 'content' or 'annotation') that are used to draw the complete working image.
	 * 
	 * @param flag The given masking indication of the working image.
	 */	
	public void maskRedrawFlag(int flag) {
		redrawFlag |= flag;
	}
	
	/**
	 * Returns the current AnnotationManager.
	 * 
	 * @return The current instance of the AnnotationManager.
	 */	
	public AnnotationManager getAnnotationManager(){
		return annotationManager;
	}
	
	/**
	 * Returns the current Transform of the AbstractPage instance.
	 * 
	 * @return The current actual Transform of the AbstractPage instance.
	 */		
	public Transform getTransform()
	{
		return transform;
	}

	/**
	 * Sets an individual transformation for the interaction bounds of the AbstractPage. 
	 * 
	 * @param transform The Transform instance as an individual transform like a zoom factor.
	 */	
	public void setTransform(Transform transform)
	{
		this.transform = transform;
		if(annotationManager != null)
			annotationManager.setTransform(transform);
	}

	/**
	 * Removes the scrollbar references, releases the offscreen image and marks all images for creation and redraw. 
	 */	
	public void cleanUp() {
		verticalScrollbar = null;
		horizontalScrollbar = null;		
		if(offscreenImage != null)
			offscreenImage.flush();
		offscreenImage = null;
		maskCreateImageFlag(CREATE_BACKGROUND_MASK | CREATE_CONTENT_MASK | CREATE_ANNOTATIONS_MASK | CREATE_OFFSCREEN_MASK);
		maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
	}
	
	/**
	 * Fits the AbstractPage instance to a given Dimension.
	 * <p> 
	 * * Scales the 'content' to the given size of a request. 
	 * 
	 * @param dimension The Dimension which is used to calculate a corresponding and fitting transformation.
	 */	
	public void fitToPage(Dimension dimension) {
		Dimension dim = dimension;
		if(verticalScrollbar != null)
			dim.width += verticalScrollbar.getSize().width;
		if(horizontalScrollbar != null)
			dim.height += horizontalScrollbar.getSize().height;		
		fitToDimension(dim);
	}

	/**
	 * Fits the AbstractPage instance to the contained Dimension. 
	 * <p> 
	 * * Scales the 'content' to the instance's size which is its current boundary in the composition.
	 */	
	public void fitToPage() {
		Dimension dimension = getSize();
		if(verticalScrollbar != null)
			dimension.width += verticalScrollbar.getSize().width;
		if(horizontalScrollbar != null)
			dimension.height += horizontalScrollbar.getSize().height;		
		fitToDimension(dimension);
	}	

	/**
	 * Returns the viewport size, that is the page size plus the sizes of the scrollbars.
	 * <p> 
	 *
	 * @return The viewport size.
	 */		
	public Dimension getViewPort() {
		Dimension dimensionVP = getSize();
		if(verticalScrollbar!=null)
			dimensionVP.width += verticalScrollbar.getSize().width;
		if(horizontalScrollbar!=null) 
			dimensionVP.height += horizontalScrollbar.getSize().height;		
		return dimensionVP;
	}		
	
	/**
	 * Obtains the decision if 'Fit to Width' is currently available.
	 * <p> 
	 *
	 * @return True if the function is available otherwise false
	 */		
	public boolean isFitToWidthAvailable(){
		if(rotation==0)
			return true;
		else
			return false;		
	}	
	
	/**
	 * Obtains the decision if 'Fit to Height' is currently available.
	 * <p> 
	 *
	 * @return True if the function is available otherwise false
	 */		
	public boolean isFitToHeightAvailable(){
		if(rotation==0)
			return true;
		else
			return false;		
	}
	
	/**
	 * Sets the currently 'selected' Annotation type.
	 * <p> 
	 *
	 * @param new_a The actual AbstractAnnotation instance.
	 */		
	public void setNewAnnotation(AbstractAnnotation new_a){
		if(newAnnotation != null){
			boolean sameSelection = false;
			if(new_a instanceof Redaction && newAnnotation instanceof Redaction)
				sameSelection = true;
			else if(new_a instanceof Highlight && newAnnotation instanceof Highlight)
				sameSelection = true;
			else if(new_a instanceof Note && newAnnotation instanceof Note)
				sameSelection = true;
			else if(new_a instanceof RubberStamp && newAnnotation instanceof RubberStamp)
				sameSelection = true;

			if(sameSelection && (!(newAnnotation instanceof RubberStamp))){
				//deselect the old annotation template instance
				Log.log("AP:setNewAnnotation() sameSelection - set default cursor");
				newAnnotation = null;
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));				
			} else {
				Log.log("AP:setNewAnnotation() not sameSelection - keep previous cursor");
				this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				newAnnotation = new_a;
			}
		} else{
			//no annotation template was selected before
			Log.log("AP:setNewAnnotation() set CROSSHAIR_CURSOR");
			this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			newAnnotation = new_a;				
		}
	}

	/**
	 * Sets the visibility of the drawn annotations to the opposite.
	 * <p> 
	 * True within an instance's lifetime will change to false, false will change to true.
	 */			
	public void toggleAnnotations(){
		annotationVisibility = !annotationVisibility;
		if(annotationManager != null)
			annotationManager.setVisible(annotationVisibility);
	}
	
	/**
	 * Toggles the visibility of all annotations of the page.
	 * <p>
	 */		
	public void showAnnotations(){
		annotationVisibility = !annotationVisibility;
		if(annotationManager != null)
			annotationManager.setVisible(annotationVisibility);
	}	
	
	/**
	 * Sets whether annotations of the page can be visible or not.
	 * <p>
	 *
	 * @param annotationVisibility The annotation visibility property.
	 */			
	public void setAnnotationVisibility(boolean annotationVisibility) {
		this.annotationVisibility = annotationVisibility;
		if(annotationManager != null)
			annotationManager.setVisible(this.annotationVisibility);		
	}	
	
	/**
	 * Returns whether annotations are visible or not.
	 * <p> 
	 *
	 * @return True if annotations can be showed otherwise false.
	 */
	public boolean getAnnotationVisibility() {
		return annotationVisibility;		
	}
	
	/**
	 * Obtains the capabilities of the document if critical annotations are allowed.
	 * <p>
	 * 
	 * @return True if annotations can be possible otherwise false.
	 */		
	public boolean canCriticallyAnnotate()
	{
		return canAnnotateCritically;
	}

	/**
	 * Sets the capability for critical annotations.
	 * <p>
	 * 
	 * @param critical The boolean String representation to 'critical'.
	 */			
	public void setCanCriticallyAnnotate(String critical){
		boolean veoCriticalAnnotations = false;
		try{
			if(critical.equals("1")) 
				veoCriticalAnnotations = true;
		}catch(Exception e){
			veoCriticalAnnotations = false;
		}
		canAnnotateCritically = veoCriticalAnnotations;
	}
	
	/**
	 * Provides an AbstractPage type setting that determines visual layout and behavior.
	 * <p>
	 * 
	 * @return 1 for an image page, 2 for a text report page, otherwise 0.
	 */		
	public int getContentType() {		
		int iType = 0;
		if (this instanceof ImagePage) {
			iType = 1;
		} else if (this instanceof TextReportPage) {
			iType = 2;
		}	
		return iType;
	}
	
	/**
	 * Produces and provides the permissions/properties of the actual AbstractPage instance.
	 * <p>
	 * 
	 * @return Produces and provides the permissions/properties of the actual AbstractPage instance.
	 */		
	public Rules getRules() {	
		Rules rules = new Rules();
		rules.setPrintable(canPrint());
		rules.setSaveAsText(canSave());
		rules.setSaveAsTiff(canSave());
		rules.setEmailable(canEmail());
		rules.setContentType(getContentType());
		rules.setShowAnnotationsChecked(annotationVisibility);
		rules.setZoomInEnabled(isZoomInAvailable());
		rules.setZoomOutEnabled(isZoomOutAvailable());
		rules.setFitToWidthEnabled(isFitToWidthAvailable());
		rules.setFitToHeightEnabled(isFitToHeightAvailable());
		rules.setCriticallyAnnotatable(canCriticallyAnnotate());
		rules.setSaveAnnotationsAsNewRevision(isSaveAnnotationsAsRevision());
		rules.setCheckedOut(isCheckedOut());
		if (getLockType().equals("205")){
			rules.setExclusiveLock(true);
		}else if (getLockType().equals("204")){
			rules.setReadOnlyLock(true);
		}else if (getLockType().equals("206")){
			rules.setPermanentLock(true);
		}			
		return rules;	
	}
	
	/**
	 * Represents the preferred (this is the default) Interaction dimension of the document.
	 * <p>
	 * 
	 * @return The default interaction dimension, null here.
	 */			
	protected Dimension getDefaultInteractDimension() {
		return null; // in Subklassen instanziieren!
	}
	
	/**
	 * Represents the current Interaction bounds of the document.
	 * <p>
	 * 
	 * @return The actual interaction bounds in absolute coordinates, null here.
	 */		
	public Rectangle getInteractionBounds(){
		return null; // in Subklassen instanziieren!
	}
	
	/**
	 * Represents the current resulting bounds of the content's and interactions's 'union'.
	 * <p>
	 * 
	 * @return The actual union bounds in absolute coordinates.
	 * 
	 * @see #getUnionClip(Dimension) 
	 */		
	public Rectangle getUnionBounds(){
		Rectangle rect1 = getInteractionBounds();
		Rectangle rect2 = getContentBounds();
		Rectangle rect = rect2;
		if(rect1!=null)
			rect = rect2.union(rect1);
		return rect;
	}	
	
	/**
	 * Provides the 'Content' Clip in relation to the default 'content' size, or null if the
	 * given rectangle lies outside of the content.
	 * 
	 * @return The actual rectangle which represents the current 'content' clip.
	 */	
	protected Rectangle getContentClip(Rectangle rect) {
		Rectangle contentClip = transform.divide(rect);
	
		contentClip.width++;
		contentClip.height++;			

		Dimension d = getDefaultDimension();
		
		if(contentClip.x > d.width)
			return null;
		if(contentClip.y > d.height)
			return null;
		if(contentClip.x+contentClip.width < 0) 
			return null;
		if(contentClip.y+contentClip.height < 0) 
			return null;
		if(contentClip.x < 0) {
			contentClip.width += contentClip.x;
			contentClip.x = 0;
		}
		if(contentClip.y < 0) {
			contentClip.height += contentClip.y;
			contentClip.y = 0;
		}
		if(contentClip.x+contentClip.width > d.width) 
			contentClip.width = d.width - contentClip.x;				
		if(contentClip.y+contentClip.height > d.height) 
			contentClip.height = d.height - contentClip.y;
		
		return contentClip;
	}
	
	/**
	 * Provides the 'Interaction' Clip which means the left top position and the close clip 
	 * rectangle's Dimension to it (width and height).
	 * <p>
	 * The result is represented as absolute coordinates in relation to the default 'interaction' size.
	 * 
	 * @return The actual rectangle which represents the current 'interaction' clip.
	 */	
	protected Rectangle getInteractionClip(Rectangle rect) {
		
		Rectangle defaultInteractionClip = getInteractionBounds();
		
		if(defaultInteractionClip==null) 
			return null;
		
		//compensate rects reference point
		rect.translate(-defaultInteractionClip.x, -defaultInteractionClip.y);
		
		Dimension defaultInteractionDim = getDefaultInteractDimension();
		Rectangle interactionClip = new Rectangle();
				
		interactionClip.x = (int)((rect.x / ((defaultInteractionClip.width)*(1.0))) * defaultInteractionDim.width);
		interactionClip.y = (int)((rect.y / ((defaultInteractionClip.height)*(1.0))) * defaultInteractionDim.height);
		interactionClip.width = (int)((rect.width / ((defaultInteractionClip.width)*(1.0))) * defaultInteractionDim.width)+1;
		interactionClip.height = (int)((rect.height / ((defaultInteractionClip.height)*(1.0))) * defaultInteractionDim.height)+1;
		
		if(interactionClip.x > defaultInteractionDim.width)
			return null;
		if(interactionClip.y > defaultInteractionDim.height)
			return null;
		if(interactionClip.x+interactionClip.width < 0) 
			return null;
		if(interactionClip.y+interactionClip.height < 0) 
			return null;
		if(interactionClip.x < 0) {
			interactionClip.width += interactionClip.x;
			interactionClip.x = 0;
		}
		if(interactionClip.y < 0) {
			interactionClip.height += interactionClip.y;
			interactionClip.y = 0;
		}		
		if(interactionClip.x+interactionClip.width > defaultInteractionDim.width) 
			interactionClip.width = defaultInteractionDim.width - interactionClip.x;		
		if(interactionClip.y+interactionClip.height > defaultInteractionDim.height) 
			interactionClip.height = defaultInteractionDim.height - interactionClip.y;		
		
		return new Rectangle(interactionClip.x, interactionClip.y, interactionClip.width, interactionClip.height);		
	}

	/**
	 * Provides the visible clip of the union bounds for the given viewport and updates
	 * the visible amounts, zoom sizes and scroll indices.
	 * 
	 * @return The actual rectangle which represents the visible part of the unioned 'content' and 'interaction'.
	 */		
	public Rectangle getUnionClip(Dimension viewport) {
		// The previous visible amounts and zoom sizes are captured before they are overwritten
		// below. The rescale needs both the old and the new values.
		int horizontalVSA = horizontalVisibleAmount;
		int verticalVSA = verticalVisibleAmount;
		int zoomW = zoomWidth;
		int zoomH = zoomHeight;
		int width2 = 0;
		int height2 = 0;
				
		// This copy keeps the rotation swap from leaking back into the caller's viewport object.
		viewport = new Dimension(viewport);
		// At 90 or 270 degrees the viewport is swapped so that visible amounts and indices stay in
		// unrotated content coordinates. The swap is done on a copy, so the caller's Dimension is
		// not changed.
		if(rotation == 90 || rotation == 270)//adapt temporarly the viewport dimension
			viewport.setSize(viewport.height, viewport.width);
		
		horizontalVisibleAmount = viewport.width;
		verticalVisibleAmount = viewport.height;
		
		Rectangle zoomBounds = getUnionBounds();
		
		zoomWidth = zoomBounds.width;
        zoomHeight = zoomBounds.height;
        // width2 stays 0 when the zoomed width fits into the viewport. The branch below then
        // resets the index to 0 and uses the full zoom width as the clip width.
        if(zoomWidth > viewport.width) 
            width2 = viewport.width;
        if(zoomHeight > viewport.height)
            height2 = viewport.height;
                    
        if(width2 != 0) {
            // When the content is wider than the viewport, the horizontal index is rescaled so
            // that the point that was centred before the zoom stays centred. Example: old index
            // 100, old visible amount 400, old zoom width 1000, new zoom width 2000 and new
            // visible amount 400 give ((100+200)*2000/1000)-200 = 400. zoomW is the width from the
            // previous call, so the initial value of 10 keeps this division from being zero.
            horizontalIndex = (((horizontalIndex + (horizontalVSA / 2)) * zoomWidth) / zoomW) - (horizontalVisibleAmount / 2);
            if(horizontalIndex < 0) {
                horizontalIndex = 0;
            } else if(horizontalIndex + horizontalVisibleAmount > zoomWidth) {
                horizontalIndex = zoomWidth - horizontalVisibleAmount;
            }
        } else {
        	horizontalIndex = 0;
            width2 = zoomWidth;
        }
        
        if(height2 != 0) {
            // This is the vertical counterpart of the centre-preserving rescale. It uses zoomH,
            // the height remembered from the previous call, and the visible amount from before
            // this call.
            verticalIndex = (((verticalIndex + (verticalVSA / 2)) * zoomHeight) / zoomH) - (verticalVisibleAmount / 2);
            if(verticalIndex < 0) {
                verticalIndex = 0;
            } else if(verticalIndex + verticalVisibleAmount > zoomHeight) {
                verticalIndex = zoomHeight - verticalVisibleAmount;
            }
        } else {
            verticalIndex = 0;
            height2 = zoomHeight;
        }
		
		if(debugDisplay)Log.log("AP:getUnionClip() width,height = " + width2+","+height2);
		if(debugDisplay)Log.log("AP:getUnionClip() viewport.width,viewport.height = " + viewport.width+","+viewport.height);
		if(debugDisplay)Log.log("AP:getUnionClip() zoomWidth,zoomHeight = " + zoomWidth+","+zoomHeight);
		if(debugDisplay)Log.log("AP:getUnionClip() zoomBounds.x,zoomBounds.y = " + zoomBounds.x+","+zoomBounds.y);		
		if(debugDisplay)Log.log("AP:getUnionClip() horizontalIndex,verticalIndex = " + horizontalIndex+","+verticalIndex);
		
		return new Rectangle(zoomBounds.x+horizontalIndex, zoomBounds.y+verticalIndex, width2, height2);
	}	
	
	/**
	 * Provides the visible clip for printing; the scroll indices are reset to 0 afterwards.
	 * 
	 * @return The actual rectangle which represents the current unioned 'content' and 'interaction'.
	 */		
	public Rectangle getUnionClipForPrinting(Dimension viewport) {
		int horizontalVSA = horizontalVisibleAmount;
		int verticalVSA = verticalVisibleAmount;
		int zoomW = zoomWidth;
		int zoomH = zoomHeight;
		int width2 = 0;
		int height2 = 0;
				
		viewport = new Dimension(viewport);
		if(rotation == 90 || rotation == 270)//adapt temporarly the viewport dimension
			viewport.setSize(viewport.height, viewport.width);
		
		horizontalVisibleAmount = viewport.width;
		verticalVisibleAmount = viewport.height;
		
		Rectangle zoomBounds = getUnionBounds();
		
		zoomWidth = zoomBounds.width;
        zoomHeight = zoomBounds.height;
        if(zoomWidth > viewport.width) 
            width2 = viewport.width;
        if(zoomHeight > viewport.height)
            height2 = viewport.height;
                    
        if(width2 != 0) {
            // This repeats the centre-preserving rescale of getUnionClip, so that the clip matches
            // the on-screen view before the indices are cleared.
            horizontalIndex = (((horizontalIndex + (horizontalVSA / 2)) * zoomWidth) / zoomW) - (horizontalVisibleAmount / 2);
            if(horizontalIndex < 0) {
                horizontalIndex = 0;
            } else if(horizontalIndex + horizontalVisibleAmount > zoomWidth) {
                horizontalIndex = zoomWidth - horizontalVisibleAmount;
            }
        } else {
        	horizontalIndex = 0;
            width2 = zoomWidth;
        }
        
        if(height2 != 0) {
            verticalIndex = (((verticalIndex + (verticalVSA / 2)) * zoomHeight) / zoomH) - (verticalVisibleAmount / 2);
            if(verticalIndex < 0) {
                verticalIndex = 0;
            } else if(verticalIndex + verticalVisibleAmount > zoomHeight) {
                verticalIndex = zoomHeight - verticalVisibleAmount;
            }
        } else {
            verticalIndex = 0;
            height2 = zoomHeight;
        }
		
		System.out.print("AP:getUnionClipForPrinting() width,height = "+width2+","+height2);
		System.out.print("  viewport.width,viewport.height = "+viewport.width+","+viewport.height);
		System.out.print("  zoomW,zoomH = " + zoomWidth+","+zoomHeight);
		System.out.print("  zoomBounds.x,zoomBounds.y = " + zoomBounds.x+","+zoomBounds.y);		
		System.out.print("  horizontalIndex,verticalIndex = " + horizontalIndex+","+verticalIndex);
		Log.log("  zoom = " + getZoom());
		
		// The indices are zeroed after the clip is computed. Later display calculations then start
		// at the union origin, and the returned rectangle uses the zero offsets.
		horizontalIndex = 0;
		verticalIndex = 0;
		
		return new Rectangle(zoomBounds.x+horizontalIndex, zoomBounds.y+verticalIndex, width2, height2);
	}	
	
	/**
	 * Provides the 'Annotation' clip rectangle (that is visible) which means the left top position and the 
	 * size to that (width and height), divided by the current transform.
	 * 
	 */	
	protected Rectangle getAnnotationClip(Rectangle rect) {
		Rectangle annotationClip = transform.divide(rect);
		annotationClip.width++;
		annotationClip.height++;
		return annotationClip;
	}	
 
	/**
	 * Provides the 'Content' display rectangle which represents the graphics depiction in the current
	 * union display coordinate system.
	 * 
	 */	
	protected Rectangle getContentDisplay(Rectangle clip, Dimension viewport) {
		return getClipDisplay(clip, viewport);
	}
	 
	/**
	 * Provides the 'Interaction' display rectangle which represents the graphics depiction in the current
	 * union display coordinate system.
	 * 
	 */	
	protected Rectangle getInteractionDisplay(Rectangle clip, Dimension viewport) {
		return getClipDisplay(clip, viewport);
	}	
	
	/**
	 * Provides the display rectangle of the given union clip in the current display coordinate system.
	 * 
	 */	
	public Rectangle getUnionDisplay(Rectangle clip, Dimension viewport) {
		return getDisplay(clip, viewport);
	}
	
	/**
	 * Provides the 'Annotation' display rectangle which represents the graphics depiction in the current
	 * union display coordinate system.
	 * 
	 */		
	protected Rectangle getAnnotationDisplay(Rectangle clip, Dimension viewport) {
		return getClipDisplay(clip, viewport);
	}

	/**
	 * Multiplies the clip with the current transform and returns its display rectangle.
	 * 
	 */	
	protected Rectangle getClipDisplay(Rectangle clip, Dimension viewport) {
		clip = transform.multiply(clip);		
		return getDisplay(clip, viewport);
	}

	/**
	 * Returns the actual display rectangle with regard to the rotation angle. If rotation != 0 width and height
	 * are changed in comparison to the display box without rotation.
	 * The conversion is done with regard to the offset of the complete unioned (interaction and content) rectangle.
	 * 
	 */	
	protected Rectangle getDisplay(Rectangle clip, Dimension viewport) {

		// The clip is mapped into display coordinates relative to the union's own display origin.
		// At 90 and 270 degrees width and height are swapped, and at 90 and 180 degrees the axes
		// are mirrored against the union's far edge.
		Rectangle zoomBounds = clip;
		Rectangle scrollPane = getUnionBounds();
		Rectangle scrollPaneDisplay = getUnionBoundsDisplay(scrollPane, viewport);
		Rectangle display = new Rectangle(zoomBounds);

		switch(rotation)
		{
			case 0:
				display.x = zoomBounds.x + (-scrollPane.x + scrollPaneDisplay.x);
				display.y = zoomBounds.y + (-scrollPane.y + scrollPaneDisplay.y);
				if(debugDisplay) Log.log("AP:getDisplay() unionBoundsDisplay.y = " + scrollPaneDisplay.y);
				if(debugDisplay) Log.log("AP:getDisplay() unionBounds.y = " + scrollPane.y);
				if(debugDisplay) Log.log("AP:getDisplay() zoomBounds.y = " + zoomBounds.y);
				if(debugDisplay) Log.log("AP:getDisplay() display.y = " + display.y);
				break;
			case 90:
				// At 90 degrees the display x is measured back from the right edge of the union
				// display, using the clip's bottom edge (y + height). This makes the clip rotate
				// clockwise.
				display.x = (scrollPaneDisplay.x + scrollPaneDisplay.width) - (zoomBounds.y + (-scrollPane.y + zoomBounds.height));
				display.y = zoomBounds.x + (-scrollPane.x + scrollPaneDisplay.y);
				
				display.setSize(display.height, display.width);
				break;			
			case 180:
				// At 180 degrees both axes are mirrored, so each coordinate is taken from the far
				// edge minus the clip's far edge.
				display.x = (scrollPaneDisplay.x + scrollPaneDisplay.width) - (zoomBounds.x + (-scrollPane.x + zoomBounds.width));
				display.y = (scrollPaneDisplay.y + scrollPaneDisplay.height) - (zoomBounds.y + (-scrollPane.y + zoomBounds.height));
				break;
			case 270:
				display.x = zoomBounds.y + (-scrollPane.y + scrollPaneDisplay.x);
				// At 270 degrees y is mirrored against the bottom of the union display, using the
				// clip's right edge (x + width).
				display.y = (scrollPaneDisplay.y + scrollPaneDisplay.height) - (zoomBounds.x + (-scrollPane.x + zoomBounds.width));
				
				display.setSize(display.height, display.width);
				break;				
			// Any rotation other than 0, 90, 180 or 270 leaves the clip's own coordinates
			// unchanged.
			default:
				break;							
		}
		
		return display;
	}		
	
	/**
	 * Calculates visible start rectangle display coordinates for the current union rectangle.
	 * Call this function AFTER getUnionClip, otherwise verticalIndex & horizontalIndex equal to 0!
	 * 
	 */		
	protected Rectangle getUnionBoundsDisplay(Rectangle scrollPane, Dimension viewport) {

		// This relies on horizontalIndex and verticalIndex already having been set by getUnionClip
		// in the same pass.
		Rectangle scrollPaneDisplay = new Rectangle(0,0,scrollPane.width,scrollPane.height);
		
		if(debugDisplay)Log.log("AP:getUnionBoundsDisplay() horizontalIndex,verticalIndex = " + horizontalIndex+","+verticalIndex + ", isPrinting = " + new Boolean(isPrinting).toString());
		// While printing, the scroll indices are forced to 0 so that the whole union is placed at
		// the image origin. This overwrites the on-screen scroll position.
		if(isPrinting){
			if(debugDisplay)Log.log("AP:getUnionBoundsDisplay() isPrinting=true, horizontalIndex,verticalIndex = " + horizontalIndex+","+verticalIndex);			
			verticalIndex = 0;
			horizontalIndex = 0;
			if(debug)Log.log("AP:getUnionBoundsDisplay() corrected horizontalIndex,verticalIndex = " + horizontalIndex+","+verticalIndex);		
		}
		
		switch(rotation)
		{
			case 0:
				// A union larger than the viewport is shifted by the negative scroll index. A
				// smaller one is centred. Example: viewport 800 and union 600 give an x of 100.
				if(viewport.width <= scrollPane.width)
					scrollPaneDisplay.x = -horizontalIndex;
				else
					scrollPaneDisplay.x = (viewport.width - scrollPane.width) / 2;
				
				if(viewport.height <= scrollPane.height)
					scrollPaneDisplay.y = -verticalIndex;
				else
					scrollPaneDisplay.y = (viewport.height - scrollPane.height) / 2;
				
				// Vertical centring is cancelled, so a short page always sits at the top edge and
				// is never vertically centred.
				if(scrollPaneDisplay.y > 0){
					if(debugDisplay) Log.log("AP:getUnionBoundsDisplay() correct displayBounds.y to 0");
					scrollPaneDisplay.y = 0;
				}
				
				break;
			case 90:					
				// At 90 degrees the union's height runs horizontally. Its x offset is derived from
				// the far end of the vertical window (index + visible amount) minus the full
				// height.
				if(viewport.width <= scrollPane.height)
					scrollPaneDisplay.x = (verticalIndex + verticalVisibleAmount) - scrollPane.height;
				else
					scrollPaneDisplay.x = (viewport.width - scrollPane.height) / 2;
				
				if(viewport.height <= scrollPane.width)
					scrollPaneDisplay.y = -horizontalIndex;
				else
					scrollPaneDisplay.y = (viewport.height - scrollPane.width) / 2;
				
				// The display box is swapped to rotated width and height after the offsets are
				// computed.
				scrollPaneDisplay.setSize(scrollPaneDisplay.height, scrollPaneDisplay.width);
				
				if(scrollPaneDisplay.y > 0){
					if(debug) Log.log("AP:getUnionBoundsDisplay() correct displayBounds.y to 0");
					scrollPaneDisplay.y = 0;
				}
				
				break;
			case 180:
				// At 180 degrees the offsets count back from the far ends, because scrolling runs
				// opposite to the content direction.
				if(viewport.width <= scrollPane.width)
					scrollPaneDisplay.x = (horizontalIndex + horizontalVisibleAmount) - scrollPane.width;
				else
					scrollPaneDisplay.x = (viewport.width - scrollPane.width) / 2;
				
				if(viewport.height <= scrollPane.height)
					scrollPaneDisplay.y = (verticalIndex + verticalVisibleAmount) - scrollPane.height;
				else{
					scrollPaneDisplay.y = (viewport.height - scrollPane.height) / 2;
				}
				if(scrollPaneDisplay.y > 0){
					if(debug) Log.log("AP:getUnionBoundsDisplay() correct displayBounds.y to 0");
					scrollPaneDisplay.y = 0;
				}
				
				break;
			case 270:							
				// At 270 degrees the vertical index maps directly to x, and the horizontal window
				// is mirrored into y.
				if(viewport.width <= scrollPane.height)
					scrollPaneDisplay.x = -verticalIndex;
				else
					scrollPaneDisplay.x = (viewport.width - scrollPane.height) / 2;
				
				if(viewport.height <= scrollPane.width)
					scrollPaneDisplay.y = (horizontalIndex + horizontalVisibleAmount) - scrollPane.width;
				else
					scrollPaneDisplay.y = (viewport.height - scrollPane.width) / 2;												
					
				scrollPaneDisplay.setSize(scrollPaneDisplay.height, scrollPaneDisplay.width);
				
				if(scrollPaneDisplay.y > 0){
					if(debug) Log.log("AP:getUnionBoundsDisplay() correct displayBounds.y to 0");
					scrollPaneDisplay.y = 0;
				}
				
				break;				
			default:
				break;							
		}
		
		return scrollPaneDisplay;		
	}
	
	/**
	 * Translates the point from content to annotation coordinates.
	 */
	protected Point translateToAnnotationClip(Point pt, Dimension viewport)
	{
		//offset the interaction point from panel coordinates into clip relative coordinates
		pt = new Point(pt);	
	
		// The same clip-then-display chain as drawAnnotations is used, so a mouse point lands in
		// the same coordinates the annotations were painted in.
		Rectangle annotationDisplay = getAnnotationDisplay(getAnnotationClip(getUnionClip(viewport)), viewport);
	
		pt.translate(-annotationDisplay.x, -annotationDisplay.y);
		
		return pt;
	}
	
	/**
	 * Translates the graphics object into the regarding display coordinates.
	 */
	protected void translateToAnnotationDisplay(Graphics g, Dimension viewport)
	{
		Rectangle annotationDisplay = getAnnotationDisplay(getAnnotationClip(getUnionClip(viewport)), viewport);
		g.translate(annotationDisplay.x, annotationDisplay.y);	
	}
	
	/**
	 * Draws the annotations into the passed Graphics.
	 * 
	 */
	public void drawAnnotations(Graphics g, Dimension dim)
	{		
		if(annotationManager != null) { 
			
			// The clip is handed to the manager before painting, so that it can limit painting to
			// the visible part in content coordinates.
			Rectangle annotationClip = getAnnotationClip(getUnionClip(dim)); 
			annotationManager.setClip(annotationClip); 					
			Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, dim); 
			// The translation is undone after painting, so later drawing on the same Graphics is
			// not offset.
			g.translate(annotationDisplay.x, annotationDisplay.y); 					
			annotationManager.paint(g); 					
			g.translate(-annotationDisplay.x, -annotationDisplay.y); 
		}; 
		// This calls Container.paint directly and not this class's paint, which would re-enter the
		// offscreen pipeline.
		super.paint(g);
	}
	
	/**
	 * Prints the annotations into the passed Graphics.
	 * 
	 */		
	public void printAnnotations(Graphics g, Dimension dim)
	{		
		if(annotationManager != null) { 
			// Print output uses the source image resolution, so it must be set before print is
			// called.
			annotationManager.setSrcImageResolution(sourceImgXResolution, sourceImgYResolution);
			
			Rectangle annotationClip = getAnnotationClip(getUnionClip(dim)); 
						
			annotationManager.setClip(annotationClip);
			
			Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, dim);
			
			g.translate(annotationDisplay.x, annotationDisplay.y);
			
			annotationManager.print(g);
			
			g.translate(-annotationDisplay.x, -annotationDisplay.y);
		}; 
		super.paint(g);
	}
	
	/**
	 * Prints the annotations into the passed Graphics using the given mode.
	 * 
	 */
	public void printAnnotations(Graphics g, Dimension dim, int iMode)
	{		
		if(annotationManager != null) {
			annotationManager.setSrcImageResolution(sourceImgXResolution, sourceImgYResolution);
			Rectangle annotationClip = getAnnotationClip(getUnionClip(dim));			
			
			annotationManager.setClip(annotationClip);
			
			Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, dim);
			
			//only image pages are translated to the annotation display position
			if(this instanceof ImagePage)
				g.translate(annotationDisplay.x, annotationDisplay.y);
			
			annotationManager.print(g, iMode);
			
			if(this instanceof ImagePage)
				g.translate(-annotationDisplay.x, -annotationDisplay.y);
		}; 
		super.paint(g);
	}	
	
	/**
	 * Set scrollbars into AbstractPage 
	 */
	public void setScrollbars() {
		
		// Without a parent there is nothing to search for scrollbars, so the method returns before
		// any scrollbar is updated.
		if(getParent() == null){		
			Log.log("AP:setScrollbars() parent container = null (undefined)");
			return;
		}
		
		Log.log("AP:setScrollbars() parent container exists");

		Dimension viewport = getSize();
		
		// A page that has not been laid out yet, with size 0x0, is skipped.
		if( viewport.width == 0 && viewport.height == 0 ) return;

		Dimension zoomSize = getUnionBounds().getSize();
		
		Component[] comps = getParent().getComponents();

		if(comps != null && comps.length > 0) {
			if(comps.length > 3){
				Log.log("AP:setScrollbars() components[] size = " + comps.length + " WARNING ! Component size is too big !");
			}
		}
		// Scrollbars are looked up once among the parent's children and then cached. cleanUp
		// clears the cache so that it is found again later.
		if(verticalScrollbar == null) {
			Log.log("AP:setScrollBars() add verticalScrollbar from ContentPanel to AP");
			for(int i0=0; i0<comps.length; i0++) {
				if(comps[i0] instanceof Scrollbar) {						
					if((((Scrollbar)comps[i0]).getOrientation()) == Scrollbar.VERTICAL) {
						Log.log("AP:setScrollBars() found VERTICAL Scrollbar");
						verticalScrollbar = (Scrollbar)comps[i0];
						break;
					}
				}
			}
		}
		if(horizontalScrollbar == null) {
			Log.log("AP:setScrollBars() add horizontalScrollbar from ContentPanel to AP");
			for(int i0=0; i0<comps.length; i0++) {
				if(comps[i0] instanceof Scrollbar) {
					if((((Scrollbar)comps[i0]).getOrientation()) == Scrollbar.HORIZONTAL) {
						Log.log("AP:setScrollBars() found HORIZONTAL Scrollbar");							
						horizontalScrollbar = (Scrollbar)comps[i0];
						break;
					}
				}
			}
		}
		
		// While an adjustment is being handled, the scrollbars are not pushed back. Otherwise the
		// user's drag would be overwritten. paint clears scrolling after this call.
		if(!scrolling) {
			switch(rotation)
			{
				case 0:
					if(horizontalScrollbar != null) {
						horizontalScrollbar.setValues(horizontalIndex, horizontalVisibleAmount, 0, zoomSize.width);
						horizontalScrollbar.setBlockIncrement(horizontalVisibleAmount);
					}
					if(verticalScrollbar != null) {
						if(this instanceof TextReportPage){
							verticalScrollbar.setValues(verticalIndex, verticalVisibleAmount, 0, zoomSize.height);
							verticalScrollbar.setBlockIncrement(verticalVisibleAmount);
						}else if(this instanceof ImagePage){
							// For image pages the vertical scrollbar spans the whole document:
							// page height times page count, with 30% added to the maximum.
							// Example: height 1000 and 3 pages give 3000, then 3900.
							int maxForDoc = zoomSize.height * pageCount, minForDoc = 0;						
							if(debugScroll) Log.log("AP:setScrollBars() BEFORE maxForDoc = " + maxForDoc);
							maxForDoc = (int)(maxForDoc*1.3);
							if(debugScroll) Log.log("AP:setScrollBars() AFTER maxForDoc = " + maxForDoc);
							this.verticalVisibleAmountForDocument = getVerticalVisibleAmountForDocument(minForDoc,maxForDoc);
							int verticalIndexForDoc = getVerticalIndexForDocument(verticalIndex,verticalVisibleAmountForDocument,minForDoc,maxForDoc);
							if(debugScroll) Log.log("AP:setScrollBars() verticalIndex = " + verticalIndex);
							if(debugScroll) Log.log("AP:setScrollBars() set verticalIndexForDoc = " + verticalIndexForDoc);
							// At the very top of a page the document index is raised by one.
							// Otherwise the value would sit on the previous page's boundary and
							// could map back to the previous page number.
							if(verticalIndex == 0){
								verticalScrollbar.setValues(verticalIndexForDoc+1, verticalVisibleAmountForDocument, minForDoc, maxForDoc);
								if(debugScroll) Log.log("AP:setScrollBars() set corrected verticalIndexForDoc = " + (verticalIndexForDoc+1));
							}else{
								verticalScrollbar.setValues(verticalIndexForDoc, verticalVisibleAmountForDocument, minForDoc, maxForDoc);
							}
							if(debugScroll) Log.log("AP:setScrollBars() verticalVisibleAmountForDocument = " + verticalVisibleAmountForDocument);
							verticalScrollbar.setBlockIncrement(verticalVisibleAmountForDocument);
						}
					}
					break;
				case 90:					
					if(horizontalScrollbar != null) {
						// At 90 degrees the horizontal scrollbar shows the vertical axis reversed.
						// The extra -1 keeps the value strictly below the end of the range.
						horizontalScrollbar.setValues(zoomSize.height - verticalVisibleAmount - verticalIndex -1, verticalVisibleAmount, 0, zoomSize.height);
						horizontalScrollbar.setBlockIncrement(verticalVisibleAmount);
					}
					if(verticalScrollbar != null) {
						verticalScrollbar.setValues(horizontalIndex, horizontalVisibleAmount, 0, zoomSize.width);
						verticalScrollbar.setBlockIncrement(horizontalVisibleAmount);
					}					
					break;
				case 180:
					if(horizontalScrollbar != null) {						
						// At 180 degrees both bars run reversed against the content indices.
						horizontalScrollbar.setValues(zoomSize.width - horizontalVisibleAmount - horizontalIndex -1, horizontalVisibleAmount, 0, zoomSize.width);
						horizontalScrollbar.setBlockIncrement(horizontalVisibleAmount);
					}
					if(verticalScrollbar != null) {
						verticalScrollbar.setValues(zoomSize.height - verticalVisibleAmount - verticalIndex -1, verticalVisibleAmount, 0, zoomSize.height);							
						verticalScrollbar.setBlockIncrement(verticalVisibleAmount);
					}					
					break;
				case 270:
					if(horizontalScrollbar != null) {
						// At 270 degrees the horizontal bar carries the vertical index unreversed,
						// and the vertical bar carries the horizontal index reversed.
						horizontalScrollbar.setValues(verticalIndex, verticalVisibleAmount, 0, zoomSize.height);						
						horizontalScrollbar.setBlockIncrement(verticalVisibleAmount);						
					}
					if(verticalScrollbar != null){
						verticalScrollbar.setValues(zoomSize.width - horizontalVisibleAmount - horizontalIndex -1, horizontalVisibleAmount, 0, zoomSize.width);							
						verticalScrollbar.setBlockIncrement(horizontalVisibleAmount);							
					}
					break;
					
				default:
					break;
			}
		}		
	}
	
	/**
	 * Utility to extract a texual presentation of the AbstractPage.
	 * <p>
	 * Default is an empty StringBuffer; subclasses provide an implementation.
	 * 
	 * @return A StringBuffer containing a textual representation of the document.
	 */		
	public StringBuffer getTextualRepresentation(){
		return new StringBuffer();
	}
	
	/**
	 * Draws the complete AbstractPage's union bounds into a new image created by the given component.
	 * <p>
	 *
	 * @param comp The component which creates the image.
	 *
	 * @return The actual drawn Image instance that is usually handy for printing and save.
	 * 
	 * @throws OutOfMemoryError in case not enough memory is available
	 */			
	public Image getCurrentPrintImage(Component comp) throws OutOfMemoryError {

		// This fires the event that puts the page into the content panel. Presumably the image
		// created below needs a displayable component.
		addAbstractPageToContentPanelForOffscreenImageGeneration();
		
		Image returnImage = null;
		
		isPrinting = true;
		Log.log("AP:getCurrentPrintImage() contentBounds = " + getContentBounds());
		Log.log("AP:getCurrentPrintImage() interactionBounds = " + getInteractionBounds());
		
		Rectangle imageUnionBounds = getUnionBounds();
		Log.log("AP:getCurrentPrintImage() unionBounds = " + imageUnionBounds.width + "," + imageUnionBounds.height);
		// For a rotated page the target image takes the swapped size, so that the rotated union
		// fits.
		if(rotation == 90 || rotation == 270)//adapt temporarly the dimension
			imageUnionBounds.setSize(imageUnionBounds.height, imageUnionBounds.width);
		
		Graphics imageGraphics = null;
        Dimension viewport = imageUnionBounds.getSize();

		try{
		returnImage = comp.createImage(imageUnionBounds.width, imageUnionBounds.height);
    	imageGraphics = returnImage.getGraphics();
		
        // getUnionClip is called for its side effects: visible amounts, zoom sizes and indices are
        // updated for this viewport before drawing. Its return value is unused.
        Rectangle zoomBounds = getUnionClip(viewport);
        
        drawBackground(imageGraphics, viewport);     
        drawContent(imageGraphics, viewport);
        // printAnnotations is used instead of drawAnnotations, so print resolution and print
        // rendering apply.
        printAnnotations(imageGraphics, viewport);
        
		}finally{
	        if(imageGraphics != null)
	        	imageGraphics.dispose();
	        // isPrinting is reset on every return, also when an OutOfMemoryError is thrown above.
	        isPrinting = false;
		}
        return returnImage;
	}
	
	/**
	 * Draws the complete AbstractPage's content into a new buffered image of the given size.
	 * <p>
	 *
	 * @return The actual drawn buffered image instance that is usually handy for printing and save.
	 */		
	public BufferedImage getCurrentBufferedPrintImage(int imageWidth, int imageHeight) throws OutOfMemoryError {
		
		isPrinting = true;
		BufferedImage returnImage = null;
		Graphics2D imageGraphics;		
		try{
			// The requested size is given in unrotated terms. It is swapped for 90 and 270 degrees
			// so that the rotated content fills the image.
			if(rotation == 90 || rotation == 270){//adapt temporarly the dimension
				int tmp = imageWidth;
				imageWidth = imageHeight;
				imageHeight = tmp;
			}
			Log.log("AP:getCurrentBufferedPrintImage() w,h = " + imageWidth + "," + imageHeight);
			returnImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
			// This hints that the image may be kept in accelerated memory. The range is 0 to 1.
			returnImage.setAccelerationPriority((float)0.99);
			if(returnImage == null)
				Log.log("AP:getCurrentBufferedPrintImage() BufferedImage = null");
        	imageGraphics = (Graphics2D) returnImage.getGraphics();		
            Dimension viewport = new Dimension(imageWidth, imageHeight);
            Rectangle zoomBounds = getUnionClip(viewport);
                        
            drawBackground(imageGraphics, viewport);        
            drawContent(imageGraphics, viewport);    
            printAnnotations(imageGraphics, viewport);
            
            imageGraphics.dispose();
		}catch(Exception e){
			Log.log("AP:getCurrentBufferedPrintImage() error in creating BufferedImage e = " + e.getMessage());
		}finally{
			isPrinting = false;
		}
		return returnImage;
	}
	
	/**
	 * Draws the complete AbstractPage's content into a new volatile image of the given size,
	 * repeating the drawing as long as the image contents are lost.
	 * <p>
	 *
	 * @return The actual drawn image instance that is usually handy for printing and save.
	 */		
	public Image getCurrentVolatilePrintImage(int imageWidth, int imageHeight, Component comp) throws OutOfMemoryError {

		isPrinting = true;
		Image returnImage = null;
		Graphics2D imageGraphics;		
		try{
			if(rotation == 90 || rotation == 270){//adapt temporarly the dimension
				int tmp = imageWidth;
				imageWidth = imageHeight;
				imageHeight = tmp;
			}
			Log.log("AP:getCurrentVolatilePrintImage() w,h = " + imageWidth + "," + imageHeight);
			
			returnImage = comp.createVolatileImage(imageWidth, imageHeight, new ImageCapabilities(true));
			
			// A volatile image can lose its contents at any time. Drawing is repeated until the
			// contents survive a full pass.
			do{
				int valid = ((VolatileImage)returnImage).validate(comp.getGraphicsConfiguration());
				// If the image no longer fits the current graphics configuration, it is recreated
				// without the accelerated capabilities requested above.
				if (valid == VolatileImage.IMAGE_INCOMPATIBLE){	
					Log.log("AP:getCurrentVolatilePrintImage() VolatileImage.IMAGE_INCOMPATIBLE");
					returnImage = comp.createVolatileImage(imageWidth, imageHeight);	
				}
				
				imageGraphics = ((VolatileImage)returnImage).createGraphics();
	            Dimension viewport = new Dimension(imageWidth, imageHeight);
	            Rectangle zoomBounds = getUnionClip(viewport);	            
	            
	            drawBackground(imageGraphics, viewport);        
	            drawContent(imageGraphics, viewport);    
	            printAnnotations(imageGraphics, viewport);	            
	            
	            imageGraphics.dispose();
    		} while (((VolatileImage)returnImage).contentsLost());	
		}catch(Exception e){
			Log.log("AP:getCurrentVolatilePrintImage() error in creating image e = " + e.getMessage());
		}finally{
			isPrinting = false;
		}
		
		return returnImage;
	}	
	
	/**
	 * Obtains a printable variant of the AbstractPage.
	 * <p>
	 * Sets the page's transform temporarly for printing; on OutOfMemoryError the page is zoomed in and
	 * the image is created again (at most 20 times).
	 * 
	 * @param comp The component which creates the image.
	 *
	 * @return The actual drawn image handy for printing.
	 */	
	public Image getPrintImage(Component comp) {
		
		Image returnImage = null;
		int safetyCounter = 0;
		// fitToPrint returns the transform to restore afterwards, and setTransform(safe) puts it
		// back after success or after the last attempt.
		Transform safe = fitToPrint();		
		
		// Each OutOfMemoryError triggers zoomInPrint and another attempt, with at most 20
		// attempts. After 20 failures null is returned.
		while (safetyCounter<20)
		{
			try
			{
				returnImage = getCurrentPrintImage(comp);
				setTransform(safe);
				break;
			}	
			catch (OutOfMemoryError e)			
			{
				safetyCounter++;
				zoomInPrint();
				Log.log("AP:getPrintImage OutOfMemory, zoom in and try again");
			}
		}
		
		if(safetyCounter==20){
			Log.log("Not enough memory to print");
			setTransform(safe);
		}
				
		return returnImage;
	}	
	
	/**
	 * Obtains a printable variant of the AbstractPage as an ImagingKit.
	 * <p>
	 * Sets the page's transform temporarly for printing; on OutOfMemoryError the page is zoomed in and
	 * the kit is filled again (at most 20 times).
	 * 
	 * @return The imaging kit handy for printing, or null on a decoding error.
	 */
	public ImagingKit getPrintImagingKit(Component comp){
		
		isPrinting = true;
		ImagingKit returnImageKit = ImagingKitFactory.newImagingKit();
		// The kit receives applet key 1, not this page's own key.
		returnImageKit.setAppletKey(1);
		int safetyCounter = 0;
		Transform safe = fitToPrint();		
		
		while (safetyCounter<20)
		{
			try
			{
				Image returnImage = null;
				Log.log("AP:getPrintImagingKit Free Memory = " + Runtime.getRuntime().freeMemory());
				Log.log("AP:getPrintImagingKit sourceImgXResolution = " + sourceImgXResolution);
				Log.log("AP:getPrintImagingKit sourceImgYResolution = " + sourceImgYResolution);
				try
				{
					// A resolution of 0 means unknown, and the kit keeps its own default in that
					// case.
					if(sourceImgXResolution!=0) returnImageKit.setXResolution(sourceImgXResolution);
					if(sourceImgYResolution!=0) returnImageKit.setYResolution(sourceImgYResolution);
				}
				catch (NullPointerException npe){}
				((SnowbndKit) returnImageKit).setImageJava2(this);
				Log.log("AP:getPrintImagingKit Memory after Decompress:" + Runtime.getRuntime().freeMemory());
				setTransform(safe);
				isPrinting = false;
				if(returnImage!=null){
					returnImage.flush();
					returnImage = null;
					Log.log("AP:getPrintImagingKit after flush");
				}
				break;
			}		
			catch(ImagingKitDecodingException e){				
				e.printStackTrace(System.out);
				// On a decoding error the transform and isPrinting are restored, and null is
				// returned.
				setTransform(safe);
				isPrinting = false;
				return null;
			}
			catch (OutOfMemoryError e)			
			{
				// A collection is requested before the smaller zoom is tried, to give the next
				// attempt the most free memory.
				Runtime.getRuntime().gc();
				safetyCounter++;
				zoomInPrint();
				Log.log("AP:getPrintImagingKit OutOfMemory, zoom in and try again");
			}
		}
		
		if(safetyCounter==20){
			Log.log("AP:getPrintImagingKit Not enough memory to print");
			setTransform(safe);
			isPrinting = false;
		}
		
		return returnImageKit;
	}
	
	/**
	 * Paints the page: redraws the offscreen image (background, hit highlight, content, annotations) if needed,
	 * draws it onto the given graphics together with the annotation preview, updates the scrollbars and
	 * requests the focus according to the focus request mode.
	 */
	@Override
	public void paint(Graphics g) {
		Log.log("AP:paint()... PAINT page = " + page);
		
		// Painting needs a real display and a peer. Headless or undisplayable pages return at once
		// and keep their redraw flags.
		if(GraphicsEnvironment.isHeadless() || !isDisplayable()){
			Log.log("AP:paint()GraphicsEnvironment is Headless OR not displayable");
			return;
		}
		// This flag lets paint calls that arrive while a paint is running return at once instead
		// of blocking on the mutex. repaint calls paint synchronously, so nested calls happen.
		if(isMutexInUse){//avoid nested and parallel calls
			return;
		}
		
		synchronized(mutex){			
			isMutexInUse = true;
			try{				
				hasPainted = false;
				if(!isPrinting) {
					Dimension viewport = getSize();
					// On the first paint the offscreen buffer takes the current size. repaint
					// grows it later but never shrinks it.
					if(offscreenSize==null)
						offscreenSize = viewport; //initialize for first time if an object hasnt been instantiated before
					
					// getUnionClip must run before any drawing, because the draw calls and
					// getDisplay rely on the indices and visible amounts it sets.
					Rectangle zoomBounds = getUnionClip(viewport);
					if(debugPaint) Log.log("AP:paint() offscreenSize w,h = " + offscreenSize.width + "," + offscreenSize.height + ", ap size w,h = " + viewport.width + "," + viewport.height);				
					if(debugPaint) Log.log("AP:paint() redrawFlag = " + redrawFlag);
					
					// The offscreen buffer is rebuilt only when flagged. Otherwise the cached
					// image is copied straight to the screen.
					if((redrawFlag & REDRAW_OFFSCREEN_MASK)==REDRAW_OFFSCREEN_MASK) {//repaint the offscreen image	
						if(debugPaint) Log.log("AP:paint() image parts -> offScreen");
						// XOR clears the bit, which is known to be set here, so the redraw is
						// consumed exactly once.
						redrawFlag ^= REDRAW_OFFSCREEN_MASK;
						Graphics g2 = getOffscreenImage().getGraphics();
						if(debugPaint) Log.log("AP:paint() offscreen color = " + g2.getColor().toString());
						// The whole buffer is cleared to white first, because the content may not
						// cover it, for example a centred page smaller than the viewport.
						g2.setColor(Color.WHITE);						
						g2.fillRect(0, 0, offscreenSize.width, offscreenSize.height);						
						drawBackground(g2, viewport);
						// The layers are drawn in this order: background, search hit highlights,
						// content, annotations. Each layer paints over the one before.
						drawHitHighlight(g2, viewport);
						drawContent(g2, viewport);
						drawAnnotations(g2, viewport);
						g2.dispose();
					}
	
					if(debugPaint) Log.log("AP:paint() offScreen image -> g");
					g.drawImage(getOffscreenImage(), 0, 0, AbstractPage.this);
					
					// The annotation preview, such as a shape being placed or dragged, is drawn
					// directly on screen over the cached image and is never baked into the
					// offscreen buffer.
					if(annotationManager != null){
						Rectangle annotationClip = getAnnotationClip(getUnionClip(viewport)); 
						Rectangle annotationDisplay = getAnnotationDisplay(annotationClip, viewport);
						g.translate(annotationDisplay.x, annotationDisplay.y);
						annotationManager.preview(g);
						g.translate(-annotationDisplay.x, -annotationDisplay.y);	
					}
					
					super.paint(g);
	
					if(debugScroll) Log.log("AP:paint() verticalIndex = " + verticalIndex + ", horizontalIndex = " + horizontalIndex);
					// Scrollbars are synchronised after every screen paint. Then the scrolling
					// flag is cleared, so later paints may push values to the bars again.
					setScrollbars();
					scrolling = false;
				}
				// hasPainted is set even while printing, because the drawing part is then skipped
				// on purpose.
				hasPainted = true;
				
				Component ownerComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				boolean requestFocusInWindow = true;
				if(ownerComponent != null){
					if(debugFocus) Log.log("AP:paint() focusOwner = "+ownerComponent.toString());
					if(debugFocus) Log.log("AP:paint() focusOwner.isValid() = "+ownerComponent.isValid());
					// Focus is taken only when it already belongs to the applet or to a page. Any
					// other owner, such as a text field, keeps the focus.
					if(ownerComponent instanceof ContentViewerApplet || ownerComponent instanceof ImagePage || ownerComponent instanceof TextReportPage){
						if(debugFocus) Log.log("AP:paint() focusRequest = " + focusRequest);
						// Mode "2" tries requestFocusInWindow first and falls back to
						// requestFocus. Mode "1" always uses requestFocus, and any other value
						// requests nothing.
						if(focusRequest.equals("2")){
							if(debugFocus) Log.log("AP:paint() use requestFocusInWindow()");			
							requestFocusInWindow = requestFocusInWindow();
							if(debugFocus) Log.log("AP:paint() result of calling requestFocusInWindow() = " + requestFocusInWindow);
							if(!requestFocusInWindow){
								if(debugFocus) Log.log("AP:paint() cannot get focus with requestFocusInWindow(), try to use requestFocus()");
								requestFocus();
								if(debugFocus) Log.log("AP:paint() after using requestFocus()");
							}							
						}else if(focusRequest.equals("1")){
							if(debugFocus) Log.log("AP:paint() use requestFocus()");
							requestFocus();
						}
					}else{
						if(debugFocus) Log.log("AP:paint() UNKNOWN focusRequest object");
					}
				}else{
					// With no focus owner at all, the page always tries to take focus, whatever
					// the focusRequest mode is.
					if(debugFocus) Log.log("AP:paint() focusOwner = null, try requestFocusInWindow()");
					try{
						requestFocusInWindow = requestFocusInWindow();
						if(debugFocus) Log.log("AP:paint() ... result of calling requestFocusInWindow() = " + requestFocusInWindow);
						if(!requestFocusInWindow){
							if(debugFocus) Log.log("AP:paint() ... cannot get ger focus with requestFocusInWindow(), try to use requestFocus()");
							requestFocus();							
							if(debugFocus) Log.log("AP:paint() ... after using requestFocus()");
						}						
					}catch(Exception e2){
						Log.log("AP:paint() requestFocusInWindow() err = " + e2.getMessage());
					}
				}				
			}catch(Exception e1){
				Log.log("AP:paint() error = "+e1.getMessage());
				e1.printStackTrace();
			}finally{
				isMutexInUse = false;
			}
			paintCounter++;
			Log.log("AP:paint() paintCounter = " + paintCounter);
			Log.log("AP:paint()... leaving");
		}
		// The flag is cleared outside the synchronized block. Every path through the block reaches
		// this line, including caught exceptions.
		isMutexInUse = false;		
	}	
	
	public void repaint(int topLeftDisplayX, int topLeftDisplayY)
	{
		if(debug) Log.log("AP:repaint(topLeftDisplayX,topLeftDisplayY) ");

		try{
			
			// The given display position is taken directly as the new scroll indices. getUnionClip
			// later clamps them into range.
			horizontalIndex = topLeftDisplayX;
			verticalIndex = topLeftDisplayY;
			
			this.repaint();
		}catch(Exception e){
			Log.log("AP:repaint(topLeftDisplayX,topLeftDisplayY) err = " + e.getMessage());
		}
	}
	/**
	 * Marks all images for redraw (and for creation if the size has grown) and paints the page directly.
	 * 
	 * @param tm Positive integer with the number of milliseconds.
	 */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {

		if(debug) Log.log("AP:repaint(time,x,y,w,h) ");

		try{
			Dimension viewport = getSize();
			// The buffer and its layer images are recreated only when the component has grown
			// beyond the buffer. When it shrinks, the larger buffer is reused.
			if(offscreenSize==null
			|| viewport.width > offscreenSize.width
			|| viewport.height > offscreenSize.height) {
				maskCreateImageFlag(CREATE_BACKGROUND_MASK | CREATE_CONTENT_MASK | CREATE_ANNOTATIONS_MASK | CREATE_OFFSCREEN_MASK);
				offscreenSize = viewport;
			}
			maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
			// This override paints synchronously through getGraphics instead of queuing an AWT
			// repaint. The time and area arguments are ignored.
			Graphics g = getGraphics();

			if(g!=null) {
				paint(g);
				g.dispose();
			}
		}catch(Exception e){
			Log.log("AP:repaint(time,x,y,w,h) err = " + e.getMessage());
		}
	} 

	/**
	 * Calls paint directly without clearing the background.	
	 * 
	 * @param g The needed Graphics object.
	 */
	@Override
	public void update(Graphics g) {
		if(debug) Log.log("AP:update(g) calls paint(g)");
		// Painting without clearing avoids a flicker. The offscreen image covers the whole area.
		paint(g);
	}
	
	/**
	 * Implements the adjustmentValueChanged method of an AdjustmentListener which is fired everytime the actual instance is modified.
	 * The actual AbstractPage instance is adjusted on the display by recalculating the visible zone and repainting the display.
	 * 
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		
		if(debug) Log.log("AP:adjustmentValueChanged() ... page = " + page);
		
		// Focus is taken back from the scrollbar so that keyboard navigation keeps working. Mode
		// "0" turns this off.
		if(!focusRequest.equals("0"))
			requestFocus();
			
		Scrollbar currentScrollbar = (Scrollbar)e.getAdjustable();

		if(currentScrollbar.getOrientation() == Scrollbar.HORIZONTAL) {
			if(rotation==0)
				horizontalIndex = currentScrollbar.getValue();
			else if(rotation==90)
				verticalIndex = currentScrollbar.getMaximum() - currentScrollbar.getValue() - currentScrollbar.getVisibleAmount();
			else if(rotation==180)
				horizontalIndex = currentScrollbar.getMaximum() - currentScrollbar.getValue() - currentScrollbar.getVisibleAmount();
			else if(rotation==270)
				verticalIndex = currentScrollbar.getValue();
		} else if(currentScrollbar.getOrientation() == Scrollbar.VERTICAL) {
			if(rotation==0){
				if(this instanceof TextReportPage){
					verticalIndex = currentScrollbar.getValue();
				}else if(this instanceof ImagePage){
					// For image pages the bar spans the whole document. Its value is mapped to a
					// page number first, to find out whether a page change is needed.
					int pageToGo = getPageNumberBasedOnScrollbarParameters(currentScrollbar.getValue(),currentScrollbar.getVisibleAmount(),currentScrollbar.getMinimum(),currentScrollbar.getMaximum());					
					if(debug) Log.log("AP:adjustmentValueChanged() calc pageToGo = " + pageToGo);				
					
					// Moving onto another page is handed to a timer and the method returns. This
					// delays the page load while the thumb keeps moving. Pan mode never changes
					// pages.
					if(page != pageToGo && !isPanMode){//different page requested when scrolling - trigger event to change page
						int pageOffset = pageToGo - page;
						if(debug) Log.log("AP:adjustmentValueChanged() call timer method delayGoToPage(" + pageToGo + ") from current page = "+page);
						// The timer is created lazily on first use and then reused.
						if(pageBrowseScrollBarTimer==null) pageBrowseScrollBarTimer = new PageBrowseScrollBarTimer(getAppletKey(), AbstractPage.this);
						pageBrowseScrollBarTimer.delayGoToPage(pageOffset, pageToGo); 
						return;
					}else{//still on the same page
						if(debug) Log.log("AP:adjustmentValueChanged() still on the same page");
					}
					// Within the same page, the document-wide value is turned into an offset
					// inside the page.
					verticalIndex = getVerticalIndexForPageFromValueForDocument(currentScrollbar.getValue(), currentScrollbar.getVisibleAmount(), currentScrollbar.getMinimum(), currentScrollbar.getMaximum());					
				}
				if(debugScroll) Log.log("AP:adjustmentValueChanged() before rotation check: verticalIndex = " + verticalIndex + ", horizontalIndex = " + horizontalIndex);
			}else if(rotation==90)
				horizontalIndex = currentScrollbar.getValue();
			else if(rotation==180)
				verticalIndex = currentScrollbar.getMaximum() - currentScrollbar.getValue() - currentScrollbar.getVisibleAmount();
			else if(rotation==270)
				horizontalIndex = currentScrollbar.getMaximum() - currentScrollbar.getValue() - currentScrollbar.getVisibleAmount();
		} else {
			if(debug) Log.log("AP:adjustmentValueChanged() attached scrollbar has no orientation, do return without repaint");
			// A scrollbar with no known orientation does not trigger a repaint.
			return;			
		}
		if(debugScroll) Log.log("AP:adjustmentValueChanged() verticalIndex = " + verticalIndex + ", horizontalIndex = " + horizontalIndex);
		maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
		// The scrolling flag stops setScrollbars from writing back into the bar while this change
		// is being painted.
		scrolling = true;
		if(debug) Log.log("AP:adjustmentValueChanged() call repaint");
		if(this instanceof ImagePage){
			repaint();			
		}else if(this instanceof TextReportPage){
			repaint();
		}
			
		if(debug) Log.log("AP:adjustmentValueChanged() ... leaving");
	}	
	
	/**
	 * Implements the mouseClicked method of an MouseListener which is called on clicking (mouse button down AND up on the same position).
	 * The click is passed to the AnnotationManager. A double click outside of any annotation (and not in pan mode)
	 * fires an event to the dispatcher.
	 * 
	 */
	@Override
	public void mouseClicked(MouseEvent me) {

		if(debug) Log.log("AP:mouseClicked()");
		
		if(annotationManager!=null){
			Graphics g = getInteractionGraphics();
			Dimension dimension = getSize();//complete viewport coordinates
			// The Graphics is shifted into annotation display space, so the manager can draw
			// feedback in the same coordinates as the translated point.
			translateToAnnotationDisplay(g, dimension);			
			annotationManager.mouseClicked(me, translateToAnnotationClip(me.getPoint(), dimension), g);
			g.dispose();
		}
		
		if(me.getClickCount() == 2) {
			if(!isPanMode){	
				Log.log("AP:mouseClicked() double click");
				
				Dimension dimension = getSize();//complete viewport coordinates
				Graphics g = getInteractionGraphics();
				translateToAnnotationDisplay(g, dimension);				
				Point screenPoint = new Point(translateToAnnotationClip(me.getPoint(), dimension));
				
				// A double click fires event 409 only when no annotation lies under the point.
				// Double clicks on annotations stay with the manager.
				if(annotationManager == null || annotationManager.getAnnotationForClickedPoint(screenPoint, g)==null){
					//if no annotation was selected we forward this influence
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(AbstractPage.this, 409));
				}
				g.dispose();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent me) {
		
		if(debug) Log.log("AP:mouseEntered()");
		if(isPanMode){			
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	@Override
	public void mouseExited(MouseEvent me) {
		if(debug) Log.log("AP:mouseExited()");
		//reset to the default mouse cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Implements the mousePressed method of an MouseListener which is called on pressing the mouse button down.
	 * Depending on the mode and cursor a pan is started, a new annotation is placed, an annotation is
	 * pressed or a rubber band zoom is started.
	 * 
	 */
	@Override
	public void mousePressed(MouseEvent me) {
		
		if(debug) Log.log("AP:mousePressed()");
		
		boolean requestFocusInWindow = requestFocusInWindow();
		Log.log("AP:mousePressed() focus requested = " + requestFocusInWindow);
				
		Dimension viewport = getSize();
		Rectangle unionClip = getUnionClip(viewport);
		Rectangle unionDisplay = getUnionDisplay(unionClip, viewport);

		if(debug){
			Log.log("AP:mousePressed(me): unionDisplay = [" + unionDisplay +"]");
			Log.log("AP:mousePressed(me): horizontalIndex = [" + horizontalIndex +"]");
			Log.log("AP:mousePressed(me): verticalIndex = [" + verticalIndex +"]");
			Log.log("AP:mousePressed(me): horizontalVisibleAmount = [" + horizontalVisibleAmount +"]");
			Log.log("AP:mousePressed(me): verticalVisibleAmount = [" + verticalVisibleAmount +"]");
			Log.log("AP:mousePressed(me): zoomWidth = [" + zoomWidth +"]");
			Log.log("AP:mousePressed(me): zoomHeight = [" + zoomHeight +"]");
		}

		// Presses outside the drawn union, for example in the margin around a centred page, are
		// ignored entirely.
		if(unionDisplay.contains(me.getPoint())) {
	 		int cursorType = Cursor.DEFAULT_CURSOR;
		 	Object sourceObject = me.getSource();
		 	// The source's cursor decides what the press means. Crosshair and resize cursors mean
		 	// annotation work, while the default and hand cursors allow a rubber band zoom.
		 	if(sourceObject instanceof Component) {
				Cursor currentCursor = ((Component)sourceObject).getCursor();
				if(currentCursor!=null) cursorType = currentCursor.getType();
			}

			Graphics g = getInteractionGraphics();
			translateToAnnotationDisplay(g, viewport);			
			
			if(debug) Log.log("AP:mousePressed(me): clicked point = [" + me.getPoint() +"]");
			Point screenPoint = new Point(translateToAnnotationClip(me.getPoint(), viewport));
			if(debug) Log.log("AP:mousePressed(me): translatedToAnnotationClipPoint = [" + screenPoint +"]");	
			
			//PAN MODE SET
			if(isPanMode){
				int startValueX = me.getX();
				int startValueY = me.getY();
				// Only the start point is recorded for pan. mouseDragged measures movement from
				// here and then moves the anchor along.
				currentRectForPanMode = new Rectangle(startValueX, startValueY, 0, 0);
			
		    //NO PAN MODE SET
			}else{
				
				if (cursorType != Cursor.DEFAULT_CURSOR && cursorType != Cursor.HAND_CURSOR){
					if(debug) Log.log("AP:mousePressed(me):we are inside of an annotation or the user will place / create a new annotation...");
					if(newAnnotation != null){//should place a new annotation
						
						// The annotation manager is created lazily on the first placed annotation,
						// with the page's dimension and current transform.
						if(annotationManager == null){
							annotationManager = new AnnotationManager(getAppletKey(), userName);
							annotationManager.setContainer(AbstractPage.this);
							annotationManager.setDimension(getDefaultDimension());
							annotationManager.setTransform(transform);
						}
						annotationManager.addAnnotation(newAnnotation, screenPoint, g);
						// The selected template is consumed by one placement. Another placement
						// needs a new selection.
						newAnnotation = null;
					} else
					if(annotationManager != null){
						annotationManager.mousePressed(me, screenPoint, g); //pass the Graphics object to calculate the clip!
					}

				} else {
					//First ask the AnnotationManager whether an annotation is pressed; otherwise start the rubber band zoom
					boolean annotationMoving = false;
					if(annotationManager != null){
						// A press on an existing annotation takes priority. Only an empty press
						// starts the rubber band.
						if(annotationManager.mousePressed(me, screenPoint, g)){ //pass the Graphics object to calculate the clip!
							annotationMoving = true;
						}
					}
					if(!annotationMoving){
						if(debug) Log.log("AP:mousePressed(me):the user wants to zoom via rubber band and it is possible...");						
						rubberBandZoom = true;
						// The rubber band gets its own manager, so it never ends up in the page's
						// saved annotations.
						amRubberBandZoom = new AnnotationManager(getAppletKey(), userName);						
						amRubberBandZoom.setContainer(AbstractPage.this);
						amRubberBandZoom.setDimension(getDefaultDimension());
						amRubberBandZoom.setTransform(transform);								
						if(debug) Log.log("AP:mousePressed(me): rotation from zoom manager = " + amRubberBandZoom.getRotation());											
						// The manager takes rotation in hundredths of a degree, so 90 is passed as
						// 9000.
						amRubberBandZoom.setRotation(rotation*100);
						if(debug) Log.log("AP:mousePressed(me): rotation from zoom manager = " + amRubberBandZoom.getRotation());
						if(debug) Log.log("AP:mousePressed(me): unionClip = ["+unionClip+"]");
						Rectangle annotationClip = getAnnotationClip(unionClip);
						if(debug) Log.log("AP:mousePressed(me): annotationClip = [" + annotationClip +"]");
						amRubberBandZoom.setClip(annotationClip);
 						aaRubberBand = new RubberBand(amRubberBandZoom, getAppletKey());
						amRubberBandZoom.initialize(aaRubberBand);
						
						Rectangle clipBounds = amRubberBandZoom.transform(amRubberBandZoom.getClip());
						if(debug) Log.log("AP:mousePressed(me): clipBounds = ["+clipBounds+"]");
						if(debug) Log.log("AP:mousePressed(me): aaRubberBand before move = [" + aaRubberBand +"]");
						aaRubberBand.move(new Point(clipBounds.x+screenPoint.x, clipBounds.y+screenPoint.y));						
						if(debug) Log.log("AP:mousePressed(me): aaRubberBand after move = [" + aaRubberBand +"]");
						// The Graphics is shifted back to the clip origin while the rubber band is
						// previewed. Its bounds include clipBounds.
						g.translate(-clipBounds.x, -clipBounds.y);//translate clip back to origin (right above position of ul clip corner)						
						aaRubberBand.preview(g);
							
						setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
						int cursorTypeRubberband = getCursor().getType();
						Point ptPressMouse = new Point(screenPoint);
						ptPressMouse.translate(clipBounds.x, clipBounds.y);
						// This records where inside the rubber band the press happened, so that
						// resizing during the drag keeps the grab point.
						offsetPointRubberBand = GraphicToolkit.calculateOffset(cursorTypeRubberband, ptPressMouse, aaRubberBand.getBounds());
						if(debug) Log.log("AP:mousePressed(me): offsetPointRubberBand = [" + offsetPointRubberBand +"]");
						g.translate(clipBounds.x, clipBounds.y);//translate clip back to 'before drawn position'
					}
				}
			}
			g.dispose();
		}
	}

	/**
	 * Implements the mouseReleased method of an MouseListener which is called on releasing the mouse button.
	 * Finishes a rubber band zoom by setting the needed zoom level and scrolling to the rubber band position,
	 * or passes the release to the AnnotationManager.
	 * 
	 */
	@Override
	public void mouseReleased(MouseEvent me) {
		if(debug) Log.log("AP:mouseReleased(me)");

		Dimension viewport = getSize();
		if(!isPanMode){
			if(rubberBandZoom) {
				// A band of at most 15x15 pixels counts as a click. The view is only repainted and
				// the zoom is not changed.
				if(aaRubberBand.getBounds().width <=15 && aaRubberBand.getBounds().height<=15){ //if the rubber band looks like a point, do nothing but repaint the original rectangle					
					repaint();
				}else{
					int zoom = 0;
					// Content type 1 is an image page and zooms by a scale factor. Other pages
					// zoom by computing a font size.
					if(getContentType()==1){
						if(debug) Log.log("AP:mouseReleased(me): do the rubber band zoom for an image...");
						zoom = aaRubberBand.getNeededImageZoomFactor(getDefaultDimension(), viewport, zoomWidth, zoomHeight, rotation);
					}else{
						if(debug) Log.log("AP:mouseReleased(me): do the rubber band zoom for a report...");
						zoom = aaRubberBand.getNeededReportZoomFontSize(getToolkit(), getDefaultDimension(), viewport, zoomWidth, zoomHeight, rotation);
					}

					if(debug) Log.log("AP:mouseReleased(me): set zoom and repaint");
					int oldZoom = getZoom();
					setZoomLevel(zoom);
					
					if(debug) Log.log("AP:mouseReleased(me): rotation = "+rotation);
					
					// With no rotation, the band's top-left after the new transform becomes the
					// scroll position directly.
					if(rotation == 0){
						aaRubberBand.setTransform(transform);
						if(debug) Log.log("AP:mouseReleased(me): repaint bounds = " + aaRubberBand.getBounds().x + "," + aaRubberBand.getBounds().y);
						repaint(aaRubberBand.getBounds().x, aaRubberBand.getBounds().y);
					}else{
						if(debug) Log.log("AP:mouseReleased(me): repaint at topleft rubberband point");
						if(debug) Log.log("AP:mouseReleased(me): aaRubberBand.getBounds = "+aaRubberBand.getBounds());	
						aaRubberBand.setRotation(rotation*100);
						if(debug) Log.log("AP:mouseReleased(me): after set rotation aaRubberBand.getBounds = "+aaRubberBand.getBounds());	
						if(debug) Log.log("AP:mouseReleased(me): after set rotation aaRubberBand.getRotatedBounds = "+aaRubberBand.getRotatedBounds());
						aaRubberBand.setTransform(transform);
						if(debug) Log.log("AP:mouseReleased(me): after set Transform aaRubberBand.getBounds = "+ aaRubberBand.getBounds());
						if(debug) Log.log("AP:mouseReleased(me): after set Transform aaRubberBand.getRotatedBounds = "+ aaRubberBand.getRotatedBounds());
						
						// correctedBounds is only logged. The repaint calls below use the band's
						// plain bounds.
						Rectangle correctedBounds = aaRubberBand.getCorrectedBounds(rotation*100, transform, getDefaultDimension());
						if(debug) Log.log("AP:mouseReleased(me): correctedBounds = " + correctedBounds);
						if(debug) Log.log("AP:mouseReleased(me): horizontal scrollbar max " + horizontalScrollbar.getMaximum());
						if(debug) Log.log("AP:mouseReleased(me): vertical scrollbar max " + verticalScrollbar.getMaximum());
						
						// For rotated pages the scroll indices are derived from the band and the
						// current scrollbar ranges. Both scrollbars must already exist here.
						if(rotation == 90 || rotation == -270){
							repaint(aaRubberBand.getBounds().y, horizontalScrollbar.getMaximum()-horizontalScrollbar.getVisibleAmount()-aaRubberBand.getBounds().x);
						}else if(rotation == 180 || rotation == -180){
							repaint(horizontalScrollbar.getMaximum()-horizontalScrollbar.getVisibleAmount()-aaRubberBand.getBounds().x, verticalScrollbar.getMaximum()-verticalScrollbar.getVisibleAmount()-aaRubberBand.getBounds().y);
						}else if(rotation == 270 || rotation == -90){
							repaint(verticalScrollbar.getMaximum()-verticalScrollbar.getVisibleAmount()-aaRubberBand.getBounds().y, aaRubberBand.getBounds().x);
						}
					}
				}
				
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				rubberBandZoom = false;
				// All rubber band state is cleared, so a new press starts fresh.
				amRubberBandZoom = null;
				aaRubberBand = null;
				offsetPointRubberBand = null;
				
				// A UI event is fired so that listeners can update zoom-dependent controls.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(AbstractPage.this));
				
			} else if(annotationManager != null){
				Graphics g = getInteractionGraphics();
				translateToAnnotationDisplay(g, viewport);						
				annotationManager.mouseReleased(me, translateToAnnotationClip(me.getPoint(), viewport), g);
				g.dispose();
			}
		}
	}
	
	/**
	 * Implements the mouseDragged method of an MouseMotionListener which is called on dragging with the mouse button down.
	 * Pans the page, resizes the rubber band or passes the drag to the AnnotationManager.
	 * 
	 */
	@Override
	public void mouseDragged(MouseEvent me) {
		if(debug) Log.log("AP:mouseDragged()");

		Dimension viewport = getSize();
		Graphics g = getInteractionGraphics();

		Rectangle unionBounds = getUnionBounds();
		
		if(isPanMode){	
			if(debug) Log.log("AP:mouseDragged(me):the user wants to use PAN");
			
			int currentX = me.getX();
			int currentY = me.getY();
			
			// Only the anchor's size changes here. x and y are moved to the current point below,
			// so each drag event yields only the step since the last one.
			currentRectForPanMode.setSize(currentX-currentRectForPanMode.x, currentY-currentRectForPanMode.y);
			
			// The step is the old point minus the new one. Dragging down gives a negative step,
			// which moves the view up.
			int incrementX = (currentRectForPanMode.x)-(currentX);
			int incrementY = (currentRectForPanMode.y)-(currentY);
			
			currentRectForPanMode.x = currentX;
			currentRectForPanMode.y = currentY;
			
			// Pan mode expects both scrollbars to exist.
			int oldValueY = verticalScrollbar.getValue();
			int maxY = verticalScrollbar.getMaximum();
			int minY = verticalScrollbar.getMinimum();
			int newValueY = 0;
			int verticalVisibleAmountSB = verticalScrollbar.getVisibleAmount(); //slider size
			
			int oldValueX = horizontalScrollbar.getValue();
			int maxX = horizontalScrollbar.getMaximum();
			int minX = horizontalScrollbar.getMinimum();
			int newValueX = 0;
			
			if(incrementY < 0){				
				if(debug) Log.log("AP:MouseDragged() DRAGGING PAGE DOWN content goes UP");
				if(rotation==0){
					if(this instanceof ImagePage){
						// With no rotation, image pages clamp the value to the current page's part
						// of the document scrollbar. Pan never crosses to another page.
						int startVerticalIndexForDocForCurrPage = getStartVerticalIndexForDocForCurrPage(verticalVisibleAmountForDocument,minY,maxY);
						if(oldValueY + incrementY > startVerticalIndexForDocForCurrPage){ 
							newValueY = oldValueY + incrementY;
						}else{
							newValueY = startVerticalIndexForDocForCurrPage;
						}
						if(debug) Log.log("AP:MouseDragged() Image page newValueY = " + newValueY);							
					}else if(this instanceof TextReportPage){
						if(oldValueY + incrementY > minY){ 
							newValueY = oldValueY + incrementY;
						}else{
							newValueY = minY;
						}
						if(debug) Log.log("AP:MouseDragged() Report page newValueY = " + newValueY);
					}else if(debug){
						Log.log("AP:MouseDragged() Not Image and Not Report - should not be here");
					}
				}else{					
					if(oldValueY + incrementY > minY){ 
						newValueY = oldValueY + incrementY;
					}else{
						newValueY = minY;
					}
				}
			}else{
				if(debug) Log.log("AP:MouseDragged() DRAGGING PAGE UP content goes DOWN");
				if(rotation==0){
					if(this instanceof ImagePage){
						int endVerticalIndexForDocForCurrPage = getEndVerticalIndexForDocForCurrPage(verticalVisibleAmountForDocument,minY,maxY);
						if(oldValueY + incrementY < endVerticalIndexForDocForCurrPage){ 
							newValueY = oldValueY + incrementY;
						}else{
							newValueY = endVerticalIndexForDocForCurrPage;
						}	
						if(debug) Log.log("AP:MouseDragged() Image page newValueY = " + newValueY);							
					}else if(this instanceof TextReportPage){
						// Report pages clamp the value at maximum minus the page visible amount.
						// Rotated pages use the scrollbar's own visible amount.
						if(oldValueY + incrementY < maxY-verticalVisibleAmount){ 
							newValueY = oldValueY + incrementY;
						}else{
							newValueY = maxY-verticalVisibleAmount;
						}
						if(debug) Log.log("AP:MouseDragged() Report page newValueY = " + newValueY);
					}else if(debug){
						Log.log("AP:MouseDragged() Not Image and Not Report - should not be here");
					}
				}else{
					if(oldValueY + incrementY < maxY-verticalVisibleAmountSB){ 
						newValueY = oldValueY + incrementY;
					}else{
						newValueY = maxY-verticalVisibleAmountSB;
					}
				}
			}
			
			if(incrementX < 0){	
				if(oldValueX + incrementX > minX){ 
					newValueX = oldValueX + incrementX;
				}else{
					newValueX = minX;
				}
			}else{
				// The horizontal value is clamped at the maximum, not at maximum minus visible
				// amount. Scrollbar.setValue then clamps it further.
				if(oldValueX + incrementX < maxX){ 
					newValueX = oldValueX + incrementX;
				}else{
					newValueX = maxX;
				}
			}
			
			verticalScrollbar.setValue(newValueY);
			horizontalScrollbar.setValue(newValueX);

			if(debug) Log.log("AP:MouseDragged() oldValueY = " + oldValueY + ",newValueY = " + newValueY + ",maxY = " + maxY + ",minY = " + minY + ",incrementY = " + incrementY + ",verticalVisibleAmountSB = " + verticalVisibleAmountSB + ",verticalVisibleAmount = " + verticalVisibleAmount + ",verticalVisibleAmountForDocument = " + verticalVisibleAmountForDocument);			
			if(debug) Log.log("AP:MouseDragged() oldValueX = " + oldValueX + ",newValueX = " + newValueX + ",maxX = " + maxX + ",minX = " + minX + ",incrementX = " + incrementX);
			
			// After the scrollbars move, the content indices are derived from the bars for the
			// current rotation, as in adjustmentValueChanged.
			if(rotation==0){
				if(this instanceof TextReportPage){
					verticalIndex = verticalScrollbar.getValue();
				}else if(this instanceof ImagePage){
					verticalIndex = getVerticalIndexForPageFromValueForDocument(verticalScrollbar.getValue(), verticalVisibleAmountForDocument, minY, maxY);
				}else if(debug){
					Log.log("AP:MouseDragged() Not Image and Not Report - should not be here");
				}
				horizontalIndex = horizontalScrollbar.getValue();				
			}else if(rotation==90){
				verticalIndex = horizontalScrollbar.getMaximum() - horizontalScrollbar.getValue() - horizontalScrollbar.getVisibleAmount();
				horizontalIndex = verticalScrollbar.getValue();
			}else if(rotation==180){
				verticalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();
				horizontalIndex = horizontalScrollbar.getMaximum() - horizontalScrollbar.getValue() - horizontalScrollbar.getVisibleAmount();
			}else if(rotation==270){
				verticalIndex = horizontalScrollbar.getValue();
				horizontalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();	
			}

			maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
			scrolling = true;

			// A drag event with no movement does not repaint.
			if(incrementX!=0 || incrementY!=0)
				repaint();
			
		} else if(rubberBandZoom) {			
			if(debug) Log.log("AP:mouseDragged(me):the user wants to zoom via rubber band...");
			translateToAnnotationDisplay(g, viewport);
			Rectangle clipBounds = amRubberBandZoom.transform(amRubberBandZoom.getClip());			

			// With no union bounds, the band's limit falls back to the page's default size under
			// the rubber band's transform.
			if(unionBounds == null)
				unionBounds = new Rectangle(amRubberBandZoom.getTransform().multiply(getDefaultDimension()));

			//screenPoint is a point in clip coordinates that is actually drawn with respect to the regarding clipBounds
			Point screenPoint = translateToAnnotationClip(me.getPoint(), viewport);
			Point ptScreenRelToOrigin = new Point(screenPoint);
			ptScreenRelToOrigin.translate(clipBounds.x, clipBounds.y);
			
			//calculate the new Rectangle of the mouse key released point
			Rectangle rectMouseKeyReleased = getBounds();
			rectMouseKeyReleased.x = ptScreenRelToOrigin.x - me.getX();
			rectMouseKeyReleased.y = ptScreenRelToOrigin.y - me.getY();
			
			//get the rubber band's current bounds
			Rectangle rectBounds = aaRubberBand.getBounds();
			
			// The rotated union is swapped so that the limit matches the rotated display.
			if(rotation==90 || rotation==270){
				int tmp = unionBounds.height;
				unionBounds.height = unionBounds.width;
				unionBounds.width = tmp;			
			}
			int cursorType = getCursor().getType();			
			Rectangle containedBounds = GraphicToolkit.containComponent(cursorType, ptScreenRelToOrigin, offsetPointRubberBand, rectBounds, rectMouseKeyReleased, unionBounds, aaRubberBand.getBorder());			

			g.translate(-clipBounds.x, -clipBounds.y);//translate clip back to origin (right above position of ul clip corner)
			// The first preview erases the old band (a toggle-style draw). The second, after
			// resizing, draws the new one.
			aaRubberBand.preview(g);//clear the drawn rectangle (reset visibility)
			aaRubberBand.resize(containedBounds.x, containedBounds.y, containedBounds.width, containedBounds.height);
			aaRubberBand.preview(g);
			g.translate(clipBounds.x, clipBounds.y);//translate clip back to 'before drawn position'

		} else if(annotationManager != null){
			translateToAnnotationDisplay(g, viewport);			
			annotationManager.mouseDragged(me, translateToAnnotationClip(me.getPoint(), viewport), g, unionBounds);
		}

		g.dispose();
	}

	/**
	 * Implements the mouseMoved method of an MouseMotionListener which is called on mouse 'moving'.
	 * 
	 */
	@Override
	public void mouseMoved(MouseEvent me) {
		if(annotationManager!=null){
			Dimension viewport = getSize();
			Graphics g = getInteractionGraphics();			
			translateToAnnotationDisplay(g, viewport);			
			annotationManager.mouseMoved(me, translateToAnnotationClip(me.getPoint(), viewport), g);			
			g.dispose();
		}
	}
	
	/**
	 * Implements the mouseWheelMoved method of an MouseWheelListener which is called on moving the mouse wheel up or down.
	 * 
	 */	
	public void mouseWheelMoved(MouseWheelEvent mwe) {
		if(debug) Log.log("AP:mouseWheelMoved()");
		
		int mouseWheelNotches = mwe.getWheelRotation();
		String message;	
		
		if(mouseWheelNotches < 0) {
			message = "AP:mouseWheelMoved() Mouse wheel moved UP "
				+ -mouseWheelNotches + " notch(es)";
		} else {
			message = "AP:mouseWheelMoved() Mouse wheel moved DOWN "
				+ mouseWheelNotches + " notch(es)";
		}
		
		Log.log(message);
		
		if(isPanMode)
			return;

		// The vertical scrollbar is found only by setScrollbars. Until then wheel input is only
		// logged.
		if(verticalScrollbar == null) {
			Log.log("AP:mouseWheelMoved() verticalScrollbar == null. SHOULD NOT BE HERE");
		} else {
			int oldValue = verticalScrollbar.getValue();
			int newValue = 0;
			int max = verticalScrollbar.getMaximum();
			int min = verticalScrollbar.getMinimum();
			int visibleAmount = verticalScrollbar.getVisibleAmount();
			int increment = verticalScrollbar.getUnitIncrement();
			
			if(debug) Log.log("AP:mouseWheelMoved() BEFORE oldValue = " + oldValue + ",newValue = " + newValue + ",visibleAmount = " + visibleAmount + ",max = " + max + ",min = " + min + ",increment = " + increment);
			
			if(mouseWheelNotches < 0) {
				if(oldValue-increment > min)
					newValue = oldValue-increment;
				else
					newValue = min;				
			} else {
				if(rotation==0){
					// Scrolling down stops at maximum minus the document visible amount. Beyond
					// that point the value jumps to the maximum, which setValue then clamps.
					if(oldValue+increment < max - verticalVisibleAmountForDocument)
						newValue = oldValue+increment;
					else
						newValue = max;
				}else{
					if(oldValue+increment < max - visibleAmount)
						newValue = oldValue+increment;
					else
						newValue = max;	
				}
			}
			
			if(debug) Log.log("AP:mouseWheelMoved() AFTER newValue = " + newValue);
			verticalScrollbar.setValue(newValue);
			
			//go to next/previous page on scrolling with mouse
			if(rotation == 0 && pageCount>1){
				int pageToGo = getPageNumberBasedOnScrollbarParameters(newValue,verticalVisibleAmountForDocument,min,max);
				
				
				// pageToGo must lie in 1..pageCount. Pages here are 1-based.
				if(page != pageToGo
				&& pageToGo>0
				&& pageToGo<=pageCount){					
					if(debug) Log.log("AP:mouseWheelMoved() BEFORE goto page = "+pageToGo);
					UserMessageEvent umEvent = new UserMessageEvent(AbstractPage.this, CoViMessage.getString("&M#LOAD_DATA"));
					
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), umEvent);

					PageNumberEvent pageNumberEvent = new PageNumberEvent(AbstractPage.this, pageToGo);
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), pageNumberEvent);					
					return;
				}
			}
			
			if(rotation==0){
				if(this instanceof TextReportPage)
					verticalIndex = verticalScrollbar.getValue();
				else
					verticalIndex = getVerticalIndexForPageFromValueForDocument(verticalScrollbar.getValue(), verticalVisibleAmountForDocument, min, max);
			}else if(rotation==90){
				horizontalIndex = verticalScrollbar.getValue();
			}else if(rotation==180){
				verticalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();
			}else if(rotation==270){
				horizontalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();
			}						
		
			maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
			scrolling = true;
			repaint();
		}
	}

	/**
	 * Implements the keyTyped method of an KeyListener which is called on keyboard 'typing'.
	 * This means that a key is pressed and released.
	 * 
	 */
	@Override
	public void keyTyped(KeyEvent ke) {
	}

	
	/**
	 * Implements the keyPressed method of an KeyListener which is called on keyboard 'pressing'.
	 * This means that a key is pressed (single).
	 * 
	 */	
	@Override
	public void keyPressed(KeyEvent e) {
		if(debug) Log.log("AP:keyPressed()");
		
		//1st PART - annotation related keys
		if(annotationManager != null){
			
			// The loading message event is built once and is fired only by Home and End before
			// their navigation events.
			UserMessageEvent umEvent = new UserMessageEvent(AbstractPage.this, CoViMessage.getString("&M#LOAD_DATA"));		
					
			switch (e.getKeyCode()) {
				case KeyEvent.VK_TAB:{					
					Graphics g = getInteractionGraphics();	
					if(g!=null){
						Dimension dimension = getSize();
						translateToAnnotationDisplay(g, dimension);	
						annotationManager.selectNextAnnotation(g);
						g.dispose();
					}											

					break;	
					}		
				case KeyEvent.VK_DELETE:{					
					// Delete fires event 312. The dispatcher handles the actual removal.
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(AbstractPage.this, 312));
					break;
					}
				case KeyEvent.VK_HOME:{					
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), umEvent);
					// Home and End fire events 202 and 203 right after the loading message. They
					// run only when a manager exists.
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(AbstractPage.this, 202));					
					break;
					}
				case KeyEvent.VK_END:{
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), umEvent);
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(AbstractPage.this, 203));
					break;
					}					
			}
		}
		
		//2nd PART - scrolling keys
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
				moveU();
			break;
		case KeyEvent.VK_DOWN:
				moveD();
			break; 
		case KeyEvent.VK_LEFT:
			    moveL();
			break;
		case KeyEvent.VK_RIGHT:
			    moveR();
			break;
		}
	}
	
	
	/**
	 * Enter and Space only take the focus back. They have effect only when an annotation manager
	 * exists.
	 */
	public void keyPressedGauss(KeyEvent event) {
		if(event == null) return;
		
		Log.log("AP:keyPressed() default key event code = "+event.getKeyCode());
		
		if(annotationManager != null){
						
			switch (event.getKeyCode()) {
				case KeyEvent.VK_ENTER:{				
					boolean requestFocusInWindow = requestFocusInWindow();
					Log.log("AP:keyPressed() focus requested = " + requestFocusInWindow);
					 break;
					}
				case KeyEvent.VK_SPACE:{				
					boolean requestFocusInWindow = requestFocusInWindow();
					Log.log("AP:keyPressed() focus requested = " + requestFocusInWindow);
					 break;
					}
				default:{					
					if(debug) Log.log("AP:keyPressed() default key event code = "+event.getKeyCode());
					break;
				}
			}
		}else{
			Log.log("AP:keyPressed() annotationManager is null");
		}
	}

	public void moveU() {
		
		// Key scrolling expects the vertical scrollbar to exist.
		int oldValue1 = verticalScrollbar.getValue();
		int newValue1 = 0;
		int max1 = verticalScrollbar.getMaximum();
		int min1 = verticalScrollbar.getMinimum();
		int increment1 = 1;
		// Image pages scroll 20 unit increments per key press, report pages one. Other subclasses
		// scroll by 1.
		if(this instanceof ImagePage){  
			increment1 = verticalScrollbar.getUnitIncrement()*20;
		}else if(this instanceof TextReportPage){
			increment1 = verticalScrollbar.getUnitIncrement();									
		}

		if(oldValue1-increment1 > min1)
			newValue1 = oldValue1-increment1;
		else
			newValue1 = min1;				
		
		if(debug) Log.log("KeyEvent.VK_UP: oldValue = " + oldValue1 + ",newValue = " + newValue1 + ",max = " + max1 + ",min = " + min1 + ",increment = " + increment1); 
		
		verticalScrollbar.setValue(newValue1);

		if(rotation==0){
			if(this instanceof ImagePage){
				verticalIndex = getVerticalIndexForPageFromValueForDocument(verticalScrollbar.getValue(), verticalVisibleAmountForDocument, min1, max1);
			}else if(this instanceof TextReportPage){
				verticalIndex = verticalScrollbar.getValue();				
			}
		}else if(rotation==90){
			horizontalIndex = verticalScrollbar.getValue();				
		}else if(rotation==180){
			verticalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();
		}else if(rotation==270){
			horizontalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();
		}				

		//fire 'page change event' when the scroll position belongs to another page
		if(rotation==0){
			int pageToGo = getPageNumberBasedOnScrollbarParameters(newValue1,verticalVisibleAmountForDocument,min1,max1);
			
			// Key scrolling across a page boundary fires a page change event but still repaints
			// the current page. Unlike the wheel handler, it does not return early.
			if(page != pageToGo && this instanceof ImagePage){
				UserMessageEvent messageEvent = new UserMessageEvent(AbstractPage.this, CoViMessage.getString("&M#LOAD_DATA"), 1);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), messageEvent);
				PageNumberEvent ev = new PageNumberEvent(AbstractPage.this, pageToGo);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), ev);
			}
		}
		
		maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
		scrolling = true;
		repaint();
	}
	
	public void moveD() {
		int oldValue2 = verticalScrollbar.getValue();
		int newValue2 = 0;
		int max2 = verticalScrollbar.getMaximum();
		int min2 = verticalScrollbar.getMinimum();
		int increment2 = 1;
		if(this instanceof ImagePage){
			increment2 = verticalScrollbar.getUnitIncrement()*20;
		}else if(this instanceof TextReportPage){
			increment2 = verticalScrollbar.getUnitIncrement();									
		}	
		
		if(rotation==0){
			// With no rotation the limit takes the document visible amount into account. Once the
			// limit is reached, the value is set to the maximum.
			if(oldValue2 + increment2 < max2-verticalVisibleAmountForDocument)
				newValue2 = oldValue2 + increment2;
			else
				newValue2 = max2;				
		}else{
			if(oldValue2 + increment2 < max2-verticalVisibleAmount)
				newValue2 = oldValue2 + increment2;
			else
				newValue2 = max2;	
		}
		
		if(debug) Log.log("KeyEvent.VK_DOWN oldValue2 = " + oldValue2 + ",newValue2 = " + newValue2 + ",max2 = " + max2 + ",min2 = " + min2 + ",increment2 = " + increment2); 
		
		verticalScrollbar.setValue(newValue2);
		
		if(rotation==0){
			if(this instanceof ImagePage){
				verticalIndex = getVerticalIndexForPageFromValueForDocument(verticalScrollbar.getValue(), verticalVisibleAmountForDocument, min2, max2);
			}else if(this instanceof TextReportPage){
				verticalIndex = verticalScrollbar.getValue();				
			}
		}else if(rotation==90){
			horizontalIndex = verticalScrollbar.getValue();				
		}else if(rotation==180){
			verticalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();
		}else if(rotation==270){
			horizontalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();
		}				

		//fire 'page change event' when the scroll position belongs to another page
		if(rotation==0){
			int pageToGo = getPageNumberBasedOnScrollbarParameters(newValue2,verticalVisibleAmountForDocument,min2,max2);
			
			if(page != pageToGo && this instanceof ImagePage){
				UserMessageEvent messageEvent = new UserMessageEvent(AbstractPage.this, CoViMessage.getString("&M#LOAD_DATA"), 1);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), messageEvent);
				PageNumberEvent ev = new PageNumberEvent(AbstractPage.this, pageToGo);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), ev);
			}
		}		

		maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
		scrolling = true;
		repaint();
	}
	
	public void moveL() {
		int oldValue3 = horizontalScrollbar.getValue();
		int newValue3 = 0;
		int max3 = horizontalScrollbar.getMaximum();
		int min3 = horizontalScrollbar.getMinimum();
		int increment3 = 0;			
		// Horizontal keys move 10 unit increments per press.
		increment3 = horizontalScrollbar.getUnitIncrement()*10;

		if(oldValue3 - increment3 > min3)
			newValue3 = oldValue3 - increment3;
		else
			newValue3 = min3;				
		
		if(debug) Log.log("KeyEvent.VK_LEFT: oldValue3 = " + oldValue3 + ",newValue3 = " + newValue3 + ",max3 = " + max3 + ",min3 = " + min3 + ",increment3 = " + increment3); 
		
		horizontalScrollbar.setValue(newValue3);
		
		if(rotation==0)
			horizontalIndex = horizontalScrollbar.getValue();
		else if(rotation==90)
			verticalIndex = horizontalScrollbar.getMaximum() - horizontalScrollbar.getValue() - horizontalScrollbar.getVisibleAmount();
		else if(rotation==180)
			horizontalIndex = horizontalScrollbar.getMaximum() - horizontalScrollbar.getValue() - horizontalScrollbar.getVisibleAmount();
		else if(rotation==270)
			verticalIndex = horizontalScrollbar.getValue();
		
		maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
		scrolling = true;
		repaint();
	}
	
	public void moveR() {
		int oldValue4 = horizontalScrollbar.getValue();
		int newValue4 = 0;
		int max4 = horizontalScrollbar.getMaximum();
		int min4 = horizontalScrollbar.getMinimum();
		int increment4 = 0;			
		increment4 = horizontalScrollbar.getUnitIncrement()*10;

		// The value is clamped at the maximum, not maximum minus visible amount.
		// Scrollbar.setValue then adjusts it to a valid range.
		if(oldValue4 + increment4 < max4)
			newValue4 = oldValue4 + increment4;
		else
			newValue4 = max4;				
		
		if(debug) Log.log("AP:moveR() oldValue4 = " + oldValue4 + ",newValue4 = " + newValue4 + ",max4 = " + max4 + ",min4 = " + min4 + ",increment4 = " + increment4); 
		
		horizontalScrollbar.setValue(newValue4);
		
		if(rotation==0)
			horizontalIndex = horizontalScrollbar.getValue();
		else if(rotation==90)
			verticalIndex = horizontalScrollbar.getMaximum() - horizontalScrollbar.getValue() - horizontalScrollbar.getVisibleAmount();
		else if(rotation==180)
			horizontalIndex = horizontalScrollbar.getMaximum() - horizontalScrollbar.getValue() - horizontalScrollbar.getVisibleAmount();
		else if(rotation==270)
			verticalIndex = horizontalScrollbar.getValue();
		
		maskRedrawFlag(REDRAW_BACKGROUND_MASK | REDRAW_CONTENT_MASK | REDRAW_ANNOTATIONS_MASK | REDRAW_OFFSCREEN_MASK);
		scrolling = true;
		repaint();
	}	
	
	/**
	 * Implements the keyReleased method of an KeyListener which is called on keyboard 'releasing'.
	 * This means that a key is released (ended).
	 * 
	 */	
	@Override
	public void keyReleased(KeyEvent ke) {}

	/**
	 * Obtains an offscreen image related to the actual size of the AbstractPage dimension on the GUI,
	 * creating it if it does not exist or is marked for creation.
	 */	
	protected Image getOffscreenImage() {
		try {
			if(offscreenImage == null){
				Log.log("AP:getOffscreenImage() offscreenImage == null");
			}else if(debugPaint) Log.log("AP:getOffscreenImage() offscreen image exists");;
			
			if(offscreenImage==null 
			|| (createImageFlag & CREATE_OFFSCREEN_MASK) == CREATE_OFFSCREEN_MASK) {
				// XOR clears the create bit, which was set or unneeded here, so the creation
				// happens once per request.
				createImageFlag ^= CREATE_OFFSCREEN_MASK;
				
				// A zero size is raised to 1, because createImage needs positive dimensions.
				if(offscreenSize.width == 0) offscreenSize.width =1;
				if(offscreenSize.height == 0) offscreenSize.height =1;
				// Email mode uses a volatile image, which may lose its contents.
				if(!isEmailMode())
					offscreenImage = createImage(offscreenSize.width, offscreenSize.height);
				else{
					if(debugPaint) Log.log("AP:getOffscreenImage() EMAIL MODE use volatile image");
					offscreenImage = createVolatileImage(offscreenSize.width, offscreenSize.height);
				}
					
				if(offscreenImage == null){
					Log.log("AP:getOffscreenImage() new offscreenImage == null");
				}
			}else{
				if(debugPaint) Log.log("AP:getOffscreenImage() offscreen image was not created");
			}
		} catch(Exception e) {
			Log.log("AP:getOffscreenImage() cannot create image err = "+e.getMessage());
			e.printStackTrace();
		}
		
		return offscreenImage;
	}
	
	/**
	 * Draws the hit highlights (search hits) of the page.
	 * <p>
	 * Default implementation is an empty method; subclasses provide an implementation.
	 */	
	public void drawHitHighlight(Graphics g_, Dimension dimension_){
	}
	
	/**
	 * Returns the current RubberStampTemplateManager.
	 * 
	 * @return The actual RubberStampTemplateManager instance. 
	 */
	public RubberStampTemplateManager getRubberStampTemplateManager() {
		return rubberStampTemplateManager;
	}
	
	/**
	 * Sets the current RubberStampTemplateManager.
	 * 
	 */
	public void setRubberStampTemplateManager(RubberStampTemplateManager rstManager) {
		rubberStampTemplateManager = rstManager;	
	}
	
	/**
	 * Releases the references of the AbstractPage instance; all errors are ignored.
	 */		
	@Override
	protected void finalize() {
		try {
			offscreenSize=null;
			offscreenImage=null;
			rubberStampTemplateManager=null;
			transform=null;		
			annotationManager=null;
			newAnnotation=null;		
			horizontalScrollbar=null;
			verticalScrollbar=null;				
			offsetPointRubberBand=null;	
			annotationVisibility=true;	
			cObjId=null;
			// This line throws a NullPointerException if no timer was created. The catch below
			// then swallows it, and the timer and super.finalize are skipped.
			pageBrowseScrollBarTimer.finalize();
			pageBrowseScrollBarTimer=null;
			
			super.finalize();
		} catch(Throwable t) {
		}
	}
	
	/**
	 * Calls explicitly the Abstract Page finalizing to invoke the cleaning of resources.
	 */		
	public void destroy(){
		finalize();
	}
	
	/**
	 * Returns whether or not annotations should be saved revision-based.
	 * 
	 * @return True if annotations are saved as new revision, else false.
	 */		
	public boolean isSaveAnnotationsAsRevision() {
		return saveAnnotationsAsRevision;
	}
	
	/**
	 * Defines whether or not annotations should be saved revision-based.
	 * 
	 * @param saveRevision True if annotations should be saved as new revision, else false.
	 */		
	public void setSaveAnnotationsAsRevision(boolean saveRevision) {
		saveAnnotationsAsRevision = saveRevision;
	}
	public boolean isCheckedOut() {
		return checkedOut;
	}
	
	public void setCheckedOut(boolean checkedstatus) {
		checkedOut = checkedstatus;
	}	
	
	/**
	 * Returns the lock type that is currently active for the object.
	 * 
	 * @return lock type in string.
	 * LOCK_STATE_READONLYEXCLUSIVE = "205"; // READONLYEXCLUSIVE
	 * LOCK_STATE_READONLY = "204"; // READONLY
	 * LOCK_STATE_PERMANENT = "206"; // PERMANENT
	 * LOCK_STATE_NOLOCK = "0"; // NO LOCK
	 */	
	public String getLockType() {
		return lockType;
	}	
	
	/**
	 * Set the object's current lock type to the  parameter lockTypeIn.
	 * 
	 * @param lockTypeIn as string.
	 * LOCK_STATE_READONLYEXCLUSIVE = "205"; // READONLYEXCLUSIVE
	 * LOCK_STATE_READONLY = "204"; // READONLY
	 * LOCK_STATE_PERMANENT = "206"; // PERMANENT
	 * LOCK_STATE_NOLOCK = "0"; // NO LOCK
	 */		
	public void setLockType(String lockTypeIn) {
		lockType = lockTypeIn;
	}	

	public boolean isPageLockedForAnnotations(){
		boolean isPageLocked = false;
		
		// A page without a revision ID is never locked for annotations.
		if (getRevisionID()==null){
			return isPageLocked;
		}else if(isSaveAnnotationsAsRevision()){
			// When saving as a revision, the page stays unlocked only if it is editable and holds
			// lock 205 or 204. Any other lock state locks it.
			if (getIsEditable().equals("1") && (getLockType().equals("205")
												|| getLockType().equals("204"))){
				return isPageLocked;
			}else{
				return true;
			}					
		}else{
			return isPageLocked;
		}
	}

	public String getRevisionID() {
		return revisionID;
	}	
	
	public void setRevisionID(String revisionIDIn) {
		revisionID = revisionIDIn;
	}

	public String getIsEditable() {
		return isEditable;
	}	
	
	public void setIsEditable(String isEditableIn) {
		isEditable = isEditableIn;
	}	
		
	public boolean isEditable() {
		return isEditable.equals("1");
	}
	
	public BookmarkManager getBookmarkManager(){
		return bookmarkManager;
	}
	
	public void setBookmarkManager(BookmarkManager bookmarkMan){
		bookmarkManager = bookmarkMan;
		// The manager must not be null. This call dereferences it.
		bookmarkManager.setContainer(this);
	}
	
	public void publishBookmarks(){
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new BookmarkEvent(AbstractPage.this, getBookmarkManager().getBookmarkList()));
	}
	
	public Point transformPoint(Point point_){
		if (debug) Log.log("--> "+point_);
		
		// scale factor of the source coordinate system
		int scale = 1000000000;

		// get the complete rectangle as ground point
		int x = point_.x;
		int y = point_.y;
		int w = point_.x+1;
		int h = point_.y+1;

		// get the default dimension of content
		Dimension contentDim =  getTransform().multiply(getDefaultDimension());

		// rounding offsets
		double xOffset = x<0?-0.5:0.5;
		double yOffset = y<0?-0.5:0.5;
		double wOffset = w<0?-0.5:0.5;
		double hOffset = h<0?-0.5:0.5;
		
		// convert to coordinates relative to current Image content
		int aprox_x1 =0, aprox_y1 = 0, aprox_x2 = 0, aprox_y2 = 0;
		
		aprox_x1 = (int)(((x*1.0)/scale)* contentDim.width + xOffset);
		aprox_y1 = (int)(((y*1.0)/scale)* contentDim.height + yOffset);
		
		aprox_x2 = (int)(((w*1.0)/scale)* contentDim.width + wOffset);
		aprox_y2 = (int)(((h*1.0)/scale)* contentDim.height + hOffset);
		
		// rect is built only for logging. Only the top-left is returned.
		Rectangle rect = new Rectangle(aprox_x1, aprox_y1, 
										aprox_x2 - aprox_x1,
										aprox_y2 - aprox_y1);
		
		Point scaledPoint = new Point(aprox_x1, aprox_y1);
		
		if (debug) Log.log(" -->  "+rect);
		return scaledPoint;	
	}
	
	public void positionToPoint(Point point_){
		repaint(point_.x, point_.y);
	}	

	/**
	 * the revision supported by the content provide document. 
	 */	
	public String getRevSupport() {
		return revSupport;
	}
	
	/**
	 * set the revision supported by the content provide document. 
	 */		
	public void setRevSupport(String revState) {
		revSupport=revState;
	}

	/**
	 * get the ACL(access control list) properties for the page content
	 */	
	public Properties getAclProperties() {
		return aclProperties;
	}
	
	/**
	 * set the ACL(access control list) properties for the page content
	 * the following page content properties like ("canSave" etc) exists inside ACL-Properties
	 */		
	public void setAclProperties(Properties aclProperties2) {
		aclProperties=aclProperties2;
	}	
	
	public Image getCurrentPrintImageThatFitToMemory(Component comp) {
		
		Image returnImage = null;
		Dimension d = getUnionBounds().getSize();
		int ww = d.width;
		int hh = d.height;
		if(debug) Log.log("AP:getCurrentPrintImageThatFitToMemory initial w = "+ww+" h = "+hh);
		
		int ratio = 1;
		double aaRatio = 1.0;
		int exitFlag = 0;
		// This estimate assumes 3 bytes per pixel. ww*hh*3 is computed in int before it is widened
		// to long, so very large sizes overflow.
		long imageMemory = ww*hh*3;
		if(debug) Log.log("AP:getCurrentPrintImageThatFitToMemory required imageMemory = "+imageMemory);
		long availableMemory = Runtime.getRuntime().freeMemory();

		//only 45 percent of the free memory may be used for the image
		long memoryLimit = (long) (availableMemory*0.45);
		if(debug) Log.log("AP:getCurrentPrintImageThatFitToMemory available memory = "+availableMemory);		
		if(debug) Log.log("AP:getCurrentPrintImageThatFitToMemory temp memory = "+memoryLimit);
		
		int exitFlag1 = 0;
		int exitFlag2 = 0;
		try{
			if(imageMemory>=memoryLimit){
				
				double dbl = 0;
	
				// Both sides are scaled by the square root of the memory ratio, so the area
				// shrinks by that ratio. Example: needing 4x the budget halves width and height.
				dbl = Math.sqrt((imageMemory*1.0 / memoryLimit));				
				Log.log("AP:getCurrentPrintImageThatFitToMemory Ratio = "+dbl);

				int ww2 = (int)(ww/dbl);
				int hh2 = (int)(hh/dbl);
				Log.log("AP:getCurrentPrintImageThatFitToMemory new size ww = "+ww2+", hh ="+hh2);
				
				fitToDimension(new Dimension(ww2, hh2));
				returnImage = getCurrentPrintImage(comp);
			}else{
				Log.log("AP:getCurrentPrintImageThatFitToMemory ratio = "+1.0);
				returnImage = getCurrentPrintImage(comp);
			}
			exitFlag = 0;
		}catch(Exception e){
			exitFlag = 1;
			Log.log("AP:getCurrentPrintImageThatFitToMemory Exception = "+e.getMessage());
		}catch(OutOfMemoryError e){
			exitFlag = 1;
			Runtime.getRuntime().gc();
			long availableMemory2 = Runtime.getRuntime().freeMemory();
			Log.log("AP:getCurrentPrintImageThatFitToMemory OutOfMemoryError, free memory = "+availableMemory2);
			Jvm.showOutOfMemoryError();
		}
		if(debug) Log.log("AP:getCurrentPrintImageThatFitToMemory status="+exitFlag);
		if(debug) Log.log("AP:getCurrentPrintImageThatFitToMemory exit");
		
		return returnImage;
	}
	
	/**
	 * Returns the initial page zoom for the AbstractPage.
	 * <p>
	 * 
	 * @return Returns the initial page zoom for the AbstractPage.
	 */		
	public int getInitialZoom(){
		return initialZoom;		
	}
	
	/**
	 * Sets the initial page zoom for the AbstractPage.
	 * <p>
	 * 
	 * @param zoom The zoom setting as positive integer.
	 */	
	public void setInitialZoom(int zoom){
		initialZoom = zoom;
	}
	
	/**
	 * Fires the event that adds this AbstractPage to the content panel, so that an offscreen image
	 * can be generated for it.
	 * <p>
	 */	
	public void addAbstractPageToContentPanelForOffscreenImageGeneration(){
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent(AbstractPage.this, AbstractPage.this, 860));
		Log.log("AP:addAbstractPageToContentPanelForOffscreenImageGeneration() ADD_ABSTRACT_PAGE event fired");
	}
	
	
	/**
	 * Indicates that the page has been painted by the last paint run, otherwise false.
	 */	
	public boolean hasPainted(){
		return hasPainted;
	}
	
	/**
	 *  Sets the current user name.
	 */		
	public void setUserName(String currentName){
		userName = currentName;
	}
	
	/**
	 *  Gets the current user name.
	 */		
	public String getUserName(){
		return userName;
	}
	
	/**
	 *  Sets the veo mode.
	 */			
	public void setVeoMode(boolean isVeo){
		isVeoMode = isVeo;
	}
	
	/**
	 *  Gets the veo mode.
	 */			
	public boolean isVeoMode(){
		return isVeoMode;
	}
	
	/**
	 *  Sets the incomplete content of annotations.
	 */			
	public void setHasIncomletedContent(boolean incompleteContent){
		hasIncompletedContent = incompleteContent;
	}
	
	/**
	 *  Gets the decision if annotation content is incomplete.
	 */			
	public boolean hasIncompletedContent(){
		return hasIncompletedContent;
	}
	
	/**
	 *  Sets the capability to annotate the page.
	 */		 
	public void setCanAnnotate(boolean canSaveAnnotates){
		canAnnotate = canSaveAnnotates;
	}
	
	/**
	 *  Gets the capability to annotate the page.
	 */	 
	public boolean canAnnotate(){  
		return canAnnotate;
	}
	
	/**
	 *  Sets an individual decision if the email functionality can be applied.
	 */		
	public void setCanEmail(boolean canEmail2){
		canEmail = canEmail2;
	}
	
	/**
	 *  Gets from the list of acl properties the flag whether an email functionality is provided.
	 */	
	public boolean canEmail()
	{
		// Without ACL properties the last set value of canEmail is used, which is true by default.
		if (aclProperties != null)
		{
			Object objCanEmail = aclProperties.get("canEmail");		
			if (objCanEmail != null){
				String strCanEmail = objCanEmail.toString();
				if(debug) Log.log("AP:canEmail() canEmail = " +strCanEmail );
				// This getter also overwrites the stored canEmail field with the ACL value.
				canEmail = strCanEmail.equals("1");
			}
			else{
				// When canEmail is missing from the ACL, the print permission is used.
				canEmail = canPrint(); // if property doesnt exists canEmail == canPrint
			}
		}
				
		return canEmail;
	}
	
	/**
	 *  Gets from the current acl properties list the flag whether a save functionality is provided.
	 */	
	public boolean canSave()
	{
		// With no ACL properties, save is allowed. With an ACL but no canSave entry, it follows
		// canPrint.
		boolean bCanSave = true;
		
		if (aclProperties != null)
		{
			Object objCanSave = aclProperties.get("canSave");		
			if (objCanSave != null){
				String strCanSave = objCanSave.toString();
				if(debug) Log.log("AP:canSave() canSave = " +strCanSave);
					bCanSave = strCanSave.equals("1");
			}else{
				bCanSave = canPrint(); // if property doesnt exists canSave == canPrint
			}
		
		}
				
		return bCanSave;
	}
	
	/**
	 *  Gets from the current acl properties list the flag whether a print functionality is provided.
	 */	
	public boolean canPrint()
	{	
		// Printing is denied unless the ACL explicitly says "1".
		boolean bCanPrint = false;
		
		if (aclProperties != null)
		{
			Object objCanPrint = aclProperties.get("canPrint");		
			if (objCanPrint != null){
				String strCanPrint = objCanPrint.toString();
				if(debug) Log.log("AP:canPrint() canPrint = " +strCanPrint);
					bCanPrint = strCanPrint.equals("1");
			}
		
		}
				
		return bCanPrint;
	}
	
	/**
	 *  Obtains the focus request mode used when the page is painted.
	 */	 
	public String getFocusRequest() {
		return focusRequest;
	}
		
	/**
	 *  Sets the focus request mode used when the page is painted.
	 */	
	public void setFocusRequest(String focusRequest) {
		this.focusRequest = focusRequest;
	}	
	
	/**
	 *  Obtains the total number of pages of the AbstractPage.
	 */		
	public int getPageCount(){
		return pageCount;
	}
	
	/**
	 *  Sets the total number of pages of the AbstractPage.
	 */	
	public void setPageCount(int pageCount){
		this.pageCount = pageCount;
	}
	
	public int getPageNumberBasedOnScrollbarParameters(int verticalIndexForDoc, int verticalVisibleAmountForDoc, int minForDoc, int maxForDoc){
		double fPageCount = 1.0 * pageCount;	
		
		// The page is found by splitting the usable range (max - min - visible) into pageCount
		// equal parts, 1-based. Example: range 3000 with 3 pages and value 1500 gives page 2. The
		// result is capped at pageCount.
		int pageNumber = (int)((fPageCount * verticalIndexForDoc) / (maxForDoc - minForDoc - verticalVisibleAmountForDoc)) + 1; 
		if(debugScroll) Log.log("AP:getPageNumberBasedOnScrollbarParameters() AP page number = " + page + ", scrollbar page number = " + pageNumber  + ", pageCount = "+ pageCount);
		if(debugScroll) Log.log("AP:getPageNumberBasedOnScrollbarParameters() verticalIndexForDoc = " + verticalIndexForDoc + ", range of scrollbar index values = " + (maxForDoc - minForDoc - verticalVisibleAmountForDoc));
		if(pageNumber>pageCount){
			pageNumber = pageCount;
			if(debugScroll) Log.log("AP:getPageNumberBasedOnScrollbarParameters() corrected page number = " + pageNumber);
		}
		return pageNumber;
	}

	public int getVerticalIndexForDocument(int verticalIndexForPage, int verticalVisibleAmountForDoc, int minForDoc, int maxForDoc){
		// The in-page index is turned into a fraction of one page, offset by the preceding pages,
		// and scaled back onto the usable range. Example: page 2 of 3, usable range 3000 and
		// in-page index 150 give (1 + 0.15)/3*3000 = 1150.
		double fVerticalIndexForPageRelToDocument = 1.0 * verticalIndexForPage * pageCount / (maxForDoc - minForDoc - verticalVisibleAmountForDoc);
		double fVerticalIndexForDocumentOnScrollbar = 1.0 * (page - 1 + fVerticalIndexForPageRelToDocument) / pageCount;
		int  verticalIndexForDocument = (int)(fVerticalIndexForDocumentOnScrollbar * (maxForDoc - minForDoc - verticalVisibleAmountForDoc));
		int iScrollbarPixelPerPage = (maxForDoc - minForDoc - verticalVisibleAmountForDoc)/pageCount;
		if(debugScroll) Log.log("AP:getVerticalIndexForDocument() AP page number = " + page + ", page count = " + pageCount  + ", fractionOnPage = " + fVerticalIndexForPageRelToDocument + ", fractionInDocument = " + fVerticalIndexForDocumentOnScrollbar);
		if(debugScroll) Log.log("AP:getVerticalIndexForDocument() verticalIndex = " + verticalIndexForPage + ", verticalVisibleAmountForDoc = " + verticalVisibleAmountForDoc + ", minForDoc = " + minForDoc + ", maxForDoc = " + maxForDoc + ", scrollBarPixelPerPage = "+iScrollbarPixelPerPage);	
		return verticalIndexForDocument;
	}
	
	public int getVerticalIndexForPageFromValueForDocument(int verticalIndexForDoc, int verticalVisibleAmountForDoc, int minForDoc, int maxForDoc){
		double relVal = 1.0 * verticalIndexForDoc / (maxForDoc - minForDoc - verticalVisibleAmountForDoc);
		
		int pageNumber = page;
		
		double convertedRelval = relVal * pageCount;
		// The fractional part of value*pageCount is the position within the page. With a single
		// page the raw fraction is used.
		double relValueForPageScroll = convertedRelval-(int)convertedRelval;
		
		if(pageCount == 1)
			relValueForPageScroll = relVal;
		
		// The in-page offset is measured in units of one page's share of the usable range, plus 1.
		int verticalIndexForPage = (int)(relValueForPageScroll * (maxForDoc - minForDoc - verticalVisibleAmountForDoc) / pageCount);
		if(verticalIndexForPage<maxForDoc)
			verticalIndexForPage++;
		
		if(debugScroll) Log.log("AP:getVerticalIndexForPageFromValueForDocument() AP page = " + page + ", scrollbar pageNumber = " + pageNumber  + ", pageCount = "+pageCount);
		if(debugScroll) Log.log("AP:getVerticalIndexForPageFromValueForDocument() verticalIndexForDoc,verticalVisibleAmountForDoc,minForDoc,maxForDoc = " + verticalIndexForDoc + "," + verticalVisibleAmountForDoc + "," + minForDoc + "," + maxForDoc);		
		if(debugScroll) Log.log("AP:getVerticalIndexForPageFromValueForDocument() verticalIndexForPage = " + verticalIndexForPage);
		
		// Values before the current page's band clamp to the page top, and values after it clamp
		// to one page's share.
		if(verticalIndexForDoc<getStartVerticalIndexForDocForCurrPage(verticalVisibleAmountForDoc,minForDoc,maxForDoc)){
			verticalIndexForPage = 0;
		}
		if(verticalIndexForDoc>getEndVerticalIndexForDocForCurrPage(verticalVisibleAmountForDoc,minForDoc,maxForDoc)){
			verticalIndexForPage = (maxForDoc - minForDoc - verticalVisibleAmountForDoc)/pageCount;
		}
		
		return verticalIndexForPage;
	}
	
	public int getVerticalVisibleAmountForDocument(int minVal, int maxVal){
		if(debugScroll) Log.log("AP:getVerticalVisibleAmountForDocument()...");
		double dp = (1.0 * (maxVal - minVal))/pageCount;
		int verticalVisibleAmountForDocument = (int)dp;
		// A single-page document keeps the on-screen visible amount instead of the full range.
		if(pageCount==1)
			verticalVisibleAmountForDocument = verticalVisibleAmount;
		
		return verticalVisibleAmountForDocument;
	}
	
	public int getStartVerticalIndexForDocForCurrPage(int verticalVisibleAmountForDoc, int minForDoc, int maxForDoc){
		int startVerticalIndex = 0;
		// Page 0 counts as the first page and starts at 0.
		if(page!=0)
			startVerticalIndex = (int) (1.0 * (page-1)*(maxForDoc-minForDoc-verticalVisibleAmountForDoc)/pageCount);
		
		if(debugScroll) Log.log("AP:getStartVerticalIndexForDocForCurrPage() startVerticalIndex For Doc For Curr Page = " + startVerticalIndex);
		return startVerticalIndex;
	}
	
	public int getEndVerticalIndexForDocForCurrPage(int verticalVisibleAmountForDoc, int minForDoc, int maxForDoc){
		// The band ends one below the next page's start, so neighbouring page bands do not
		// overlap.
		int endVerticalIndex = (int) (1.0 * page*(maxForDoc-minForDoc-verticalVisibleAmountForDoc)/pageCount)-1;
		
		if(debugScroll) Log.log("AP:getEndVerticalIndexForDocForCurrPage() endVerticalIndex For Doc For Curr Page = " + endVerticalIndex);
		return endVerticalIndex;
	}	

	public boolean isPanMode() {
		return isPanMode;
	}
	
	public void setPanMode(boolean panFlag) {
		Log.log("AP:setPanMode() isPanMode = " + Boolean.toString(panFlag));
		isPanMode = panFlag;
	}
	
	public boolean isEmailMode() {
		return isEmailMode;
	}
	
	public void setEmailMode(boolean isEmailMode) {
		this.isEmailMode = isEmailMode;
	}

	public boolean hasCriticalAnnotations() {
		return hasCriticalAnnotations;
	}
	
	public void setHasCriticalAnnotations(boolean criticalFlag) {
		hasCriticalAnnotations = criticalFlag;
	}	
	
	/**
	 * the number of times paint() method was run
	 * @return long
	 */	
	public long getPaintCounter(){
		return paintCounter;
	}
	
	/**
	 * set the number of times paint() method was run
	 * @param count the paint counter
	 */	
	public void setPaintCounter(long count){
		paintCounter = count;
	}
}
