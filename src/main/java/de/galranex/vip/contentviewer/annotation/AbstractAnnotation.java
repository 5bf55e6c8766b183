package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.Graphical;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.PointDouble;
import de.galranex.vip.contentviewer.util.PointMatrix;
import de.galranex.vip.contentviewer.util.RotateFilter;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * AbstractAnnotation is a base class for all annotations 
 * Note: An annotation can't be displayed without an <code>setTransform(Transform)</code>
 */

public abstract class AbstractAnnotation 
  extends AbstractVeoAnnotation 
  implements Annotation, Graphical
{
  /**
   * the bottom of the display layers, i.e. text annotation
   * @serial
   */
  public static final int BOTTOM_ANNOTATION_LAYER = 0; 
  /**
   * the middle of the display layers, i.e. rubber stamp. 
   * @serial
   */
  public static final int MIDDLE_ANNOTATION_LAYER = 1;
  /**
   * the top of the display layer, i.e. icon. 
   * @serial
   */
  public static final int TOP_ANNOTATION_LAYER = 2;

  /**
   * Base coordinates (xStart, yStart) are fractions of the page scaled to this range: 0 is the
   * left or top edge and MAX_COORDINATE the right or bottom edge, whatever the pixel size of the
   * page.
   */
  public static final int MAX_COORDINATE = 1000000000;
  /**
   * start x-coordinate
   */
  protected int xStart = 0;
  /**
   * start y-coordinate
   */
  protected int yStart = 0;
  /**
   * position of the annotation
   *
   */
  protected Rectangle bounds = null;
  /**
   * bounds of the annotation on a rotated page, <code>null</code> if not rotated
   */
  protected Polygon boundsRotated = null;
  /**
   * 0 = 0 degree, 9000 = 90 degree, 18000 = 180 degree, 27000 = 270 ... 
   * @serial
   */
  protected int rotation = 0;
  /**
   * transform function
   * @serial
   */
  protected Transform transform = null;
  /**
   * dimensions of the annotation 
   * @serial
   */
  protected Dimension dimension = null;
  /**
   * color of the annotation
   */
  protected Color color = null;

  /**
   * border around the preview rectangle
   * @serial
   */
  protected int border  = 4;

  /**
   *  the annotations popup menu 
   */
  protected PopupMenu popupMenu = null;

  /**
   * the transformation matrix
   */
  protected PointMatrix matrix = null;
  
  /**
   * field to determine if the annotation should be part of the display
   */
  protected boolean visible = true;

  /**
   * Permanent flag of the annotation. The default value is false.
   */
  protected boolean permanent = false;

  /**
   * Resolution of the image (Default: 0, which indicates an unset resolution)
   */
  protected int imageResolution = 0;

  /*------------------------------------*/
  /*   Access Rights of the Annotation  */
  /*------------------------------------*/
  
  /**
   * if accessStr equals "0" then annotation RESTRICTED
   */
  protected static final String RESTRICTED_ANNOTATION = "0";

  /**
   * if accessStr equals "1" then annotation UNRESTRICTED
   */
  protected static final String UNRESTRICTED_ANNOTATION = "1";

  /**
   * if accessStr equals "2" then annotation PERMANENT
   */
  protected static final String PERMANENT_ANNOTATION = "2";

  /*---------------------------*/
  /*   T I P    C O L O R S    */
  /*---------------------------*/

  protected Color tipBackgroundColor = new Color( 255, 255, 220);
  protected Color tipBorderColor = Color.black;
  protected Color dateTimeColor = Color.gray;
  protected Color tipTextColor = Color.black;

  /**********************/
  /*   D E B U G        */
  /**********************/
  private boolean debug = false;
  /**
   * Creates the annotation for the given display layer.
   */
  public
  AbstractAnnotation(int displayLayer){
  super(displayLayer);
  }

  /**
   * Set the transform, which converts the abtract annotation
   * coordinates into image pixel coordinates.
   *
   * @param transform a transform
   */
  public void 
  setTransform(Transform transform){
    this.transform = transform;
    transform();
  }
  /**
   * Retrieve the transform, which converts the abtract annotation
   * coordinates into image pixel coordinates.
   * 
   * @return the transform or <code>null</code> if no transform is set
   */
  public Transform
  getTransform(){
    return transform;
  }

  /**
   * {@inheritDoc}
   */
  public void 
  setRotation(int rotation){
    this.rotation = rotation;
    setMatrix();
    transform();
  }

  /**
   * {@inheritDoc}
   */
  public int
  getRotation(){
    return this.rotation;
  }

  /**
   * Set the color of the annotation. If <code>null</code> is
   * passed the color is undefined.
   * 
   * @param color a color or <code>null</code>
   */
  public void 
  setColor(Color color){
    this.color = color;
  }

  /**
   * return the color of the annotation
   */
  public Color getColor(){
    return this.color;
  }

  /**
   * Retrieve a copy of the dimension of the annotation. The dimension
   * size is along each axis in <code>ContentFrame</code> logical
   * coordinates.
   * 
   * @return the annotations dimension
   */

  public Dimension 
  getDimension(){
    return new Dimension(dimension);
  }
  
  /**
   * Set the dimension of the annotation. A copy of the passed dimension is stored.
   */
  public void 
  setDimension(Dimension dimension){
    this.dimension = new Dimension(dimension);
  }

  /**
   * {@inheritDoc}
   */
  public Rectangle 
  getBounds(){
    return new Rectangle(bounds);
  }
  /**
   * {@inheritDoc}
   */
  public boolean
  contains(Point point){
    boolean result= false;
    if (point != null && bounds != null){
      // With rotation set but no rotated bounds computed, the point never hits.
      if (getRotation()==0) {
        result = getBounds().contains(point);
      } else if ((getRotation()!=0)&&(getRotatedBounds()!=null)) {
        result = getRotatedBounds().contains(point);
      }
    } else {
      result = false;
    }
    return result;
  }
  /**
   * {@inheritDoc}
   */
  public boolean 
  intersects(Rectangle rectangle){
    boolean result;
    if (rectangle != null && bounds != null) {
      if (boundsRotated==null){
        if (debug==true) {
          System.out.println("AbstractAnnotation:intersects() boundsRotated = null");
        }
        result = rectangle.intersects(getBounds());
      } else {
        if (debug==true) {
          System.out.println("AbstractAnnotation:intersects() boundsRotated = " + getRotatedBounds().toString());
        }
        result = rectangle.intersects(getRotatedBounds());
      }
    } else {
      if ((debug == true)&&(rectangle == null)) System.out.println("AbstractAnnotation:intersects() rectangle = null");
      if ((debug == true)&&(bounds == null))    System.out.println("AbstractAnnotation:intersects() bounds == null");
      result = false;
    }
    return result;
  }

  /**
   * {@inheritDoc}
   * @param point the new location
   */
  public void 
  move(Point point){
    if (debug==true) {
      System.out.println("AdbsractAnnotation:move()");
    }
    // On a rotated page move does nothing; moveRotated must be used instead.
    if (boundsRotated==null){
      if (debug==true) {
        System.out.println("AdbsractAnnotation:move() boundsRotated = null");
      }
      Rectangle temp = getBounds();
      // Keeps the size and moves only the corner, then rounds through base coordinates so the
      // pixel bounds match what will be stored.
      bounds = new Rectangle(point.x, point.y, temp.width, temp.height);
      
      moveBaseCoordinatesFromBounds();
      setBoundsFromBaseCoordinates();
    }
  }

  /**
   * Rotation of a rotated annotation using move()</br>
   * Note: In order to use this methode, all coordinates x,y,w,h have to be 
   * rotated because the annotation is not conform to the RotateConverter()</br> 
   * @param point the corner point
   */
  public void
  moveRotated(Point point, int rotation){
    int x,y;
    int w,h;
    Rectangle rect = null;
    if (debug==true) {
      System.out.println("AbsractAnnotation:moveRotated() rotation = " + rotation);
    }
    try {
      rect = getBounds();
      w = rect.width;
      h = rect.height;
      x = point.x;
      y = point.y;
    
      /*--------------------*/
      /*  rotate the point  */
      /*--------------------*/
      this.rotation = rotation;
      // Page size in pixels; throws if transform or dimension is unset, and the catch below then
      // swallows it, leaving bounds and rotation half updated.
      Dimension temp1 = transform.multiply(dimension);
      int width = temp1.width;
      int height = temp1.height;

      // Maps the dragged rectangle from the rotated view back onto the unrotated page; width and
      // height swap for 90 and 270 degrees. Example for 9000 on a page 800 pixels high: x=100,
      // w=50 gives unrotated y = 800-100-50 = 650. Any other rotation value leaves bounds as
      // returned by getBounds().
      if ((this.rotation==9000)||(this.rotation==-27000)) {
          bounds = new Rectangle(y, height - x - w, h, w);
          if (debug) System.out.println("AbsractAnnotation:moveRotated() rotation  = 9000");
       } else if ((this.rotation==18000)||(this.rotation==-18000)) {
          bounds = new Rectangle(width - x - w, height - y - h, w, h);
          if (debug) System.out.println("AbsractAnnotation:moveRotated() rotation  = 18000");
       } else if ((this.rotation==27000)||(this.rotation==-9000)) {
          bounds = new Rectangle(width - y - h, x, h, w);
          if (debug) System.out.println("AbsractAnnotation:moveRotated() rotation  = 27000");
       }
       if (debug) System.out.println("AbstractAnnotation:moveRotated(,)  unrotated page: bounds x,y,w,h = "+bounds.x+","+bounds.y+","+bounds.width+","+bounds.height);

      /*-----------------------------------------------------------------*/
      /*  dragging a rotated annotation with respect to a unrotated page */
      /*-----------------------------------------------------------------*/
      moveBaseCoordinatesFromBounds();
      // Runs before setRotation so the base coordinates are taken from the unrotated bounds;
      // setRotation then calls transform() to rebuild boundsRotated from them.
      setBoundsFromBaseCoordinates();
      /*------------------------------------------------------------*/
      /*  set the original rotation after base corrdinates are done */
      /*------------------------------------------------------------*/
      setRotation(rotation);
      if (debug) System.out.println("AbstractAnnotation:moveRotated()  rotated page: bounds x,y,w,h = "+bounds.x+","+bounds.y+","+bounds.width+","+bounds.height);
      if (debug) System.out.println("AbstractAnnotation:moveRotated()  rotated page: boundsRotated  = "+boundsRotated.getBounds().x+","+boundsRotated.getBounds().y+","+boundsRotated.getBounds().width+","+boundsRotated.getBounds().height); 
      
    }catch(RuntimeException e) {
      System.out.println("AbstractAnnotation:moveRotated(,)  got exception during execution (normal for RubberStamp)");
    }
  }

  /**
   * {@inheritDoc}
   * @return false if the annotation is rotated and was not resized
   */
  public boolean 
  resize(int x, int y, int width, int height) {
    boolean result = true;
    if (debug==true) {
      System.out.println("AbstractAnnotation:resize()");
    }
    // A rotated annotation is left unchanged and false is returned; resizeRotated handles that
    // case.
    if (boundsRotated==null) {
      result = true;
      bounds = new Rectangle(x, y, width, height);
      resizeBaseCoordinatesFromBounds();
      setBoundsFromBaseCoordinates();
    } else {
      result = false;
    }
    return result;
  }
  
  /**
   * Rotation of a rotated annotation using resize().</br>
   * Note: In order to use this methode, all values x,y,w,h have to be 
   * rotated because the annotation is not conform to the RotateConverter()</br> 
   * @param x,y,w,h 
   * @param rotation of the page
   * @return true
   */
  public boolean 
  resizeRotated(int x, int y, int width, int height, int rotation){
    boolean result = true;
    if (debug==true) {
      System.out.println("AdbsractAnnotation:resizeRotated()");
    }
    this.rotation = rotation;
    if (debug==true) System.out.println("AbstractAnnotation:resizeRotated() rotated page: preview boundsRotated x,y,w,h = "+x+","+y+","+width+","+height);  

    try {
      Dimension temp = transform.multiply(dimension);
      int dimWidth = temp.width;
      int dimHeight = temp.height;

          /*------------------------------------------------*/
          /*  keep the original x,y,w,h in local variables  */
          /*------------------------------------------------*/
          int origX = x;
          int origY = y;
          int origW = width;
          int origH = height;
       
          /*--------------------------------------------------------------*/
          /*  rotate the bounding rectangle to get "untransformed" values */
          /*--------------------------------------------------------------*/
          if ((this.rotation==9000)||(this.rotation==-27000)) {
            // Same mapping as in moveRotated; width and height swap for 90 and 270 degrees so the
            // rectangle fits the unrotated page.
            bounds = new Rectangle(origY, dimHeight - origX - origW, origH, origW);
          } else if ((this.rotation==18000)||(rotation==-18000)) {
            bounds = new Rectangle(dimWidth - origX - origW, dimHeight - origY - origH, origW, origH);
          } else if ((this.rotation==27000)||(rotation==-9000)) {
            bounds = new Rectangle(dimWidth - origY - origH, origX, origH, origW);
          }
          if (debug) System.out.println("AbstractAnnotation:resizeRotated()  unrotated page: bounds x,y,w,h = "+bounds.x+","+bounds.y+","+bounds.width+","+bounds.height);  

        /*-----------------------------------------------------------------*/
        /*  dragging a rotated annotation with respect to a unrotated page */
        /*-----------------------------------------------------------------*/
        resizeBaseCoordinatesFromBounds();
        setBoundsFromBaseCoordinates();
        /*------------------------------------------------------------*/
        /*  set the original rotation after base corrdinates are done */
        /*------------------------------------------------------------*/
        setRotation(rotation);
        if (debug) System.out.println("AbstractAnnotation:resizeRotated()  rotated page: bounds x,y,w,h = "+bounds.x+","+bounds.y+","+bounds.width+","+bounds.height); 
        if (debug) System.out.println("AbstractAnnotation:resizeRotated()  rotated page: boundsRotated  = "+boundsRotated.getBounds().x+","+boundsRotated.getBounds().y+","+boundsRotated.getBounds().width+","+boundsRotated.getBounds().height); 

      } catch(RuntimeException e) {
        System.out.println("AbstractAnnotation:resizeRotated()  got exception during execution. ");
      }
      return result;
  }
  /**
   * {@inheritDoc}
   */
  public int 
  getBorder() {
    return border;
  }

  /**
   * Set the border around the preview of <code>Annotation</code>s.
   * @param border border value between 0 and 10
   * @default 4
   */
  public void 
  setBorder(int border){
    this.border = border;
  }

  /**
   * {@inheritDoc}
   */
  public void 
  print(Graphics graphics){
    paint(graphics);
  }

  /**
   * {@inheritDoc}
   */
  public void 
  preview(Graphics graphics){
    /**
     * use the rotated bounds on a rotated page in order to display
     * a frame parallel to the rotated image
     */
    if (border < 0 || border > 10){
  System.out.println("AbstractAnnotation:preview() border is not defined correctly, border = " + border);
    }
    // Draws the frame around the rotated bounds on a rotated page so it stays parallel to the
    // rotated image.
    if (getRotation()==0) {
      GraphicToolkit.drawPreviewRectangle(graphics, getBounds(), border);
    } else if ((getRotation()!=0)&&(getRotatedBounds()!=null)) {
      GraphicToolkit.drawPreviewRectangle(graphics, getRotatedBounds(), border);
    } else {
      System.out.println("AbstractAnnotation:preview() rotatedBounds = null");
    }
  }

  /**
   * {@inheritDoc}
   */
  public PopupMenu
  getPopupMenu(MenuActionHandler handler){
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public void 
  mouseClicked(MouseEvent event, Point point, Container container){}
  
  /**
   * Does nothing by default.
   */
  public void
  mouseEntered(MouseEvent event, Point point, Container container){}

  /**
   * Does nothing by default.
   */
  public void 
  mouseExited(MouseEvent event, Point point, Container container){}

  /**
   * <code>setMatrix()</code> is called during <code>setRotation</code>
   */
  protected void 
  setMatrix(){
    /**
     * set the transformation matrix for the rotation
     */
    double rot = (double)rotation/18000*Math.PI;

    /**
     * create the matrix to transform the original coordinate points into the rotated frame
     */
    matrix = new PointMatrix();

    /**
     * set the matrix to the rotation angle (not rotation according to the coordinate system)
     * for the bounds frame
     */
    matrix.setRotate(rot);
  }
  /**
   * This method transforms the point according to the rotation angle and the center of the rectangle.
   * @param point the point to transform
   * @param dimension original size of a shape or a bounding rectangle
   * @param rotatedDimension size of the rotated bounding rectangle
   */
  protected void 
  transform(PointDouble point, Dimension dimension, Dimension rotatedDimension){
    /**
     * rotate the point around the center of the original rectangle
     */
    transform(point, dimension);
    
    /**
     * translate the coordinates of the point to the rotated rectangle so that both centers are
     * superimposed
     */
    point.translate(rotatedDimension.width/2.0, rotatedDimension.height/2.0);
  }
  /**
   * This method transforms the point.
   * @param point P1:[0,0], P2:[100,0], P3:[0,100] or P4:[100,100]
   * @param dimension original size of a shape or a bounding rectangle
   */
  protected void 
  transform(PointDouble point, Dimension dimension){
    /**
     * copy the point
     */
    PointDouble clone = new PointDouble(point);

    /**
     * translate the coordinates of the point (P1,P2,P3,P4) to the rotation point of the root rectangle 
     */
    clone.translate(-dimension.width/2.0, -dimension.height/2.0);

    /** 
     * rotate the clone of the point P
     */
    clone = matrix.apply(clone);

    /**
     * set the transformed clone values to the point 
     */
    point.set(clone.x(), clone.y());
  }
  /**
   * Recalculates the bounds after the transform or rotation has changed.
   */
  protected abstract void
  transform();

  public Rectangle
  getRotatedBounds() {
    if (debug) System.out.println("AbstractAnnotation:getRotatedBounds()");
    // Throws NullPointerException when no rotated bounds exist; callers check boundsRotated or
    // rotation first.
    return boundsRotated.getBounds();
  }

  protected void 
  correctRotatedBounds(int start_x, int start_y){
    // Keeps the old width and height and only moves the rotated frame so its corner lies at the
    // given start.
    int width = boundsRotated.getBounds().width;
    int height = boundsRotated.getBounds().height;
    boundsRotated = new Polygon();
    boundsRotated.addPoint(start_x, start_y);
    boundsRotated.addPoint(start_x+width, start_y);
    boundsRotated.addPoint(start_x+width, start_y+height);
    boundsRotated.addPoint(start_x, start_y+height);
  }

  /**
   * {@inheritDoc}
   */
  public boolean 
  getVisible(){
    return this.visible;
  }

  /**
   * {@inheritDoc}
   */
  public void 
  setVisible(boolean status){
    this.visible = status;
  }

  /**
   * {@inheritDoc}
   * @default BOTTOM_ANNOTATION_LAYER
   */
  public int
  getDisplayLayer(){
  // Returns the bottom layer whatever layer was passed to the constructor; subclasses override it.
  return 0;
  }

  /**
   * {@inheritDoc}
   */
  public void 
  setPermanent(boolean permanent){
    this.permanent = permanent;
    setDirty(true);
  }

  /**
   * An annotation is permanent if:
   *
   * The accessStr is set to "0" RESTRICTED_ANNOTATION or
   * the accessStr is set to "2" PERMANENT_ANNOTATION.

   */
  public boolean 
  getPermanent(){
    boolean result;
    // Restricted access counts as permanent too, whatever the permanent field holds.
    if ( isRestricted() ||isPermanent() ) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  /** 
   * True if the value "0" RESTRICTED_ANNNOTATION  is in the accessStr. 
   */
  public boolean
  isRestricted(){
    boolean result;
    // getAccess() must not return null here, or a NullPointerException is thrown.
    if (getAccess().equals(RESTRICTED_ANNOTATION)){
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  /** 
   * True if the value "2" PERMANENT_ANNNOTATION  is in the accessStr. 
   */
  public boolean 
  isPermanent(){
    boolean result;
    if (getAccess().equals(PERMANENT_ANNOTATION)){
      result = true;
    } else  {
      result = false;
    }
    return result;
  }
 



  public Image
  makeColorTransparent(Image image, final Color color) {
    RGBImageFilter o = new RGBImageFilter() {
      // the color we are looking for... Alpha bits are set to
      // opaque
      public int markerRGB = color.getRGB()|0xFF000000;
      public final int 
        filterRGB(int x, int y, int rgb)
        {
          // Matching pixels keep their RGB but get alpha 0, which makes them fully transparent.
          if ((rgb|0xFF000000)==markerRGB) {
          // Mark the alpha bits as zero - transparent
          return 0x00FFFFFF&rgb;
          } else {
            // nothing to do
            return rgb;
          }
        }
    };

    ImageProducer ip = new FilteredImageSource(image.getSource(), o);
    return Toolkit.getDefaultToolkit().createImage(ip);
  }
  
  /**
   * Rotate an image clockwise, angle is in rad
   * @return rotated image
   */
  public Image
  rotateImage(Container container, Image image, double angle) {
    Image rotatedImage = null;
    /**
     * Set transformation matrix to locate and resize the rotated image with respect to a widht and height values 
     */
    RotateFilter filter = new RotateFilter(angle);
    rotatedImage = container.createImage (
        new FilteredImageSource (
          image.getSource(), filter));
    return rotatedImage;
  }

  protected void
  finalize() {
  }

  /**
   * Set the Image of the Tool Tip 
   * @return Image, with author, date and comment
   */
  public Image 
  setOfflineTipImage(Container container, String comment) {
    Image tipImage = null;
    try {
      Graphics g;
      FontMetrics fm;
      int width=0, height=0;
      int rows = 1;
      // A non-empty comment needs a second text row; a null comment throws and the catch returns
      // null.
      if (!comment.equals("")) rows = 2;

      // Uses the container's graphics only for font metrics; it is null if the container is not
      // displayable, which ends in the catch.
      g = container.getGraphics();
      fm = g.getFontMetrics();
      
      String auth= this.getAuthor();
      String date =this.getFormattedDate();

      String tipStr = "";

      if ( auth == null || auth.equals("") || auth.equals(" ") ) {
        tipStr = date;
      } else {
        tipStr = auth +" - "+ date;
      }
      // One 'w' width of padding on each side of the wider of header and comment text.
      width = Math.max(fm.stringWidth(tipStr), fm.stringWidth(comment))+2* fm.charWidth('w');
      height = rows*fm.getHeight()+2*fm.getMaxDescent();
      tipImage = container.createImage(width, height);
      g = tipImage.getGraphics();

      /*---------------------------*/
      /*  paint the tip rectangle  */
      /*---------------------------*/
      g.setPaintMode();
      g.setColor(tipBackgroundColor);
      g.fillRect(0,0,width,height);
      g.setColor(tipBorderColor);
      g.drawRect(0,0,width-1,height-1);

      /*-------------------*/
      /*  paint the Strings*/
      /*-------------------*/
      int strX, strY;
      strX = fm.charWidth('w');
      strY = 2*fm.getHeight();
      g.setColor(dateTimeColor);
      // Separator line drawn just below the first row, between the author/date header and the
      // comment.
      g.drawLine(
          1,
          fm.getHeight()+fm.getMaxDescent(),
          width-2,
          fm.getHeight()+fm.getMaxDescent());
      g.drawString(tipStr, strX, fm.getHeight());
      g.setColor(tipTextColor);
      if (!comment.equals("")){
        g.drawString(comment, strX, strY);
      }
    } catch(Exception e) {
      e.printStackTrace(System.out);
    }
    return tipImage;
  }
}
