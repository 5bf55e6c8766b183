package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialog;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialogListener;
import de.galranex.vip.contentviewer.gui.HighlightNoteEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.util.FileUtil;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Properties;
import java.util.Vector;

/** 
 * Blackout annotation type.
 */
public class Redaction extends AbstractRectangleAnnotation {

	/**
	 * Type code returned by getId() and used as the key for the manager's default colour.
	 */
	public static final int ID  = 0;
	
	/**
	 * Stays null when built through the first constructor; paint-time tooltip building and
	 * mouseEntered() then rely on it being set.
	 */
	private AbstractPage	page = null;
	
	// Background colour.
	protected Color backgroundRGB = Color.black;
	
	// Text associated with annotation.
	protected String		text 		= "";	
	
	// Indicates whether or not the mouse is over the Redaction annotation.
	protected boolean		isMouseOver = false;
	
	//Indicates that the text pane is to be opened.
	protected boolean		textPaneOpen = false;
	
	// Co-ordinates of mouse.
	int mx = 0;
	/**
	 * Tooltip draw position in page coordinates, written by mouseEntered() and read by paint().
	 */
	int my = 0;
	
	// Indicates whether or not text pane is to be shown.
	protected boolean showText = false;
	
	// Dimensions of offline tooltip.
	private int maxLength = 0;
	/**
	 * maxLength is the longest line in characters and noOfRows the number of line breaks; both
	 * size the tooltip image. maxLength is only ever raised.
	 */
	private int noOfRows  = 0;	
	
	// Vector of Strings holding text of note.
	private Vector vectorOfTextStrings = null;
	
	// Image that holds offline tooltip.
	private Image	offlineTipImage = null;
	
	// Transform given at construction.
	private Transform givenTransform = null;
    
	/**
	 * Construct a new Redaction considering the view transform
     * @param transform the transform of the current page
	 */
	private boolean debug = false;
	/**
	 * Redactions built here start permanent and not dirty, so they have no popup menu and are not
	 * marked as changed until edited.
	 */
	public Redaction(int xStart, int yStart, int xEnd, int yEnd, Dimension dimension, Color rgb, String text, Transform transform, int displayLayer) {
		super(displayLayer);
		if (debug) Log.printTimestamp("Redaction:c1()...");
		
		this.xStart = xStart;
		this.yStart = yStart;
		this.xEnd = xEnd;
		this.yEnd = yEnd;
		givenTransform = transform;
		if (debug) Log.printTimestamp("Redaction:c1()...xStart = " + xStart + ", yStart = " + yStart + ", xEnd = " + xEnd + ", xEnd = " + xEnd);
	    setDimension(dimension);
	    if (debug) Log.printTimestamp("Redaction:c1() before transform dimension = " + dimension.width + "," + dimension.height);
	    setColor(rgb);
	    setTransform(transform);
	    if (debug) Log.printTimestamp("Redaction:c1() after transform dimension = " + dimension.width + "," + dimension.height);
	    if (debug) Log.printTimestamp("Redaction:c1()...xStart = " + xStart + ", yStart = " + yStart + ", xEnd = " + xEnd + ", xEnd = " + xEnd);
	    // Makes getPopupMenu() return null, so this redaction cannot be deleted from its menu.
	    permanent = true;
	    setDirty(false);
	    // Keeps the note dialog's starting colour in step with the paint colour.
	    backgroundRGB = rgb;
	    // An empty or null text leaves the field at "", so save() writes no text for it.
	    if (text != null && !text.equals("")) {
	    	setText(text);
	    }
	}
	
	/**
	 * Construct a new Redaction considering the view transform
     * @param transform the transform of the current page
	 */
	public Redaction(AbstractPage page, int xStart, int yStart, int xEnd, int yEnd, Dimension dimension, Color rgb, String text, Transform transform, int displayLayer) {
		// Runs all the geometry and colour setup first, so page is still null during that setup.
		this(xStart, yStart, xEnd, yEnd, dimension, rgb, text, transform, displayLayer);
		if (debug) Log.printTimestamp("Redaction:c2() which called c1()");
		this.page = page;
	}

