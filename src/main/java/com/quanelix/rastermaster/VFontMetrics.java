/*
 * Holds a four-element int array of widths, all zero at creation.
 */
package com.quanelix.rastermaster;

public class VFontMetrics {

	int[] widths = new int[4];
}
