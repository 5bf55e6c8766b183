package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A horizontal run of LineContent whose width is derived from the last word or graphic, and whose
 * height follows the paragraph spacing rule but never falls below its tallest graphic.
 */
public class Line extends OnScreen
{
	public ArrayList<LineContent> lineContent; //Consists of a line's words.
	public void setLineContent(ArrayList<LineContent> lc) {lineContent = lc;}
	public ArrayList<LineContent> getLineContent() {return lineContent;}

	private float contentsHeight; //Tallest non-graphic content height.
	public float getContentsHeight() {return contentsHeight;}
	public void overrideContentsHeight(final float ch) {contentsHeight=ch;}

	@Override
	public Range getRange() {return new Range(this.getPosition(),this.getWidth(),this.getHeight());}

	private String spacingRule; //"exact", "atLeast", "auto"
	public String getSpacingRule() {return spacingRule;}
	public void setSpacingRule(final String val) {spacingRule = val;}

	private float spacingFactor; //The exact height for "exact" rule, the minimum height value for "atLeast" rule, the multiplication factor of the contents height for "auto"
	public float getSpacingFactor() {return spacingFactor;}
	public void setSpacingValue(final float sv) {spacingFactor = sv;}

	private boolean finalLine;
	public boolean isFinalLine() {return finalLine;}
	public void setFinalLine(final boolean b) {finalLine=b;}

	private boolean firstLine;
	public boolean isFirstLine() {return firstLine;}
	public void setFirstLine(final boolean b){firstLine=b;}

	//Index at which the last LTR run inside a bidi line starts.
	private int lastLtrBidiStart;
	public int getLastLtrBidiStart() {return lastLtrBidiStart;}
	public void setLastLtrBidiStart(int lastLtrBidiStart) {this.lastLtrBidiStart = lastLtrBidiStart;}

	//Constructor.
	public Line()throws InterruptedException
	{
		setLineContent(new ArrayList<LineContent>());
		setPosition(new Point(0,0));
		contentsHeight = 0;
	}

	//Draws highlights, then calls draw method for each LineContent object in the line.
	@Override
	public void draw(OfficePageRenderInfo opri)throws InterruptedException
	{
		clearSpaceUnderlines();

		drawHighlights(opri);

		for(LineContent lc : lineContent)
			lc.draw(opri);
	}

	//Moves the location of the text.
	@Override
	public void move(Point location)throws InterruptedException
	{
		float newX = getPosition().getX()+location.getX();
		float newY = getPosition().getY()+location.getY();
		this.pos = new Point(newX,newY);
		for(LineContent lc : lineContent)
			lc.move(location);
	}

	public void rotate()throws InterruptedException
	{
		if (!lineContent.isEmpty())
		{
			float centerX = lineContent.get(0).getPosition().getX();
			float centerY = lineContent.get(0).getPosition().getY() + getWidth()/2;
			float yPos    = centerY;
			for(LineContent lc : lineContent)
			{
				if (lc instanceof Word)
				{
					((Word)lc).rotate(centerX,yPos);
				}
				yPos -= lc.getWidth();
			}
		}
	}

	//Adds a word or shape to the line.
	public void addLineContent(LineContent lc)
	{
		lineContent.add(lc);
		// Each plain add resets the bidi marker to the end of the list, so the next
		// addLtrBidiContent starts a new LTR run after this item.
		lastLtrBidiStart=lineContent.size();
		// Graphics are left out of contentsHeight so the "auto" and "atLeast" rules scale only
		// text; getHeight applies graphic heights afterwards.
		if (!(lc instanceof Graphics) && (lc.getHeight() > contentsHeight))
			contentsHeight = lc.getHeight();
		setWidth(getWidth()+lc.getWidth());
	}

