package com.quanelix.office.officex;

import Snow.SNBD_EXTSTREAM;

import java.awt.Graphics2D;
import java.util.Hashtable;

/**
 * What drawing one page needs: the Graphics2D to paint on (raster output), or the vector stream
 * to write to (vector output), the resolution and bit depth, and the media (images) of the page.
 */
public class OfficePageRenderInfo {

    private final Graphics2D graphics;
    private final SNBD_EXTSTREAM extractStream;
    private final boolean writingVector;
    private final Hashtable<String, byte[]> media;
    private final int resolution;
    private final int bitDepth;
    /** Maps the scheme colour names used by shapes (bg1, tx1, ...) to theme slots (lt1, dk1, ...). */
    public Hashtable<String, String> colorMap = defaultColorMap();

    public OfficePageRenderInfo(OfficeRender render, Graphics2D graphics, SNBD_EXTSTREAM extractStream, boolean writingVector, Hashtable<String, byte[]> media) {
        this.graphics = graphics;
        this.extractStream = extractStream;
        this.writingVector = writingVector;
        // A null media table becomes an empty one, so getMedia needs no null check.
        this.media = media != null ? media : new Hashtable<>();
        // Without a render, the defaults match OfficeRender's: 96 dpi and 24 bits.
        this.resolution = render != null ? render.getResolution() : 96;
        this.bitDepth = render != null ? render.getBitsPerPixel() : 24;
    }

    public static Hashtable<String, String> defaultColorMap() {
        Hashtable<String, String> map = new Hashtable<>();
        map.put("bg1", "lt1");
        map.put("tx1", "dk1");
        map.put("bg2", "lt2");
        map.put("tx2", "dk2");
        // accent1 to accent6, hlink and folHlink map to themselves. Any scheme name can therefore
        // go through the map.
        for (int i = 1; i <= 6; i++) {
            map.put("accent" + i, "accent" + i);
        }
        map.put("hlink", "hlink");
        map.put("folHlink", "folHlink");
        return map;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public SNBD_EXTSTREAM getExtractStream() {
        return extractStream;
    }

    public boolean isWritingVector() {
        return writingVector;
    }

    public byte[] getMedia(String key) {
        // Hashtable.get throws on a null key, so a null key returns null here.
        return key == null ? null : media.get(key);
    }

    public int getResolution() {
        return resolution;
    }

    public int getBitDepth() {
        return bitDepth;
    }
}
