/*
 * One stroke segment: two points, a pressure value and two pen-down flags.
 */
package de.galranex.vip.veo.beans;

public class VeoRubberStampSignatureStroke {

	public int x0;
	public int y0;
	public int x1;
	public int y1;
	public int pressure;
	public boolean penDown0;
	public boolean penDown1;
	
	
	
	
}
