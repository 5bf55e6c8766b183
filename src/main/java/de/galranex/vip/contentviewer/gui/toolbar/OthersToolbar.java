/*
 * Provides a toolbar with up to three icon buttons that open pages in a browser: a generated
 * document URL, a log page, and an external viewer for the current content. The constructor adds
 * the URL and log buttons only when the content-viewer parameters report CoEx, and always adds the
 * external viewer button. Each button and its image are created lazily and cached in fields. Every
 * button reports clicks to this toolbar's actionPerformed, which picks one of the three show
 * methods by event source. Those methods look for an enclosing Applet to open the page through its
 * AppletContext, caching that context, and use the desktop browser when no applet is found.
 */
package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Acts as its own ActionListener, so every button built by the getters below routes its clicks
 * back to actionPerformed here; bgColor and borderColor are inherited, since this class does not
 * declare them.
 */
public class OthersToolbar extends Toolbar implements ActionListener {

    /**
     * Fixed version id used by Java serialization for this class.
     */
    private static final long serialVersionUID = 8380328456262162769L;

    ///////////////////////////VARIABLES & CONSTANTS\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    Image        showDocumentUrlImage = null;
    /**
     * Each image and button pair is filled on first request by its matching getter and reused
     * afterwards; null only means not yet built.
     */
    JButton      showDocumentUrlButton = null;

    Image        showLogImage = null;
    JButton      showLogButton = null;

    Image        showExternalViewerImage = null;
    JButton      showExternalViewerButton = null;

    /**
     * Set once an enclosing Applet is found by any of the three show methods and shared by all of
     * them; while it is null, each show call searches again and otherwise uses the desktop
     * browser.
     */
    private AppletContext appletContext;

    /**
     * Turns on console tracing of button clicks and of the built external viewer URL; since it
     * starts as true, those lines are printed.
     */
    private boolean debug = true;

    ///////////////////////////CONSTRUCTORS\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    public OthersToolbar(int orientation, int pos) {
        // The position goes to the Toolbar constructor; orientation and background are applied
        // right after, before any button is added.
        super(pos);
        setOrientation(orientation);
        setBackground(bgColor);

