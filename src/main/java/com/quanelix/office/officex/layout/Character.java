package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.Drawable;
import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.shapes.Line;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.RmFontMetrics;
import com.quanelix.rastermaster.docext;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;

/**
 * Character base class <br>
 * Character derived classes contains specifics to specific format file renders
 */
public abstract class Character extends LineContent implements Drawable {

	/**
	 * OfficeFont of this char <br>
	 * OfficeFont contains all info on title, size, style , and bold format options
	 */
	public OfficeFont font;
	
	/**
	 * Color of char
	 */
	protected Color color;
	
	/**
	 * Color of highlighting
	 */
	private Color highlightColor;
	
	/**
	 * actual char
	 */
	public char character;
	
	/**
	 * Spacing of this char to other chars
	 */
	public float spacing;
	
	/**
	* Metrics of this character
	*/
	protected RmFontMetrics fontMetrics;
	
	/**
	 * default false
	 * but set to true for right to left characters - ie Arabic
	 */ 
	private boolean rToL = false;
	
	/**
	 * When set, the glyph is drawn turned a quarter turn counter-clockwise on the raster path and
	 * reported at 270 degrees on the vector path.
	 */
	protected boolean isRotated = false;

	/**
	 * gets the OfficeFont object of this Character
	 * 
	 * @return office font are the characters
	 */
	public OfficeFont getFont() {
		return font;
	}

	/**
	 * Sets the font of this character
	 * @param font
	 */
	public void setFont(OfficeFont font) {
		this.font = font;
	}
	
	public char getChar() {
		return character;
	}
	
	/**
	 * abstract method which is supposed to return char height
	 */
	public abstract float getHeight();
	/**
	 * abstract method which is supposed to return char width
	 */
	public abstract float getWidth();
	
	/** sets the char
	 * @param c
	 */
	public void setChar(char c) {
		character = c;
	}
	
	/**
	 * Sets highlight color of character
	 * @param c
	 */
	public void setHighlightColor(Color c) {
		highlightColor = c;
	}
	/**
	 * gets high light color of char
	 * 
	 * @return null if no highlight color
	 */
	public Color getHighlightColor() {
		return highlightColor;
	}
	
	/**
	 * get font metrics of char
	 * @return font metrics for this char
	 */
	public RmFontMetrics getFontMetrics() {
		return fontMetrics;
	}
	
	/**
	 * default is null
	 * @param fontMetrics
	 */
	public void setFontMetrics(RmFontMetrics fontMetrics) {
		this.fontMetrics = fontMetrics;
	}
	
	/**
	 * returns flag of right to left render format. 
	 * @return
	 */
	public boolean isrToL() {
		return rToL;
	}
	
	/**
	 * 
	 * @param rToL
	 */
	public void setrToL(boolean rToL) {
		this.rToL = rToL;
	}
	
	/**
	 * returns rotation status of char
	 * @return
	 */
	public boolean isRotated() {
		return isRotated;
	}

	/**
	 * sets rotation status of char
	 * 
	 * @param isRotated
	 */
	public void setRotated(boolean isRotated) {
		this.isRotated = isRotated;
	}
	
	/**
	 * returns the color
	 *
	 */
	public Color getColor() {
		return color;
	}
	/**
	 * Sets color for char
	 */
	public void setColor(Color color) {
		if (color == null)
			color = new Color(java.awt.Color.black);
		this.color = color;
	}

	/**
	 * Default constructor
	 * @throws InterruptedException
	 */
	public Character() throws InterruptedException {
		// The default position is (0,0).
		setPosition(new Point());
	}
	
	public boolean isDelimiter() {
		return (this instanceof TabCharacter) || (this instanceof SpaceCharacter);
	}
	
	public boolean isNewLineCharacter() {
		return this instanceof NewLineCharacter;
	}
	
	private boolean isSymbolFont(Font f) {
		String name = f.getName().toLowerCase();
		// Symbol fonts are recognised only by name prefix, case-insensitive.
		return (name.startsWith("wingding") || name.startsWith("symbol")); 
	}
	
	/**
	 * Constructor that accommodates unicode multi byte characters.
	 * @param ch
	 * @param pos
	 * @param font
	 * @param color
	 * @param spacing
	 * @throws InterruptedException
	 */
	public Character(char ch, Point pos, OfficeFont font, Color color, float spacing) throws InterruptedException {
		setChar(ch);
		setrToL(OfficeHelper.charIsRtl(ch));
		setPosition(pos);
		// The font is replaced when it cannot display the char, except for symbol fonts, whose
		// glyphs would be lost by substitution. The replacement keeps the style, size and
		// decorations.
		if ((!font.javaFont.canDisplay(ch)) && (!isSymbolFont(font.javaFont))) {
			Font replacementFont = new Font("Arial Unicode MS", font.javaFont.getStyle(),
					font.javaFont.getSize());
			font = new OfficeFont(replacementFont, font.name, font.underline, font.fontsize,
					font.bold, font.strike);
		}
		setFont(font);
		setColor(color);
		this.spacing = spacing;
	}
	
