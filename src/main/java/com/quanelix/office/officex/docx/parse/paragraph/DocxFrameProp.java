/*
 * Models the frame properties of a paragraph. The constructor reads the attributes of the frame
 * element, converting lengths from twips to pixels at the given dpi and mapping anchor strings to
 * the two enums. copy duplicates an instance together with its Point fields, applyProps overlays
 * another frame's set values onto this one in place, and isSameFrame compares the geometry of two
 * frames.
 */
package com.quanelix.office.officex.docx.parse.paragraph;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;

import org.w3c.dom.Node;

public class DocxFrameProp implements Cloneable
{
	
	public static enum HAnchorType{
		PAGE,
		PARAGRAPH,
		COLUMN,
		MARGIN
	}
	/**
	 * Maps "column" and "text" alike to COLUMN; "page" and any unrecognised value give PAGE.
	 */
	private HAnchorType parseHAnchor(String hAnchor)
	{
		switch (hAnchor) {
		case "page":			
			return HAnchorType.PAGE;
		case "column":			
		case "text":
			return HAnchorType.COLUMN;
		case "margin":			
			return HAnchorType.MARGIN;
		default:
			return HAnchorType.PAGE;
		}
	}
	public static enum VAnchorType{
		PAGE,
		PARAGRAPH,
		TEXT,
		MARGIN
	}
	/**
	 * Unrecognised values fall back to PAGE; a null argument would throw in the string switch.
	 */
	private VAnchorType parseVAnchor(String vAnchor)
	{
		switch (vAnchor) {
		case "page":			
			return VAnchorType.PAGE;
		case "paragraph":			
			return VAnchorType.PARAGRAPH;
		case "text":			
			return VAnchorType.TEXT;
		case "margin":			
			return VAnchorType.MARGIN;
		default:
			return VAnchorType.PAGE;
		}
	}
	
	/**
	 * Not read by the constructor; it changes only through setAbsPosition or applyProps.
	 */
	private Point absPosition = new Point();
	/**
	 * Offsets from w:x and w:y in pixels; null means the attribute was absent, which isSameFrame
	 * treats differently from any number.
	 */
	private Float xPosition;
	private Float yPosition;
	
	// anchorLock (Frame Locked to Anchor Text)
	private boolean anchorLock;	

	// dropCap (Frame Drop Cap Status)
	private String dropCap;
	
	private HAnchorType hAnchor;

	/**
	 * Stays at one line when w:lines is absent.
	 */
	private Integer lines = 1;

	// width (w:w) in x, height (w:h) in y
	private Point size = new Point();
	
	// default: auto
	private String hRule = "auto"; 

	// horizontal (w:hSpace) and vertical (w:vSpace) distance to the surrounding text
	private Point padding = new Point();

	private VAnchorType vAnchor;
	
	// default: around
	private String wrapMode="around";
	
	// horizontal alignment of the frame
	public String xAlign;

	// vertical alignment of the frame
	public String yAlign;
	
	
	@Override
	public Object clone()
	{
		return copy();
	}
	
	/**
	 * Point fields go through Point.copy; enums and strings are shared, and the position Floats
	 * are re-boxed with the same value.
	 */
	public DocxFrameProp copy()
	{
		DocxFrameProp dfp = new DocxFrameProp();
		
		dfp.anchorLock = anchorLock;
		dfp.dropCap = dropCap;			
		dfp.hAnchor = hAnchor;
		dfp.vAnchor = vAnchor;
		dfp.hRule = hRule;			
		dfp.wrapMode = wrapMode;		
		dfp.padding = (this.padding == null) ? null : this.padding.copy();
		dfp.absPosition = (this.absPosition == null) ? null : this.absPosition.copy();
		
		dfp.size = (this.size == null) ? null : this.size.copy();
		dfp.xPosition = (this.xPosition == null) ? null : new Float(this.xPosition);
		dfp.yPosition =(this.yPosition == null) ? null : new Float(this.yPosition);
		dfp.lines = this.lines;
		dfp.xAlign = xAlign;
		dfp.yAlign = yAlign;
		return dfp;
	}
	
