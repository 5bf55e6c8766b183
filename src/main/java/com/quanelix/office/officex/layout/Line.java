/*
 * Holds one laid-out line of text as an ordered list of line contents (words, spaces, newlines,
 * graphics) with a position, and derives its width and height from that list. Contents are either
 * appended, or for right-to-left lines inserted at the left-to-right marker while the contents
 * after it slide left; both paths raise the tallest non-graphic height and the stored width.
 * Height then comes from the spacing rule applied to that tallest height, raised to any taller
 * graphic. Drawing clears trailing-space underlines, paints highlight rectangles, then draws each
 * content in list order. Character-index helpers count a space or newline as one and a word as its
 * character count.
 */
package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;

import java.util.ArrayList;

public class Line extends OnScreen {
    /**
     * Kept in order of addition except where addLtrBidiContent inserts; the width, height and
     * index helpers below walk it from the front or from the back.
     */
    public ArrayList<LineContent> lineContent;
    /**
     * Tallest height among added non-Graphics contents; getHeight scales or bounds it by the
     * spacing rule.
     */
    private float contentsHeight;
    /**
     * Null, "exact", "atLeast" or "auto" select a case in getHeight; any other text leaves the
     * last computed height in place.
     */
    private String spacingRule;
    //If the spacingRule is auto, this is the line spacing
    //as a factor. If spacingRule defines the other rules,
    //it's used as the actual size.
    private float spacingFactor;
    /** Is this the final line in the paragraph.*/
    private boolean finalLine;
    /**Is this the first line in the paragraph.*/
    private boolean firstLine;
    /** Index of the LineContent indicating the end of the last LTR bidi section.*/
    private int lastLtrBidiStart;

    public ArrayList<LineContent> getLineContent() {
        return lineContent;
    }

    public void setLineContent(ArrayList<LineContent> lineContent) {
        this.lineContent = lineContent;
    }

    public float getContentsHeight() {
        return contentsHeight;
    }


    /**
     * Replaces the value built by the add methods; a later add still raises it if the added
     * content is taller.
     */
    public void overrideContentsHeight(float contentsHeight) {
        this.contentsHeight = contentsHeight;
    }

	@Override
	public Range getRange() {
		// Built from the computed getWidth and getHeight, not from stored fields.
		return new Range(getPosition(), getWidth(), getHeight()); 
	}
	
    public boolean isFinalLine() {
        return finalLine;
    }

    public void setFinalLine(boolean finalLine) {
        this.finalLine = finalLine;
    }

    public boolean isFirstLine() {
        return firstLine;
    }

    public void setFirstLine(boolean firstLine) {
        this.firstLine = firstLine;
    }

    public int getLastLtrBidiStart() {
        return lastLtrBidiStart;
    }

    public void setLastLtrBidiStart(int lastLtrBidiStart) {
        this.lastLtrBidiStart = lastLtrBidiStart;
    }

    public String getSpacingRule() {
        return spacingRule;
    }

    public void setSpacingRule(String spacingRule) {
        this.spacingRule = spacingRule;
    }

    public float getSpacingFactor() {
        return spacingFactor;
    }

    public void setSpacingValue(float spacingFactor) {
        this.spacingFactor = spacingFactor;
    }

