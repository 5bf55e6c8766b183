/*
 * Represents a space as a line content whose width and height come from the font metrics for ' ',
 * built either from a document font or from a spreadsheet font render. Line treats these contents
 * specially: several width measures skip them, line-end underlines are cleared from them, and each
 * counts as one character.
 */
package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.RmFontMetrics;
import com.quanelix.office.officex.xlsx.render.XlsxFontRender;

/**
 * A space in a line of text.
 *
 */
public class SpaceCharacter extends Character {
	
	/* (non-Javadoc)
	 * @see com.quanelix.office.officex.layout.Character#getHeight()
	 */
	@Override
	public float getHeight() {
		return height;
	}

	/**
	 * @see com.quanelix.office.officex.layout.Character#getWidth()
	 */
	@Override
	public float getWidth() {
		return width;
	}
	
	public SpaceCharacter(Point CaretPosition, OfficeFont font, Color highlightColor, float width) throws InterruptedException {
		// Width and height are set from the metrics after the superclass constructor runs, so the
		// stored width ends as the font's width for ' '.
		super(' ',CaretPosition,font,highlightColor, width);
		RmFontMetrics fm=FontHelper.getFontMetrics(font.javaFont);
		setFontMetrics(fm);
		setWidth(fm.charWidth(' '));
		setHeight(fm.getHeight());
		
	}
	
	public SpaceCharacter(Point CaretPosition, OfficeFont font, Color highlightColor) throws InterruptedException {
		// Delegates with width 0; the delegate then sets the metric width.
		this(CaretPosition,font,highlightColor,0);
	}

	public SpaceCharacter(Point CaretPosition, XlsxFontRender render) throws InterruptedException {
		// Takes the highlight color from the render's color; width and height again come from the
		// render's font metrics.
		super(' ', CaretPosition, render,render.color);
		RmFontMetrics fm=FontHelper.getFontMetrics(render.javaFont);
		setFontMetrics(fm);
		setWidth(fm.charWidth(' '));
		setHeight(fm.getHeight());
	}
	
	@Override
	public String toString(){
		return " ";
	}
}