	//Adds a word to this already existing array of line content in a
	// way that it ends up in a position suitable to standard RTL reading order (i.e. x decreasing)
	public void addLtrBidiContent(LineContent lc)throws InterruptedException
	{
		// A space, or a call when no LTR run is open (marker equals size), is simply appended;
		// anything else is spliced into the run at lastLtrBidiStart.
		if (!(lc instanceof SpaceCharacter) && lastLtrBidiStart!=lineContent.size())
		{
			ArrayList<LineContent> newLineContent = new ArrayList<LineContent>(lineContent.size()+1);
			if (lineContent.size()==0)
			{
				newLineContent.add(lc);
			}
			else
			{
				float lcWidthSeen = lc.width;
				// Trailing spaces after the run are excluded from the copy loop because the Word
				// branch re-adds them right after the inserted word.
				float upperBound = lineContent.size()-1;
				if (lc instanceof Word)
				{
					for (int i=lineContent.size()-1; i>lastLtrBidiStart; i--)
					{
						if (lineContent.get(i) instanceof SpaceCharacter)
							upperBound--;
						else
							break;
					}
				}
				for (int i=0; i<=upperBound; i++)
				{
					LineContent currentContent = lineContent.get(i);
					if (i < lastLtrBidiStart)
					{
						newLineContent.add(currentContent);
					}
					else if (i == lastLtrBidiStart)
					{
						// The new item takes the x of the current run start, and every item from
						// that index on shifts left by the new item's width plus any carried
						// spaces.
						float newLtrXStartRef = lineContent.size()>lastLtrBidiStart ? lineContent.get(lastLtrBidiStart).getPosition().getX() : pos.getX();
						float moveByX = newLtrXStartRef-lc.getPosition().getX();
						lc.move(new Point(moveByX, 0));
						newLineContent.add(lc);
						//Trailing spaces after the LTR run move along with the word
						// ...so we'll take these spaces into consideration
						if (lc instanceof Word)
						{
							for (int s=lineContent.size()-1; s>lastLtrBidiStart; s--)
							{
								LineContent lc2 = lineContent.get(s);
								if (lc2 instanceof SpaceCharacter)
								{
									((SpaceCharacter)lc2).move(new Point(moveByX, 0));
									newLineContent.add(lc2);
									// Example: a word of width 30 followed by two spaces of width
									// 5 gives lcWidthSeen 40, so the later items shift left by 40.
									lcWidthSeen = lcWidthSeen + ((SpaceCharacter)lc2).width;
								}
								else
									break;
							}
						}
						currentContent.move(new Point(-lcWidthSeen, 0));
						newLineContent.add(currentContent);
					}
					//i > lastLtrBidiStart
					else
					{
						currentContent.move(new Point(-lcWidthSeen, 0));
						newLineContent.add(currentContent);
					}
				}
			}
			lineContent = newLineContent;
		}
		//NOTE: this could be an LtrBidi space between two LtrBidi words and could be added fine
		else
		{
			lineContent.add(lc);
			// A space appended directly at the run start moves the marker past it, so the space
			// stays in front of the LTR run.
			if (lc instanceof SpaceCharacter && lastLtrBidiStart==lineContent.size()-1)
				lastLtrBidiStart++;
		}
		if (!(lc instanceof Graphics))
			contentsHeight = Math.max(lc.getHeight(),contentsHeight);
		setWidth(getWidth()+lc.getWidth());
	}

	//Get LineContent in range of x.
	public ArrayList<LineContent> getLCInXRange(float minX, float maxX)
	{
		ArrayList<LineContent> lcIRA = new ArrayList<LineContent>();
		for(LineContent lc : lineContent)
		{
			if (lc.getPosition().getX() <= maxX && lc.getPosition().getX() >= minX)
				lcIRA.add(lc);
		}

		return lcIRA;
	}

	//Checks if the line contains only spaces.
	public boolean hasOnlySpaces()
	{
		for(LineContent lc : lineContent)
		{
			if (!(lc instanceof SpaceCharacter))
				return false;
		}
		return true;
	}

	public boolean isEmpty()
	{
		return lineContent.isEmpty();
	}

	@Override
	public float getWidth()
	{
		// Measured from the line position to the end of the last word or graphic, so trailing
		// spaces and newlines add nothing.
		return getXPosOfLastCharacter(lineContent)-getPosition().getX();
	}

