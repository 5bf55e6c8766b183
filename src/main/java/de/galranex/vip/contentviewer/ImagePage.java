package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.annotation.DefaultTransform;
import de.galranex.vip.contentviewer.annotation.Transform;
import de.galranex.vip.contentviewer.annotation.ZoomTransform;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.event.VeoReloadEvent;
import de.galranex.vip.contentviewer.event.ZoomMessageEvent;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitRenderingException;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;
import de.galranex.vip.contentviewer.gui.model.Rules;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;

/**
 * This class displays a TIFF image page in the Viewer.
 * To be more precise, it displays the content of a page.
 *
 */
public class ImagePage extends AbstractPage
{
  /**
   * The dpi for AFP pages.
   */
  private int afpDpi = 300;

  /**
   * The current zoom level in percent.
   */
  int zoom = 100;

  /**
   * The zoom increments by which change occurs.
   */
  int zoom_inc = 20;

  /**
   * Raster image to be presented in the page.
   */
  ImagingKit rasterImage = null;

  private boolean debug = false;

  @Override
  public Rectangle getContentBounds() {
    if (rasterImage != null) {

      // Bounds are the image's native size scaled by the current transform, so they follow zoom
      // changes.
      Dimension transformedDim = transform.multiply(new Dimension(rasterImage.getWidth(), rasterImage.getHeight()));
      return new Rectangle(transformedDim);
    }
    else {
      // With no image yet, a small placeholder box stands in for the bounds, so callers never
      // receive an empty or null rectangle.
      return new Rectangle(0, 0, 10, 10);
    }
  }

  /**
   * Constructor for display of a TIFF image content using the internal
   * default viewer. The transform to be applied is also defined.
   *
   * @param rasterImage is the single raster image to be displayed
   * @param transform is the transform to be applied
   */
  public ImagePage(ImagingKit rasterImage, Transform transform, int page, int contentKey) {
    super(contentKey);

    this.rasterImage = rasterImage;
    this.transform = transform;
    setPage(page);
    Rectangle bounds = getUnionBounds();
    zoomWidth = bounds.width;
    zoomHeight = bounds.height;


    sourceImgXResolution = rasterImage.getXResolution();
    sourceImgYResolution = rasterImage.getYResolution();


    this.addMouseListener(this);
    this.addMouseMotionListener(this);
    this.addMouseWheelListener(this);
    this.addKeyListener(this);
  }


  public ImagePage(Transform transform, int page, int contentKey) {
    super(contentKey);

    this.transform = transform;
    setPage(page);


    this.addMouseListener(this);
    this.addMouseMotionListener(this);
    this.addMouseWheelListener(this);
    this.addKeyListener(this);
  }


  /**
   * Set's the image that should be displayed
   */
  public void setRasterImage(ImagingKit rasterImage) {

    this.rasterImage = rasterImage;

    sourceImgXResolution = this.rasterImage.getXResolution();
    sourceImgYResolution = this.rasterImage.getYResolution();
    try {
      // A resolution of 0 is treated as unknown and is not written back to the image.
      if (sourceImgXResolution != 0) {
        this.rasterImage.setXResolution(sourceImgXResolution);
      }
      if (sourceImgYResolution != 0) {
        this.rasterImage.setYResolution(sourceImgYResolution);
      }
    }
    catch (NullPointerException e) {
      // ignore. bug in Snowbnd
    }

    // The zoom size is taken only after the resolutions are set, because the union bounds depend
    // on the image's size.
    Rectangle bounds = getUnionBounds();
    zoomWidth = bounds.width;
    zoomHeight = bounds.height;

    // The resolutions are read again because setting them on the image may change the values the
    // image reports.
    sourceImgXResolution = this.rasterImage.getXResolution();
    sourceImgYResolution = this.rasterImage.getYResolution();

  }

  //-----------------------------------------------------------------------------

  /**
   * Render the background between the image and the borders. This is empty
   * as the routines used for rendering paint a full space.
   *
   * @param g the graphics context to render to
   * @param pageSize the dimension of the window area for display
   */
  @Override
  public void drawBackground(Graphics g, Dimension pageSize) {
  }