    /**
	 * Constructor
	 */
	public Line() throws InterruptedException {
			// The other methods read the list without a null check, so the line starts with an
			// empty one at the origin.
			setLineContent(new ArrayList<LineContent>());
            setPosition(new Point(0, 0));

            //Sane default, just in case...
            contentsHeight = 0;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.quanelix.office.officex.layout.OnScreen#draw(com.quanelix.office.officex.OfficePageRenderInfo)
	 */
	@Override
	public void draw(OfficePageRenderInfo rri) throws InterruptedException {
		// Trailing spaces lose their underline before anything is drawn, and highlights are
		// painted before the contents so the text lies over the rectangles.
		clearSpaceUnderlines();
        drawHighlights(rri);
		for (LineContent lc : lineContent) {
			lc.draw(rri);
		}
	}

    /**
     * (non-Javadoc)
     * @see com.quanelix.office.officex.layout.OnScreen#move(com.quanelix.office.officex.helper.Point)
     */
    @Override
    public void move(Point p) throws InterruptedException {
        // Position and every content shift by the same delta, so contents stay placed relative to
        // the line.
        float newX = getPosition().getX() + p.getX();
        float newY = getPosition().getY() + p.getY();
        pos = new Point(newX, newY);

        for (LineContent lc : lineContent) {
            lc.move(p);
        }
    }

    /**
     * Rotates all Word line content around the position of the first content,
     * stepping down by the width of each content.
     */
    public void rotate() throws InterruptedException {

        if (!lineContent.isEmpty()) {
            // Pivot is the first content's x and its y plus half the line width. Example: first at
            // (10, 50) with width 40 gives pivot (10, 70); after a content of width 15 the next
            // pivot y is 55.
            float rx = lineContent.get(0).getPosition().getX();
            float ry = lineContent.get(0).getPosition().getY() + getWidth() / 2;

            for (LineContent lc : lineContent) {

                if (lc instanceof Word) {
                    Word word = ((Word) lc);
                    word.rotate(rx, ry);
                }

                // Every content, rotated or not, lowers the pivot by its width, so spaces still
                // leave a gap.
                ry = ry - lc.getWidth();
            }
        }
    }

	public void addLineContent(LineContent lc) {
		lineContent.add(lc);
        // Appending puts the marker at the end, so addLtrBidiContent will append its next content
        // instead of inserting it.
        lastLtrBidiStart = lineContent.size();

        // Graphics are left out here; getHeight accounts for them separately.
        if (!(lc instanceof Graphics) && (lc.getHeight() > contentsHeight)) {
			contentsHeight = lc.getHeight();
		}
        // getWidth is computed from the contents, so the stored width becomes that value plus the
        // added width.
        setWidth(getWidth() + lc.getWidth());
    }

    public void addLtrBidiContent(LineContent lc) throws InterruptedException {
        // Appends when the content is a space or when nothing sits after the marker; otherwise the
        // content is inserted at the marker.
        if (lc instanceof SpaceCharacter || lastLtrBidiStart == lineContent.size()) {
            lineContent.add(lc);
            //When we add the space we want it to be in the rightBidi section;
            //so on space, put lastLtrBidiStart n more
            if (lc instanceof SpaceCharacter && (lastLtrBidiStart == lineContent.size() - 1))
                lastLtrBidiStart++;
        } else {
            // Insertion rebuilds the list: contents before the marker are copied, the new content
            // lands at the x of the marker's content, and that content and everything after it
            // move left. Example: marker 2, content 2 at x=100, new word of width 20 at x=0: the
            // word moves by 100 to x=100 and content 2 onward moves by -20.
            ArrayList<LineContent> newLineContent = new ArrayList(lineContent.size() + 1);

            // Reached with an empty list only when the marker is not 0; the content keeps its own
            // position.
            if (lineContent.size() == 0) {
                newLineContent .add(lc);
            } else {
                float lcWidth = lc.width;
                float lastIndex = lineContent.size()-1;

                // Trailing spaces after the marker are cut from the loop range so they can be
                // placed right after the inserted word instead.
                if (lc instanceof Word)
                    lastIndex = shiftSpaces(lastIndex);

                for (int i = 0; i <= lastIndex; i++) {
                    LineContent newlc = lineContent.get(i);
                    if ((i < lastLtrBidiStart)) {
                        newLineContent.add(newlc);
                        continue;
                    }

                    if (i == lastLtrBidiStart) {
                        //Shift the added LTR word to the correct spot.  this
                        //is the text box width or the x position of the lowest RTL
                        //char in the line.
                        float newXPos = 0;

                        // Uses the x where the content at the marker starts; the line's own x is
                        // used when the marker is at or past the end.
                        if (lineContent.size() > lastLtrBidiStart)
                             newXPos = lineContent.get(lastLtrBidiStart).getPosition().getX();
                        else
                            newXPos = this.pos.getX();

                        // Offset that carries the new content to that x; the trailing spaces
                        // gathered below move by the same offset.
                        float f = newXPos - lc.getPosition().getX();
                        lc.move(new Point(f, 0));
                        newLineContent.add(lc);

                        //Fix the spaces if this is a word
                        if (lc instanceof Word) {
                            // Walks back from the end, stopping at the first non-space or just
                            // after the marker, and appends those spaces after the word in reverse
                            // order; their widths add to the leftward shift.
                            for (int j = lineContent.size() - 1; j > lastLtrBidiStart; j--) {
                                LineContent lcSpace = lineContent.get(j);
                                if (lcSpace instanceof SpaceCharacter) {
                                    lcSpace.move(new Point(f, 0));
                                    newLineContent.add(lcSpace);
                                    lcWidth += lcSpace.width;
                                } else
                                    break;
                            }
                        }

                        //Move the new result down  by the space it needs.

                        newlc.move(new Point(-lcWidth, 0));
                        // The marker's content follows the inserted content and its spaces,
                        // shifted left by their total width.
                        newLineContent.add(newlc);
                    } else {
                        // Contents past the marker get the same leftward shift.
                        newlc.move(new Point(-lcWidth, 0));
                        newLineContent.add(newlc);
                    }
                }
            }

            // The marker itself is not changed here, so the next insertion lands at the same
            // index, before this content.
            lineContent = newLineContent ;
        }

        // Both paths raise contentsHeight and the stored width the same way addLineContent does.
        if (!(lc instanceof Graphics))
            contentsHeight = Math.max(lc.getHeight(), contentsHeight);

        setWidth(getWidth() + lc.getWidth());
    }

    /**
     * Lowers lastIndex by the number of consecutive spaces at the end of the list that lie after
     * the marker. Example: size 6, marker 2, contents 4 and 5 are spaces: 5 becomes 3.
     */
    private float shiftSpaces(float lastIndex) {
        //if the line content ends in spaces, shift the last index back by the number of spaces
        for (int i = lineContent.size() - 1; i > lastLtrBidiStart && lineContent.get(i) instanceof SpaceCharacter; i--) {
            lastIndex -= 1;
        }
        return lastIndex;
    }

    /**
     * Selects by a content's start x only, both bounds inclusive; a content starting before xStart
     * that reaches into the range is left out.
     */
    public ArrayList<LineContent> getLCInXRange(float xStart, float xEnd) {
        ArrayList<LineContent> inRange = new ArrayList();
        for (LineContent lc : lineContent) {
            if(lc.getPosition().getX() <= xEnd &&  lc.getPosition().getX() >= xStart)
                inRange.add(lc);
        }
        return inRange;
    }

    /**
     * An empty line counts as having only spaces.
     */
    public boolean hasOnlySpaces() {
        for (LineContent lc : lineContent)
            if (!(lc instanceof SpaceCharacter)) {
                return false;
            }

        return true;
    }

    public boolean isEmpty() {
        return lineContent.isEmpty();
    }
	/**
	 * Width of the content up to the end of the last word or graphic.
     *
     * (non-Javadoc)
	 * @see com.quanelix.office.officex.layout.OnScreen#getWidth()
	 */
	@Override
	public float getWidth() {
        // Measures to the right edge of the last Word or Graphics, so trailing spaces and newlines
        // add nothing; with neither present it measures to the first content's x, and an empty
        // line gives minus the line's x.
        return getXPosOfLastCharacter(lineContent) - getPosition().getX();
	}

    /**
     * Unlike getWidth, any trailing content other than spaces and newlines ends the scan, and the
     * first content is used even when it is a space.
     */
    public float getWidthFixed() {
        if (lineContent.size() == 0)
            return 0f;

        int idx = lineContent.size();
        LineContent lc = lineContent.get(--idx);
        //If  trailing spaces( common) or  newline ( not included in getWidth(); was giving inaccurate measurements), skip past them
        while (idx > 0 && (lc instanceof SpaceCharacter  || lc instanceof  NewLineCharacter))
            lc  = lineContent.get(--idx);

        float found = lc.getPosition().getX()  + lc.getWidth();
        return found - pos.getX() ;
    }
    /**
     * Includes whatever content is last, trailing spaces and newlines too.
     */
    public float getWidthPlusSpaces() {
        if (lineContent.size() == 0)
            return 0f;

        int idx = lineContent.size();
        LineContent lc = lineContent.get(--idx);

        float found = lc.getPosition().getX()  + lc.getWidth();
        return found - pos.getX() ;
    }

    /**
	 * (non-Javadoc)
	 * @see com.quanelix.office.officex.layout.OnScreen#getHeight()
	 */
	@Override
	public float getHeight() {
        // Example: "auto" with factor 1.5 and contents 12 gives 18; "atLeast" 14 with contents 12
        // gives 14; "exact" 10 gives 10 even for taller text.
        if (spacingRule == null)
            height = contentsHeight;
        else if (spacingRule.equals("exact"))
            height = spacingFactor;
        else if (spacingRule.equals("atLeast"))
                height = Math.max(spacingFactor, contentsHeight);
        else  if (spacingRule.equals("auto"))
            height = spacingFactor * contentsHeight;

        // A graphic taller than the spacing result raises the line to the graphic's height under
        // every rule, "exact" included.
        for (Graphics pi : getGraphics()) {
            if (pi.getHeight() > height)
                height = pi.getHeight();
        }

        return height;
	}

    /**
     * Builds a new list on each call, and getHeight calls it every time.
     */
    public ArrayList<Graphics> getGraphics() {
        ArrayList<Graphics> graphics = new ArrayList();
        for (LineContent lc : lineContent) {
            if (lc instanceof Graphics)
                graphics.add(((Graphics)lc));
        }

        return graphics;
    }
	/**
	 * Returns the highest descending height of the line content
	 * @return float
	 */
	public float getDescendingHeight() {
		// Starts at 0, so an empty line gives 0 and negative values never win.
		float result = 0;
		for (LineContent lc : lineContent) {
			result = Math.max(result, lc.getDescendingHeight());
		}
		return result;
	}
	
	/**
	 * Returns the highest ascending height of the line content
	 * @return float
	 */
	public float getAscendingHeight() {
		// Same maximum-from-zero scan as getDescendingHeight.
		float result = 0;
		for (LineContent lc : lineContent) {
			result = Math.max(result, lc.getAscendingHeight());
		}
		return result;
	}
	
	/**
	 * Returns the highest leading of the line content
	 * @return float
	 */
	public float getLeading() {
		float result = 0;
		for (LineContent lc : lineContent) {
			result = Math.max(result, lc.getLeading());
		}
		return result;
	}

	/**
	 * Sets the underline of the trailing spaces of the line to "none".
	 */
	private void clearSpaceUnderlines() {
		// Walks back from the end through spaces and newlines, clearing each space's underline,
		// and stops at the first other content; index 0 is never examined, so a space there keeps
		// its underline.
		for (int i=lineContent.size()-1; i > 0; i--) {
			LineContent lc=lineContent.get(i);
			if (lc instanceof SpaceCharacter) {
				SpaceCharacter sc=(SpaceCharacter)lc;
				// Changes the field on the space's font object, so the change stays after drawing.
				if (!sc.getFont().underline.equals("none")) {
					sc.getFont().underline="none";
				}
			} else if (!(lc instanceof NewLineCharacter)) {
				return;
			}
		}
	}

	/**
	 * Draws highlights for a line of text
	 * @param rri
	 */
	private void drawHighlights(OfficePageRenderInfo rri) throws InterruptedException{
		{
		// An open run is a highlight color, its start x, the end x of the last matching piece and
		// a top-left point at the line's y.
		Float width = 0F;
		Float end = 0F;
		Float start = null;
		OfficeFont officeFont = null;
		Color color = null;
		Point linePos = null;
		for(LineContent lineContent: lineContent){
			if(lineContent instanceof Word){
				Word word = (Word)lineContent;
				for(Character ch : word.getCharacters()){
					// Colors are compared with ==, so a run continues only while each piece
					// carries the same Color object.
					if(ch.getHighlightColor() == color && color != null){
						end = ch.getPosition().getX() + ch.getWidth();
					}
					// Leaving a run draws a rectangle from start to end at full line height, then
					// clears the run. Example: highlighted chars at x 10 and 15 with width 5, then
					// an unhighlighted char: the rectangle sits at x 10 with width 10.
					if(ch.getHighlightColor() != color && color != null){
						width = (end - start);
						Rectangle rect = new Rectangle(linePos, width,getHeight(), color);
						rect.draw(rri);
						width = 0F;
						start = null;
						end = 0F;
						officeFont = null;
						color = null;
						linePos = null;

					}
					// Opens a run when this character is highlighted and none is open; it runs
					// after the close above, so a color change closes one run and opens the next
					// on the same character.
					if(ch.getHighlightColor() != null  && color == null){
						color = ch.getHighlightColor();
						start = ch.getPosition().getX();
						Float y = getPosition().getY();
						width += ch.getWidth();
						end = ch.getPosition().getX() + ch.getWidth();
						linePos = new Point(start, y);
					}
				}
			} else if(lineContent instanceof SpaceCharacter){
				SpaceCharacter sc = (SpaceCharacter)lineContent;
				if(sc.getHighlightColor() == color && color != null){
					end = sc.getPosition().getX() + sc.getWidth();
				}
				if(sc.getHighlightColor() != color && color != null){
					{
						width = (end - start);
						Rectangle rect = new Rectangle(linePos, width,getHeight(), color);
						rect.draw(rri);
						width = 0F;
						start = null;
						officeFont = null;
						color = null;
						linePos = null;
					}
				}
				// A space opens a run only when start is also null.
				if(sc.getHighlightColor() != null  && color == null && start == null){
					color = sc.getHighlightColor();
					start = sc.getPosition().getX();
					Float y = getPosition().getY();
					width += sc.getWidth();
					end = sc.getPosition().getX() + sc.getWidth();
					linePos = new Point(start, y);
				}
				
			} else {
				// Any other content, such as a newline or graphic, closes an open run.
				if(color != null){
					width = (end - start);
					Rectangle rect = new Rectangle(linePos, width,getHeight(), color);
					rect.draw(rri);
					width = 0F;
					start = null;
					officeFont = null;
					color = null;
					linePos = null;
				}
			}
		}
		// Draws a run still open at the end of the line.
		if(color != null){
			width = (end - start);
			Rectangle rect = new Rectangle(linePos, width,getHeight(), color);
			rect.draw(rri);
		}
		}
	}
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// Joins each content's text; SpaceCharacter contributes a single blank.
		for(LineContent lc : lineContent){
			sb.append(lc.toString());
		}
		return sb.toString();
	}

