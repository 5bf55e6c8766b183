package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.gui.ContentViewerApplet;
import de.galranex.vip.contentviewer.gui.panel.SouthernPanel;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.util.JnlpAppletContext;
import standin.veo.VeoStandIn;

import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Test support: a folder of documents (a three-page text report and a three-page 1-bit TIFF, both
 * made here), the archive web tier stand-in serving it on a free port, and the viewer started on it
 * the way ContentViewerApp starts it, with its parameters from a Properties object.
 */
public class ArchiveViewer {

    /** Report pages; "Customer" is an index of the report (settings file). */
    public static final String[] REPORT_PAGES = {
        "ACME BILLING REPORT                 PAGE 1\nInvoice 1001   Customer SMITH    120.00\nInvoice 1002   Customer JONES     80.00\n",
        "ACME BILLING REPORT                 PAGE 2\nInvoice 1003   Customer MILLER    45.50\nInvoice 1004   Customer BROWN     12.00\n",
        "ACME BILLING REPORT                 PAGE 3\nInvoice 1005   Customer SMITH     99.90\nTotal                            357.40\n"};

    public final VeoStandIn server;
    public ContentViewerApplet applet;
    /** What the viewer asked its applet context to show. */
    public final Vector<URL> shownDocuments = new Vector<URL>();

    public ArchiveViewer(File folder) throws IOException {
        // Session timeout 600000 ms (10 minutes), 10 hit pages per block.
        this(folder, 600000, 10);
    }

    /** With the stand-in's session timeout (ms) and index hit pages per block. */
    public ArchiveViewer(File folder, long sessionTimeout, int hitBuffer) throws IOException {
        // Joined with form feeds, so the viewer splits the text into exactly the three
        // REPORT_PAGES.
        Files.write(new File(folder, "report.txt").toPath(),
                    String.join("\f", REPORT_PAGES).getBytes(StandardCharsets.UTF_8));
        // The file holds Customer\\s+(\\S+). Read as a Properties file, each doubled backslash
        // becomes one, giving the pattern Customer\s+(\S+), whose group is the name, e.g. SMITH.
        Files.write(new File(folder, "report.properties").toPath(),
                    "index.Customer=Customer\\\\s+(\\\\S+)\n".getBytes(StandardCharsets.ISO_8859_1));
        writeTiff(new File(folder, "scan.tif"), numberedPage(1), numberedPage(2), numberedPage(3));
        server = new VeoStandIn(folder, 0, sessionTimeout, hitBuffer);
        server.start();
    }

