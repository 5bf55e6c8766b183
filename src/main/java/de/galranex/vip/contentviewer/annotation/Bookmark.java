/*
 * Holds a bookmark's page number, rectangle in base coordinates, type, text and background colour.
 * From construction it listens for event 918 on its applet key. When that event arrives while the
 * bookmark is marked selected, positionCorrectly sends a PositionToEvent carrying the start point
 * and clears the selection, so each selection triggers one positioning. deregisterCVEvents, which
 * finalize also calls, removes the listener.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PositionToEvent;

import java.awt.Color;
import java.awt.Point;

/*******************************************************************************
* Class for bookmarks 
* 
*******************************************************************************/
public class Bookmark extends AbstractVeoAnnotation implements CVEventListener
{
    private AbstractPage page = null;
/*******************************************************************************
* Class Variables  
*******************************************************************************/
    protected String text;
    protected int xStart = 0;
    protected int yStart = 0;
    protected int xEnd = 0;
    protected int yEnd = 0;
    protected int bookmarkType = 1;
    protected boolean bookmarkSelected = false;
    /**
     * Separate from the inherited pageNum field, which is set through setPageNum; the constructor
     * fills only this one.
     */
    public int pageNumber = 0;
    public Color bgColor = Color.yellow;
    public static final int MAX_COORDINATE = 1000000000;
public boolean debugH = false;
    
/*******************************************************************************
* Constructor
*******************************************************************************/
    public Bookmark( AbstractPage page, int pageNum, int bmType, String all, 
                     int xS, int yS, int xE, int yE, Color bgC, String text,
                     String author, String date, int appletkey )
    {
        super( appletkey);
        this.page = page;
        this.xStart = xS;
        this.yStart = yS;
        this.xEnd = xE;
        this.yEnd = yE;
        setText( text );
        setVeoID( veoID );
        setPageNumber( pageNum );
        setAuthor( author );
        setLastModified( date );
        setBgColor( bgC );
        // Registration happens inside the constructor, so every bookmark receives 918 events until
        // deregisterCVEvents is called.
        registerCVEvents();
        setBookmarkType( bmType );
        // A new bookmark starts unselected, so it ignores event 918 until
        // setBookmarkSelected(true) is called.
        bookmarkSelected = false;
    }
    
    
/*******************************************************************************
* All Getters and Setters 
*******************************************************************************/
    public int getBookmarkType()
    {
        return bookmarkType;
    }
    public String getText()
    {
        return text;
    }
    public int getXEnd()
    {
        return xEnd;
    }
    public int getXStart()
    {
        return xStart;
    }
    public int getYEnd()
    {
        return yEnd;
    }
    public int getYStart()
    {
        return yStart;
    }
    public void setBookmarkType( int type )
    {
        this.bookmarkType = type;
    }
    public void setText( String text )
    {
        this.text = text;
    }
    public void setXEnd( int xE )
    {
        this.xEnd = xE;
    }
    public void setXStart( int xS )
    {
        this.xStart = xS;
    }
    public void setYEnd( int yE )
    {
        this.yEnd = yE;
    }
    public void setYStart( int yS )
    {
        this.yStart = yS;
    }
    
    public int getPageNumber()
    {
        return this.pageNumber;
    }

    public void setPageNumber( int pgNum )
    {
        this.pageNumber = pgNum;
    }
    public Color getBgColor(){
        return bgColor;
    }
    public void setBgColor( Color c )
    {
        bgColor = c;
    }
    
    public void processCVEvent( CVEvent event )
    {
        if( debugH ) System.out.println ("BookMark::processCVEvent =[" + event + "]" );
        // 918: position-to-bookmark event
        if ( event.getID() == 918 )
        {
            // Every registered bookmark receives event 918, and this check lets only the selected
            // one react.
            if ( isBookmarkSelected() )
                positionCorrectly();
        }
    }
        
    public void registerCVEvents()
    {
        CVEventDispatcher.getInstance().addListener( getAppletKey(), 
            918,
            this );
    }
        
    public void deregisterCVEvents()
    {
        if( debugH ) System.out.println ("Bookmark:: deregisterCVEvents() " );
        CVEventDispatcher.getInstance().removeListener( getAppletKey(), 
            918,
            this );
    }

    public void finalize()
    {
        page = null;
        deregisterCVEvents();
    }

    public boolean isBookmarkSelected(){
        return bookmarkSelected;
    }
    
    public void setBookmarkSelected( boolean selected ){
        this.bookmarkSelected = selected;
    }
    
    /**
     * the document-position of the entry will be set almost exactly to the top-left position of the
     * zoomed document
     */
    public void positionCorrectly()
    {
        if( debugH ) System.out.println ("Bookmark :: positionCorrectly() ");
        // Base coordinates are passed as they are, without conversion to pixels; the receiver of
        // PositionToEvent handles the scaling.
        Point p = new Point(  this.getXStart(), this.getYStart() );
        // generate PostionTo Event with point
        CVEventDispatcher.getInstance().generateAction(
                                            this.getAppletKey(),
                                            new PositionToEvent( this, p ) );
        // Cleared after dispatch so that a later event 918 does not move the view to this bookmark
        // again.
        setBookmarkSelected( false );
    }

}
