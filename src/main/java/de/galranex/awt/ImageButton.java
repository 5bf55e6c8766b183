/*
 * Draws a clickable image button on an AWT canvas through a back buffer, picking one of three
 * images from the enabled, hover, pressed, sticky and normal state. Mouse events drive that state.
 * A press toggles down and notifies listeners through mouseClicked. A release either resets down
 * and notifies buttonPressed or, in sticky mode, reports the kept state through
 * buttonStateChanged. setBounds records the size and flags the buffer for rebuilding, which paint
 * does before preparePaint renders into it, and hovering builds a tooltip window on demand and
 * shows it beside the button.
 */
package de.galranex.awt;

import de.galranex.awt.contexthelp.ContextHelpInf;
import de.galranex.event.awt.ImageButtonEvent;
import de.galranex.event.awt.ImageButtonEventListener;
import de.galranex.util.AWTTools;
import de.galranex.vip.contentviewer.util.TooltipWindow;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

public class ImageButton extends Canvas implements ContextHelpInf {

    /**
     * Shown while pressed, and while hovered when not sticky; preparePaint centres each image
     * using its reported width and height.
     */
    private Image activeImage = null;
    private Image inactiveImage = null;
    private Image disabledImage = null;
    private String helpText = "";
    /**
     * In sticky mode a release keeps down as the press toggled it, so each click flips the button
     * between down and up.
     */
    private boolean sticky = false;
    /**
     * When set, the enabled button is drawn framed even without hover, and a disabled button also
     * gets a raised frame.
     */
    private boolean normal = false;

    /**
     * Toggled on every enabled press and reset to false on release unless sticky.
     */
    boolean down = false;
    boolean enabled = true;
    /**
     * True between mouse enter and exit; selects the framed, hovered rendering.
     */
    transient boolean activeM = false;

    // fields needed for double buffering
    transient Image imM = null;
    /**
     * Graphics of imM; the old one is disposed before each rebuild.
     */
    transient Graphics bgM = null;
    /**
     * Set only by setBounds, these give the back buffer's dimensions and the area preparePaint
     * fills and centres in.
     */
    transient int widthM = 0;
    transient int heightM = 0;
    /**
     * Start at 33x33 and follow explicit setSize calls; they are reported as preferred and minimum
     * size and offset the tooltip position.
     */
    transient int prefWidth = 33;
    transient int prefHeight = 33;
    /**
     * Holds the rebuild flag; paint locks on whatever Boolean object the field holds at that
     * moment, and each assignment replaces that object.
     */
    transient Boolean createNewBackgroundImageM = new Boolean(true);

    /**
     * Listeners in insertion order; add and remove synchronize on this, the same lock the dispatch
     * methods hold while copying the list.
     */
    transient Vector listenerM = new Vector();

    public ImageButton() {
        initImageButton(false, false);
    }

    /**
     * Takes the inactive image first, whereas the four-argument constructor takes the active image
     * first.
     */
    public ImageButton(Image aInactiveImage, Image aActiveImage, Image aDisabledImage) {
        this.setActiveImage(aActiveImage);
        this.setInactiveImage(aInactiveImage);
        this.setDisabledImage(aDisabledImage);
        initImageButton(false, false);
    }

    public ImageButton(Image anActiveImage, Image anInactiveImage, Image aDisabledImage, boolean aSticky) {
        this.setActiveImage(anActiveImage);
        this.setInactiveImage(anInactiveImage);
        this.setDisabledImage(aDisabledImage);
        initImageButton(aSticky, false);
    }

    /**
     * Uses one image for both the active and inactive state; aNormal sets the normal flag so a
     * frame marks it as a button.
     */
    public ImageButton(Image aButtonImage, Image aDisabledImage, boolean aNormal) {
        this.setActiveImage(aButtonImage);
        this.setInactiveImage(aButtonImage);
        this.setDisabledImage(aDisabledImage);
        initImageButton(false, aNormal);
    }

    /**
     * Does not call Component.setEnabled, so only the local flag changes; event handling and
     * preparePaint read that flag.
     */
    public void setEnabled(boolean aState) {
        enabled = aState;
        repaint();
    }

    /**
     * Skipping the default clear is possible because paint covers the whole area from the back
     * buffer.
     */
    public void update(Graphics g) {
        // call paint directly without clearing the background first
        paint(g);
    }

