package com.quanelix.office.officex.pptx.render;

import Snow.SNBD_EXTSTREAM;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.OfficeRender;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.pptx.parse.PptxPresentation;

import java.awt.Graphics2D;
import java.util.Hashtable;

/**
 * Page render info of a slide: the presentation (for its table styles) and the slide's theme,
 * through which scheme colours are resolved.
 */
public class PptxPageRenderInfo extends OfficePageRenderInfo {

    private final PptxPresentation presentation;
    private final OfficeTheme theme;

    public PptxPageRenderInfo(OfficeRender render, Graphics2D g, SNBD_EXTSTREAM stream, boolean writingVector,
                              Hashtable<String, byte[]> media, PptxPresentation presentation, OfficeTheme theme) {
        super(render, g, stream, writingVector, media);
        this.presentation = presentation;
        // A null theme becomes an empty OfficeTheme, so getTheme never returns null.
        this.theme = theme != null ? theme : new OfficeTheme();
    }

    public PptxPresentation getPresentation() {
        return presentation;
    }

    public OfficeTheme getTheme() {
        return theme;
    }

    /** The theme colour of a scheme name (bg1, accent2, ...) through the colour map. */
    public Color getThemeColor(String schemeName) {
        // colorMap is the page's colour map, which maps names such as bg1 to the theme's scheme
        // slots.
        return theme.getColor(schemeName, colorMap);
    }

    /** The colour with its scheme name resolved through the theme and its transforms applied. */
    public Color getThemeColor(Color color) {
        // A colour with no scheme name keeps its own value with its transforms applied. A scheme
        // colour takes the theme's colour and then this colour's transforms.
        if (color.getSchemeName() == null) {
            return color.getTransformedColor();
        }
        return getThemeColor(color.getSchemeName()).applyTransforms(color.getColorTransforms());
    }
}