	/**
	 * Construct a Redaction to be used by the manager.
	 */
	public Redaction(AbstractPage page, AnnotationManager manager, int displayLayer) {
		super(displayLayer);
		// Builds an empty redaction for the manager to size interactively, so it starts dirty
		// instead of permanent.
		if (debug) System.out.println("Redaction:constructor3()...");
		setColor(Color.black);
	    this.page = page;
	    Properties props = FileUtil.loadUserProps();
	    if (props != null) {
            String rgbStr = props.getProperty("blackout.bg.rgb", "");
            System.out.println("Redaction:constructor3() got blackout.bg.rgb props from local file = " + rgbStr);
            // -1 means "no usable colour"; a missing, unparsable or stored "-1" value all fall
            // back to black.
            int rgb = -1;
            if (!rgbStr.equals("")) {
                try {
                    rgb = Integer.parseInt(rgbStr);
                } catch (NumberFormatException e) {
                    System.out.println("Redaction:constructor3() cannot convert from bg color string rgb to int, err = " + e.getMessage());
                    rgb = -1;
                }
            }
            if (rgb != -1) {
                backgroundRGB = new Color(rgb);
            } else {
                backgroundRGB = Color.black;
            }
            // Only reached when the user properties loaded; otherwise the colour stays the black
            // set above.
            setColor(backgroundRGB);
		}  else {
            System.out.println("Redaction:constructor3() props from local file = null");
		}

		// Set the default color in the manager.
		manager.setDefaultColor(ID, color);
		
		// Then initialising the display layer or grouping.
		manager.initialize(this);
		
		// The bounds of the rectangle in view-coordinates.
		bounds  = new Rectangle(0, 0, 2 * border, 2 * border);
		
		// Calculate the un-transformed coordinates from the view-coordinates.
		resizeBaseCoordinatesFromBounds();
		
		// Same access value that getAccess() always reports.
		access = "0";
		setDirty(true);
	}
	
	/**
	 * Return the type of the annotation as specified in AbstractAnnotation
	 * @see de.galranex.vip.contentviewer.annotation.AbstractAnnotation
	 */
	public int getId() {
		return ID;
	}

	/**
	 * @see de.galranex.vip.contentviewer.annotation.AbstractAnnotation#paint(Graphics)
	 */
	public void paint(Graphics g) {
		// The cast assumes every caller paints with a Graphics2D.
		Graphics2D g2 = (Graphics2D) g;
		
		if (debug) Log.printTimestamp("Redaction:paint() ...");
		if (getVisible()) {
			// no unnecessary renderers
			g2.setPaintMode();
			// annotation color
			g2.setColor(color);
			// A rotated redaction fills its polygon and ignores the plain bounds.
			if (boundsRotated != null) {
				g2.fillPolygon(boundsRotated);
			}	else {
			    // A transformed font marks painting into a report.
			    if (g2.getFont() != null && g2.getFont().isTransformed() && g2.getFont().getTransform() != null) {
                  if (debug) Log.printTimestamp("Redaction:paint() REPORT CASE ");
                  // Report output uses bounds recomputed from the base coordinates at the scale of
                  // the font, not the on-screen bounds.
                  Rectangle r = getBoundsFromBaseCoordinatesForReportScaledFont(new FontTransform(g2));
                  g2.fillRect(r.x, r.y, r.width, r.height);
		            } else {
                  g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		            }
			}
			
			// Open text window if hovering mouse over redaction
			if (toggleTextPane()) {
				// Paint applies the change that toggleTextPane() asked for. Flipping textPaneOpen
				// makes it agree with isMouseOver again, so the tooltip is drawn once per hover
				// change.
				if (isMouseOver == true) {
					g2.setPaintMode();
					g2.drawImage(getOfflineTipImage(), mx, my, null);
					g2.setColor(color);
					
					// Toggle the text pane!
					textPaneOpen = !textPaneOpen;
				
				} else {
					
					// Toggle the text pane!
					textPaneOpen = !textPaneOpen;
				}
			}			
		}
	}

	/**
	 * @see de.galranex.vip.contentviewer.annotation.AbstractAnnotation#getDisplayLayer();
	 */
	public int getDisplayLayer() {
		// Always layer 1, whatever displayLayer was passed to a constructor.
		return 1;
	}

	/**
	 * Returns no menu for permanent redactions, else a menu with a delete item.
	 */
	public PopupMenu getPopupMenu(MenuActionHandler actionHandler) {
		// Permanent redactions get no menu, so no delete item is ever offered for them.
		if (permanent)
			return null;
		
		// The menu is built once and registered with the handler once; later calls reuse it.
		if (popupMenu == null) {
			AnnotationPopupMenu pop = new AnnotationPopupMenu(this, actionHandler) {
				public void createMenu() {
					add(getDeleteItem());
				}
			};
			popupMenu = pop;
			actionHandler.addPopupMenu(pop);
		}
		return popupMenu;
	}