    public static void shiftTextOver(ArrayList<LineContent> shift, Point delta) throws InterruptedException {
        for (LineContent lc : shift) {
            // Contents with no position are skipped.
            if (lc.getPosition() != null) {
                lc.move(delta);  //Moving over by width of text being inserted or removed.
            }
        }
    }


	public static float getXPosOfLastCharacter(ArrayList<LineContent> lcs) {
        //Return the X position plus the  last Word or Image in lc's position.
        LineContent last = null;
        // Scans from the end for the last Word or Graphics, passing over spaces and newlines after
        // it.
        for (int i = lcs.size() - 1; i >= 0; i--) {
            LineContent lc = lcs.get(i);
            if (lc instanceof Word || lc instanceof Graphics) {
                last = lc;
                break;
            }
        }
        // With no Word or Graphics the first content's x is returned; an empty list gives 0.
        if (last == null) {
            if (lcs.isEmpty()) {
                return 0f;
            } else {
                return lcs.get(0).getPosition().getX();
            }
        } else {
            return last.getPosition().getX() + last.getWidth();
        }
    }


	public static float getXPosOfLastCharacterBidi(ArrayList<LineContent> lcs) {
        //Return the X position minus the  last Word or Image in lc's position.

        if (lcs.isEmpty())
            return 0f;

        LineContent last = null;
        for (int i = lcs.size() - 1; i >= 0; i--) {
            LineContent lc = lcs.get(i);
            if (lc instanceof Word || lc instanceof Graphics) {
                last = lc;
                break;
            }
        }
        if (last == null) {
          return lcs.get(0).getPosition().getX();

        } else {
            // Subtracts the width instead of adding it; otherwise the same search as
            // getXPosOfLastCharacter, with the empty check done first.
            return last.getPosition().getX() - last.getWidth();
        }
    }