    /** A 1-bit page 400+10n pixels wide that shows its number. */
    private static BufferedImage numberedPage(int n) {
        // Widths 410, 420 and 430 let the pages be told apart by size as well as by their number.
        BufferedImage image = new BufferedImage(400 + 10 * n, 560, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 60));
        g.drawString("PAGE " + n, 80, 200);
        g.dispose();
        return image;
    }

    /** A TIFF of these pages. */
    public static void writeTiff(File file, BufferedImage... pages) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // Without prepareWriteSequence, writeToSequence throws IllegalStateException. With it,
            // all pages go into one multi-page TIFF.
            writer.prepareWriteSequence(null);
            for (BufferedImage page : pages) {
                writer.writeToSequence(new IIOImage(page, null, null), null);
            }
            writer.endWriteSequence();
        }
        // Released after the stream is closed by try-with-resources.
        writer.dispose();
    }

    /** The parameters that open the document id of the stand-in. */
    public Properties params(String id, String contentType, String fileType, int endPage) {
        Properties p = new Properties();
        p.setProperty("VEO_URL", server.getBaseUrl() + "/veo");
        p.setProperty("MAIL_URL", server.getBaseUrl() + "/mail");
        p.setProperty("MIME_URL", server.getBaseUrl() + "/mime");
        p.setProperty("VEO_OBJECT_ID", id);
        p.setProperty("CONTENT_TYPE", contentType);
        p.setProperty("FILE_TYPE", fileType);
        p.setProperty("START_PAGE", "1");
        p.setProperty("END_PAGE", String.valueOf(endPage));
        p.setProperty("USER_NAME", "tester");
        p.setProperty("COOKIE", "session-1");
        p.setProperty("ANNOTATION_SUPPORT", "1");
        return p;
    }

    /** Starts the viewer in a frame, as ContentViewerApp does, with these parameters. */
    public void start(final Properties params) throws Exception {
        // Built on the event thread. invokeAndWait means applet is set when start returns.
        SwingUtilities.invokeAndWait(() -> {
            // Stands in for the browser: parameters come from the Properties object, and
            // showDocument only records the URL.
            applet = new ContentViewerApplet() {
                private final JnlpAppletContext context = new JnlpAppletContext() {
                    public void showDocument(URL url, String target) {
                        shownDocuments.add(url);
                    }
                };
                public AppletContext getAppletContext() { return context; }
                public String getParameter(String name) { return params.getProperty(name); }
                public URL getDocumentBase() {
                    try {
                        return new URL("http://localhost/vipcovi/");
                    } catch (Exception e) {
                        return null;
                    }
                }
            };
            // init runs before the applet is added to the frame, and start runs after the frame is
            // visible.
            applet.init();
            Frame frame = new Frame();
            frame.add(applet);
            frame.setSize(800, 600);
            frame.setVisible(true);
            applet.start();
        });
    }

    /** Starts the viewer on page 1 of the report or the scan made here, and waits until it shows. */
    public AbstractPage show(String id) throws Exception {
        // Any id but "scan" is opened as a text report. End page 3 matches the three pages of both
        // documents.
        boolean scan = id.equals("scan");
        start(params(id, scan ? "IMAGE" : "TEXT", scan ? "tif" : "rpt", 3));
        return waitForPage(1);
    }

    public ContentManager content() {
        return applet.getCVManager().getContentManager();
    }

    /** Waits until the viewer shows page n and returns it. */
    public AbstractPage waitForPage(final int n) throws Exception {
        return waitFor(() -> {
            AbstractPage page = content().getAbstractPage();
            // A page object counts only once it is page n and showing. One that exists but is not
            // yet visible does not count.
            return page != null && page.getPage() == n && page.isShowing() ? page : null;
        });
    }

    /** Polls until the callable gives a non-null, non-false value (20 s at most). */
    public static <T> T waitFor(Callable<T> c) throws Exception {
        // The callable is always tried at least once, even past the deadline. A Boolean.FALSE
        // result also counts as not ready, so plain conditions can be polled.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            T t = c.call();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    /** The menu item with the label of this message key (or this label, without "&amp;"). */
    public JMenuItem menuItem(String key) {
        // Keys starting with "&" are message keys. Anything else is matched as the label itself.
        String label = key.startsWith("&") ? CoViMessage.getString(key) : key;
        JMenuBar bar = applet.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenuItem item = find(bar.getMenu(i), label);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + key + " (" + label + ")");
    }

    private static JMenuItem find(JMenu menu, String label) {
        if (menu == null) {
            return null;
        }
        // Searches submenus depth-first and returns the first match in menu order.
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                JMenuItem found = find((JMenu) c, label);
                if (found != null) return found;
            } else if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    /** Clicks the menu item of this message key once it is enabled. */
    public void click(String key) throws Exception {
        final JMenuItem item = menuItem(key);
        // A click on a disabled item fires no action, so this waits (20 s at most) until the item
        // is enabled.
        waitFor(() -> item.isEnabled());
        SwingUtilities.invokeAndWait(() -> item.doClick());
    }

    /** A mouse event of the left button on the page (clicks: the click count). */
    public static void mouse(AbstractPage page, int id, int x, int y, int clicks) throws Exception {
        // The button-down mask is set only while pressed or dragging. Moves and drags report no
        // button (0) as the changed button.
        boolean down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED;
        boolean button = id != MouseEvent.MOUSE_DRAGGED && id != MouseEvent.MOUSE_MOVED;
        SwingUtilities.invokeAndWait(() -> page.dispatchEvent(new MouseEvent(page, id, System.currentTimeMillis(),
            down ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, clicks, false, button ? MouseEvent.BUTTON1 : 0)));
    }

    /** Presses at (x1,y1) on the page, drags to (x2,y2) and releases, as the mouse does. */
    public static void drag(AbstractPage page, int x1, int y1, int x2, int y2) throws Exception {
        mouse(page, MouseEvent.MOUSE_PRESSED, x1, y1, 1);
        // Passes through the midpoint so the listener sees a drag between the two ends. Drags
        // carry click count 0.
        mouse(page, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 0);
        mouse(page, MouseEvent.MOUSE_DRAGGED, x2, y2, 0);
        mouse(page, MouseEvent.MOUSE_RELEASED, x2, y2, 1);
    }

    /** Places the annotation the menu item of this key starts, dragging from (x1,y1) to (x2,y2). */
    public void place(String key, AbstractPage page, int x1, int y1, int x2, int y2) throws Exception {
        click(key);
        // Drags only after the page shows the crosshair, so the press cannot arrive before the
        // placing mode is on.
        waitFor(() -> page.getCursor().getType() == Cursor.CROSSHAIR_CURSOR);
        drag(page, x1, y1, x2, y2);
    }

    public void fire(CVEvent event) {
        CVEventDispatcher.getInstance().generateAction(applet.getAppletKey(), event);
    }

    /** The commands the stand-in has answered, each "command document page". */
    public Vector<String> commands() {
        return server.getServlet().getCommandLog();
    }

    /** A visible window of this class, or null. */
    public static <W extends Window> W window(Class<W> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** Pixels near this colour in the viewer as it paints itself now. */
    public int pixels(final Color color) throws Exception {
        // Painted off screen at the applet's current size, on the event thread.
        final BufferedImage image = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            applet.paint(g);
            g.dispose();
        });
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                Color c = new Color(image.getRGB(x, y));
                // Each channel within 24 of the colour counts, so slight shading around the exact
                // colour is still counted.
                if (Math.abs(c.getRed() - color.getRed()) < 25 && Math.abs(c.getGreen() - color.getGreen()) < 25
                    && Math.abs(c.getBlue() - color.getBlue()) < 25) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The texts of the status bar (page, message, zoom). */
    public String statusBar() {
        return texts(find(applet, SouthernPanel.class));
    }

    /** All label and text texts inside a container. */
    public static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        collectLabels(c, sb);
        return sb.toString();
    }

    private static void collectLabels(Container c, StringBuilder sb) {
        for (Component child : c.getComponents()) {
            // Each text is followed by '|'. A child's own text comes before the texts nested
            // inside it.
            if (child instanceof JLabel) sb.append(((JLabel) child).getText()).append('|');
            if (child instanceof Label) sb.append(((Label) child).getText()).append('|');
            if (child instanceof TextComponent) sb.append(((TextComponent) child).getText()).append('|');
            if (child instanceof JTextComponent) sb.append(((JTextComponent) child).getText()).append('|');
            if (child instanceof Container) collectLabels((Container) child, sb);
        }
    }

    /** The first component of this class inside the container. */
    public static <C extends Component> C find(Container c, Class<C> type) {
        for (Component child : c.getComponents()) {
            // Depth-first in component order. A matching container is returned without searching
            // inside it.
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                C found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All components of this class inside the container. */
    public static <C extends Component> java.util.List<C> all(Container c, Class<C> type) {
        java.util.List<C> found = new java.util.ArrayList<C>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            // A matching container is added and also searched, so nested matches follow it.
            if (child instanceof Container) found.addAll(all((Container) child, type));
        }
        return found;
    }

    /** Presses the button inside this container labelled with the message of this key. */
    public static void press(final Container root, String key) throws Exception {
        final String label = CoViMessage.getString(key);
        final Component b = findButton(root, label);
        if (b == null) {
            throw new AssertionError("no button " + label);
        }
        SwingUtilities.invokeAndWait(() -> {
            // AbstractButton uses doClick. An AWT Button gets an ActionEvent with its label as the
            // command.
            if (b instanceof AbstractButton) {
                ((AbstractButton) b).doClick();
            } else {
                b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
            }
        });
    }

    private static Component findButton(Container c, String label) {
        for (Component child : c.getComponents()) {
            if ((child instanceof Button && label.equals(((Button) child).getLabel()))
                || (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText()))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = findButton((Container) child, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the viewer tests share: a folder for the stand-in, and the viewer closed after each test. */
    public abstract static class Base {

        @Rule
        public TemporaryFolder tmp = new TemporaryFolder();

        protected ArchiveViewer v;

        @After
        public void closeViewer() {
            // v stays null if a test fails before it creates the viewer.
            if (v != null) v.close();
        }
    }

    /** Closes the viewer's windows and stops it; the stand-in keeps running. */
    public void stopViewer() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Disposes every window in the JVM, not only this viewer's.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            try {
                applet.stop();
            } catch (RuntimeException e) {
                // stop() ends with a NullPointerException outside Web Start
            }
        });
    }

    public void close() {
        try {
            // A failure while stopping is ignored, so it cannot replace the test's own result, and
            // the server is always stopped.
            stopViewer();
        } catch (Exception e) {
            // the test result stands
        }
        server.stop();
    }
}
