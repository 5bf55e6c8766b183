package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.OfficeRender;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.drawing.parse.charts.Chart;
import com.quanelix.office.officex.drawing.parse.graphics.DmlGraphicFrame;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.layout.Picture;
import com.quanelix.office.officex.xlsx.parse.XlsxAbsoluteAnchor;
import com.quanelix.office.officex.xlsx.parse.XlsxChartsheetData;
import com.quanelix.office.officex.xlsx.parse.XlsxDocument;
import com.quanelix.office.officex.xlsx.parse.XlsxDrawingAnchor;
import com.quanelix.office.officex.xlsx.parse.XlsxSheetData;
import com.quanelix.office.officex.xlsx.parse.XlsxTwoCellAnchor;
import com.quanelix.office.officex.xlsx.parse.XlsxVmlDrawing;
import com.quanelix.office.officex.xlsx.parse.XlsxWorksheetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * An Excelx implementation of an OfficeRender.
 *
 */
public class XlsxRender extends OfficeRender {

    public XlsxDocument parsedDocument;
    public ArrayList<XlsxPage> pagesRendered = new ArrayList<>();
    public XlsxStyleSheetRender styleRender;
    public Hashtable<String, byte[]> mediaList = new Hashtable<>();
    public Locale locale;
    //display width and height of the target page
    private double pageWidth;
    private double pageHeight;

    //An array that specifies which worksheets should be rendered with the Print Area limitation
    //true - will render with the printed range limitation
    //false - will render every column, up to the max column limit
    public boolean[] printAreaSheetArray;
    //With this option, we are full rendering the grid regarding a set (config) value
    public int maxColumnRendered;

    @Deprecated
    public int maxPageRender;
    @Deprecated
    private boolean pagesReduced;

    @Deprecated
    public boolean numberOfPagesReduced() {
        return this.pagesReduced;
    }

    /**
     * Kept private so every instance goes through the public constructor with a parsed document.
     */
    private XlsxRender() {

    }

    /**
     * Initializes a new XlsxRender object with the necessary information to
     * render any future pages.
     *
     * @param pageHeight the height of the target page
     * @param pageWidth  the width of the target page
     * @param doc        an XlsxDocument which has been parsed from the source data.
     * @param locale     the locale used for all aspects of the rendering.
     */
    public XlsxRender(double pageHeight, double pageWidth, XlsxDocument doc, Locale locale) {
        this();
        parsedDocument = doc;
        // Resolution and bit depth come from the parsed document, not from the caller.
        this.setResolution(parsedDocument.resolution);
        this.setBitsPerPixel(parsedDocument.bitsPerPixel);
        this.numberOfPages = 0;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.locale = locale;
        // There is one flag per ordered sheet, indexed like orderedSheets. By default every sheet
        // is limited to its print area.
        this.printAreaSheetArray = new boolean[parsedDocument.orderedSheets.size()];
        Arrays.fill(this.printAreaSheetArray, true);
    }

    // If boolean value true, the printed range will render, false it will be not (configuration)
    // If the sheet string is not set, the boolean value fills up the whole boolean array
    public void acceptConfigs(boolean printed, String reducedSheets, int maxColumnRendered) {
        // An empty sheet list applies the flag to every sheet. Otherwise only the listed indexes
        // change and the rest keep their value, which starts as true.
        if (reducedSheets.isEmpty()) {
            Arrays.fill(this.printAreaSheetArray, printed);
        } else {
            // Spaces are dropped first, so "0, 2" and "0,2" mean the same. Entries that are not
            // all digits are ignored, and so are indexes past the last sheet. For example, with 3
            // sheets the list "1,x,5" sets only index 1.
            Arrays.stream(reducedSheets.replace(" ", "").split(","))
                    .filter(Pattern.compile("^[\\d]+$").asPredicate())
                    .mapToInt(Integer::parseInt)
                    .filter(int_value -> int_value < this.printAreaSheetArray.length)
                    .forEach(index -> this.printAreaSheetArray[index] = printed);
        }

        this.maxColumnRendered = maxColumnRendered;
    }

