/*
 * Tests that page content reaches the viewer through a proxy master and a content proxy, and that
 * ContentViewerParameters asks the master for the proxy's host and port. The first two tests start
 * a ContentProxy on a free port and a ProxyMaster that names it. They then pass MASTER_HOST and
 * MASTER_PORT to the viewer. The fields proxy and master link viaProxy to close(), which shuts
 * both down after each test. The last two tests use a bare ServerSocket as the master: one answers
 * in two delayed segments, the other never answers.
 */
package de.galranex.vip.contentviewer.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.ArchiveViewer;
import de.galranex.vip.contentviewer.ImagePage;
import de.galranex.vip.contentviewer.gui.ContentViewerApplet;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import standin.proxy.ContentProxy;
import standin.proxy.ProxyMaster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/** Page content through the archive's proxy master and content proxy (stand-ins). */
public class ProxyTest extends ArchiveViewer.Base {

    /**
     * Set only by viaProxy, whose port loop runs while this is null, so it must start each test as
     * null.
     */
    private ContentProxy proxy;
    private ProxyMaster master;

    @After
    public void close() throws IOException {
        // Cleared first, so a failing test does not leave the web tier answering command 100
        // without page bytes for later tests.
        System.clearProperty("standin.noContent");
        if (master != null) master.close();
        if (proxy != null) proxy.close();
    }

    @Test
    public void pagesComeThroughTheProxy() throws Exception {
        // the web tier answers command 100 without the page bytes: they can only come from the proxy
        System.setProperty("standin.noContent", "true");
        v = new ArchiveViewer(tmp.getRoot());
        v.start(viaProxy(tmp.getRoot()));

        // Pages 1 and 2 are told apart by their raster widths, 410 and 420.
        assertEquals(410, ((ImagePage) v.waitForPage(1)).getRasterImage().getWidth());
        v.click("&L#M_NEXT_PAGE");
        assertEquals(420, ((ImagePage) v.waitForPage(2)).getRasterImage().getWidth());
    }

    @Test
    public void proxyWithoutTheDocumentGivesProxyError() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        // The proxy serves an empty folder, so ArchiveDocument.find finds no document and
        // ContentProxy answers -1.
        v.start(viaProxy(tmp.newFolder("empty")));

        // the servlet's own content stays, and the viewer says why
        assertEquals(410, ((ImagePage) v.waitForPage(1)).getRasterImage().getWidth());
        // Looked up through the viewer's own message bundle, so the check follows whatever text
        // that key gives.
        String error = CoViMessage.getString("&M#PROXY_ERROR");
        ArchiveViewer.waitFor(() -> v.statusBar().contains(error));
    }

    /** Proxy stand-ins serving this folder, and the parameters of the TIFF of the web stand-in through them. */
    private Properties viaProxy(File folder) throws IOException {
        // ProxyIp reads the content proxy's port as a short
        for (int port = 23000; proxy == null; port++) {
            // Only a BindException moves on to the next port, 23000, 23001 and so on; any other
            // IOException fails the test.
            try {
                proxy = new ContentProxy(port, folder).start();
            } catch (BindException e) {
                // taken, try the next
            }
        }
        // Port 0 lets the master take any free port, and it is handed the proxy's actual port.
        master = new ProxyMaster(0, "localhost", proxy.getPort()).start();
        Properties p = v.params("scan", "IMAGE", "tif", 3);
        p.setProperty("MASTER_HOST", "localhost");
        p.setProperty("MASTER_PORT", String.valueOf(master.getPort()));
        return p;
    }

    /** The master's answer arrives in two segments, the host field split between them. */
    @Test
    public void masterAnswerInTwoSegmentsGivesHostAndPort() throws Exception {
        // A backlog of 1 on loopback is enough for the single connection that getProxyHost makes.
        try (ServerSocket master = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (java.net.Socket s = master.accept()) {
                    java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
                    // The whole 152-byte request (4 + 4 + 16 + 64 + 64) is consumed before any
                    // answer is written.
                    in.readFully(new byte[4 + 4 + 16 + 64 + 64]);
                    java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
                    // The answer is int 512, int 0, a 255-byte zero-padded host and a short port,
                    // 265 bytes in all. Splitting after 5 host bytes sends "local" first and
                    // "host" later.
                    byte[] host = new byte[255];
                    System.arraycopy("localhost".getBytes("US-ASCII"), 0, host, 0, 9);
                    out.writeInt(512);
                    out.writeInt(0);
                    out.write(host, 0, 5);
                    out.flush();
                    // ProxyIp waits a second before it reads; the rest comes a second after that
                    Thread.sleep(2000);
                    out.write(host, 5, 250);
                    out.writeShort(3002);
                    out.flush();
                    // Drains until the client closes, so the socket is not closed while the reader
                    // is still reading.
                    while (in.read() >= 0) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            answer.start();
            // The anonymous applet supplies only the two master parameters and gives null for
            // every other name.
            ContentViewerParameters params = new ContentViewerParameters(new ContentViewerApplet() {
                public String getParameter(String name) {
                    return name.equals("MASTER_HOST") ? "localhost"
                        : name.equals("MASTER_PORT") ? String.valueOf(master.getLocalPort()) : null;
                }
            });
            // This call performs the whole exchange and blocks until both segments have arrived,
            // about two seconds.
            assertEquals("localhost", params.getProxyHost());
            assertEquals(3002, params.getProxyPort());
        }
    }

    @Test
    public void masterThatDoesNotAnswerTimesOut() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // the connection is taken (backlog) but never answered
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ContentViewerParameters params = new ContentViewerParameters(new ContentViewerApplet() {
                public String getParameter(String name) {
                    return name.equals("MASTER_HOST") ? "localhost"
                        : name.equals("MASTER_PORT") ? String.valueOf(silent.getLocalPort()) : null;
                }
            });
            // Standard output is captured only around the call. It is restored in finally even
            // when the assertion fails.
            System.setOut(new PrintStream(log, true));
            // On a timeout the host comes back as an empty string.
            assertEquals("", params.getProxyHost());
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString(), log.toString().contains("ContentViewerParameters::getProxyHost: MASTER TIMEOUT"));
    }
}
