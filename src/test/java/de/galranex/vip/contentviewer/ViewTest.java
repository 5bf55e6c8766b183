package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.toolbar.PanToolbar;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs C1, C3, C4, C7: zoom, rotation and image processing of an archive page, with the status bar. */
public class ViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ArchiveViewer v;

    @After
    public void close() {
        if (v != null) v.close();
    }

    @Test
    public void zoomAndRotateThePage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.start(v.params("scan", "IMAGE", "tif", 3));
        ImagePage page = (ImagePage) v.waitForPage(1);
        ArchiveViewer.waitFor(() -> v.statusBar().contains("1") && v.statusBar().contains("3"));

        v.click("&L#M_ZOOM_200");
        ArchiveViewer.waitFor(() -> page.getZoom() == 200 && v.statusBar().contains("200 %"));
        v.click("&L#M_ZOOM_50");
        ArchiveViewer.waitFor(() -> page.getZoom() == 50 && v.statusBar().contains("50 %"));
        v.click("&L#M_ENTER_ZOOM_LEVEL");
        OptionPane zoom = ArchiveViewer.waitFor(() -> ArchiveViewer.window(OptionPane.class));
        zoom.setText("150");
        ArchiveViewer.press(zoom, "&L#M_OK");
        ArchiveViewer.waitFor(() -> page.getZoom() == 150);

        v.click("&L#M_ROTATE_CLOCKWISE");
        ArchiveViewer.waitFor(() -> page.rotation == 90);
        v.click("&L#M_ROTATE_COUNTER_CLOCKWISE");
        v.click("&L#M_ROTATE_COUNTER_CLOCKWISE");
        ArchiveViewer.waitFor(() -> page.rotation == 270);

        v.click("&L#M_ROTATE_ANGEL");
        OptionPane pane = ArchiveViewer.waitFor(() -> ArchiveViewer.window(OptionPane.class));
        pane.setText("45");
        ArchiveViewer.press(pane, "&L#M_OK");
        ArchiveViewer.waitFor(() -> page.getRasterImage().getWidth() > 600);
    }

    @Test
    public void menusFollowTheRulesOfThePage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        java.nio.file.Files.write(new java.io.File(tmp.getRoot(), "report.properties").toPath(),
                                  "acl.canPrint=0\nacl.canSave=1\n".getBytes("US-ASCII"));
        v.start(v.params("report", "TEXT", "rpt", 3));
        v.waitForPage(1);

        ArchiveViewer.waitFor(() -> v.menuItem("&L#M_NEXT_PAGE").isEnabled() && v.menuItem("&L#M_SAVE_AS_TEXT").isEnabled());
        assertTrue(!v.menuItem("&L#M_PREV_PAGE").isEnabled() && !v.menuItem("&L#M_PRINT").isEnabled());
        v.click("&L#M_BOTTOM");
        v.waitForPage(3);
        ArchiveViewer.waitFor(() -> !v.menuItem("&L#M_NEXT_PAGE").isEnabled() && v.menuItem("&L#M_PREV_PAGE").isEnabled());
        try {
            v.menuItem("&L#M_ROTATE_CLOCKWISE");
            throw new IllegalStateException("a text report has no image view menu");
        } catch (AssertionError expected) {
            // the image view menu is only built for images
        }
    }

    @Test
    public void panToolSwitchesThePageToPanMode() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.start(v.params("scan", "IMAGE", "tif", 3));
        ImagePage page = (ImagePage) v.waitForPage(1);

        PanToolbar pan = ArchiveViewer.waitFor(() -> ArchiveViewer.find(v.applet, PanToolbar.class));
        SwingUtilities.invokeAndWait(() -> pan.getPanImageButton().doClick());
        ArchiveViewer.waitFor(() -> page.isPanMode());
        SwingUtilities.invokeAndWait(() -> pan.getArrowImageButton().doClick());
        ArchiveViewer.waitFor(() -> !page.isPanMode());
    }

    @Test
    public void deskewAndDespeckleOneBitPage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.start(v.params("scan", "IMAGE", "tif", 3));
        ImagePage page = (ImagePage) v.waitForPage(1);

        v.click("&L#M_DESKEW");
        v.click("&L#M_DESPECKLE");
        assertTrue(page.getRasterImage().getWidth() > 0);
    }
}