        // The CoEx flag from the inherited parameters decides which buttons appear, and it is read
        // only once, here.
        boolean isOnCoex = getContentViewerParameters().isOnCoEx();
        if (isOnCoex == true) {
            // Added in this order, so on CoEx the toolbar reads URL button, log button, then
            // external viewer button.
            this.add(getShowDocumentUrlButton());
            this.add(getShowLogButton());
        }
        // Added whatever the CoEx flag says, so off CoEx the toolbar holds only this one button.
        this.add(getShowExternalViewerButton());
    }

    ///////////////////////////METHOD PROTOCOL\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    /**
     * Method to get the show document url button
     */
    public JButton getShowDocumentUrlButton() {
        // Built once; later calls return the same instance, which actionPerformed relies on when
        // it compares event sources by identity.
        if (showDocumentUrlButton == null) {
            showDocumentUrlButton = new JButton();
            // Tooltip text is looked up by key through CoViMessage rather than written here.
            showDocumentUrlButton.setToolTipText(CoViMessage.getString("&L#GENERATE_URL"));
            // Normal and pressed icons wrap the one cached Image from getShowDocumentUrlImage, so
            // that image is decoded only once.
            showDocumentUrlButton.setIcon(new ImageIcon(getShowDocumentUrlImage()));
            showDocumentUrlButton.setPressedIcon(new ImageIcon(getShowDocumentUrlImage()));
            // The disabled look uses its own embedded encoded image, decoded here once when the
            // button is first created.
            showDocumentUrlButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage(
                                                                      "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAOdQTFRF/Pz8y8vLw8PD+Pj4zs7OxcXFzMzM5ubm8fHxycnJ4eHh3t7e8/PzysrKr6+viYmJ09PT19fXz8/P2NjY8PDw39/f5+fnmpqa3Nzc6enp2tra7+/v29vbxMTE9/f3oaGhoqKi0dHRqKiouLi42dnZrq6uh4eHwsLCg4OD7u7uyMjIt7e3ubm5s7Oz0tLSvLy8wcHBv7+/zc3N9PT09vb2paWlj4+P7OzskpKS9fX1nZ2d8vLy+fn5sbGx1dXV7+/v4uLi1NTUhoaGtLS0x8fHwMDA/v7+4ODg/f39xsbG4+Pj////////47XWuQAAAE10Uk5T/////////////////////////////////////////////////////////////////////////////////////////////////////wDTahGAAAAAw0lEQVR42kzOxRLCQBAE0Cgx3KGCu7tL0JXM/v/3kAwc6OrTmzm0JMTNpjTnFN0ykyQhgtqAITwjBAIF06EqYdy8fyEXnoN3/Ww2EJwA1GipyjlP+yEUGXha3n4PADQEFzwr38j6mx1EENrq+KmXS8tC5weZdT0xk7Vaon6KIaSy8f1Fkbf9WtRCuKrzwqOZNOIj9kJIEmNx7KY8nQJHmDJiTFpyjxKoIKQZgHRYVYN9CoIWkWPWkHO9onxB+H8RHwEGABBKMvab/kOmAAAAAElFTkSuQmCC")));
            showDocumentUrlButton.setOpaque(false);
            // A matte border with all four widths zero draws nothing, so only the icon shows.
            showDocumentUrlButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
            // Fixed 18 by 18 pixel size, the same for all three buttons.
            showDocumentUrlButton.setSize(18, 18);
            // Clicks go to this toolbar's actionPerformed, which tells the buttons apart by
            // source.
            showDocumentUrlButton.addActionListener(this);
            showDocumentUrlButton.setEnabled(true);
        }
        return showDocumentUrlButton;
    }

    /**
     * Method to get the show Log Button
     */
    public JButton getShowLogButton() {
        // Same lazy pattern as the URL button: created and configured once, then kept in
        // showLogButton.
        if (showLogButton == null) {
            showLogButton = new JButton();
            showLogButton.setToolTipText(CoViMessage.getString("&L#SHOW_LOG"));
            showLogButton.setIcon(new ImageIcon(getShowLogImage()));
            showLogButton.setPressedIcon(new ImageIcon(getShowLogImage()));
            showLogButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage(
                                                              "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAOFQTFRFzMzM8fHx/Pz84eHh+Pj4w8PD3t7excXFtra23NzcxMTE39/fe3t74uLi9/f32trazs7OsbGx19fX2NjYycnJz8/Ph4eHx8fH29vbysrK8/Pzy8vLn5+fj4+P1NTU5ubm7Ozsnp6e6enpgICAu7u7f39/0dHR5+fn7+/v9fX1p6en0tLSurq6tbW18vLyvr6+3d3dqqqq09PTv7+/lZWVt7e38PDwi4uLyMjI7u7ujo6O2dnZ+fn59PT0nZ2dfX191dXV9vb2mpqarKys/v7+4ODg/f39xsbG4+Pj////////2MoV0wAAAEt0Uk5T//////////////////////////////////////////////////////////////////////////////////////////////////8AyxnwrAAAAL9JREFUeNpMzsUCwkAQA9DdtrS4uxV3d9cVZv7/gygDB3J8ySEMMWJKGbID+ZgyDESGaAJF6BQigQRuS0sozatfCH1qb+6ceIfA9sAqNqJa68zrAwEFvJbMOXuAOEEeeHcUgXKrBozgaPXmT//sUZ/+IHWXlQuDQz0xKRAkNzJcKUN2myimCW6WGb6uoJldqhzBQrjVNoPBWoImGCrhxvzjkikgSJBRAEb/HPX++QjirFRI77R2gr4v4Osv+BZgAEvtMl21yrCoAAAAAElFTkSuQmCC")));
            showLogButton.setOpaque(false);
            showLogButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
            showLogButton.setSize(18, 18);
            showLogButton.addActionListener(this);
            showLogButton.setEnabled(true);
        }
        return showLogButton;
    }

    /**
     * Method to get the show external viewer button
     */
    public JButton getShowExternalViewerButton() {
        // Same lazy pattern again; this is the only button the constructor adds in every case.
        if (showExternalViewerButton == null) {
            showExternalViewerButton = new JButton();
            showExternalViewerButton.setToolTipText(CoViMessage.getString("&L#SHOW_IN_EXTERNAL_VIEWER"));
            showExternalViewerButton.setIcon(new ImageIcon(getShowExternalViewerImage()));
            showExternalViewerButton.setPressedIcon(new ImageIcon(getShowExternalViewerImage()));
            showExternalViewerButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage(
                                                                         "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAM9QTFRF6+vr8fHxwsLC29vb+/v709PTycnJv7+/x8fH4ODgxcXFsbGx9vb28/PzxMTE5OTk19fX2NjYurq6wcHBvb29r6+v7OzswMDAy8vL5ubm6enp5+fn7+/v6urqs7OzsLCw3d3d6Ojo3t7esbGxzc3N2dnZ1dXV4uLiu7u7vr6+0NDQ5eXl7+/v0tLS4eHh/Pz8vLy87u7uz8/P7e3tzMzM1NTUyMjI+Pj48vLy/f39+vr6w8PD/v7++fn59fX1xsbG0dHR9/f39PT0////////iL18XAAAAEV0Uk5T//////////////////////////////////////////////////////////////////////////////////////////8Asu6xOAAAAOBJREFUeNos0Mdyg0AQBNBZMhRZQlYoyZZxNs42C7ts5v+/yUvZc+jD61MPBH0fCZHklDqrizCcoT+dVneUOKGTiyBYW8iyQWs9IJuqsxDpYdAcdZv9YbeH9xmEsn167bruretvHhZIudZXZpqmsRLlDAlTXPNiWuDZ9BYw5lz5E0LQHdBXATlZYPj43ta1oD8VUI+lHB/j4qW5LMfkDI5HlCKVGSFu2yORFsY3zKRn7uu2BSPBDnhcx0qCbJpylDuYlzM+ljGlUpKnf3hljDDGVBb9wez68vNmG9hP/AowADTGKaRDBK91AAAAAElFTkSuQmCC")));
            showExternalViewerButton.setOpaque(false);
            showExternalViewerButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
            showExternalViewerButton.setSize(18, 18);
            showExternalViewerButton.addActionListener(this);
            showExternalViewerButton.setEnabled(true);
        }
        return showExternalViewerButton;
    }

    ///////////////////////////METHOD IMPLEMENTATION\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    /**
     * Method to select the image for show document url button
     */
    protected Image getShowDocumentUrlImage() {
        // Decoded lazily from the embedded encoded string through GraphicToolkit and kept, so
        // later calls skip decoding.
        if (showDocumentUrlImage == null) {
            showDocumentUrlImage = GraphicToolkit.decodeImage(
                    "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAbxQTFRFi5qx3+Pyp8Xj+////P//SnyhosDe/v72i5qw9vv/pcPigZqsn7jVip6vgp+u8PT38/X2mLTMi6CzSpjMiZqwv8HW9v3//fz7oLzbjvf/nLrVP6Jdipyy/f7/r9eK+fr+i6W4dP//psXmiqy+hbeAgcC8+f3/mrPQ+/z9AGKBAIW1ADVIAL3xxcnQALXujq3DlLDJjaG2nsLditO8Fohzk6nBVdFxasqry9XvAHc/8PL7kqi+IrHrALfQYa6UAKviP6LI8/DxzPa0i6e66+foocDeh6GzAIhV5ejpCnl+hZqspcTihZms/v73g52v9Pz/7/DxqsPkjKC2nbvZkNrA+Pn8u8LZpb3d+Pn94uXpAE5Okq3FkKu+AGWJMX+ah+//5ur4x8TLmLDJyvb2AFYBNaqZAHFdl7bPAEtpAICPAJqj1NTeAK/17u/4r///uOm2/v75ipux8fP24+fyj6q85Of1qcfnAF1k1dHYAIq/AJ/JAMr/jqO5krDF5+zvToCthp2xn7fX4OTo4+nz/P3+AEIq09Daf+L3psfrR9Po1dvuAE0+EWuIqcfm7/P2p8vrG5W6zM/S////////UL7D0wAAAJR0Uk5T////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////AEU5UQEAAADiSURBVHjaYpg8ub+sN5CJK9xVosCXffJkhsmTOyaBQQtH4+TJYAGlSS6JugIsGoWM6RABJqA0s5p/qIgVowFYwBsowF+X7cjAIFM7ESTAJjapyTy+3a5r0iRTsIDRpEgzJ7nkfHeLSdZggeCiVGmVEEnVtLhJJWABnoDM7io9Hc+onuIasICUh1Z5ZU51hnZssyFYQL3PQbPVpFMxq15cCCwgKNtma5linGcfNokBLJAkz1zBOsFGWJRlkh9YIJpz0qSIhNJcoPt8wAL6McrOCkFuvA18XtxggckTkcBkgAADAP5aZNbNh358AAAAAElFTkSuQmCC");
        }
        return (showDocumentUrlImage);
    }

    /**
     * Method to select the image for show Log Button
     */
    protected Image getShowLogImage() {
        // Same lazy decode and cache as the URL image.
        if (showLogImage == null) {
            showLogImage = GraphicToolkit.decodeImage(
                    "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAa1QTFRFi5qx3+Pyp8Xj+////P//ipyyAAVTAAVBe6fO/v73kqi+/v72gp+ui5qw9vv/g52vn7fXpcPijKC2Nn247/P2VYu+hp2xAF2U8PT3jqO5iZqwws3rACpl5Of17/DxXoy8nbvZosDeAEOD/f7/i6W4mrPQiqy+j6q8i6e6NXesIH69+Pn8+/z9+f3/9v3/i6Czpsfr6Ofr1dHYH1eCAFqNxcnQ4t/tnrzcqsPk5ObsOoS03dfnpsXm09DasMzmkrDFlLDJy9XvE2yfnsLdjq3DY5bIoLzbscPfhZqspcTiAAZD+Pn9fKbNkLTeAB5t9Pz/qsbnEHCmip6vAFOI1NTep8vr4+nz/fz7ABJL/v75ADZql7bPpb3d4+fyh6GzmLTM8PL75ur4NXy8kLTVqcfnmLDJADt0t8Lcx8TLn8zh5+zv+fr+ocDeAAVSn7jVAC5kgZqsjaG27u/4nLrVMHWtADdu8fP2/P3+1dvuwcXZkq3FhZms8/DxqcfmAFCD6+fou8LZipuxF1SEI4bG5ejpUoi2AF+z8/X2YJ3Pk6nBkKu+cKDQzM/S////////XA/v3wAAAI90Uk5T/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////wDxbRQpAAAA30lEQVR42mLo6wtNqbVgEozJcYvk5O7rY+jrM+gFg3Jegb4+sIBNb32GaTuLTiNjNESACSjNrOuvLZXA6AAW8AQKSGSF1DAwsNr3gAQU9XotrX07XCt6ezvBAs69htLNdr3irY69XGABhTIzp0CrzLom0V51sECeXHpaMEdvqbFmrCRYoLjF3SvKpFcmvySsECygKhLAHqHUy+YnH64PFohXtk3O9eltS2roZQALpGYzG5kLa3VXsvTygwWq+Hp7vRNli4DuqwYLuHSpaagIxQWJ8XgUgAX6epBAH0CAAQByCmLEKJP2NAAAAABJRU5ErkJggg==");
        }
        return (showLogImage);
    }

    /**
     * Method to select the image for show external viewer button
     */
    protected Image getShowExternalViewerImage() {
        // Same lazy decode and cache as the other two images.
        if (showExternalViewerImage == null) {
            showExternalViewerImage = GraphicToolkit.decodeImage(
                    "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAjpQTFRFkbPQ397b+/z94fD68fL55vL6/Pz+w8fUf5CvkJ60ZXGMhJy1eYyu/v7+7vb73+/6oL/eeYWc3+/53e/5haC3ZG6Ji5Wo8vP56vP6coes9fb5iJ+3i5qy3e/6iKO8boSrwdXobIKq4O74dIitg5SxxL+7/v//0t/s/v7/kJisd4qu/f3/5Oj0r7fIoLzW5fL50tDMh5exe46vTmupZ4S5gJfE5OjrZ3CK2en26Ojqpq689vv9nbnX3Nza5fL6i6rD8vP2nb/ewNHlm7zby9zqgJfDxdPf8/P6laC3d5HB1uv5xd3w1+v57/f+3ev34/L77/j93Obu4fD7ipmxrLPBiJixm6K2uc/nqbrMiai/7/r/wcbW5fD65u31Y22Inb7f4O/55vL56vL9+/v9+/v+3vD6hZawipuyaY/DjZyy4Ov0jZuy5+fqgpOx7O74h6G5b5PFgJGw1Oj3gZKwj56z/P3+jpix3+/5ja7I2uj6qbG+4OLkydfn1dLOZIrAh5St3+Pq8fn/bom7eISdztXgvMrW2u766vb93e761On3tsvg9/j7aHOMzuX0pMPhoL7ekbDMl6/E3vD7c4askaC0jp2zpcPh2ur4SGmu2dzfvM/ihpex8vn/aom+6fL68fj8dI2/wtjrz97rhLXf5fD73e364uv22NfV3Nzfb4WshJWx2uv4fI+v9PX67PX76PT76/D3jJuyr7fJaXSNvdDldYmt4vH7d4uu6+/33u/5+v3+pK2/////////c9UaVAAAAL50Uk5T////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////AJOw04YAAAEXSURBVHjaYpjCOTU7PdgwTaWYYw3P9q17GThnGNctziiYa9K0wNPUVXIvQ0ml32ql8g6fIotlsTsCV+5lyFw63auNv7PXe6GCU42L/F6GjUvKZYX1pwkI9DvHMyxS3MsgkxjDLFzet0dDmy3ZhjtiL0No+zzmnQnhvLylbClb9kjvZZidJMHMz8qglmO5omG5mfoshlW+64JS7bKqwzwEBcvqQ/QYchv5tk1aP5O9tkrUfBOTZgtD4Zz5rP4BqnuYGNl7uGyldjNwRO2yluDb3b3HoHkzF+Oe3QxGPFrKk1s37Ga0ihPVZdrtxrAXBPYwOOyOFhPbvXvtRKhAF4u4uzgLS56OCERgryPDhAr7SLl8EW6AAAMAvdFh56PZ20MAAAAASUVORK5CYII=");
        }
        return (showExternalViewerImage);
    }

    /**
     * Method to show generated url
     */
    public void showGeneratedURLPage() {
        // The applet lookup runs only when no context is cached: it walks parent containers upward
        // from this toolbar until it meets an Applet or runs out of parents.
        if (appletContext == null) {
            Component topLevel = null;
            if (this instanceof Component) {
                topLevel = (Component) this;
            }
            Container container = null;
            if (topLevel != null) {
                container = topLevel.getParent();
            }
            // Stops at the first Applet ancestor; with none, container ends as null and
            // appletContext stays null.
            while (container != null && !(container instanceof Applet)) {
                container = container.getParent();
            }
            if ((container != null) && (container instanceof Applet)) {
                appletContext = ((Applet) container).getAppletContext();
            }
        }

        // Applet path: the generated URL from the parameters is opened with showDocument and the
        // _blank target, which asks for a new browser window.
        if (appletContext != null) {
            String generatedURL = getContentViewerParameters().getGeneratedURL();
            URL url = null;
            try {
                // A malformed string leaves url null, so nothing is opened; the stack trace goes
                // to System.out.
                url = new URL(generatedURL);
            } catch (MalformedURLException mue) {
                mue.printStackTrace(System.out);
            }

            if (url != null) {
                appletContext.showDocument(url, "_blank");
            }
        }

        // Reached only when no applet was found, because a found context stays non-null; so each
        // call takes exactly one of the two paths.
        if (appletContext == null) {
            String generatedURL = getContentViewerParameters().getGeneratedURL();
            try {
                // Desktop path: the same string is parsed as a URI and passed to the system
                // browser; syntax and I/O failures print a stack trace and the method returns
                // normally.
                Desktop.getDesktop().browse(new URI(generatedURL));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to show log Page of contentviewer
     */
    public void showLogPage() {
        // Same applet lookup as showGeneratedURLPage; because the cached context is shared, a
        // lookup done by either method serves the other.
        if (appletContext == null) {
            Component topLevel = null;
            if (this instanceof Component) {
                topLevel = (Component) this;
            }
            Container container = null;
            if (topLevel != null) {
                container = topLevel.getParent();
            }
            while (container != null && !(container instanceof Applet)) {
                container = container.getParent();
            }
            if ((container != null) && (container instanceof Applet)) {
                appletContext = ((Applet) container).getAppletContext();
            }
        }

        if (appletContext != null) {
            // The log URL is opened the same way as the generated URL: parse, skip on a malformed
            // string, then show in a new window.
            String logURL = getContentViewerParameters().getLogURL();
            URL url = null;
            try {
                url = new URL(logURL);
            } catch (MalformedURLException mue) {
                mue.printStackTrace(System.out);
            }

            if (url != null) {
                appletContext.showDocument(url, "_blank");
            }
        }

        if (appletContext == null) {
            // Desktop fallback for the log page, with the same error handling as the generated
            // URL.
            String logURL = getContentViewerParameters().getLogURL();
            try {
                Desktop.getDesktop().browse(new URI(logURL));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to show external viewer Page
     */
    public void showExternalViewerPage() {

        // Same applet lookup and caching as the two methods above.
        if (appletContext == null) {
            Component topLevel = null;
            if (this instanceof Component) {
                topLevel = (Component) this;
            }
            Container container = null;
            if (topLevel != null) {
                container = topLevel.getParent();
            }
            while (container != null && !(container instanceof Applet)) {
                container = container.getParent();
            }
            if ((container != null) && (container instanceof Applet)) {
                appletContext = ((Applet) container).getAppletContext();
            }
        }

        if (appletContext != null) {
            ContentViewerParameters contentViewerParameters = getContentViewerParameters();

            URL url = null;

            String externalViewerUrl = null;

            // On CoEx the reload URL gets the flag appended after an ampersand, so it is expected
            // to carry a query already; a reload URL ending in ?id=5 becomes one ending in
            // ?id=5&externalViewer=1.
            if (contentViewerParameters.isOnCoEx()) {
                String reloadUrl = contentViewerParameters.getReloadUrl();
                externalViewerUrl = reloadUrl + "&externalViewer=1";
            } else {
                // Off CoEx the URL is assembled from the MIME URL and two ids; a MIME URL base
                // with ids 7 and 2 gives base?veoObjectId=7&subVeoObjectKey=2&externalViewer=1.
                // The ids are joined as they are, with no URL encoding, and a null id shows up as
                // the text null.
                String mimeUrl = contentViewerParameters.getMimeURL().toString();
                String veoObjectId = contentViewerParameters.getVeoObjectId();
                String subVeoObjectId = contentViewerParameters.getSubVeoObjectId();
                externalViewerUrl = mimeUrl + "?veoObjectId=" + veoObjectId + "&" + "subVeoObjectKey=" + subVeoObjectId + "&externalViewer=1";
            }

            try {
                // Parsing happens before the debug print, so a malformed URL is never traced here,
                // only its stack trace.
                url = new URL(externalViewerUrl);
                if (debug) {
                    System.out.println("OtherToolbar:showExternalViewerPage() externalViewerUrl = " + externalViewerUrl);
                }
            } catch (MalformedURLException mue) {
                mue.printStackTrace(System.out);
            }

            // Nothing opens if parsing failed above.
            if (url != null) {
                appletContext.showDocument(url, "_blank");
            }
        }

        if (appletContext == null) {
            // The desktop fallback rebuilds the URL by the same two rules as the applet branch, so
            // any change to the URL format has to be made in both branches.
            ContentViewerParameters contentViewerParameters = getContentViewerParameters();

            String externalViewerUrl = null;

            if (contentViewerParameters.isOnCoEx()) {
                String reloadUrl = contentViewerParameters.getReloadUrl();
                externalViewerUrl = reloadUrl + "&externalViewer=1";
            } else {
                String mimeUrl = contentViewerParameters.getMimeURL().toString();
                String veoObjectId = contentViewerParameters.getVeoObjectId();
                String subVeoObjectId = contentViewerParameters.getSubVeoObjectId();
                externalViewerUrl = mimeUrl + "?veoObjectId=" + veoObjectId + "&" + "subVeoObjectKey=" + subVeoObjectId + "&externalViewer=1";
            }

            try {
                // Desktop path for the external viewer: parse as a URI, open in the system
                // browser, print and ignore failures.
                Desktop.getDesktop().browse(new URI(externalViewerUrl));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ActionListener
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the object that fired the event; sources that are not JButtons are
        // ignored.
        Object eventSource = e.getSource();

        if (eventSource instanceof JButton) {
            // Compares by identity with the cached buttons; calling a getter here builds that
            // button if it does not exist yet, for example the URL button off CoEx, though such a
            // button was never added to the toolbar.
            if (eventSource == getShowDocumentUrlButton()) {
                if (debug) {
                    System.out.println("OtherToolbar:InnerImageButton:buttonPressed() ShowDocumentUrlButton ImageButtonEvent");
                }
                // Clicking the URL button opens the generated document URL.
                showGeneratedURLPage();
            } else if (eventSource == getShowLogButton()) {
                if (debug) {
                    System.out.println("OtherToolbar:InnerImageButton:buttonPressed() ShowLogButton ImageButtonEvent");
                }
                // Clicking the log button opens the log page.
                showLogPage();
            } else if (eventSource == getShowExternalViewerButton()) {
                if (debug) {
                    System.out.println("OtherToolbar:InnerImageButton:buttonPressed() ShowExternalViewerButton ImageButtonEvent");
                }
                // Clicking the external viewer button opens the external viewer page; a JButton
                // that matches none of the three falls through with no action.
                showExternalViewerPage();
            }
        }

    }

}