    @Override
    public OfficeTheme getTheme(int level) {
        // The level is ignored, so every level gets the workbook's "DEFAULT" theme.
        return parsedDocument.themes.get("DEFAULT");
    }

    /**
     * The sizing engine for rendering Microsoft Excel data.
     * Also transforms the list of worksheets and charts sheets into a list of XlsxPages
     *
     * @throws InterruptedException if thread has been interrupted, this will be thrown
     */
    @Override
    public void renderDocument() throws InterruptedException {

        // The style renderer is built before any sheet because each sheet renderer draws on it
        // through this object.
        this.styleRender = new XlsxStyleSheetRender(parsedDocument.styleSheet, parsedDocument.getWorkbookTheme(), this.getResolution());

        //for each sheet, create a worksheetRender from the respective sheet data, do any
        //relationship mapping of drawings that may be needed, and then process that into XlsxPages
        for (int i = 0; i < parsedDocument.orderedSheets.size(); ++i) {
            //At this point, worksheets and chartsheets have been parsed into XlsxSheetData objects
            //beyond that, no other parsing has occurred

            //get the sheet data from the ordered list of XlsxSheetData objects
            XlsxSheetData sheetData = parsedDocument.orderedSheets.get(i);
            // Interruption is checked between each costly step, so a cancel stops the work before
            // the next sheet or stage. Pages already added stay in pagesRendered.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            //if we have worksheet data, render our worksheet and immediately create pages
            //where possible
            if (sheetData instanceof XlsxWorksheetData) {
                //create worksheet renderer
                XlsxWorksheetRender worksheetRender = new XlsxWorksheetRender((XlsxWorksheetData) sheetData, i, pageHeight, pageWidth, this);

                //map any referenced drawings and charts
                //link to our anchor drawing renderers
                addWorksheetDrawings(worksheetRender);
                // Drawings must be linked before media collection, since collectSheetMedia walks
                // the anchors and VML that this step fills in.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                //collect the media contained within the drawings into our entire document media collection
                collectSheetMedia(worksheetRender);
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                //calculate default row and column sizes, which should have already been provided from
                //the parsed data, but this will calculate anything that is missing
                worksheetRender.calculateRowAndColumnDefaults();
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                //some page calculations are needed in order to actually process the raw worksheet data
                //mostly this is vertical calculations, where horizontal will be calculated in the next step
                //, when rows are converted to pages
                worksheetRender.calcPageCount();
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                //create our pages from the worksheet data (rows and breaks will be known at this point) and
                //set the initial horizontal page break points. These likely still need adjustment, based on the
                //the current column widths, but that is handled per-page in a different process
                pagesRendered.addAll(worksheetRender.createPages());

                //chartsheet data can effectively create a page with only a Chart
            } else if (sheetData instanceof XlsxChartsheetData) {
                //create our chartsheet renderer
                XlsxChartsheetRender chartsheetRender = new XlsxChartsheetRender((XlsxChartsheetData) sheetData, i, pageHeight, pageWidth, this);

                //map up drawing anchors and references into our chart
                addChartsheetDrawings(chartsheetRender);
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                //collect any images and media from the chartsheet
                collectSheetMedia(chartsheetRender);
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                //add a page for the chart data
                pagesRendered.add(chartsheetRender.createChartPage());
            }

            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
        }
    }