	/**
	 * Needs an element node, as the attribute map is used without a null check. Lengths arrive in
	 * twips and go through twipsToPixF; attributes not matched below are ignored.
	 */
	public DocxFrameProp(Node node, int dpi)
	{
		for (int i = 0; i < node.getAttributes().getLength(); i++) 
		{
			Node node1 = node.getAttributes().item(i);			
			
			if(node1.getNodeName().equals("w:anchorLock"))	
			{
				anchorLock = OfficeHelper.stringToBool(node1.getNodeValue());
			}			
			else if(node1.getNodeName().equals("w:dropCap"))	
			{
				dropCap = node1.getNodeValue();
			}
			else if(node1.getNodeName().equals("w:h"))	
			{
				// size starts as a new Point, but it is rebuilt here in case it is null.
				if(this.size == null) this.size = new Point();
				size.setY( OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi));				
										
			}
			else if(node1.getNodeName().equals("w:hAnchor"))	
			{
				hAnchor = parseHAnchor(node1.getNodeValue());
			}
			else if(node1.getNodeName().equals("w:hRule"))	
			{
				hRule = node1.getNodeValue();
			}
			else if(node1.getNodeName().equals("w:hSpace"))
			{
				padding.setX(OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi));
			}
			else if(node1.getNodeName().equals("w:lines"))	
			{
				// A non-numeric value throws NumberFormatException.
				lines = Integer.parseInt(node1.getNodeValue());
			}
			
