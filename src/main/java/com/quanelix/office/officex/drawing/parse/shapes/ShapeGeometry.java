/*
 * Common type for preset and custom geometries, so callers can copy either one.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

public interface ShapeGeometry
{
    public abstract ShapeGeometry copy();
}
