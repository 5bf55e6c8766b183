/*
 * Draws one entry of a CoviComboBox popup: an icon chosen by a type code, followed by the label,
 * on a Canvas sized to fit both. The constructor measures the label and icon and sets the size.
 * Later, paint draws a cached text image, a border and the icon. Each icon comes from an embedded
 * string that GraphicToolkit decodes on first use and that is then kept in a field. A click marks
 * the Bookmark selected and hides the combo popup. It then either starts a page jump on a new
 * thread or, for type 4, sends an event through CVEventDispatcher keyed by the combo's appletKey.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.annotation.Bookmark;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.manager.action.InvokerActions;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

public class ChoiceItem extends Canvas implements MouseListener {
    private static final long serialVersionUID = 1L;

    /**
     * Background color for the item, restored by mouseExited after the gray hover color.
     */
    private Color color;
    private String label;
    private CoviComboBox combo;
    /**
     * Icon cache, filled by getImage from one of the type-specific getters.
     */
    private Image image;
    /**
     * Code that selects the icon in getImage, 0 to 5; the value 4 also changes what a click does.
     */
    private int type = 0;
    /**
     * Bookmark that is flagged selected on each click.
     */
    private Bookmark mark = null;
    /**
     * Label text rendered once by getStringImage, with its white background turned transparent.
     */
    private Image stringImage = null;
    /**
     * Page number handed to the go-to-page action on click.
     */
    private int page;
    
    /**
     * When true, paint and mouseClicked write trace lines through Log.
     */
    public boolean debug = false;
   
    /**
     * Per-type icon caches, each filled on the first call of its getter. They are protected, so a
     * subclass that assigns one first gets its own image back from the getter.
     */
    protected Image blackoutImage;
    protected Image highlightImage;
    protected Image stickyNoteImage;
    protected Image rubberStampImage;
    protected Image attachFileImage;
    protected Image pageNoteImage;

    /**
     * Extra width added in setSize. The text starts 3 pixels past the icon, so the remaining 5
     * pixels form the right margin.
     */
    private final int HORIZONTAL_ENLARGE = 8;

    public ChoiceItem(CoviComboBox combo, Bookmark mark, Color color, 
                    int page, String label, int type) {
        super();
        this.combo = combo;
        this.mark = mark;
        this.color = color;
        this.page = page;
        this.label = label;
        // A null label becomes empty so stringWidth and drawString always receive a string; an
        // empty label sizes the item to the icon plus the margin.
        if (this.label == null)
            this.label = "";
        this.type = type;

        // Must run after label and type are assigned, because it measures the label and loads the
        // icon for the type.
        setSize();
        setBackground( color );
        // The item listens to its own mouse events for both the hover color and the click.
        addMouseListener(this);
    }

    /**
     * Width is the label's pixel width in 10-point Dialog, plus HORIZONTAL_ENLARGE, plus the icon
     * width; height is the font height plus 4. For example, a label measuring 50 pixels and an
     * icon 16 wide give a width of 50 + 8 + 16 = 74.
     */
    public void setSize() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Font font = new Font("Dialog", Font.PLAIN, 10);
        // The font is also set on the component, so getStringImage draws with the same font that
        // is measured here.
        setFont(font);
        FontMetrics fontMetrics = toolkit.getFontMetrics(font);

        setSize(  fontMetrics.stringWidth(label) + HORIZONTAL_ENLARGE + 
                  getImage().getWidth(this), 
                  fontMetrics.getHeight() + 4);
    }

    /**
     * Draws three layers: the text image in XOR mode against white, then in normal mode a
     * one-pixel border in the current color, and finally the icon at the top-left corner, in the
     * space the text image leaves free.
     */
    public void paint(Graphics g) {
        if (debug) Log.log("ChoiceItem::paint()...");
        g.setXORMode(Color.white);
        g.drawImage(getStringImage(), 0, 0, this);
        // Returns to paint mode so the border and icon are drawn with their own colors.
        g.setPaintMode();
        // Subtracting 1 from width and height keeps the right and bottom edges of the rectangle
        // inside the component.
        g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
        g.drawImage(getImage(), 0, 0, this);
    }

    private Image getStringImage() {
        // Built on the first paint from the size at that moment, then reused on later paints.
        if (stringImage == null) {
            stringImage = createImage(getSize().width, getSize().height);
            Graphics g = stringImage.getGraphics();
            g.setPaintMode();
            g.setColor(Color.white);
            // A white fill, which makeColorTransparent later clears, so only the black text stays
            // opaque.
            g.fillRect(0, 0, getSize().width, getSize().height);
            g.setColor(Color.black);
            g.setFont(getFont());
            // The text starts 3 pixels right of the icon, with its baseline 5 pixels above the
            // bottom edge; at height 17 the baseline lies at y 12.
            g.drawString(label, getImage().getWidth(this) + 3, 
                                getSize().height - 5);
            // Replaces the offscreen image with a filtered copy in which white pixels become fully
            // transparent.
            stringImage = makeColorTransparent(stringImage, Color.white);
        }
        return stringImage;
    }

    public void mousePressed(MouseEvent e) {
        requestFocus();
    }

    public void mouseClicked(MouseEvent e) {
        // The selection is flagged and the popup hidden before either action runs.
        mark.setBookmarkSelected(true);
        combo.hidePopup();
        // type 4 is a page note: show the page notes instead of jumping to the page
        if ( type != 4 ) {
        	if (debug) Log.log ("ChoiceItem:mouseClicked() fire PageNumberEvent page = " + this.page);
            this.validate();
            if (debug) Log.log ("ChoiceItem:mouseClicked() after validate");
        	// The action receives the target page and the combo's appletKey. Running it on a new
        	// thread lets mouseClicked return to the AWT event thread at once.
        	InvokerActions action = new InvokerActions("invokerGoToPage", this.page, combo.appletKey);
        	new Thread(action).start();	  
        }
        else {
            if (debug) Log.log ("ChoiceItem:mouseClicked() fire VIEW_PAGE_NOTES event");
            // The event carries this item as its source and is routed by the combo's appletKey.
            CVEventDispatcher.getInstance().generateAction(combo.appletKey, new CVEventImpl(this, 300));                        
        }
    }

    public void mouseEntered(MouseEvent e) {
        // Gray hover highlight; mouseExited brings back the constructor color.
        setBackground( Color.lightGray );
    }
    public void mouseExited(MouseEvent e) {
        setBackground( color );
    }
    public void mouseReleased(MouseEvent e) {}


    /**
     * Picks the icon for type on the first call and caches it. Types 0 to 5 map to the highlight,
     * rubber stamp, attach file, sticky note, page note and blackout getters.
     */
    public Image getImage() {
        if ( image == null ) {
            switch ( type ) {
                case 0:
                    image = getHighlightImage();
                    break;
                case 1:
                    image = getRubberStampImage();
                    break;
                case 2:
                    image = getAttachFileImage();
                    break;
                case 3:
                    image = getStickyNoteImage();
                    break;
                case 4:
                    image = getPageNoteImage();
                    break;
                case 5:
                    image = getBlackoutImage();
                    break;
            }
        }
        return image;
    }

    /**
     * Decodes the embedded string with GraphicToolkit once and keeps the result in blackoutImage;
     * the other icon getters work the same way. Used for type 5.
     */
    protected Image getBlackoutImage (){
        if ( blackoutImage == null ) {
            String data = 
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAVNQTFRF/6AA/8cl3Obvi5qxp8Xj/v7/3eDjo2cA/P3++fr89/f73+Py+MnL+/v+gYGB1+Hto2cApcPii6W4/v75xbiFi6CzgZqshp2xqcfm+fn8+Pj8+vr8l7bPip6v+/z9g52vipuxnI5u/75Hpb3dnLrVlLDJ2uTv/v//ipyymLDJpsXm9/j8mrPQ8PL7n7jV7O74jq3Dj6q8ZQUFybFzGRgYhZqshZmsyVZWp8vr1uDt/v729vn8/P//n7fX1uHtqcfn7NbW1eDs3t/i+fn99/r/nbvZyldXh6GzpWoA9vb7kq3FpsfrZiA3jaG21d/snsLd/Pz+ZmZm8/X24nt2qsPkjqO5i5qwiZqwmLTMpcTiiqy+/v73/f7+gp+uocDe2+Xv+/v99fX6kKu+oLzbosDe+vv9jKC2q3cAi6e6/wAF0yIqorLB3t/jAAAA////zc3N////8qHwRAAAAHF0Uk5T/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////wApTMBlAAAA2UlEQVR42mIosLCXCGERVI5LFo62KigoYCjwzgMDjjDbggKwgFZednZ2kI2cArdMQYGbA0MBSx4TE5M6a0y4LreqebARQ0EkSAVHAC8zswaDog9QSwprvJpLKqezFBcDYzrIDP8EXmlJa23PRAZGjxyQgCtnNhgwMAoYggX0uPjtLB39lBgF9EPBAiqZQMBjnCfAk+nrBBLQycwHAhOR/PxMUbCKiEy+3NzcwNxcvixmsIAmWAUIZMmDBbyy4MAMLGCQFJUhlOYuKx5rKsYGEijIQQCgAECAAQCDS017QDv4XAAAAABJRU5ErkJggg==";

            blackoutImage = GraphicToolkit.decodeImage( data );
        }
        return blackoutImage;
    }


    /**
     * Icon for type 0, which is also the default value of type.
     */
    protected Image getHighlightImage (){
        if ( highlightImage == null ) {
            String data = 
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAV9QTFRF/8cl/6AA3Obvi5qx9/f7/v7/3+Pyo2cA+fr8/P3++/v+p8Xj7O74hZms/f7+pWoAqcfno2cA9vn8/75HipuxgZqs6ev24+b0hp2x2uTvip6vjaG2+vv9l7bP+/v97NbWipyyi6W4nbvZiZqwnI5ukKu+xbiF1d/s8PH5MDAwmLDJj6q8lLDJ8/T65uj1+/z94nt26ez35+n1ybFzZiA3mrPQ/v75i6e6g52vjq3D/v73ocDe/v72p8vryldXi5qw1+Htn7fXjKC2kq3F+vr8jqO5h6Gz/v//9/r/nLrVpsXmpsfr8/X2oLzb+fn89fX6ZQUFq3cA9vb7nsLdpcPiosDe/P//1uHtyVZW1trr3+Lzi6Cz1uDt8PL7qsPkpb3dgp+u7e/4hZqs+fn9qcfmpcTi2+Xviqy+/Pz+n7jVmLTM+Pj89/j84uTz///V1eDs/+sAorLBzM/S////////uHeOcwAAAHV0Uk5T//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////8Am7De6gAAANNJREFUeNpiKLEVSInjDom39jWzsikpKWEo8S4GA057x5ISsIBXcWFhoU+YvgibbEmJnTxDCXcxExOTOyufciybToRBAENJKkgFZwYXM7MCo4oJUEsoa5qkhwxHcjYLI0MgyIxgOS4XP6GcIH9GBv4ikIASRyEYMDIIaoMFMlkcwmPy1YUZBHlcwQKeuiB542LBSDFpsICpRgEQaKoVFOhFgwWyEvOgQJwZLKBlWAAFuRZgAWejfCiI4gULWKqmmys6uUlJJCSJggVKipBASQlAgAEAI9VQ0MB7WUwAAAAASUVORK5CYII=";

            highlightImage = GraphicToolkit.decodeImage( data );
        }
        return highlightImage;
    }

    /**
     * Icon for type 3.
     */
    protected Image getStickyNoteImage (){
        if ( stickyNoteImage == null ) {
            String data = 
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAWtQTFRF2p0o/9Vn+LpZ/9NmsX4o2J0osnwnsnsf+Lpe+Lpd+Ltd1pod1JsduIo25Kcz8rZS/slo1Zod9rpY/bYhsnwosIIdt4o2/+Q1/+I39bdetIAp6rJKtoIw/++dt4o4uIs32p4etIo577FT+rgm7LA/y5Qc/89asXoc/9Jb/+N3/+9A/89ltIEty5Ufi2MW87ZjsnkQs3sN+7Eg87Ra97Ye/80u2J0m+7QY///N//5D/9pt2J0e/+qJ6K1A+Lta/9wyyp1NtYEt+LtZtX8V+LtcxY801qM77LJN5KpAsnsnt4AV87cjtX4r2p4g+cVj7bVQ//u0rnkl36chx5Q7toQu/bQisXom/r8i87de88R0/88o1Jsk154e9rdX9rhX/8lo9rhh/rYe7sSD16Uu/+w8qXwbm24atoIu/LoyuYw3sHwntn8V8LdR+LpasoAp/+c6/Lgb/+R6/8In/bQg4qc1tXwT1Zok/+Mw////KaOfZwAAAHl0Uk5T////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////AKVUiuwAAACySURBVHjaYqhAAwxYBNz5WM1YGUCgRBok4KGmzczMzAgCzFb8QIHMQtdATzY2ERYWljABN6CAvKaSkBMTCOTGxkcDBXhtgn0c00NkdKTysvzKgAJispFxdi5cnJwcHAkmgkABuQAHdXZ2A8PSbC/nIh6ggKJFkrFkhH6icGixkXgyUMBWI8O8IDzKXiI/RcvSH+QwFVVlU29uX4UY66AcqNPTykVR/ZKqi+Y5PXy+BQgwAN6XUZU8QSCtAAAAAElFTkSuQmCC";

            stickyNoteImage = GraphicToolkit.decodeImage( data );
        }
        return stickyNoteImage;
    }

    /**
     * Icon for type 1.
     */
    protected Image getRubberStampImage (){
        if ( rubberStampImage == null ) {
            String data = 
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAe9QTFRF3+Lr3+Py4dzT/v7/+fr8+/v+/Pz+8/P5p8Xj/P3+/f3++/v9ob/d3uHr9/j8/P//+7cx8PL7i6W44OTz4uXzn7fXjqO59jQqsXIm6Ov2/f7+yZyhnsLdu5ZggZqs3+Lz7e33/8QNlmgVgzhB4OLt8PH3nLrV7/D4nbvZ/8ZjvUtM5ef06+fo/8og0p475+n16Ojziqy+pJNt5Ob09fX7i6e69/f7mLDJ/78QghAVhZqszqGk9KEI+7c5rYNcxMzVqsPkwo89n7jVzs7SpcPimEBEocDe5ujw+fn8ybCcmmUb3i0ptIAT8/X2pcTirrfFpsXmgp+u9/f8+/z95un1jQUHsHIjx6Km7/D5/v7++7gw4eTz4+b08/T6onMioLzb/8cZh6Gz4eTvosDepXUh/r9QuRAQ0JpB+fn9j6q84OLykKu+x8TL8PL3xcnQqIMxp8vrjq3Dpb3d+acHuxAQ8PH5ui0w7e/4vJJV/v//mrPQx5RY2JYliQYGhp2x/q8I9vn86ez3l7bPxpVY/7UD+vv9/8wnx6GlwSAg+vr89fb50h4bwIM9+7gxjKC2qcfnhZms8fL4xpRYx5RXpsfrkq3FqcfmjwYJmLTMtXxbsHIlip6v/bo/+8FcuItK8fP45uj2+7gzzM/S////////Z4sppgAAAKV0Uk5T//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////8AIHvOBAAAAOhJREFUeNpiKOif5sDhUuQWvwQCGKYsBgNOHlGoQMBinZw8X/5gHsYmiAAHSL6SWcpekNEfLOC3eHEkFycba7h4aPsikEAyMxcbdytLhlb3dGWwgAw3a6dHA5+JdYe3NFhAgyWoi31+rmpEmWsmWMDJjN2dgYGBV6XEUgwsoBY7kddZdl7FzLRao3wfJSaGqlL1JD3FhDZdi5b6YpuaOIYZ5QoG6QK9UQtt56TO1XRMYTBvlFzgaTe5unlST9gsCS8mhqn6IdrGMSLRwlnyE8CGFmYbmgr1Jc6uC7SSAwssWYQEgAIAAQYAmNtltiWv7XIAAAAASUVORK5CYII=";

            rubberStampImage = GraphicToolkit.decodeImage( data );
        }
        return rubberStampImage;
    }

    /**
     * Icon for type 2.
     */
    protected Image getAttachFileImage (){
        if ( attachFileImage == null ) {
            String data = 
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAHhQTFRFaGp8YWN0bG6Aamx+b3GFcXSIbG6CcXWIYmV2gIOYa25/cHKGb3GEaGt8iY2ib3KFf4KXcnWJdnmOW15thomggoSYmJq0aWt8dXeKXmBwgISYY2V3ZWl5Zmp6iIqien2SbW+CZml6YGJ0homdgoSZsLLHnqG5////cQugNAAAACh0Uk5T////////////////////////////////////////////////////AL6qLhgAAACDSURBVHjaXM7nDsMwCEZRJ3bSrO69J9z3f8PaijNafiBxJOAz/JUJ7bY4VWPY3HdszQCyQkqetoeJ8pEDadJBor5LRr2OoBanyJJM41Gtw5o6co1vC8dcUBOm9tslp/Fy7oLB1GCF5tUD1Z4rWgzgY/iLjxGQHkVnY6B8Kz/Q1leAAQBvLCEj506PRAAAAABJRU5ErkJggg==";

            attachFileImage = GraphicToolkit.decodeImage( data );
        }
        return attachFileImage;
    }

    /**
     * Icon for type 4, the type whose click sends the page-notes event instead of a page jump.
     */
    protected Image getPageNoteImage (){
        if ( pageNoteImage == null ) {
            String data = 
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAABGdBTUEAAFjH/EfgAgAAACBjSFJNAAB6JQAAgIMAAPn/AACA5gAAdS4AAOpfAAA6lwAAF29p5MQrAAAB+ElEQVR4nGLsmLGDgYHh9+8/DGDwC8z49QvK/fnrd39tBAMSAAggFiCOC7JlwAG6Zmz6z8DAiCQCEEBMuJTCAUT1nz//IFyAAGL6//8/HtWyykIQBjMz1BqAAGL6+fMXsorE2OVgcgUHD3ti3GogOyp62t+//xkZoRoAAoixoX99WrRbaeFlsDGHgOTfv3ZABjIJEQSSS5aYAwQQA1DDzbuvoqNPAN32799/d/cmIANIQth//v4PDu4Gsn/+/B8fdwYoBRBADPV96x8+fQ/U8Pfff6A0EP368//Lt//ff///9uv/81ffgIo+f/7/9u1/iKEAAcQEigGwt3/+YSgpucTEyPD7F8PP7wznTn1kY2Lg5uHk2hiQdjRcCOp5BoAAYvoHBGANP/4y1LfpAcNMZFcANzeDlhY/0J/iuwICONgvHXgGDxWAAGL68fMXJISBkdvdfIFncwCQLbgjgI+PAciGqL7QfPjz5z+QgAUIIFA8cLKzAVkf/zBklht889+gdOItkAtXfan1MNAqXl4WSMACBBDT9x8/IXYBnZQStg/IuNJ+GKIHovrEiY8nT36ERzlAADGxsoISDJClJ8ywY4cTRDNQj9GlP0CSiYnByoofiICCv8FOBwggRkjSiIk5CaQZkVMZBhASYps0yRAggBjxpyVMABBgABes9Ct7E70JAAAAAElFTkSuQmCC";

            pageNoteImage = GraphicToolkit.decodeImage( data );
        }
        return pageNoteImage;
    }


    /**
     * Returns a new image in which pixels that match color in RGB, whatever their alpha, keep
     * their RGB but get alpha 0; all other pixels pass through unchanged. With white, an opaque
     * 0xFFFFFFFF pixel becomes 0x00FFFFFF. The input image is left as it is.
     */
    public Image makeColorTransparent(Image im, final Color color) {

        RGBImageFilter filter = new RGBImageFilter() {
            // the color to made transparent is passed in using the 
            // marker variable

            // the color we are looking for... Alpha bits are set to 
            // opaque

            public int markerRGB = color.getRGB() | 0xFF000000;

            public final int filterRGB(int x, int y, int rgb) {

                // Setting the alpha bits on the pixel compares only its RGB part, so a partly
                // transparent white pixel also matches.
                if ((rgb | 0xFF000000) == markerRGB) {

                    // mask out the alpha bits

                    return 0x00FFFFFF & rgb;

                } else {

                    // nothing to do

                    return rgb;
                }
            }
        };

        // The filter runs while the new image is produced from the original's source, not when
        // this method returns.
        FilteredImageSource prod = new FilteredImageSource(im.getSource(), filter);
        return Toolkit.getDefaultToolkit().createImage(prod);
    }


}
