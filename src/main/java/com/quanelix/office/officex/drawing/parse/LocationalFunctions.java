package com.quanelix.office.officex.drawing.parse;

import com.quanelix.office.officex.helper.Point;

/**
 * A drawing element placed by a transform: its offset and extents in pixels (null when its
 * transform does not give them).
 */
public interface LocationalFunctions {

    Point getOffset();

    Point getExtents();
}