	/**
	 * Sets the visibility of this Redaction.
	 */
	public void setVisible(boolean v) {
		visible = v;
	}

	/**
	 * @see de.galranex.vip.contentviewer.annotation.AbstractAnnotation#save()
	 */
	public AbstractAnnotationWrapper save() {
		// Create MarkWrapper object to hold parameters for annotation save.
		MarkWrapper wrapper = new MarkWrapper();
		
		// Set the VeoID, which allows us to associate this annotation with a certain .veo file.
		wrapper.setVeoID(veoID);		
		// An empty or null id is left unset on the wrapper.
		if (annotationId != null && !annotationId.equals("")) {
			wrapper.setAnnotId(annotationId);
		}
		
		// Set the author.
		wrapper.setOwner(author);
		
		// Start and end positions of annotation.
		wrapper.setTopLeftAnchor(xStart, yStart);
		// The stored corners are the untransformed base coordinates, not the view bounds.
		wrapper.setBottomRightAnchor(xEnd, yEnd);
		
		// Set the opacity
		wrapper.setOpacity(100);
		
		// Background colours.
		wrapper.setRedBg(color.getRed());
		// Only RGB is saved, so any alpha in the colour is dropped.
		wrapper.setGreenBg(color.getGreen());
		wrapper.setBlueBg(color.getBlue());
		wrapper.setAccess(getAccess());
		if (isBookmark()) {
			wrapper.setBookmark(1);
		} else {
			wrapper.setBookmark(0);
		}
		
		// Empty text is not written to the wrapper.
		if (text != null && !text.equals("")) {
			wrapper.setText(text);		
		}
		// Set the body of the annotation, as it is a dummy annotation none is required
		// but cannot let this to be null so set to something.		
		(wrapper).setData(new String("dummy").getBytes());
				
		//return dummy wrapper
		return wrapper;
	}

	/**
	 * Implemented from interface AbstractAnnotation
	 * 
	 * @return the access value, always "0"
	 * 
	 * @see de.galranex.vip.contentviewer.annotation.AbstractAnnotation#getAccess()
	 */	
	public String getAccess() {
		// Constant, whatever value the access field was given.
		return "0";
	}	
	
	/**
     * Listener for the highlight note dialog.
     */
    protected EventHandler eventHandler = new EventHandler();
	
	/**
     * Highlight note dialog for this redaction.
     */
    protected HighlightNoteDialog highlightNoteDialog;
    /**
     * Returns the highlight note dialog.
     */
    private HighlightNoteDialog getHighlightNoteDialog() {
        // Created lazily once. Its colour and bookmark state are taken at first use, and later
        // changes reach it only through the dialog itself.
        if (highlightNoteDialog == null) {
            highlightNoteDialog = new HighlightNoteDialog(CoViMessage.getString("&L#M_BLACKOUT_NOTE"),
            		CoViMessage.getString("&L#M_INSERT_HIGHLIGHT_NOTE_LABEL"), getAppletKey(), backgroundRGB, isBookmark());
            highlightNoteDialog.setRedaction(true);
            highlightNoteDialog.addHighlightNoteDialogListener(eventHandler);
            if (!canBeBookmark()) {
            	highlightNoteDialog.getBookmarkCheckBox().setVisible(false);
            }
        }
        return highlightNoteDialog;
    }

	/**
	 * A double-click on the Redaction's bounds will open the Text panel and fill
	 * it will any text associated with the redaction.
	 */
	public void mouseClicked(MouseEvent evt, Point pos, Container view) {	
		// The hit test uses the rotated bounds when they exist, so clicks match what paint()
		// filled.
		Rectangle r = null;
		
		// If this is a rotated annotation, read the bounds from the rotated bounds.
		if (boundsRotated != null) r = getRotatedBounds();
		else							r = getBounds();
		
		// Is the mouse within the Redaction bounds?
		if (r.contains(pos)) {
			
			// Is it a double-click? If so, open the Redaction text panel.
			if (evt.getClickCount() == 2) {
					// Only a double-click inside the bounds opens the note dialog; single clicks
					// are ignored here.
					showHighlightNoteDialog();
			}
		}
	}
	
