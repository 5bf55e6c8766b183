package de.galranex.vip.contentviewer.gui.panel;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.Document;
import de.galranex.vip.contentviewer.TextReportPage;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.AppletEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.DocumentEvent;
import de.galranex.vip.contentviewer.event.UrlEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.HitHighlightWrapper;
import de.galranex.vip.contentviewer.util.Log;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentListener;

/**
 * A panel to display a page at a view.
 * 
 */
public class ContentPanel extends CVPanel implements CVEventListener {

	private static final long serialVersionUID = -4357904424940064488L;

	private Applet applet = null;

	private Document document = null;
	
	private Scrollbar verticalScrollbar = null;

	private Scrollbar horizontalScrollbar = null;

	private boolean debug = true;

	public ContentPanel(int appletKey) {

		super(appletKey);

		setLayout(new BorderLayout());
		setBackground(new Color(221, 221, 221));

		// This runs as the last step of the constructor, after super has stored the applet key,
		// because registration uses getAppletKey.
		registerCVEvents();
	}

	/**
	 * Called by CVEvent dispatcher, if this object is registered listener.
	 */
	@Override
	public void processCVEvent(CVEvent event) {
		// Events are matched on their numeric ID, and the instanceof check guards each cast. An
		// event whose ID matches but whose type is wrong is ignored without any message.
		if (debug)
			Log.printTimestamp("ContentPanel:processCVEvent =[" + event + "]");

		// 807: show abstract page
		if (event.getID() == 807) {

			if (debug)
				Log.printTimestamp("ContentPanel:processCVEvent SHOW_ABSTRACT_PAGE.");

			if (event instanceof AbstractPageEvent) {
				showAbstractPage(((AbstractPageEvent) event).getArgument());
			}

		// 820: show url
		} else if (event.getID() == 820) {

			if (debug)
				Log.printTimestamp("ContentPanel:processCVEvent SHOW_URL.");

			if (event instanceof UrlEvent) {
				showUrlAbstractPage(((UrlEvent) event).getAbstractPage());
			}

		// 813: set applet
		} else if (event.getID() == 813) {

			if (event instanceof AppletEvent) {
				setApplet(((AppletEvent) event).getArgument());
			}

		// 946: set document
		} else if (event.getID() == 946) {
			if (event instanceof DocumentEvent) {
				setDocument(((DocumentEvent) event).getArgument());
			}
		}

	}

