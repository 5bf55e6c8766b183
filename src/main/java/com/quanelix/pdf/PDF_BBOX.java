/*
 * Holds a rectangle as lower-left and upper-right corner coordinates.
 */
package com.quanelix.pdf;

public class PDF_BBOX {
    double llx;
    double lly;
    double urx;
    double ury;
}
