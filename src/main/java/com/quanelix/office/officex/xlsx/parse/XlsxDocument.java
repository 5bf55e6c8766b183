/*
 * Loads a whole .xlsx package into memory and turns its parts into parsed objects. parse first
 * unzips every entry into the parts map, then follows the workbook relationships to the theme,
 * style sheet and shared strings. Next it derives the maximum digit width from the style sheet's
 * first font, and only then builds each worksheet or chartsheet in the order listed in
 * workbook.xml, since worksheets take that width. A last pass over all part names picks up
 * drawings, VML drawings and charts. Every later lookup reads from the parts map, so parse must
 * run before them.
 */
package com.quanelix.office.officex.xlsx.parse;

import Snow.SnbdFileio;

import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.drawing.parse.charts.Chart;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Document;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A parsed workbook (.xlsx package): the sheets in workbook order, their relationships, the style
 * sheet, shared strings, theme, drawings (anchors, VML), charts and media.
 */
public class XlsxDocument
{
    /**
     * Dots per inch passed to every parsed part; the constructor turns zero or a negative value
     * into 96.
     */
    public int resolution;
    public int bitsPerPixel;
    /**
     * Worksheets and chartsheets in the order of the sheet elements of workbook.xml. Sheets whose
     * relationship or part is absent are left out.
     */
    public ArrayList<XlsxSheetData> orderedSheets = new ArrayList<>();
    /**
     * parse stores the workbook theme under the key DEFAULT.
     */
    public Hashtable<String, OfficeTheme> themes = new Hashtable<>();
    public XlsxStyleSheet styleSheet = new XlsxStyleSheet();
    public XlsxSharedStrings sharedStrings = new XlsxSharedStrings();
    /** Relationships of each worksheet and chartsheet, keyed by the sheet's part name. */
    public Hashtable<String, Hashtable<String, OfficeRelData>> worksheetRels = new Hashtable<>();
    /**
     * Chartsheet relationships, keyed the same way as worksheetRels.
     */
    public Hashtable<String, Hashtable<String, OfficeRelData>> chartsheetRels = new Hashtable<>();
    /** Anchors of each drawing part and relationships of each drawing (DrawingML or VML), keyed by part name without extension. */
    public Hashtable<String, ArrayList<XlsxDrawingAnchor>> drawings = new Hashtable<>();
    public Hashtable<String, Hashtable<String, OfficeRelData>> drawingRels = new Hashtable<>();
    /**
     * VML drawings by file name without extension, such as vmlDrawing1. A part that fails to parse
     * is left out.
     */
    public Hashtable<String, XlsxVmlDrawing> vmlDrawingList = new Hashtable<>();
    /**
     * Charts by file name without extension, such as chart1.
     */
    public Hashtable<String, Chart> charts = new Hashtable<>();
    /** The width of the widest digit of the Normal style font, in pixels; column widths are counted in it. */
    public int maxDigitWidth;

    /**
     * Every non-directory zip entry, keyed by its name with any leading slash removed, in the
     * order the zip lists them. A repeated name keeps the last bytes read.
     */
    private Map<String, byte[]> parts = new LinkedHashMap<>();

    public XlsxDocument(int resolution, int bitsPerPixel)
    {
        this.resolution = resolution > 0 ? resolution : 96;
        this.bitsPerPixel = bitsPerPixel;
    }

    /** Reads the whole package from the file and parses it. */
    public void parse(SnbdFileio file)
    {
        int length = file.filelength();
        // A negative length gives an empty buffer.
        byte[] data = new byte[Math.max(0, length)];
        file.seek(0, 0);
        file.readFully(data, 0, data.length);
        parse(data);
    }

    public void parse(byte[] data)
    {
        // The package is unzipped in full before any part is parsed, because the relationship
        // lookups below can reach any part of the archive.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data)))
        {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                if (!entry.isDirectory())
                {
                    parts.put(entry.getName().startsWith("/") ? entry.getName().substring(1) : entry.getName(), zip.readAllBytes());
                }
            }
        }
        catch (IOException e)
        {
            // An unreadable archive is reported as an IllegalArgumentException, with the
            // IOException as its cause.
            throw new IllegalArgumentException("not an XLSX package", e);
        }