  //-----------------------------------------------------------------------------

  /**
   * Render the data in the page including the annotations and bookmarks. In
   * addition the footer may be rendered onto the background. Each component
   * of a page contains one image and one footer. The size specified represents
   * the area to be filled with the contents including the imageable area and
   * the margins.
   *
   * @param g the graphics context to render to
   * @param pageSize the dimension of the window area for display
   */
  @Override
  public void drawContent(Graphics g, Dimension pageSize) {

    try {

      // The angle, then the clip, must be set on the imaging kit before renderImage, because
      // rendering uses both.
      rasterImage.setDisplayAngle(rotation); // in degrees
      Rectangle display = getContentClip(getUnionClip(pageSize));
      rasterImage.setDisplayBounds(display);
      Rectangle documentDisplay = getContentDisplay(display, pageSize);
      Log.printTimestamp("ImagePage:drawContent() contentDisplay x,y,w,h= " +
                   documentDisplay.x + "," + documentDisplay.y + "," +
                   documentDisplay.width + "," + documentDisplay.height);
      rasterImage.renderImage(g, documentDisplay);

      if (debug) {
        Log.printTimestamp("ImagePage:drawContent() after render");
      }

    }
    catch (ImagingKitRenderingException e) {
      System.out.println("ImagePage:drawContent() ImagingKitRenderingException = " + e.getMessage());
    }

  }

  //-----------------------------------------------------------------------------

  /**
   * Get the default dimension of a page. This is the dimension when the page
   * is displayed in the window without scaling i.e. 100 %.
   */
  @Override
  public Dimension getDefaultDimension() {
    if (rasterImage == null) {
      return getSize();
    }
    else {
      return new Dimension(rasterImage.getWidth(), rasterImage.getHeight());
    }
  }

  /**
   * Preview the page on an alternate output. This is empty as page formatting
   * and printing is not supported at the moment.
   *
   * @param g the graphics context to render to
   */
  @Override
  public void preview(Graphics g) {
  }



  /**
   * Set a transform explicitly to a transform value.
   */
  @Override
  public void setTransform(Transform trans) {
    transform = trans;
    if (transform instanceof DefaultTransform) {
      zoom = 100;
    }
    else if (transform instanceof ZoomTransform) {
      // The zoom is stored as an integer percent, so fractional zoom factors are truncated, e.g.
      // 1.255 becomes 125.
      zoom = (int)(100.0 * ((ZoomTransform) transform).getZoom());
    }


    // set modified transform in annotation manager
    if (annotationManager != null) {
      annotationManager.setTransform(transform);
    }

  }

  //-----------------------------------------------------------------------------

  /**
   * Compute the transform that fits the image to the specified area.
   *
   * @param dim the area to which image should be fit to
   */
  @Override
  public void fitToDimension(Dimension dim) {

    Dimension pageDim = getDefaultDimension();
    int pageWidth = pageDim.width;
    int pageHeight = pageDim.height;
    // A quarter turn swaps the on-screen width and height, so the fit is computed against the
    // rotated extent. rotateRight/rotateLeft keep rotation in 0..270, but negative values are also
    // accepted here.
    if (rotation == 90 || rotation == -90 || rotation == 270 || rotation == -270) {
      pageWidth = pageDim.height;
      pageHeight = pageDim.width;
    }

    // The smaller of the two ratios is taken so the whole page fits, e.g. a 2000x3000 image in
    // 800x600 gives min(40, 20) = 20 percent.
    int widthZoom = (int) ((100.0 * dim.width) / pageWidth);
    int heightZoom = (int) ((100.0 * dim.height) / pageHeight);
    int zoom = (widthZoom < heightZoom) ? widthZoom : heightZoom;
    setZoom(zoom);

  }

  //-----------------------------------------------------------------------------

