/*
 * Turns dispatcher events with numeric IDs into zoom, fit and scroll calls on the page held by the
 * owning ContentManager. The constructor registers this object for twelve event IDs under the
 * applet key from the base class, and processCVEvent switches on the incoming ID to pick one
 * private helper. Each helper looks up the page and does nothing but optional debug output when
 * there is none. Otherwise it changes the page and then fires a UIEvent with the same applet key,
 * so other listeners can refresh. finalize removes the same twelve registrations, so the register
 * list, the deregister list and the switch cases must stay in step.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PositionToEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.event.ZoomLevelEvent;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

import java.awt.Point;

/**
 * The ZoomActions class contains methods to perform zoom operations on the page.
 */
public class ZoomActions extends Actions implements CVEventListener {

    /**
     * When true, every method prints a trace line to standard output; nothing in this class ever
     * changes it from false.
     */
    private boolean debug = false;

    /**
     * Constructor - creates the zoom actions and registers for the zoom events.
     *
     * @param manager owning these actions
     */
    public ZoomActions(Manager manager) {
        // Java runs the base constructor first, so getAppletKey, which registerCVEvents relies on,
        // is only used after Actions has been initialised with the manager.
        super(manager);
        if (debug)
            System.out.println("ZoomActions:constructor");
        // Registration happens during construction, so the instance can receive events as soon as
        // it is built; it stops only when deregisterCVEvents runs, directly or from finalize.
        registerCVEvents();
    }

    /**
     * Process the ContentViewerEvent.
     *
     * @param cvEvent to be processed
     */
    public void processCVEvent(CVEvent cvEvent) {
        if (debug)
            System.out.println("ZoomActions:processCVEvent =[" + cvEvent + "]");

        // Only the twelve IDs registered below have cases; any other ID matches nothing and is
        // ignored without error.
        int cvEventID = cvEvent.getID();
        switch (cvEventID) {
            case 401: // SET_ZOOM_LEVEL
                if (debug)
                    System.out.println("ZoomActions:processCVEvent SET_ZOOM_LEVEL.");
                // The type check means an event carrying ID 401 but not built as a ZoomLevelEvent
                // is dropped quietly instead of throwing ClassCastException on the cast.
                if (cvEvent instanceof ZoomLevelEvent) {
                    ZoomLevelEvent zoomEvent = (ZoomLevelEvent)cvEvent;
                    int zoomLevel = zoomEvent.getZoomLevel();
                    Object obj = zoomEvent.getSource();
                    // The event source decides the path: a ZoomLevelEvent of 150 raised by an
                    // OptionPane goes to setZoomLevel(pane, 150), which can write a rejected value
                    // back into that pane, while the same event from any other source goes
                    // straight to setZoomLevel(150).
                    if (obj instanceof OptionPane) {
                        setZoomLevel((OptionPane)obj, zoomLevel);
                    } else {
                        setZoomLevel(zoomLevel);
                    }
                }
                break;
            case 402: // ZOOM_25
                if (debug)
                    System.out.println("ZoomActions:processCVEvent ZOOM_25.");
                zoom25();
                break;
            case 403: // ZOOM_50
                if (debug)
                    System.out.println("ZoomActions:processCVEvent ZOOM_50.");
                zoom50();
                break;
            case 404: // ZOOM_100
                if (debug)
                    System.out.println("ZoomActions:processCVEvent ZOOM_100.");
                zoom100();
                break;
            case 405: // ZOOM_200
                if (debug)
                    System.out.println("ZoomActions:processCVEvent ZOOM_200.");
                zoom200();
                break;
            case 406: // ZOOM_500
                if (debug)
                    System.out.println("ZoomActions:processCVEvent ZOOM_500.");
                zoom500();
                break;
            case 407: // ZOOM_IN
                if (debug)
                    System.out.println("ZoomActions:processCVEvent ZOOM_IN.");
                zoomIn();
                break;
            case 408: // ZOOM_OUT
                if (debug)
                    System.out.println("ZoomActions:processCVEvent ZOOM_OUT.");
                zoomOut();
                break;
            case 409: // FIT_TO_PAGE
                if (debug)
                    System.out.println("ZoomActions:processCVEvent FIT_TO_PAGE.");
                fitToPage();
                break;
            case 410: // FIT_TO_WIDTH
                if (debug)
                    System.out.println("ZoomActions:processCVEvent FIT_TO_WIDTH.");
                fitToWidth();
                break;
            case 411: // FIT_TO_HEIGHT
                if (debug)
                    System.out.println("ZoomActions:processCVEvent FIT_TO_HEIGHT.");
                fitToHeight();
                break;
            case 919: // POSITION_TO_POINT
                if (debug)
                    System.out.println("ZoomActions:processCVEvent POSITION_TO_POINT.");
                // Same guard as for 401; the point is passed on untransformed, and positionToPoint
                // converts it with the page before scrolling.
                if (cvEvent instanceof PositionToEvent) {
                    positionToPoint(((PositionToEvent)cvEvent).getPositionToPoint());
                }
                break;
        }
    }