			else if(node1.getNodeName().equals("w:vAnchor"))
			{
				vAnchor = parseVAnchor(node1.getNodeValue());
			}
			else if(node1.getNodeName().equals("w:vSpace"))
			{
				padding.setY(OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi));
			}
			
			
			else if(node1.getNodeName().equals("w:w"))
			{
				if(this.size == null) this.size = new Point();
				size.setX( OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi));				
				
			} 
			else if(node1.getNodeName().equals("w:wrap"))
			{
				wrapMode = node1.getNodeValue();
			}			
			else if(node1.getNodeName().equals("w:x"))
			{				
				xPosition = OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi);
			}
			else if(node1.getNodeName().equals("w:xAlign"))
			{				
				xAlign = node1.getNodeValue();
			}
			else if(node1.getNodeName().equals("w:y"))
			{
				yPosition = OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi);
			}
			else if(node1.getNodeName().equals("w:yAlign"))
			{				
				yAlign = node1.getNodeValue();
			}
		}
		
	}

	public DocxFrameProp()
	{
		
	}

	/**
	 * Returns the live Point, so changing it changes this frame.
	 */
	public Point getAbsPosition()
	{
		return absPosition;
	}

	public void setAbsPosition(Point absPosition)
	{
		this.absPosition = absPosition;
	}

	public boolean isAnchorLock()
	{
		return anchorLock;
	}

	public void setAnchorLock(boolean anchorLock)
	{
		this.anchorLock = anchorLock;
	}

	public String getDropCap()
	{
		return dropCap;
	}

	public void setDropCap(String dropCap)
	{
		this.dropCap = dropCap;
	}

	public HAnchorType getHAnchor()
	{
		return hAnchor;
	}

	public void sethAnchor(HAnchorType hAnchor)
	{
		this.hAnchor = hAnchor;
	}

	public String gethRule()
	{
		return hRule;
	}

	public void sethRule(String hRule)
	{
		this.hRule = hRule;
	}

	public Integer getLines()
	{
		return lines;
	}

	public void setLines(Integer lines)
	{
		this.lines = lines;
	}

	public Point getPadding()
	{
		return padding;
	}

	public void setPadding(Point padding)
	{
		this.padding = padding;
	}

	public Float getXPosition()
	{
		return xPosition;
	}

	public void setYPosition(float yPosition)
	{
		this.yPosition = yPosition;
	}

	public Float getYPosition()
	{
		return yPosition;
	}

	public void setXPosition(float xPosition)
	{
		this.xPosition = xPosition;
	}

	public Point getSize()
	{
		return size;
	}

	public void setSize(Point size)
	{
		this.size = size;
	}

	public VAnchorType getVAnchor()
	{
		return vAnchor;
	}

	public void setvAnchor(VAnchorType vAnchor)
	{
		this.vAnchor = vAnchor;
	}

	public String getWrapMode()
	{
		return wrapMode;
	}

	public void setWrapMode(String wrapMode)
	{
		this.wrapMode = wrapMode;
	}

	public String getxAlign()
	{
		return xAlign;
	}

	public void setxAlign(String xAlign)
	{
		this.xAlign = xAlign;
	}

	public String getyAlign()
	{
		return yAlign;
	}

	public void setyAlign(String yAlign)
	{
		this.yAlign = yAlign;
	}
	
	/**
	 * Returns false as soon as size, padding, absolute position or line count differ; all three
	 * Points must be non-null in both frames. The positions are then compared null-aware: both
	 * null counts as equal, exactly one null as different, and otherwise the float values must
	 * match. For example, x null and null with y 12.5 and 12.5 gives true, while x null and 0
	 * gives false.
	 */
	public boolean isSameFrame (DocxFrameProp drawingFrame) {
		
		boolean sameFrame = true;
		
		// check size, padding, absPosition and lines
		if( (this.size.getX() != drawingFrame.size.getX() )||(this.size.getY() != drawingFrame.size.getY() ) ||
			(this.padding.getX() != drawingFrame.padding.getX() )||(this.padding.getY() != drawingFrame.padding.getY() ) ||
			(this.absPosition.getX() != drawingFrame.absPosition.getX() ) || ( this.absPosition.getY() != drawingFrame.absPosition.getY() )||
			(this.lines != drawingFrame.lines ) ) {
			sameFrame = false;			
		}else{
			
			boolean valuesXAndyNull = false;
			if(this.xPosition == null && drawingFrame.xPosition == null){
				valuesXAndyNull = true;
			}else if(this.xPosition == null || drawingFrame.xPosition == null){
				valuesXAndyNull = false;
			}else if(this.xPosition.floatValue() == drawingFrame.xPosition.floatValue()){
				valuesXAndyNull = true;
			}
			
			boolean valuesYAndyNull = false;
			if(this.yPosition == null && drawingFrame.yPosition == null){
				valuesYAndyNull = true;
			}else if(this.yPosition == null || drawingFrame.yPosition == null){
				valuesYAndyNull = false;
			}else if(this.yPosition.floatValue() == drawingFrame.yPosition.floatValue()){
				valuesYAndyNull = true;
			}
			
			if(!(valuesXAndyNull && valuesYAndyNull) ){
				sameFrame = false;
			}			
		}
		
		return sameFrame;
	}
	
	/**
	 * Changes this frame in place. Anchors and positions are taken only when frameProp sets them,
	 * and size and absolute-position components only when non-zero, so a zero width in frameProp
	 * leaves this width as it is. this.size and this.absPosition must be non-null. Padding, lines,
	 * rule, wrap, alignment, drop cap and lock are not touched.
	 */
	public void applyProps(DocxFrameProp frameProp) {		
		
		if (frameProp.hAnchor != null) this.hAnchor = frameProp.hAnchor;
		if (frameProp.vAnchor != null) this.vAnchor = frameProp.vAnchor;
		
		if(frameProp.size != null) {
			if (frameProp.size.getX() != 0 ) this.size.setX(frameProp.size.getX());
			if (frameProp.size.getY() != 0 ) this.size.setY(frameProp.size.getY());
		}
		
		if(frameProp.absPosition != null) {
			if (frameProp.absPosition.getX() != 0 ) this.absPosition.setX(frameProp.absPosition.getX());
			if (frameProp.absPosition.getY() != 0 ) this.absPosition.setY(frameProp.absPosition.getY());
		}
		
		// The null check comes first because the float setter unboxes the value.
		if(frameProp.getXPosition() != null) this.setXPosition(frameProp.getXPosition());
		
		if (frameProp.getYPosition() != null) this.setYPosition(frameProp.getYPosition());
		
	}
	
}
