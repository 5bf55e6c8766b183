package com.quanelix.pdf;

/**
 * This matrix represents the transform matrix [a b c d e f] of the PDF spec.
 */
public class PDF_MATRIX {
    /** = a */
    double scaleX;
	/** = b */
    double skewX;
    /** = c */
    double skewY;
    /** = d */
    double scaleY;
    /** = e */
    double translateX;
    /** = f */
    double translateY;
}