    private void addWorksheetDrawings(XlsxWorksheetRender workSheet) throws InterruptedException {
        Hashtable<String, OfficeRelData> sheetRels = parsedDocument.worksheetRels.get(workSheet.sheetData.sheetRef);
        // A sheet with no relationships has no drawings, VML or header/footer images, so nothing
        // is linked.
        if (sheetRels == null || sheetRels.size() == 0) {
            return;
        }

        //add anchor renders for the drawing referenced by the sheet
        if (workSheet.sheetData.drawingTarget != null && !workSheet.sheetData.drawingTarget.isEmpty()) {
            // The key is the file name without its extension, taken from just after the last
            // "/drawing" up to ".xml". For "../drawings/drawing1.xml" this gives "drawing1", the
            // form used as the key in the parsed drawings map.
            int startIndex = workSheet.sheetData.drawingTarget.lastIndexOf("/drawing") + 1;
            int endIndex = workSheet.sheetData.drawingTarget.indexOf(".xml");
            // If the target has no ".xml", endIndex is -1 and substring throws, so targets are
            // expected to name an XML part.
            String drawingKey = workSheet.sheetData.drawingTarget.substring(startIndex, endIndex);
            if (parsedDocument.drawings.containsKey(drawingKey)) {
                ArrayList<XlsxDrawingAnchor> drawingElements = parsedDocument.drawings.get(drawingKey);
                for (XlsxDrawingAnchor xlsxDrawingAnchor : drawingElements) {
                    // Only two-cell and absolute anchors get a renderer; any other anchor kind in
                    // the drawing is not added to anchorDrawings.
                    if (xlsxDrawingAnchor instanceof XlsxTwoCellAnchor) {
                        XlsxTwoCellAnchorRender anchor = new XlsxTwoCellAnchorRender((XlsxTwoCellAnchor) xlsxDrawingAnchor, workSheet);
                        workSheet.anchorDrawings.add(anchor);
                    } else if (xlsxDrawingAnchor instanceof XlsxAbsoluteAnchor) {
                        XlsxAbsoluteAnchorRender anchor = new XlsxAbsoluteAnchorRender((XlsxAbsoluteAnchor) xlsxDrawingAnchor, workSheet);
                        workSheet.anchorDrawings.add(anchor);
                    }
                }
            }
        }

        // Chart links are resolved only after every anchor of the drawing has been added, so each
        // renderer on the sheet is visited once here.
        for (XlsxDrawingAnchorRender aDrawingAnchor : workSheet.anchorDrawings) {
            XlsxDrawingAnchor anchor = ((XlsxTwoCellAnchorRender) aDrawingAnchor).anchor;
            if (anchor.graphicFrame != null && anchor.graphicFrame.chartTarget != null) {
                // The chart key is the file name between the last '/' and the last '.'. For
                // "../charts/chart3.xml" this gives "chart3".
                int startIndex = anchor.graphicFrame.chartTarget.lastIndexOf('/') + 1;
                int endIndex = anchor.graphicFrame.chartTarget.lastIndexOf('.');
                String chartKey = anchor.graphicFrame.chartTarget.substring(startIndex, endIndex);
                Chart theChart = parsedDocument.charts.getOrDefault(chartKey, null);
                // Charts with no chart content are not attached, so the anchor renders without a
                // chart rather than an empty one.
                if (theChart != null && theChart.hasChart()) {
                    aDrawingAnchor.chart = theChart;
                }
            }
            if (anchor.groupShape != null) {
                for (DmlGraphicFrame aFrame : anchor.groupShape.graphicFrames) {
                    if (aFrame.chartTarget != null) {
                        // Group-shape frames use the same key rule as single frames, and each
                        // matching chart is added to the group's own chart list in frame order.
                        int startIndex = aFrame.chartTarget.lastIndexOf('/') + 1;
                        int endIndex = aFrame.chartTarget.lastIndexOf('.');
                        String chartKey = aFrame.chartTarget.substring(startIndex, endIndex);
                        Chart theChart = parsedDocument.charts.getOrDefault(chartKey, null);
                        if (theChart != null && theChart.hasChart()) {
                            //add to the group charts
                            aDrawingAnchor.groupShape.charts.add(theChart);
                        }
                    }
                }
            }
        }

        //add the vml elements associated with the worksheet
        if (sheetRels.containsKey(workSheet.sheetData.legacyDrawingTarget)) {
            String sheetVmlTarget = sheetRels.get(workSheet.sheetData.legacyDrawingTarget).target;
            // The VML key runs from after the last "/" up to ".vml". For
            // "../drawings/vmlDrawing1.vml" this gives "vmlDrawing1".
            int startIndex = sheetVmlTarget.lastIndexOf("/") + 1;
            int endIndex = sheetVmlTarget.indexOf(".vml");
            String vmlDrawingKey = sheetVmlTarget.substring(startIndex, endIndex);

            // A missing key leaves vmlDrawing as it was instead of creating a renderer.
            XlsxVmlDrawing vmlElement = parsedDocument.vmlDrawingList.getOrDefault(vmlDrawingKey, null);
            if (vmlElement != null) {
                workSheet.vmlDrawing = new XlsxVmlDrawingRender(vmlElement, parsedDocument.drawingRels.get(vmlDrawingKey), workSheet);
            }
            // Drawables are put in ascending order so later per-page placement can walk them in
            // sequence.
            if (workSheet.vmlDrawing != null) {
                workSheet.vmlDrawing.drawables.sort(XlsxVmlDrawingRender.ascendingComparator());
            }
        }

        // Header/footer VML is resolved like the legacy drawing but is stored in hfDrawing, and
        // its drawables are not sorted here.
        if (sheetRels.containsKey(workSheet.sheetData.hfDrawingTarget)) {
            String sheetVmlTarget = sheetRels.get(workSheet.sheetData.hfDrawingTarget).target;
            int startIndex = sheetVmlTarget.lastIndexOf("/") + 1;
            int endIndex = sheetVmlTarget.indexOf(".vml");
            String vmlDrawingKey = sheetVmlTarget.substring(startIndex, endIndex);

            XlsxVmlDrawing vmlElement = parsedDocument.vmlDrawingList.getOrDefault(vmlDrawingKey, null);
            if (vmlElement != null) {
                workSheet.hfDrawing = new XlsxVmlDrawingRender(vmlElement, parsedDocument.drawingRels.get(vmlDrawingKey), workSheet);
            }
        }
    }

