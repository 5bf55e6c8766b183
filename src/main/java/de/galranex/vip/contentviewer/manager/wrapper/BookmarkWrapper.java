/*
 * Describes a bookmark as a two-anchor annotation: its location comes from the inherited xOne/yOne
 * and xTwo/yTwo keys, so setLocation(10, 20, 30, 40) stores the corners (10, 20) and (40, 60). On
 * top of that it adds text, opacity, font and text colour entries, each int kept as its String
 * form and each null String removing its key.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * BookmarkWrapper stores information used to handle 
 * bookmarks inside the VEO.
 *
 * BookmarkWrapper extends AbstractRectangleWrapper. It needs
 * to set the location anchors. 
 */
public class BookmarkWrapper extends AbstractRectangleWrapper {
	
    public String getText() {
        return getStringProperty("text");
    }
    
    public void setText(String value) {
        setProperty("text", value);
    }
    
	// opacity
	public Integer getOpacity() { 
		return this.getIntegerProperty("opacity");
	}

	public void setOpacity(int newOpacity) {
		this.setProperty("opacity", newOpacity);
	}
    
    public String getFontName() {
        return getStringProperty("textFontName");
    }
    
	/**
	 * Font size is the "textHeight" entry, the same key setFontSize writes.
	 */
	public Integer getFontSize() {
		return this.getIntegerProperty("textHeight");
	}

    public Integer getTextBlueComponent() {
        return getIntegerProperty("fgTextBlue");
    }
    
    public Integer getTextGreenComponent() {
        return getIntegerProperty("fgTextGreen");
    }
    
    public Integer getTextRedComponent() {
        return getIntegerProperty("fgTextRed");
    }

    public void setFontName(String fontName) {
        setProperty("textFontName", fontName);
    }
    
	public void setFontSize(int textHeight) {
		this.setProperty("textHeight", textHeight);
	}
	
	/**
	 * Stores the flag as an int under "isBold"; this class has no matching getter, so the value is
	 * only read back through getProperties.
	 */
	public void setIsTextBold(int isBold) {
		this.setProperty("isBold", isBold);	
	}

	public void setIsTextItalic(int isItalic) {
		this.setProperty("isItalic", isItalic);
	}

    public void setTextBlueComponent(int textBlue) {
        setProperty("fgTextBlue", textBlue);
    }
    
    public void setTextGreenComponent(int textGreen) {
        setProperty("fgTextGreen", textGreen);
    }
    
    public void setTextRedComponent(int textRed) {
        setProperty("fgTextRed", textRed);
    }
    
    /**
     * Writes the same "owner" key as the inherited setOwner, so both versions read and write one
     * entry.
     */
    public void setOwner(String owner) {
        setProperty("owner", owner);
    }

    public String getOwner() {
        return getStringProperty("owner");
    }
    
    /**
     * Kept under "date", a key distinct from the inherited "lastMod" entry, so the two dates can
     * differ.
     */
    public void setModifiedDate(String date) {
        setProperty("date", date);
    }

    public String getModifiedDate() {
        return getStringProperty("date");
    }
    
    public void setAnnotationType(int annotationType) {
        setProperty("annotationType", annotationType);
    }

    public Integer getAnnotationType() {
        return getIntegerProperty("annotationType");
    }
}