	/**
	 * Register the CVEvents, this object is waiting for.
	 */
	@Override
	public void registerCVEvents() {
		// The four IDs registered here must match the ones handled in processCVEvent and the ones
		// removed in deregisterCVEvents.
		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				807, this);

		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				820, this);

		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				813, this);

		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				946,
				this);
	}

	/**
	 * Deregister the CVEvents, this object is waiting for.
	 */
	@Override
	public void deregisterCVEvents() {
		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				807, this);

		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				820, this);

		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				813, this);

		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				946,
				this);
	}

	/**
	 * Called by the garbage collector, deregisters from the CVEvent service.
	 */
	@Override
	protected void finalize() {
		// Deregistration happens only when the garbage collector finalizes this panel. Until then,
		// the dispatcher keeps a reference to the panel.
		deregisterCVEvents();
	}

	/**
	 * Show an instance of the {@link AbstractPage} as page at the view.
	 * 
	 * @param page
	 *            The instance of {@link AbstractPage} to show.
	 */
	private void showAbstractPage(AbstractPage page) {
		if (debug)
			Log.printTimestamp("ContentPanel:showAbstractPage()");
		try {
			// An empty panel, or one without scrollbars, means this is the first page shown. Scrollbars
			// are built and the initial zoom is applied only on this path. Later pages only swap the
			// scrollbar listeners and the center component.
			if (this.getComponentCount() == 0 || verticalScrollbar == null || horizontalScrollbar == null) {
				Log.printTimestamp("ContentPanel:showAbstractPage() remove All components at the first time");
				removeAll();
				// create vertical scroll bar
				if (verticalScrollbar == null) {
					verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
					verticalScrollbar.setBackground(Color.white);
					verticalScrollbar.setUnitIncrement(12);
					// add abstractPage as listener of scrollbar
					verticalScrollbar.addAdjustmentListener(page);
					Log.printTimestamp("ContentPanel:showAbstractPage() add VERTICAL Scrollbar");
					add(verticalScrollbar, BorderLayout.EAST);
				}
				// create bottom scroll bar
				if (horizontalScrollbar == null) {
					horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
					horizontalScrollbar.setBackground(Color.white);
					horizontalScrollbar.setUnitIncrement(12);
					// add abstractPage as listener of scrollbar
					horizontalScrollbar.addAdjustmentListener(page);
					Log.printTimestamp("ContentPanel:showAbstractPage() add HORIZONTAL Scrollbar");
					add(horizontalScrollbar, BorderLayout.SOUTH);
				}
				add(page, BorderLayout.CENTER);
				// apply the initial zoom of the page
				int initialZoom = page.getInitialZoom();
				if (debug)
					Log.printTimestamp("ContentPanel:showAbstractPage() initialZoom = " + initialZoom);
				// Negative values select a fit mode: -3 is page, -2 is height and -1 is width.
				// Positive values are fixed zoom percentages. Any other value falls to the default
				// branch.
				switch (initialZoom) {
				// fit to page
				case -3:
					Log.printTimestamp("ContentPanel:showAbstractPage() Call fitToPage");
					Log
							.printTimestamp("ContentPanel:showAbstractPage() getSize() = " + getSize().width + ","
									+ getSize().height);
					// Before the first layout, the panel size can still be 0x0. In that case the
					// size is taken from the grandparent container, minus 60 pixels of height. For
					// example, an 800x600 applet fits the page into 800x540.
					if (getSize().width > 0 && getSize().height > 0) {
						if (debug)
							Log.printTimestamp("ContentPanel:showAbstractPage() got size, do fitToPage");
						page.fitToPage(getSize());
						break;
					} else {
						Dimension appletSize = getParent().getParent().getSize();
						Log.printTimestamp("ContentPanel:showAbstractPage() appletSize = " + appletSize);
						page.fitToPage(new Dimension(appletSize.width, appletSize.height - 60));
						break;
					}
				// fit to height
				case -2:
					Log.printTimestamp("ContentPanel:showAbstractPage() Call fitToHeight");
					Log
							.printTimestamp("ContentPanel:showAbstractPage() getSize() = " + getSize().width + ","
									+ getSize().height);
					if (getSize().height > 0) {
						if (debug)
							Log.printTimestamp("ContentPanel:showAbstractPage() got size, do fitToHeight");
						page.fitToHeight(getSize());
						break;
					} else {
						Dimension appletSize = getParent().getParent().getSize();
						Log.printTimestamp("ContentPanel:showAbstractPage() appletSize = " + appletSize);
						page.fitToHeight(new Dimension(appletSize.width, appletSize.height - 60));
						break;
					}
				// fit to width
				case -1:
					Log.printTimestamp("ContentPanel:showAbstractPage() Call fitToWidth");
					Log
							.printTimestamp("ContentPanel:showAbstractPage() getSize() = " + getSize().width + ","
									+ getSize().height);
					// Only width is checked here, because the fit follows the width alone.
					if (getSize().width == 0) {
						Dimension appletSize = getParent().getParent().getSize();
						page.fitToWidth(new Dimension(appletSize.width, appletSize.height - 60));
						break;
					}
					page.fitToWidth(getSize());
					break;
				case 25:
					page.setZoomLevel(25, false);
					break;
				case 50:
					page.setZoomLevel(50, false);
					break;
				case 100:
					page.setZoomLevel(100, false);
					break;
				case 200:
					page.setZoomLevel(200, false);
					break;
				case 500:
					page.setZoomLevel(500, false);
					break;
				default:
					// With no usable width, a fixed 200x200 area is used, so the page still gets a
					// finite zoom.
					if (getSize().width <= 0) {
						if (debug)
							Log.printTimestamp("ContentPanel:showAbstractPage() incorrect applet zoom, no width, do fitToDimension 200x200");
						page.fitToDimension(new Dimension(200, 200));
					} else {
						if (debug)
							Log.printTimestamp("ContentPanel:showAbstractPage() incorrect applet zoom, got size, do fitToWidth");
						page.fitToWidth(getSize());
					}
				}
			} else {
				Log.printTimestamp("ContentPanel:showAbstractPage() remove listener");
				// remove listener from scroll bar
				try {
					// Every existing listener is removed so the old page stops getting scroll
					// events. Any failure here is logged, and the new page is still attached
					// below.
					AdjustmentListener[] verticalAdjustmentListeners = verticalScrollbar.getAdjustmentListeners();
					if (verticalAdjustmentListeners != null && verticalAdjustmentListeners.length > 0) {

						for (int k = 0; k < verticalAdjustmentListeners.length; k++) {
							verticalScrollbar.removeAdjustmentListener(verticalAdjustmentListeners[k]);
						}

					}
					Log.printTimestamp("ContentPanel:showAbstractPage() remove listener2");
					AdjustmentListener[] horizontalAdjustmentListeners = horizontalScrollbar.getAdjustmentListeners();
					if (horizontalAdjustmentListeners != null && horizontalAdjustmentListeners.length > 0) {
						for (int k = 0; k < horizontalAdjustmentListeners.length; k++) {
							horizontalScrollbar.removeAdjustmentListener(verticalAdjustmentListeners[k]);
						}
					}
				} catch (Exception e) {
					Log.printTimestamp("ContentPanel:showAbstractPage() cannot remove listeners e = " + e.getMessage());
					e.printStackTrace();
				}
				Log.printTimestamp("ContentPanel:showAbstractPage() add listeners, ap page = " + page.getPage());
				// addListener to Scroll bar
				verticalScrollbar.addAdjustmentListener(page);
				horizontalScrollbar.addAdjustmentListener(page);
				if (debug)
					Log.printTimestamp("ContentPanel:showAbstractPage() add and show page " + page.getPage());
				// Only the first AbstractPage found is removed. The scrollbars stay in place, and
				// the new page takes the center slot.
				Component[] compList = getComponents();
				if (compList != null && compList.length > 0) {
					Log.printTimestamp("ContentPanel:showAbstractPage() components[] size = " + compList.length);
					Component old = null;
					for (int i = 0; i < compList.length; i++) {
						if (compList[i] instanceof AbstractPage) {
							Log.printTimestamp("ContentPanel:showAbstractPage() found old ap, will remove it");
							old = compList[i];
							break;
						}
					}
					remove(old);
				}
				add(page, BorderLayout.CENTER);
			}
			// The status message with the page number is sent before validate and the repaint.
			UserMessageEvent event = new UserMessageEvent(this, new CoViMessage("&M#DISPLAY_STATUS", new Integer(page
					.getPage())).getMessage());
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), event);
			if (debug)
				Log.printTimestamp("ContentPanel:showAbstractPage() call validate");
			validate();

			// check if we have got search result highlighting for the page
			HitHighlightWrapper highlight = null;
			// Calling getDocument may fire a request event when no document has been set yet. In
			// that case the hit highlight is skipped, and the page is simply repainted.
			try {
				// get current document
				Document doc = getDocument();
				// got document?
				if (doc != null) {
					Log.printTimestamp("ContentPanel:showAbstractPage() got applet");
					// get current highlight hit from document
					highlight = doc.getCurrHitHighlightWrapper();
				} else {
					Log.printTimestamp("ContentPanel:showAbstractPage() cannot get doc");
				}
			} catch (Exception e) {
				Log.printTimestamp("ContentPanel:showAbstractPage() cannot get document");
			}

			// search mode 2: text search
			if (highlight != null && highlight.getSearchMode() == 2
					&& highlight.getPageNumber() == page.getPage()) {
				Log
						.printTimestamp("ContentPanel:showAbstractPage() adjust line and column for text report page and repaint");
				// move to the line and column of the hit
				((TextReportPage) page).positionToLineAndColumn(highlight.getLineNumber(), highlight.getStartColumn());

			} else {
				// do repaint contents of the view
				Log.printTimestamp("ContentPanel:showAbstractPage() do repaint");
				repaint();
			}

		} catch (RuntimeException e) {
			Log.printTimestamp("ContentPanel:showAbstractPage() cannot show a page because of error");
		}
		Log.printTimestamp("ContentPanel:showAbstractPage() ... leaving");
	}

	/**
	 * Show an Url of {@link AbstractPage} as page at the view.
	 * 
	 * @param page
	 *            The instance of AbstractPage to show for Url.
	 */
	private void showUrlAbstractPage(AbstractPage page) {
		if (debug)
			Log.printTimestamp("ContentPanel:showUrlAbstractPage");
		// The page is fitted to width only when the panel is empty. removeAll then drops
		// everything, scrollbars included, so the URL page fills the whole panel.
		if (this.getComponentCount() == 0) {
			page.fitToWidth(getSize());
		}

		removeAll();
		verticalScrollbar = null;
		horizontalScrollbar = null;
		add(page, BorderLayout.CENTER);
		validate();
		repaint();

	}

	/**
	 * Returns the applet held at this content panel.
	 * 
	 * @return the applet
	 */
	public Applet getApplet() {
		// When no applet is held, this sends request 814 and returns the current field. The field
		// is set only if the answer (event 813) arrives during generateAction, so this call can
		// return null.
		if (applet == null) {
			// 814: request the applet
			CVEventDispatcher.getInstance().generateAction(getAppletKey(),
					new CVEventImpl(this, 814));
		}
		return applet;
	}

	private void setApplet(Applet applet) {
		this.applet = applet;
	}

	/**
	 * @return the document
	 */
	public Document getDocument() {
		// This works the same way as getApplet. Request 944 expects a 946 DocumentEvent in reply,
		// and null is returned if none has arrived yet.
		if (document == null) {
			// 944: request the document
			CVEventDispatcher.getInstance().generateAction(getAppletKey(),
					new CVEventImpl(this, 944));
		}
		return document;
	}

	/**
	 * @param document
	 *            the document to set
	 */
	private void setDocument(Document document) {
		this.document = document;
	}

}
