/*
 * Displays one page of a plain-text report as an AWT page. The page text goes once into a
 * DefaultTextReportStream at construction, and drawing, printing, hit highlighting and text export
 * then replay that stream over a grid of defaultDimension columns by rows. Zooming and fitting
 * only change the font size: every setFont builds a new FontTransform, so getContentBounds and the
 * union bounds follow each size change. Most fit searches grow the font one point at a time from 2
 * until the bounds overflow, then step back one point, and showZoom turns the resulting size into
 * a percentage of 12 points and broadcasts it. For printing, the font and line feed can come from
 * the host printer CPI and LPI values, which must be set before
 * createFontFromHostPrinterParameters is called.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.annotation.FontTransform;
import de.galranex.vip.contentviewer.annotation.Transform;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.ZoomMessageEvent;
import de.galranex.vip.contentviewer.gui.DefaultTextReportStream;
import de.galranex.vip.contentviewer.gui.TextReportStreamWriter;
import de.galranex.vip.contentviewer.gui.model.Rules;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.HitHighlightWrapper;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Page whose geometry is counted in characters. The inherited transform field turns the column and
 * row counts into pixel bounds, so anything that reads bounds depends on the font that was set
 * last.
 */
public class TextReportPage extends AbstractPage {

	/**
	 * Public light green constant. The bars drawn here take their color from
	 * textReportContent.getBarColor, not from this value.
	 */
	public static final Color greenBarGreen = new Color(198, 255, 198);
	private final int defaultLinesPerBar = 3;
	/**
	 * Number of text lines each band covers in drawBars. With 3, shaded and blank bands swap every
	 * three lines.
	 */
	private int linesPerBar = defaultLinesPerBar;

	/**
	 * Holds the page text. It is filled once in the constructor and then read by drawContent,
	 * printContent and getTextualRepresentation.
	 */
	private final DefaultTextReportStream textReportStream = new DefaultTextReportStream();

	/**
	 * Page size in characters: width is maxColumns and height is maxRows. This class never changes
	 * it after construction, and every pixel bound is derived from it through the transform.
	 */
	private final Dimension defaultDimension;

	private Overlay overlay = null;
	TextReportContent textReportContent = null;
	/**
	 * Raw list of HitHighlightWrapper entries that drawHitHighlight paints. It can be null until
	 * addHitHighlight creates it.
	 */
	private Vector hitHighlightList = null;

	/**
	 * Zoom percentage relative to a 12-point font. showZoom overwrites it from the font size, so
	 * 18 points gives 150.
	 */
	int zoom = 100;

	/**
	 * Host printer characters per inch, read only by createFontFromHostPrinterParameters. Listed
	 * values appear both plain and times ten, so 12 and 120 both select 10 points.
	 */
	int charsPerInch = 0;

	/**
	 * Host printer lines per inch. Values of 30 or more are divided by 10 before use, so 60 and 6
	 * both give 6 LPI.
	 */
	int linesPerInch = 0;

	// corrected LPI
	int iLPI = 0;

	/**
	 * Line advance in points used for printing. The default of 12 matches 6 lines per inch (72 /
	 * 6), and printContent passes it on to the stream writer.
	 */
	int lineFeedHeight = 12;

	boolean debug = false;

	/**
	 * maxColumns and maxRows fix the character grid. The report font of textReportContent sets the
	 * first transform, the content is printed into the stream after the highlight list is
	 * attached, and zoomWidth and zoomHeight start at the resulting union size.
	 */
	public TextReportPage(String content, int page, int maxColumns, int maxRows, Overlay overlay,
			TextReportContent textReportContent, Vector hitHighlightList, int mode) {

		super(mode);

		setPage(page);

		this.overlay = overlay;
		this.textReportContent = textReportContent;
		if (debug)
			System.out.println("TextReportPage:constructor() MaxColumns = " + maxColumns + ", MaxRows = " + maxRows);
		defaultDimension = new Dimension(maxColumns, maxRows);

		Font defaultFont = textReportContent.getFontReport();
		// The overridden setFont already builds a FontTransform and flags a redraw. The statements
		// below then build the transform again from the toolkit metrics of the same font.
		setFont(defaultFont);
		FontMetrics metrics = getToolkit().getFontMetrics(defaultFont);
		transform = new FontTransform(defaultFont, metrics);

		this.hitHighlightList = hitHighlightList;

		// The highlight list is attached to the stream before the content is printed into it.
		textReportStream.setHighlightList(hitHighlightList);

		textReportStream.print(content);
		if (debug)
			System.out.println("TextReportPage:constructor() report = " + content);

		// The union bounds depend on the transform built above, so they must be read after the
		// font is set. They become the starting zoom size.
		Rectangle unionBounds = getUnionBounds();
		zoomWidth = unionBounds.width;
		zoomHeight = unionBounds.height;
		// The page listens to its own mouse, motion, wheel and key events. mouseWheelMoved below
		// zooms only in pan mode.
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		addKeyListener(this);
	}

	/**
	 * Scales the character grid through the current transform and places the resulting pixel size
	 * at 0,0. It therefore changes with every font change.
	 */
	public Rectangle getContentBounds() {
		return new Rectangle(transform.multiply(defaultDimension));
	}