    public void paint(Graphics g) {

        synchronized (createNewBackgroundImageM) {
            // The back buffer is rebuilt only after setBounds flagged a size change and the size
            // is not zero in either direction; until then imM stays null.
            if (createNewBackgroundImageM.booleanValue() == true && (widthM > 0 && heightM > 0)) {
                // create a double buffer image
                imM = null;
                if (bgM != null) {
                    bgM.dispose();
                }
                // The buffer matches the bounds exactly, e.g. setBounds(0, 0, 40, 30) yields a
                // 40x30 image.
                imM = createImage(widthM, heightM);
                bgM = imM.getGraphics();
                createNewBackgroundImageM = new Boolean(false);
            }
            if (imM != null) {
                // The whole buffer is redrawn on every paint, then copied to the screen in one
                // draw call.
                preparePaint();

                g.drawImage(imM, 0, 0, this);
            }
        } // synchronized...
    }

    /**
     * Keeps the preferred size in step with explicit resizes so layouts report the new size.
     */
    public void setSize(int width, int height) {
        super.setSize(width, height);
        prefWidth = width;
        prefHeight = height;
    }

    public void setSize(Dimension d) {
        super.setSize(d);
        prefWidth = d.width;
        prefHeight = d.height;
    }

    /**
     * Any bounds change, even to the same size, flags a rebuild that the next paint performs.
     */
    public void setBounds(int aX, int aY, int aWidth, int aHeight) {
        widthM = aWidth;
        heightM = aHeight;
        // the size changed, so a new backbuffer is neccessary
        createNewBackgroundImageM = new Boolean(true);
        super.setBounds(aX, aY, aWidth, aHeight);
    }

    public Dimension getPreferredSize() {
        return new Dimension(prefWidth, prefHeight);
    }

