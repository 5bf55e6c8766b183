/*
 * Exercises zoom, rotation, pan and image processing on the scan document and on a generated 1-bit
 * page, and checks the menu rules on the report document. Results are read from the page objects
 * (zoom, rotation, pan mode, raster size, annotation rotation), the status bar and the enabled
 * state of menu items. Each test builds its own viewer over the temporary folder. The helper black
 * paints a page's ImagingKit raster into an RGB image on the event thread and counts the non-white
 * pixels; the despeckle test uses that count to see processing take effect.
 */
package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.toolbar.PanToolbar;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Zoom, rotation and image processing of an archive page, with the status bar. */
public class ViewTest extends ArchiveViewer.Base {

    @Test
    public void zoomAndRotateThePage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        ImagePage page = (ImagePage) v.show("scan");
        // The contains checks only look for the digits 1 and 3 anywhere in the status text.
        ArchiveViewer.waitFor(() -> v.statusBar().contains("1") && v.statusBar().contains("3"));

        v.click("&L#M_ZOOM_200");
        // Each zoom is awaited both on the page and in the status bar text, where the value is
        // followed by a space and the percent sign.
        ArchiveViewer.waitFor(() -> page.getZoom() == 200 && v.statusBar().contains("200 %"));
        v.click("&L#M_ZOOM_50");
        ArchiveViewer.waitFor(() -> page.getZoom() == 50 && v.statusBar().contains("50 %"));
        v.click("&L#M_ENTER_ZOOM_LEVEL");
        OptionPane zoom = ArchiveViewer.waitFor(() -> ArchiveViewer.window(OptionPane.class));
        // 150 lies between the two menu levels, so reaching it shows the typed value was used.
        zoom.setText("150");
        ArchiveViewer.press(zoom, "&L#M_OK");
        ArchiveViewer.waitFor(() -> page.getZoom() == 150);

        v.click("&L#M_ROTATE_CLOCKWISE");
        ArchiveViewer.waitFor(() -> page.rotation == 90);
        // From 90, two counter-clockwise turns pass 0 and are expected to wrap to 270, not to go
        // to -90.
        v.click("&L#M_ROTATE_COUNTER_CLOCKWISE");
        v.click("&L#M_ROTATE_COUNTER_CLOCKWISE");
        ArchiveViewer.waitFor(() -> page.rotation == 270);