	/**
	 * This method defines the behaviour with a mouse-hover.
	 */
	public void mouseEntered(MouseEvent evt, Point pos, Container view) {	
		if (debug) System.out.println("Redaction:mouseEntered()");
		// Any runtime failure is logged and dropped, including the null page of a redaction built
		// with the first constructor.
		try {
            // All kinds of rectangles...
            Rectangle viewClip = page.getUnionClip(page.getViewPort());
            Dimension d = page.getSize();
            Rectangle clip = page.getUnionClip(d);
            Rectangle displayCoord = page.getUnionDisplay(clip, d);
            Rectangle bound = page.getUnionBounds();
            // The local bounds shadows the field; this.bounds is the annotation's own view
            // rectangle.
            Rectangle bounds = new Rectangle();
            
            // Set the bounds of the annotation in its un-rotated state.
            if (this.getRotation()==0) { // standard case
                // Moves the view bounds into the coordinates of the mouse event: add the display
                // offset, subtract the scrolled clip origin.
                bounds.x = this.bounds.x + displayCoord.x - viewClip.x;
                bounds.y = this.bounds.y + displayCoord.y - viewClip.y;
                bounds.width = this.bounds.width;
                bounds.height = this.bounds.height;
            } else { 
                // Adjust the view clip for the page rotation.
                switch (this.getRotation()) {
                // Paired cases differ by 36000 and are treated as the same turn.
                case +0:     //standard case
                case +36000: 
                    bounds.x = this.boundsRotated.getBounds().x + displayCoord.x - viewClip.x;
                    bounds.y = this.boundsRotated.getBounds().y + displayCoord.y - viewClip.y;
                    bounds.width = this.boundsRotated.getBounds().width;
                    bounds.height = this.boundsRotated.getBounds().height;
                	break;
                case +9000:  
                case -27000: 
                	{  
                        // For this turn the clip's x offset becomes the vertical scroll offset.
                        viewClip.y = clip.x;

                        // A clip starting at y 0 means no horizontal offset is needed.
                        if (clip.y == 0) {
                            viewClip.x = 0;
                        } else {
                            viewClip.x = bound.height - clip.y - displayCoord.width;
                            viewClip.x += displayCoord.x;
                        }
                        bounds.x = this.boundsRotated.getBounds().x + displayCoord.x - viewClip.x;
                        bounds.y = this.boundsRotated.getBounds().y + displayCoord.y - viewClip.y;
                        bounds.width = this.boundsRotated.getBounds().width;
                        bounds.height = this.boundsRotated.getBounds().height;
                    }
                    break;
                case +18000: 
                case -18000: 
                	{  
                        // When the page is taller than the display, nothing is scrolled
                        // vertically, so the offset is 0.
                        if (d.height > displayCoord.height) {
                            viewClip.y = 0;
                        } else {
                            viewClip.y = bound.height - clip.y - displayCoord.height;
                            viewClip.y += displayCoord.y;
                        }

                        if (d.width > displayCoord.width) {
                            viewClip.x = 0;
                        } else {
                            viewClip.x = bound.width - clip.x - displayCoord.width;
                            viewClip.x += displayCoord.x;
                        }  

                        bounds.x = this.boundsRotated.getBounds().x + displayCoord.x - viewClip.x;
                        bounds.y = this.boundsRotated.getBounds().y + displayCoord.y - viewClip.y;
                        bounds.width = this.boundsRotated.getBounds().width;
                        bounds.height = this.boundsRotated.getBounds().height;
                    }
                    break;
                case +27000: 
                case -9000: 
                	{
                        // Mirror of the +9000 case: the vertical offset is measured from the far
                        // edge of the union bounds.
                        viewClip.y = bound.width - clip.x - displayCoord.height;
                        viewClip.y += displayCoord.y;

                        if (clip.y == 0) {
                            viewClip.x = 0;
                        } else {
                            viewClip.x = clip.y;
                        }

                        bounds.x = this.boundsRotated.getBounds().x + displayCoord.x - viewClip.x;
                        bounds.y = this.boundsRotated.getBounds().y + displayCoord.y - viewClip.y;
                        bounds.width = this.boundsRotated.getBounds().width;
                        bounds.height = this.boundsRotated.getBounds().height;
                    }
                    break;
                default: { 
                    bounds.x = this.boundsRotated.getBounds().x + displayCoord.x - viewClip.x;
                    bounds.y = this.boundsRotated.getBounds().y + displayCoord.y - viewClip.y;
                    bounds.width = this.boundsRotated.getBounds().width;
                    bounds.height = this.boundsRotated.getBounds().height;
                }
                break;
                }
            }
            // Finally set the cursor position, accounting for the view-port.
            mx = evt.getX() + viewClip.x - displayCoord.x;
            my = evt.getY() + viewClip.y - displayCoord.y;
            if (bounds.contains(evt.getPoint())) {        
            	isMouseOver = true;
            } else {
            	isMouseOver = false;
            }
            // Repaint only when hover and pane state disagree, so paint() can flip the pane.
            if (toggleTextPane()) {
            	page.repaint();    
            }
        } catch (RuntimeException e) {
            System.out.println("Redaction:mouseEntered() error " + e.toString());
        }	
	}

