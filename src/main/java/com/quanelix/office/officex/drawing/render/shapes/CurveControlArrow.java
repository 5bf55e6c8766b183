/*
 * Shape subclass whose draw override does nothing, so it puts nothing on the page.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.Shape;

public class CurveControlArrow extends Shape {
    @Override
    public void draw(OfficePageRenderInfo renderInfo)
    {
    }
}
