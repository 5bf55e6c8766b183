package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.gui.JMailerDialog;
import de.galranex.vip.contentviewer.gui.JPrintOptionsDialog;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.PrintPageChooser;
import de.galranex.vip.contentviewer.gui.SaveTypeChooser;
import de.galranex.vip.contentviewer.gui.TraceDialog;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Test;

/**
 * Print to the cups-pdf printer, save as image and text, e-mail through the
 * mail servlet and the page script, send without annotations, multi-document jobs, printer picker.
 * Printing needs a CUPS queue "PDF" of printer-driver-cups-pdf writing to ~/PDF (.ci/run sets it up).
 */
public class OutputTest extends ArchiveViewer.Base {

    @After
    public void clearScriptCalls() {
        scriptCalls.clear();
    }

    /** A 1-bit TIFF whose page n shows n black bars, so a printed or saved page tells its number. */
    static void writeBars(File file, int pages) throws IOException {
        BufferedImage[] images = new BufferedImage[pages];
        for (int n = 1; n <= pages; n++) {
            BufferedImage image = new BufferedImage(800, 1000, BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 800, 1000);
            g.setColor(Color.BLACK);
            for (int b = 0; b < n; b++) {
                g.fillRect(100 + b * 160, 0, 80, 1000);
            }
            g.dispose();
            images[n - 1] = image;
        }
        ArchiveViewer.writeTiff(file, images);
    }

    /** The black bars crossed by a line at a quarter of the image height (the evaluation mark stands lower). */
    static int bars(BufferedImage image) {
        int y = image.getHeight() / 4, n = 0;
        boolean dark = false;
        for (int x = 0; x < image.getWidth(); x++) {
            boolean d = (image.getRGB(x, y) & 0xff) < 128;
            if (d && !dark) n++;
            dark = d;
        }
        return n;
    }