    /**
     * Media is gathered once for the whole document, keyed by content key. putIfAbsent keeps the
     * first bytes seen when several sheets share one image.
     */
    private void collectSheetMedia(XlsxSheetRender worksheetRender) {
        byte[] mediaContent = null;
        String mediaKey;
        if (worksheetRender instanceof XlsxWorksheetRender) {
            XlsxWorksheetRender sheetRef = (XlsxWorksheetRender) worksheetRender;
            for (XlsxDrawingAnchorRender anchor : sheetRef.anchorDrawings) {
                if (anchor.picture != null) {
                    mediaKey = anchor.picture.getGraphicContentKey();
                    mediaContent = null;
                    if (mediaKey != null) {
                        mediaContent = parsedDocument.getMedia(mediaKey);
                    }
                    if (mediaContent != null) {
                        mediaList.putIfAbsent(mediaKey, mediaContent);
                    }
                }
                //handle any grouped shape fills references
                if (anchor.groupShape != null) {
                    // Nested group shapes are searched recursively for pictures.
                    collectGroupMedia(anchor.groupShape);
                }
            }

            if (sheetRef.vmlDrawing != null) {
                for (XlsxVmlDrawingRender.VmlDrawable aDrawable : sheetRef.vmlDrawing.drawables) {
                    if (aDrawable.picture != null) {
                        mediaKey = aDrawable.picture.getGraphicContentKey();
                        mediaContent = parsedDocument.getMedia(mediaKey);
                        if (mediaContent != null) {
                            mediaList.putIfAbsent(mediaKey, mediaContent);
                        }
                    }
                }
            }
        }

        // Header/footer media is collected for both worksheets and chartsheets, since hfDrawing
        // belongs to the base sheet renderer.
        if (worksheetRender.hfDrawing != null) {
            for (XlsxVmlDrawingRender.VmlDrawable aDrawable : worksheetRender.hfDrawing.drawables) {
                if (aDrawable.picture != null) {
                    mediaKey = aDrawable.picture.getGraphicContentKey();
                    mediaContent = parsedDocument.getMedia(mediaKey);
                    if (mediaContent != null) {
                        mediaList.putIfAbsent(mediaKey, mediaContent);
                    }
                }
            }
        }
    }

