package de.galranex.vip.contentviewer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.ArchiveViewer;
import de.galranex.vip.contentviewer.gui.panel.SouthernPanel;
import de.galranex.vip.contentviewer.gui.toolbar.MainToolbar;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The viewer's start (standalone and Web Start form): the window is built through the program's own
 * start with its menu bar, toolbar strip and status bar, and its labels come from the message
 * bundle. The standalone start reads the example covi.properties of the working directory; its
 * archive stand-in need not run.
 */
public class ViewerStartTest {

	/**
	 * Each start leaves its frame open; disposing every window keeps a later test from finding an
	 * earlier viewer.
	 */
	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	@Test
	public void standaloneStartOpensTheViewerWindow() throws Exception {
		// Frames already open are excluded, so the viewer found is the one this start opened.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		ContentViewerApp.main(new String[0]);
		ContentViewerApplet applet = findApplet(before);
		checkWindow(applet);

		// Help > About opens the about dialog
		SwingUtilities.invokeAndWait(() -> applet.getCVUserInterface().getCVMenuBar().getAboutMenuItem().doClick());
		// The dialog may show only after the click returns, so the lookup goes through waitFor.
		CVAboutDialog about = ArchiveViewer.waitFor(() -> ArchiveViewer.window(CVAboutDialog.class));
		assertEquals("About VIP Content Viewer", about.getTitle());
	}

	@Test
	public void webStartFormOpensTheViewerWindow() throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		// The Web Start form takes its parameters as one JSON object string in the first argument.
		ContentViewerApplet.main(new String[] { "{\"VEO_URL\":\"http://localhost:8090/veo\","
				+ "\"MIME_URL\":\"http://localhost:8090/mime\",\"VEO_OBJECT_ID\":\"report\",\"CONTENT_TYPE\":\"TEXT\","
				+ "\"START_PAGE\":\"1\",\"END_PAGE\":\"3\"}" });
		checkWindow(findApplet(before));
	}

	/** The Web Start form with the mail attachment option left empty: the viewer still starts. */
	@Test
	public void webStartFormWithAnEmptyMailAttachmentOptionOpensTheViewerWindow() throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		ContentViewerApplet.main(new String[] { "{\"VEO_URL\":\"http://localhost:8090/veo\","
				+ "\"VEO_OBJECT_ID\":\"report\",\"CONTENT_TYPE\":\"TEXT\",\"START_PAGE\":\"1\",\"END_PAGE\":\"3\","
				+ "\"MAIL_ATTACHMENTOPTION\":\"\"}" });
		checkWindow(findApplet(before));
	}

	private void checkWindow(ContentViewerApplet applet) throws Exception {
		SwingUtilities.invokeAndWait(() -> { }); // the menus are built on the event thread
		JMenuBar menuBar = applet.getJMenuBar();
		assertTrue(menuBar instanceof CVMenuBar);
		assertEquals("File", menuBar.getMenu(0).getText());
		// Help must be the last menu, however many menus lie between it and File.
		assertEquals("Help", menuBar.getMenu(menuBar.getMenuCount() - 1).getText());

		CVUserInterface ui = applet.getCVUserInterface();
		MainToolbar toolbar = ui.getNorthernPanel().getButtonsPanel().getMainToolbar();
		assertTrue(toolbar.isShowing());
		// The go-to toolbar must be a child of the main toolbar, not only created.
		assertTrue(Arrays.asList(toolbar.getComponents()).contains(toolbar.getGoToToolbar()));
		assertEquals("Next page", toolbar.getGoToToolbar().getNextPageImageButton().getToolTipText());

		Component status = ArchiveViewer.find(ui, SouthernPanel.class);
		assertNotNull(status);
		assertTrue(status.isShowing());
	}

	/** the viewer in the window that the start opened */
	private static ContentViewerApplet findApplet(List<Frame> before) {
		for (Frame f : Frame.getFrames()) {
			if (!f.isShowing() || before.contains(f))
				continue;
			ContentViewerApplet c = ArchiveViewer.find(f, ContentViewerApplet.class);
			if (c != null)
				return c;
		}
		// Reached when no newly opened, showing frame holds a viewer.
		throw new AssertionError("no viewer window");
	}
}