    /**
     * Minimum equals preferred so layouts do not shrink the button below its set size.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * When disabled, only enter and exit are passed on to the component's own listeners; presses,
     * releases, tooltip handling and repaints are skipped.
     */
    protected void processMouseEvent(MouseEvent e) {
        if (enabled == false) {
            if (e.getID() == MouseEvent.MOUSE_ENTERED || e.getID() == MouseEvent.MOUSE_EXITED) {
                super.processMouseEvent(e);
            }
            return;
        }

        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // Toggling means a sticky button flips on each press, while a non-sticky one goes
                // down here and back up on release.
                down = !down;
                fireFocusEvent();
                repaint();
                break;
            case MouseEvent.MOUSE_RELEASED:
                if (sticky == false) {
                    down = false;
                    fireClickEvent();
                } else {
                    fireStickyEvent(down);
                }
                repaint();
                break;
            case MouseEvent.MOUSE_ENTERED:
                activeM = true;
                repaint();
                // The tooltip window is built on the first hover, using the tooltip text current
                // at that time.
                if (frame == null || tooltipWindow == null) {
                    initializeTooltip();
                }
                // Offsets the tooltip from the button's screen origin by the preferred size, e.g.
                // a 33x33 button at (100, 200) puts it at (133, 233).
                tooltipWindow.setLocation(this.getLocationOnScreen().x + prefWidth,
                        this.getLocationOnScreen().y + prefHeight);
                tooltipWindow.setVisible(true);
                break;
            case MouseEvent.MOUSE_EXITED:
                activeM = false;
                repaint();
                // An exit can arrive before any enter built the window, so it may be built here
                // too.
                if (frame == null || tooltipWindow == null) {
                    initializeTooltip();
                }
                tooltipWindow.setVisible(false);
                break;
        }
        super.processMouseEvent(e);
    }

    protected void processKeyEvent(KeyEvent e) {
        if (enabled == false) {
            return;
        }
        // Enter or space toggles down and repaints; a non-sticky button is then reset at once, so
        // only a sticky one keeps the new state. No listener event is fired from the keyboard.
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == ' ') {
            down = !down;
            repaint();
            if (sticky == false) {
                down = false;
            }
            repaint();
        }
        super.processKeyEvent(e);
    }

    public synchronized void addImageButtonEventListener(ImageButtonEventListener aListener) {
        listenerM.addElement(aListener);
    }

    public synchronized void removeImageButtonEventListener(ImageButtonEventListener aListener) {
        listenerM.removeElement(aListener);
    }

    /**
     * Copies the listener list under the lock so dispatch runs unlocked, and adds or removals made
     * by a listener do not disturb the loop.
     */
    protected void processImageButtonEventButtonPressed(ImageButtonEvent e) {
        Vector l = new Vector();
        synchronized (this) {
            l = (Vector) listenerM.clone();
        }

        for (Enumeration enum1 = l.elements(); enum1.hasMoreElements(); ) {
            ImageButtonEventListener listener =
                    (ImageButtonEventListener) enum1.nextElement();
            listener.buttonPressed(e);
        }
    }

    /**
     * Same copy-then-dispatch pattern, calling mouseClicked on each listener.
     */
    protected void processImageButtonEventMouseClicked(ImageButtonEvent e) {
        Vector l = new Vector();
        synchronized (this) {
            l = (Vector) listenerM.clone();
        }

        for (Enumeration enum1 = l.elements(); enum1.hasMoreElements(); ) {
            ImageButtonEventListener listener =
                    (ImageButtonEventListener) enum1.nextElement();
            listener.mouseClicked(e);
        }
    }

    /**
     * Same pattern, calling buttonStateChanged with an event that carries the sticky state from
     * fireStickyEvent.
     */
    protected void processImageButtonEventButtonStateChanged(ImageButtonEvent e) {
        Vector l = new Vector();
        synchronized (this) {
            l = (Vector) listenerM.clone();
        }

        for (Enumeration enum1 = l.elements(); enum1.hasMoreElements(); ) {
            ImageButtonEventListener listener =
                    (ImageButtonEventListener) enum1.nextElement();
            listener.buttonStateChanged(e);
        }
    }

    /**
     * Fired on a non-sticky release and delivered through buttonPressed.
     */
    private void fireClickEvent() {
        processImageButtonEventButtonPressed(new ImageButtonEvent(this, 10000));
    }

    /**
     * Fired on every enabled press, sticky or not, and delivered through mouseClicked.
     */
    private void fireFocusEvent() {
        processImageButtonEventMouseClicked(new ImageButtonEvent(this, 10001));
    }

    /**
     * Fired on a sticky release with down as the preceding press left it.
     */
    private void fireStickyEvent(boolean aState) {
        processImageButtonEventButtonStateChanged(new ImageButtonEvent(this, 10002, aState));
    }

    /**
     * Clears the buffer to the background colour and draws one centred image. Disabled uses
     * disabledImage, raised if normal. Enabled and neither hovered, sticky-down nor normal uses
     * inactiveImage without a frame. Down uses activeImage with a lowered frame. Otherwise a
     * raised frame goes over inactiveImage when sticky and activeImage when not.
     */
    private void preparePaint() {
        Image image;

        bgM.setColor(getBackground()); // paint the background
        bgM.fillRect(0, 0, widthM, heightM);

        Graphics g2 = null;

        int xStart, yStart;

        if (enabled == true) {
            if (activeM == true || (sticky == true && down == true) || normal == true) {
                if (down == true) {
                    image = activeImage;
                    // Centres the image, e.g. a 33-wide buffer and 24-wide image give 16 - 12 = 4;
                    // an image larger than the buffer gives a negative offset, which is clamped to
                    // 0 so its top left stays visible.
                    xStart = (widthM / 2) - (image.getWidth(this) / 2);
                    yStart = (heightM / 2) - (image.getHeight(this) / 2);
                    bgM.drawImage(image, (xStart < 0) ? 0 : xStart, (yStart < 0) ? 0 : yStart, this);
                    ThreeDRectangle t = new ThreeDRectangle(this, 1);
                    t.paintLowered(bgM);
                    xStart = xStart + 1;
                    yStart = yStart + 1;
                } else {
                    Image im;
                    // A sticky button that is hovered but up shows the inactive image, leaving the
                    // active one for the down state.
                    if (this.sticky == true) {
                        im = inactiveImage;
                    } else {
                        im = activeImage;
                    }
                    xStart = (widthM / 2) - (im.getWidth(this) / 2);
                    yStart = (heightM / 2) - (im.getHeight(this) / 2);
                    bgM.drawImage(im, (xStart < 0) ? 0 : xStart, (yStart < 0) ? 0 : yStart, this);
                    ThreeDRectangle tr = new ThreeDRectangle(this, 1);
                    tr.paintRaised(bgM);
                }
            } else {
                image = inactiveImage;
                xStart = (widthM / 2) - (image.getWidth(this) / 2);
                yStart = (heightM / 2) - (image.getHeight(this) / 2);
                bgM.drawImage(image, (xStart < 0) ? 0 : xStart, (yStart < 0) ? 0 : yStart, this);
            }
        } else {
            image = disabledImage;
            xStart = (widthM / 2) - (image.getWidth(this) / 2);
            yStart = (heightM / 2) - (image.getHeight(this) / 2);
            bgM.drawImage(image, (xStart < 0) ? 0 : xStart, (yStart < 0) ? 0 : yStart, this);
            if (normal == true) {
                ThreeDRectangle t2 = new ThreeDRectangle(this, 1);
                t2.paintRaised(bgM);
            }
        }
    }

    /**
     * Applies the current preferred size, 33x33 unless changed, and enables mouse and key events
     * so processMouseEvent and processKeyEvent receive them without registered listeners.
     */
    private void initImageButton(boolean aSticky, boolean aNormal) {
        this.setSize(getPreferredSize());
        setSticky(aSticky);
        setNormal(aNormal);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    public boolean registerActionListener() {
        return false;
    }

    public synchronized String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public Image getActiveImage() {
        return activeImage;
    }

    /**
     * Passed to AWTTools.waitForImage before use, since preparePaint centres with the image's
     * reported width and height.
     */
    public void setActiveImage(Image aImage) {
        activeImage = aImage;
        AWTTools.waitForImage(this, activeImage);
    }

    public synchronized Image getInactiveImage() {
        return inactiveImage;
    }

    public void setInactiveImage(Image aImage) {
        inactiveImage = aImage;
        AWTTools.waitForImage(this, inactiveImage);
    }

    public synchronized Image getDisabledImage() {
        return disabledImage;
    }

    public void setDisabledImage(Image aImage) {
        disabledImage = aImage;
        AWTTools.waitForImage(this, disabledImage);
    }

    public synchronized boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean aState) {
        normal = aState;
    }

    public synchronized boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean aState) {
        sticky = aState;
    }

    public synchronized boolean isDown() {
        return down;
    }

    /**
     * Sets the pressed state directly, e.g. to preset a sticky button; no listener event is fired.
     */
    public void setDown(boolean aDown) {
        down = aDown;
        repaint();
    }

    /*** Tooltip ***/

    private Frame frame = null;
    Window window = null;

    private TooltipWindow tooltipWindow = null;
    private Point toolTipPoint = new Point(0, 0);
    private String tooltip = "";
    private Dimension toolTipSize = null;
    private final int HORIZONTAL_ENLARGE = 8;

    /**
     * Creates an owner Frame and a TooltipWindow holding the current text, sized to the text width
     * plus HORIZONTAL_ENLARGE by the font height plus 4; e.g. text 50 pixels wide in a 13-pixel
     * font gives 58x17. The hover handlers call this only while frame or tooltipWindow is null.
     */
    public void initializeTooltip() {
        frame = new Frame();
        tooltipWindow = new TooltipWindow(frame, tooltip);
        tooltipWindow.setLocation(this.getLocationOnScreen().x + prefWidth,
                this.getLocationOnScreen().y + prefHeight);
        Toolkit t = Toolkit.getDefaultToolkit();
        Font dialogFont = new Font("Dialog", Font.PLAIN, 10);
        tooltipWindow.setFont(dialogFont);
        tooltipWindow.setBackground(new Color(0xffffdc));
        FontMetrics fm = t.getFontMetrics(dialogFont);
        tooltipWindow.setSize(fm.stringWidth(tooltip) + HORIZONTAL_ENLARGE, fm.getHeight() + 4);
    }

    /**
     * Only stored and returned; initializeTooltip computes its own size from the text.
     */
    public Dimension getToolTipSize() {
        return toolTipSize;
    }

    public void setToolTipSize(int x, int y) {
        toolTipSize = new Dimension(x, y);
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String aTooltip) {
        tooltip = aTooltip;
    }

    /*** Tooltip ***/
}
