/*
 * Reserves the width of a given char while showing only a space. Each constructor passes a space
 * to the superclass, then takes font metrics from the supplied font's Java font and sets the width
 * from the real char. Height is always reported as zero.
 */
package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.RmFontMetrics;
import com.quanelix.office.officex.xlsx.render.XlsxFontRender;

public class InvisibleCharacter extends Character {
	
	public InvisibleCharacter(char ch, Point pos, XlsxFontRender font, Color color) throws InterruptedException {
		super(' ', pos, font, color);
		RmFontMetrics metric = FontHelper.getFontMetrics(font.javaFont);
		setFontMetrics(metric);
		// Width comes from the original char, not the space, so an invisible 'W' leaves a W-wide
		// gap.
		setWidth(metric.charWidth(ch));
	}
	
	public InvisibleCharacter(char ch, Point pos, OfficeFont font, Color color) throws InterruptedException {
		super(' ', pos, font, color);
		RmFontMetrics metric = FontHelper.getFontMetrics(font.javaFont);
		setFontMetrics(metric);
		setWidth(metric.charWidth(ch));
	}
	
	@Override
	public String toString() {
		return " ";
	}
	
	@Override
	public float getHeight() {
		return 0;
	}

	@Override
	public float getWidth() {
		return width;
	}

}