	//Get real width of the line without counting trailing spaces from the beginning of the line.
	public float getWidthFixed()
	{
		if (lineContent.size()==0)
			return 0;
		int i=lineContent.size();
		LineContent lc = lineContent.get(--i);
		// Stops at index 0 even if that item is a space, so a line of spaces alone returns the end
		// of its first item.
		while(i>0 && (lc instanceof SpaceCharacter ||lc instanceof NewLineCharacter))
		{
			lc = lineContent.get(--i);
		}
		return ((lc.getPosition().getX()+lc.getWidth())-(pos.getX()));
	}

	//Get real width of the line counting trailing spaces from the beginning of the line.
	public float getWidthPlusSpaces()
	{
		if (lineContent.size()==0)
			return 0;
		int i=lineContent.size();
		LineContent lc = lineContent.get(--i);
		return ((lc.getPosition().getX()+lc.getWidth())-(pos.getX()));
	}

	@Override public float getHeight()
	{
		// A null rule uses contentsHeight; an unrecognised rule leaves the previously stored
		// height unchanged before the graphics check.
		if (spacingRule==null)
			height = contentsHeight;

		else if (spacingRule.equals("exact"))
		{
			height = spacingFactor;
		}
		else if (spacingRule.equals("atLeast"))
		{
			height = Math.max(spacingFactor, contentsHeight);
		}
		else if (spacingRule.equals("auto"))
		{
			// Example: contentsHeight 12 with factor 1.5 gives a height of 18.
			height = contentsHeight * spacingFactor;
		}

		// loop over all Graphics and change Line height if Graphics height exceeds it
		Iterator<Graphics> graphicsIterator = getGraphics().iterator();
		while (graphicsIterator.hasNext())
		{
			Graphics grObj = graphicsIterator.next();
			if (grObj.getHeight() > height) {
				height=grObj.getHeight();
			}
		}

		return height;
	}

	public ArrayList<Graphics> getGraphics()
	{
		ArrayList<Graphics> response = new ArrayList<>();

		for (LineContent lc : lineContent)
		{
			if(lc instanceof  Graphics)
				response.add((Graphics)lc);
		}
		return response;
	}

	//Get greatest form of all descending heights.
	public float getDescendingHeight()
	{
		float descendingHeight = 0;

		for(LineContent lc : lineContent)
			descendingHeight = Math.max(descendingHeight, lc.getDescendingHeight());

		return descendingHeight;
	}

	//Get greatest form of all ascending heights.
	public float getAscendingHeight()
	{
		float ascendingHeight = 0;

		for(LineContent lc : lineContent)
			ascendingHeight = Math.max(ascendingHeight, lc.getAscendingHeight());

		return ascendingHeight;
	}

	//Get greatest form of all leading values.
	public float getLeading()
	{
		float leading = 0;

		for(LineContent lc : lineContent)
			leading = Math.max(leading, lc.getLeading());

		return leading;
	}

	/**
	 * Walks back from the end but never reaches index 0, so a first item that is a space keeps its
	 * underline.
	 */
	private void clearSpaceUnderlines()
	{
		// consecutive NewLineCharacters and SpaceCharacters at the end of this
		// Line get no underline
		for (int ii=lineContent.size()-1; ii>0; ii--)
		{
			LineContent lc = lineContent.get(ii);
			if (lc instanceof SpaceCharacter)
			{
				if (!((SpaceCharacter)lc).getFont().underline.equals("none"))
					((SpaceCharacter)lc).getFont().underline = "none";
			}
			else if (!(lc instanceof NewLineCharacter))
			{
				// something different, we're done
				break;
			}
		}
	}

