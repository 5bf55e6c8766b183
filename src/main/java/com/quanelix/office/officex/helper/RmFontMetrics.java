package com.quanelix.office.officex.helper;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Map;

/**
 * Custom font metrics class<br>
 * This class stores font metrics to save time searching for the right information.<br>
 * Instead make 1 query to this class for each metrics. 
 *
 */
public class RmFontMetrics {

	/**
	 * default graphics context.
	 */
	private static Graphics2D graphics = new BufferedImage(1000, 1000,
	    BufferedImage.TYPE_INT_RGB).createGraphics();
	
	/**
	 * Divisor that maps metrics measured on the enlarged font back to the requested size; 1 when
	 * no enlarging was done.
	 */
	private float scale = 1;
	
	/**
	 * returns the widths of chars 0 to 255
	 * @return
	 */
	public int[] getCoreWidths() {
		return coreWidths;
	}

	/**
	 * returns height of font.
	 * @return height; a positive value
	 */
	public float getHeight() {
		return height;
	}

	/**
	 * returns  ascent.
	 * from origin to top of font. a positive value
	 * @return ascent; a positive value
	 */
	public float getAscent() {
		return ascent;
	}

	/**
	 * returns descent. from orgin to bottom of font. a positive value
	 * @return descent; a positive value
	 */
	public float getDescent() {
		return descent;
	}

	/**
	 * returns that amount of space to be left between line.
	 * @return leading; a positive value
	 */
	public float getLeading() {
		return leading;
	}

	/**
	 * sets core widths
	 * @param coreWidths
	 */
	public void setCoreWidths(int[] coreWidths) {
		this.coreWidths = coreWidths;
	}

	/**
	 * sets height of font
	 * @param height
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * sets ascent of font
	 * @param ascent
	 */
	public void setAscent(float ascent) {
		this.ascent = ascent;
	}

	/**
	 * sets descent
	 * @param descent
	 */
	public void setDescent(float descent) {
		this.descent = descent;
	}

	/**
	 * sets the leading amount.
	 * @param leading
	 */
	public void setLeading(float leading) {
		this.leading = leading;
	}

	/**
	 * from basic java font metrics. returns width of each char
	 * saved from 0 to 255.
	 */
	private int[] coreWidths;
	/**
	 * height of the font
	 */
	private float height;
	/**
	 * Ascent of char where origin is the bottom of 
	 * frame.
	 */
	private float ascent;
	/**
	 * descent of char where origin is bottom of frame
	 */
	private float descent;
	/**
	 * Distance between lines.
	 */
	private float leading;
	/**
	 * Font metrics from actual java calls.
	 */
	private FontMetrics fontMetrics;
	
	/**
	 * A cache of previously called for char widths.
	 */
	private Hashtable<Character, Float> charWidthCache;
	/**
	 * Creates a font metrics object out of a font.
	 * @param font
	 */
	public RmFontMetrics (Font font) {
		
		// scale small fonts up to make the metrics more accurate
		Map fontAttributeMap = (Map)font.getAttributes();
		// Assumes the font's attribute map has a SIZE entry; a missing entry throws a
		// NullPointerException on unboxing.
		float fontSize = ((Float)fontAttributeMap.get(TextAttribute.SIZE)).floatValue(); 
		float min = 200;
		scale = 1;
		float temp = 100;
		// Fonts under 200 points are measured at 100 times their size, because integer metrics of
		// small fonts lose the fraction. A 12 pt font is measured at 1200 pt, then each value is
		// divided by 100.
		if (fontSize < min) {
			scale = temp;
		}
		
		fontSize *= scale;
		// Changes only this local attribute map before building the enlarged font; the font passed
		// in is left unchanged.
		fontAttributeMap.replace(TextAttribute.SIZE, fontSize);
		
		
		
		fontMetrics = graphics.getFontMetrics(new Font(fontAttributeMap));		
		coreWidths = fontMetrics.getWidths();
		charWidthCache = new Hashtable<Character, Float>();
		// The 256 base widths fill the cache up front, so charWidth never calls the metrics for
		// these chars.
		for(int i=0; i<256; i++) {
			float tempWidth = ((float) coreWidths[i]) / scale;
			// coreWidths holds the truncated integer width while the cache keeps the fraction; at
			// scale 100 a measured 1234 gives 12 here and 12.34 in the cache.
			coreWidths[i] = (int) tempWidth;
			charWidthCache.put((char) i, tempWidth);
		}
		setHeight(((float) (fontMetrics.getHeight())) / scale);
		setAscent(((float) (fontMetrics.getAscent())) / scale);
		setDescent(((float) (fontMetrics.getDescent())) / scale);
		setLeading(((float) (fontMetrics.getLeading())) / scale);
	}
	
	public float charWidth(char c) {
		if (!charWidthCache.containsKey(c)) {
			// Widths beyond the first 256 chars are measured on first use and scaled down the same
			// way.
			charWidthCache.put(c, ((float) fontMetrics.charWidth(c)) / scale);
		}
		return charWidthCache.get(c);
	}
	
	public Rectangle2D getMaxCharBounds(Graphics2D g2d) {
		Rectangle2D bounds = fontMetrics.getMaxCharBounds(g2d);
		// Divides every value by scale so the bounds match the requested font size.
		bounds.setRect(bounds.getX()/scale, bounds.getY()/scale, bounds.getWidth()/scale, bounds.getHeight()/scale);
		return bounds;		
	}
}