    public int numberOfCharsInLine() {
        int charOffset = 0;
        int prevCount = 0;
        // The result is the count at the end of the last Word, so trailing spaces and newlines are
        // left out. Example: word "ab", space, word "c", two spaces gives 4; no Word gives 0.
        for (LineContent lc : lineContent) {
            if ((lc instanceof NewLineCharacter) || (lc instanceof SpaceCharacter)) {
                charOffset++;
            }
            else if (lc instanceof Word) {
                charOffset += ((Word) lc).getCharacters().size();
                prevCount = charOffset;
            }

        }
        return prevCount;
    }

    /**
     * Same counting, 0-based: a space or newline returns its own width, an index inside a Word
     * returns that character's width, and an index past the end returns -Double.MAX_VALUE.
     */
    public double widthOfCharAt(int idx) {
        int charOffset = 0;

        for (LineContent lc : lineContent) {
            if (lc instanceof NewLineCharacter || (lc instanceof SpaceCharacter)) {
                if (charOffset == idx)
                    return lc.width;
                charOffset++;
            }       else if (lc instanceof Word) {
                if ((idx - charOffset)  < ((Word) lc).getCharacters().size())
                    return ((Word) lc).getCharacters().get(idx - charOffset).width;
                charOffset += ((Word) lc).getCharacters().size();
            }

        }
        return  -Double.MAX_VALUE;
    }