	//Draws all the highlight rectangles
	private void drawHighlights(OfficePageRenderInfo opri)throws InterruptedException
	{
		// Merges neighbouring characters with the same highlight color into one rectangle the full
		// line height, drawn at the line's y; any other content ends the open rectangle.
		Float rectWidth=0f;
		Float rectX=0f;
		Float rectStartX=null;
		Float height=null;
		Color highlightColor = null;
		Point rectPos = null;
		for(LineContent lc : lineContent) {
			{
				if (lc instanceof Word)
				{
					for(Character c : ((Word)lc).getCharacters()) {
						// Colors are compared by reference, so equal but distinct Color objects
						// start a new rectangle.
						if (c.getHighlightColor()==highlightColor && highlightColor != null)
							rectX=c.getPosition().getX()+c.getWidth();

						if(c.getHighlightColor() != highlightColor && highlightColor != null)
						{
							rectWidth=rectX-rectStartX;

							Rectangle rect = new Rectangle(rectPos, rectWidth, this.getHeight(), highlightColor);
							rect.draw(opri);

							rectWidth=0F;
							rectX=0F;
							rectStartX=null;
							height=null;
							highlightColor=null;
							rectPos=null;
						}
						if(c.getHighlightColor() != null  && highlightColor == null)
						{
							highlightColor = c.getHighlightColor();
							rectStartX = c.getPosition().getX();
							height=getPosition().getY();
							rectWidth+=c.getWidth();
							rectX=c.getPosition().getX()+c.getWidth();
							rectPos = new Point(rectStartX,height);

						}
					}
				}
				else if (lc instanceof SpaceCharacter)
				{
					Character sc = (Character) lc;
					if (sc.getHighlightColor()==highlightColor && highlightColor != null)
						rectX=sc.getPosition().getX()+sc.getWidth();

					if(sc.getHighlightColor() != highlightColor && highlightColor != null)
					{
						rectWidth=rectX-rectStartX;

						Rectangle rect = new Rectangle(rectPos, rectWidth, this.getHeight(), highlightColor);
						rect.draw(opri);


						rectWidth=0F;
						rectStartX=null;
						height=null;
						highlightColor=null;
						rectPos=null;
					}
					if(sc.getHighlightColor() != null  && highlightColor == null && rectStartX==null)
					{
						highlightColor = sc.getHighlightColor();
						rectStartX = sc.getPosition().getX();
						height=getPosition().getY();
						rectWidth+=sc.getWidth();
						rectX=sc.getPosition().getX()+sc.getWidth();
						rectPos = new Point(rectStartX,height);
					}
				}
				else
				{
					if(highlightColor != null  )
					{
						rectWidth=rectX-rectStartX;

						Rectangle rect = new Rectangle(rectPos, rectWidth, this.getHeight(), highlightColor);
						rect.draw(opri);

						rectWidth=0F;
						rectStartX=null;
						height=null;
						highlightColor=null;
						rectPos=null;
					}

				}
			}
		}
		// Draws the rectangle still open when the line ends.
		if(highlightColor != null  )
		{
			rectWidth=rectX-rectStartX;
			Rectangle rect = new Rectangle(rectPos, rectWidth, this.getHeight(), highlightColor);
			rect.draw(opri);
		}
	}