	/**
	 * Asks the overlay for its rectangle around the content, measured with the metrics of the
	 * transform's font. Without an overlay it returns null, which is why the overlay drawing
	 * methods are reached only when an overlay exists.
	 */
	public Rectangle getInteractionBounds() {
		if (overlay != null) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			FontMetrics metrics = toolkit.getFontMetrics(((FontTransform) transform).getFont());
			return overlay.getOverlayBounds(getContentBounds(), metrics);
		} else {
			return null;
		}
	}

	/**
	 * Returns the overlay's own default size, or null when there is no overlay.
	 */
	public Dimension getDefaultInteractDimension() {

		if (overlay != null) {
			return overlay.getDefaultDimension();

		} else {
			return null;
		}

	}

	/**
	 * Font changes here and in the two overloads follow the same steps. The font becomes the
	 * component font, a new FontTransform is built from its metrics and handed to the annotation
	 * manager if there is one, so annotations are placed with the same scale as the text, and
	 * maskRedrawFlag is called with 15.
	 */
	public void setFont(Font font) {
		super.setFont(font);
		Toolkit toolkit = getToolkit();
		FontMetrics metrics = toolkit.getFontMetrics(font);
		transform = new FontTransform(font, metrics);
		if (annotationManager != null)
			annotationManager.setTransform(transform);
		maskRedrawFlag(15);
	}

	/**
	 * Measures the font through the given Graphics instead of the screen toolkit, so a printer
	 * context gives its own metrics. The Graphics font is changed as a side effect.
	 */
	public void setFont(Font font, Graphics graph) {
		super.setFont(font);
		graph.setFont(font);

		FontMetrics metrics = graph.getFontMetrics();
		transform = new FontTransform(font, metrics);
		if (annotationManager != null)
			annotationManager.setTransform(transform);
		maskRedrawFlag(15);
	}

	/**
	 * Same as the Graphics overload, except that the transform also gets a fixed line feed height
	 * in points. createFontFromHostPrinterParameters uses this for host printer spacing.
	 */
	public void setFont(Font font, Graphics2D graph2, int lineFeed) {
		super.setFont(font);
		graph2.setFont(font);

		FontMetrics metrics = graph2.getFontMetrics();
		transform = new FontTransform(font, metrics, lineFeed);
		if (annotationManager != null)
			annotationManager.setTransform(transform);
		maskRedrawFlag(15);
	}

	/**
	 * Only the font of newTransform is used, and setFont builds a fresh transform from it, so any
	 * other state of newTransform is not kept. A transform that is not a FontTransform fails the
	 * cast with ClassCastException.
	 */
	public void setTransform(Transform newTransform) {
		setFont(((FontTransform) newTransform).getFont());
	}

	/**
	 * Finds the largest font size whose union bounds fit both the width and the height of
	 * viewPort. For example, if 15 points fits and 16 overflows, the loop stops at 16 and the step
	 * back leaves 15. If even 2 points overflows, the loop never runs and the step back gives 1.
	 */
	public void fitToDimension(Dimension viewPort) {

		Dimension tempViewPort = viewPort;
		// set font to minimum size
		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 2));

		Dimension bounds = getUnionBounds().getSize();

		// increase size until border is reached
		while (bounds.width <= tempViewPort.width && bounds.height <= tempViewPort.height) {
			currentFont = getFont();
			setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1));
			bounds = getUnionBounds().getSize();
		}

		// set font back to last size
		currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1));
		showZoom();
	}

	/**
	 * Fits the page to a print area given in points. The font size is found by height alone, then
	 * the derived print font is stretched or narrowed horizontally until the estimated line length
	 * fits printWidth. Pixel sizes become points as pixels * 72 / dpi, so 960 pixels at 96 DPI is
	 * 720 points, and the returned Dimension is the final content size in points.
	 */
	public Dimension fitToPrintDimension(Dimension viewPort, Graphics2D graph) {

		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		System.out.println("TextReportPage:fitToPrintDimension() screen DPI = " + dpi);
		System.out.println("TextReportPage:fitToPrintDimension() printArea w,h = " + viewPort.width + ","
				+ viewPort.height);
		System.out.println("TextReportPage:fitToPrintDimension() contentBounds w,h = "
				+ getContentBounds().getSize().width + "," + getContentBounds().getSize().height);

		System.out.println("TextReportPage:fitToPrintDimension() find optimal font size");

		// set smallest font
		Font initialFont = getFont();
		int printContentBoundsWidth = 0;
		int printContentBoundsHeight = 0;
		setFont(new Font(initialFont.getName(), initialFont.getStyle(), 2), graph);
		// The 1.0 factor makes the arithmetic floating point, so truncation to int happens only
		// once at the end.
		printContentBoundsWidth = (int) (1.0 * getContentBounds().getSize().width * 72 / dpi);
		printContentBoundsHeight = (int) (1.0 * getContentBounds().getSize().height * 72 / dpi);

		// increase size until border is reached
		while (printContentBoundsHeight <= viewPort.height) {
			Font currentFont = getFont();
			Font testFont = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1);
			setFont(testFont, graph);
			printContentBoundsWidth = (int) (1.0 * getContentBounds().getSize().width * 72 / dpi);
			printContentBoundsHeight = (int) (1.0 * getContentBounds().getSize().height * 72 / dpi);
			System.out.println("TextReportPage:fitToPrintDimension() calculated font size = "
					+ testFont.getSize());
			System.out.println("TextReportPage:fitToPrintDimension() calculated printContentBounds w,h= "
					+ printContentBoundsWidth + "," + printContentBoundsHeight);
		}

		// set font back to last size
		Font screenFont = getFont();
		// The loop stops at the first size that overflows, so one point less is the last size that
		// fitted.
		int screenFontSize = screenFont.getSize() - 1;
		Font screenFontBk = new Font(screenFont.getName(), screenFont.getStyle(), screenFontSize);
		// The screen size is converted to points and then reduced by one more. For example, 20 at
		// 96 DPI gives 20 * 72 / 96 = 15, and then 14.
		int printFontSize = (int) (1.0 * screenFontSize * 72 / dpi);
		printFontSize = printFontSize - 1;
		Font printFont = new Font(screenFont.getName(), screenFont.getStyle(), printFontSize);
		Font printFontBk = printFont;
		setFont(printFontBk, graph);
		System.out.println("TextReportPage:fitToPrintDimension() set screenFontSize  = " + screenFontSize);
		System.out.println("TextReportPage:fitToPrintDimension() set printFontSize  = " + printFontSize);
		System.out.println("TextReportPage:fitToPrintDimension() screen contentBounds w = "
				+ getContentBounds().getSize().width + "," + getContentBounds().getSize().height);

		FontMetrics metrics = graph.getFontMetrics();
		if (debug) {
			System.out
					.println("TextReportPage:fitToPrintDimension() BEFORE SCALE PRINT FONT: printFont = "
							+ printFont.getFontName()
							+ ", printFont size = "
							+ printFont.getSize()
							+ ", charWidth = "
							+ metrics.charWidth('n')
							+ ", getHeight = "
							+ metrics.getHeight()
							+ ", maxAscent = "
							+ metrics.getMaxAscent()
							+ ", maxDescent = "
							+ metrics.getMaxDescent()
							+ ", Leading = "
							+ metrics.getLeading()
							+ ", maxAdvance = "
							+ metrics.getMaxAdvance());
		}

		// find best scaleX for print font
		AffineTransform tx = new AffineTransform();
		printContentBoundsWidth = (int) (1.0 * getContentBounds().getSize().width * 72 / dpi);
		int printWidth = viewPort.width;
		int printHeight = viewPort.height;
		// Estimated width of a full line: the column count times the widest glyph bounds of the
		// font currently set on graph.
		int exactLineLen = getExactStringLength(graph, defaultDimension.width);
		System.out.println("TextReportPage:fitToPrintDimension() printContentBoundsWidth = "
				+ printContentBoundsWidth + ", printWidth = " + printWidth + ", exactLineLen = " + exactLineLen
				+ ", defaultDimension.width = " + defaultDimension.width);

		// The horizontal stretch starts at 2.0 and is reduced in the loop below.
		double scaleX = 2.0;
		if (!(scaleX <= 2.5 && scaleX > 0)) {
			System.out.println("TextReportPage:fitToPrintDimension use default font");
			showZoom();
			return new Dimension((int) (1.0 * getContentBounds().getSize().width * 72 / dpi),
					(int) (1.0 * getContentBounds().getSize().height * 72 / dpi));
		}
		// deriveFont with an AffineTransform scales the glyphs in x only and leaves their height
		// unchanged. setFont then rebuilds the page transform from the stretched metrics.
		tx.setToScale(scaleX, 1);
		Font scaledPrintFont = printFontBk.deriveFont(tx);
		setFont(scaledPrintFont, graph);
		printContentBoundsWidth = (int) (1.0 * getContentBounds().getSize().width * 72 / dpi);
		metrics = graph.getFontMetrics();
		System.out.println("TextReportPage:fitToPrintDimension() SCALED_FONT: font = "
				+ scaledPrintFont.getFontName() + ", size = " + scaledPrintFont.getSize()
				+ ", charWidth = " + metrics.charWidth('n') + ", scaleX = " + scaleX + ", contentBounds w = "
				+ getContentBounds().getSize().width + ", printContentBoundsW1 = " + printContentBoundsWidth
				+ ", printWidth = " + printWidth + ", exactLineLen = " + exactLineLen);

		// get real print sizes in points (inches/72)
		printContentBoundsWidth = (int) (1.0 * getContentBounds().getSize().width * 72 / dpi);
		printContentBoundsHeight = getContentBounds().getSize().width;
		exactLineLen = getExactStringLength(graph, defaultDimension.width);
		double decreaseCoef = 0.98;
		// Reduces the stretch by 2 percent per pass (2.0, 1.96, 1.9208 and so on) and measures the
		// line again with each new font, until the estimated line fits printWidth.
		while (exactLineLen > printWidth) {
			scaleX = decreaseCoef * scaleX;
			System.out.println("TextReportPage:fitToPrintDimension() decreased scaleX = " + scaleX);
			if (scaleX <= 2.5 && scaleX > 0) {
				tx.setToScale(scaleX, 1);
				scaledPrintFont = printFontBk.deriveFont(tx);
				setFont(scaledPrintFont, graph);
				exactLineLen = getExactStringLength(graph, defaultDimension.width);
				metrics = graph.getFontMetrics();
				System.out.println("TextReportPage:fitToPrintDimension() SCALED FONT: scaledPrintFont = "
						+ scaledPrintFont.getFontName() + ", scaledPrintFont size = " + scaledPrintFont.getSize()
						+ ", charWidth = " + metrics.charWidth('n') + ", scaleX = " + scaleX
						+ ", contentBounds w = " + getContentBounds().getSize().width + ", printContentBoundsW2 = "
						+ printContentBoundsWidth + ", printWidth = " + printWidth + ", exactLineLen = "
						+ exactLineLen);
			}
		}

		// The zoom message reflects the final print font size. The result is the content size
		// converted to points.
		showZoom();
		return new Dimension((int) (1.0 * getContentBounds().getSize().width * 72 / dpi),
				(int) (1.0 * getContentBounds().getSize().height * 72 / dpi));

	}

	/**
	 * Chooses a print font from charsPerInch and linesPerInch. The LPI sets the line feed height,
	 * and the CPI sets a point size: listed values give 120 / CPI, for example 10 CPI gives 12
	 * points. Both are applied together through setFont with the printer Graphics, keeping the
	 * current font name and style.
	 */
	public void createFontFromHostPrinterParameters(Graphics2D graph) {
		System.out.println("TextReportPage:createFontFromHostPrinterParameters() charsPerInch = "
				+ charsPerInch + ", linesPerInch = " + linesPerInch);
		int fontSizeInPoints = 12;

		// This starting value is always replaced by one of the two branches below.
		iLPI = 10;
		// A value of 30 or more is taken as tenths, so 80 becomes 8.
		if (linesPerInch >= 30)
			iLPI = linesPerInch / 10;
		else
			iLPI = linesPerInch;

		// The corrected value is stored so that getCorrectedLPI reports it.
		setCorrectedLPI(iLPI);
		// Line feed height in points, 72 divided by LPI; 6 LPI gives 12 and 8 LPI gives 9. A
		// linesPerInch of 0, or any value from 1 to 9 that collapses to 0 after dividing by 10,
		// makes iLPI zero, and the current line feed height is then kept.
		if (iLPI > 0)
			lineFeedHeight = (72 / iLPI);
		System.out.println("TextReportPage:createFontFromHostPrinterParameters() LPI = " + iLPI
				+ ", lineFeedHeight = " + lineFeedHeight);
		// Listed CPI values, plain or times ten, map to fixed sizes. All other values fall through
		// to the computed default.
		switch (charsPerInch) {
		case 5:
			fontSizeInPoints = 24;
			break;
		case 10:
			fontSizeInPoints = 12;
			break;
		case 12:
			fontSizeInPoints = 10;
			break;
		case 15:
			fontSizeInPoints = 8;
			break;
		case 17:
			fontSizeInPoints = 7;
			break;
		case 50:
			fontSizeInPoints = 24;
			break;
		case 100:
			fontSizeInPoints = 12;
			break;
		case 120:
			fontSizeInPoints = 10;
			break;
		case 150:
			fontSizeInPoints = 8;
			break;
		case 167:
			fontSizeInPoints = 7;
			break;

		default:
			// Zero keeps the 12-point default. Values above 50 use 720 / CPI, so 80 gives 9
			// points.
			if (charsPerInch != 0) {
				if (charsPerInch > 50) {
					// values above 50 are given in tenths of characters per inch
					fontSizeInPoints = (int) (720.0 / charsPerInch);
				} else if (charsPerInch >= 50 && charsPerInch <= 0) {
					System.out
							.println("TextReportPage:createFontFromHostPrinterParameters() NON STANDARD charsPerInch, will use default fontSizeInPoints = "
									+ fontSizeInPoints);
				} else {
					// Remaining unlisted values use 72 / CPI, so 8 gives 9 points.
					fontSizeInPoints = (int) (1.0 * 72 / charsPerInch);
				}
			} else {
				System.out
						.println("TextReportPage:createFontFromHostPrinterParameters() charsPerInch = 0, will use default fontSizeInPoints = "
								+ fontSizeInPoints);
			}

			break;

		}

		int fontSize = fontSizeInPoints;
		System.out.println("TextReportPage:createFontFromHostPrinterParameters() From CPI selected font size = "
				+ fontSize);

		Font currentFont = getFont();

		// Only the size and the line feed change; the name and style of the current font are kept.
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), fontSize), graph, lineFeedHeight);
		showZoom();
	}

	/**
	 * Estimates the pixel width of strWidth characters as strWidth times the width of the largest
	 * glyph bounds of g's current font. For example, 132 columns at 7.2 pixels gives (int) 950.4 =
	 * 950. The sign check turns a negative bounds width into a positive one.
	 */
	public int getExactStringLength(Graphics2D g, int strWidth) {

		FontMetrics metrics = g.getFontMetrics();
		int exactLineLength = 0;
		double maxCharWidth = 0;
		Rectangle2D rec = metrics.getMaxCharBounds(g);
		maxCharWidth = rec.getWidth();
		maxCharWidth = (maxCharWidth > 0 ? maxCharWidth : -maxCharWidth);
		exactLineLength = (int) (strWidth * maxCharWidth +  0);

		System.out.println("TextReportPage:getExactStringSize()exactLineLength = " + exactLineLength);
		return exactLineLength;
	}

	/**
	 * Subtracts the vertical scrollbar width, or 15 pixels when there is none, from viewPort
	 * itself, so the caller's Dimension is changed. It then runs the same grow-and-step-back
	 * search as fitToDimension, but on width only.
	 */
	public void fitToWidth(Dimension viewPort) {

		Dimension tempViewPort = viewPort;
		if (verticalScrollbar != null)
			tempViewPort.width = tempViewPort.width - verticalScrollbar.getSize().width;
		else
			tempViewPort.width = tempViewPort.width - 15;
		// set font to minimum size
		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 2));

		Dimension bounds = getUnionBounds().getSize();

		// increase size until border is reached
		while (bounds.width <= tempViewPort.width) {
			currentFont = getFont();
			setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1));
			bounds = getUnionBounds().getSize();
		}

		// set font back to last size
		currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1));
		showZoom();
	}

	/**
	 * Works on getViewPort and starts from the name and style of the report font in
	 * textReportContent rather than the current font. A style set earlier by setZoomLevelAndStyle
	 * is therefore replaced here.
	 */
	public void fitToWidth() {

		Dimension tempViewPort = getViewPort();
		if (verticalScrollbar != null)
			tempViewPort.width = tempViewPort.width - verticalScrollbar.getSize().width;
		else
			tempViewPort.width = tempViewPort.width - 15;

		// set font (the chosen report font) to minimum size
		Font currentFont = textReportContent.getFontReport();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 2));

		Dimension bounds = getUnionBounds().getSize();

		// increase size until border is reached
		while (bounds.width <= tempViewPort.width) {
			currentFont = getFont();
			setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1));
			bounds = getUnionBounds().getSize();
		}

		// set font back to last size
		currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1));
		showZoom();
	}

	/**
	 * Height counterpart of fitToWidth. It reserves the horizontal scrollbar height or 15 pixels,
	 * again inside the passed Dimension, and keeps the largest size whose union height fits. It
	 * does not call showZoom, so the zoom field and the zoom message are not updated.
	 */
	public void fitToHeight(Dimension viewPort) {

		Dimension tempViewPort = viewPort;
		if (horizontalScrollbar != null)
			tempViewPort.height = tempViewPort.height - horizontalScrollbar.getSize().height;
		else
			tempViewPort.height = tempViewPort.height - 15;

		// set font to minimum size
		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 2));

		Dimension bounds = getUnionBounds().getSize();

		// increase size until border is reached
		while (bounds.height <= tempViewPort.height) {
			currentFont = getFont();
			setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1));
			bounds = getUnionBounds().getSize();
		}

		// set font back to last size
		currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1));
	}

	/**
	 * Same search as the overload, but on getViewPort. Like it, it leaves the zoom value
	 * unannounced.
	 */
	public void fitToHeight() {

		Dimension tempViewPort = getViewPort();
		if (horizontalScrollbar != null)
			tempViewPort.height = tempViewPort.height - horizontalScrollbar.getSize().height;
		else
			tempViewPort.height = tempViewPort.height - 15;

		// set font to minimum size
		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 2));

		Dimension bounds = getUnionBounds().getSize();

		// increase size until border is reached
		while (bounds.height <= tempViewPort.height) {
			currentFont = getFont();
			setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1));
			bounds = getUnionBounds().getSize();
		}

		// set font back to last size
		currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() - 1));
	}

	/**
	 * Writes the page text only when an annotation manager exists and holds no critical or
	 * permanent annotations. Otherwise the buffer holds only a localized error message with the
	 * page number, surrounded by CR LF pairs. getRules applies the same test to save-as-text.
	 */
	public StringBuffer getTextualRepresentation() {

		StringBuffer buffer = new StringBuffer();
		if (annotationManager != null && !annotationManager.hasCriticalOrPermanentAnnotations())
			TextReportStreamWriter.write(buffer, textReportStream, getDefaultDimension().height,
					getDefaultDimension().width);
		else {
			buffer.append('\r');
			buffer.append('\n');
			buffer
					.append(new CoViMessage("&E#M_ERROR_CANNOT_SAVE_PAGE_AS_TEXT_WITH_CRITICAL_ANNOTATIONS",
							new Integer(page)));
			buffer.append('\r');
			buffer.append('\n');
			buffer.append('\r');
			buffer.append('\n');
		}

		return buffer;
	}

	/**
	 * Switches to a 12-point font with the same name and style and returns the transform that was
	 * in force before. The caller can restore the screen layout from it, for example through
	 * setTransform.
	 */
	protected Transform fitToPrint() {

		Transform oldTransform = getTransform();
		Font currentFont = getFont();
		Log.printTimestamp("PrintActions:fitToPrint() currentFont = " + currentFont.toString());
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), 12);
		Log.printTimestamp("PrintActions:fitToPrint() new font = " + font.toString());
		setFont(font);
		return oldTransform;
	}

	/**
	 * Reduces the font by one point, never below 1. Neither a repaint nor a zoom message follows.
	 */
	protected void zoomInPrint() {
		Font currentFont = getFont();
		if (debug)
			System.out.println("TextReportPage:zoomInPrint before zoom fontSize =" + currentFont.getSize());
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() == 1 ? 1
				: currentFont.getSize() - 1);
		setFont(font);
		if (debug)
			System.out.println("TextReportPage:zoomInPrint after zoom fontSize =" + font.getSize());
	}

	/**
	 * Grows the font by one point with no upper limit, because isZoomInAvailable always reports
	 * true.
	 */
	public void zoomIn() {
		Font currentFont = getFont();
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() + 1);
		setFont(font);
		repaint();
		showZoom();
	}

	/**
	 * Never goes below 1 point. isZoomOutAvailable already refuses at 2 points or less, so wheel
	 * zooming stops at 2.
	 */
	public void zoomOut() {
		Font currentFont = getFont();
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize() == 1 ? 1 : currentFont
				.getSize() - 1);
		setFont(font);
		repaint();
		showZoom();
	}

	/**
	 * This override and the rotation and deskew overrides below are empty, so those actions have
	 * no effect on a text page.
	 */
	public void zoomReset() {
	}

	public void rotateRight() {
	}

	public void rotateLeft() {
	}

	@Override
	public void setRotationAny(int rotation) {

	}

	@Override
	public void deskew() {

	}

	/**
	 * Paints in layers. First the whole component in the page background color, or in email mode
	 * the viewport and then the component in the report background color. Next the page area in
	 * the report background color. Last either the overlay or, when there is none and bars are
	 * enabled, the bands; the two never appear together.
	 */
	public void drawBackground(Graphics graphics, Dimension viewport) {

		graphics.setFont(getFont());
		Dimension size = getSize();

		if (isEmailMode()) {
			graphics.setColor(textReportContent.getBackgroundColor());
			// If filling the viewport fails, the error is logged and painting continues.
			try {
				graphics.fillRect(0, 0, viewport.width, viewport.height);
			} catch (Exception e) {
				Log.printTimestamp("TextReportPage:drawBackground() err cannot fill with WHITE whole viewport");
			}
		} else {
			graphics.setColor(getBackground());
		}
		graphics.fillRect(0, 0, size.width, size.height);

		// Display rectangle derived from the union bounds and the viewport. All later positions
		// are placed relative to it.
		Rectangle unionBounds = getUnionBoundsDisplay(getUnionBounds(), viewport);

		graphics.setColor(textReportContent.getBackgroundColor());
		// In email mode the page area is anchored at 0,0 instead of at its display position.
		if (isEmailMode()) {
			graphics.fillRect(0, 0, unionBounds.width, unionBounds.height);
		} else {
			graphics.fillRect(unionBounds.x, unionBounds.y, unionBounds.width, unionBounds.height);
		}

		if (overlay != null) {
			drawOverlay(graphics, viewport);
		} else {
			if (textReportContent.isBars()) {
				drawBars(graphics, viewport);
			}

		}
	}

	/**
	 * Print variant of drawBackground. It skips the component background and email mode, fills
	 * only the page area and draws the overlay through printOverlay.
	 */
	public void printBackground(Graphics graphics, Dimension viewport) {

		graphics.setFont(getFont());

		Rectangle unionBounds = getUnionBoundsDisplay(getUnionBounds(), viewport);

		graphics.setColor(textReportContent.getBackgroundColor());
		graphics.fillRect(unionBounds.x, unionBounds.y, unionBounds.width, unionBounds.height);

		if (overlay != null) {
			printOverlay(graphics, viewport);
		} else {
			if (textReportContent.isBars()) {
				drawBars(graphics, viewport);
			}
		}
	}

	/**
	 * draw overlay
	 */
	public void printBackgroundOverlay(Graphics graphics, Dimension viewport, Component component) {
		// Without an overlay nothing is printed.
		if (overlay != null) {
			printOverlay(graphics, viewport, component);
		}
	}

	/**
	 * The first baseline lies at the font ascent, shifted by the offset of the content inside the
	 * union bounds and placed on the display union rectangle. For example, a display origin of
	 * 40,30, a content offset of 0,0 and an ascent of 11 start drawing at 40,41.
	 */
	public void drawContent(Graphics graphics, Dimension viewport) {
		Graphics2D graph2 = (Graphics2D) graphics;
		// The metrics are read before the page font is set on graph2, so the ascent comes from the
		// font graph2 held on entry.
		FontMetrics metrics = graph2.getFontMetrics();
		if (debug)
			System.out.println("TextReportPage:drawContent() maxCharW = "
					+ metrics.getMaxCharBounds(graph2).getWidth() + ", maxCharH = "
					+ metrics.getMaxCharBounds(graph2).getHeight());

		Point startPoint = new Point(0, metrics.getAscent());

		graph2.setFont(getFont());
		graph2.setColor(textReportContent.getTextColor());

		Rectangle unionBounds = getUnionBounds();
		Rectangle contentBounds = getContentBounds();
		Rectangle unionBoundsDisplay = getUnionBoundsDisplay(unionBounds, viewport);
		Point contentStart = new Point();
		contentStart.x = unionBoundsDisplay.x + (contentBounds.x - unionBounds.x);
		contentStart.y = unionBoundsDisplay.y + (contentBounds.y - unionBounds.y);

		startPoint.translate(contentStart.x, contentStart.y);

		TextReportStreamWriter.paint(graph2, startPoint, textReportStream, getDefaultDimension().height,
				getDefaultDimension().width);

	}

	/**
	 * Unlike drawContent, it passes lineFeedHeight to the writer. The start point is not
	 * translated by the content position, so it stays relative to the Graphics origin.
	 */
	public void printContent(Graphics graphics, Dimension viewport) {

		Graphics2D graph2 = (Graphics2D) graphics;
		FontMetrics metrics = graph2.getFontMetrics();
		if (debug)
			System.out.println("TextReportPage:printContent() maxCharBounds W,H = "
					+ metrics.getMaxCharBounds(graph2).getWidth() + ","
					+ metrics.getMaxCharBounds(graph2).getHeight());
		System.out.println("TextReportPage:printContent() start FONT font = " + graph2.getFont().getFontName()
				+ ", style = " + graph2.getFont().getStyle() + ", size = "
				+ graph2.getFont().getSize()
				+ ", charWidth = " + metrics.charWidth('n') + ", getHeight = " + metrics.getHeight()
				+ ", getAscent = " + metrics.getAscent()
		);
		// only a non-transformed font gets its start shifted by the line feed height
		Point startPoint = new Point(0, metrics.getAscent());
		if (!graph2.getFont().isTransformed()) {
			// When the line feed is shorter than the ascent, the first baseline shrinks in the
			// same ratio: ascent * lineFeedHeight / height, rounded up. For example, ascent 10,
			// height 13 and line feed 9 give ceil(6.92) = 7.
			if (lineFeedHeight < (metrics.getAscent()) && lineFeedHeight > 0) {
				System.out.println("TextReportPage:printContent() correct translation based on lineFeedHeight");
				int yTranslate = (int) (Math.ceil(1.0 * (metrics.getAscent()) * lineFeedHeight / metrics.getHeight()));
				startPoint = new Point(0, yTranslate);
			}
		}

		graph2.setFont(getFont());
		graph2.setColor(textReportContent.getTextColor());

		Rectangle unionBounds = getUnionBounds();
		Rectangle contentBounds = getContentBounds();
		Rectangle unionBoundsDisplay = getUnionBoundsDisplay(unionBounds, viewport);
		Point contentStart = new Point();
		contentStart.x = unionBoundsDisplay.x + (contentBounds.x - unionBounds.x);
		contentStart.y = unionBoundsDisplay.y + (contentBounds.y - unionBounds.y);

		System.out.println("TextReportPage:printContent() startPoint.x,y = " + startPoint.x + "," + startPoint.y
				+ "    contentStart.x,y = " + contentStart.x + "," + contentStart.y);
		TextReportStreamWriter.paint(graph2, startPoint, textReportStream, getDefaultDimension().height,
				getDefaultDimension().width, lineFeedHeight);
	}

	/**
	 * Uses the same start point as drawContent and has the writer paint the hit list in the
	 * highlight color. When the writer returns true, an event with code 924 is sent for this
	 * page's applet key.
	 */
	public void drawHitHighlight(Graphics graphics, Dimension viewport) {

		Graphics2D graph2 = (Graphics2D) graphics;
		FontMetrics metrics = graph2.getFontMetrics();
		Point startPoint = new Point(0, metrics.getAscent());

		graph2.setFont(getFont());
		graph2.setColor(textReportContent.getTextColor());

		Rectangle unionBounds = getUnionBounds();
		Rectangle contentBounds = getContentBounds();
		Rectangle unionBoundsDisplay = getUnionBoundsDisplay(unionBounds, viewport);
		Point contentStart = new Point();
		contentStart.x = unionBoundsDisplay.x + (contentBounds.x - unionBounds.x);
		contentStart.y = unionBoundsDisplay.y + (contentBounds.y - unionBounds.y);
		startPoint.translate(contentStart.x, contentStart.y);

		if (TextReportStreamWriter.paintHitHighlight(graph2, startPoint, hitHighlightList,
				getDefaultDimension().height, getDefaultDimension().width, textReportContent
						.getHitHighlightColor(), annotationManager)) {
			CVEventDispatcher.getInstance().generateAction(getAppletKey(),
					new CVEventImpl(this, 924));
		}

	}

	public Vector checkForCriticalAnnotations() {
		annotationManager.getCriticalOrPermanentAnnotations();
		return null;
	}

	public void preview(Graphics graphics) {
	}

	/**
	 * Returns a copy, so callers cannot change the page grid through it.
	 */
	public Dimension getDefaultDimension() {
		return new Dimension(defaultDimension);
	}

	/**
	 * This overload draws nothing; the viewport overload below paints the bands.
	 */
	public void drawBars(Graphics graphics, Point startPoint, int cut, int height) {
	}

	/**
	 * Each band is linesPerBar lines high at the current font height, and every second band
	 * starting with the first is filled. For example, a page 840 pixels high with 16-pixel lines
	 * gives 48-pixel bands; 840 / 48 = 17.5 rounds up to 18, and bands 0, 2 up to 16 (nine in all)
	 * are filled.
	 */
	public void drawBars(Graphics graphics, Dimension viewport) {

		FontMetrics metrics = getToolkit().getFontMetrics(getFont());

		Rectangle contentBounds = getUnionBoundsDisplay(getContentBounds(), viewport);
		int linesPerBarPixel = (metrics.getHeight() * linesPerBar);
		// round up so that the bars cover the whole page
		int greenBarCount;
		if (contentBounds.height % linesPerBarPixel == 0)
			greenBarCount = contentBounds.height / linesPerBarPixel;
		else
			greenBarCount = contentBounds.height / linesPerBarPixel + 1;

		graphics.setColor(textReportContent.getBarColor());
		for (int i = 0; i < greenBarCount; i = i + 2) {
			graphics.fillRect(contentBounds.x, contentBounds.y + (i * linesPerBarPixel), contentBounds.width,
					linesPerBarPixel);
		}

	}

	/**
	 * Moves the overlay rectangle into display coordinates. Its size and its offset from the union
	 * origin are kept, and the display union origin is added. For example, a union at 0,0, an
	 * overlay at -20,-10 and a display union at 50,40 give 30,30. Callers must make sure an
	 * overlay exists.
	 */
	protected void drawOverlay(Graphics graphics, Dimension viewport) {

		System.out.println("TextReportPage:drawOverlay() viewport.w,h = " + viewport.getWidth() + ","
				+ viewport.getHeight());
		Rectangle unionBounds = getUnionBounds();
		Rectangle interactionBounds = getInteractionBounds();
		System.out.println("TextReportPage:drawOverlay() interactionBounds = " + interactionBounds.toString());
		Rectangle unionBoundsDisplay = getUnionBoundsDisplay(unionBounds, viewport);
		System.out.println("TextReportPage:drawOverlay() unionDisplay = " + unionBoundsDisplay.toString());

		Rectangle interactionBoundsDisplay = new Rectangle(interactionBounds);
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = " + interactionBoundsDisplay.toString());
		interactionBoundsDisplay.x = unionBoundsDisplay.x + (interactionBounds.x - unionBounds.x);
		interactionBoundsDisplay.y = unionBoundsDisplay.y + (interactionBounds.y - unionBounds.y);
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = "
				+ interactionBoundsDisplay.toString() + " corrected");
		overlay.paint(graphics, interactionBoundsDisplay);

	}

	/**
	 * Same mapping as drawOverlay; used by printBackground.
	 */
	protected void printOverlay(Graphics graphics, Dimension viewport) {

		System.out.println("TextReportPage:drawOverlay() viewport.w,h = " + viewport.getWidth() + ","
				+ viewport.getHeight());
		Rectangle unionBounds = getUnionBounds();
		Rectangle interactionBounds = getInteractionBounds();
		System.out.println("TextReportPage:drawOverlay() interactionBounds = " + interactionBounds.toString());
		Rectangle unionBoundsDisplay = getUnionBoundsDisplay(unionBounds, viewport);
		System.out.println("TextReportPage:drawOverlay() unionDisplay = " + unionBoundsDisplay.toString());

		Rectangle interactionBoundsDisplay = new Rectangle(interactionBounds);
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = " + interactionBoundsDisplay.toString());
		interactionBoundsDisplay.x = unionBoundsDisplay.x + (interactionBounds.x - unionBounds.x);
		interactionBoundsDisplay.y = unionBoundsDisplay.y + (interactionBounds.y - unionBounds.y);
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = "
				+ interactionBoundsDisplay.toString() + " corrected");
		overlay.paint(graphics, interactionBoundsDisplay);
	}

	/**
	 * print overlay, passing the component on to the overlay
	 */
	protected void printOverlay(Graphics graphics, Dimension viewport, Component component) {

		System.out.println("TextReportPage:drawOverlay() viewport.w,h = " + viewport.getWidth() + ","
				+ viewport.getHeight());
		Rectangle unionBounds = getUnionBounds();
		Rectangle interactionBounds = getInteractionBounds();
		System.out.println("TextReportPage:drawOverlay() interactionBounds = " + interactionBounds.toString());
		Rectangle unionBoundsDisplay = getUnionBoundsDisplay(unionBounds, viewport);
		System.out.println("TextReportPage:drawOverlay() unionDisplay = " + unionBoundsDisplay.toString());

		Rectangle interactionBoundsDisplay = new Rectangle(interactionBounds);
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = " + interactionBoundsDisplay.toString());
		interactionBoundsDisplay.x = unionBoundsDisplay.x + (interactionBounds.x - unionBounds.x);
		interactionBoundsDisplay.y = unionBoundsDisplay.y + (interactionBounds.y - unionBounds.y);
		System.out.println("TextReportPage:drawOverlay() interactionDisplay = "
				+ interactionBoundsDisplay.toString() + " corrected");
		overlay.paint(graphics, interactionBoundsDisplay, component);
	}

	@Override
	public boolean isZoomInAvailable() {
		return true;
	}

	/**
	 * Zoom out stops at 2 points, the same minimum the fit searches start from.
	 */
	@Override
	public boolean isZoomOutAvailable() {
		boolean retVal = true;
		if (getFont().getSize() <= 2) {
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Snaps zoom to one of five steps and sets a fixed size for each step: 3, 6, 12, 25 or 64
	 * points, with the given style. showZoom then replaces zoom with size * 100 / 12, so step 200
	 * is stored as 208. A later gap value such as 199 then keeps 208, which matches no case, so
	 * the font is left unchanged.
	 */
	public void setZoomLevelAndStyle(int zoom, int style, boolean isRepaintOnly) {
		// zoom values in the gaps between the ranges keep the current zoom
		int ourZoom = this.zoom;
		if (zoom < 49)
			ourZoom = 25;
		if (zoom >= 50 && zoom < 99)
			ourZoom = 50;
		if (zoom >= 100 && zoom < 199)
			ourZoom = 100;
		if (zoom >= 200 && zoom < 499)
			ourZoom = 200;
		if (zoom >= 500)
			ourZoom = 500;

		this.zoom = ourZoom;
		Font currentFont = getFont();
		switch (this.zoom) {

		case 25:

			setFont(new Font(currentFont.getName(), style, 3));
			break;

		case 50:

			setFont(new Font(currentFont.getName(), style, 6));
			break;

		case 100:

			setFont(new Font(currentFont.getName(), style, 12));
			break;

		case 200:

			setFont(new Font(currentFont.getName(), style, 25));
			break;

		case 500:

			setFont(new Font(currentFont.getName(), style, 64));
			break;

		default:
			break;
		}
		showZoom();
		// The font change is always applied; repaint runs only when isRepaintOnly is true.
		if (isRepaintOnly) {
			repaint();
		}
	}

	@Override
	public void setZoomLevel(int zoom, boolean isRepaintOnly) {

		// set best zoom value; values in the gaps between the ranges keep the current zoom
		int ourZoom = this.zoom;
		if (zoom < 49)
			ourZoom = 25;
		if (zoom >= 50 && zoom < 99)
			ourZoom = 50;
		if (zoom >= 100 && zoom < 199)
			ourZoom = 100;
		if (zoom >= 200 && zoom < 499)
			ourZoom = 200;
		if (zoom >= 500)
			ourZoom = 500;

		// Same snapping and sizes as setZoomLevelAndStyle, but the current font style is kept.
		this.zoom = ourZoom;
		Font currentFont = getFont();
		switch (this.zoom) {

		case 25:

			setFont(new Font(currentFont.getName(), currentFont.getStyle(), 3));
			break;

		case 50:

			setFont(new Font(currentFont.getName(), currentFont.getStyle(), 6));
			break;

		case 100:

			setFont(new Font(currentFont.getName(), currentFont.getStyle(), 12));
			break;

		case 200:

			setFont(new Font(currentFont.getName(), currentFont.getStyle(), 25));
			break;

		case 500:

			setFont(new Font(currentFont.getName(), currentFont.getStyle(), 64));
			break;

		default:
			break;
		}
		showZoom();
		if (isRepaintOnly) {
			repaint();
		}
	}

	/**
	 * Returns the value last computed by showZoom or stored by a zoom setter.
	 */
	@Override
	public int getZoom() {
		return zoom;
	}

	/**
	 * Fixed-size shortcuts that match the setZoomLevel steps, for example zoom100 uses 12 points.
	 * Each one announces the zoom and then repaints.
	 */
	@Override
	public void zoom25() {
		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 3));
		showZoom();
		repaint();
	}

	@Override
	public void zoom50() {
		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 6));
		showZoom();
		repaint();
	}

	public void zoom100() {

		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 12));
		showZoom();
		repaint();
	}

	@Override
	public void zoom200() {
		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 25));
		showZoom();
		repaint();
	}

	@Override
	public void zoom500() {
		Font currentFont = getFont();
		setFont(new Font(currentFont.getName(), currentFont.getStyle(), 64));
		showZoom();
		repaint();
	}

	/**
	 * Starts from the base rules and overrides several of them. Print, save and email come from
	 * the can* checks. Save-as-text is also limited to pages whose annotation manager exists and
	 * holds no critical or permanent annotations. The annotation flags depend on annotation
	 * support and on whether the page is locked.
	 */
	@Override
	public Rules getRules() {
		Rules retVal;

		retVal = super.getRules();
		retVal.setHasCriticalAnnotations(hasCriticalAnnotations());
		retVal.setPrintable(canPrint());
		retVal.setSaveAsText(canSave());
		retVal.setSaveAsTiff(canSave());
		retVal.setEmailable(canEmail());

		boolean allowSaveAsText = (annotationManager != null && !annotationManager.hasCriticalOrPermanentAnnotations());

		// Save-as-text is narrowed only when saving is allowed at all; otherwise it keeps the
		// false set from canSave.
		if (canSave()) {
			retVal.setSaveAsText(allowSaveAsText);
		}

		if (hasAnnotationSupport()) {
			if (annotationManager != null) {
				// A locked page shows annotations checked with the toggle disabled, and allows no
				// annotating, deleting, saving or page notes.
				if (isPageLockedForAnnotations()) {
					retVal.setShowAnnotationsEnabled(false);
					retVal.setShowAnnotationsChecked(true);

					retVal.setAnnotatable(false);
					retVal.setAnnotationDeletable(false);
					retVal.setAnnotationSavable(false);
					retVal.setPageNoteAvailable(false);
				} else {
					retVal.setAnnotatable(true);
					retVal.setAnnotatableRotated(true);
					retVal.setAnnotationDeletable(annotationManager.isAnnotationDeletable());
					// The show toggle is enabled only when annotations exist, and saving is
					// allowed only when getDirty returns true.
					retVal.setShowAnnotationsEnabled(annotationManager.getAnnotationCount() > 0);

					if (annotationManager.getJournalNotes().size() > 0) {
						retVal.setPageNoteAvailable(true);
					} else {
						retVal.setPageNoteAvailable(false);
					}
					retVal.setAnnotationSavable(annotationManager.getDirty());
				}
			}
			if (bookmarkManager != null) {
				if (bookmarkManager.getBookmarkCount() > 0) {
					retVal.setBookmarksPresent(true);
				} else {
					retVal.setBookmarksPresent(false);
				}
			} else {
				retVal.setBookmarksPresent(false);
			}
		} else {
			// In this branch hasAnnotationSupport is false, so every flag set here receives false.
			retVal.setShowAnnotationsEnabled(hasAnnotationSupport());
			retVal.setShowAnnotationsChecked(hasAnnotationSupport());
			retVal.setAnnotatable(hasAnnotationSupport());
			retVal.setAnnotationDeletable(hasAnnotationSupport());
			retVal.setAnnotationSavable(hasAnnotationSupport());
			retVal.setPageNoteAvailable(hasAnnotationSupport());
		}

		return retVal;
	}

	/**
	 * No discrete zoom level is reported as available, whatever zoomLevel is.
	 */
	@Override
	public boolean isZoomAvailable(int zoomLevel) {
		return false;
	}

	@Override
	public void despeckle() {

	}

	/**
	 * Integer division turns the font size into a percentage of 12 points: 18 points gives 150 and
	 * 13 gives 108. The value is broadcast as text in a ZoomMessageEvent for this applet key.
	 */
	public void showZoom() {

		zoom = getFont().getSize() * 100 / 12;
		if (debug)
			System.out.println("TextReportPage:showZoom() zoom = " + zoom);
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ZoomMessageEvent(this, zoom + ""));

	}

	public boolean hasOverlay() {

		if (overlay != null)
			return true;
		else
			return false;
	}

	public int getCharsPerInch() {
		return charsPerInch;
	}

	/**
	 * The CPI and LPI setters only store their values. createFontFromHostPrinterParameters reads
	 * them, so they must be set before it is called.
	 */
	public void setCharsPerInch(int charsPerInch) {
		this.charsPerInch = charsPerInch;
	}

	public int getLinesPerInch() {
		return linesPerInch;
	}

	public void setLinesPerInch(int linesPerInch) {
		this.linesPerInch = linesPerInch;
	}

	/**
	 * Wheel zooming works only in pan mode. Turning up zooms in one point and turning down zooms
	 * out one point, however many notches were turned. Outside pan mode the event is only logged.
	 */
	public void mouseWheelMoved(MouseWheelEvent event) {
		if (debug)
			System.out.println("TextReportPage:mouseWheelMoved()");

		int notches = event.getWheelRotation();
		if (notches < 0) {
			System.out.println("TextReportPage:mouseWheelMoved() Mouse wheel up - MOVING UP or ZOOM IN "
					+ notches + " notch(es)");
		} else {
			System.out.println("TextReportPage:mouseWheelMoved() Mouse wheel down - MOVING DOWN or ZOOM OUT "
					+ notches + " notch(es)");
		}

		if (isPanMode) {

			if (notches < 0) {
				getZoom();
				if (isZoomInAvailable()) {
					zoomIn();
				} else {
					System.out.println("TextReportPage:mouseWheelMoved() no more zoom in is available");
				}
			} else {
				getZoom();
				if (isZoomOutAvailable()) {
					zoomOut();
				} else {
					System.out.println("TextReportPage:mouseWheelMoved() no more zoom out is available");
				}
			}

		}
	}

	@Override
	protected void finalize() {
		// Calls the parent cleanup first, then drops references to inherited and own members and
		// sets annotationVisibility back to true.
		super.finalize();

		rubberStampTemplateManager = null;
		offscreenSize = null;
		offscreenImage = null;

		transform = null;
		annotationManager = null;

		newAnnotation = null;

		horizontalScrollbar = null;
		verticalScrollbar = null;
		annotationVisibility = true;
		cObjId = null;

		overlay = null;
		textReportContent = null;

	}

	public int getLineFeedHeight() {
		return lineFeedHeight;
	}

	/**
	 * createFontFromHostPrinterParameters replaces this value whenever the corrected LPI is
	 * positive.
	 */
	public void setLineFeedHeight(int lineFeedHeight) {
		this.lineFeedHeight = lineFeedHeight;
	}

	public int getCorrectedLPI() {
		return iLPI;
	}

	/**
	 * createFontFromHostPrinterParameters also sets this value, so a value set here by hand lasts
	 * only until its next call.
	 */
	public void setCorrectedLPI(int correctedLPI) {
		this.iLPI = correctedLPI;
	}

	/**
	 * Creates the list on first use. For example, adding A without a color, then B with a color,
	 * then C leaves A and C, because C replaces the colored B.
	 */
	public void addHitHighlight(HitHighlightWrapper hh) {
		if (hitHighlightList == null) {
			hitHighlightList = new Vector<HitHighlightWrapper>();
		}

		if (hitHighlightList.size() > 0) {
			int last = hitHighlightList.size() - 1;

			/* replace the last entry if it carries its own color */
			if (((HitHighlightWrapper) hitHighlightList.get(last)).getColor() != null) {
				hitHighlightList.remove(last);
			}
		}

		hitHighlightList.add(hh);

	}

	public void positionToLineAndColumn(int line, int column) {
		int vHeight = getContentBounds().height;
		int vWidth = getContentBounds().width;
		Log.printTimestamp("CM:sequentialSearch()  defaultDimentions w,h = " + defaultDimension.width + ","
				+ defaultDimension.height);

		int needX = (int) (1.0 * vWidth * column / (1.0 * defaultDimension.width));
		int needY = (int) (1.0 * vHeight * line / (1.0 * defaultDimension.height));
		Log.printTimestamp("CM:sequentialSearch() point to go = " + needX + "," + needY);
		positionToPoint(new Point(needX, needY));
	}

	public Overlay getOverlay() {
		return overlay;
	}

	public void setZoomLevel(int zoom) {
		this.zoom = zoom;
		Font currentFont = getFont();
		// The zoom value is a percentage of the 12-point base font, so 100 here gives a 12-point
		// font; showZoom then recomputes zoom from that size.
		Font newFont = new Font(currentFont.getName(), currentFont.getStyle(), zoom * 12 / 100);
		// Integer division truncates the size: 110 gives 1320 / 100 = 13 points, so showZoom then
		// stores 108 rather than 110.
		setFont(newFont);
		showZoom();
		repaint();
	}

}