        // Targets in workbook.xml.rels are relative to xl/, so they are resolved against it; for
        // example, worksheets/sheet1.xml becomes xl/worksheets/sheet1.xml.
        Hashtable<String, OfficeRelData> workbookRels = readRels("xl/_rels/workbook.xml.rels");
        for (OfficeRelData rel : workbookRels.values())
        {
            String path = resolve("xl/", rel.target);
            // Relationships are matched by the end of their type URI, and a target whose part is
            // absent is skipped. Every theme goes under DEFAULT, so with several theme
            // relationships the one read last is kept, in Hashtable order.
            if (rel.type.endsWith("/theme") && parts.containsKey(path))
            {
                themes.put("DEFAULT", new OfficeTheme(readDom(path).getDocumentElement(), resolution));
            }
            else if (rel.type.endsWith("/styles") && parts.containsKey(path))
            {
                styleSheet = new XlsxStyleSheet(reader(path));
            }
            else if (rel.type.endsWith("/sharedStrings") && parts.containsKey(path))
            {
                sharedStrings = new XlsxSharedStrings(reader(path));
            }
        }
        // Must follow the style sheet read, since the width comes from its first font. It must
        // also precede the worksheets, whose constructors take it.
        maxDigitWidth = computeMaxDigitWidth();

        if (parts.containsKey("xl/workbook.xml"))
        {
            SnowReader wb = reader("xl/workbook.xml");
            ArrayList<String[]> sheets = new ArrayList<>();
            Hashtable<Integer, String> printAreas = new Hashtable<>();
            // One pass over workbook.xml collects both the print areas and the sheet relationship
            // ids, in document order.
            wb.forEachChildElement(element -> {
                if (element.equals("definedName"))
                {
                    String[] d = new String[2];
                    wb.forEachAttribute((a, v) -> {
                        if (a.equals("name")) d[0] = v;
                        else if (a.equals("localSheetId")) d[1] = v;
                    });
                    String value = wb.value();
                    // Only sheet-local print areas are kept, keyed by localSheetId, which is
                    // matched against the sheet's zero-based position in the sheets list.
                    if ("_xlnm.Print_Area".equals(d[0]) && d[1] != null && value != null)
                    {
                        printAreas.put(Integer.parseInt(d[1]), value);
                    }
                }
                else if (element.equals("sheet"))
                {
                    String[] s = new String[1];
                    wb.forEachAttribute((a, v) -> {
                        // The sheet's relationship id, read from its attribute named id.
                        if (a.equals("id")) s[0] = v;
                    });
                    sheets.add(s);
                }
            });
            for (String[] s : sheets)
            {
                OfficeRelData rel = workbookRels.get(s[0]);
                // Once the thread is interrupted, every remaining sheet is skipped, so
                // orderedSheets may end short without parse throwing.
                if (rel == null || Thread.currentThread().isInterrupted())
                {
                    continue;
                }
                String path = resolve("xl/", rel.target);
                if (!parts.containsKey(path))
                {
                    continue;
                }
                // The sheet's file name, such as sheet1.xml, keys its relationships and is stored
                // on the sheet.
                String sheetRef = path.substring(path.lastIndexOf('/') + 1);
                Hashtable<String, OfficeRelData> rels = readRels(relsPath(path));
                XlsxSheetData sheet;
                // A chartsheet relationship type gives a chartsheet; any other type that reaches
                // here is parsed as a worksheet.
                if (rel.type.endsWith("/chartsheet"))
                {
                    sheet = new XlsxChartsheetData(reader(path), rels, resolution);
                    chartsheetRels.put(sheetRef, rels);
                }
                else
                {
                    XlsxWorksheetData worksheet = new XlsxWorksheetData(reader(path), rels, resolution, maxDigitWidth);
                    // The print area is found by the sheet's index among all sheet elements, which
                    // counts chartsheets and skipped sheets too.
                    String area = printAreas.get(sheets.indexOf(s));
                    if (area != null)
                    {
                        // "Sheet1!$A$1:$D$20" (several areas are separated by commas; the first is used)
                        XlsxRange range = new XlsxRange(area.split(",")[0]);
                        worksheet.printArea = range.range;
                    }
                    sheet = worksheet;
                    worksheetRels.put(sheetRef, rels);
                }
                sheet.sheetRef = sheetRef;
                orderedSheets.add(sheet);
            }
        }