  /**
   * Compute the transform that fits the image width to the specified area.
   *
   * @param dim is the area to which image should be fit to
   */
  @Override
  public void fitToWidth(Dimension dim) {

    Dimension pageDim = getDefaultDimension();

    // compensate for scrollbar
    if (verticalScrollbar != null) {
      // This changes the caller's Dimension in place, so passing the same object twice subtracts
      // the scrollbar width twice.
      dim.width -= verticalScrollbar.getSize().width;
    } else {
      // With no scrollbar, 15 pixels is reserved as an assumed scrollbar width, so the fitted page
      // does not overflow once a scrollbar appears.
      dim.width -= 15;  // standard width
    }

    // Integer truncation rounds down, so the fitted width never exceeds the space. A page width of
    // 0 gives Infinity, which casts to Integer.MAX_VALUE and is then clamped to 1000 by setZoom.
    int widthZoom = (int) ((100.0 * dim.width) / pageDim.width);
    setZoom(widthZoom);

  }

  //-----------------------------------------------------------------------------

  /**
   * Compute the transform that fits the image width to the view port.
   */
  @Override
  public void fitToWidth() {

    // getViewPort() may return a shared Dimension. The width adjustment below is applied directly
    // to whatever it returns.
    Dimension dim = getViewPort();
    Dimension pageDim = getDefaultDimension();

    // compensate for scrollbar
    if (verticalScrollbar != null) {
      dim.width -= verticalScrollbar.getSize().width;
    } else {
      dim.width -= 15;  // standard width
    }

    int widthZoom = (int) ((100.0 * dim.width) / pageDim.width);
    setZoom(widthZoom);

  }

  //-----------------------------------------------------------------------------

  /**
   * Compute the transform that fits the image height to the specified area.
   *
   * @param dim is the area to which image should be fit to
   */
  @Override
  public void fitToHeight(Dimension dim) {

    Dimension pageDim = getDefaultDimension();

    // compensate for horizontal scrollbar
    if (horizontalScrollbar != null) {
      dim.height -= horizontalScrollbar.getSize().height;
    } else {
      dim.height -= 15;  // standard width
    }

    // Integer truncation rounds down, so the page never exceeds the available height.
    int heightZoom = (int) ((100.0 * dim.height) / pageDim.height);
    setZoom(heightZoom);

  }

  //-----------------------------------------------------------------------------

  /**
   * Compute the transform that fits the image height to the view port.
   */
  @Override
  public void fitToHeight() {
    Dimension dim = getViewPort();
    Dimension pageDim = getDefaultDimension();

    // compensate for horizontal scrollbar
    if (horizontalScrollbar != null) {
      dim.height -= horizontalScrollbar.getSize().height;
    } else {
      dim.height -= 15;  // standard width
    }

    int heightZoom = (int) ((100.0 * dim.height) / pageDim.height);
    setZoom(heightZoom);

  }

  /**
   * Set the transform for printing. The current transform is saved
   * and returned. The current page uses the default transform to
   * enable correct rendering of the image, annotations.
   */
  @Override
  protected Transform fitToPrint() {
    // The caller gets the previous transform back and must restore it after printing.
    Transform tmpTransform = getTransform();
    setTransform(new DefaultTransform());
    return tmpTransform;
  }

  /**
   * Decrease the zoom by one increment for printing, but not below 20.
   */
  @Override
  protected void zoomInPrint() {
    // Printing zoom moves down in zoom_inc steps with a floor of 20, e.g. 100 -> 80 -> ... -> 20
    // -> 20.
    System.out.println("ImagePage:zoomInPrint zoom before = " + zoom);
    int pp = zoom - zoom_inc;
    if (pp < 20) {
      pp = 20;
    }
    System.out.println("ImagePage:zoomInPrint zoom after = " + pp);
    setTransform(new ZoomTransform(pp));
  }



  /**
   * Doubles the zoom of the page.
   */
  @Override
  public void zoomIn() {

    setZoomLevel(2 * zoom);

  }

  /**
   * Halves the zoom of the page.
   */
  @Override
  public void zoomOut() {

    setZoomLevel(zoom / 2);

  }

  @Override
  public void zoomReset() {

    setZoomLevel(100);

  }

