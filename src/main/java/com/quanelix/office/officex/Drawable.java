package com.quanelix.office.officex;

import com.quanelix.office.officex.helper.Point;

/**
 * Something laid out on an office page that can be measured, placed and drawn.
 */
public interface Drawable {

    float getHeight();

    float getWidth();

    float getDescendingHeight();

    float getAscendingHeight();

    float getLeading();

    /**
     * Places the item at an absolute point. move takes a relative delta instead.
     */
    void setPosition(Point position) throws InterruptedException;

    void move(Point delta) throws InterruptedException;

    /**
     * Called once per page render. The render info holds either raster or vector output.
     */
    void draw(OfficePageRenderInfo render) throws InterruptedException;
}
