/*
 * Tests that start an ArchiveViewer over a temporary folder, open documents in it and check the
 * pages shown. The tests also check the command strings the viewer sent, which v.commands()
 * returns in the order they were sent. Each test builds v, starts it with a Properties set from
 * v.params or filled in by hand, and waits for pages through v.waitForPage. Polling helpers such
 * as ArchiveViewer.waitFor return the first non-null or true result. Other tests check the cache,
 * AFP resources kept under user.home, the external viewer button, the trace dialog and the reload
 * after a session timeout.
 */
package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.gui.TraceDialog;
import de.galranex.vip.contentviewer.gui.toolbar.OthersToolbar;
import de.galranex.vip.contentviewer.manager.cache.Cache;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Opening documents from the archive web tier (stand-in) and from a URL. */
public class OpenDocumentTest extends ArchiveViewer.Base {

    @Test
    public void opensTiffAtInitialPageAndPrefetchesAroundIt() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        Properties p = v.params("scan", "IMAGE", "tif", 3);
        // Opening at page 2 with three cache slots lets pages 1 and 3, the neighbours of page 2,
        // be prefetched once page 2 is shown.
        p.setProperty("INITIAL_PAGE", "2");
        p.setProperty("CACHE_SIZE", "3");
        v.start(p);

        ImagePage page = (ImagePage) v.waitForPage(2);
        assertEquals(420, page.getRasterImage().getWidth());
        // The first command starts with 203 and the second asks for page 2, so the initial page is
        // fetched before anything else.
        assertTrue(v.commands().get(0).startsWith("203 "));
        assertEquals("100 scan 2", v.commands().get(1));
        Cache cache = v.applet.getCVManager().getCommunicationManager().getCache();
        // The cache is keyed by page number as a string; both neighbours must appear before the
        // command count is checked.
        ArchiveViewer.waitFor(() -> cache.get("1") != null && cache.get("3") != null);
        // Four commands: the 203 command, page 2, and one fetch for each of pages 1 and 3.
        assertEquals(4, v.commands().size());
    }

    @Test
    public void opensTextReportPage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        TextReportPage page = (TextReportPage) v.show("report");
        String text = page.getTextualRepresentation().toString();
        assertTrue(text, text.contains("Invoice 1002   Customer JONES"));
        assertTrue(text, !text.contains("PAGE 2"));
    }

    @Test
    public void opensDocumentFromUrl() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        Properties p = new Properties();
        // The whole document comes from this URL, so START_PAGE and END_PAGE bound the pages taken
        // from that one download.
        p.setProperty("URL", v.server.getBaseUrl() + "/mime?veoObjectId=scan&externalViewer=1");
        p.setProperty("MIME_URL", v.server.getBaseUrl() + "/mime");
        p.setProperty("CONTENT_TYPE", "IMAGE");
        p.setProperty("FILE_TYPE", "tif");
        p.setProperty("START_PAGE", "1");
        p.setProperty("END_PAGE", "3");
        v.start(p);

        ImagePage page = (ImagePage) v.waitForPage(1);
        assertEquals(410, page.getRasterImage().getWidth());
        // No archive command is sent when the document comes from URL.
        assertTrue(v.commands().isEmpty());
        // next page among the pages the download put into the cache
        v.click("&L#M_NEXT_PAGE");
        // Page 2 is 420 wide and page 1 is 410 wide, so the widths tell the two TIFF pages apart.
        assertEquals(420, ((ImagePage) v.waitForPage(2)).getRasterImage().getWidth());
    }

    /** A whole-file kind (a 2-frame GIF) with FILE_TYPE empty, as the README says: page 2 is frame 2. */
    @Test
    public void showsPageTwoOfAGif() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(tmp.getRoot(), "anim.gif"))) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            writer.writeToSequence(new IIOImage(new BufferedImage(100, 80, BufferedImage.TYPE_BYTE_INDEXED), null, null), null);
            writer.writeToSequence(new IIOImage(new BufferedImage(120, 90, BufferedImage.TYPE_BYTE_INDEXED), null, null), null);
            writer.endWriteSequence();
        }
        // FILE_TYPE is empty and the page count is 2. Frame 1 is 100 wide and frame 2 is 120 wide,
        // so a width of 120 on page 2 shows that the second frame was used.
        v.start(v.params("anim", "IMAGE", "", 2));
        v.waitForPage(1);
        v.click("&L#M_NEXT_PAGE");
        assertEquals(120, ((ImagePage) v.waitForPage(2)).getRasterImage().getWidth());
    }

    @Test
    public void externalViewerButtonOpensTheDocumentThroughMimeUrl() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        Properties p = v.params("scan", "IMAGE", "tif", 3);
        p.setProperty("SHOW_EXTERNAL_VIEWER_BUTTON", "1");
        v.start(p);
        v.waitForPage(1);

        OthersToolbar others = ArchiveViewer.waitFor(() -> ArchiveViewer.find(v.applet, OthersToolbar.class));
        ArchiveViewer.waitFor(() -> others.getShowExternalViewerButton().isEnabled());
        // The click runs on the event dispatch thread and waits there until the button's action
        // has returned.
        SwingUtilities.invokeAndWait(() -> others.getShowExternalViewerButton().doClick());
        // The first document the viewer asked to show is opened as a URL, and its bytes must equal
        // scan.tif exactly.
        URL shown = ArchiveViewer.waitFor(() -> v.shownDocuments.isEmpty() ? null : v.shownDocuments.get(0));
        try (InputStream in = shown.openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "scan.tif").toPath()), in.readAllBytes());
        }
    }

    /** An AFP file of two pages, each including the overlay OVL1 (Include Page Overlay). */
    private static byte[] afp() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        field(out, 0xD3A8A8, new byte[8]);                       // begin document
        for (int n = 0; n < 2; n++) {
            field(out, 0xD3A8AF, new byte[8]);                   // begin page
            // "OVL1" and four blanks in EBCDIC, then the overlay's position
            byte[] ipo = {(byte) 0xD6, (byte) 0xE5, (byte) 0xD3, (byte) 0xF1, 0x40, 0x40, 0x40, 0x40, 0, 0, 0, 0, 0, 0, 0, 0};
            // Each page has one 16-byte Include Page Overlay field, so both pages name the same
            // overlay.
            field(out, 0xD3AFD8, ipo);                           // include page overlay
            field(out, 0xD3A9AF, new byte[8]);                   // end page
        }
        field(out, 0xD3A9A8, new byte[8]);                       // end document
        return out.toByteArray();
    }

    private static void field(ByteArrayOutputStream out, int id, byte[] data) {
        // The length counts the 8-byte introducer after 0x5A plus the data. For the 16-byte
        // overlay field it is 24, written as 0x00 0x18.
        int len = 8 + data.length;
        out.write(0x5A);
        // ByteArrayOutputStream.write keeps only the low 8 bits, so the length and the 3-byte id
        // are written high byte first.
        out.write(len >> 8);
        out.write(len);
        out.write(id >> 16);
        out.write(id >> 8);
        out.write(id);
        // Three zero bytes finish the 8-byte introducer: two length bytes, three id bytes and
        // these three.
        out.write(new byte[3], 0, 3);
        out.write(data, 0, data.length);
    }

    @Test
    public void fetchesAfpResourcesOnceAndKeepsThem() throws Exception {
        String home = System.getProperty("user.home");
        File newHome = tmp.newFolder("home");
        // Resources are kept below user.home, so it points at a temp folder here. The finally
        // block restores it even when an assertion fails.
        System.setProperty("user.home", newHome.getPath());
        try {
            v = new ArchiveViewer(tmp.getRoot());
            Files.write(new File(tmp.getRoot(), "statement.afp").toPath(), afp());
            // The overlay file is placed in a folder named after the document, with a .res suffix.
            File res = tmp.newFolder("statement.res");
            byte[] overlay = "overlay OVL1".getBytes("US-ASCII");
            Files.write(new File(res, "OVL1.ovl").toPath(), overlay);
            Properties p = v.params("statement", "IMAGE", "afp", 2);
            p.setProperty("CACHE_SIZE", "3");
            v.start(p);

            v.waitForPage(1);
            // Waiting for the prefetch of page 2 means both pages have been loaded before the kept
            // resource files are read.
            ArchiveViewer.waitFor(() -> v.commands().contains("100 statement 2"));
            File kept = new File(newHome, "coviresources/OVL1.ovl");
            // The overlay is stored unchanged under coviresources, and resource.properties gets an
            // entry keyed by its file name.
            assertArrayEquals(overlay, Files.readAllBytes(kept.toPath()));
            Properties saved = new Properties();
            try (FileInputStream in = new FileInputStream(new File(newHome, "coviresources/resource.properties"))) {
                saved.load(in);
            }
            assertNotNull(saved.getProperty("OVL1.ovl"));
            v.click("&L#M_NEXT_PAGE");
            ImagePage page = (ImagePage) v.waitForPage(2);
            // Exactly one command starts with 1200, although both pages include OVL1.
            assertEquals(1, v.commands().stream().filter(c -> c.startsWith("1200 ")).count());

            // Another resolution reloads the page from the archive
            v.click("200");
            // Changing the resolution sends a second request for page 2. The page then reports 200
            // dpi, and the count of 1200 commands stays at one because the kept overlay is reused.
            ArchiveViewer.waitFor(() -> v.commands().stream().filter(c -> c.equals("100 statement 2")).count() == 2);
            ArchiveViewer.waitFor(() -> ((ImagePage) v.waitForPage(2)).getAfpDpi() == 200);
            assertEquals(1, v.commands().stream().filter(c -> c.startsWith("1200 ")).count());
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void serverErrorOpensTraceDialog() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        // No file named missing exists in the temp folder. The resulting error must surface as a
        // TraceDialog whose title or text carries the message.
        v.start(v.params("missing", "IMAGE", "tif", 1));

        TraceDialog dialog = ArchiveViewer.waitFor(() -> ArchiveViewer.window(TraceDialog.class));
        String shown = dialog.getTitle() + ArchiveViewer.texts(dialog);
        assertTrue(shown, shown.contains("Document missing is not in the archive"));
        // Pressing Trace adds the server-side stack trace to the dialog's text. OK must then close
        // the dialog.
        ArchiveViewer.press(dialog, "&L#B_Trace");
        ArchiveViewer.waitFor(() -> ArchiveViewer.texts(dialog).contains("at standin.veo.VeoServlet"));
        ArchiveViewer.press(dialog, "&L#B_OK");
        ArchiveViewer.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void sessionTimeoutReloadsTheViewer() throws Exception {
        v = new ArchiveViewer(tmp.getRoot(), 2000, 10);
        Properties p = v.params("scan", "IMAGE", "tif", 3);
        p.setProperty("RELOAD_URL", "http://localhost/vipcovi/reload");
        v.start(p);
        v.waitForPage(1);
        // Page 2 has been requested before the idle wait starts.
        ArchiveViewer.waitFor(() -> v.commands().contains("100 scan 2"));

        Thread.sleep(2500);
        // After the idle sleep, one navigation click must lead the viewer to show RELOAD_URL.
        v.click("&L#M_BOTTOM");
        ArchiveViewer.waitFor(() -> v.shownDocuments.contains(new URL("http://localhost/vipcovi/reload")));
    }
}
