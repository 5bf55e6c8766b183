/*
 * Holds chart text run formatting in boxed fields that stay null until set; JFCBuilder hands it to
 * FontHelper.getFontFromProps for title fonts.
 */
package com.quanelix.office.officex.drawing.render.charts;

public class ChartRunProperties {

	public Float baseline;
	public Float spacing;
	public Float kern;
	public Boolean strike;
	public String underline;

	public Boolean italics;

	public Boolean bold;

	public Float size;

}
