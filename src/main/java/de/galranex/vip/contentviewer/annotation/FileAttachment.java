package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.AttachmentWrapper;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.IBrowserImpl;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

/**
 * This class implements the Annotation "File Attachment".
 **/

public class FileAttachment
    extends AbstractIconAnnotation
    implements CVEventListener {

    /**
     * The ID of this annotation, i.e. 3
     */
    public static final int ID = 3;

    /**
     * The Parameter of Url where we set the stream id
     */
    private static final String ID_PARAMETER = "ID";

    /**
     * Name of the file type query parameter, used only on the non-servlet URL path; the servlet
     * path writes "fileType" inline.
     */
    private static final String FILE_TYPE_PARAMETER = "fileType";

    private static final String VEO_OBJECT_ID = "veoObjectId";

    private static final String SUB_VEO_OBJECT_KEY_NAME = "subVeoObjectKey";

    /**
     * Appended as a "placeholder" parameter only when the file type contains "xls"; it lengthens
     * the URL and carries no data.
     */
    private static final String PLACEHOLDER = "abcdefghijklmnopqrstuvwxyz12345678901234567890";

    /**
     * The complete path including the filename to the attachment file.
     */
    private String     reference;

    /**
     * Base URL of the attachment; getParameterizedMimeUrl builds the opened link from it and
     * returns null while it is unset.
     */
    private URL mimeUrl;
    /**
     * Application Context for opening new browser Windows
     */
    private AppletContext appletContext;


    /* The ContentViewerParameters */
    private ContentViewerParameters parameters = null;

    /**
     * The file browser surrogate implementation instance
     */
    public  IBrowserImpl            browser;

    /**
     * Page hosting the icon; mouseEntered and paint use it for clip, viewport and repaint, so it
     * must be set before those run.
     */
    public  AbstractPage           page = null;
    /** This instance variable indicates whether the mouse was over the icon or not */
    protected boolean isMouseOver = false;
    /** This instance variable indicates whether the text pane is open or not*/
    protected boolean textPaneOpen = false;

    /** The mouse x coordinate relative to the left border of the view port.*/
    int mx = 0;
    /** The mouse y coordinate relative to the upper border of the view port. */
    int my = 0;

    /**
     * Only switches the console tracing in getRotatedBounds.
     */
    private boolean debug = false;

    /**
     * Constructor for creating a new, not yet persistent annotation.
     *
     * @param page a AbstractPage instance.
     * @param xStart the start point x coord in 0 transform.
     * @param yStart the start point y coord in 0 transform.
     * @param dimension the page dimension.
     * @param transform the transform of the page.
     * @param reference the complete filename/path
     * @param pageNum the page number of this annotation
     */
    public FileAttachment( AbstractPage            page,
                   int                   xStart,
                   int                   yStart,
                   Dimension             dimension,
                   Transform             transform,
                   String                reference,
                   int             pageNum)
    {
        super(pageNum);
        browser = Browser.getBrowser();
        // Start point in the untransformed page coordinates; save() writes it back as the top left
        // anchor.
        this.xStart   = xStart;
        this.yStart   = yStart;
        this.reference = reference;
        this.appletContext = null;
        String iconString =
"R0lGODlhFAAUAOZ/ALW6+/T///3//8vy/7rm/9X5/2RnzY+O+omU3t35/+z9//D+/+L7/+f8/9P3/9j4/5OR/5ST//n///f//5SS//L///r6+u/v75SR//j///v//1NTxO3t7ZGR/5DH//b///r//6Sq82ts1tH3/4aS3Jmp6v7//8Ps/6S87pqj7ZWV/39/6sDr/2931JiW/9LV/5qz6e3//9Xd+uv5/8z1/7zs/5yh6vD//5ee58Tv/6Cg/7/q/5Cn5Xp55XV04IWF8GxszXh83qzY/73a9o+c5PD8/8HF/oGO2+ny/1paxNHP/9H0/vb29pWS/6/h/7zn/+Hu/YKH5KCl9sfi+YmQ4YuV4Nra2o6V5HFx26Gl7aqp7v39/Y6X4XmB29n6/5OY6Jae7pKR/b/k+4iI8qWp+YyM9rXl/6Sl/6mu9pql7tnX//H//5ui8pKb49HQ/5ic7Jyf7sbu/aKj/73o/4qK9mtv0r+/4p+n8IOQ28/2//P//5KR/+np6VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn97iYqLiVp8hh0mAgIaEhIZEx8ZHmYuHIUdlCAvOnJnRgETHk5CdluEeyCZEUh6RQczAX0bG0lWTIN7EgEBERVrN2VQMRVKbmp9n4J7etUR1XpjMlDYen2PghAL42EAAAs/cFnj49+DEArxB2RoCitvNvHx7uEN/nRSQjTo8QWHP3/8/kBgwPAHmzsMfFxpw5BhQggJMq4AkyIBFipcMmZMiOGByRVpokwRUQWBSZMkHcjssaQEkSEISMiUmZBCnp8+fv48gkdonp5eChQIgiIPjTgGYJxgsSNHwiYjBgwQ06VOCwM85jwhQKBGQhV+0qpduzYhkD5wE+PKnQvuj4ULfPLq3av3goU/gQAAOw==";
        // The icon image is decoded from the embedded string on every construction.
        Image image = GraphicToolkit.decodeImage(iconString);
        this.iconImage = image;
        setDimension(dimension);
        setTransform(transform);
        // Not dirty because this constructor describes an annotation that is already stored.
        setDirty(false);
        // Registers this instance for event 806, which delivers the applet parameters;
        // deregisterCVEvents undoes it.
        registerCVEvents();

        this.page = page;
    }

    /**
     * Constructor for creating a new, valid annotation, which is not
     * yet complete.
     *
     * @param manager the corresponding AnnotationManager.
     * @param reference Path and filename of the according file.
     * @param appletContext the applet context for opening new windows.
     * @param pageNum the page number of this annotation.
     */
    public FileAttachment( AbstractPage           page,
                   AnnotationManager      manager,
                   String                reference,
                   AppletContext         appletContext,
                   int             pageNum)
    {
        super(pageNum);
        browser = Browser.getBrowser();
        this.reference    = reference;

        // derive the file type from the file name ending
        String somefileType = reference;
        // The file type is only set when the reference has a dot that is not the last character,
        // e.g. "a/b.pdf" gives "pdf", while "a/b." and "a/b" leave it unset.
        if (somefileType != null) {
            int lastpoint = somefileType.lastIndexOf('.');
            if ((lastpoint != -1) && (lastpoint < somefileType.length() -1)) {
               fileType = somefileType.substring(lastpoint + 1);
            }
          }

        this.appletContext = appletContext;
        String iconString =
"R0lGODlhFAAUAOZ/ALW6+/T///3//8vy/7rm/9X5/2RnzY+O+omU3t35/+z9//D+/+L7/+f8/9P3/9j4/5OR/5ST//n///f//5SS//L///r6+u/v75SR//j///v//1NTxO3t7ZGR/5DH//b///r//6Sq82ts1tH3/4aS3Jmp6v7//8Ps/6S87pqj7ZWV/39/6sDr/2931JiW/9LV/5qz6e3//9Xd+uv5/8z1/7zs/5yh6vD//5ee58Tv/6Cg/7/q/5Cn5Xp55XV04IWF8GxszXh83qzY/73a9o+c5PD8/8HF/oGO2+ny/1paxNHP/9H0/vb29pWS/6/h/7zn/+Hu/YKH5KCl9sfi+YmQ4YuV4Nra2o6V5HFx26Gl7aqp7v39/Y6X4XmB29n6/5OY6Jae7pKR/b/k+4iI8qWp+YyM9rXl/6Sl/6mu9pql7tnX//H//5ui8pKb49HQ/5ic7Jyf7sbu/aKj/73o/4qK9mtv0r+/4p+n8IOQ28/2//P//5KR/+np6VtbyP///2ZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFhn97iYqLiVp8hh0mAgIaEhIZEx8ZHmYuHIUdlCAvOnJnRgETHk5CdluEeyCZEUh6RQczAX0bG0lWTIN7EgEBERVrN2VQMRVKbmp9n4J7etUR1XpjMlDYen2PghAL42EAAAs/cFnj49+DEArxB2RoCitvNvHx7uEN/nRSQjTo8QWHP3/8/kBgwPAHmzsMfFxpw5BhQggJMq4AkyIBFipcMmZMiOGByRVpokwRUQWBSZMkHcjssaQEkSEISMiUmZBCnp8+fv48gkdonp5eChQIgiIPjTgGYJxgsSNHwiYjBgwQ06VOCwM85jwhQKBGQhV+0qpduzYhkD5wE+PKnQvuj4ULfPLq3av3goU/gQAAOw==";
        Image image = GraphicToolkit.decodeImage(iconString);
        this.iconImage = image;
        // The color must be set before manager.initialize, which receives this instance.
        setColor(Color.green);
        manager.initialize(this);

        // Bounds start at the origin with the icon's own size; the base coordinates are then
        // derived from them.
        bounds = new Rectangle(0,0, iconImage.getWidth(null), iconImage.getHeight(null) );
        resizeBaseCoordinatesFromBounds();
        // Dirty because this annotation is new and still has to be saved.
        setDirty(true);

        registerCVEvents();

        this.page = page;
    }

    /** For an annotation of each type we have defined a fixed ID. This method
        returns the this fixed ID of this annotation.
        @return The ID.
    */
    public int getId() {
        return this.ID;
    }

    /** Return the popup menu for this object. */
    public PopupMenu getPopupMenu(MenuActionHandler menuActionHandler) {
        // Permanent annotations get no popup menu, so they cannot be deleted from here.
        if (permanent) {
            return null;
        }
        // The menu is built once and registered with the handler once; later calls reuse it.
        if (popupMenu == null) {
            popupMenu = new AnnotationPopupMenu(this, menuActionHandler ) {
                public void createMenu() {
                    // The only menu entry is delete.
                    add(getDeleteItem());
                }
            };
            menuActionHandler.addPopupMenu(popupMenu);
        }
        return popupMenu;
    }

    /**
     * The mouse click event
     */
    public void mouseClicked(MouseEvent event, Point point, Container tempContainer) {
        // Only a double click opens the attachment; single clicks are ignored.
        if (event.getClickCount() == 2) {
            // Without a stream id the attachment has not been saved yet, so the user is told to
            // save instead of opening it.
            if(streamId == null){
                OptionPane.showOKOptionPane("",
                        CoViMessage.getString("&M#SAVE_ATTACHMENT"),
                        104);
            }else{
                // look up the applet context from the enclosing applet if not yet known
                if ( appletContext == null ) {
                    Object source = event.getSource();
                    Component comp = null;
                    if ( source instanceof Component ) comp = (Component)source;
                    Container parent = null;
                    if ( comp != null ) parent = comp.getParent();
                    while ( parent != null && !( parent instanceof Applet )) parent = parent.getParent();
                    if ( parent != null && parent instanceof Applet )
                        appletContext = ((Applet)parent).getAppletContext();
                }
                // With no applet context, or no URL, the double click does nothing.
                if ( appletContext != null ) {
                    URL url = getParameterizedMimeUrl();
                    if ( url != null ) {
                        // Opens the document in a new browser window.
                        appletContext.showDocument(url, "_blank");
                    }
                }
            }
        }
    }

    /**
     * The mouse entered event.
     *
     * @param event the mouse event.
     * @param position the current position in the page.
     * @param drawingpanel the current drawing panel.
     */
    public void mouseEntered(MouseEvent event, Point position, Container drawingpanel) {
        try{

            // after rotation the rectangular view may be exceeded
            Rectangle r2 = page.getUnionClip( page.getViewPort() );
                // the rectanglular area we want to display

            Dimension d2 = page.getSize() ;
            // The clip is computed for the whole page size as well as for the viewport, and both
            // are needed below.
            Rectangle r3 = page.getUnionClip( d2 );

            Rectangle r4 = page.getUnionDisplay( r3, d2 );
                // the size of the big image including blank area

            Rectangle r5 = page.getUnionBounds();
                // the total scaled unrotated image bounds

            Rectangle rsize = new Rectangle( );
                // determine the size of the displayed element

            // this is the element rectangle, taking the left upper corner off the view as reference...
            if ( getRotation() == 0 ) {
                // Unrotated: the icon bounds moved from page coordinates into viewport coordinates
                // by the display offset r4 minus the view offset r2.
                rsize.x = bounds.x + r4.x - r2.x;
                rsize.y = bounds.y + r4.y - r2.y;
                rsize.width = bounds.width;
                rsize.height = bounds.height;
            } else {
                // mirror y axis
                int angle = getRotation();
                // Angles are in hundredths of a degree, so 9000 is 90 degrees. Each case rewrites
                // the view offset r2 for that rotation; other angles leave r2 unchanged.
                switch ( angle ) {
                case 9000:
                case -27000:
                    r2.y =r3.x;
                    if ( r3.y == 0 ) {
                        r2.x = 0;
                    } else {
                        r2.x = r4.x + ( r5.height - r3.y - r4.width );
                    }
                    break;
                case 18000:
                case -18000:
                    // When the page is larger than the displayed image, the offset is zero;
                    // otherwise it is counted from the opposite edge of the unrotated bounds r5.
                    if ( d2.height > r4.height ) {
                        r2.y = 0;
                    } else {
                        r2.y = r4.y + ( r5.height - r3.y - r4.height );
                    }
                    if ( d2.width > r4.width ) {
                        r2.x = 0;
                    } else {
                        r2.x = r4.x + ( r5.width  - r3.x - r4.width );
                    }
                    break;
                case 27000:
                case -9000:
                    r2.y = r4.y + ( r5.width  - r3.x - r4.height );
                    if ( r3.y == 0 ) {
                        r2.x = 0;
                    } else {
                        r2.x = r3.y;
                    }
                    break;
                }

                // boundsRotated is now the rotated bounds of the rectanglular area secified by (0,0,width,height)
                rsize.x = boundsRotated.getBounds().x + r4.x - r2.x;
                rsize.y = boundsRotated.getBounds().y + r4.y - r2.y;
                rsize.width = boundsRotated.getBounds().width;
                rsize.height = boundsRotated.getBounds().height;
            }

            // get the mouse x, y
            this.mx = event.getX() + r2.x - r4.x;
            this.my = event.getY() + r2.y - r4.y;

            // determine the mouse over icon by "contains"
            if ( rsize.contains( event.getPoint() ) ) {
                this.isMouseOver = true;
            } else {
                this.isMouseOver = false;
            }

            // show text when necessary
            // it is necessary  when the mouse is over me and the text is not yet shown
            // or when the mouse is away from me and the text is open
            boolean showText = this.toggleTextPane();

            if ( showText ) {

                page.repaint();

            }

        } catch ( Exception e ) { e.printStackTrace( System.out ); }
    }

    /**
     * This method set the URL where the file is located
     * @param url the url of the file
     */
    public void setMimeUrl( URL url ) {
        mimeUrl = url;
    }

    /**
     * this method returns the URL where the file is located
     * @return the url of the file
     */
    public URL getMimeUrl(){
        return mimeUrl;
    }

    public URL getParameterizedMimeUrl() {
        URL url = mimeUrl;
        // Removes every occurrence of the literal "123456789012" from the URL text before the
        // parameters are appended.
        String replaceUrl = url != null ? url.toString().replace("123456789012","") : null;
        System.out.println("replacedurl" + replaceUrl);
        if( url != null ){
           StringBuffer buf = new StringBuffer( replaceUrl );
           // Servlet URLs take the parameters directly. Note the "&" followed by "&fileType",
           // which yields an empty parameter between them.
           if( buf.indexOf("fileservlet") > -1 ){

              buf.append( "?" );
              buf.append( ID_PARAMETER ).append( "=" ).append( URLEncoder.encode( streamId ) );
              buf.append( "&" );
              // URLEncoder.encode throws NullPointerException if streamId or fileType is null, and
              // the exception is not caught here.
              buf.append( "&fileType=." ).append( URLEncoder.encode( fileType ) );

           }else{
              /* Some browsers refuse to interpret certain content types without
                 a file name with the right file ending, so a dummy file name
                 is appended here.
              */
              String filename = "VeoContent_"+new java.util.Date().getTime();
              buf.append( "/"+filename+"." ).append( URLEncoder.encode( fileType ) );
              buf.append( "?" );
              buf.append( ID_PARAMETER ).append( "=" ).append( URLEncoder.encode( streamId ) );
              buf.append( "&" );
              String s = "";
              // getContentViewerParameters may still return null on the first request, and then
              // this line throws.
              s = getContentViewerParameters().getVeoObjectId();
              buf.append( VEO_OBJECT_ID ).append( "=" ).append( URLEncoder.encode( s )   );
              buf.append( "&" );
              buf.append( FILE_TYPE_PARAMETER ).append( "=" ).append( URLEncoder.encode( fileType ) );
              s = getContentViewerParameters().getSubVeoObjectId();
              buf.append( "&" );
              buf.append( SUB_VEO_OBJECT_KEY_NAME ).append( "=" ).append( URLEncoder.encode( s ) );
              buf.append("&");
              buf.append("streamType").append("=").append(URLEncoder.encode("1"));
              // Throws if fileType is null; it is only set by the second constructor or
              // externally.
              if(this.fileType.indexOf("xls")!= -1){
                  buf.append("&placeholder=");
                  buf.append(PLACEHOLDER);
              }
              buf.append("&");
              buf.append("ending=.").append(URLEncoder.encode(fileType));
          }

          // An invalid result is reported to the user through an event and yields null, so callers
          // must check for null.
          try {
              url = new URL( buf.toString() );
         } catch ( MalformedURLException mue ) {
              UserMessageEvent event = new UserMessageEvent( this, new CoViMessage("&M#INVALID_URL",
                buf.toString() ).getMessage(), 1 );
              CVEventDispatcher.getInstance().generateAction( getAppletKey(), event );
              url = null;
          }   // end of exception handling
        } // end of if url if not null

        return url;
    }

    /**
     * Get the abstract annotaion wrapper with this content instance.
     *
     * @return the abstract annotaion wrapper with information about this instance.
     */
    public AbstractAnnotationWrapper save() {
        // The file bytes are read whenever there is a reference, but they are sent only for an
        // annotation not yet stored (veoID null).
        byte[] file = null;
        if(reference != null){
            file = browser.getFileBytes(reference);
        }
        AttachmentWrapper aw = new AttachmentWrapper();
        aw.setVeoID( veoID );
        // An empty annotation id is treated as absent and is not put on the wrapper.
        if(annotationId != null && !annotationId.equals("")){
            aw.setAnnotId( annotationId );
        }
        aw.setTopLeftAnchor( xStart, yStart );
        aw.setFileName( reference );
        aw.setFileType( fileType );
        if(veoID == null && reference != null){
            aw.setData(file);
        }
        aw.setAccess( getAccess() );
        if ( isBookmark() ) {
            aw.setBookmark(  1 );
        } else {
            aw.setBookmark(  0 );
        }
        return aw;
    }

    /**
     * This method returns the access of the annotation
     * @return the string of the access
     */
    public String getAccess() {
        // Access is always "1" for this annotation type.
        return "1";
    }

    /**
     * Register all important CVEvents, which are needed by the AbstractAnnotation
     */
    public void registerCVEvents() {
        CVEventDispatcher dispatcher = CVEventDispatcher.getInstance();
        // Event 806 carries the applet parameters; see processCVEvent.
        dispatcher.addListener( getAppletKey(), 806, this );
    }

    /**
     * Deregister all important CVEvents, which are needed by the AbstractAnnotation
     */
    public void deregisterCVEvents() {
        CVEventDispatcher dispatcher = CVEventDispatcher.getInstance();
        dispatcher.removeListener( getAppletKey(), 806, this );
    }

    /**
     * For unregister CVEvents
     */
    protected void finalize() {
        // Deregistering here depends on garbage collection; the dispatcher's reference may keep
        // this object alive until then.
        deregisterCVEvents();
    }

    /**
     * Returns the applet parameters, requesting them if not yet known.
     */
    private synchronized ContentViewerParameters getContentViewerParameters() {
        // Requests the parameters with event 805. They are only present on return if the
        // dispatcher answers with 806 synchronously within this call.
        if ( parameters == null ) {
            CVEvent event = new CVEventImpl( this, 805 );
            CVEventDispatcher.getInstance().generateAction( getAppletKey(), event );
        }
        return parameters;
    }

    public void processCVEvent( CVEvent event ) {
        if ( event.getID() == 806 ) {
            if ( event instanceof AppletParameterEvent ) {
                // Stores the parameters that arrive in reply to the 805 request.
                parameters = ((AppletParameterEvent)event).getArgument();
            }   // end of getting parameters
        }
    }

    /**
     * This method paint the drawing action of the annotation.
     * @param g2 the graphics instance.
     */
    public void paint(Graphics g2) {
        if (getVisible()) {
            g2.setPaintMode();
            // For rotated pages the icon is drawn at the rotated origin; getRotatedBounds returns
            // null if boundsRotated was never set, and then this throws.
            if (getRotation() != 0) {
               Rectangle rotatedbounds = getRotatedBounds();
               g2.drawImage(iconImage,rotatedbounds.x,rotatedbounds.y, null);
            } else {
              Rectangle bounds = getBounds();
              g2.drawImage(iconImage,bounds.x,bounds.y, null);
            }
        }
        // let the text appear
        if ( toggleTextPane() ) {
            if ( isMouseOver ) {
                g2.setPaintMode();
                g2.drawImage( setOfflineTipImage( this.page, getFileType() ), mx, my, null );
                g2.setColor( color );
                textPaneOpen = !textPaneOpen;
            } else {
                textPaneOpen = !textPaneOpen;
            }
        } // end of if turn on/off the text view
    }

    /**
     * True when the hover state and the pane state differ, meaning the pane must open or close.
     */
    public boolean toggleTextPane() {
        boolean toggle = false;

        if ( isMouseOver && !textPaneOpen ) {
            toggle = true;
        }

        if ( !isMouseOver && textPaneOpen ) {
            toggle = true;
        }

        return toggle;
    }

    public Rectangle getRotatedBounds() {

     if ( boundsRotated == null ){
          if (debug) System.out.println( "FileAttachment:getRotatedBounds() boundsRotated = null" );
          return null;
      }

     if (debug) System.out.println( "FileAttachment:getRotatedBounds() boundsRotated != null" );
    // rotate...
      Rectangle p = boundsRotated.getBounds();
      int tx = p.x;
      int ty = p.y;
      int width  = bounds.width;
      int height = bounds.height;

      int angle = getRotation();
      // At 180 degrees the width and height are swapped, but the points below use height along x
      // and width along y, so they come out unswapped. Other angles swap them instead.
      if ( angle == 18000 || angle == -18000 ) {
          width  = bounds.height;
          height = bounds.width;
      }

      // Replaces boundsRotated, keeping only its top left corner from before.
      boundsRotated = new Polygon();

      boundsRotated.addPoint( tx, ty );
      boundsRotated.addPoint( tx, ty + width );
      boundsRotated.addPoint( tx + height, ty + width );
      boundsRotated.addPoint( tx + height, ty );

      return boundsRotated.getBounds();
    }

}