    public Line textSubstring(int idx1, int idx2) throws InterruptedException {

        // A non-positive end index returns this line itself, not a new one.
        if (idx2 <= 0)   //this would be obnoxious.
            return this;

        // The offset is bumped before each check, so positions are 1-based; spaces and newlines
        // are taken for idx1 <= offset < idx2, word characters for idx1 <= offset <= idx2.
        // Example: "ab c" with (2, 3) takes only "b".
        int charOffset = 0;
        Line shiftBack = new Line();
        for (LineContent lc : lineContent) {
            if ((lc instanceof NewLineCharacter) || (lc instanceof SpaceCharacter)) {
                charOffset++;
                if (charOffset  >= idx1  && (charOffset < idx2))
                    shiftBack.addLineContent(lc);
            } else if (lc instanceof Word) {
                // Words are split: each character is added on its own, not the Word.
                for (Character c : ((Word) lc).getCharacters()) {
                    charOffset++;
                    if (  charOffset >= idx1 &&   charOffset <= idx2)
                        shiftBack.addLineContent(c);
                }
            }

        }

        // At least one content must be selected, since the first one's x is read; all selected
        // contents shift so the first starts at x 0.
        Point delta = new Point(-shiftBack.lineContent.get(0).getPosition().getX(), 0);
        for (LineContent lc : shiftBack.lineContent) {
            lc.move(delta);
        }

        // The new line has no spacing rule, so its height is its tallest content or graphic; its
        // width runs to the last content that is not a space or newline.
        shiftBack.setWidth(shiftBack.getWidthFixed());
        shiftBack.setHeight(shiftBack.getHeight());

        return  shiftBack;
    }

