/*
 * Common type for fill kinds, each duplicated through copy.
 */
package com.quanelix.office.officex.drawing.parse.fills;

public interface Fill {
    public Fill copy();
}