  /**
   * Rotates the current image right by 90 degrees.
   */
  @Override
  public void rotateRight() {
    // Adding 270 rather than subtracting 90 in rotateLeft keeps rotation non-negative, always one
    // of 0, 90, 180 or 270.
    rotation = (rotation + 90) % 360;

    // set modified rotation transform in annotation manager
    if (annotationManager != null) {
      annotationManager.rotateRight();
    }


    // Mask 15 sets all four redraw flag bits, so every layer of the page is redrawn.
    int redrawMask = 15;
    maskRedrawFlag(redrawMask);
    repaint();
  }

  /**
   * Rotates the current image left by 90 degrees.
   */
  @Override
  public void rotateLeft() {
    rotation = (rotation + 270) % 360;

    // set modified rotation transform in annotation manager
    if (annotationManager != null) {
      annotationManager.rotateLeft();
    }

    int redrawMask = 15;
    maskRedrawFlag(redrawMask);
    repaint();
  }

  /**
   * Rotates the current image by any angle.
   *
   * @param angle is the rotation angle in degrees
   */
  @Override
  public void setRotationAny(int angle) {

    if (rasterImage != null) {
      rasterImage.rotateImage(angle);
    }

    // set rotation transform in annotation manager
    if (annotationManager != null) {
      annotationManager.setRotation(angle);
    }

    int redrawMask = 15;
    maskRedrawFlag(redrawMask);
    repaint();

  }

  /**
   * Deskews the current image.
   */
  @Override
  public void deskew() {

    if (rasterImage != null) {
      // Skew is searched within plus or minus 15 degrees. The annotation manager receives the
      // angle scaled by 100.
      int skewAngle = rasterImage.deskew(-15, 15);

      if (annotationManager != null) {
        annotationManager.setDescew(skewAngle * 100);
      }
      int redrawMask = 15;
      maskRedrawFlag(redrawMask);
    }

  }

  /*
   *
   *  zoom actions
   *
   */

  @Override
  public boolean isZoomInAvailable() {
    return (zoom < 1000) ? true : false;
  }

  @Override
  public boolean isZoomOutAvailable() {
    return (zoom > 1) ? true : false;
  }


  /**
   * Zoom operation on the page. While specifying a new zoom value for the
   * page the value specified must be ensured to be within the limits of
   * operation for the page. This makes sure that the values are between the
   * limits 1 and 1000. An event is then
   * generated to notify the zoom change to the viewer.
   * <p>
   * Within the viewer the label indicating the same change in the status
   * bar due to the zoom in the page. The zoom for the viewer will be set to
   * the same value. This is followed by a render with the new transform for
   * zoom which refreshes the page.
   *
   * @param zoomFactor is the new zoom value in percent
   */
  private void setZoom(int zoomFactor) {

    // set zoom factor
    zoom = zoomFactor;

    // bound the zoom between 1 and 1000
    if (zoom < 1) {
      zoom = 1;
    } else if (zoom > 1000) {
      zoom = 1000;
    }


    /*
     * Values close to 100 percent snap to exactly 100 percent.
     */
    if (zoom > 100 - zoom_inc / 2 && zoom < 100 + zoom_inc / 2) {
      zoom = 100;
    }

    // send event for zoom control update
    CVEventDispatcher.getInstance().
     generateAction(getAppletKey(), new ZoomMessageEvent(this, zoom + ""));


    // set zoom transform in rendered page
    transform = new ZoomTransform(zoom);

    // This logs the requested value, not the clamped or snapped value that was stored.
    Log.printTimestamp("AP:setZoom() zoomLevel = " + zoomFactor);

    // set modified transform in annotation manager
    if (annotationManager != null) {
      annotationManager.setTransform(transform);
    }



    // force redraw
    int redrawMask = 15;
    Log.printTimestamp("AP:setZoom() set redraw mask = " + redrawMask);
    maskRedrawFlag(redrawMask);


  }

  @Override
  public void setZoomLevel(int zoomFactor) {
    setZoom(zoomFactor);
    repaint();
  }

  @Override
  public void setZoomLevel(int zoomFactor, boolean repaint) {

    setZoom(zoomFactor);
    if (repaint) {
      repaint();
    }
  }


  @Override
  public int getZoom() {
    return zoom;
  }

  @Override
  public void zoom25() {
    setZoomLevel(25);
  }

