package com.quanelix.office.officex.helper;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Map;

/**
 * Font metrics scaled to the font's point size, with widths kept as floats so small fonts keep
 * fractional precision.
 */
public class RmFontMetrics {

    private FontMetrics fm;

    private int[] cw;

    private Hashtable<Character, Float> cwcache;

    private float height;
    private float ascent;
    private float descent;
    private float leading;
    /**
     * One shared off-screen graphics context is used for measuring by every instance; it is never
     * drawn to.
     */
    private static Graphics2D g2 = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB).createGraphics();

    public int[] getCoreWidths() {
        return cw;
    }

    public float getHeight() {
        return height;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public float getLeading() {
        return leading;
    }

    public void setCoreWidths(int[] cw) {
        this.cw = cw;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    public void setDescent(float descent) {
        this.descent = descent;
    }

    public void setLeading(float leading) {
        this.leading = leading;
    }

    private float scale = 1.0f;

    public RmFontMetrics(Font f){

        Map attributes = f.getAttributes();
        // Throws NullPointerException if the font's attributes have no explicit SIZE entry.
        float targetSize = (Float) attributes.get(TextAttribute.SIZE);

        scale = 1.0f;

        // small fonts are measured at a larger size and scaled back for precision
        if (targetSize < 200){
            // For example, a 12pt font is measured at 1200 and every metric is divided by 100.
            scale = 100.0f;
        }

        attributes.replace(TextAttribute.SIZE, targetSize * scale);

        f = new Font(attributes);

        fm = g2.getFontMetrics(f);
        cw = fm.getWidths();

        cwcache = new Hashtable<>();

        // Only the first 256 chars are cached up front; others are measured on first use in
        // charWidth.
        for (int i = 0; i < 256; i++) {
        	char c = (char) i;
            float width = cw[i] / scale;
            // cw keeps truncated integer widths, while cwcache keeps the exact float widths.
            cw[i] = (int) width;
        	cwcache.put(c, width);
        }

        height = fm.getHeight() / scale;
        ascent = fm.getAscent() / scale;
        descent = fm.getDescent() / scale;
        leading = fm.getLeading() / scale;

    }

    public float charWidth(char c){

    	// The cache grows by one entry for each distinct char seen and is never cleared.
    	if (!cwcache.containsKey(c)) {
    		float cwv = fm.charWidth(c) / scale ;
    		cwcache.put(c,  cwv);
    	}

        float cwv  = cwcache.get(c);

        return cwv;
    }

    public Rectangle2D getMaxCharBounds(Graphics2D g2){

        Rectangle2D r = fm.getMaxCharBounds(g2);

        // Takes the bounds measured at the enlarged size and divides them back down to the
        // requested size.
        r.setRect(r.getX() / scale, r.getY() / scale, r.getWidth() / scale, r.getHeight() / scale);

        return r;
    }
}
