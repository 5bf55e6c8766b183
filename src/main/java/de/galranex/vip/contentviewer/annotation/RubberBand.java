/*
 * Implements a rectangular selection band on a page and derives a zoom from its size.
 * getNeededImageZoomFactor compares the band with the zoomed page and returns the percentage at
 * which the band's larger side fills the viewport. getNeededReportZoomFontSize converts a text
 * page size in characters to pixels with a 12-point monospaced font, reuses that calculation and
 * divides the result by 8. paint draws the band in XOR mode, and getCorrectedBounds maps its
 * bounds into a rotated page frame. Both zoom methods overwrite the inherited rotation field.
 */
package de.galranex.vip.contentviewer.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class RubberBand extends AbstractRectangleAnnotation {
	public final static int ID = 5;
	private AnnotationManager manager = null;
	/**
	 * Pixel size of one monospaced character. It stays zero until the first report zoom call
	 * measures it, and later calls reuse it.
	 */
	private int charWidth = 0;
	private int charHeight = 0;
	private final boolean debug = true;

	/**
	 * Registers with the manager before bounds is set, then starts from a square of side 2 *
	 * border at the origin.
	 */
	public RubberBand(AnnotationManager man, int page) {
		super(page);
		setColor(Color.black);
		manager = man;
		manager.initialize(this);
		bounds = new Rectangle(0, 0, 2 * border, 2 * border);
		resizeBaseCoordinatesFromBounds();
	}

	public int getId() {
		return ID;
	}

	public String toString() {
		String returnS = " xStart: " + xStart + "\n";
		returnS += " yStart: " + xStart + "\n";
		returnS += " bounds: " + bounds + "\n";
		returnS += " boundsRotated: " + boundsRotated + "\n";
		returnS += " rotation: " + rotation + "\n";
		returnS += " dimension: " + dimension + "\n";
		returnS += " color: " + color + "\n";
		returnS += " border: " + border + "\n";
		returnS += " visible: " + visible + "\n";
		returnS += " permanent: " + permanent + "\n";
		return returnS;
	}

	/**
	 * Diese methode ermittelt den notwendigen Zoom für den Dateireport Wichtig:
	 * dimViewport der VIP Bereich im dem das Bild positioniert werden kann
	 */
	public int getNeededReportZoomFontSize(Toolkit toolkit,
			Dimension dimContentDefault, Dimension dimViewport, int zoomWidth,
			int zoomHeight, int iRotation) {
		System.out
				.println("RubberBand::getNeededReportZoomFontSize(...)");
		rotation = iRotation;
		System.out
				.println("RubberBand::getNeededReportZoomFontSize(...) rotation = "
						+ iRotation);
		final int offset = 2;
		if (charWidth == 0) {
			FontMetrics fontMetrics = toolkit.getFontMetrics(new Font(
					"Monospaced", Font.PLAIN, 12));
			charHeight = fontMetrics.getHeight();
			charWidth = fontMetrics.getMaxAdvance();
			// getMaxAdvance returns -1 when the value is unknown, so the width of 'W' is used
			// instead.
			if (charWidth == -1) {
				charWidth = fontMetrics.charWidth('W');
			}
		}

		// Read as columns by rows: 80 by 66 with a 7 by 15 pixel cell gives 560 by 990 pixels,
		// which is passed on as a new Dimension.
		int cols = dimContentDefault.width;
		int rows = dimContentDefault.height;
		int contentWidth = cols * charWidth;
		int contentHeight = rows * charHeight;

		Dimension dimContentNeeded = new Dimension(contentWidth,
				contentHeight);
		int zoomFactor = getNeededImageZoomFactor(dimContentNeeded,
				dimViewport, zoomWidth, zoomHeight, iRotation);
		System.out
				.println("RubberBand::getNeededReportZoomFontSize(...): the calculated zoomFactor = ["
						+ zoomFactor + "]");

		// Integer division truncates: 240 gives 30, and any zoom below 8 gives 0.
		int zoomFontSize = zoomFactor / 8;

		System.out
				.println("RubberBand::getNeededReportZoomFontSize(...): the calculated zoomFontSize = ["
						+ zoomFontSize + "]");

		return zoomFontSize;
	}

	/**
	 * Diese methode ermittelt den notwendigen Zoom für die ImageAnzeige
	 */
	public int getNeededImageZoomFactor(Dimension dimContentDefault,
			Dimension dimViewport, int zoomWidth, int zoomHeight, int iRotation) {
		rotation = iRotation;
		System.out
				.println("RubberBand::getNeededImageZoomFactor(...) rotation = "
						+ iRotation);
		System.out
				.println("RubberBand::getNeededImageZoomFactor(): dimContentDefault = ["
						+ dimContentDefault + "]");
		System.out
				.println("RubberBand::getNeededImageZoomFactor(): dimViewport = ["
						+ dimViewport + "]");
		System.out.println("RubberBand::getNeededImageZoomFactor(): zoomWidth = ["
				+ zoomWidth + "]");
		System.out.println("RubberBand::getNeededImageZoomFactor(): zoomHeight = ["
				+ zoomHeight + "]");
		System.out
				.println("RubberBand::getNeededImageZoomFactor(): bounds of the rubber band =["
						+ bounds + "]");

		int zoomFactor = 0;

		int startZoomFactor = 100;
		double neededZoomFactor = 1.0;
		// For 90 and 270 the zoom sizes and the content width and height are swapped to match the
		// displayed page. The swap writes into the passed Dimension, so the caller's object stays
		// changed after the call.
		if (rotation == 90 || rotation == 270) {
			int saveZoom = zoomWidth;
			zoomWidth = zoomHeight;
			zoomHeight = saveZoom;
			int saveDim = dimContentDefault.width;
			dimContentDefault.width = dimContentDefault.height;
			dimContentDefault.height = saveDim;
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): for the rotation("
							+ rotation
							+ ") we have to change the default content dimension and the zoom hight and width:");
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): rotated dimContentDefault = ["
							+ dimContentDefault + "]");
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): rotated zoomWidth = ["
							+ zoomWidth + "]");
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): rotated zoomHeight = ["
							+ zoomHeight + "]");
		}

		// A band taller than it is wide is fitted by height; a wider or square band is fitted by
		// width.
		if (isHightAdjustmentNeeded()) {
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): height needs to be adusted");
			// Band height over zoomed page height is the share of the page the band covers. Its
			// inverse times the viewport height less 7 is the page height at which the band fills
			// the viewport, and dividing that by the content height gives the scale.
			double modifyZoomHeightFactor = (double) bounds.height
					/ (double) zoomHeight;	
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): selectedPageFactor =["
							+ modifyZoomHeightFactor + "]");
			double neededZoomHeightOfContent = (1.0 / modifyZoomHeightFactor)
					* (double) (dimViewport.height - 7);
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): neededZoomHeightOfContent =["
							+ neededZoomHeightOfContent + "]");
			neededZoomFactor = neededZoomHeightOfContent / dimContentDefault.height;
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): neededZoomFactor =["
							+ neededZoomFactor + "]");
		} else {
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): width needs to be adusted");
			// Example: band width 200, zoomWidth 800 and viewport width 607 give 0.25, then 4 *
			// 600 = 2400, and with content width 1000 a scale of 2.4, returned below as 240.
			double modifyZoomFactor = (double) bounds.width
					/ (double) zoomWidth;
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): slectedPageFactor =["
							+ modifyZoomFactor + "]");
			double neededZoomWidthOfContent = (1.0 / modifyZoomFactor)
					* (double) (dimViewport.width - 7);	
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): neededZoomWidthOfContent =["
							+ neededZoomWidthOfContent + "]");
			neededZoomFactor = neededZoomWidthOfContent / dimContentDefault.width;
			System.out
					.println("RubberBand::getNeededImageZoomFactor(): neededZoomFactor =["
							+ neededZoomFactor + "]");
		}		

		// mit *100 prozent Standard-Zoom-Faktor
		zoomFactor = (int) (startZoomFactor * neededZoomFactor);
		System.out
				.println("RubberBand::getNeededImageZoomFactor(): neededZoomPercent =["
						+ zoomFactor + "]");

		return zoomFactor;
	}
	

	
	public void paint(Graphics g) {
		if (getVisible()) {
			// XOR against white lets a second paint of the same rectangle restore the pixels under
			// it, which erases the band. Paint mode is restored for later drawing with this
			// Graphics.
			g.setXORMode(Color.white);
			g.setColor(color);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.setPaintMode();
		}
	}

	/**
	 * Diese Methode prüft, ob der RubberBand in der aktuellen Rotationestellung
	 * den Breiten- oder den Höhenwert für den Zoom besitzt. Hintergrund: wir
	 * spannen zunächst den Ruberband auf. Dann wollen wir in der aktuellen
	 * Drehposition erfahren, ob zur Berechnung des Zoomfaktor die Breite oder
	 * die Höhe des Dokumentes relevant ist.
	 */
	private boolean isHightAdjustmentNeeded() {
		boolean isHightAdjustmentNeeded = false;
		if (bounds.height > bounds.width) {
			isHightAdjustmentNeeded = true;
		}
		return isHightAdjustmentNeeded;
	}
	
	/**
	 * Maps the band's bounds into the frame of a page rotated by the given angle, taking the
	 * content size scaled by trans as the rendered page. Each angle shares a branch with its
	 * negative equivalent, for example 9000 with -27000. Any other angle, 0 included, or an
	 * exception returns null.
	 */
	public Rectangle getCorrectedBounds(int selectedRotationRotationAngle, Transform trans, Dimension dimContent) {
		Rectangle rec = null;
		try {
			Dimension fullSize = trans.multiply(dimContent);
			System.out.println("RubberBand:getCorrectedBounds()");
			int renderedWidth = fullSize.width;
			int renderedHeight = fullSize.height;
			int newX = bounds.x;
			int newY = bounds.y;
			int newWidth = bounds.width;
			int newHeight = bounds.height;
			System.out.println("RubberBand:getCorrectedBounds() pageDim = " + fullSize + ", bounds = " + bounds);
			
			// Example with a 1000 by 800 page and bounds (100, 50, 200, 100): 9000 gives (50, 500,
			// 100, 200), 18000 gives (700, 650, 200, 100) and 27000 gives (850, 100, 100, 200).
			if (selectedRotationRotationAngle == 9000 || selectedRotationRotationAngle == -27000) {
				rec = new Rectangle (newY, renderedHeight - newX - newWidth, newHeight, newWidth);
			} 
			else if (selectedRotationRotationAngle == 18000 || selectedRotationRotationAngle == -18000) {
				rec = new Rectangle (renderedWidth - newX - newWidth, renderedHeight - newY - newHeight, newWidth, newHeight);
			}
			else if (selectedRotationRotationAngle == 27000 || selectedRotationRotationAngle == -9000) {
				rec = new Rectangle (renderedWidth - newY - newHeight, newX, newHeight, newWidth);
			}			
		} catch (Exception e) {
			System.out.println("RubberBand:getCorrectedBounds() e = " + e.getMessage());
			e.printStackTrace();
		}
		
		
		return rec;
	}
}