	/**
	 * Open and fill the Redaction text panel.
	 */
	public void showHighlightNoteDialog() {
		if (text != null) {
			getHighlightNoteDialog().setText(text);
		} 
		// Sends a cursor event before the dialog opens; the handler sends event 0 when it closes.
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 3));

		getHighlightNoteDialog().showFrame();		
	}
	
	/**
	 * Returns whether the text pane has to be opened or closed.
	 */
	public boolean toggleTextPane() {
		
		// While showText is set, the pane never toggles on hover.
		if (!showText) {
			// Open text pane if mouse is hovering and User is not in a print job,
			// or if text pane is already open then the text pane should be toggled
			// open/closed when mouse enters/leaves annotation area.
			if (isMouseOver == true && textPaneOpen == false) {
				// Hovering with the pane closed asks for it to open.
				return true;
			} else if (isMouseOver == false && textPaneOpen == true) {
				// Leaving with the pane open asks for it to close.
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the tooltip image.
	 */
	public Image getOfflineTipImage() {
		if (offlineTipImage == null) {
			// Built lazily against the page; with a null page this fails inside setOfflineTipImage
			// and is only logged.
			setOfflineTipImage(page);
		}
		return offlineTipImage;
	}
	
	/**
	 * Creates an image(the tooltip).
	 * 
	 * Parameters c is the container on which the tooltip will be drawn.
	 */
	public void setOfflineTipImage(Container c) {		
		try {
			// Makes sure the lines and maxLength/noOfRows are current before sizing.
			getOrganisedText();
            // Needs a displayed container; getGraphics() has no context before it is shown.
            FontMetrics fontMetrics = c.getGraphics().getFontMetrics();
            String display = "";
            String authorAndDate = "";
            String author = getAuthor();
            String date = getFormattedDate();
            
            // If author exists then use author, date and time.
            if (author == null || author.equals("") || author.equals(" ")) {
                        authorAndDate = date;
            } else {
                        authorAndDate = author + " - " + date;
            }                   
            
            // Determine size of tooltip, based on the number of rows required.
            int tWidth = fontMetrics.stringWidth(authorAndDate) + 
            					(2 * fontMetrics.charWidth('w'));
            // Width is the wider of the header and the longest line, both padded by two 'w'
            // widths. With 'w' 7 pixels wide and maxLength 10 this gives 7 * 12 = 84.
            int tWidth2 = fontMetrics.charWidth('w') * (maxLength + 2);
            if (tWidth > tWidth2) {
                    tWidth2 = tWidth;
            }
            // Three extra rows make room for the header line and spacing. Two max descents add
            // margin below the text.
            int tHeight = (fontMetrics.getHeight() * (noOfRows + 3)) + 
            				(fontMetrics.getMaxDescent() * 2);

            // Create new BufferedImage and graphics for tooltip
            offlineTipImage = new BufferedImage(tWidth2, tHeight, BufferedImage.TYPE_INT_RGB);
            Graphics tipGraphic = offlineTipImage.getGraphics();
            
            // Set graphics of tooltip.
            tipGraphic.setPaintMode();
            tipGraphic.setColor(tipBackgroundColor);
            tipGraphic.fillRect(0, 0, tWidth2, tHeight);
            tipGraphic.setColor(tipBorderColor);
            tipGraphic.drawRect(0, 0, tWidth2 - 1, tHeight - 1);
            
            // Coordinates where date and text are to be drawn.
            int tipX = fontMetrics.charWidth('w');  // start of text lines..
            // Text starts on the second row, below the header and its rule.
            int tipY = 2 * fontMetrics.getHeight(); // start of text lines..
            
            // Draw the date on a line below the date border.
            tipGraphic.setColor(dateTimeColor);
            tipGraphic.drawLine(1, fontMetrics.getHeight() + fontMetrics.getMaxDescent(), 
            		tWidth2 - 2, fontMetrics.getHeight() + fontMetrics.getMaxDescent());	
            tipGraphic.drawString(authorAndDate, tipX, fontMetrics.getHeight());
            
            // Set the graphic for the body of text.
            tipGraphic.setColor(tipTextColor);
            
            // Draw the text of the note on the tooltip image.
            if (getText() != null) {
				if (vectorOfTextStrings != null) {
	            	String line = "";             
	               	for (int i = 0; i < vectorOfTextStrings.size(); i++) {  
	               		tipGraphic.drawString((String)vectorOfTextStrings.elementAt(i), 
	            			tipX, tipY + (i * fontMetrics.getHeight()));
	               	}					
				}
            } 
		} catch (Exception e) {
			System.out.println("Redaction:setOfflineTipImage() error ");	
			e.printStackTrace(System.out);
		}
	}	
	
	/**
	 * Creates a vector containing all of the strings to be shown in each new row
	 * in the tooltip.
	 */
	public void setOrganisedText() {	
		// Starting at -1 makes counter equal the line's length when the break is reached. For
		// "ab\n", 'a'=0, 'b'=1, '\n'=2, which is the length of "ab".
		int counter = -1; // Track the number of characters in each row.
		String line = ""; // Line of text for the present row in display.
		char[] charText = null;
		
        if (text != null) {
			vectorOfTextStrings = new Vector();
	        // A fresh vector replaces the old lines on every call.
	        charText = getText().toCharArray();
	        
	        // Split the text into lines at each line break.
	        noOfRows = 0;
	        for (int i = 0; i < charText.length; i++) {
	        	counter++;
	        	
	        	// If the character derived from the doc is a carriage
	        	// return then that means that the string of text in
	        	// 'line' should be placed in a new Text string object.
	        	if (charText[i] == '\n') {
	        		
	        		// If the counter (which should report the length
	        		// of the line of text currently held in 'line')
	        		// exceeds the value of maxLength, then that length
	        		// is the maximum required to set the width of the
	        		// tooltip.
	        		if (counter > maxLength) maxLength = counter;	        		
	        		noOfRows++;
	        		vectorOfTextStrings.addElement(line);
	        		line = "";
	        		// Resets to -1 so the next line counts from zero again.
	        		counter = -1;
	        	} else {
	        		line += charText[i];
	        	}        		        	
	        }
	        
	        // Check if the last line of text is longer than maxLength.
        	if (counter > maxLength) maxLength = counter;
        	// A trailing non-empty line is kept, but noOfRows counts only the breaks.
        	if (!line.equals("")) vectorOfTextStrings.addElement(line);	        	
			if (!showText) {
				// The image is rebuilt immediately so the tooltip shows the new text.
				setOfflineTipImage(page);
			}
		} else {
			// Null text gives an empty list, not null, so callers can iterate over it.
			vectorOfTextStrings = new Vector();
		} 	
	}
	
	/**
	 * Get the text from this Redaction annotation.
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Set the text of this Redaction annotation.
	 */
	public void setText(String t) {
		// Does not rebuild the cached lines or the tooltip image.
		text = t;
	}
	
	/**
	 * Gets the organised text of this Redaction annotation.
	 */
	public Vector getOrganisedText() {		
		// Lines are computed once and cached until setOrganisedText() runs again.
		if (vectorOfTextStrings == null && getText() != null) {
			setOrganisedText();
        }
		return vectorOfTextStrings;
    }
	
	/**
	 * Destroys this annotation by finalizing it.
	 */
	public void destroy() {		
		this.finalize();
	}

	/**
	 * Adapter for HighlightNoteDialog events.
	 */
	private class EventHandler implements HighlightNoteDialogListener {
		public void okay(HighlightNoteEvent evt) {
			if (evt.getSource() == getHighlightNoteDialog()) {
				// Event 0 closes the cursor state opened by showHighlightNoteDialog().
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));
				try {
					highlightNoteDialog.setVisible(false);
                    text = highlightNoteDialog.getText();
                    setBookmark(highlightNoteDialog.isBookmark());
                    backgroundRGB = highlightNoteDialog.getHighlightNoteBackgroundColor();
                    // The paint colour follows the chosen background, so repaint and save() use
                    // it.
                    color = backgroundRGB;
					// Rebuilds the lines and the tooltip for the new text.
					setOrganisedText();
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
				// Marked dirty even if reading the dialog failed above.
				setDirty(true);
				page.repaint();
			}
		}
		public void cancel(HighlightNoteEvent evt) {
			if (evt.getSource() == getHighlightNoteDialog()) {
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));            
                highlightNoteDialog.setVisible(false);
                // Clears the dialog, but the stored text stays unchanged.
                highlightNoteDialog.setText("");
			} 
		}
	}
	
}
