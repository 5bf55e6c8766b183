package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.CroppingInfo;
import com.quanelix.office.officex.helper.Point;

/**
 * A picture placed in a sheet, line or frame: the media key (the relationship target of its image
 * part), its box and its cropping. It is drawn through OfficePicture with the page's media.
 */
public class Picture extends LineContent {

    private final String graphicContentKey;
    private CroppingInfo cropInfo;

    public Picture(Point position, Point size, String graphicContentKey) throws InterruptedException {
        setPosition(position);
        setWidth(size.getX());
        setHeight(size.getY());
        this.graphicContentKey = graphicContentKey;
    }

    public String getGraphicContentKey() {
        return graphicContentKey;
    }

    public void setCropInfo(CroppingInfo cropInfo) {
        this.cropInfo = cropInfo;
    }

    /** A sheet picture is anchored to cells, never placed in a line of text. */
    public boolean isInLine() {
        return false;
    }

    @Override
    public void move(Point delta) throws InterruptedException {
        // A new Point is assigned rather than the current one changed, so a Point passed to
        // setPosition by a caller is not shifted.
        pos = new Point(getPosition().getX() + delta.getX(), getPosition().getY() + delta.getY());
    }

    @Override
    public float getDescendingHeight() {
        // The picture sits on the baseline with nothing below it. Its whole height counts as
        // ascent, so a tall picture raises the line's ascent.
        return 0;
    }

    @Override
    public float getAscendingHeight() {
        return getHeight();
    }

    @Override
    public float getLeading() {
        return 0;
    }

    @Override
    public void draw(OfficePageRenderInfo render) throws InterruptedException {
        // Nothing is drawn without a media key or with a zero or negative size.
        if (graphicContentKey == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // A fresh OfficePicture is built on each draw from this picture's key, crop and box.
        OfficePicture picture = new OfficePicture() {
        };
        picture.setGraphicContentKey(graphicContentKey);
        // Without crop info the OfficePicture keeps its own crop setting.
        if (cropInfo != null) {
            picture.setCropInfo(cropInfo);
        }
        picture.setPosition(getPosition());
        picture.setWidth(getWidth());
        picture.setHeight(getHeight());
        picture.draw(render);
    }
}
