package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.gui.ContentViewerParameters;

import java.awt.Color;
import java.awt.Font;

/**
 * Current supported Text Properties for panel of viewing pages
 */
public class TextReportContent {

    // Defined colors for report
    // Do not use constants below directly use getter instead ...
    public static final Color greenBarColor = new Color(198,255,198);
    public static final Color blueBarColor = new Color(198,255,255);
    public static final Color defaultBackground = Color.white;
    public static final Color defaultTextColor = Color.black;
    public static final Color defaultHitHighlightColor = Color.red;

    private Color textColor = null;
    private Color backgroundColor = null;
    private Color barColor = null;
    private boolean bars = false;
    // mode indicates whether or not there is a solid background,
    // a blue bar background, or a green bar
    // solid is DEFAULT
    private int mode = 707;
    private Color hitHighlightColor = null;
    private Font fontReport = null;
    private ContentViewerParameters cvParams = null;

    public TextReportContent(){

    }

    public boolean isBars(){
        return bars;
    }

    /**
     * The colour is set lazily to green on first call, even if solid mode is in use.
     */
    public Color getBarColor(){
        if (barColor==null)
            barColor=greenBarColor;
        return barColor;
    }

    public Color getBackgroundColor(){
        if (backgroundColor==null)
            backgroundColor=defaultBackground;
        return backgroundColor;
    }

    public Color getTextColor(){
        if (textColor==null)
            textColor=defaultTextColor;
        return textColor;
    }

    public boolean isBlueBar(){
        if (mode==706) return true;
        return false;
    }

    public boolean isGreenBar(){
        if (mode==705) return true;
        return false;
    }

    public boolean isSolid(){
        if (mode==707) return true;
        return false;
    }

    public void setBackgroundColor(Color color){
        backgroundColor = color;
    }

    public void setTextColor(Color color){
        textColor = color;
    }

    public void useGreenBars() {
        barColor=greenBarColor;
        bars=true;
        mode=705;
    }

    public void useBlueBars() {
        barColor=blueBarColor;
        bars=true;
        mode=706;
    }

    public void useSolid() {
        // Takes the background colour as it is at this moment; this is null if it has not been set
        // or read yet.
        barColor=backgroundColor;
        bars=false;
        mode=707;
    }

    public void setHitHighlightColor(Color color){
        hitHighlightColor = color;
    }

    /**
     * Unlike the other getters, this does not store the default in the field.
     */
    public Color getHitHighlightColor(){
        if (hitHighlightColor==null) return defaultHitHighlightColor;
        return hitHighlightColor;
    }

    public void setFontReport(Font font){
        fontReport=font;
    }

    /**
     * Returns the font set through setFontReport; otherwise each call builds a new
     * 12 pt plain font.
     */
    public Font getFontReport(){

        if (fontReport!=null) return fontReport;

        // font defined from parameters (from command file)
        if (cvParams!=null && cvParams.getFontNameReport()!=null
            && !cvParams.getFontNameReport().equals("")) {
            return new Font(cvParams.getFontNameReport(),
                Font.PLAIN,
                12);
        }
        // NOT defined on command line, set default as the name implies it

        return new Font("Monospaced",
            Font.PLAIN,
            12);
    }

    public void setContentViewerParams(ContentViewerParameters cvParams){
            this.cvParams=cvParams;
    }

    public ContentViewerParameters getContentViewerParams(){
        return cvParams;
    }
}
