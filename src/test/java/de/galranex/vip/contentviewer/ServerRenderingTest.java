/*
 * Runs the viewer with IS_ON_SERVER set to 1 and checks, through a memcached client on
 * localhost:11211, the JPEGs the viewer stores for the pages it renders. Each test gets its own
 * key prefix, passed to the viewer as MEMKEY. Rendered pages are read under that prefix plus
 * "_ann_" and the page number, and in one test plus "_" and the page number. connect runs before
 * each test starts the viewer and disconnect runs after it. stored waits for an entry, deletes it
 * and decodes it, so a later wait on the same key only succeeds once that page is stored again.
 */
package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Snow.Snowbnd;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import net.spy.memcached.MemcachedClient;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Server-side rendering and the applet's page script API in server mode (IS_ON_SERVER=1): pages rendered into
 * memcached (Debian's memcached on localhost:11211 must run) from documents of the archive web
 * tier stand-in.
 */
public class ServerRenderingTest extends ArchiveViewer.Base {

    private MemcachedClient memcached;
    /**
     * Taken from System.nanoTime when the test instance is created, so entries from another test
     * or an earlier run in the same memcached are not picked up.
     */
    private final String memKey = "covi" + System.nanoTime();

    @Before
    public void connect() throws Exception {
        memcached = new MemcachedClient(new InetSocketAddress("localhost", 11211));
        // A JVM-wide system property, set here so it is in place before startOnServer creates the
        // viewer.
        System.setProperty("memcached.hosts", "localhost");
    }

    @After
    public void disconnect() {
        memcached.shutdown();
    }

    private void startOnServer(String id, String fileType, int endPage) throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        // The IMAGE parameters for this id, file type and last page, with the server flag and this
        // test's key added before start.
        Properties p = v.params(id, "IMAGE", fileType, endPage);
        p.setProperty("IS_ON_SERVER", "1");
        p.setProperty("MEMKEY", memKey);
        v.start(p);
    }

    /** The JPEG stored under this key (waits for it), decoded. */
    private BufferedImage stored(String key) throws Exception {
        // Polls until memcached holds a value under the key; the cast expects the viewer to have
        // stored a byte array.
        byte[] jpeg = ArchiveViewer.waitFor(() -> (byte[]) memcached.get(key));
        // Deleting and waiting on the returned future makes the next stored call for this key wait
        // for a fresh rendering rather than return this entry again.
        memcached.delete(key).get();
        return ImageIO.read(new ByteArrayInputStream(jpeg));
    }

    private static void assertSize(int width, int height, BufferedImage image) {
        // Compared as "WxH" strings, so a failure shows both dimensions at once.
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void shownPagesAreRenderedIntoMemcached() throws Exception {
        // a page wider than 2000 pixels is stored at half its size
        ArchiveViewer.writeTiff(new File(tmp.getRoot(), "large.tif"), new BufferedImage(2400, 1000, BufferedImage.TYPE_BYTE_BINARY),
                                new BufferedImage(600, 800, BufferedImage.TYPE_BYTE_BINARY));
        startOnServer("large", "tif", 2);
        // 2400 is over 2000, so page 1 is expected at 2400/2 by 1000/2, which is 1200x500.
        assertSize(1200, 500, stored(memKey + "_ann_1"));

        v.applet.doCommand("110", "");
        // Page 2 is 600 wide, under the limit, so it keeps its 600x800.
        assertSize(600, 800, stored(memKey + "_ann_2"));
    }

    @Test
    public void doCommandGoesToTheCommandsPage() throws Exception {
        startOnServer("scan", "tif", 3);
        // Consumes the page 1 entry of the start, so each later wait only matches what the command
        // before it stored.
        stored(memKey + "_ann_1");

        // The expectations pair each command with a page: 150 stores page 3 (430x560), 120 page 2
        // (420x560), 140 page 1, 170 with argument 2 page 2, 160 with 9 page 3 and 130 page 1.
        v.applet.doCommand("150", "");
        assertSize(430, 560, stored(memKey + "_ann_3"));
        v.applet.doCommand("120", "");
        assertSize(420, 560, stored(memKey + "_ann_2"));
        v.applet.doCommand("140", "");
        stored(memKey + "_ann_1");
        v.applet.doCommand("170", "2");
        stored(memKey + "_ann_2");
        assertFalse(v.applet.getCVUserInterface().getCVMenuBar().getShowAnnotationsMenuItem().getState());
        v.applet.doCommand("160", "9"); // past the end: the last page
        stored(memKey + "_ann_3");
        assertTrue(v.applet.getCVUserInterface().getCVMenuBar().getShowAnnotationsMenuItem().getState());
        v.applet.doCommand("130", "");  // no page: the initial page
        stored(memKey + "_ann_1");
    }

    /** A PDF of two pages, 300x200 and 200x400 points. */
    private void writePdf() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            // PDRectangle sizes are in points; page 1 is wider than tall and page 2 taller than
            // wide, which the orientation checks below rely on.
            doc.addPage(new PDPage(new PDRectangle(300, 200)));
            doc.addPage(new PDPage(new PDRectangle(200, 400)));
            doc.save(new File(tmp.getRoot(), "statement.pdf"));
        }
    }

    /** The size of page n of the PDF as the imaging library decodes it by default. */
    private int[] pdfPageSize(int n) throws Exception {
        Snowbnd img = new Snowbnd();
        byte[] pdf = Files.readAllBytes(new File(tmp.getRoot(), "statement.pdf").toPath());
        // The one-based page number n is passed as the zero-based index n - 1.
        img.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pdf)), n - 1);
        return new int[] {img.getWidth(), img.getHeight()};
    }

    @Test
    public void doCommandGoToPageRendersAPdfPageBothWays() throws Exception {
        writePdf();
        startOnServer("statement", "pdf", 2);
        BufferedImage first = stored(memKey + "_ann_1");
        // At 300x200 points, page 1 stays wider than tall at any uniform scale.
        assertTrue(first.getWidth() > first.getHeight());

        // The PDF has two pages, so this call is expected to store nothing; the two null gets at
        // the end check that.
        v.applet.doCommandGoToPage(3); // out of range: nothing
        v.applet.doCommandGoToPage(2);
        int[] size = pdfPageSize(2);
        // The plain entry is expected at half the decoder's default size; integer division drops
        // the remainder of an odd dimension.
        assertSize(size[0] / 2, size[1] / 2, stored(memKey + "_2"));
        BufferedImage second = stored(memKey + "_ann_2");
        assertTrue(second.getHeight() > second.getWidth());
        // These gets do not wait, so they only show that nothing for page 3 had been stored by the
        // time page 2's entries arrived.
        assertNull(memcached.get(memKey + "_3"));
        assertNull(memcached.get(memKey + "_ann_3"));
    }

    @Test
    public void writePageDataToFileWritesTheJpegAndMarksItReady() throws Exception {
        startOnServer("scan", "tif", 3);
        stored(memKey + "_ann_1");
        // Named after the per-test key so no two tests or runs share the file.
        File file = new File(tmp.getRoot(), memKey + ".dat");

        assertTrue(v.applet.writePageDataToFile(file));
        assertSize(410, 560, ImageIO.read(file));
        // After writing the file, the viewer is expected to have put "fileIsReady" into memcached
        // under the file's absolute path.
        assertEquals("fileIsReady", memcached.get(file.getAbsolutePath()));
    }
}