	/**
	 * Constructor of Character
	 * @param ch
	 * @param pos
	 * @param font
	 * @param color
	 * @throws InterruptedException
	 */
	public Character(char ch, Point pos, OfficeFont font, Color color) throws InterruptedException {
		this(ch, pos, font, color, 0);
	}
	
	public void draw(OfficePageRenderInfo orinfo) throws InterruptedException {
		if(orinfo.isWritingVector()) {			
			drawVector(orinfo);
		} else {
			drawRaster(orinfo);
		}
	}
	
	@Override
	public void move(Point p) {
		float x = getPosition().getX() + p.getX();
		float y = getPosition().getY() + p.getY();
		pos = new Point(x, y);
	}
	
	/**
	 * gets the descending height of the font
	 */
	public float getDescendingHeight() {
		return fontMetrics == null ? 0.0f : fontMetrics.getDescent();
	}
	
	/**
	 * gets the ascending height of the font
	 */
	public float getAscendingHeight() {
		return fontMetrics == null ? 0.0f : fontMetrics.getAscent();
	}
	
	/**
	 * gets the leading
	 */
	public float getLeading() {
		return fontMetrics == null ? 0.0f : fontMetrics.getLeading();
	}
	
	public String toString() {
		return "" + character;
	}
	
	/**
	 * Draws this character on graphics of orinfo
	 * @param orinfo contains the current modified graphics
	 * @throws InterruptedException
	 */
	private void drawRaster(OfficePageRenderInfo orinfo) throws InterruptedException {
		Graphics2D g = orinfo.getGraphics();
		g.setFont(getFont().javaFont);
		String str = getChar() + "";
		if (orinfo.getBitDepth() < 24
				&& !getColor().equals(new Color(255, 255, 255))) {
			g.setColor(java.awt.Color.black);
		} else if (getColor() != null) {
			g.setColor(getColor().getJavaColor());
		}
		
		float _x = getPosition().getX();
		float _y = getPosition().getY();
		if(isRotated) {
			// The translation moves the origin to the char, so the rotation turns it about its own
			// baseline point; both are undone in reverse order to restore the graphics state.
			g.translate(_x, _y);
			g.rotate(-Math.PI / 2);
			// Rotated text is always drawn black, ignoring the color set above.
			g.setColor(java.awt.Color.BLACK);
			g.drawString(str, 0, 0);
			g.rotate(Math.PI / 2);
			g.translate(-_x, -_y);
			
		}
		else {
			g.drawString(str, (int)_x, (int)_y);
		}
		
		if(!font.underline.equals("none") && getWidth() > 0) {
			// Underline thickness is 7.5% of the font size with a minimum of 1; a 20 pt font gives
			// 1.5.
			float stroke = Math.max(1.0f, (font.javaFont.getSize() * 0.075f));
			if(font.underline.equals("hyperlink")) {
				stroke = Math.max(1.0f, (font.javaFont.getSize() * 0.075f));
			}
			
			// The underline sits three quarters of the descent below the baseline. The
			// strikethrough sits one full descent above it.
			Point start = new Point(_x, _y + getDescendingHeight()*0.75f);
			new Line(start, start.addCopy(getWidth(), 0), color, stroke).draw(orinfo);
		}
		
		//Draw strikethrough if applicable
		if(font.strike) {
			float stroke = Math.max(1.0f, (font.javaFont.getSize() * 0.075f));
			
			Point start = new Point(_x, _y - getDescendingHeight());
			new Line(start, start.addCopy(getWidth(), 0), color, stroke).draw(orinfo);
		}
		
	}
	