  @Override
  public void zoom50() {
    setZoomLevel(50);
  }

  @Override
  public void zoom100() {
    zoomReset();
  }

  @Override
  public void zoom200() {
    setZoomLevel(200);
  }

  @Override
  public void zoom500() {
    setZoomLevel(500);
  }

  /*
   *
   * end zoom actions
   *
   */

  @Override
  public Rules getRules() {

    boolean canPrint = canPrint();
    boolean canEmail = canEmail();

    Log.printTimestamp("ImagePage:getRules() canPrint = " + canPrint);
    Log.printTimestamp("ImagePage:getRules() hasCriticalAnnotations() = " + hasCriticalAnnotations());

    Rules rules = super.getRules();

    rules.setHasCriticalAnnotations(hasCriticalAnnotations());
    rules.setPrintable(canPrint);
    rules.setSaveAsText(false);


    if (isVeoMode()) {

      Log.printTimestamp("ImagePage:getRules() COEX VEO MODE CASE");
      rules.setSaveAsTiff(canSave());
      rules.setEmailable(canEmail);
    }

    else {
      Log.printTimestamp("ImagePage:getRules() LAGUNA CASE");


      rules.setSaveAsTiff(true);
      rules.setEmailable(false);
      if (canEmail()) {
        rules.setEmailable(true);
      }
      annotationSupport = true;
      rules.setShowAnnotationsChecked(true);


    }

    if (hasAnnotationSupport()) {

      if (annotationManager != null) {
        // locked page: annotations are always shown and cannot be edited
        if (isPageLockedForAnnotations()) {
          rules.setShowAnnotationsEnabled(false);
          rules.setShowAnnotationsChecked(true);
          rules.setAnnotatable(false);
          rules.setAnnotatableRotated(false);
          rules.setAnnotationDeletable(false);
          rules.setAnnotationSavable(false);
          rules.setPageNoteAvailable(false);

        }
        else {

          // Annotating is only offered when the annotation manager reports no rotation.
          int rotation = 0;
          boolean annotatableRotated = false;
          boolean annotatable = true;

          rotation = annotationManager.getRotation();
          annotationManager.getRotationHistory();
          if (rotation == 0) {
            annotatableRotated = true;
          }

          rules.setAnnotatableRotated(annotatableRotated); // true only if the page is not rotated
          if (debug) {
            Log.printTimestamp("ImagePage:getRules() rotation = " + rotation + ", annotatableRotated = " + annotatableRotated);
          }
          rules.setAnnotatable(annotatable);
          rules.setAnnotationDeletable(annotationManager.isAnnotationDeletable());
          rules.setShowAnnotationsEnabled(annotationManager.getAnnotationCount() > 0);
          if (annotationManager.getJournalNotes().size() > 0 || annotationManager.hasJournalNotesForWholeDocument()) {
            rules.setPageNoteAvailable(true);
          }
          else {
            rules.setPageNoteAvailable(false);
          }
          rules.setAnnotationSavable(annotationManager.getDirty());
        }
      }

      if (bookmarkManager != null) {
        if (bookmarkManager.getBookmarkCount() > 0) {
          rules.setBookmarksPresent(true);
        }
        else {
          rules.setBookmarksPresent(false);
        }
      }
      else {
        rules.setBookmarksPresent(false);
      }

    }
    else {
      rules.setShowAnnotationsEnabled(hasAnnotationSupport());
      rules.setShowAnnotationsChecked(hasAnnotationSupport());
      rules.setAnnotatable(hasAnnotationSupport());
      rules.setAnnotationDeletable(hasAnnotationSupport());
      rules.setAnnotationSavable(hasAnnotationSupport());
      rules.setPageNoteAvailable(hasAnnotationSupport());
    }

    // Outside VEO mode, missing annotate permission overrides every annotation flag set above.
    if (!isVeoMode() && !canAnnotate()) {
      rules.setShowAnnotationsEnabled(false);
      rules.setShowAnnotationsChecked(true);
      rules.setAnnotatable(false);
      rules.setAnnotatableRotated(false);
      rules.setAnnotationDeletable(false);
      rules.setAnnotationSavable(false);
      rules.setPageNoteAvailable(false);
    }


    // Deskew and despeckle are offered only for 1-bit images. This assumes rasterImage is set when
    // rules are requested.
    boolean disabled = (rasterImage.getBitsPerPixel() == 1);
    rules.setDeskewEnabled(disabled);
    rules.setDespeckleEnabled(disabled);
    return rules;
  }


