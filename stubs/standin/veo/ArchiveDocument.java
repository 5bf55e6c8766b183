/*
 * STAND-IN for the archive's web tier (the "Veo servlet" at VEO_URL, the mail servlet at MAIL_URL
 * and the attachment servlet at MIME_URL). The real web tier and its repository cannot be had; this
 * small server answers the viewer's protocol from a folder of documents. Not part of the product.
 *
 * ArchiveDocument: one stored document of the folder and its pages.
 */
package standin.veo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A document of the archive folder: the file <code>&lt;id&gt;.&lt;ext&gt;</code> and its optional
 * settings <code>&lt;id&gt;.properties</code>. Text reports (txt, rpt) are split into pages at form
 * feeds; TIFF files give one page per image; AFP files are split at their Begin/End Page fields,
 * and their resources are the files of the folder <code>&lt;id&gt;.res</code>; other files (pdf,
 * jpg, png, ...) are sent whole for each of their pages.
 *
 * Settings: <code>content.&lt;key&gt;</code> and <code>acl.&lt;key&gt;</code> go into the content and
 * ACL properties; <code>index.&lt;name&gt;</code> is a report index (a regular expression whose
 * first group is the indexed value); <code>overlay</code> names an image file of the folder drawn
 * under every page of a report, <code>overlay.top/right/bottom/left</code> its margins;
 * <code>encoding</code> is the charset of a text file (default UTF-8); <code>hippaa=1</code> asks the
 * viewer for audit entries.
 */
public class ArchiveDocument {

    public static final String TEXT = "TEXT";
    public static final String IMAGE = "IMAGE";

    private final String id;
    private final File file;
    private final String extension;
    private final Properties settings = new Properties();
    private final long loaded;

    /** Text pages (text reports only). */
    private List<String> textPages;
    /** AFP: bytes before the first page, the pages, the bytes after the last page. */
    private byte[] afpHeader;
    private byte[] afpFooter;
    private List<byte[]> afpPages;
    private int pageCount;

    private ArchiveDocument(String id, File file) throws IOException {
        this.id = id;
        this.file = file;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        this.extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        this.loaded = file.lastModified();
        File settingsFile = new File(file.getParentFile(), id + ".properties");
        if (settingsFile.isFile()) {
            try (InputStream in = new FileInputStream(settingsFile)) {
                settings.load(in);
            }
        }
        load();
    }