    /** Starts the viewer on the bars document with hippaa audit on and these extra parameters. */
    private void startBars(String... extra) throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        writeBars(new File(tmp.getRoot(), "bars.tif"), 3);
        Files.write(new File(tmp.getRoot(), "bars.properties").toPath(), "hippaa=1\n".getBytes(StandardCharsets.US_ASCII));
        Properties p = v.params("bars", "IMAGE", "tif", 3);
        for (int i = 0; i < extra.length; i += 2) p.setProperty(extra[i], extra[i + 1]);
        v.start(p);
        if (!p.containsKey("SUB_VEO_OBJECT_ID")) v.waitForPage(1);
    }

    /** Clicks the menu item on another thread: the dialogs it opens are modal. */
    private void clickLater(final String key) {
        new Thread(() -> {
            try {
                v.click(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** What the page script received (the browser stand-in prints each call). */
    static final List<String> scriptCalls = new Vector<String>();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(out, true) {
            public void println(String x) {
                if (x != null && x.startsWith("JSObject: ")) scriptCalls.add(x.substring(10));
                super.println(x);
            }
        });
    }

    static String scriptCall(String prefix) throws Exception {
        return ArchiveViewer.waitFor(() -> {
            for (String call : scriptCalls.toArray(new String[0])) if (call.startsWith(prefix)) return call;
            return null;
        });
    }

    /** Chooses these pages ("1-2", or null for the current page) in the e-mail page chooser. */
    private void choosePages(String pages) throws Exception {
        final PrintPageChooser c = ArchiveViewer.waitFor(() -> ArchiveViewer.window(PrintPageChooser.class));
        SwingUtilities.invokeAndWait(() -> {
            if (pages != null) {
                checkbox(c, CoViMessage.getString("&L#M_PAGES")).setState(true);
                ArchiveViewer.find(c, TextField.class).setText(pages);
            }
        });
        ArchiveViewer.press(c, "&L#M_OK");
    }

    /** Fills the mail dialog (from, to, cc, bcc, subject) and presses Submit; returns its status text. */
    private String submit(final JMailerDialog d, final String... fields) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> f = ArchiveViewer.all(d.getContentPane(), JTextField.class);
            for (int i = 0; i < fields.length; i++) f.get(i).setText(fields[i]);
            for (JButton b : ArchiveViewer.all(d.getContentPane(), JButton.class)) if (b.getText().equals("Submit")) b.doClick();
        });
        return ArchiveViewer.texts(d.getContentPane());
    }

    /** The .eml files the mail servlet stand-in wrote. */
    private File[] outbox() {
        File[] files = new File(tmp.getRoot(), "outbox").listFiles();
        return files == null ? new File[0] : files;
    }

    /** The attachments of an .eml file, by file name. */
    static Map<String, byte[]> attachments(File eml) throws Exception {
        Map<String, byte[]> map = new LinkedHashMap<String, byte[]>();
        try (InputStream in = new FileInputStream(eml)) {
            MimeMultipart mp = (MimeMultipart) new MimeMessage(Session.getInstance(new Properties()), in).getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                BodyPart part = mp.getBodyPart(i);
                if (part.getFileName() != null) map.put(part.getFileName(), part.getInputStream().readAllBytes());
            }
        }
        return map;
    }

    /** The bars of each page of a TIFF. */
    static List<Integer> tiffBars(byte[] tiff) throws IOException {
        List<Integer> list = new ArrayList<Integer>();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(tiff))) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            for (int i = 0; i < reader.getNumImages(true); i++) list.add(bars(reader.read(i)));
        }
        return list;
    }

    /** The PDFs cups-pdf has written into ~/PDF so far. */
    static List<String> printed() {
        String[] names = new File(System.getProperty("user.home"), "PDF").list();
        return names == null ? new ArrayList<String>() : Arrays.asList(names);
    }

    /** The next PDF that cups-pdf writes into ~/PDF, one that is not among these, once it is written to its end. */
    static File printedPdf(final List<String> before) throws Exception {
        return ArchiveViewer.waitFor(() -> {
            for (String n : printed()) {
                File f = new File(new File(System.getProperty("user.home"), "PDF"), n);
                if (n.endsWith(".pdf") && !before.contains(n)
                    && new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).trim().endsWith("%%EOF")) {
                    return f;
                }
            }
            return null;
        });
    }

    /** The bars of each page of a PDF, rendered with pdfbox. */
    static List<Integer> pdfBars(File pdf) throws IOException {
        List<Integer> pages = new ArrayList<Integer>();
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDFRenderer r = new PDFRenderer(doc);
            for (int i = 0; i < doc.getNumberOfPages(); i++) pages.add(bars(r.renderImageWithDPI(i, 30)));
        }
        return pages;
    }

    /** The current page with a blackout burned in on the paper shown (A4 outside the US), then pages 2-3 (fetched while printing), in one session. */
    @Test
    public void printTheCurrentPageWithItsBlackoutThenAPageRange() throws Exception {
        startBars();
        AbstractPage page = v.content().getAbstractPage();
        v.place("&L#BLACKOUT", page, 350, 50, 450, 400);
        List<String> before = printed();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        clickLater("&L#M_PRINT");
        ArchiveViewer.press(ArchiveViewer.waitFor(() -> ArchiveViewer.window(JPrintOptionsDialog.class)), "&L#PRINT");
        Locale.setDefault(locale);
        File pdf = printedPdf(before);
        assertEquals(Arrays.asList(2), pdfBars(pdf));
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDRectangle a4 = doc.getPage(0).getMediaBox();
            assertEquals("595x842", Math.round(a4.getWidth()) + "x" + Math.round(a4.getHeight()));
        }

        assertEquals(Arrays.asList(2, 3), printPages("2-3"));
        ArchiveViewer.waitFor(() -> v.server.getServlet().auditEntries().stream()
                              .anyMatch(l -> l.contains("print") && l.contains("range=2-3") && l.contains("printer=PDF")));
    }

    /** Prints these pages, typed into the print dialog's Pages field; returns the bars of each printed page. */
    private List<Integer> printPages(String pages) throws Exception {
        List<String> before = printed();
        int shown = v.content().getAbstractPage().getPage();
        clickLater("&L#M_PRINT");
        final JPrintOptionsDialog d = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JPrintOptionsDialog.class));
        ArchiveViewer.press(d, "&L#M_PAGES");
        SwingUtilities.invokeAndWait(() -> ArchiveViewer.find(d, JTextField.class).setText(pages));
        ArchiveViewer.press(d, "&L#PRINT");
        List<Integer> bars = pdfBars(printedPdf(before));
        // the printed PDF can come before the viewer shows its own page again
        v.waitForPage(shown);
        return bars;
    }

    /** An empty Pages field prints the whole document, as the first print and after a print of page 2, and the next save runs. */
    @Test
    public void anEmptyPagesFieldPrintsTheWholeDocument() throws Exception {
        startBars();
        assertEquals(Arrays.asList(1, 2, 3), printPages(""));
        assertEquals(Arrays.asList(2), printPages("2"));
        assertEquals(Arrays.asList(1, 2, 3), printPages(""));
        File pdf = new File(tmp.getRoot(), "saved/current.pdf");
        save("&L#M_SAVE_AS_IMAGE", "PDF (*.pdf)", "&L#M_CURRENT_PAGE", pdf);
        assertEquals(Arrays.asList(1), pdfBars(pdf));
    }

    /** Opens Save as image or text, picks the type (if any), the pages and the path, and presses OK. */
    private void save(String menuKey, String type, String pagesKey, File path) throws Exception {
        if (ArchiveViewer.window(SaveTypeChooser.class) == null) v.click(menuKey);
        final SaveTypeChooser c = ArchiveViewer.waitFor(() -> ArchiveViewer.window(SaveTypeChooser.class));
        SwingUtilities.invokeAndWait(() -> {
            if (type != null) ArchiveViewer.find(c, java.awt.Choice.class).select(type);
            checkbox(c, CoViMessage.getString(pagesKey)).setState(true);
            ArchiveViewer.find(c, JTextField.class).setText(path.getPath());
        });
        ArchiveViewer.press(c, "&L#M_OK");
        ArchiveViewer.waitFor(() -> v.statusBar().contains(CoViMessage.getString("&M#FILE_SAVED")));
        ArchiveViewer.waitFor(() -> !v.statusBar().contains(CoViMessage.getString("&M#FILE_SAVED")));
    }

    /** The CompressionTypeName of a standard image metadata tree. */
    static String compression(org.w3c.dom.Node node) {
        if ("CompressionTypeName".equals(node.getNodeName())) return node.getAttributes().getNamedItem("value").getNodeValue();
        for (org.w3c.dom.Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            String found = compression(n);
            if (found != null) return found;
        }
        return null;
    }

    static Checkbox checkbox(Container c, String label) {
        return ArchiveViewer.all(c, Checkbox.class).stream().filter(b -> label.equals(b.getLabel())).findFirst().orElse(null);
    }

    /** All pages as a TIFF G4, the current page as a PDF; a page past the last is refused, nothing is asked for, then page 2. */
    @Test
    public void saveAllPagesAsTiffG4AndAsPdf() throws Exception {
        startBars();
        File tif = new File(tmp.getRoot(), "saved/all.tif");
        save("&L#M_SAVE_AS_IMAGE", "TIFF Group 4 (*.tif)", "&L#M_ALL", tif);
        try (ImageInputStream in = ImageIO.createImageInputStream(tif)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            assertEquals(3, reader.getNumImages(true));
            assertEquals("CCITT T.6", compression(reader.getImageMetadata(0).getAsTree("javax_imageio_1.0")));
            for (int i = 0; i < 3; i++) assertEquals(i + 1, bars(reader.read(i)));
        }
        File pdf = new File(tmp.getRoot(), "saved/current.pdf");
        save("&L#M_SAVE_AS_IMAGE", "PDF (*.pdf)", "&L#M_CURRENT_PAGE", pdf);
        try (PDDocument doc = PDDocument.load(pdf)) {
            assertEquals(1, doc.getNumberOfPages());
            assertEquals(1, bars(new PDFRenderer(doc).renderImageWithDPI(0, 30)));
        }
        v.click("&L#M_SAVE_AS_IMAGE");
        final SaveTypeChooser c = ArchiveViewer.waitFor(() -> ArchiveViewer.window(SaveTypeChooser.class));
        File two = new File(tmp.getRoot(), "saved/two.pdf");
        SwingUtilities.invokeAndWait(() -> {
            checkbox(c, CoViMessage.getString("&L#M_PAGES")).setState(true);
            ArchiveViewer.all(c, JTextField.class).get(1).setText("7");
            ArchiveViewer.find(c, JTextField.class).setText(two.getPath());
        });
        ArchiveViewer.press(c, "&L#M_OK");
        OptionPane refused = ArchiveViewer.waitFor(() -> ArchiveViewer.window(OptionPane.class));
        assertEquals(CoViMessage.getString("&L#M_INVALID_MAX_PAGE"), refused.getTitle());
        SwingUtilities.invokeAndWait(() -> refused.dispose());
        assertTrue(c.isShowing());
        SwingUtilities.invokeAndWait(() -> ArchiveViewer.all(c, JTextField.class).get(1).setText("2"));
        save(null, null, "&L#M_PAGES", two);
        assertEquals(Arrays.asList(2), pdfBars(two));
        assertTrue(v.commands().toString(), !v.commands().contains("100 bars 7"));
    }

    /** A path typed without extension whose file with the format's extension exists is not overwritten without asking. */
    @Test
    public void savingOverAnExistingFileTypedWithoutExtensionAsksFirst() throws Exception {
        startBars();
        File pdf = new File(tmp.getRoot(), "saved/current.pdf");
        save("&L#M_SAVE_AS_IMAGE", "PDF (*.pdf)", "&L#M_CURRENT_PAGE", pdf);
        v.click("&L#M_NEXT_PAGE");
        v.waitForPage(2);
        v.click("&L#M_SAVE_AS_IMAGE");
        final SaveTypeChooser c = ArchiveViewer.waitFor(() -> ArchiveViewer.window(SaveTypeChooser.class));
        SwingUtilities.invokeAndWait(() -> {
            ArchiveViewer.find(c, java.awt.Choice.class).select("PDF (*.pdf)");
            checkbox(c, CoViMessage.getString("&L#M_CURRENT_PAGE")).setState(true);
            ArchiveViewer.find(c, JTextField.class).setText(new File(pdf.getParentFile(), "current").getPath());
        });
        ArchiveViewer.press(c, "&L#M_OK");
        OptionPane ask = ArchiveViewer.waitFor(() -> ArchiveViewer.window(OptionPane.class));
        SwingUtilities.invokeAndWait(() -> ask.dispose());
        assertEquals(Arrays.asList(1), pdfBars(pdf));
    }

    /** Print of a report: a page with a line underlined by a shorter overstrike pass is printed. */
    @Test
    public void printAReportPageWithAShorterUnderlinePass() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        Files.write(new File(tmp.getRoot(), "underlined.txt").toPath(),
                    "TOTAL DUE\r_____\r\nPart-101        1        10.00\r\n".getBytes(StandardCharsets.US_ASCII));
        v.start(v.params("underlined", "TEXT", "rpt", 1));
        v.waitForPage(1);
        List<String> before = printed();
        clickLater("&L#M_PRINT");
        ArchiveViewer.press(ArchiveViewer.waitFor(() -> ArchiveViewer.window(JPrintOptionsDialog.class)), "&L#PRINT");
        try (PDDocument doc = PDDocument.load(printedPdf(before))) {
            assertEquals(1, doc.getNumberOfPages());
            BufferedImage paper = new PDFRenderer(doc).renderImageWithDPI(0, 30);
            int ink = 0;
            for (int y = 0; y < paper.getHeight(); y++) {
                for (int x = 0; x < paper.getWidth(); x++) if ((paper.getRGB(x, y) & 0xff) < 128) ink++;
            }
            assertTrue("the printed page is blank", ink > 0);
        }
    }

    /** Save as text, with the refusal of an empty path. */
    @Test
    public void saveTheReportAsText() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.show("report");
        v.click("&L#M_SAVE_AS_TEXT");
        SaveTypeChooser c = ArchiveViewer.waitFor(() -> ArchiveViewer.window(SaveTypeChooser.class));
        ArchiveViewer.press(c, "&L#M_OK");
        OptionPane refused = ArchiveViewer.waitFor(() -> ArchiveViewer.window(OptionPane.class));
        assertEquals(CoViMessage.getString("&L#M_INVALID_PATH"), refused.getTitle());
        SwingUtilities.invokeAndWait(() -> refused.dispose());
        assertTrue(c.isShowing());

        File txt = new File(tmp.getRoot(), "report-copy.txt");
        save("&L#M_SAVE_AS_TEXT", null, "&L#M_ALL", txt);
        String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
        for (String page : ArchiveViewer.REPORT_PAGES) {
            assertTrue(text, text.replace("\r", "").contains(page.trim()));
        }
    }

    /** E-mail through the mail servlet: an empty recipient is refused, the closed mail window sends nothing, a second try is sent. */
    @Test
    public void mailTwoPagesThroughTheMailServletAndRefuseAnEmptyRecipient() throws Exception {
        startBars("MAIL_STATUS", "1");
        v.click("&L#M_SEND");
        choosePages("1-2");
        JMailerDialog d = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JMailerDialog.class));
        String status = submit(d, "clerk@example.com", "");
        assertTrue(status, status.contains("Please fill out the field To:"));
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        Thread.sleep(1000);
        assertEquals(0, outbox().length);

        v.click("&L#M_SEND");
        choosePages("1-2");
        JMailerDialog again = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JMailerDialog.class));
        submit(again, "clerk@example.com", "boss@example.com", "", "", "Two pages");
        TraceDialog result = ArchiveViewer.waitFor(() -> ArchiveViewer.window(TraceDialog.class));
        assertTrue(result.getTitle() + ArchiveViewer.texts(result), (result.getTitle() + ArchiveViewer.texts(result)).contains("sent successfully"));
        File[] eml = outbox();
        assertEquals(1, eml.length);
        Map<String, byte[]> files = attachments(eml[0]);
        assertEquals(files.keySet().toString(), 1, files.size());
        assertEquals(Arrays.asList(1, 2), tiffBars(files.values().iterator().next()));
        ArchiveViewer.waitFor(() -> v.server.getServlet().auditEntries().stream()
                              .anyMatch(l -> l.contains("email") && l.contains("range=1-2")));
    }

    /** E-mail through the page script: the current page goes to DoEmail. */
    @Test
    public void mailThroughThePageScript() throws Exception {
        startBars();
        v.click("&L#M_NEXT_PAGE");
        v.waitForPage(2);
        v.click("&L#M_SEND");
        choosePages(null);
        String call = scriptCall("DoEmail(");
        File file = new File(call.substring(8, call.length() - 1));
        assertEquals(Arrays.asList(2), tiffBars(Files.readAllBytes(file.toPath())));
    }

    /** The stored document (command 9010) goes to DoEmail as it is. */
    @Test
    public void sendTheDocumentWithoutAnnotations() throws Exception {
        startBars("IS_ON_COEX", "1");
        v.click("&L#M_SEND_NO_ANN_CURRENT_DOCUMENT");
        String call = scriptCall("DoEmail(");
        assertTrue(v.commands().toString(), v.commands().contains("9010 bars 1"));
        File file = new File(call.substring(8, call.length() - 1));
        assertEquals(Arrays.asList(1, 2, 3), tiffBars(Files.readAllBytes(file.toPath())));
    }

    /** The entries of a zip file, by name. */
    static Map<String, byte[]> unzip(byte[] zip) throws IOException {
        Map<String, byte[]> map = new LinkedHashMap<String, byte[]>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) map.put(e.getName(), in.readAllBytes());
        }
        return map;
    }

    /** Multi-document e-mail (multiemail): one mail with each document as an attachment (MAIL_ATTACHMENTOPTION=1). */
    @Test
    public void mailTwoDocumentsAsTwoAttachments() throws Exception {
        startBars("MAIL_STATUS", "1", "MAIL_ATTACHMENTOPTION", "1", "SUB_VEO_OBJECT_ID", "multiemail:bars,1,tif,2,3;scan,1,tif,1,1");
        choosePages(null);
        JMailerDialog d = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JMailerDialog.class));
        submit(d, "clerk@example.com", "boss@example.com");
        File eml = ArchiveViewer.waitFor(() -> outbox().length > 0 ? outbox()[0] : null);
        List<byte[]> tiffs = new ArrayList<byte[]>(attachments(eml).values());
        assertEquals(2, tiffs.size());
        assertEquals(Arrays.asList(2, 3), tiffBars(tiffs.get(0)));
        assertEquals(1, tiffBars(tiffs.get(1)).size());
    }

    /** Multi-document print (multiprint): one print job over the pages of both documents. */
    @Test
    public void printTwoDocumentsInOneJob() throws Exception {
        List<String> before = printed();
        startBars("SUB_VEO_OBJECT_ID", "multiprint:bars,1,tif,2,3;bars,1,tif,1,1");
        final JPrintOptionsDialog d = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JPrintOptionsDialog.class));
        ArchiveViewer.press(d, "&L#PRINT");
        assertEquals(Arrays.asList(2, 3, 1), pdfBars(printedPdf(before)));
    }

    /** Multi-document e-mail without annotations (multiemnoa): both stored documents (9010 each) zipped and handed to DoEmail. */
    @Test
    public void mailTwoDocumentsWithoutAnnotations() throws Exception {
        startBars("SUB_VEO_OBJECT_ID", "multiemnoa:bars,1,tif,1,3;scan,1,tif,1,3");
        String call = scriptCall("DoEmail(");
        Map<String, byte[]> files = unzip(Files.readAllBytes(new File(call.substring(8, call.length() - 1)).toPath()));
        assertEquals(files.keySet().toString(), 2, files.size());
        assertEquals(Arrays.asList(1, 2, 3), tiffBars(files.values().iterator().next()));
    }

    /** Multi-document e-mail without annotations (multiemnoa), then the current document sent without annotations: the first send leaves the viewer idle. */
    @Test
    public void mailTwoDocumentsWithoutAnnotationsThenSendAgain() throws Exception {
        startBars("IS_ON_COEX", "1", "SUB_VEO_OBJECT_ID", "multiemnoa:bars,1,tif,1,3;scan,1,tif,1,3");
        scriptCall("DoEmail(");
        scriptCalls.clear();
        v.click("&L#M_SEND_NO_ANN_CURRENT_DOCUMENT");
        String call = scriptCall("DoEmail(");
        assertTrue(call, new File(call.substring(8, call.length() - 1)).length() > 0);
    }

    /** With GET_PRINTERS=1 the chosen printer goes to the page script. */
    @Test
    public void printerPickerHandsThePrinterToThePage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        final Properties p = v.params("scan", "IMAGE", "tif", 3);
        p.setProperty("GET_PRINTERS", "1");
        new Thread(() -> {
            try {
                v.start(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        JPrintOptionsDialog d = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JPrintOptionsDialog.class));
        ArchiveViewer.press(d, "&L#PRINT");
        assertEquals("SetPrinterName(PDF, PDF)", scriptCall("SetPrinterName("));
    }

    /** Help > Update Firefox extension calls the page script. */
    @Test
    public void updateFirefoxExtensionCallsThePage() throws Exception {
        startBars();
        v.click("&L#M_UPDATE_FIREFOX_EXTENSION");
        scriptCall("updateFirefoxExtension(");
    }
}
