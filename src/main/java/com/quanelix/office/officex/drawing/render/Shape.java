package com.quanelix.office.officex.drawing.render;

import com.quanelix.office.officex.OfficeContainer;
import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Base of the drawn shapes, placed like any graphic of a page. The shape's box starts at its position and spans its width and
 * height (from the shape properties); a subclass draws its geometry inside the box and then calls
 * super.draw, which draws the text containers the shape holds.
 */
public class Shape extends Graphics implements Cloneable {

    public ShapeProperties sp;
    private boolean relativeToOtherShapesInGroup = true;
    private ArrayList<DocxBLC> content = new ArrayList<>();
    private ArrayList<OfficeContainer> containers = new ArrayList<>();

    public Shape() {
        this.sp = new ShapeProperties();
        this.pos = new Point(0, 0);
    }

    public Shape(ShapeProperties sp) {
        this.sp = sp != null ? sp : new ShapeProperties();
        // The position comes from left/top if set, else from margin-left/margin-top, else 0.
        float x = this.sp.left != null ? this.sp.left : this.sp.marginLeft != null ? this.sp.marginLeft : 0f;
        float y = this.sp.top != null ? this.sp.top : this.sp.marginTop != null ? this.sp.marginTop : 0f;
        this.pos = new Point(x, y);
        this.width = this.sp.width != null ? this.sp.width : 0f;
        this.height = this.sp.height != null ? this.sp.height : 0f;
    }

    /** Adjust value i of the shape as a fraction of the 21600-unit VML coordinate space, else def. */
    protected float adj(int i, float def) {
        // A missing list, a list too short or an empty entry (null) gives def.
        if (sp.adj != null && sp.adj.size() > i && sp.adj.get(i) != null) {
            // For example, 5400 gives 0.25 and 10800 gives 0.5.
            return sp.adj.get(i) / 21600f;
        }
        return def;
    }

    /** Adds a closed polygon whose points are given as fractions (fx, fy, ...) of the shape's box. */
    protected void polygon(Path2D path, float... fractions) {
        float x = getPosition().getX(), y = getPosition().getY(), w = getWidth(), h = getHeight();
        // A trailing unpaired value is ignored.
        for (int i = 0; i + 1 < fractions.length; i += 2) {
            if (i == 0) {
                path.moveTo(x + fractions[i] * w, y + fractions[i + 1] * h);
            } else {
                path.lineTo(x + fractions[i] * w, y + fractions[i + 1] * h);
            }
        }
        path.closePath();
    }

    /** The point at fractions (fx, fy) of the shape's box. */
    protected Point2D.Float at(float fx, float fy) {
        return new Point2D.Float(getPosition().getX() + fx * getWidth(), getPosition().getY() + fy * getHeight());
    }

    /** The ellipse inscribed in the part (fx, fy, fw, fh) of the shape's box. */
    protected Ellipse2D.Float ellipse(float fx, float fy, float fw, float fh) {
        return new Ellipse2D.Float(getPosition().getX() + fx * getWidth(), getPosition().getY() + fy * getHeight(), fw * getWidth(), fh * getHeight());
    }

    /** Adds a box of the given part of the shape whose bottom edge is a wave (the document symbols). */
    protected void wave(Path2D.Float p, float fx, float fy, float fw, float fh) {
        // The right side runs down to 83% of the part's height, then a curve goes to 90% at the
        // left side; its control points dip to 66% and to 110% (below the part), which makes the
        // wave.
        p.moveTo(at(fx, fy).x, at(fx, fy).y);
        p.lineTo(at(fx + fw, fy).x, at(fx + fw, fy).y);
        p.lineTo(at(fx + fw, fy + fh * 0.83f).x, at(fx + fw, fy + fh * 0.83f).y);
        p.curveTo(at(fx + fw * 0.75f, fy + fh * 0.66f).x, at(fx + fw * 0.75f, fy + fh * 0.66f).y,
                at(fx + fw * 0.4f, fy + fh * 1.1f).x, at(fx + fw * 0.4f, fy + fh * 1.1f).y,
                at(fx, fy + fh * 0.9f).x, at(fx, fy + fh * 0.9f).y);
        p.closePath();
    }

    /** The corner opposite the position. */
    public Point getBotRightCorner() {
        return new Point(getPosition().getX() + getWidth(), getPosition().getY() + getHeight());
    }

    public void setFill(Color fill) {
        sp.fillColor = fill;
        if (fill != null) {
            // Setting null clears the colour but leaves the filled flag as it was.
            sp.setFilled(true);
        }
    }

    public void setContent(ArrayList<DocxBLC> content) {
        this.content = content;
    }

    /** The fill colour; white when the shape has none. */
    public Color getFill() {
        // A new white colour is returned each time; the shape's properties are not changed.
        return sp.fillColor != null ? sp.fillColor : new Color(255, 255, 255);
    }

    /**
     * Rotates the points in place about the centre of the shape's box by the shape's rotation
     * (degrees, clockwise on the page).
     */
    protected void rotate(int[] x, int[] y) {
        if (sp.rotation == null || sp.rotation == 0) {
            return;
        }
        // The rotation is about the centre of the box. In page space, with y pointing down, a
        // positive angle turns clockwise.
        AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians(sp.rotation),
                getPosition().getX() + getWidth() / 2, getPosition().getY() + getHeight() / 2);
        // Only as many points as the shorter array holds are rotated.
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            Point2D p = t.transform(new Point2D.Double(x[i], y[i]), null);
            // Results are rounded to the nearest integer pixel.
            x[i] = (int) Math.round(p.getX());
            y[i] = (int) Math.round(p.getY());
        }
    }

    public ArrayList<DocxBLC> getContent() {
        return content;
    }

    public void addContainer(OfficeContainer container) {
        containers.add(container);
    }

    public ArrayList<OfficeContainer> getContainers() {
        return containers;
    }

    public void setRelativeToOtherShapesInGroup(boolean relative) {
        this.relativeToOtherShapesInGroup = relative;
    }

    /** A copy whose position is mapped through the transform. */
    public Shape getTransformedCopy(AffineTransform transform) throws InterruptedException {
        try {
            Shape copy = (Shape) clone();
            Point2D p = transform.transform(new Point2D.Float(getPosition().getX(), getPosition().getY()), null);
            // Only the position is mapped; width and height are not scaled by the transform.
            copy.pos = new Point((float) p.getX(), (float) p.getY());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void draw(OfficePageRenderInfo render) throws InterruptedException {
        // The text containers are drawn after the shape's own drawing, so the text lies on top.
        super.draw(render);
        for (OfficeContainer c : containers) {
            c.draw(render);
        }
    }
}