	/**
	 * Writes this character to the extract stream of orinfo
	 * @param orinfo contains the current modified graphics
	 * @throws InterruptedException
	 */
	private void drawVector(OfficePageRenderInfo orinfo) throws InterruptedException {
		Graphics2D g = orinfo.getGraphics();
		int rotation = 0;
		if(isRotated) {
			rotation = 270;
		} else {
			double[] matrix = new double[4];
			g.getTransform().getMatrix(matrix);
			// Rotation is taken from the transform only when its matrix is not the identity; atan2
			// of the shear and scale terms gives the angle in degrees.
			if(matrix[0] != 1 || matrix[1] != 0 || matrix[2] != 0 || matrix[3] != 1) {
				rotation = (int)Math.round(Math.atan2(matrix[1], matrix[0]) * 180.0 / Math.PI);
			}
		}
		g.setFont(getFont().javaFont);
		FontHelper.addFontToStream(getFont(), rotation, orinfo);
		if(getColor() != null) {
			docext.snbd_add_color(orinfo.getExtractStream(), getColor().getRed(), getColor().getGreen(), getColor().getBlue());
		}
		
		if(!font.underline.equals("none") && getWidth() > 0) {
			float stroke = Math.max(1.0f, (font.javaFont.getSize() * 0.075f));
			if(font.underline.equals("hyperlink")) {
				stroke = Math.max(1.0f, (font.javaFont.getSize() * 0.075f));
			}
			
			Point start = new Point(getPosition().getX(), getPosition().getY() + getDescendingHeight()*0.75f);
			new Line(start, start.addCopy(getWidth(), 0), color, stroke).draw(orinfo);
		}
		
		//Draw strikethrough if applicable
		if(font.strike) {
			float stroke = Math.max(1.0f, (font.javaFont.getSize() * 0.075f));
			
			Point start = new Point(getPosition().getX(), getPosition().getY() - getDescendingHeight());
			new Line(start, start.addCopy(getWidth(), 0), color, stroke).draw(orinfo);
		}
		//Apply current transform to X,Y
		Point2D pos = new Point2D.Double(getPosition().getX(), getPosition().getY());
		// The position is mapped through the current transform so that the extract stream gets
		// page coordinates, then converted from pixels to points.
		orinfo.getGraphics().getTransform().transform(pos, pos);
		float x = OfficeHelper.pixToPoints((int)pos.getX(), orinfo.getResolution());
		float y = OfficeHelper.pixToPoints((int)pos.getY(), orinfo.getResolution());
		float width = OfficeHelper.pixToPoints((int)getWidth(), orinfo.getResolution());
		float height = OfficeHelper.pixToPoints((int)getHeight(), orinfo.getResolution());
		
		//Check if the character is really in the clip, mapped to page coordinates like the char
		Shape clip = g.getClip();
		if(clip instanceof Rectangle2D) {
			clip = g.getTransform().createTransformedShape(clip).getBounds();
		}
		if(isInClip(clip, x, y, width, height, orinfo.getResolution())) {
			byte[] buffBytes = null;
			String str = getChar() + "";
			
			//This character is unicode so use the snbd_add_text_unicode call
			if(getChar() > 0xFF) {
				try {
					buffBytes = str.getBytes("UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				docext.snbd_add_text_unicode(orinfo.getExtractStream(), buffBytes, 0, x, y, width, height, 2);
			}
			//Ascii character so use add_text instead
			else if(getChar() <= 0xFF) { 
				buffBytes = new byte [1];
				buffBytes[0] = (byte)getChar();
				
				docext.snbd_add_text(orinfo.getExtractStream(), buffBytes, 0, x, y, width, height, 1);
			}	
		}		
	}
	
	/**
	 * Check if this character is really visible in the clip
	 * @param rect
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param res
	 * @return true if there is no clip or the character lies inside a rectangular clip
	 */
	private boolean isInClip(Shape rect, float x, float y, float width, float height, int res) {
		// With no clip every char counts as visible. A clip that is not a plain Rectangle always
		// fails this check.
		if(rect!= null) {
			//Put some funky convention here to check if the charater is really inside the 
			//clip.  bounding box top and left corner has to be inside the clip
			if(rect instanceof Rectangle) {
				Rectangle c = (Rectangle)rect;
				
				float cX = OfficeHelper.pixToPoints(c.x, res);
				float cY = OfficeHelper.pixToPoints(c.y, res);
				float cWidth = OfficeHelper.pixToPoints(c.width, res);
				float cHeight = OfficeHelper.pixToPoints(c.height, res);
				
				float trueY = y - OfficeHelper.pixToPoints((int)getAscendingHeight(), res);
				float trueHeight = OfficeHelper.pixToPoints((int)getDescendingHeight(), res);
				
				// The char must fit the clip horizontally, and the clip top must not be below the
				// top of the glyph plus its descent; the bottom edge of the clip is not checked.
				return ((cX <= x) && (cX + cWidth >= x + width) && (cY <= trueY + trueHeight));
			}
			return false;
		}
		return true;
	}
}