     /**
     * Remove the last character content (whatever it is) from this line.
     */

    public void removeLastCharacter() {
        // Requires a non-empty line; a trailing newline is dropped first and the content before it
        // is examined, so some content must precede that newline.
        LineContent lc = lineContent.get(lineContent.size() - 1);
        if (lc instanceof NewLineCharacter) {
            lineContent.remove(lineContent .size() - 1);
            lc = lineContent.get(lineContent.size() - 1);
        }

        if (lc instanceof SpaceCharacter) {
            lineContent.remove(lineContent.size() - 1);
        } else if (lc instanceof Word) {
            // A one-character Word leaves the list, a longer one loses a character through
            // removeCharacter; Graphics stay, and width, contentsHeight and the marker are not
            // updated.
            if (((Word) lc).getCharacters().size() == 1)
                lineContent.remove(lineContent.size() - 1);
            else ((Word) lc).removeCharacter();
        }
    }

    /**
         * Remove the first character content (whatever it is) from this line.
         */

        public void removeFirstCharacter() {
            // Same preconditions as removeLastCharacter, applied to the front of the list.
            LineContent lc = lineContent.get(0);
            if (lc instanceof NewLineCharacter) {
                lineContent.remove(0);
                lc = lineContent.get(0);
            }

            if (lc instanceof SpaceCharacter) {
                lineContent.remove(0);
            } else if (lc instanceof Word) {
                // A one-character Word is removed from the list and also has its character
                // removed; a longer Word loses its first character directly from its character
                // list.
                if (((Word) lc).getCharacters().size() == 1)
                    lineContent.remove(0);
                ((Word) lc).getCharacters().remove(0);
            }
        }

}