    /**
     * This recurses through nested groups until a group has no inner groups. The depth follows the
     * nesting in the document.
     */
    private void collectGroupMedia(XlsxGroupShapeRender groupShape) {
        String mediaKey;
        byte[] mediaContent;
        for (Picture aPic : groupShape.pictures) {
            mediaKey = aPic.getGraphicContentKey();
            mediaContent = parsedDocument.getMedia(mediaKey);
            if (mediaContent != null) {
                mediaList.putIfAbsent(mediaKey, mediaContent);
            }
        }
        for (XlsxGroupShapeRender innerGroupShape : groupShape.groupShapes) {
            collectGroupMedia(innerGroupShape);
        }
    }

    private void addChartsheetDrawings(XlsxChartsheetRender chartsheet) throws InterruptedException {
        Hashtable<String, OfficeRelData> sheetRels = parsedDocument.chartsheetRels.get(chartsheet.sheetData.sheetRef);
        if (sheetRels == null || sheetRels.size() == 0) {
            return;
        }

        //add an anchor render for the drawing referenced by the sheet
        if (chartsheet.sheetData.drawingTarget != null && !chartsheet.sheetData.drawingTarget.isEmpty()) {
            // Same "/drawing" to ".xml" key rule as for worksheets, but the end uses lastIndexOf.
            int startIndex = chartsheet.sheetData.drawingTarget.lastIndexOf("/drawing") + 1;
            int endIndex = chartsheet.sheetData.drawingTarget.lastIndexOf(".xml");
            String drawingKey = chartsheet.sheetData.drawingTarget.substring(startIndex, endIndex);
            if (parsedDocument.drawings.containsKey(drawingKey)) {
                // A chartsheet drawing is expected to hold one anchor, and only the first is used.
                ArrayList<XlsxDrawingAnchor> drawingElements = parsedDocument.drawings.get(drawingKey);
                //at this point there should only be one (sheetview should accompany chartsheets, but it should not paint anything)
                XlsxDrawingAnchor drawingAnchor = drawingElements.get(0);

                //handle the drawing relationships to see which actual chart or image data we need
                XlsxAbsoluteAnchorRender absAnchor;
                //collect the drawings in the anchor (should be one)
                for (OfficeRelData drawRel : parsedDocument.drawingRels.get(drawingKey).values()) {
                    // The first relationship whose target contains "chart" decides the chart, and
                    // the loop stops there. Image relationships are not turned into anchors here.
                    if (drawRel.target.contains("chart")) {
                        // The first anchor is cast to an absolute anchor, so chartsheet drawings
                        // must hold absolute anchors.
                        absAnchor = new XlsxAbsoluteAnchorRender((XlsxAbsoluteAnchor) drawingAnchor, chartsheet);
                        chartsheet.anchor = absAnchor;
                        // For "../charts/chart2.xml" the key is "chart2". Unlike the worksheet
                        // path, a missing key leaves the chart null rather than skipping it.
                        int startNameIndex = drawRel.target.lastIndexOf("/chart") + 1;
                        int endNameIndex = drawRel.target.lastIndexOf(".xml");
                        String chartKey = drawRel.target.substring(startNameIndex, endNameIndex);
                        Chart theChart = parsedDocument.charts.get(chartKey);
                        absAnchor.chart = theChart;
                        break;
                    }
                }
            }
        }

        //scan the rels for anything that looks like a header/footer relationship
        if (sheetRels.containsKey(chartsheet.sheetData.hfDrawingTarget)) {
            //get the key to the VmlDrawable structure
            String sheetVmlTarget = sheetRels.get(chartsheet.sheetData.hfDrawingTarget).target;
            int startIndex = sheetVmlTarget.lastIndexOf("/") + 1;
            int endIndex = sheetVmlTarget.indexOf(".vml");
            String vmlDrawingKey = sheetVmlTarget.substring(startIndex, endIndex);

            //load the vml drawing elements
            XlsxVmlDrawing vmlElement = parsedDocument.vmlDrawingList.getOrDefault(vmlDrawingKey, null);
            if (vmlElement != null) {
                chartsheet.hfDrawing = new XlsxVmlDrawingRender(vmlElement, parsedDocument.drawingRels.get(vmlDrawingKey), chartsheet);
            }
        }
    }

