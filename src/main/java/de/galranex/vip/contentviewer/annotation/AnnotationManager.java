/*
 * Keeps the annotations of one displayed page and connects them to the viewer's container. It
 * passes dimension, transform and rotation on to every annotation, paints and prints them by
 * display layer, and turns mouse events into selecting, moving and resizing. Points from callers
 * are shifted by the origin of transform(getClip()), which is the clip mapped through the
 * Transform and the current rotation; Graphics is translated by the negated origin before drawing
 * and translated back afterwards. The mouse handlers share the selected annotation, the
 * moving/resizing/interacting flags and offsetPoint. mousePressed or addAnnotation set them,
 * mouseDragged uses them and mouseReleased clears them. Deletions leave DeletedAnnotation markers
 * in the list, and the getters at the end gather markers, dirty annotations and dirty page notes
 * as save wrappers.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.security.Acl;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.contentviewer.util.PointDouble;
import de.galranex.vip.contentviewer.util.PointMatrix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

/**
 * Implementing MenuActionHandler lets an annotation's popup menu call back into cancel, delete,
 * permanent, open and addPopupMenu here, all of which act on the current selection.
 */
public class AnnotationManager
    implements MenuActionHandler {

    // Zugriffsrechte
    Acl acl = null;
    
    /**
     * Maps original image coordinates to display coordinates; its multiply is applied to clip
     * corners, dimensions and, in mouseDragged, to the whole page size.
     */
    protected Transform transform = null;

    /**
     * Default colour per annotation id, read by initialize and replaced by setDefaultColor; an id
     * of six or more has no entry, so its annotation keeps its own colour.
     */
    protected Color[] colorPalette = { Color.black, Color.yellow,
                                        Color.yellow, Color.blue, Color.orange, Color.black };

    /**
     * Holds AbstractAnnotation objects, including DeletedAnnotation markers left by delete; list
     * order sets paint order within a layer and which overlapping annotation select returns.
     */
    protected Vector annotationList = new Vector();

    /**
     * Set when the current drag should move the selected annotation; mousePressed, addAnnotation
     * and the reset paths keep it exclusive with resizing.
     */
    protected boolean moving = false;

    /**
     * Set when the current drag should resize the selected annotation; mouseDragged tests it
     * before moving.
     */
    protected boolean resizing = false;

    /**
     * mouseDragged does nothing unless this is true; it is set by addAnnotation(,,) or by pressing
     * again on the annotation that is already selected.
     */
    protected boolean interacting = false;

    /**
     * Receives cursor changes, popup menus and repaints; it must be set before the mouse handlers
     * or addAnnotation(,,) run, because they call it without a null check.
     */
    protected Container container = null;

    /**
     * All three rotation parts are in hundredths of a degree; this one changes only in steps of
     * 9000 through rotateRight and rotateLeft.
     */
    protected int rotationNinety = 0;
    /**
     * Running sum of all setDescew arguments.
     */
    protected int rotationDescew = 0;
    /**
     * One entry per setRotation call, null until the first call; any non-null history counts as
     * rotated even if its entries sum to zero.
     */
    protected int rotationHistory[] = null;

    /**
     * Null means the whole page, see getClip.
     */
    protected java.awt.Rectangle clip = null;

    /**
     * Scratch rotation matrix written by setMatrix and read by the PointDouble transform helpers;
     * rotateDimension overwrites it, which is why transform(Rectangle) calls setMatrix again after
     * its rotateDimension calls.
     */
    protected PointMatrix matrix;

    /**
     * Page size in unscaled image pixels; setDimension gives every annotation this same instance.
     */
    protected Dimension originalDimension;

    /**
     * Current selection; paint clears it whenever the page is rotated, and getSelectedAnnotation
     * reports a hidden selection as null.
     */
    protected AbstractAnnotation selected;

    /**
     * Offset between the pointer and the selected bounds, taken at press time by
     * GraphicToolkit.calculateOffset and handed to containComponent on every drag.
     */
    protected Point offsetPoint;

    /**
     * When true, permanent or restricted annotations may be deleted, and moved over in mouseMoved
     * unless they are locked.
     */
    protected boolean canCriticallyAnnotate = false;

    // the applet that created this AnnotationManager
    //------------------------------------------------
    private int appletKey = 0;
    

    // Liste mit Page Notes (Bemerkungen zu ganzen Seiten)
    //----------------------------------------------------
    private Vector journalNotes = new Vector();

    //
    // x and y source image resolution in pixel/meter
    // ----------------------------------------------
    private int sourceImageXResolution = 0;
    /**
     * Only the Y value is used: print copies it into each printed annotation's imageResolution.
     */
    private int sourceImageYResolution = 0;

    // username eingeloggten users im viewer
    private String userName = null;

    /**
     * Only stored and returned by its accessor pair at the end.
     */
    private boolean hasJournalNotesForWholeDocument = true;

    /**
     * Gates most log output; a few Log calls in select, getAnnotationForClickedPoint, delete and
     * the low-memory check run regardless.
     */
    private boolean debug = true;

    /**
     * Leaves dimension, transform and container null, so setDimension, setTransform and
     * setContainer must be called before painting or handling the mouse.
     */
    public AnnotationManager( int key ){
        appletKey = key;
    }

    /**
     * Same as the key-only constructor, plus the user name that acl checks in mouseDragged and
     * setVisible use.
     */
    public AnnotationManager( int key, String userName ){
        appletKey = key;
        this.userName = userName;
    }

    /**
     * The list is still empty here, so setDimension and setTransform only store their values; the
     * container stays null.
     */
    public AnnotationManager(Dimension dimension,
                             Transform transform, int appletKey ) {

        setDimension( dimension);
        setTransform(transform);
        this.appletKey = appletKey;
    }


    /**
     * Like the constructor above, but also sets the container that the mouse handlers need.
     */
    public AnnotationManager( Container container,
                              Dimension dimension,
                              Transform transform, int appletKey ) {
        this.container = container;

        setDimension( dimension);
        setTransform(transform);
        this.appletKey = appletKey;
    }

    /**
     * Prepares an annotation without adding it: applies the palette colour for its id when one
     * exists, then shares the page dimension and transform with it.
     */
    public void initialize(AbstractAnnotation annotation) {

        Color color = getDefaultColor(annotation.getId());

        if (color != null) {
            annotation.setColor(color);
        }
        annotation.setDimension( originalDimension );
        annotation.setTransform( transform );
    }

    // add the input annotation to the annotationList
    //------------------------------------------------
    public boolean addAnnotation(AbstractAnnotation annotation) {

        // The annotation is stored only while there is no rotation of any kind; with any rotation
        // it is not added and false is returned.
        boolean _ok = false;

        if ( rotationNinety == 0 && rotationHistory  == null && rotationDescew == 0)
        {
           annotation.setDimension( originalDimension );
           annotation.setTransform( transform );

           annotationList.addElement( annotation );
           _ok = true;
        }

        if (debug) Log.printTimestamp( "AnnotationManager:addAnnotation() ann added");

        return _ok;
    }

    // add the input annotation to the annotationList
    //------------------------------------------------
    public boolean addAnnotation( AbstractAnnotation annotation, Point annotateToClipPoint, Graphics g ) {

        // Adds an annotation at a point given relative to the clip origin, selects it and starts
        // an interaction so that the next drag places or sizes it; the two branches differ only in
        // move versus moveRotated.
        if (debug) Log.printTimestamp( "AnnotationManager:addAnnotation(,,)");

        boolean _ok = false;

        //
        // rotation is given in hundredths of a degree
        //---------------------------------------------
        if ( getRotation() == 0 ) // non-rotation case
        {
            // Applies the palette colour, dimension and transform before the annotation is
            // positioned.
            initialize(annotation);

            // The clip origin in display coordinates turns the clip-relative point into an
            // absolute one, e.g. origin (100,50) and point (20,30) give (120,80).
            Rectangle _clip = transform( getClip() );

            //
            // move the annotation to the input point
            //----------------------------------------
            annotation.move(new Point( _clip.x + annotateToClipPoint.x,
                                       _clip.y + annotateToClipPoint.y ));


            annotationList.addElement(annotation);

            // Kept so that both the old and the new selection can be previewed after the switch.
            AbstractAnnotation previouslySelected = selected;

            selected = annotation;

            // Setting interacting here lets the very next mouseDragged act on the new annotation
            // without a second press.
            interacting = true;

            // A zero offset means the drag is measured from the pointer itself.
            offsetPoint = new Point();
            // Point annotations start in move mode, every other kind starts resizing from its
            // lower right corner, and the cursor is set to match so containComponent sees the
            // right type.
            if (annotation instanceof AbstractPointAnnotation) {
                moving = true;
                container.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }
            else {
                resizing = true;
                container.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            }

            // Previews draw in clip-relative coordinates, so Graphics is shifted by the negated
            // clip origin and restored after.
            g.translate(-_clip.x, -_clip.y);

            if (previouslySelected != null) {
                previouslySelected.preview(g);
            }

            selected.preview(g);
            g.translate(_clip.x , _clip.y);

            _ok = true;

            // Tells listeners registered under this applet key that the selection and interaction
            // state changed.
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
        }
        else { // rotation has to be taken into account
            // Same sequence as the unrotated branch, except that the placement goes through
            // moveRotated with the combined rotation.
            initialize(annotation);

            Rectangle _clip = transform( getClip() );

            if (debug) Log.printTimestamp( "AnnotationManager:addAnnotation(,,) clip bounds x,y,w,h = "+ _clip.x + "," + _clip.y + "," + _clip.width + "," + _clip.height);
            if (debug) Log.printTimestamp( "AnnotationManager:addAnnotation(,,) annotationToClipPoint x,y = "+annotateToClipPoint.x+","+annotateToClipPoint.y );
            if (debug) Log.printTimestamp( "AnnotationManager:addAnnotation(,,) point to move x,y = "+(_clip.x + annotateToClipPoint.x)+","+(_clip.y + annotateToClipPoint.y));
            if (debug) Log.printTimestamp( "AnnotationManager:addAnnotation(,,) rotation = "+getRotation());

            //
            // move the annotation to the input point
            //----------------------------------------
            annotation.moveRotated( new Point( _clip.x + annotateToClipPoint.x,
                                               _clip.y + annotateToClipPoint.y ), getRotation() );

            annotationList.addElement( annotation );

            AbstractAnnotation previouslySelected = selected;

            selected = annotation;

            interacting = true;

            offsetPoint = new Point();
            if (annotation instanceof AbstractPointAnnotation) {
                moving = true;
                container.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }
            else {
                resizing = true;
                container.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            }

            g.translate(-_clip.x, -_clip.y);

            if (previouslySelected != null) {
                previouslySelected.preview(g);
            }

            selected.preview(g);
            g.translate(_clip.x , _clip.y);

            _ok = true;

            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
        }

        if (debug) Log.printTimestamp( "AnnotationManager:addAnnotation(,,) ann added");

        return _ok;
    }

    /**
     * Stores a copy of the argument and gives that one instance to every annotation in the list.
     */
    public void setDimension(Dimension dimension) {
        originalDimension = new Dimension(dimension);
        for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {
            ((Annotation) e.nextElement()).setDimension(originalDimension);
        }
    }

    /**
     * Returns the live array, not a copy.
     */
    public int[] getRotationHistory() {
        return rotationHistory;
    }

    /**
     * Adds to the existing descew rather than replacing it, so setDescew(150) twice gives 300,
     * then pushes the combined rotation to every annotation.
     */
    public void setDescew(int descewDegrees) {
        rotationDescew += descewDegrees;
        for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {
            ((Annotation) e.nextElement()).setRotation(getRotation());
        }
    }

    /**
     * Appends one entry by copying into an array one element longer; entries are never removed
     * here, so each call adds to the total that getRotation reports.
     */
    public void setRotation(int degrees) {

        if (rotationHistory  == null) {
            rotationHistory = new int[1];
            rotationHistory[0] = degrees;
        }
        else {
            int[] oldHistory = rotationHistory ;
            rotationHistory = new int[oldHistory.length + 1];
            int i = 0;
            for(;i < oldHistory.length; i++) {
                rotationHistory[i] = oldHistory[i];
            }
            rotationHistory[i] = degrees;
        }

        // Every annotation gets the combined rotation, not just the new entry.
        for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {
            ((Annotation) e.nextElement()).setRotation(getRotation());
        }
    }

    /**
     * Adds a quarter turn and wraps at a full turn, e.g. 27000 becomes 36000 % 36000 = 0.
     */
    public void rotateRight() {
        rotationNinety = (rotationNinety + 9000) % 36000;
        for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {
            ((Annotation) e.nextElement()).setRotation(getRotation());
        }
    }

    /**
     * Java's remainder keeps the sign, so from 0 this gives -9000 and from -27000 it gives 0; the
     * value stays between -27000 and 27000.
     */
    public void rotateLeft() {
        rotationNinety = (rotationNinety - 9000) % 36000;
        for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {
            ((Annotation) e.nextElement()).setRotation(getRotation());
        }
    }

    /**
     * Sums the quarter-turn part, the descew and every history entry, e.g. 9000 + 150 + 27000 =
     * 36150, and 36150 % 36000 = 150.
     */
    public int getRotation() {
        int degrees = rotationNinety + rotationDescew;
        if (rotationHistory  != null) {
            for (int i = 0; i < rotationHistory .length; i++) {
                degrees += rotationHistory [i];
            }
        }
        // The result can be negative, which is why mouseDragged also tests -9000 and -27000.
        return degrees % 36000;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
        for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {
            ((Annotation) e.nextElement()).setTransform(transform);
        }
    }

    public Transform getTransform() {
        return transform;
    }

    /**
     * Copies the rectangle so later changes by the caller do not move the clip.
     */
    public void setClip(java.awt.Rectangle clip) {
        if (clip != null) {
            this.clip = new Rectangle(clip);
        } else {
            this.clip = null;
        }
    }

    /**
     * Always returns a fresh rectangle, so callers may translate or change it; with no clip set it
     * covers the whole page from (0,0) and needs originalDimension to be set.
     */
    public Rectangle getClip() {
        Rectangle r;
        if (clip != null) {
            r = new Rectangle(clip);
        } else {
            r = new Rectangle(0, 0, originalDimension.width, originalDimension.height);
        }
        return r;
    }

    /**
     * Ids at or beyond the palette length are ignored.
     */
    public void setDefaultColor(int id, Color color) {
        if (colorPalette.length <= id) {
            return;
        }
        colorPalette[id] = color;
    }

    /**
     * Returns null for ids without a palette entry, which initialize takes as "keep the
     * annotation's colour".
     */
    public Color getDefaultColor(int id) {
        if (colorPalette.length <= id) {
            return null;
        }
        return colorPalette[id];
    }

    /**
     * Draws layers 0, 1 and 2 in that order, so higher layers end up on top; within a layer the
     * list order decides, and only annotations meeting the clip bounds are painted.
     */
    public void paint(Graphics g) {

        // The transformed clip origin becomes the drawing origin for all annotations.
        Rectangle bounds = transform(getClip());
        g.translate(-bounds.x, -bounds.y);

        if (debug) Log.printTimestamp( "AnnotationManager:paint() "+" rotation = "+ getRotation()+", clip bounds = "+bounds.toString());

        for (int i = 0; i <= 2; i++) {
            for (Enumeration e = annotationList.elements();
                e.hasMoreElements();) {

                AbstractAnnotation a = (AbstractAnnotation) e.nextElement();

                if (debug) {
                }

                if (a.getDisplayLayer() == i && a.intersects(bounds)) {

                    a.paint(g);
                }
            }
        }
        //
        // wenn überhaupt eine Rotation stattfindet:
        //  - markiere keine Annotation als 'selektiert'
        //----------------------------------------------
        if ( getRotation() != 0 ) {
            // With any rotation the selection is dropped on every repaint, so no preview or
            // handles remain while the page is rotated.
            selected = null;
        }

        g.translate(bounds.x, bounds.y);
        // print free memory on out
        //---------------------------
        int freeMemory_kb=(int)(Runtime.getRuntime().freeMemory()/1000);
        // freeMemory is divided by 1000, so 20000 here means about 20 MB.
        if (debug) Log.printTimestamp( "AnnotationManager:paint() "+" free memory = " + freeMemory_kb + " Kb");
        // This warning is logged whether or not debug is on.
        if ( freeMemory_kb < 20000 ) {
            Log.printTimestamp( "AnnotationManager:paint() "+" LOW memory: free memory = " + freeMemory_kb + " Kb");
        }

    }

    /**
     * Same layer loop as paint, but it skips invisible annotations and sets each printed
     * annotation's resolution first.
     */
    public void print(Graphics g) {

        if (debug) Log.printTimestamp( "AnnotationManager:print(g) ...");

        Rectangle bounds = transform( getClip() );
        g.translate(-bounds.x, -bounds.y);

        for (int i = 0; i <= 2; i++) {
            for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {
                AbstractAnnotation a = (AbstractAnnotation) e.nextElement();
                if (a.getDisplayLayer() == i && a.intersects(bounds) && a.getVisible()) {
                    // Annotations get the source Y resolution to scale their output for the print
                    // device.
                    a.imageResolution = sourceImageYResolution;
                    a.print( g );
                }
            }
        }

        g.translate(bounds.x, bounds.y);
    }

    /**
     * whatToPrint 0 prints everything, 1 only Highlights and 2 only other annotations; any other
     * value prints nothing.
     */
    public void print(Graphics g, int whatToPrint) {

        if (debug) Log.printTimestamp( "AnnotationManager:print(g,whatToPrint) whatToPrint = "+whatToPrint );

        // Clears the clip for good, not only for this call, so bounds cover the whole page here
        // and in later paints until setClip is called again.
        clip = null;

        Rectangle bounds = transform( getClip() );

        if (debug) Log.printTimestamp( "AnnotationManager:print() bounds x,y = "+bounds.x+","+bounds.y );

        g.translate(-bounds.x, -bounds.y);

        for (int i = 0; i <= 2; i++) {
            for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {
                AbstractAnnotation a = (AbstractAnnotation) e.nextElement();

                // Only visible annotations in the page bounds are considered; the type test below
                // then picks by whatToPrint.
                if (a.getDisplayLayer() == i && a.intersects(bounds) && a.getVisible()) {

                    a.imageResolution = sourceImageYResolution;

                    // print only Highlights
                    if ( a instanceof Highlight && (whatToPrint==0 || whatToPrint==1) ) {

                        if (debug) Log.printTimestamp( "AnnotationManager:print() found highlight" );
                        a.print( g );
                    }
                    else if ( !(a instanceof Highlight) && (whatToPrint==0 || whatToPrint==2) ) {

                        if (debug) Log.printTimestamp( "AnnotationManager:print() found non-highlight annotation" );
                        a.print( g );
                    }
                }
            }
        }

        g.translate(bounds.x, bounds.y);
    }

    /**
     * Draws the selection preview only on an unrotated page and only for a visible selection.
     */
    public void preview(Graphics g) {
        if ( getRotation() == 0 && selected != null && selected.getVisible()) {
            Rectangle b = transform( getClip() );
            g.translate(-b.x, -b.y);
            selected.preview(g);
            g.translate(b.x, b.y);
        }
    }

    /**
     * Takes a point already in clip coordinates and returns null for a null point.
     */
    protected AbstractAnnotation select(Point point) {
        AbstractAnnotation ann = null;

        if (point != null) {
            // A visible selection under the point wins over anything else, so repeated presses
            // keep the same annotation even where others overlap it.
            if (selected != null && selected.getVisible() && selected.contains(point)) {
                ann = selected;
            } else {
                // Because the last match is kept, the result is the one drawn on top: the highest
                // layer, and within it the latest in the list.
                for (int i = 0; i <= 2; i++) {
                    for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {

                        AbstractAnnotation _ann = (AbstractAnnotation) e.nextElement();

                        Log.printTimestamp( "AnnotationManager:select() got annotation with bounds = "+_ann.getBounds() );

                        if (_ann.getDisplayLayer() == i && _ann.getVisible() &&
                            _ann.contains(point)) {
                            ann = _ann;
                        }
                    }
                }
            }
        }

        return ann;
    }

    // input point is in original coordinates to rotation
    //----------------------------------------------------
    public AbstractAnnotation getAnnotationForClickedPoint( Point point, Graphics g ) {

        // The clicked point is in container coordinates; adding the transformed clip origin makes
        // it comparable with annotation bounds before select is used.
        Rectangle bounds = transform( getClip() );

        Point _pointInClipCoords = new Point( point );

        Log.printTimestamp( "AnnotationManager:getAnnotationForClickedPoint() before translate point = "+_pointInClipCoords.toString() );

        _pointInClipCoords.translate( bounds.x, bounds.y );

        Log.printTimestamp( "AnnotationManager:getAnnotationForClickedPoint() after translate point = "+_pointInClipCoords.toString() );

        g.translate(-bounds.x, -bounds.y);

        Log.printTimestamp( "AnnotationManager:getAnnotationForClickedPoint() after 2nd translate point = "+_pointInClipCoords.toString() );

        AbstractAnnotation ann = select( _pointInClipCoords );

        if ( ann == null ) {
            Log.printTimestamp( "AnnotationManager:getAnnotationForClickedPoint() annotation not found");
        }

        return ann;
    }

    // input point is in original coordinates to rotation
    //----------------------------------------------------
    public void mouseDragged(MouseEvent event, Point point, Graphics g, Rectangle componentBounds) {

        // Moves or resizes the selection by one drag step, checking permission first and
        // previewing the old and new shape around the change.
        if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged()");

        // Only a visible selection with an active interaction reacts; otherwise the drag is
        // ignored.
        if (selected != null && selected.getVisible() && interacting) {
            Rectangle bounds = transform( getClip() );

            if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged() clipBounds x,y,w,h = "+bounds.x+","+bounds.y+","+bounds.width+","+bounds.height);

            // point in clip coordinates
            //---------------------------
            Point _pointInClipCoords = new Point( point );

            // E.g. a clip origin of (100,50) and a pointer at (30,20) give (130,70).
            _pointInClipCoords.translate( bounds.x, bounds.y );

            Rectangle previewBounds = null;

            // On a rotated page the on-screen rectangle comes from getRotatedBounds.
            if ( getRotation() == 0 ) {
                previewBounds = selected.getBounds();
            }
            else {
                previewBounds = selected.getRotatedBounds();
            }

            if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged() previewBounds x,y,w,h = "+previewBounds.x+","+previewBounds.y+","+previewBounds.width+","+previewBounds.height);

            // Size and upper left corner are taken before any change, so they can be compared with
            // the new bounds and used to put the rotated corner back.
            final int _width = previewBounds.width;
            final int _height = previewBounds.height;

            //
            // ULC
            //------
            final int _x = previewBounds.x;
            final int _y = previewBounds.y;

            // With no component bounds from the caller, the limit is the whole page scaled by the
            // transform.
            if (componentBounds == null) {
                componentBounds = new Rectangle(transform.multiply(originalDimension));
            }

            //
            // special case if rotation has been 90 degree
            //---------------------------------------------
            if ( getRotation() == 90*100 || getRotation() == -90*100 ||
                 getRotation() == 3*90*100 || getRotation() == 3*-90*100 ) {
                // At a quarter or three-quarter turn (9000, -9000, 27000, -27000) the page lies on
                // its side, so width and height swap.
                componentBounds = new Rectangle( 0, 0, componentBounds.height, componentBounds.width );
            }

            if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged() contentBounds x,y,w,h = "+componentBounds.x+","+componentBounds.y+","+componentBounds.width+","+componentBounds.height);

            // The container's own size is kept, but its origin becomes the gap between clip
            // coordinates and event coordinates, e.g. point (150,80) and event (50,30) give
            // (100,50).
            Rectangle containerBounds = container.getBounds();

            containerBounds.x = _pointInClipCoords.x - event.getX();
            containerBounds.y = _pointInClipCoords.y - event.getY();

            if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged() point x,y = "+_pointInClipCoords.x+","+_pointInClipCoords.y+
                                           ", event x,y = "+event.getX()+","+event.getY()+
                                           ", containerBounds(AP) x,y = "+containerBounds.x+","+containerBounds.y+
                                           ", offsetPoint x,y = "+offsetPoint.getX()+","+offsetPoint.getY());

            // In the check below, an annotation without author, which isSelectedAnnotationNew
            // treats as new, may always be changed; otherwise the acl decides, so acl must be set.
            if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged() selected.getAuthor() = "+selected.getAuthor() );
            if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged() userName = "+getUserName() );

            // permission:
            if ( selected.getAuthor() == null || acl.canEdit( selected, getUserName() ))
            {
                if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged() can delete,resize and move");

                if (resizing) {

                    // Computes the new bounds from the cursor type, pointer, press offset and old
                    // bounds, limited by the container and page bounds and the annotation border.
                    previewBounds = GraphicToolkit.containComponent( container.getCursor().getType(),
                                                                     _pointInClipCoords, offsetPoint, previewBounds,
                                                                     containerBounds, componentBounds,
                                                                     selected.getBorder() );

                    if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged() previewBounds x,y,w,h = "+previewBounds.x+","+previewBounds.y+","+previewBounds.width+","+previewBounds.height);

                    // The selection is previewed once before the change and once after, both in
                    // clip-relative coordinates.
                    g.translate(-bounds.x, -bounds.y);
                    selected.preview(g);

                     // If a resize shrank the shape in both directions down to exactly 8 by 8, it
                     // is widened to 120 by 120 instead.
                     if ((previewBounds.width < _width) & (previewBounds.height < _height) ) {
                        if ((previewBounds.width == 8 & previewBounds.height == 8)) {
                          previewBounds.width = 120;
                          previewBounds.height = 120;
                        }
                    }

                    // Unrotated pages resize directly; rotated pages go through resizeRotated with
                    // the combined rotation.
                    if ( getRotation() == 0 ) {
                        selected.resize(previewBounds.x, previewBounds.y,
                                        previewBounds.width, previewBounds.height);
                    }
                    else { // if there is rotation, we have to resize and paint the rectangle in another way:

                        // After resizeRotated, correctRotatedBounds pulls the rotated bounds back
                        // to the upper left corner captured before the change, so the shape grows
                        // away from that fixed corner.
                        selected.resizeRotated( previewBounds.x, previewBounds.y,
                                                previewBounds.width, previewBounds.height, getRotation() );

                        //
                        // correct the rotated bounds to the previous upper left corner
                        //--------------------------------------------------------------
                        selected.correctRotatedBounds(_x, _y);

                        if (debug) Log.printTimestamp( "AnnotationManager:mouseDragged() previewBounds corrected = "+previewBounds.x+","+previewBounds.y+","+previewBounds.width+","+previewBounds.height);
                    }

                    selected.preview(g);
                    g.translate(bounds.x, bounds.y);

                } else if (moving) {

                    // Moving uses only the location of the contained bounds; the size stays
                    // unchanged.
                    previewBounds = GraphicToolkit.containComponent( container.getCursor().getType(),
                                                                     _pointInClipCoords, offsetPoint, previewBounds,
                                                                     containerBounds, componentBounds,
                                                                     selected.getBorder() );

                    g.translate(-bounds.x, -bounds.y);

                    selected.preview(g);
                    selected.move(previewBounds.getLocation());
                    selected.preview(g);

                    g.translate(bounds.x, bounds.y);
                }
            }
            else {
                // Without permission nothing changes and a message with level 1 is sent through
                // the dispatcher instead.
                UserMessageEvent ume= new
                        UserMessageEvent( this, CoViMessage.getString("&M#NO_PERMISSION_TO_MOVE_ANNOTATION"),
                                          1 );

                CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
            }
        }
    }

    // input point is in original coordinates to rotation
    //----------------------------------------------------
    public void mouseMoved(MouseEvent event, Point point, Graphics g) {
        // Tooltip anzeigen, wenn Maus über einer bemerkung steht
        if (selected == null) {
            // When nothing is selected, each annotation gets the event for its tooltip, with the
            // point as received and not shifted to clip coordinates; the cursor logic below needs
            // a selection.
            for (int i = 0; i < annotationList.size(); i++)
                ((AbstractAnnotation) annotationList.elementAt(i)).
                    mouseEntered(event, point, container);
        }

        // The cursor changes only for a visible selection that is neither permanent nor
        // restricted, or for one that is not locked when the user may annotate critically.
        if (selected != null && selected.getVisible() &&
            (!(selected.isPermanent() || selected.isRestricted()) ||
             (canCriticallyAnnotate() && !selected.isLocked()))) {

            // A crosshair cursor is left alone.
            if (container.getCursor() != null && container.getCursor().getType() == Cursor.CROSSHAIR_CURSOR) {
                return;
            }

            if (debug) Log.printTimestamp( "AnnotationManager:mouseMoved()"+"before setting cursor");

            Rectangle bounds = transform( getClip() );

            // point in clip coordinates
            //---------------------------
            Point pointinClip = new Point( point );

            pointinClip.translate( bounds.x, bounds.y );

            // The handle zones are squares twice the border wide, e.g. border 4 gives 8; for
            // bounds (100,100,50,40) the lower right zone spans x 142 to 149 and y 132 to 139.
            final int range = selected.getBorder() * 2;

            Rectangle bounds1 = selected.getBounds();

            Rectangle b2 = new Rectangle(bounds1.x, bounds1.y, range, range);

            Rectangle b3 = new Rectangle(bounds1.x + bounds1.width - range,
                                         bounds1.y, range, range);
            Rectangle b4 = new Rectangle(bounds1.x,
                                         bounds1.y + bounds1.height - range,
                                         range, range);

            Rectangle b5 = new Rectangle(bounds1.x + bounds1.width - range,
                                         bounds1.y + bounds1.height - range,
                                         range, range);

            // Corner zones are tested before edge zones, so a point in a corner gets a diagonal
            // cursor; after the corners come the east, west, south and north edge strips, then
            // move inside the bounds and the default cursor outside.
            if (b5.contains(pointinClip)) {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            } else if (b3.contains(pointinClip)) {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            } else if (b4.contains(pointinClip)) {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            } else if (b2.contains(pointinClip)) {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            }

            else if (pointinClip.x > (bounds1.x + bounds1.width - range) &&
                     pointinClip.x < (bounds1.x + bounds1.width) &&
                     pointinClip.y > bounds1.y &&
                     pointinClip.y < (bounds1.y + bounds1.height - 1)) {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            } else if (pointinClip.x >= bounds1.x &&
                       pointinClip.x < (bounds1.x + range) &&
                       pointinClip.y > bounds1.y &&
                       pointinClip.y < (bounds1.y + bounds1.height - 1)) {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            } else if (pointinClip.y > (bounds1.y + bounds1.height - range) &&
                       pointinClip.y < (bounds1.y + bounds1.height) &&
                       pointinClip.x > bounds1.x &&
                       pointinClip.x < (bounds1.x + bounds1.width - 1)) {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            } else if (pointinClip.y >= bounds1.y &&
                       pointinClip.y < (bounds1.y + range) &&
                       pointinClip.x > bounds1.x &&
                       pointinClip.x < (bounds1.x + bounds1.width - 1)) {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            } else if (bounds1.contains(pointinClip)) {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            } else {
                container.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Leaving the area needs no action here.
     */
    public void mouseExited(MouseEvent event, Point point, Graphics g) {}

    /**
     * Forwards the click to a visible selection with the point in clip coordinates; with no
     * selection the click is ignored.
     */
    public void mouseClicked(MouseEvent event, Point point, Graphics g) {
        if (debug) Log.printTimestamp( "AnnotationManager::mouseClicked()");
        if (selected != null && selected.getVisible()) {
            Rectangle bounds = transform( getClip() );

            // point in clip coordinates
            //---------------------------
            Point _pointInClipCoords = new Point( point );

            _pointInClipCoords.translate( bounds.x, bounds.y );

            selected.mouseClicked(event, _pointInClipCoords, container);
        }
    }

    /**
     * Selects the annotation under the pointer and picks move or resize mode from the cursor that
     * mouseMoved set; the two branches are the same except that a rotated page uses
     * getRotatedBounds. Returns false when nothing was hit.
     */
    public boolean mousePressed(MouseEvent event, Point point, Graphics g) {

        if (debug) Log.printTimestamp( "AnnotationManager::mousePressed()");

        // Starts true, so the inner blocks always run; it turns false only when the press hits no
        // annotation.
        boolean handled = true;

        // rotated case: use the rotated bounds of the selected annotation
        //-----------------------------------------------------------------
        if ( rotationHistory  != null || getRotation() != 0) {

            if (handled) {

                Rectangle bounds = transform( getClip() );

                // point in clip coordinates
                //---------------------------
                Point pointinClip = new Point( point );

                pointinClip.translate( bounds.x, bounds.y );

                g.translate(-bounds.x, -bounds.y);

                AbstractAnnotation previouslySelected = selected;

                // select is given clip coordinates, the same ones used for the offset below.
                selected = select(pointinClip);

                // The mode comes from the source component's cursor, so it relies on mouseMoved
                // having set that cursor for this annotation before the press.
                int s = 0;
                Object obj = event.getSource();
                if (obj instanceof Component) {
                    Cursor c = ((Component) obj).getCursor();
                    if (c != null) {
                        s = c.getType();
                    }
                }
                // Both modes are cleared first, so a press with any other cursor leaves neither
                // set and uses a zero offset.
                moving = false;
                resizing = false;
                if (selected != null) {
                    Rectangle bounds1 = selected.getRotatedBounds();

                    if (s == Cursor.MOVE_CURSOR) {
                        offsetPoint = GraphicToolkit.calculateOffset(s, pointinClip,
                            bounds1);
                        moving = true;
                    } else if (s == Cursor.NW_RESIZE_CURSOR ||
                               s == Cursor.SE_RESIZE_CURSOR ||
                               s == Cursor.SW_RESIZE_CURSOR ||
                               s == Cursor.NE_RESIZE_CURSOR ||
                               s == Cursor.N_RESIZE_CURSOR ||
                               s == Cursor.S_RESIZE_CURSOR ||
                               s == Cursor.W_RESIZE_CURSOR ||
                               s == Cursor.E_RESIZE_CURSOR) {
                        offsetPoint = GraphicToolkit.calculateOffset(s, pointinClip,
                            bounds1);
                        resizing = true;
                    } else {
                        offsetPoint = new Point();
                    }
                }

                // Missing the annotations clears the previous preview; hitting the already
                // selected one is the only case that sets interacting, so a first press selects
                // and a drag after a later press on it moves or resizes.
                if (selected == null) {
                    handled = false;
                    if (previouslySelected != null && previouslySelected.getVisible()) {
                        previouslySelected.preview(g);
                    }
                }
                else if(previouslySelected == null) {
                    selected.preview(g);
                }
                else if(previouslySelected == selected) {
                    interacting = true;
                }
                else if(previouslySelected != null){
                    if (previouslySelected.getVisible()) {
                        previouslySelected.preview(g);
                    }
                    selected.preview(g);
                }
                g.translate(bounds.x, bounds.y);
                CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
            }
        }
        else
        {

            if (handled) {

                Rectangle bounds = transform( getClip() );

                // point in clip coordinates
                //---------------------------
                Point pointinClip = new Point( point );

                pointinClip.translate( bounds.x, bounds.y );

                g.translate(-bounds.x, -bounds.y);

                AbstractAnnotation previouslySelected = selected;

                selected = select(pointinClip);

                int s = 0;
                Object obj = event.getSource();
                if (obj instanceof Component) {
                    Cursor c = ((Component) obj).getCursor();
                    if (c != null) {
                        s = c.getType();
                    }
                }
                moving = false;
                resizing = false;
                if (selected != null) {
                    Rectangle bounds1 = selected.getBounds();

                    if (s == Cursor.MOVE_CURSOR) {
                        offsetPoint = GraphicToolkit.calculateOffset(s, pointinClip,
                            bounds1);
                        moving = true;
                    } else if (s == Cursor.NW_RESIZE_CURSOR ||
                               s == Cursor.SE_RESIZE_CURSOR ||
                               s == Cursor.SW_RESIZE_CURSOR ||
                               s == Cursor.NE_RESIZE_CURSOR ||
                               s == Cursor.N_RESIZE_CURSOR ||
                               s == Cursor.S_RESIZE_CURSOR ||
                               s == Cursor.W_RESIZE_CURSOR ||
                               s == Cursor.E_RESIZE_CURSOR) {
                        offsetPoint = GraphicToolkit.calculateOffset(s, pointinClip,
                            bounds1);
                        resizing = true;
                    } else {
                        offsetPoint = new Point();
                    }
                }

                if (selected == null) {
                    handled = false;
                    if (previouslySelected != null && previouslySelected.getVisible()) {
                        previouslySelected.preview(g);
                    }
                }
                else if(previouslySelected == null) {
                    selected.preview(g);
                }
                else if(previouslySelected == selected) {
                    interacting = true;
                }
                else if(previouslySelected != null){
                    if (previouslySelected.getVisible()) {
                        previouslySelected.preview(g);
                    }
                    selected.preview(g);
                }
                g.translate(bounds.x, bounds.y);
                CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
            }
        }
        // On platforms where the popup trigger comes with the press, the menu opens here;
        // mouseReleased covers the others.
        showPopupMenu(event);
        return handled;
    }

    // shows the selected annotation's pop-up menu on the popup trigger (X11: press, Windows: release)
    //-------------------------------------------------------------------------------------------------
    protected void showPopupMenu(MouseEvent event) {
        // A menu is shown only for a selection and only when the event is the platform's popup
        // trigger.
        PopupMenu menu = (selected != null && event.isPopupTrigger()) ? selected.getPopupMenu(this) : null;
        if (menu != null) {
            menu.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /**
     * Ends an active move or resize, refreshes the cursor through mouseMoved and repaints; with no
     * selection nothing happens.
     */
    public void mouseReleased(MouseEvent event, Point point, Graphics g) {

        if (debug) Log.printTimestamp( "AnnotationManager::mouseReleased()");

        if (selected == null) {
            return;
        }
        showPopupMenu(event);
        // Only a drag that was actually started clears the flags and triggers the full repaint.
        if ((moving || resizing) && interacting) {
            moving = false;
            resizing = false;
            interacting = false;

            mouseMoved(event, point, g);
            container.repaint();

        } else {
            // Skipping mouseMoved on a popup trigger keeps the cursor as it is while the menu
            // opens.
            if (!event.isPopupTrigger()) {
                mouseMoved(event, point, g);
            }
        }
    }

    /**
     * Drops the selection and paints the container at once with its own Graphics.
     */
    @Override
    public void cancel(EventObject event) {
        selected = null;
        container.paint(container.getGraphics());
    }

    /**
     * Needs a selection; deletes it unless it is permanent or restricted and the user may not
     * annotate critically.
     */
    @Override
    public void delete(EventObject event) {
        Log.printTimestamp( "AnnotationManager:delete() enter" );

        if (!(selected.isPermanent() || selected.isRestricted())
            || canCriticallyAnnotate()) {

          // The selection's popup menu was attached to the container through addPopupMenu, so it
          // is detached here before the annotation goes.
          PopupMenu menu = selected.getPopupMenu(this);

          if ( menu != null ) {
            container.remove(menu);
          }

          Log.printTimestamp( "AnnotationManager:delete() remove deleted annotation from internal list" );

          // The annotation leaves the list; if it has an identity a marker takes its place below,
          // and getDeletedAnnotation later hands that marker out for saving.
          annotationList.removeElement(selected);

          // a deleted annotation that has a VEO-ID or an annotation id stays in the
          // list as a DeletedAnnotation marker
          //------------------------------------------------------------------------------------
          String veoID = selected.getVeoID();
          String annotId = selected.getAnnotationId();

          // A VEO-ID takes precedence; only without one does the annotation id go on the marker.
          if ( veoID != null ) {

              Log.printTimestamp( "AnnotationManager:delete() veoID not null - add deleted annotation as DeletedAnnotation object" );

              DeletedAnnotation deletedAnnotation = new DeletedAnnotation( veoID, getAppletKey() );

              annotationList.addElement( deletedAnnotation );
          }
          else if ( annotId != null ) {

              Log.printTimestamp( "AnnotationManager:delete() annotId not null - add deleted annotation as DeletedAnnotation object" );

              // In this branch the marker has no VEO-ID and carries the annotation id instead.
              DeletedAnnotation deletedAnnotation = new DeletedAnnotation( veoID, getAppletKey() );

              deletedAnnotation.setAnnotationId( annotId );

              annotationList.addElement( deletedAnnotation );
          }

          // All interaction state is reset so later drags do not act on the removed annotation.
          selected = null;
          resizing = false;
          moving = false;
          interacting = false;

          // The cursor is reset only when it is not already the default.
          if (container.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
              container.setCursor(Cursor.getDefaultCursor());
          }

          container.repaint();

          CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
        }
        else
        {
          Log.printTimestamp( "AnnotationManager:delete() DON'T DELETE because annotation is permanent OR critical and user cannot permission crit annotate" );
        }
    }

    @Override
    public void move(EventObject event) {}

    @Override
    public void resize(EventObject event) {}

    /**
     * Marks the selection permanent; a selection is required.
     */
    @Override
    public void permanent(EventObject event) {
        selected.setPermanent(true);
    }

    // open the page note
    //--------------------
    @Override
    public void open(EventObject event) {

        // Only a Note selection is opened, by setting its state to 2 and repainting it; other
        // kinds are ignored.
        if ( selected instanceof Note) {
            Note note = (Note)selected;
            note.setState(2);
            note.repaint();
        }
    }

    /**
     * Popup menus have to be attached to a component before they can be shown.
     */
    @Override
    public void addPopupMenu(PopupMenu menu) {
        container.add(menu);
    }

    /**
     * Maps a rectangle in page coordinates to display coordinates: corners go through the
     * Transform, and with any rotation the four corners are then rotated about the page centre by
     * the quarter-turn part and placed in the rotated page.
     */
    public Rectangle transform(Rectangle bounds) {

        Point ulc = bounds.getLocation();
        // The lower right corner is one past the last pixel, so the mapped box keeps the full
        // width and height.
        Point lrc = new Point(bounds.x + bounds.width, bounds.y + bounds.height);
        ulc = transform.multiply(ulc);
        lrc = transform.multiply(lrc);
        Rectangle b = new Rectangle(ulc);
        b.add(lrc);

        // With no rotation of any kind, the scaled bounding box is the result.
        if (rotationNinety == 0 && rotationHistory  == null && rotationDescew == 0) {
            return b;
        } else {
            // The page size is first turned through each history entry, then by the quarter-turn
            // part below, giving the size before and after that turn.
            Dimension unrotatedOriginalDimension = originalDimension;
            if (rotationHistory  != null) {
                for (int i = 0; i < rotationHistory .length; i++) {
                    unrotatedOriginalDimension = rotateDimension(unrotatedOriginalDimension, rotationHistory [i]);
                }
            }

            Dimension unrotatedMinedDimension = rotateDimension(unrotatedOriginalDimension, rotationNinety);

            // Both sizes are scaled, since the corners being rotated are already in display
            // coordinates.
            Dimension unrotatedOriginalDimension2 = transform.multiply(unrotatedOriginalDimension);
            Dimension unrotatedMinedDimension2 = transform.multiply(unrotatedMinedDimension);

            Point offset = new Point(0, 0);

            // With descew or history, the box is moved by half the difference between the page
            // rotated by the full angle and the page turned by history and quarter turns, e.g.
            // widths 520 and 500 move it 10 to the right.
            if (rotationDescew != 0 || rotationHistory  != null) {
                Dimension minedDimension = transform.multiply(originalDimension);
                minedDimension = rotateDimension(minedDimension, getRotation());

                offset.translate((minedDimension.width - unrotatedMinedDimension2.width) / 2,
                                 (minedDimension.height - unrotatedMinedDimension2.height) / 2);
            }
            PointDouble x1 = new PointDouble(b.getLocation());
            PointDouble x2 = new PointDouble((double) (b.x + b.width), (double) b.y);
            PointDouble x3 = new PointDouble((double) b.x, (double) (b.y + b.height));
            PointDouble x4 = new PointDouble((double) (b.x + b.width), (double) (b.y + b.height));

            // Set after the rotateDimension calls, which overwrite the matrix; only the
            // quarter-turn part is rotated here.
            setMatrix(rotationNinety);

            transform(x1, unrotatedOriginalDimension2, unrotatedMinedDimension2);
            transform(x2, unrotatedOriginalDimension2, unrotatedMinedDimension2);
            transform(x3, unrotatedOriginalDimension2, unrotatedMinedDimension2);
            transform(x4, unrotatedOriginalDimension2, unrotatedMinedDimension2);

            // The result is the bounding box of the four turned corners, so it stays axis-aligned.
            b = new Rectangle(x1.getPoint());

            b.add(x2.getPoint());
            b.add(x4.getPoint());
            b.add(x3.getPoint());
            b.translate(offset.x, offset.y);
            return b;
        }
    }

    /**
     * Returns the size of the box that holds the rectangle after rotating it about its centre,
     * e.g. a quarter turn of 200 by 100 gives about 100 by 200; this overwrites matrix.
     */
    protected Dimension rotateDimension(Dimension dimension, int rotation) {
        PointDouble x1 = new PointDouble(0.0, 0.0);
        PointDouble x2 = new PointDouble(dimension.width, 0.0);
        PointDouble x3 = new PointDouble(0.0, dimension.height);
        PointDouble x4 = new PointDouble((double) dimension.width, (double) dimension.height);

        setMatrix(rotation);

        transform(x1, dimension);
        transform(x2, dimension);
        transform(x3, dimension);
        transform(x4, dimension);

        Rectangle b = new Rectangle(x1.getPoint());

        b.add(x2.getPoint());
        b.add(x3.getPoint());
        b.add(x4.getPoint());

        return b.getSize();
    }

    // rotation is given in hundredths of a degree
    protected void setMatrix(double rotation) {
        // Converts hundredths of a degree to radians: 9000 / 18000 * pi = pi/2.
        rotation = rotation / 18000 * Math.PI;
        matrix = new PointMatrix();
        matrix.setRotate(rotation);
    }

    /**
     * Rotates the point about the centre of d; the result stays relative to that centre.
     */
    protected void transform(PointDouble x, Dimension d) {
        PointDouble y = new PointDouble(x);

        y.translate(-(d.width / 2.0D), -(d.height / 2.0D));
        PointDouble z = matrix.apply(y);
        x.set(z.x(), z.y());
    }

    public Dimension getDimension() {
        return originalDimension;
    }

    /**
     * Rotates about the centre of d, then moves the result to the centre of moveTo, so the turned
     * shape sits inside a page of that size.
     */
    protected void transform(PointDouble x, Dimension d, Dimension moveTo) {
        transform(x, d);
        x.translate(moveTo.width / 2.0D, moveTo.height / 2.0D);
    }

    public void setContainer(java.awt.Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    /**
     * Moves the selection to the next annotation in list order that is visible and meets the clip,
     * wrapping at the end; if none qualifies the selection ends up null.
     */
    public void selectNextAnnotation(Graphics g) {
        int size = annotationList.size();
        if (size == 0) {
            return;
        }
        // Starting at -1 makes the search begin at index 0 when nothing was selected.
        int index = -1;

        Rectangle b = transform( getClip() );
        g.translate(-b.x, -b.y);

        if (selected != null) {
            if (selected.getVisible()) {
                selected.preview(g);
            }
            // The search starts after the current selection; if it is found again after a full
            // loop it stays selected.
            index = annotationList.indexOf(selected);
            selected = null;
        }
        for (int i = 0; i < size; i++) {
            index = (index + 1) % size;
            selected = (AbstractAnnotation) annotationList.elementAt(index);
            if (selected.intersects(b) && selected.getVisible()) {
                break;
            }
        }
        // After the loop the last annotation checked is still assigned even when none matched, so
        // the test is repeated to decide.
        if (!(selected.intersects(b) && selected.getVisible())) {
            selected = null;
        } else {
            selected.preview(g);
        }
        g.translate(b.x, b.y);
        // Tab-style selection never starts a drag, so all interaction flags are reset.
        resizing = false;
        moving = false;
        interacting = false;

        // The repaint happens only when the cursor had to be reset.
        if (container.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
            container.setCursor(Cursor.getDefaultCursor());
            container.repaint();
        }
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
    }

    /**
     * Hidden selections are not deleted; delete still applies its own permission test.
     */
    public void deleteSelectedAnnotation() {
        if (selected != null && selected.getVisible()) {
            delete(new EventObject(selected));
        }
    }

    // true if no annotation is visible
    //------------------------------
    public boolean disregardable() {

        // Returns true when no annotation is visible, including an empty list.
        Enumeration enumdum = annotationList.elements();
        while (enumdum.hasMoreElements()) {
            if (((AbstractAnnotation) enumdum.nextElement()).getVisible()) {
                return false;
            }
        }
        return true;
    }

    // check for any perm or crit annotation
    //---------------------------------------
    public boolean hasCriticalOrPermanentAnnotations() {
        // True as soon as one annotation is permanent or restricted, visible or not.
        Enumeration e = annotationList.elements();
        while (e.hasMoreElements()) {
            AbstractAnnotation a = (AbstractAnnotation) e.nextElement();
            if (a.isPermanent() || a.isRestricted()) {
                return true;
            }
        }
        return false;
    }

    // returns a vector with all annotations which are 'critical ' or 'permanent'
    //----------------------------------------------------------------------------
    public Vector getCriticalOrPermanentAnnotations() {

        // Returns null rather than an empty vector when none are found, which
        // intersectCriticalOrPermanentAnnotations handles.
        Vector restrictedAndPermanentAnnotations = new Vector();

        Enumeration e = annotationList.elements();
        while (e.hasMoreElements()) {
            AbstractAnnotation annot = (AbstractAnnotation) e.nextElement();
            if (annot.isPermanent() || annot.isRestricted()) {
                restrictedAndPermanentAnnotations.add(annot);
            }
        }

        if ( restrictedAndPermanentAnnotations.size() < 1 ) {
            return null;
        }
        else {
            return restrictedAndPermanentAnnotations;
        }
    }

    /**
     * True if any permanent or restricted annotation intersects the given bounds, ignoring
     * visibility.
     */
    public boolean intersectCriticalOrPermanentAnnotations( Rectangle boundsGen ) {

        Vector annotation = getCriticalOrPermanentAnnotations();

        if ( annotation == null || annotation.size() == 0 ) return false;

        Enumeration e = annotation.elements();
        while ( e.hasMoreElements() ) {

            AbstractAnnotation ann = (AbstractAnnotation) e.nextElement();

            Log.printTimestamp("AnnotationManager:intersectCriticalOrPermanentAnnotations() "+ "annotation.getBounds() = "+ann.getBounds().toString());

            if (ann.intersects(boundsGen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any non-empty list, so a lone deletion marker also counts.
     */
    public boolean hasAnnotations() {

        Enumeration e = annotationList.elements();
        boolean hasAnnotations = false;

        if (e.hasMoreElements()) {
            AbstractAnnotation annotation = (AbstractAnnotation) e.nextElement();
            hasAnnotations = true;
        }
        return hasAnnotations;
    }

    /**
     * Showing makes visible exactly the annotations the acl lets this user view; hiding keeps only
     * the permanent or restricted ones the user may view. Needs acl to be set.
     */
    public void setVisible(boolean visible) {
        Log.printTimestamp("AnnotationManager:setVisible("+(new Boolean( visible )).toString()+")");

        Log.printTimestamp("AnnotationManager:setVisible() userName = "+getUserName() );

        for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {
            AbstractAnnotation a = (AbstractAnnotation) e.nextElement();
            if (visible) // if flag is true -> check permission
            {
                if ( acl.canView( a, getUserName()))
                    a.setVisible(true);
                else
                    a.setVisible(false);
            }
            else
            {
                if ( acl.canView( a, getUserName() ) )
                {
                    if (a.isRestricted() || a.isPermanent())
                        a.setVisible(true);
                    else
                        a.setVisible(false);
                }
                else a.setVisible(false);
            }
        }
    }

    /**
     * Page notes are kept apart from the annotation list and are neither painted nor selected
     * here.
     */
    public void addJournalNote(PageNote journalNote) {
        journalNotes.addElement(journalNote);
    }

    /**
     * Returns the live vector.
     */
    public Vector getJournalNotes() {
        return journalNotes;
    }

    // zum Abfragen, ob die ausgewählte annotation gelöscht werden kann
    //------------------------------------------------------------------
    public boolean isAnnotationDeletable() {

        // Uses the same permission rule as delete, and also requires a visible selection.
        boolean retval = true;

        if (selected == null ||
                ((selected.isPermanent() || selected.isRestricted()) && !canCriticallyAnnotate()) ||
                (!selected.getVisible())) {
            retval = false;
        }
        return retval;
    }

    /**
     * Counts every entry, deletion markers included.
     */
    public int getAnnotationCount() {
        return ((annotationList == null) ? 0 : annotationList.size());
    }

    /**
     * True if any annotation, markers included, or any page note is dirty; page notes are checked
     * only when no annotation is.
     */
    public boolean getDirty() {
        boolean annotationsAreDirty = false;

        // überprüfe Annotations auf dirtyness
        //-------------------------------------
        for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {

            AbstractAnnotation a = (AbstractAnnotation) e.nextElement();
            if (a.getDirty()) {
                annotationsAreDirty = true;
                break; // abbrechen: sobald eine dirty-Annotation bereits gefunden
            }          // wurde, brauchen alle weiteren nicht mehr geprüft werden

        }

        // falls Annotations nicht dirty, prüfe PageNotes auf dirtyness
        //----------------------------------------------------------------------------
        if (!annotationsAreDirty) {
            for (int i = 0; i < journalNotes.size(); i++) {
                PageNote note = (PageNote) journalNotes.elementAt(i);
                if (note.getDirty()) {
                    return true;
                }
            }
        }

        return annotationsAreDirty;
    }

    // getter methode um auf dirty QO-pages zu testen
    //-------------------------------------------------
    public Vector getChangedPageNotes(){

        // Collects save wrappers for dirty page notes: one that already has a VEO-ID is sent as a
        // deletion of that id, one without is sent as its own content.
        Vector retval = new Vector();

        for (int i = 0; i < journalNotes.size(); i++) {

            PageNote note = (PageNote) journalNotes.elementAt(i);
            if (note.getDirty()) {

              // an already saved page note is returned as a deletion of its VEO-ID
              //------------------------------------------------------------------------
              if ( note.getVeoID() != null ) {

                  DeletedAnnotation dummy = new DeletedAnnotation( note.getVeoID(), getAppletKey() );

                  retval.addElement( dummy.save() );
              }
              else {
                  retval.addElement( note.save() );
              }
            }
        }

      return retval;
    }

    // returns the first dirty deleted annotation and removes it from the list
    //-------------------------------------------------------------------------
    public AbstractAnnotationWrapper getDeletedAnnotation() {

        // Returns at most one marker per call and removes it, so callers repeat until null; the
        // break right after removeElementAt keeps the shifted index from mattering.
        AbstractAnnotationWrapper retval = null;

        for (int i = 0; i < annotationList.size(); i++) {

            AbstractAnnotation annotation = (AbstractAnnotation) annotationList.elementAt( i );

            if ( annotation.getDirty() && (annotation instanceof DeletedAnnotation) ) {

                retval = annotation.save();

                // delete from list
                //------------------
                annotationList.removeElementAt( i );

                break;
            }
        }

      return retval;
    }

    // getter methode um auf dirty Note anns
    //------------------------------------------
    public Vector getNewAndChangedAnnotations() {

        // Collects save wrappers for dirty annotations; deletion markers are only logged here
        // because getDeletedAnnotation handles them.
        Vector dirtyAnnotation = new Vector();

        for (int i = 0; i < annotationList.size(); i++) {

            AbstractAnnotation annotation = (AbstractAnnotation) annotationList.elementAt( i );

            if ( annotation.getDirty() ) {

                if ( annotation instanceof DeletedAnnotation ) {

                    Log.printTimestamp("Error in Annotation Manager : getNewAndChangedAnnotations() : found a Deleted annotation !!!");
                }
                else {

                    dirtyAnnotation.addElement( annotation.save() );
                }
            }
        }
        return dirtyAnnotation;
    }


    // getter methode um auf dirty Note anns
    //------------------------------------------
    public Vector getAllChangedAnnotations() {

        // Page note wrappers come first, then changed annotations; deletion markers are not
        // included.
        Vector deletedAnnotations = new Vector();

        deletedAnnotations = getChangedPageNotes();

        Vector newAndChangedAnnotations = getNewAndChangedAnnotations();

        for ( int ii = 0 ; ii < newAndChangedAnnotations.size() ; ++ii ) {

            deletedAnnotations.addElement( newAndChangedAnnotations.elementAt( ii ) );
        }
        return deletedAnnotations;
    }


    // the key of the applet that created this AnnotationManager
    //-----------------------------------------------------------
    protected int getAppletKey() {

        // Sent with every dispatched event so listeners for this applet are reached.
        return appletKey;
    }

    public boolean isSelectedAnnotationNew(){

        // An annotation without author counts as new, the same test mouseDragged uses to skip the
        // acl.
        boolean isNew = false;

        if ( selected != null ) {

            if (debug) Log.printTimestamp( "AnnotationManager:isSelectedAnnotationNew() selected.getAuthor() = "+ selected.getAuthor() );

            if (selected.getAuthor() == null) {

                isNew = true;
            }
        }
        return isNew;
    }


    /**
     * Only the Y value is read later, by print.
     */
    public void setSrcImageResolution( int _x, int _y ) {

        sourceImageXResolution = _x;
        sourceImageYResolution = _y;
    }

    public void setCriticallyAnnotate(boolean canCriticallyAnnotate) {
        this.canCriticallyAnnotate = canCriticallyAnnotate;
    }

    public boolean canCriticallyAnnotate() {
        return this.canCriticallyAnnotate;
    }

    /**
     * Runs the cleanup in finalize directly; afterwards the list, notes, palette and container are
     * null, so the manager must not be used again.
     */
    public void destroy() {
        finalize();
    }

    @Override
    protected void finalize() {

        // Only RubberStamp and Highlight entries get their own destroy call.
        for( Enumeration e=annotationList.elements(); e.hasMoreElements(); ) {
            Object element = e.nextElement();

            AbstractAnnotation a = (AbstractAnnotation)element;
                if (a instanceof RubberStamp) {
                  ((RubberStamp)a).destroy();
                }
                else if (a instanceof Highlight) {
                  ((Highlight)a).destroy();
                }
            a = null;
        }
        annotationList = null;

        for(int i = 0; i < journalNotes.size(); i++) {
            PageNote h = (PageNote)journalNotes.elementAt( i );
            h = null;
        }

        journalNotes = null;

        colorPalette = null;

        container = null;
    }

    public void setUserName(String username){
        userName = username;
    }

    public String getUserName(){
        return userName;
    }

    // checks whether an annotation does contain the given point
    //-----------------------------------------------------------
    public boolean contains(Point point) {

    	// Checks the point as given, with no clip shift, against every entry regardless of layer
    	// or visibility; an entry that is not an AbstractAnnotation is logged and skipped.
    	if (annotationList != null && annotationList.size() != 0) {

    		for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {

    			Object o = e.nextElement();

    			try {
    				AbstractAnnotation annotation = (AbstractAnnotation)o;

    				if (debug) Log.printTimestamp("AnnotationManager:contains() "+ "annotation.getBounds() = "+annotation.getBounds().toString() + ",current point x,y = " + point.x + "," + point.y);

    				if (annotation.contains(point)) {
    					if (debug) Log.printTimestamp("AnnotationManager:contains() return true - found overlapping with existing annotation!");
    					return true;
    				}
    			} catch (Exception ex) {
    				Log.printTimestamp("AnnotationManager:contains() err during casting to annotation = "+ ex.getMessage());
    			}
    		}
    		if (debug) Log.printTimestamp("AnnotationManager:contains() annotations do not contain the given point");
    		return false;
    	}
    	else
    	{
            if (debug) Log.printTimestamp("AnnotationManager:contains() no annotations");
    		return false;
    	}
    }

    public boolean intersects(Rectangle bounds) {

    	// True if any entry intersects the bounds, regardless of visibility; entries that fail the
    	// cast are logged and skipped.
    	if (annotationList != null && annotationList.size() != 0) {

    		for (Enumeration e = annotationList.elements(); e.hasMoreElements();) {

    			try {

    				AbstractAnnotation annotation = (AbstractAnnotation)e.nextElement();

    				if (annotation.intersects(bounds)) {
    					return true;
    				}
    			} catch (Exception ex) {
    				Log.printTimestamp("AnnotationManager:intersectAnnotations() err during casting to annotation = "+ ex.getMessage());
    			}
    		}
    		return false;
    	}
    	else
    		return false;
    }

    // liefert die ausgewählte annotation zurück
    //-------------------------------------------
    public AbstractAnnotation getSelectedAnnotation() {

        // A selection that has been hidden is reported as no selection.
        if ( selected == null || selected.getVisible() ) {
               return selected;
    	}
        else {
          return null;
        }
    }

    /**
     * The acl is needed by mouseDragged and setVisible; nothing here creates one.
     */
    public Acl getAcl(){
		return acl;
	}

    public void setAcl(Acl acl){
		this.acl = acl;
	}

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	public boolean hasJournalNotesForWholeDocument() {
		return hasJournalNotesForWholeDocument;
	}

	public void setHasJournalNotesForWholeDocument(boolean hasJournalNotesForWholeDocument) {
		this.hasJournalNotesForWholeDocument = hasJournalNotesForWholeDocument;
	}
}
