/*
 * A placeholder annotation for one that was removed, carrying only its veoID and annotationId. It
 * is created invisible and dirty. Its geometry, painting and input methods do nothing or return
 * null, false or 0. save turns it into a DeletedAnnotationWrapper holding the two ids.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.DeletedAnnotationWrapper;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * This class is used to mark an annotation as deleted after it has been deleted 
 * in the UI and before it is deleted in the back-end. 
 */
public class DeletedAnnotation extends AbstractAnnotation
{
    /**
     * The type number returned by getId, which sets a deleted placeholder apart from other
     * annotation kinds.
     */
    public final static int ID = 99;

    public DeletedAnnotation( String veoID, int i )
    {
        super( i );
        this.veoID = veoID;
        setVisible( false );
        // Because dirty starts false, this call changes the state and dispatches a UIEvent, so the
        // placeholder is counted as a pending change at once.
        setDirty( true );
    }

    public int getId()
    {
        return ID;
    }

    public void setTransform( Transform t )
    {
    }

    public Transform getTransform()
    {
        return null;
    }

    public void setRotation( int i )
    {
    }

    public int getRotation()
    {
        return 0;
    }

    public void setColor( Color c )
    {
    }

    public Color getColor()
    {
        return null;
    }

    /**
     * Always false, so clicks never hit a deleted annotation.
     */
    public boolean contains( Point p )
    {
        return false;
    }

    public boolean intersects( Rectangle r )
    {
        return false;
    }

    public void move( Point p )
    {
    }

    public void paint( Graphics g )
    {
    }

    public void preview( Graphics g )
    {
    }

    public boolean resize( int px, int py, int width, int height )
    {
        return false;
    }

    public void transform()
    {
    }

    public void resizeBaseCoordinatesFromBounds()
    {
    }

    public void moveBaseCoordinatesFromBounds()
    {
    }

    public void setBoundsFromBaseCoordinates()
    {
    }

    /**
     * Returns null instead of a rectangle, so any caller that reads bounds must handle null.
     */
    public Rectangle getBounds()
    {
        return null;
    }

    public void setDimension( Dimension d )
    {
    }

    public void setBorder( int i )
    {
    }

    public int getBorder()
    {
        return 0;
    }

    public PopupMenu getPopupMenu( MenuActionHandler mah )
    {
        return null;
    }

    public void mouseClicked( MouseEvent me, Point p, Container _context )
    {
    }

    public void setVisible( boolean b )
    {
        b = false;
    }

    public AbstractAnnotationWrapper save()
    {
        DeletedAnnotationWrapper daw = new DeletedAnnotationWrapper();
        daw.setVeoID( this.veoID );
        // annotationId stays null unless setAnnotationId was called before save.
        daw.setAnnotId( annotationId );
        return daw;
    }
}
