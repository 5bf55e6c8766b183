/*
 * Holds the four crop percentages read from a parsed source rectangle, so rendering can test
 * whether an image is cropped at all.
 */
package com.quanelix.office.officex.drawing.render;

import com.quanelix.office.officex.drawing.parse.graphics.SourceRect;

public class CroppingInfo {
	public float rightPercent;
	public float leftPercent;
	public float topPercent;
	public float bottomPercent;
	
	public CroppingInfo(SourceRect sourceRect) {
		rightPercent = sourceRect.getRightPercentage();
		leftPercent = sourceRect.getLeftPercentage();
		topPercent = sourceRect.getTopPercentage();
		bottomPercent = sourceRect.getBottomPercentage();
	}
	
	/**
	 * True when any side has a nonzero crop; all four at zero means the image is shown uncropped.
	 */
	public boolean hasValue() {
		return rightPercent != 0f || leftPercent != 0f || topPercent != 0f || bottomPercent != 0f;
	}

	
}