  /**
   * Check if a particular zoom level is permissible on the
   * component.
   *
   * @param zoom the new zoom level specified
   * @return true if specified zoom value is in bounds
   */
  @Override
  public boolean isZoomAvailable(int zoom) {

    // check for escape conditions
    if (!(1 <= zoom && zoom <= 1000)) {
      return false;
    }

    return true;

  }

  /**
   * Despeckle the image with a fixed threshold.
   */
  @Override
  public void despeckle() {
    rasterImage.removeMonoNoise(30);
  }

  public void afpDpi200() {
    afpDpi = 200;
    if (rasterImage != null) {
      ((SnowbndKit) rasterImage).setDpiForAFP(afpDpi);
      Log.printTimestamp("ImagePage:afpDpi200() set AFP dpi = " + afpDpi);
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
       new VeoReloadEvent(this, this, false)); // refresh due to change in AFP dpi
    }
  }

  public void afpDpi300() {
    afpDpi = 300;
    if (rasterImage != null) {
      ((SnowbndKit) rasterImage).setDpiForAFP(afpDpi);
      Log.printTimestamp("ImagePage:afpDpi300() set AFP dpi = " + afpDpi);
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
       new VeoReloadEvent(this, this, false)); // refresh due to change in AFP dpi
    }
  }

  public int getAfpDpi() {
    return afpDpi;
  }


  public void setAfpDpi(int afpDpi) {
    this.afpDpi = afpDpi;
  }

  public ImagingKit getRasterImage() {
    return rasterImage;
  }



  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {

    if (debug) {
      Log.printTimestamp("ImagePage:mouseWheelMoved()");
    }
    int notches = e.getWheelRotation();
    if (notches < 0) {
      Log.printTimestamp("ImagePage:mouseWheelMoved() Mouse wheel up - MOVING UP or ZOOM IN " + notches + " notch(es)");
    } else {
      Log.printTimestamp("ImagePage:mouseWheelMoved() Mouse wheel down - MOVING DOWN or ZOOM OUT " + notches + " notch(es)");
    }
    if (isPanMode) {

      int incr = 10;
      int zoomVal = getZoom();
      if (notches < 0) {

        // Below 10 percent a fixed step of 10 would more than double the zoom, so the wheel
        // switches to zoomIn(), which doubles it instead.
        if (zoomVal <= 10) {
          if (isZoomInAvailable()) {
            zoomIn();
          }
          else {
            Log.printTimestamp("ImagePage:mouseWheelMoved() no more zoom in is available");
          }
        }
        else {

          // Rounds the current zoom down to a multiple of 10, then adds one step of 10, e.g. 137
          // -> 130 -> 140. The 1.001 factor keeps a value already on a multiple of 10 from
          // dropping a step through floating-point error.
          int zoomAdd = (int) ((1.0 + 0.001) * zoomVal / 10) * 10 + incr;
          Log.printTimestamp("ImagePage:mouseWheelMoved() newZoom = " + zoomAdd);
          if (isZoomAvailable(zoomAdd)) {
            setZoomLevel(zoomAdd, true);
          }
        }

      } else {
        // Zoom out
        if (zoomVal <= 10) {
          zoomOut();
        }
        else {
          // Same rounding as zooming in, minus one step, e.g. 137 -> 130 -> 120. Values at or
          // below 10 take the halving path instead, because subtracting 10 there would reach 0 or
          // below and only be clamped to 1.
          setZoomLevel((int) ((1.0 + 0.001) * zoomVal / 10) * 10 - incr, true);
        }
      }
    }

    else {
      if (verticalScrollbar == null) {
        Log.printTimestamp("ImagePage:mouseWheelMoved() verticalScrollbar == null. SHOULD NOT BE HERE");
        return;
      }
      int increment = 0;
      int oldVal = verticalScrollbar.getValue();
      int maxRange = verticalScrollbar.getMaximum();
      int minRange = verticalScrollbar.getMinimum();

      int visibleAmount = verticalScrollbar.getVisibleAmount();

      int newVal = 0  ;

      increment = verticalScrollbar.getUnitIncrement();
      if (debug) {
        Log.printTimestamp("ImagePage:mouseWheelMoved() BEFORE " + "oldValue = " + oldVal + "," + "newValue = " + newVal + ",visibleAmount = " + visibleAmount + ",max = " + maxRange + ",min = " + minRange + ",increment = " + increment);
      }


      if (notches < 0) {
        // Scrolling up stops at the scrollbar minimum instead of going below it.
        if (oldVal - increment > minRange) {
          newVal = oldVal - increment;
        }
        else {
          newVal = minRange; // if scroll more than min range
        }
      }

      else {
        // in scroll down
        if (rotation == 0) {
          // At rotation 0 the scrollbar spans the whole document, so the per-document visible
          // amount limits the range, not the scrollbar's own visible amount.
          if (oldVal + increment < maxRange - verticalVisibleAmountForDocument) {
            newVal = oldVal + increment;
          }
          else {
            newVal = maxRange;
          }
        }
        else {
          if (oldVal + increment < (maxRange - visibleAmount)) {
            newVal = oldVal + increment;
          }
          else {
            newVal = maxRange;
          }
        }
      }

      if (debug) {
        Log.printTimestamp("ImagePage:mouseWheelMoved() AFTER newValue = " + newVal);
      }
      verticalScrollbar.setValue(newVal);
      if (rotation == 0) {
        // switch to another page if the scroll position belongs to it
        int tmpPageNumber = getPageNumberBasedOnScrollbarParameters(newVal, verticalVisibleAmountForDocument, minRange, maxRange);
        // If the new scroll position belongs to another page within 1..pageCount, the page change
        // is requested and the method returns without redrawing this page.
        if (page != tmpPageNumber && tmpPageNumber > 0 && tmpPageNumber <= pageCount) {
          if (debug) {
            Log.printTimestamp("ImagePage:mouseWheelMoved() BEFORE goto page = " + tmpPageNumber);
          }
          UserMessageEvent message = new UserMessageEvent(this, CoViMessage.getString("&M#LOAD_DATA"));
          CVEventDispatcher.getInstance().generateAction(getAppletKey(), message);
          CVEventDispatcher.getInstance().generateAction(getAppletKey(),
           new PageNumberEvent(this, tmpPageNumber));
          return;
        }
      }

      // required for subpage index for scrolling
      if (rotation == 0) {
        verticalIndex = getVerticalIndexForPageFromValueForDocument(verticalScrollbar.getValue(), verticalVisibleAmountForDocument, minRange, maxRange);
      }
      else if (rotation == 90) {
       horizontalIndex = verticalScrollbar.getValue();
      }
      else if (rotation == 180) {
       // At 180 degrees the scroll direction is reversed, so the index is measured from the far
       // end: maximum minus value minus visible amount.
       verticalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();
      }
      else if (rotation == 270) {
       horizontalIndex = verticalScrollbar.getMaximum() - verticalScrollbar.getValue() - verticalScrollbar.getVisibleAmount();
      }

      // force redraw update
      int redrawMask = 15;
      maskRedrawFlag(redrawMask);
      scrolling = true;
      repaint(); // force redraw
    }
  }



  /**
   * Explicity delete the content that is being used for display
   * and control
   */
  @Override
  protected void finalize() {

    super.finalize();

    //release any graphics context used
    offscreenSize = null;
    offscreenImage = null;

    rubberStampTemplateManager = null;
    transform = null;
    annotationManager = null;
    newAnnotation = null;

    horizontalScrollbar = null;
    verticalScrollbar = null;
    annotationVisibility = true;

    //destroy document and pages file handles
    cObjId = null;

    if (rasterImage != null) {
      // The native image resources are released before the reference is dropped. destroy() is
      // called only when an image is present.
      rasterImage.destroy();
    }
    rasterImage = null;


  }


}