    /**
     * Finds the document with the given id in the folder: a file whose name without its extension
     * is the id (the settings file and folders aside). Returns null when there is none.
     */
    public static ArchiveDocument find(File folder, String id) throws IOException {
        if (id == null || id.length() == 0) {
            return null;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isFile() && name.startsWith(id + ".") && name.indexOf('.', id.length() + 1) < 0
                && !name.endsWith(".properties")) {
                return new ArchiveDocument(id, f);
            }
        }
        return null;
    }

    /** True while the file is the one this object was read from. */
    public boolean isCurrent() {
        return file.lastModified() == loaded;
    }

    private void load() throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (isText()) {
            String text = new String(bytes, getTextCharset());
            textPages = new ArrayList<String>();
            for (String page : text.split("\f", -1)) {
                textPages.add(page);
            }
            // a form feed that ends the file does not open another page
            if (textPages.size() > 1 && textPages.get(textPages.size() - 1).trim().length() == 0) {
                textPages.remove(textPages.size() - 1);
            }
            pageCount = textPages.size();
        } else if (extension.equals("afp")) {
            splitAfp(bytes);
            pageCount = afpPages.size();
        } else if (extension.equals("tif") || extension.equals("tiff")) {
            try (ImageInputStream iis = ImageIO.createImageInputStream(file)) {
                ImageReader reader = ImageIO.getImageReaders(iis).next();
                reader.setInput(iis);
                pageCount = reader.getNumImages(true);
                reader.dispose();
            }
        } else if (extension.equals("pdf")) {
            try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.pdmodel.PDDocument.load(bytes)) {
                pageCount = pdf.getNumberOfPages();
            }
        } else {
            // GIF frames, PCL, HTML, XLSX sheets, e-mail: as many pages as the imaging library counts
            pageCount = Math.max(1, new Snow.Snowbnd().IMGLOW_get_pages(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes))));
        }
    }

    public String getId() { return id; }
    public File getFile() { return file; }
    public String getExtension() { return extension; }
    public Properties getSettings() { return settings; }
    public int getPageCount() { return pageCount; }

    public boolean isText() {
        return extension.equals("txt") || extension.equals("rpt");
    }

    public String getContentType() {
        return isText() ? TEXT : IMAGE;
    }

    public Charset getTextCharset() {
        return Charset.forName(settings.getProperty("encoding", "UTF-8"));
    }

    /** The text of page p (1-based) of a text report. */
    public String getTextPage(int p) {
        return textPages.get(p - 1);
    }

    /**
     * The content of page p as the viewer decodes it: the text of the page in the given charset,
     * one TIFF page as a TIFF of its own, one AFP page without header and footer, or the whole file.
     */
    public byte[] getPageContent(int p, Charset charset) throws IOException {
        checkPage(p);
        if (isText()) {
            return getTextPage(p).getBytes(charset);
        }
        if (afpPages != null) {
            return afpPages.get(p - 1);
        }
        if (extension.startsWith("tif")) {
            return tiffPages(p, p);
        }
        return Files.readAllBytes(file.toPath());
    }

    /** Pages start..end in one: report pages joined by form feeds, TIFF pages, or the whole file. */
    public byte[] getContent(int start, int end, Charset charset) throws IOException {
        start = Math.max(start, 1);
        end = (end < start || end > pageCount) ? pageCount : end;
        if (start == end) {
            return getPageContent(start, charset);
        }
        if (isText()) {
            StringBuilder sb = new StringBuilder();
            for (int p = start; p <= end; p++) {
                if (p > start) {
                    sb.append('\f');
                }
                sb.append(getTextPage(p));
            }
            return sb.toString().getBytes(charset);
        }
        if (extension.startsWith("tif") && (start > 1 || end < pageCount)) {
            return tiffPages(start, end);
        }
        if (afpPages != null && (start > 1 || end < pageCount)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(afpHeader);
            for (int p = start; p <= end; p++) {
                out.write(afpPages.get(p - 1));
            }
            out.write(afpFooter);
            return out.toByteArray();
        }
        return Files.readAllBytes(file.toPath());
    }

    private void checkPage(int p) throws IOException {
        if (p < 1 || p > pageCount) {
            throw new IOException("Document " + id + " has no page " + p + " (pages 1 to " + pageCount + ")");
        }
    }

    /** Pages start..end of the TIFF as a TIFF of their own, each page with its own metadata. */
    private byte[] tiffPages(int start, int end) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageInputStream iis = ImageIO.createImageInputStream(file);
             ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            ImageReader reader = ImageIO.getImageReaders(iis).next();
            reader.setInput(iis);
            ImageWriter writer = ImageIO.getImageWriter(reader);
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            for (int p = start; p <= end; p++) {
                BufferedImage image = reader.read(p - 1);
                IIOMetadata meta = reader.getImageMetadata(p - 1);
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionType(image.getColorModel().getPixelSize() == 1 ? "CCITT T.6" : "LZW");
                writer.writeToSequence(new IIOImage(image, null, meta), param);
            }
            writer.endWriteSequence();
            writer.dispose();
            reader.dispose();
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ AFP

    private static final int BPG = 0xD3A8AF, EPG = 0xD3A9AF, IPO = 0xD3AFD8, IPS = 0xD3AF5F;

    /** Splits the AFP stream into header, pages (Begin Page .. End Page) and footer. */
    private void splitAfp(byte[] b) throws IOException {
        afpPages = new ArrayList<byte[]>();
        int i = 0, firstPage = -1, pageStart = -1, lastEnd = 0;
        while (i + 6 <= b.length) {
            if ((b[i] & 0xff) != 0x5A) {
                throw new IOException("AFP document " + id + ": no structured field at offset " + i);
            }
            int len = ((b[i + 1] & 0xff) << 8) | (b[i + 2] & 0xff);
            int type = ((b[i + 3] & 0xff) << 16) | ((b[i + 4] & 0xff) << 8) | (b[i + 5] & 0xff);
            int next = i + 1 + len;
            if (type == BPG) {
                pageStart = i;
                if (firstPage < 0) {
                    firstPage = i;
                }
            } else if (type == EPG && pageStart >= 0) {
                afpPages.add(slice(b, pageStart, next));
                pageStart = -1;
                lastEnd = next;
            }
            i = next;
        }
        if (firstPage < 0) {
            throw new IOException("AFP document " + id + " has no page");
        }
        afpHeader = slice(b, 0, firstPage);
        afpFooter = slice(b, lastEnd, b.length);
    }

    private static byte[] slice(byte[] b, int from, int to) {
        byte[] r = new byte[to - from];
        System.arraycopy(b, from, r, 0, r.length);
        return r;
    }

    /** Names of the overlays (type "4") and page segments (type "3") that AFP page p includes. */
    private Properties afpPageIncludes(int p) {
        Properties names = new Properties();
        byte[] b = afpPages.get(p - 1);
        int i = 0;
        while (i + 17 <= b.length) {
            int len = ((b[i + 1] & 0xff) << 8) | (b[i + 2] & 0xff);
            int type = ((b[i + 3] & 0xff) << 16) | ((b[i + 4] & 0xff) << 8) | (b[i + 5] & 0xff);
            if (type == IPO || type == IPS) {
                String name = ebcdic(b, i + 9, 8).trim();
                names.setProperty(name, type == IPO ? "4" : "3");
            }
            i += 1 + len;
        }
        return names;
    }

    /** Resource names in EBCDIC (letters, digits, blank, '$', '#', '@' of code page 500). */
    private static String ebcdic(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int k = off; k < off + len && k < b.length; k++) {
            int c = b[k] & 0xff;
            if (c >= 0xC1 && c <= 0xC9) sb.append((char) ('A' + c - 0xC1));
            else if (c >= 0xD1 && c <= 0xD9) sb.append((char) ('J' + c - 0xD1));
            else if (c >= 0xE2 && c <= 0xE9) sb.append((char) ('S' + c - 0xE2));
            else if (c >= 0xF0 && c <= 0xF9) sb.append((char) ('0' + c - 0xF0));
            else if (c == 0x5B) sb.append('$');
            else if (c == 0x7B) sb.append('#');
            else if (c == 0x7C) sb.append('@');
            else sb.append(' ');
        }
        return sb.toString();
    }

    private File[] resourceFiles() {
        File[] files = new File(file.getParentFile(), id + ".res").listFiles();
        return files == null ? new File[0] : files;
    }

    private static String baseName(File f) {
        String n = f.getName();
        int dot = n.indexOf('.');
        return (dot < 0 ? n : n.substring(0, dot)).toUpperCase(Locale.ROOT);
    }

    private static String resourceType(File f) {
        String n = f.getName().toLowerCase(Locale.ROOT);
        if (n.endsWith(".ovl")) return "4";
        if (n.endsWith(".psg") || n.endsWith(".seg")) return "3";
        return "font";
    }

    private static Properties resource(String name, String type, String date) {
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("type", type);
        p.setProperty("date", date);
        return p;
    }

    /**
     * Document resources of an AFP document: its header and footer, and every resource file that
     * no page includes.
     */
    public Vector<Properties> getDocResources() {
        Vector<Properties> list = new Vector<Properties>();
        if (afpPages == null) {
            return list;
        }
        String date = String.valueOf(file.lastModified());
        list.add(resource(id + ".hdr", "H", date));
        list.add(resource(id + ".ftr", "F", date));
        Properties included = new Properties();
        for (int p = 1; p <= pageCount; p++) {
            included.putAll(afpPageIncludes(p));
        }
        for (File f : resourceFiles()) {
            if (!included.containsKey(baseName(f))) {
                list.add(resource(f.getName(), resourceType(f), String.valueOf(f.lastModified())));
            }
        }
        return list;
    }

    /** Page resources of AFP page p: the resource files of the overlays and segments it includes. */
    public Vector<Properties> getPageResources(int p) {
        Vector<Properties> list = new Vector<Properties>();
        if (afpPages == null) {
            return list;
        }
        Properties included = afpPageIncludes(p);
        for (File f : resourceFiles()) {
            String type = included.getProperty(baseName(f));
            if (type != null) {
                list.add(resource(f.getName(), type, String.valueOf(f.lastModified())));
            }
        }
        return list;
    }

    /** The bytes of a resource the viewer asked for by its properties (name and type). */
    public byte[] getResourceData(Properties res) throws IOException {
        String type = res.getProperty("type", "");
        if (type.equals("H")) return afpHeader;
        if (type.equals("F")) return afpFooter;
        String name = res.getProperty("name", "");
        for (File f : resourceFiles()) {
            if (f.getName().equals(name)) {
                return Files.readAllBytes(f.toPath());
            }
        }
        throw new IOException("AFP document " + id + " has no resource " + name);
    }

    // ------------------------------------------------------------------ report layout and indexes

    /** Longest line and most lines of any report page, as the viewer's page geometry. */
    public int[] getReportGeometry() {
        int columns = 0, lines = 0;
        for (String page : textPages) {
            String[] l = page.split("\r?\n", -1);
            lines = Math.max(lines, l.length);
            for (String line : l) {
                columns = Math.max(columns, line.length());
            }
        }
        return new int[] {columns, lines};
    }

    /** Names and expressions of the report indexes (settings index.&lt;name&gt;). */
    public Properties getIndexes() {
        Properties indexes = new Properties();
        for (Iterator<Object> it = settings.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith("index.")) {
                indexes.setProperty(key.substring(6), settings.getProperty(key));
            }
        }
        return indexes;
    }

    /**
     * The hits of a report index query on page p: one Properties (lineNumber 0-based, startColumn,
     * endColumn inclusive) for every line whose indexed value equals the query value (ignoring
     * case; a trailing '*' matches any value that starts with the rest).
     */
    public Vector<Properties> getIndexHits(String indexName, String value, int p) {
        Vector<Properties> hits = new Vector<Properties>();
        String expr = getIndexes().getProperty(indexName);
        if (!isText() || expr == null || value == null) {
            return hits;
        }
        Pattern pattern = Pattern.compile(expr);
        String wanted = value.trim().toLowerCase(Locale.ROOT);
        boolean prefix = wanted.endsWith("*");
        if (prefix) {
            wanted = wanted.substring(0, wanted.length() - 1);
        }
        String[] lines = getTextPage(p).split("\r?\n", -1);
        for (int l = 0; l < lines.length; l++) {
            Matcher m = pattern.matcher(lines[l]);
            while (m.find()) {
                int g = m.groupCount() > 0 ? 1 : 0;
                if (m.group(g) == null) continue;
                String found = m.group(g).trim().toLowerCase(Locale.ROOT);
                if (prefix ? found.startsWith(wanted) : found.equals(wanted)) {
                    Properties hit = new Properties();
                    hit.setProperty("lineNumber", String.valueOf(l));
                    hit.setProperty("startColumn", String.valueOf(m.start(g)));
                    hit.setProperty("endColumn", String.valueOf(Math.max(m.start(g), m.end(g) - 1)));
                    hits.add(hit);
                }
            }
        }
        return hits;
    }

    /** The pages of the report with at least one hit of the index query, in page order. */
    public List<Integer> getIndexHitPages(String indexName, String value) {
        List<Integer> pages = new ArrayList<Integer>();
        for (int p = 1; p <= pageCount; p++) {
            if (!getIndexHits(indexName, value, p).isEmpty()) {
                pages.add(p);
            }
        }
        return pages;
    }

    /** The overlay image file of a report, or null. */
    public File getOverlayFile() {
        String name = settings.getProperty("overlay");
        if (name == null) {
            return null;
        }
        File f = new File(file.getParentFile(), name);
        return f.isFile() ? f : null;
    }
}