        v.click("&L#M_ROTATE_ANGEL");
        OptionPane pane = ArchiveViewer.waitFor(() -> ArchiveViewer.window(OptionPane.class));
        pane.setText("45");
        ArchiveViewer.press(pane, "&L#M_OK");
        // A 410x560 page turned by 45 degrees has a bounding box about (410 + 560) × 0.707 ≈ 686
        // wide, so a width over 600 shows the free-angle rotation was applied to the raster.
        ArchiveViewer.waitFor(() -> page.getRasterImage().getWidth() > 600);
    }

    @Test
    public void menusFollowTheRulesOfThePage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        // Printing is denied and saving as text is allowed; the menu states checked below follow
        // these values.
        java.nio.file.Files.write(new java.io.File(tmp.getRoot(), "report.properties").toPath(),
                                  "acl.canPrint=0\nacl.canSave=1\n".getBytes("US-ASCII"));
        v.show("report");

        ArchiveViewer.waitFor(() -> v.menuItem("&L#M_NEXT_PAGE").isEnabled() && v.menuItem("&L#M_SAVE_AS_TEXT").isEnabled());
        // On page 1 of 3, the previous-page item is disabled.
        assertTrue(!v.menuItem("&L#M_PREV_PAGE").isEnabled() && !v.menuItem("&L#M_PRINT").isEnabled());
        v.click("&L#M_BOTTOM");
        v.waitForPage(3);
        // On the last page, next-page is disabled and previous-page is enabled.
        ArchiveViewer.waitFor(() -> !v.menuItem("&L#M_NEXT_PAGE").isEnabled() && v.menuItem("&L#M_PREV_PAGE").isEnabled());
        try {
            // menuItem is expected to throw an AssertionError for a key that has no item, so
            // reaching the throw means the rotate item exists.
            v.menuItem("&L#M_ROTATE_CLOCKWISE");
            throw new IllegalStateException("a text report has no image view menu");
        } catch (AssertionError expected) {
            // the image view menu is only built for images
        }
    }

    @Test
    public void panToolSwitchesThePageToPanMode() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        ImagePage page = (ImagePage) v.show("scan");

        PanToolbar pan = ArchiveViewer.waitFor(() -> ArchiveViewer.find(v.applet, PanToolbar.class));
        // The toolbar buttons are clicked on the event thread; pan mode is then polled on the
        // page.
        SwingUtilities.invokeAndWait(() -> pan.getPanImageButton().doClick());
        ArchiveViewer.waitFor(() -> page.isPanMode());
        SwingUtilities.invokeAndWait(() -> pan.getArrowImageButton().doClick());
        ArchiveViewer.waitFor(() -> !page.isPanMode());
    }

    @Test
    public void deskewAndDespeckleOneBitPage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        // a 1-bit page with lines skewed by 4 degrees and isolated specks
        BufferedImage noisy = new BufferedImage(800, 600, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = noisy.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 800, 600);
        g.setColor(Color.black);
        // The rotation about the centre (400, 300) tilts every line drawn after it; the specks
        // below are set with setRGB, which the transform does not affect.
        g.rotate(Math.toRadians(4), 400, 300);
        for (int y = 100; y < 500; y += 40) {
            g.fillRect(100, y, 600, 6);
        }
        g.dispose();
        // A fixed seed places the 400 specks the same way on every run, at x 5..794 and y 5..594,
        // so they stay clear of the edges.
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < 400; i++) {
            noisy.setRGB(5 + random.nextInt(790), 5 + random.nextInt(590), Color.black.getRGB());
        }
        ImageIO.write(noisy, "tiff", new File(tmp.getRoot(), "noisy.tif"));
        v.start(v.params("noisy", "IMAGE", "tif", 1));
        ImagePage page = (ImagePage) v.waitForPage(1);
        // the page sets up its display (smoothing) when it is first drawn: count once that has settled
        int[] count = {-1};
        // Each poll counts again and compares with the previous poll, held in a one-element array
        // because the lambda cannot assign a local. The count settles once two counts about 300 ms
        // apart match while the page is showing.
        ArchiveViewer.waitFor(() -> {
            int n = black(page.getRasterImage());
            boolean settled = page.isShowing() && n == count[0];
            count[0] = n;
            Thread.sleep(300);
            return settled;
        });
        int before = count[0];

        v.click("&L#M_DESPECKLE");
        // Despeckle must remove more than 200 inked pixels; the margin allows for specks that fall
        // on the lines or on each other.
        ArchiveViewer.waitFor(() -> black(page.getRasterImage()) < before - 200);
        v.click("&L#M_DESKEW");
        // Deskew is checked through the annotation manager's rotation becoming non-zero, not
        // through the pixels.
        ArchiveViewer.waitFor(() -> page.getAnnotationManager().getRotation() != 0);
    }

    /** Inked (not white) pixels of the page's raster drawn at its own size. */
    private static int black(ImagingKit kit) throws Exception {
        // A new TYPE_INT_RGB image starts all black, so any area renderImage leaves unpainted
        // counts as inked.
        BufferedImage image = new BufferedImage(kit.getWidth(), kit.getHeight(), BufferedImage.TYPE_INT_RGB);
        // on the event thread, as the page paints itself: the kit is not shared between threads
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            try {
                kit.renderImage(g, new Rectangle(0, 0, kit.getWidth(), kit.getHeight()));
            } catch (Exception e) {
                // The Runnable given to invokeAndWait cannot throw checked exceptions, so they are
                // wrapped.
                throw new IllegalStateException(e);
            }
            g.dispose();
        });
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Masks off the alpha byte, so only the RGB part is compared with white.
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) n++;
            }
        }
        return n;
    }
}