    /**
     * Only media already gathered in mediaList can be returned, so renderDocument must run first.
     * The result is a new table holding just what this page's anchors, VML and header/footer refer
     * to.
     */
    public Hashtable<String, byte[]> getMediaOnPage(XlsxPage page) {
        Hashtable<String, byte[]> pageMedia = new Hashtable<>();
        byte[] mediaItem;
        for (XlsxAbsoluteAnchorRender absAnchor : page.absoluteAnchorsInPage) {
            if (absAnchor.picture != null) {
                String pictureKey = absAnchor.picture.getGraphicContentKey();
                mediaItem = pictureKey != null ? mediaList.get(pictureKey) : null;
                if (mediaItem != null) {
                    pageMedia.put(pictureKey, mediaItem);
                }
            }
            if (absAnchor.groupShape != null) {
                pageMedia.putAll(getGroupMedia(absAnchor.groupShape));
            }
        }

        //get media from two-cell anchors
        for (XlsxTwoCellAnchorRender cellAnchor : page.twoAnchorsInPage) {
            if (cellAnchor.picture != null) {
                String pictureKey = cellAnchor.picture.getGraphicContentKey();
                // Two-cell anchors skip null keys and missing bytes instead of storing them.
                if (pictureKey != null) {
                    mediaItem = mediaList.get(pictureKey);
                    if (mediaItem != null) {
                        pageMedia.put(pictureKey, mediaItem);
                    }
                }
            }
            if (cellAnchor.groupShape != null) {
                pageMedia.putAll(getGroupMedia(cellAnchor.groupShape));
            }
        }

        //get media from vml drawings
        for (XlsxVmlDrawingRender.VmlDrawable aDrawable : page.anchoredVmlInPage) {
            if (aDrawable.picture != null) {
                String pictureKey = aDrawable.picture.getGraphicContentKey();
                mediaItem = pictureKey != null ? mediaList.get(pictureKey) : null;
                if (mediaItem != null) {
                    pageMedia.put(pictureKey, mediaItem);
                }
            }
        }

        for (XlsxVmlDrawingRender.VmlDrawable aDrawable : page.absoluteVmlDrawings) {
            if (aDrawable.picture != null) {
                String pictureKey = aDrawable.picture.getGraphicContentKey();
                mediaItem = pictureKey != null ? mediaList.get(pictureKey) : null;
                if (mediaItem != null) {
                    pageMedia.put(pictureKey, mediaItem);
                }
            }
        }

        if (page.hfRender != null && page.hfRender.vmlDrawing != null) {
            for (XlsxVmlDrawingRender.VmlDrawable aDrawable : page.hfRender.vmlDrawing.drawables) {
                if (aDrawable.picture != null) {
                    String pictureKey = aDrawable.picture.getGraphicContentKey();
                    mediaItem = pictureKey != null ? mediaList.get(pictureKey) : null;
                    if (mediaItem != null) {
                        pageMedia.put(pictureKey, mediaItem);
                    }
                }
            }
        }

        return pageMedia;
    }

    /**
     * Only entries whose key and bytes are both present are returned. Inner groups are merged in
     * after the outer group's own pictures.
     */
    private Hashtable<String, byte[]> getGroupMedia(XlsxGroupShapeRender groupShape) {
        Hashtable<String, byte[]> groupMedia = new Hashtable<>();
        String mediaKey;
        byte[] mediaContent;
        for (Picture aPic : groupShape.pictures) {
            mediaKey = aPic.getGraphicContentKey();
            mediaContent = mediaKey != null ? mediaList.get(mediaKey) : null;
            if (mediaContent != null) {
                groupMedia.put(mediaKey, mediaContent);
            }
        }
        for (XlsxGroupShapeRender innerGroupShape : groupShape.groupShapes) {
            groupMedia.putAll(getGroupMedia(innerGroupShape));
        }
        return groupMedia;
    }
}
