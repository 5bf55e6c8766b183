/*
 * Declares what a viewer page offers to the rest of the viewer: its content, interaction and union
 * bounds, a replaceable annotation manager and transform, zoom, fit, rotation, deskew and
 * despeckle commands, and queries that report which zoom or fit commands are possible. Only
 * signatures are given, so every behaviour, including what cleanUp releases or getContentType
 * returns, lies with the implementing classes.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.annotation.AbstractAnnotation;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.Transform;
import de.galranex.vip.contentviewer.gui.model.Rules;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * <code>Page</code> interface defines a contract
 * all implementing objects are abiding to.
 */
public interface Page {

    public Rectangle getContentBounds();

    public Rectangle getInteractionBounds();

    public Rectangle getUnionBounds();

    public AnnotationManager getAnnotationManager();

    public int getZoom();

    public void setAnnotationManager(AnnotationManager annotationManager);

    public void setTransform(Transform transform);

    public Transform getTransform();

    public void cleanUp();

    /**
     * The fit commands come both without arguments and with a Dimension; the interface leaves it
     * to implementations which size the no-argument forms use.
     */
    public void fitToPage(Dimension pageAreaSize);

    public void fitToPage();

    public void fitToDimension(Dimension paintDimension);

    public void fitToHeight(Dimension paintedRegion);

    public void fitToHeight();

    public void fitToWidth();

    public void fitToWidth(Dimension paintDimension);

    public boolean isFitToWidthAvailable();

    public boolean isFitToHeightAvailable();

    public void zoomIn();

    public void zoomOut();

    public void zoomReset();

    public void rotateRight();

    public void rotateLeft();

    public void setRotationAny(int ad);

    public void deskew();

    public void setNewAnnotation(AbstractAnnotation annotation);

    public int getPage();

    public void setZoomLevel(int z);

    public void setZoomLevel(int z, boolean b);

    public void zoom25();

    public void zoom50();

    public void zoom100();

    public void zoom200();

    public void zoom500();

    public int getContentType();

    public Rules getRules();

    public boolean isZoomInAvailable();

    public boolean isZoomOutAvailable();

    public boolean isZoomAvailable(int z);

    public void despeckle();
}
