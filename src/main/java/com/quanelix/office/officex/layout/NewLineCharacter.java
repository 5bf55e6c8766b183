package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.RmFontMetrics;
import com.quanelix.office.officex.xlsx.render.XlsxFontRender;

/**
 * End-of-line marker. It takes no width, so it never widens a line, but its height comes from the
 * font so an otherwise empty line still has height.
 */
public class NewLineCharacter extends Character {
    private boolean lineBreak;

    public boolean isLineBreak() {
        return lineBreak;
    }

    public void setLineBreak(boolean lineBreak) {
        this.lineBreak = lineBreak;
    }

    @Override
    public float getHeight() {
		return height;
	}

	/* (non-Javadoc)
	 * @see com.quanelix.office.officex.layout.Character#getWidth()
	 */
	@Override
	public float getWidth() {
		return 0F; 
	}

	public NewLineCharacter(Point CaretPosition, OfficeFont f, Color highlightColor) throws InterruptedException {
		// (char)13 is a carriage return.
		super((char)13, CaretPosition, f, highlightColor);
		
		//Set the height and other information from the font
		RmFontMetrics fm=FontHelper.getFontMetrics(f.javaFont);
		setFontMetrics(fm);
		setHeight(fm.getHeight()); //really leading is what is required, ignored for newline for now
        setLineBreak(false);
	}

    public NewLineCharacter(Point CaretPosition, OfficeFont f, Color highlightColor, boolean lineBreak) throws InterruptedException {
        this(CaretPosition,f, highlightColor);
        // Set after the delegated constructor, which always resets it to false.
        setLineBreak(lineBreak);
    }
	public NewLineCharacter(Point CaretPosition, XlsxFontRender render) throws InterruptedException {
		super((char)13, CaretPosition, render,render.color);
		
		//Set the height and other information from the font
		RmFontMetrics fm=FontHelper.getFontMetrics(render.javaFont);
		setFontMetrics(fm);
		setHeight(fm.getHeight()); //really leading is what is required, ignored for newline for now
        setLineBreak(false);
	}

    public NewLineCharacter(Point CaretPosition, XlsxFontRender render, boolean lineBreak) throws InterruptedException {
        super((char)13, CaretPosition, render,render.color);

        //Set the height and other information from the font
        RmFontMetrics fm=FontHelper.getFontMetrics(render.javaFont);
        setFontMetrics(fm);
        setHeight(fm.getHeight()); //really leading is what is required, ignored for newline for now
        setLineBreak(lineBreak);
    }
}