        // Drawings and charts are found by path prefix rather than through sheet relationships, so
        // every one in the package is parsed, whether or not a sheet refers to it.
        for (String path : new ArrayList<>(parts.keySet()))
        {
            String name = path.substring(path.lastIndexOf('/') + 1);
            // Rels files under xl/drawings/_rels/ are excluded here; they are read through
            // relsPath for their drawing instead.
            if (path.startsWith("xl/drawings/") && !path.contains("/_rels/"))
            {
                // The key drops the extension: xl/drawings/drawing1.xml gives drawing1, and
                // vmlDrawing1.vml gives vmlDrawing1. Relationships are stored for both kinds.
                String key = name.substring(0, name.lastIndexOf('.'));
                Hashtable<String, OfficeRelData> rels = readRels(relsPath(path));
                drawingRels.put(key, rels);
                if (name.endsWith(".vml"))
                {
                    Document vml = readDom(path);
                    if (vml != null) vmlDrawingList.put(key, new XlsxVmlDrawing(vml, resolution));
                }
                else if (name.endsWith(".xml"))
                {
                    drawings.put(key, readDrawing(path, rels));
                }
            }
            else if (path.startsWith("xl/charts/") && name.startsWith("chart") && name.endsWith(".xml"))
            {
                Document chart = readDom(path);
                if (chart != null)
                {
                    // Each chart gets the relationships of its own part, such as
                    // xl/charts/_rels/chart1.xml.rels.
                    charts.put(name.substring(0, name.lastIndexOf('.')), new Chart(chart.getDocumentElement(), readRels(relsPath(path)), resolution));
                }
            }
        }
    }

    private ArrayList<XlsxDrawingAnchor> readDrawing(String path, Hashtable<String, OfficeRelData> rels)
    {
        ArrayList<XlsxDrawingAnchor> anchors = new ArrayList<>();
        SnowReader r = reader(path);
        r.forEachChildElement(element -> {
            // One anchor object is built per top-level anchor element. One-cell anchors are read
            // with the two-cell anchor class, and other elements are ignored.
            if (element.equals("twoCellAnchor") || element.equals("oneCellAnchor"))
            {
                anchors.add(new XlsxTwoCellAnchor(r, rels, resolution));
            }
            else if (element.equals("absoluteAnchor"))
            {
                anchors.add(new XlsxAbsoluteAnchor(r, rels, resolution));
            }
        });
        return anchors;
    }

    /** The bytes of a media part by its target ("../media/image1.png") or file name; null if absent. */
    public byte[] getMedia(String key)
    {
        if (key == null)
        {
            return null;
        }
        // Only the file name after the last slash is used, so ../media/image1.png and image1.png
        // both look up xl/media/image1.png.
        String name = key.substring(key.lastIndexOf('/') + 1);
        return parts.get("xl/media/" + name);
    }

    public OfficeTheme getWorkbookTheme()
    {
        // Creates an empty theme on the first call without one and stores it, so later calls
        // return that same object.
        OfficeTheme theme = themes.get("DEFAULT");
        if (theme == null)
        {
            theme = new OfficeTheme();
            themes.put("DEFAULT", theme);
        }
        return theme;
    }

    private int computeMaxDigitWidth()
    {
        // Falls back to Calibri at 11 points when the style sheet has no fonts. Font 0 is taken as
        // the Normal style font, and its name and size each override the default only when set.
        String fontName = "Calibri";
        float size = 11f;
        if (!styleSheet.fonts.isEmpty())
        {
            XlsxFontData normal = styleSheet.fonts.get(0);
            if (normal.name != null) fontName = normal.name;
            if (normal.size != null) size = normal.size;
        }
        // A 1x1 image gives a Graphics2D used only for measuring; it is disposed once the digits
        // are measured.
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        // Points are converted to pixels at the document's resolution: 11 points at 96 dpi gives a
        // 14.67 pixel font.
        FontMetrics fm = g.getFontMetrics(new Font(fontName, Font.PLAIN, 1).deriveFont(size * resolution / 72f));
        int widest = 0;
        for (char c = '0'; c <= '9'; c++)
        {
            // FontMetrics.charWidth returns whole pixels, and the widest of the ten digits is
            // kept.
            widest = Math.max(widest, fm.charWidth(c));
        }
        g.dispose();
        // The result is at least 1, even when the font yields zero-width digits.
        return Math.max(1, widest);
    }

    private SnowReader reader(String path)
    {
        try
        {
            // Every caller first checks that the part exists in the map.
            return new SnowReader(new ByteArrayInputStream(parts.get(path)));
        }
        catch (javax.xml.stream.XMLStreamException e)
        {
            // Parse errors are rethrown unchecked, with the part path in the message.
            throw new IllegalArgumentException("bad XML part " + path, e);
        }
    }

    private Document readDom(String path)
    {
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // External general and parameter entities and external DTDs are not loaded, so parsing
            // reads only the part's own bytes.
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(parts.get(path)));
        }
        catch (Exception e)
        {
            // Any failure, including a missing part or bad XML, yields null; the drawing and chart
            // passes check for null and skip the part.
            return null;
        }
    }

    /** The relationships of a part's .rels file, keyed by id (empty when there is none). */
    private Hashtable<String, OfficeRelData> readRels(String relsPath)
    {
        Hashtable<String, OfficeRelData> rels = new Hashtable<>();
        if (!parts.containsKey(relsPath))
        {
            // Returns an empty table, never null, when the rels part is absent.
            return rels;
        }
        SnowReader r = reader(relsPath);
        r.forEachChildElement(element -> {
            if (element.equals("Relationship"))
            {
                String[] v = new String[3];
                r.forEachAttribute((a, val) -> {
                    if (a.equals("Id")) v[0] = val;
                    else if (a.equals("Type")) v[1] = val;
                    else if (a.equals("Target")) v[2] = val;
                });
                // A relationship without an Id is dropped, and a missing Type or Target becomes an
                // empty string. A repeated Id keeps the last one.
                if (v[0] != null)
                {
                    rels.put(v[0], new OfficeRelData(v[1] != null ? v[1] : "", v[2] != null ? v[2] : ""));
                }
            }
        });
        return rels;
    }

    private static String relsPath(String partPath)
    {
        int slash = partPath.lastIndexOf('/');
        // xl/worksheets/sheet1.xml gives xl/worksheets/_rels/sheet1.xml.rels; a path with no slash
        // gives _rels/ followed by the name and .rels.
        return partPath.substring(0, slash + 1) + "_rels/" + partPath.substring(slash + 1) + ".rels";
    }

    /** A target relative to a folder ("xl/" + "worksheets/sheet1.xml"), or absolute ("/xl/..."). */
    private static String resolve(String dir, String target)
    {
        if (target.startsWith("/"))
        {
            // A leading slash marks a package-absolute target, returned without the slash.
            return target.substring(1);
        }
        ArrayList<String> segments = new ArrayList<>();
        for (String s : (dir + target).split("/"))
        {
            // A .. segment drops the segment before it, or nothing at the top, and empty or .
            // segments are dropped. For example, xl/ with ../media/image1.png gives
            // media/image1.png.
            if (s.equals("..")) { if (!segments.isEmpty()) segments.remove(segments.size() - 1); }
            else if (!s.isEmpty() && !s.equals(".")) segments.add(s);
        }
        return String.join("/", segments);
    }

}
