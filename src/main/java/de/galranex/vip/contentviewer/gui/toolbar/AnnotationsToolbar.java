/*
 * Builds a toolbar of annotation buttons. Each button is created lazily by its getter with a
 * localized tooltip, an icon decoded from embedded image data and a separate disabled icon, and
 * each getter registers this object as the button's listener. The constructor adds six of these
 * buttons in a fixed order. Clicks come back to actionPerformed, which finds the source by
 * reference against the same getters and sends a CVEventImpl through the CVEventDispatcher
 * singleton. Before each creation event and the attach-file event it puts the parent MainToolbar's
 * pan toolbar into pointer mode, so this toolbar must sit inside a MainToolbar when those buttons
 * are clicked.
 */
package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Takes orientation support, bgColor, borderColor and getAppletKey from the Toolbar hierarchy,
 * since none of them is declared here. It listens to its own buttons so that all click handling
 * stays in one actionPerformed method.
 */
public class AnnotationsToolbar
  extends Toolbar
  implements ActionListener
{
  private static final long serialVersionUID = 1L;

  /**
   * Icon images, each decoded on first request by its getter and then reused as both the normal
   * and the pressed icon of the matching button.
   */
  protected Image
    showAnnotationsImage,
    blackoutImage,
    highlightImage,
    stickyNoteImage,
    rubberStampImage,
    attachFileImage;

  /**
   * Each field stays null until its getter first runs. In this class the getters are the only code
   * that assigns them, so reach a button through its getter rather than the raw field.
   */
  protected JButton
    showAnnotationsImageButton,
    blackoutImageButton,
    highlightImageButton,
    stickyNoteImageButton,
    rubberStampImageButton,
    attachFileImageButton,
    bookMarksImageButton;

  /**
   * When true, actionPerformed writes the name of the event it is about to dispatch to standard
   * output before dispatching it.
   */
  private boolean debug = true;

	/**
	 * Sets orientation and background before any button is added, and the add order below fixes
	 * the order of the buttons along the toolbar. The bookmarks button is not part of this
	 * sequence.
	 */
	public AnnotationsToolbar(int orientation, int bookmarkInd)
  {
    // bookmarkInd is only passed on to the Toolbar constructor; this class never reads it.
    super(bookmarkInd);
    setOrientation(orientation);
  	setBackground(bgColor);
    // Calling each getter here creates these six buttons up front, so their fields are already
    // non-null when the first click reaches actionPerformed.
    add(getShowAnnotationsImageButton());
    add(getBlackoutImageButton());
    add(getHighlightImageButton());
    add(getStickyNoteImageButton());
    add(getRubberStampImageButton());
    add(getAttachFileImageButton());
  }

  /**
   * Creates the button on the first call and returns that same instance on every later call.
   * actionPerformed depends on this, because it identifies a click by comparing the event source
   * with this getter's result using ==.
   */
  public JButton getShowAnnotationsImageButton()
  {
    if (showAnnotationsImageButton == null)
    {
      showAnnotationsImageButton = new JButton();
      // The tooltip text comes from CoViMessage by key, so changing a key here changes which
      // localized string is shown.
      showAnnotationsImageButton.setToolTipText(CoViMessage.getString("&L#SHOW_ANNOTATIONS"));
      // The normal and pressed icons are built from the one cached image, so the icon does not
      // change while the button is held down.
      showAnnotationsImageButton.setIcon(new ImageIcon(getShowAnnotationsImage()));
      showAnnotationsImageButton.setPressedIcon(new ImageIcon(getShowAnnotationsImage()));
      // The disabled look uses its own embedded image. It is decoded once, when the button is
      // built, and kept only inside the icon, not in a field.
      showAnnotationsImageButton.setDisabledIcon
        (new ImageIcon(GraphicToolkit
           .decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAANtQTFRF1NTU09PT/v7+4ODg+fn56+vrr6+vsbGx/f39xcXFxsbG19fXz8/P8fHxoqKi+vr64eHhqKiow8PDurq6paWlsbGxtLS0vr6+3t7e7+/v6urq0NDQ2NjY2dnZ5OTky8vLvLy8rq6uzMzMpaWl5+fnwcHBs7Oz+/v7np6e4uLizc3NtbW1+Pj4ubm5s7Oz2trayMjI7u7u7Ozs9/f30tLS5eXl9fX1xMTE6OjomJiYp6ensLCwt7e3v7+/vb29wsLC5ubmzs7O1tbWycnJ29vb4+Pj0dHR////////EIi4PgAAAEl0Uk5T////////////////////////////////////////////////////////////////////////////////////////////////AAwIn1UAAAC+SURBVHjaVM/HDsIwEEXRCSlKrzK9G0TvvZeYsf//i0AQL7ibkc7qDRQZYzWmCBncee7Txq1JULjn6aXOqiPBW7QbSWLHUH39YKnW18bJMa19BlVu6ioh5QAzwB4fJIToHCv5/OQmYIs6GoZjYnkGAE8blDGqcYxYnEZRdKycQQ3qpTB0mJt+miOBUNMCTWsBpdT3aZcAU9AdNgrd5vVipe3HDsTrW6tgN8l0ZAmQT/VT+tshwTfEPxyy+xZgAE3OLieZNvOWAAAAAElFTkSuQmCC")));
      // A non-opaque button with a zero-width matte border lets the toolbar background show
      // through and replaces the default button border.
      showAnnotationsImageButton.setOpaque(false);
      showAnnotationsImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
      // setSize only sets an initial size; the container's layout manager may still resize the
      // button when it lays out the toolbar.
      showAnnotationsImageButton.setSize(18, 18);
      // Routes clicks to this toolbar's actionPerformed, where the branch for this button
      // dispatches its event.
      showAnnotationsImageButton.addActionListener(this);
      // Starts disabled, so it fires no clicks until other code calls setEnabled(true) on it.
      showAnnotationsImageButton.setEnabled(false);
    }
    return showAnnotationsImageButton;
  }

  /**
   * Built the same lazy way as the show-annotations button. A click switches the pan toolbar to
   * pointer mode and then dispatches CVEvent.CREATE_BLACKOUT.
   */
  public JButton getBlackoutImageButton()
  {
    if (blackoutImageButton == null)
    {
      blackoutImageButton = new JButton();
      blackoutImageButton.setToolTipText(CoViMessage.getString("&L#BLACKOUT"));
      // Like every other image getter, getBlackoutImage decodes only on its first call, so this
      // icon and the pressed icon on the next line share one Image.
      blackoutImageButton.setIcon(new ImageIcon(getBlackoutImage()));
      blackoutImageButton.setPressedIcon(new ImageIcon(getBlackoutImage()));
      blackoutImageButton.setDisabledIcon
        (new ImageIcon(GraphicToolkit
           .decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAALdQTFRF+/v7wsLC7+/vxMTEycnJ4ODg8PDww8PD2NjYlpaW3Nzc7+/vysrK29vb39/ftra2zMzM8fHx3t7e6enpy8vL7u7utLS0xcXF1dXV+Pj4jY2Nt7e3z8/P+vr6+fn54uLimJiY2dnZyMjIeXl57OzshISE0dHR2tral5eXzs7O19fX9/f3m5ubpaWlx8fH1NTU09PT/Pz8/v7+xsbG/f39qqqq0tLSs7Oz4eHh7e3tZmZm////////TER1SgAAAD10Uk5T////////////////////////////////////////////////////////////////////////////////AAkvrF8AAAC7SURBVHjaTMzncsIwEEbR9bgBMqbjVCB0EkpUrBXyvv9zIW9mmNx/OvOtgJYuTctxr38wUhIRkGs4pTtEDGljrX1VRo9uRO9boLLJskwpVS1G+4HeAY3bhQoLrXHwFk56SghjpJGA0bn9o2/CEwA+MVrdW/iSlsPoOGTogBBiNptG3Z+C4RtDk7jpTjBheEEX2iTO4ZXhF+fe+4v381ozWF601THDR/0sZzgNp0Wy1rqK8z+g+7+IHgIMAGi6K5QvPWArAAAAAElFTkSuQmCC")));
      blackoutImageButton.setOpaque(false);
      blackoutImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
      blackoutImageButton.setSize(18, 18);
      blackoutImageButton.addActionListener(this);
      blackoutImageButton.setEnabled(false);
    }
    return blackoutImageButton;
  }

  /**
   * Lazily built highlight button. A click forces pointer mode and then dispatches
   * CVEvent.CREATE_HIGHLIGHT.
   */
  public JButton getHighlightImageButton()
  {
    if (highlightImageButton == null)
    {
      highlightImageButton = new JButton();
      highlightImageButton.setToolTipText(CoViMessage.getString("&L#HIGHLIGHT"));
      highlightImageButton.setIcon(new ImageIcon(getHighlightImage()));
      highlightImageButton.setPressedIcon(new ImageIcon(getHighlightImage()));
      highlightImageButton.setDisabledIcon
        (new ImageIcon(GraphicToolkit
           .decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAALdQTFRF+/v7wsLCw8PDycnJ4ODg8fHx7+/vxMTE8PDw39/f+Pj4ysrK9PT0y8vL9fX13Nzc29vb4eHhzMzM2NjYtra29/f3xcXF+vr67+/v3t7elpaW0dHRjY2Nzs7OyMjI4uLi8/Pz19fXx8fH7e3t+fn5hoaG1dXVhISE2tra7Ozsm5ub1NTUmJiYt7e309PTz8/Pl5eX2dnZ/Pz8/v7+8vLyxsbG/f397u7u0tLSs7Oz4+Pj////////L2I9UAAAAD10Uk5T////////////////////////////////////////////////////////////////////////////////AAkvrF8AAAC2SURBVHjaTMzJFoIwDEDRIHBAFAVErTjP89TS0kr+/7uEyMK3620SwGXsOO1JPzopzhERMC4pIQeIBE6ptQ6Eku4V8X4GbJe+7wshRjt3msoj4KSeENWElCadVSt9wZhSXHEw1qW+EanqCQBjY90+Nby5poz1SggGwBgritDKhh2C9bj+98ps27MJDoGp2tvGdDcEj2HetJIEumeaco/g2S2a3BbBPAk79kLKkdf6AX7+QvwKMACI6CuHDSb2dQAAAABJRU5ErkJggg==")));
      highlightImageButton.setOpaque(false);
      highlightImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
      highlightImageButton.setSize(18, 18);
      highlightImageButton.addActionListener(this);
      // Disabled at creation like the blackout button, so annotation creation waits until other
      // code enables it.
      highlightImageButton.setEnabled(false);
    }
    return highlightImageButton;
  }

  /**
   * Lazily built sticky-note button. A click forces pointer mode and then dispatches
   * CVEvent.CREATE_STICKYNOTE.
   */
  public JButton getStickyNoteImageButton()
  {
    if (stickyNoteImageButton == null)
    {
      stickyNoteImageButton = new JButton();
      // The tooltip key differs in style from the constant name (STICKYNOTE with no underscore),
      // so keep it matching the message bundle entry rather than the event name.
      stickyNoteImageButton.setToolTipText(CoViMessage.getString("&L#STICKYNOTE"));
      stickyNoteImageButton.setIcon(new ImageIcon(getStickyNoteImage()));
      stickyNoteImageButton.setPressedIcon(new ImageIcon(getStickyNoteImage()));
      stickyNoteImageButton.setDisabledIcon
        (new ImageIcon(GraphicToolkit
           .decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAJZQTFRFsbGxy8vLs7OztLS0yMjIq6urvLy8vb29vr6+paWlxcXFqamp0dHRoqKisbGxtbW1v7+/0NDQubm5xsbGwcHBr6+v3t7e0tLS2trawsLCzs7Ourq64+Pjt7e31tbW8PDw2dnZmJiY6urqnp6ezc3NzMzMqqqqw8PDp6ens7OzxMTEpaWlysrKrq6uqKio1NTUycnJ////VXefOgAAADJ0Uk5T/////////////////////////////////////////////////////////////////wANUJjvAAAAkUlEQVR42nzP2Q7CIBBA0RIRCFt3918faSv+/885UGNiY7wPPJxkyEzyHJT8gOsSAEahYh6A68enTYlQz6zr+m75GqHdSer7qLYBJqDG2EWp7hRhlVPfYIQQFuFQOOeMwcdVEbZT/KPhQnDmUwShK8Yz6XHkvLiHxbJWlMwCWJvK9+pH775vMfXguP2/a18CDABtsyURdKF66wAAAABJRU5ErkJggg==")));
      stickyNoteImageButton.setOpaque(false);
      stickyNoteImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
      stickyNoteImageButton.setSize(18, 18);
      stickyNoteImageButton.addActionListener(this);
      stickyNoteImageButton.setEnabled(false);
    }
    return stickyNoteImageButton;
  }

  /**
   * Lazily built rubber-stamp button. A click forces pointer mode and then dispatches the
   * rubber-stamp creation event.
   */
  public JButton getRubberStampImageButton()
  {
    if (rubberStampImageButton == null)
    {
      rubberStampImageButton = new JButton();
      rubberStampImageButton.setToolTipText(CoViMessage.getString("&L#RUBBER_STAMP"));
      rubberStampImageButton.setIcon(new ImageIcon(getRubberStampImage()));
      rubberStampImageButton.setPressedIcon(new ImageIcon(getRubberStampImage()));
      rubberStampImageButton.setDisabledIcon
        (new ImageIcon(GraphicToolkit
           .decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAOFQTFRF7+/v+/v79PT0z8/Purq6+vr6paWl29vb8vLy4ODgwMDAtra2xMTEw8PD3t7e4eHh/Pz8j4+PwsLCycnJ9/f36enp39/f3NzcpaWlxsbG2NjY9fX1zs7OtLS08/Pzs7Ozy8vLxcXFysrKzMzMoqKit7e3qKiom5ubyMjIv7+/0tLSkJCQ1NTUoaGhuLi41dXVsbGx2traubm54uLi1tbW0dHRsbGx19fXvLy8np6esLCw2dnZnJyc09PTnZ2dwcHBs7Ozr6+v8PDw+fn58fHx+Pj4/f39/v7+4+Pj////////fWOjjAAAAEt0Uk5T//////////////////////////////////////////////////////////////////////////////////////////////////8AyxnwrAAAAMpJREFUeNpMzNeSgkAQheEJUkRBMI2xxIBxd2tNG0yoE9D3fyDHxgv/u/N1VaNVYNs1v25+3/NQcIOU2XyBfeO+LZQ0+SKHGtyVCq58DeDDVJJ2Qpo9of5csiT/k/kYwJR6Yow37NwG2JWwYQgdGw4AmtiwkO7yF/YBfgyBsmXqdo7hKGHjKvoSgrvTKPac38Knm36gQ6VCRo7jnCKv3KPbIZq1WoSmBd2WMbavIkoI6XYty+K8CE/bg16/PGk0Yq+Ywz17S8NDgAEAyngtjD/sU40AAAAASUVORK5CYII=")));
      rubberStampImageButton.setOpaque(false);
      rubberStampImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
      rubberStampImageButton.setSize(18, 18);
      rubberStampImageButton.addActionListener(this);
      rubberStampImageButton.setEnabled(false);
    }
    return rubberStampImageButton;
  }

  /**
   * Lazily built attach-file button. A click forces pointer mode and then dispatches
   * CVEvent.GET_ATTACHFILE_DIALOG rather than a CREATE event.
   */
  public JButton getAttachFileImageButton()
  {
    if (attachFileImageButton == null)
    {
      attachFileImageButton = new JButton();
      attachFileImageButton.setToolTipText(CoViMessage.getString("&L#ATTACHED_FILE"));
      attachFileImageButton.setIcon(new ImageIcon(getAttachFileImage()));
      attachFileImageButton.setPressedIcon(new ImageIcon(getAttachFileImage()));
      attachFileImageButton.setDisabledIcon
        (new ImageIcon(GraphicToolkit
           .decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAEhQTFRFrq6uqKioqampq6uru7u7wMDAvLy8vr6+o6Ojurq6paWly8vLv7+/s7Ozs7OztbW1t7e3sbGxsbGxr6+vrKys19fXzs7O////DvVFWwAAABh0Uk5T//////////////////////////////8AzRMu6gAAAHlJREFUeNpczusOgjAMBeCODVQ0Sno77/+mdAzmtD+a5cvpWsJfUW3zo9AIr+2JRb9gH1hBpg7sWOwNSRckh8IYfD/BqYYiE7196lzf0cXPtVOIwTVGGyDLIdN1GKAKMnDqAFLkI9JPltgOGQCyms8joNwcP9BqF2AAphUUQNUZyqUAAAAASUVORK5CYII=")));
      attachFileImageButton.setOpaque(false);
      attachFileImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
      attachFileImageButton.setSize(18, 18);
      attachFileImageButton.addActionListener(this);
      attachFileImageButton.setEnabled(false);
    }
    return attachFileImageButton;
  }

  /**
   * Built with the same steps as the other buttons, but the constructor does not add it, so it
   * appears only where a caller places it.
   */
  public JButton getBookMarksImageButton()
  {
    if (bookMarksImageButton == null)
    {
      bookMarksImageButton = new JButton();
      bookMarksImageButton.setToolTipText(CoViMessage.getString("&L#BOOKMARKS"));
      bookMarksImageButton.setIcon(new ImageIcon(getBookMarksImage()));
      bookMarksImageButton.setPressedIcon(new ImageIcon(getBookMarksImage()));
      bookMarksImageButton.setDisabledIcon
        (new ImageIcon(GraphicToolkit
           .decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAL1QTFRFsLCw5OTkt7e37Ozsr6+vvLy8sbGxqqqqra2twcHBu7u78fHxqKiotra2z8/Py8vLyMjIpaWlw8PD3t7e3d3dqamps7Ozurq6tLS06urqsbGxvb292NjY5+fnoaGhmJiYvr6+s7Oz6enplpaW+/v7paWl/v7+m5ub/f3909PT2tra1NTU7u7uzMzMwMDAubm5oKCg7+/v0NDQ8vLy9fX1xcXF9/f3zs7O9vb2ycnJwsLCq6urrq6urKys////hJgtdAAAAD90Uk5T//////////////////////////////////////////////////////////////////////////////////8AjiZ8FwAAAMVJREFUeNpcj1lvwjAQhDe2US5yCIoAcwaaXtBCCy2ts+P//7NYFCRE52G18z2MZsgwM/xN1AADAe4huAImCiG+P83LCyNTVUCcb17zv94k44AI3RC9sijK74/EvnmKumGDZexcvExsoCV0ILG7jmho39PxMyGMGKNMKWWmv4faExqWGDDXRTpbrAREZHGK6r1Lt4vZpQfbCk8vn0M9rvu+BSM8/hx1YOK2Kc8V1JfWrl1EZu4beSfJ+rolk3O31v/TWYABAMZJKY8iEZAQAAAAAElFTkSuQmCC")));
      bookMarksImageButton.setOpaque(false);
      bookMarksImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
      bookMarksImageButton.setSize(18, 18);
      bookMarksImageButton.addActionListener(this);
      // Enabled from the start, unlike the annotation buttons above, which all begin disabled.
      bookMarksImageButton.setEnabled(true);
    }
    return bookMarksImageButton;
  }

  /**
   * Decodes the embedded image data only while the field is null, so the two calls made by the
   * button getter, for the normal and pressed icons, return the same Image.
   */
  protected Image getShowAnnotationsImage()
  {
    if (showAnnotationsImage == null)
      showAnnotationsImage = 
      GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAYlQTFRFkbPQ397b+LpZ+/z9ZG6Ji5WoZXGM8vP5/f3+w8fUxsrUeYWcsnsf8fL5/v7//9Vn2p0osnwnoL/e3MWfztXgpq68nb7f/8Injpix1podr7fI8/HwwcbWtsvg+7QY2p4gaXSN5+fq/LoytX8VsnkQy5Uf8vP23efw36choL7em24a//5DkJisy5Qc/+9ArbzOsIIdsnwo/9wyh5StvYxGxL+79s6W/8lo3Nza5sJ/m6K24s2xiai/l63B/89l1dLOoLzW/9NmsXoc+LtZ/slo9vf5vdDl6Ojq1JsdqbG+nb/e1Jsk+rgm8LdRytXf1qM77bVQ6K1AkbDM4OLk9rdX/+m1+Pn7m7zbrLPBt4o42NfV/9pt/80u7e/z4OPq/+MwqXwbsXom9fb58rZSvNLp/r8ir7fJ/LgbY22Ii6rDi2MW/9l6ys7Z98Nv/88opcPh0tDMZ3CK8/P6laC3eISd3Nzf4qc1ssjes3sN87cjja7I6rJK3+Pq297gaHOMpK2/zM/S////////hIvs4wAAAIN0Uk5T/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////wAih6mgAAAA1ElEQVR42mLIFxLSDBdjaIIBhpRGPj4ODjdbfZgAQ6Oie2lNlLQfTEA92KqYm1vCOMKhASJQy2nvyVKYxqwjAhUwbWRm5Kxjs0iqhwrUhzUWlCiwMTbWWwoIlFU3McTWM4pmsEgx14dm8/M7RiczMKjVy7Cy1tdbmwgKGia6+DOUu+bEcXEJm+U6MzExhZh7M8jyshex80baOfHwqFQoi3sweDEEVWXaBCrJpafmGelpBzA0NYCBrk9MpaS8hm8T3Fda8QYQd8AEElSbUAWyoDRAgAEACztVFqq5JfAAAAAASUVORK5CYII=");
    
    return showAnnotationsImage;
  }

  /**
   * Lazy decode for the blackout icon: the first call fills blackoutImage and later calls return
   * it unchanged.
   */
  protected Image getBlackoutImage()
  {
    if (blackoutImage == null)
      blackoutImage =
      GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAVNQTFRF/6AA/8cl3Obvi5qxp8Xj/v7/3eDjo2cA/P3++fr89/f73+Py+MnL+/v+gYGB1+Hto2cApcPii6W4/v75xbiFi6CzgZqshp2xqcfm+fn8+Pj8+vr8l7bPip6v+/z9g52vipuxnI5u/75Hpb3dnLrVlLDJ2uTv/v//ipyymLDJpsXm9/j8mrPQ8PL7n7jV7O74jq3Dj6q8ZQUFybFzGRgYhZqshZmsyVZWp8vr1uDt/v729vn8/P//n7fX1uHtqcfn7NbW1eDs3t/i+fn99/r/nbvZyldXh6GzpWoA9vb7kq3FpsfrZiA3jaG21d/snsLd/Pz+ZmZm8/X24nt2qsPkjqO5i5qwiZqwmLTMpcTiiqy+/v73/f7+gp+uocDe2+Xv+/v99fX6kKu+oLzbosDe+vv9jKC2q3cAi6e6/wAF0yIqorLB3t/jAAAA////zc3N////8qHwRAAAAHF0Uk5T/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////wApTMBlAAAA2UlEQVR42mIosLCXCGERVI5LFo62KigoYCjwzgMDjjDbggKwgFZednZ2kI2cArdMQYGbA0MBSx4TE5M6a0y4LreqebARQ0EkSAVHAC8zswaDog9QSwprvJpLKqezFBcDYzrIDP8EXmlJa23PRAZGjxyQgCtnNhgwMAoYggX0uPjtLB39lBgF9EPBAiqZQMBjnCfAk+nrBBLQycwHAhOR/PxMUbCKiEy+3NzcwNxcvixmsIAmWAUIZMmDBbyy4MAMLGCQFJUhlOYuKx5rKsYGEijIQQCgAECAAQCDS017QDv4XAAAAABJRU5ErkJggg==");
    
    return blackoutImage;
  }

  /**
   * Lazy decode for the highlight icon, cached in highlightImage after the first call.
   */
  protected Image getHighlightImage()
  {
    if (highlightImage == null)
      highlightImage =
      GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAV9QTFRF/8cl/6AA3Obvi5qx9/f7/v7/3+Pyo2cA+fr8/P3++/v+p8Xj7O74hZms/f7+pWoAqcfno2cA9vn8/75HipuxgZqs6ev24+b0hp2x2uTvip6vjaG2+vv9l7bP+/v97NbWipyyi6W4nbvZiZqwnI5ukKu+xbiF1d/s8PH5MDAwmLDJj6q8lLDJ8/T65uj1+/z94nt26ez35+n1ybFzZiA3mrPQ/v75i6e6g52vjq3D/v73ocDe/v72p8vryldXi5qw1+Htn7fXjKC2kq3F+vr8jqO5h6Gz/v//9/r/nLrVpsXmpsfr8/X2oLzb+fn89fX6ZQUFq3cA9vb7nsLdpcPiosDe/P//1uHtyVZW1trr3+Lzi6Cz1uDt8PL7qsPkpb3dgp+u7e/4hZqs+fn9qcfmpcTi2+Xviqy+/Pz+n7jVmLTM+Pj89/j84uTz///V1eDs/+sAorLBzM/S////////uHeOcwAAAHV0Uk5T//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////8Am7De6gAAANNJREFUeNpiKLEVSInjDom39jWzsikpKWEo8S4GA057x5ISsIBXcWFhoU+YvgibbEmJnTxDCXcxExOTOyufciybToRBAENJKkgFZwYXM7MCo4oJUEsoa5qkhwxHcjYLI0MgyIxgOS4XP6GcIH9GBv4ikIASRyEYMDIIaoMFMlkcwmPy1YUZBHlcwQKeuiB542LBSDFpsICpRgEQaKoVFOhFgwWyEvOgQJwZLKBlWAAFuRZgAWejfCiI4gULWKqmmys6uUlJJCSJggVKipBASQlAgAEAI9VQ0MB7WUwAAAAASUVORK5CYII=");
    
    return highlightImage;
  }

  /**
   * Lazy decode for the sticky-note icon, cached in stickyNoteImage after the first call.
   */
  protected Image getStickyNoteImage()
  {
    if (stickyNoteImage == null)
      stickyNoteImage =
      GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAWtQTFRF2p0o/9Vn+LpZ/9NmsX4o2J0osnwnsnsf+Lpe+Lpd+Ltd1pod1JsduIo25Kcz8rZS/slo1Zod9rpY/bYhsnwosIIdt4o2/+Q1/+I39bdetIAp6rJKtoIw/++dt4o4uIs32p4etIo577FT+rgm7LA/y5Qc/89asXoc/9Jb/+N3/+9A/89ltIEty5Ufi2MW87ZjsnkQs3sN+7Eg87Ra97Ye/80u2J0m+7QY///N//5D/9pt2J0e/+qJ6K1A+Lta/9wyyp1NtYEt+LtZtX8V+LtcxY801qM77LJN5KpAsnsnt4AV87cjtX4r2p4g+cVj7bVQ//u0rnkl36chx5Q7toQu/bQisXom/r8i87de88R0/88o1Jsk154e9rdX9rhX/8lo9rhh/rYe7sSD16Uu/+w8qXwbm24atoIu/LoyuYw3sHwntn8V8LdR+LpasoAp/+c6/Lgb/+R6/8In/bQg4qc1tXwT1Zok/+Mw////KaOfZwAAAHl0Uk5T////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////AKVUiuwAAACySURBVHjaYqhAAwxYBNz5WM1YGUCgRBok4KGmzczMzAgCzFb8QIHMQtdATzY2ERYWljABN6CAvKaSkBMTCOTGxkcDBXhtgn0c00NkdKTysvzKgAJispFxdi5cnJwcHAkmgkABuQAHdXZ2A8PSbC/nIh6ggKJFkrFkhH6icGixkXgyUMBWI8O8IDzKXiI/RcvSH+QwFVVlU29uX4UY66AcqNPTykVR/ZKqi+Y5PXy+BQgwAN6XUZU8QSCtAAAAAElFTkSuQmCC");
    
    return stickyNoteImage;
  }

  /**
   * Lazy decode for the rubber-stamp icon, cached in rubberStampImage after the first call.
   */
  protected Image getRubberStampImage()
  {
    if (rubberStampImage == null)
      rubberStampImage =
      GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAe9QTFRF3+Lr3+Py4dzT/v7/+fr8+/v+/Pz+8/P5p8Xj/P3+/f3++/v9ob/d3uHr9/j8/P//+7cx8PL7i6W44OTz4uXzn7fXjqO59jQqsXIm6Ov2/f7+yZyhnsLdu5ZggZqs3+Lz7e33/8QNlmgVgzhB4OLt8PH3nLrV7/D4nbvZ/8ZjvUtM5ef06+fo/8og0p475+n16Ojziqy+pJNt5Ob09fX7i6e69/f7mLDJ/78QghAVhZqszqGk9KEI+7c5rYNcxMzVqsPkwo89n7jVzs7SpcPimEBEocDe5ujw+fn8ybCcmmUb3i0ptIAT8/X2pcTirrfFpsXmgp+u9/f8+/z95un1jQUHsHIjx6Km7/D5/v7++7gw4eTz4+b08/T6onMioLzb/8cZh6Gz4eTvosDepXUh/r9QuRAQ0JpB+fn9j6q84OLykKu+x8TL8PL3xcnQqIMxp8vrjq3Dpb3d+acHuxAQ8PH5ui0w7e/4vJJV/v//mrPQx5RY2JYliQYGhp2x/q8I9vn86ez3l7bPxpVY/7UD+vv9/8wnx6GlwSAg+vr89fb50h4bwIM9+7gxjKC2qcfnhZms8fL4xpRYx5RXpsfrkq3FqcfmjwYJmLTMtXxbsHIlip6v/bo/+8FcuItK8fP45uj2+7gzzM/S////////Z4sppgAAAKV0Uk5T//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////8AIHvOBAAAAOhJREFUeNpiKOif5sDhUuQWvwQCGKYsBgNOHlGoQMBinZw8X/5gHsYmiAAHSL6SWcpekNEfLOC3eHEkFycba7h4aPsikEAyMxcbdytLhlb3dGWwgAw3a6dHA5+JdYe3NFhAgyWoi31+rmpEmWsmWMDJjN2dgYGBV6XEUgwsoBY7kddZdl7FzLRao3wfJSaGqlL1JD3FhDZdi5b6YpuaOIYZ5QoG6QK9UQtt56TO1XRMYTBvlFzgaTe5unlST9gsCS8mhqn6IdrGMSLRwlnyE8CGFmYbmgr1Jc6uC7SSAwssWYQEgAIAAQYAmNtltiWv7XIAAAAASUVORK5CYII=");
    
    return rubberStampImage;
  }

  /**
   * Lazy decode for the attach-file icon, cached in attachFileImage after the first call.
   */
  protected Image getAttachFileImage()
  {
    if (attachFileImage == null)
      attachFileImage =
      GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAHhQTFRFaGp8YWN0bG6Aamx+b3GFcXSIbG6CcXWIYmV2gIOYa25/cHKGb3GEaGt8iY2ib3KFf4KXcnWJdnmOW15thomggoSYmJq0aWt8dXeKXmBwgISYY2V3ZWl5Zmp6iIqien2SbW+CZml6YGJ0homdgoSZsLLHnqG5////cQugNAAAACh0Uk5T////////////////////////////////////////////////////AL6qLhgAAACDSURBVHjaXM7nDsMwCEZRJ3bSrO69J9z3f8PaijNafiBxJOAz/JUJ7bY4VWPY3HdszQCyQkqetoeJ8pEDadJBor5LRr2OoBanyJJM41Gtw5o6co1vC8dcUBOm9tslp/Fy7oLB1GCF5tUD1Z4rWgzgY/iLjxGQHkVnY6B8Kz/Q1leAAQBvLCEj506PRAAAAABJRU5ErkJggg==");
    
    return attachFileImage;
  }

  protected Image getBookMarksImage()
  {
    if (rubberStampImage == null)
      rubberStampImage =
      GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAe9QTFRF3+Lr3+Py4dzT/v7/+fr8+/v+/Pz+8/P5p8Xj/P3+/f3++/v9ob/d3uHr9/j8/P//+7cx8PL7i6W44OTz4uXzn7fXjqO59jQqsXIm6Ov2/f7+yZyhnsLdu5ZggZqs3+Lz7e33/8QNlmgVgzhB4OLt8PH3nLrV7/D4nbvZ/8ZjvUtM5ef06+fo/8og0p475+n16Ojziqy+pJNt5Ob09fX7i6e69/f7mLDJ/78QghAVhZqszqGk9KEI+7c5rYNcxMzVqsPkwo89n7jVzs7SpcPimEBEocDe5ujw+fn8ybCcmmUb3i0ptIAT8/X2pcTirrfFpsXmgp+u9/f8+/z95un1jQUHsHIjx6Km7/D5/v7++7gw4eTz4+b08/T6onMioLzb/8cZh6Gz4eTvosDepXUh/r9QuRAQ0JpB+fn9j6q84OLykKu+x8TL8PL3xcnQqIMxp8vrjq3Dpb3d+acHuxAQ8PH5ui0w7e/4vJJV/v//mrPQx5RY2JYliQYGhp2x/q8I9vn86ez3l7bPxpVY/7UD+vv9/8wnx6GlwSAg+vr89fb50h4bwIM9+7gxjKC2qcfnhZms8fL4xpRYx5RXpsfrkq3FqcfmjwYJmLTMtXxbsHIlip6v/bo/+8FcuItK8fP45uj2+7gzzM/S////////Z4sppgAAAKV0Uk5T//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////8AIHvOBAAAAOhJREFUeNpiKOif5sDhUuQWvwQCGKYsBgNOHlGoQMBinZw8X/5gHsYmiAAHSL6SWcpekNEfLOC3eHEkFycba7h4aPsikEAyMxcbdytLhlb3dGWwgAw3a6dHA5+JdYe3NFhAgyWoi31+rmpEmWsmWMDJjN2dgYGBV6XEUgwsoBY7kddZdl7FzLRao3wfJSaGqlL1JD3FhDZdi5b6YpuaOIYZ5QoG6QK9UQtt56TO1XRMYTBvlFzgaTe5unlST9gsCS8mhqn6IdrGMSLRwlnyE8CGFmYbmgr1Jc6uC7SSAwssWYQEgAIAAQYAmNtltiWv7XIAAAAASUVORK5CYII=");
    
    return rubberStampImage;
  }
  
  /**
   * Tests the source against each getter in turn, so the first matching branch wins and a source
   * that matches none of them does nothing. Because every button is created once, comparing by
   * reference is enough to tell them apart.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object o = e.getSource();
    // Any non-button source returns here before a getter is called, so no button gets built as a
    // side effect of such an event.
    if (!(o instanceof JButton))
      return;

    // event ids passed to CVEventImpl are the CVEvent codes named in the debug output
    if (o == getShowAnnotationsImageButton())
    {
      if (debug) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.SHOW_ANNOTATIONS");
      // Show annotations dispatches without touching the pan toolbar; only the creation and
      // attach-file branches below switch it to pointer mode.
      CVEventDispatcher.getInstance().generateAction
        (getAppletKey(), new CVEventImpl(this, 302));
    }
    else if (o == getBlackoutImageButton())
    {
      if (debug) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.CREATE_BLACKOUT");
      // Pointer mode is set before the event is dispatched, so the pan toolbar already shows the
      // arrow selected when CREATE_BLACKOUT is sent.
      switchPanToolbarToUsePointerMode();
      // The event carries this toolbar as its source and is handed to the dispatcher singleton
      // under the key returned by getAppletKey().
      CVEventDispatcher.getInstance().generateAction
        (getAppletKey(), new CVEventImpl(this, CVEvent.CREATE_BLACKOUT));
    }
    else if (o == getHighlightImageButton())
    {
      if (debug) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.CREATE_HIGHLIGHT");
      // Same order as the blackout branch: switch to pointer mode, then send CREATE_HIGHLIGHT.
      switchPanToolbarToUsePointerMode();
      CVEventDispatcher.getInstance().generateAction
        (getAppletKey(), new CVEventImpl(this, CVEvent.CREATE_HIGHLIGHT));
    }
    else if (o == getStickyNoteImageButton())
    {
      if (debug) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.CREATE_STICKYNOTE");
      // Same order again: switch to pointer mode, then send CREATE_STICKYNOTE.
      switchPanToolbarToUsePointerMode();
      CVEventDispatcher.getInstance().generateAction
        (getAppletKey(), new CVEventImpl(this, CVEvent.CREATE_STICKYNOTE));
    }
    else if (o == getRubberStampImageButton())
    {
      if (debug) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.CREATE_RUBBERSTAMP");
      switchPanToolbarToUsePointerMode();
      CVEventDispatcher.getInstance().generateAction
        (getAppletKey(), new CVEventImpl(this, 314));
    }
    else if (o == getAttachFileImageButton())
    {
      if (debug) System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.GET_ATTACHFILE_DIALOG");
      // The attach-file branch also forces pointer mode before requesting the dialog event,
      // matching the creation buttons.
      switchPanToolbarToUsePointerMode();
      CVEventDispatcher.getInstance().generateAction
      (getAppletKey(), new CVEventImpl(this, CVEvent.GET_ATTACHFILE_DIALOG));
    }
    else if (o == getBookMarksImageButton())
    {
      System.out.println("AnnotationsToolbar::buttonPressed::generateAction = CVEvent.SHOW_BOOKMARKS");
    }
  }

  /**
   * Selects the arrow button and clears the pan button on the parent MainToolbar's pan toolbar.
   * The parent must be a MainToolbar. With any other parent the cast throws ClassCastException.
   * With no parent, getParent() returns null, the cast passes, and the getPanToolbar() call throws
   * NullPointerException.
   */
  private void switchPanToolbarToUsePointerMode()
  {
    ((MainToolbar)getParent()).getPanToolbar().getArrowImageButton().setSelected(true);
    ((MainToolbar)getParent()).getPanToolbar().getPanImageButton().setSelected(false);
  }
}