	//Get string representation of the line.
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		for(LineContent lc : lineContent)
		{
			sb.append(lc.toString());
		}
		return sb.toString();
	}

	//Static Methods--------------------------------------------------------------------------

	//Shift all of the text over by the value specified in point.
	public static void shiftTextOver(ArrayList<LineContent> lcA, Point shiftVector)throws InterruptedException
	{
		for(LineContent lc : lcA)
		{
			if (lc.getPosition() != null)
				lc.move(shiftVector);
		}
	}

	//Get X value of the end position of the last word or graphic.
	public static float getXPosOfLastCharacter(ArrayList<LineContent> line)
	{
		LineContent lastLC = null;
		for (int ii=line.size()-1; ii>=0; ii--) {
			LineContent content = line.get(ii);
			if (content instanceof Word || content instanceof Graphics) {
				lastLC = content;
				break;
			}
		}
		// in case word/graphics was not found, return x position of the first content
		if (lastLC == null)
		{
			// With no word or graphic, an empty list gives 0 and otherwise the start x of the
			// first item.
			if (line.isEmpty()) return 0;
			return line.get(0).getPosition().getX();
		}
		return lastLC.getPosition().getX() + lastLC.getWidth();
	}

	// Bidi variant: subtracts the width of the last word or graphic
	public static float getXPosOfLastCharacterBidi(ArrayList<LineContent> line)
	{
		if (line.isEmpty()) return 0;
		LineContent lastLC = null;
		for (int ii=line.size()-1; ii>=0; ii--) {
			LineContent content = line.get(ii);
			if (content instanceof Word || content instanceof Graphics) {
				lastLC = content;
				break;
			}
		}
		// in case word/graphics was not found, return x position of the first content
		if (lastLC == null)
		{
			return line.get(0).getPosition().getX();
		}
		// For right-to-left layout the last word or graphic extends leftwards from its position.
		return lastLC.getPosition().getX()-lastLC.getWidth();
	}

	//Get the number of characters on the line.
	public int numberOfCharsInLine()
	{
		int count = 0;
		int numberOfCharacters = 0;
		for(LineContent lc : lineContent)
		{
			if(lc instanceof NewLineCharacter || lc instanceof SpaceCharacter)
				count ++;

			else if(lc instanceof Word)
			{
				count += ((Word) lc).getCharacters().size();
				// Only updated after a word, so trailing spaces and newlines are not counted in
				// the result.
				numberOfCharacters = count;
			}

		}
		return numberOfCharacters;
	}

	//Width of character at a given index.
	public double widthOfCharAt(int index)
	{
		int count = 0;
		for(LineContent lc : lineContent)
		{
			if(lc instanceof NewLineCharacter || lc instanceof SpaceCharacter)
			{
				if(count == index)
					return lc.width;
				else
					count ++;
			}

			else if(lc instanceof Word)
			{
				if(( index - count) < (((Word)lc).getCharacters().size()))
				{
					return (((Character) ((Word) lc).getCharacters().get(index-count))).width;
				}
				else
					count += ((Word) lc).getCharacters().size();
			}

		}
		// Returned when the index is past the last character, a value no real width can take.
		return -(Double.MAX_VALUE);
	}

	//Takes a substring out of the line and returns it as a new line.
	public Line textSubstring(int beginIndex, int endIndex)throws InterruptedException
	{
		// A non-positive end index returns this line itself, not a copy.
		if(endIndex <= 0)
		{
			return this;
		}
		int count = 0;
		Line line = new Line();
		for(LineContent lc : this.lineContent)
		{
			if(lc instanceof NewLineCharacter || lc instanceof SpaceCharacter)
			{
				count++;
				// count is incremented before the test, so indexes here are effectively 1-based;
				// spaces use an exclusive end and word characters an inclusive end.
				if( count >=beginIndex && count < endIndex)
					line.addLineContent(lc);
			}

			else if(lc instanceof Word)
			{
				for(Character c : ((Word) lc).getCharacters()) {

					count++;
					if( count >=beginIndex && count <= endIndex)
						line.addLineContent(c);
				}

			}

		}
		// Shifts the extracted content so it starts at x 0; throws if nothing fell in the range.
		Point p = new Point( -line.lineContent.get(0).getPosition().getX(), 0);
		for(LineContent lc: line.lineContent) {
			lc.move(p);
		}

		line.setWidth(line.getWidthFixed());
		line.setHeight(line.getHeight());
		return line;
	}

	//Remove the last character on the line.
	public void removeLastCharacter()
	{
		// Throws on an empty line, and also on a line holding only a newline, because the next get
		// then runs on an empty list.
		LineContent lc = lineContent.get(lineContent.size() - 1);
		if(lc instanceof NewLineCharacter)
		{
			// A trailing newline is dropped along with the character before it.
			lineContent.remove(lineContent.size() - 1);
			lc = lineContent.get(lineContent.size() - 1);
		}
		if(lc instanceof SpaceCharacter)
			lineContent.remove(lineContent.size() - 1);
		else if(lc instanceof Word)
		{
			if((((Word) lc).getCharacters().size() == 1))
				lineContent.remove(lineContent.size() - 1);
			else{
				((Word) lc).removeCharacter();}
		}
	}

	//Remove the first character on the line.
	public void removeFirstCharacter()
	{
		// Throws on an empty line, or one holding only a newline.
		LineContent lc = lineContent.get(0);
		if(lc instanceof NewLineCharacter)
		{
			lineContent.remove(0);
			lc = lineContent.get(0);
		}
		if(lc instanceof SpaceCharacter)
			lineContent.remove(0);
		else if(lc instanceof Word)
		{
			if((((Word) lc).getCharacters().size() == 1))
				lineContent.remove(0);
			((Word) lc).getCharacters().remove(0);
		}
	}

}
