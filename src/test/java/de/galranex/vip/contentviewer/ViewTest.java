package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.gui.OptionPane;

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
    public void deskewAndDespeckleOneBitPage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.start(v.params("scan", "IMAGE", "tif", 3));
        ImagePage page = (ImagePage) v.waitForPage(1);

        v.click("&L#M_DESKEW");
        v.click("&L#M_DESPECKLE");
        assertTrue(page.getRasterImage().getWidth() > 0);
    }
}