    /**
     * Register with the CVEventDispatcher for the events in which you want to be notified.
     */
    public void registerCVEvents() {
        // These twelve IDs must match the switch cases in processCVEvent and the removals in
        // deregisterCVEvents; an ID added to one place but not the others is either never
        // delivered or never removed.
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 407, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 408, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 402, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 403, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 404, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 405, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 406, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 401, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 409, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 411, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 410, this);
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 919, this);
    }

    /**
     * Deregister with the CVEventDispatcher for the events in which you do not want to be notified.
     */
    public void deregisterCVEvents() {
        // Each removal mirrors a registration above with the same applet key and this listener, so
        // the two methods stay symmetric.
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 407, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 408, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 402, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 403, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 404, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 405, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 406, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 401, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 409, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 411, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 410, this);
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 919, this);
    }

    /**
     * Override
     * @see java.lang.Object#finalize
     */
    protected void finalize() {
        // finalize runs only when the garbage collector chooses to, and possibly never, so code
        // that needs events to stop at a known moment should call deregisterCVEvents itself.
        this.deregisterCVEvents();
    }

    /**
     * Returns null whenever the owning manager is not a ContentManager. Every helper below checks
     * for null before touching the page.
     */
    private AbstractPage getAbstractPage() {
        AbstractPage abstractPage = null;
        Manager manager = this.getManager();
        if (manager instanceof ContentManager) {
            abstractPage = ((ContentManager)manager).getAbstractPage();
        }
        return abstractPage;
    }

    /**
     * Zoom in on the current page.
     */
    private void zoomIn() {
        if (debug)
            System.out.println("ZoomActions:zoomIn");

        // The page is fetched anew on each call rather than cached, so a page swapped in the
        // ContentManager is picked up by the next event.
        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            abstractPage.zoomIn();
            // The UIEvent is fired only after the page has changed, with this object as its
            // source, so listeners reading the page see the new zoom.
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:zoomIn() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Zoom out of the current page.
     */
    private void zoomOut() {
        if (debug)
            System.out.println("ZoomActions:zoomOut");
        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            // Printing the zoom before and after the call lets a debug run check how far one
            // zoomOut step moved it.
            if (debug)
                System.out.println("ZoomActions: before zoom = "+abstractPage.getZoom());
            abstractPage.zoomOut();
            if (debug)
                System.out.println("ZoomActions:  after zoom = "+abstractPage.getZoom());
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:zoomOut() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Set the zoom level of the current page to 25%.
     */
    private void zoom25() {
        if (debug)
            System.out.println("ZoomActions:zoom25");
        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            // Same pattern as zoomIn: the fixed level is applied by the page itself and the
            // UIEvent follows; without a page nothing is fired.
            abstractPage.zoom25();
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:zoom25() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Set the zoom level of the current page to 50%.
     */
    private void zoom50() {
        if (debug)
            System.out.println("ZoomActions:zoom50");
        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            abstractPage.zoom50();
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:zoom50() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Set the zoom level of the current page to 100%.
     */
    private void zoom100() {
        if (debug)
            System.out.println("ZoomActions:zoom100");
        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            abstractPage.zoom100();
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:zoom100() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Set the zoom level of the current page to 200%.
     */
    private void zoom200() {
        if (debug)
            System.out.println("ZoomActions:zoom200");
        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            abstractPage.zoom200();
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:zoom200() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Set the zoom level of the current page to 500%.
     */
    private void zoom500() {
        if (debug)
            System.out.println("ZoomActions:zoom500");
        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            abstractPage.zoom500();
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:zoom500() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Set the zoom level requested from the optionPane if it is valid.
     *
     * @param optionPane showing the rejected value for an invalid zoom level
     * @param zoom level
     */
    private void setZoomLevel(OptionPane optionPane, int zoom) {
        if (debug)
            System.out.println("ZoomActions:setZoomLevel(optionPane,zoomLevel)");

        // When no page is available this overload returns silently, with no dialog, no pane update
        // and no debug trace.
        AbstractPage abstractPage = this.getAbstractPage();
        if (abstractPage != null) {
            // The validity check is made here first so a rejected value can be put back into the
            // pane that sent it; the plain overload cannot do that because it has no pane.
            if (abstractPage.isZoomAvailable(zoom)) {
                // Delegating fetches the page and runs isZoomAvailable a second time before
                // setting the level and firing the UIEvent; the rejected branch fires no UIEvent,
                // so listeners are never told about a cancelled zoom.
                setZoomLevel(zoom);
            } else {
                // show the rejected value selected in the pane
                optionPane.setText(Integer.toString(zoom));
                optionPane.selectAll();
                // The dialog is shown after the pane text is set and selected, so the rejected
                // number is visible while the message is up.
                OptionPane.showOKOptionPane(
                    "Invalid Zoom Level",
                    "Zoom Level Out of Range [set between 20 and 1000] - Zoom Cancelled.",
                    102);
            }
        }
    }

    /**
     * Set the zoom level of the current page if it is valid.
     *
     * @param zoom level
     */
    private void setZoomLevel(int zoom) {
        if (debug)
            System.out.println("ZoomActions:setZoomLevel(zoomLevel)");

        // Reached directly for events whose source is not an OptionPane, and from the pane
        // overload once a level has already passed the check.
        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            if (abstractPage.isZoomAvailable(zoom)) {
                // The level is applied only when the page reports it as available, and the UIEvent
                // is fired only on that path.
                abstractPage.setZoomLevel(zoom);
                CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
            } else {
                // The same rejection dialog as the pane overload, but no text field is updated
                // because the request came from elsewhere.
                OptionPane.showOKOptionPane(
                    "Invalid Zoom Level",
                    "Zoom Level Out of Range [set between 20 and 1000] - Zoom Cancelled.",
                    102);

            }
        } else {
            if (debug)
                System.out.println("ZoomActions:setZoomLevel(zoomLevel) -- no AbstractPage avail !!!");
        }
    }

    /**
     * Unlike the fixed zoom helpers, the fit helpers call repaint on the page explicitly after
     * changing the fit and before firing the UIEvent.
     */
    private void fitToPage() {
        if (debug)
            System.out.println("ZoomActions:fitToPage()");

        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            abstractPage.fitToPage();
            abstractPage.repaint();
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:fitToPage() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Same sequence as fitToPage: fit the width, repaint, then notify listeners; with no page
     * nothing is repainted or fired.
     */
    private void fitToWidth() {
        if (debug)
            System.out.println("ZoomActions:fitToWidth()");

        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            abstractPage.fitToWidth();
            abstractPage.repaint();
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:fitToWidth() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Reached only from a POSITION_TO_POINT event whose point came from a PositionToEvent.
     */
    private void positionToPoint(Point point) {
        if (debug)
            System.out.println("ZoomActions:postionToPoint()");

        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            // transformPoint converts the incoming point with the page's own method, and
            // positionToPoint receives only the converted value; the raw event point is never
            // passed in directly.
            abstractPage.positionToPoint(abstractPage.transformPoint(point));
            // Listeners are told after the page has been repositioned, even though the zoom level
            // itself is unchanged.
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:positionToPage() -- no AbstractPage avail !!!");
        }
    }

    /**
     * Follows the fitToPage pattern of fit, repaint, then UIEvent, and ends with only a debug
     * trace when no page is available.
     */
    private void fitToHeight() {
        if (debug)
            System.out.println("ZoomActions:fitToHeight()");

        AbstractPage abstractPage = getAbstractPage();
        if (abstractPage != null) {
            abstractPage.fitToHeight();
            abstractPage.repaint();
            CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));
        } else {
            if (debug)
                System.out.println("ZoomActions:fitToHeight() -- no AbstractPage avail !!!");
        }
    }

}
