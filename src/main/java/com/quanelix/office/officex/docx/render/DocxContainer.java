package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.OfficeContainer;
import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.docx.parse.numbering.DocxActiveNum;
import com.quanelix.office.officex.docx.parse.numbering.DocxNum;
import com.quanelix.office.officex.docx.parse.numbering.DocxNumData;
import com.quanelix.office.officex.docx.parse.numbering.DocxNumLvl;
import com.quanelix.office.officex.docx.parse.paragraph.DocxFrameProp;
import com.quanelix.office.officex.docx.parse.paragraph.DocxInd;
import com.quanelix.office.officex.docx.parse.paragraph.DocxPar;
import com.quanelix.office.officex.docx.parse.paragraph.DocxParagraphProperties;
import com.quanelix.office.officex.docx.parse.run.DocxRun;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTextContent;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;
import com.quanelix.office.officex.layout.Barrier;
import com.quanelix.office.officex.layout.BlockLevelContent;
import com.quanelix.office.officex.layout.Character;
import com.quanelix.office.officex.layout.Line;
import com.quanelix.office.officex.layout.LineContent;
import com.quanelix.office.officex.layout.NewLineCharacter;
import com.quanelix.office.officex.layout.OfficeFont;
import com.quanelix.office.officex.layout.Paragraph;
import com.quanelix.office.officex.layout.Picture;
import com.quanelix.office.officex.layout.SpaceCharacter;
import com.quanelix.office.officex.layout.TabCharacter;
import com.quanelix.office.officex.layout.Word;

import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Stack;
import java.util.function.Predicate;

/**
 * Lays out line contents (words, spaces, tabs, pictures, new lines) into lines and paragraphs
 * against the container's barriers. Left-to-right paragraphs advance the current position
 * rightwards; bidi paragraphs start at the right margin and advance leftwards.
 */
public abstract class DocxContainer extends OfficeContainer {

	/**
	 * The parent shape which contains this textbox
	 */
	public Shape parentShape = null;

	/**
	 * Set when fitting a line sent layout to a new page or ended a text box. fitLineContent reads
	 * it to stop re-fitting the rest of a split word, and clears it together with hitEndSection.
	 */
	public boolean hitEndPage = false;
	/**
	 * Set after a line was moved to the next column; it is cleared together with hitEndPage once
	 * the caller's fit loop treats the content as placed.
	 */
	public boolean hitEndSection = false;
	/**
	 * While true, fitLineContent collects words, spaces and inline pictures into tabAlignedContent
	 * instead of placing them. Any other content first flushes the list through
	 * addTabAlignedWords.
	 */
	public boolean tabAligning = false;
	/**
	 * True only during addTabAlignedWords, so that the collected contents are placed at the
	 * current position without barrier handling.
	 */
	public boolean addingTabAlignedWords = false;
	/**
	 * In a bidi paragraph, placed content goes to the line's LTR bidi list instead of its normal
	 * content list, and new characters are added to words with this flag.
	 */
	public boolean bidiLatinFlag = false;

	public Point charRotationPoint;
	public Point charOffsernPoint;

	/**
	 * Line contents collected while tab aligning, waiting to be placed after the
	 * tab.
	 */
	public ArrayList<LineContent> tabAlignedContent = new ArrayList<LineContent>();

	private DocxRender render;
	private DocxActiveStyle activeStyle;

	private int pageNumber;

	/**
	 * Gets the current paragraph which is being drawn into this container
	 *
	 * @return Current {@link DocxParagraph}
	 */
	@Override
	public DocxParagraph getCurrParagraph() {
		return (DocxParagraph) currParagraph;
	}

	/**
	 * Gets reference to this container's {@link DocxRender}
	 *
	 * @return {@link DocxRender}
	 */
	public DocxRender getRender() {
		return render;
	}

	/**
	 * Sets {@link DocxRender}
	 *
	 * @param render
	 */
	public void setRender(DocxRender render) {
		this.render = render;
	}

	/**
	 * Gets active style
	 *
	 * @return {@link DocxActiveStyle}
	 */
	public DocxActiveStyle getActiveStyle() {
		return activeStyle;
	}

	/**
	 * Sets active style
	 *
	 * @param activeStyle {@link DocxActiveStyle}
	 */
	public void setActiveStyle(DocxActiveStyle activeStyle) {
		this.activeStyle = activeStyle;
	}

	/**
	 * Sets page number
	 *
	 * @param pageNumber
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Gets page number
	 *
	 * @return int
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Appends to the list returned by getParents(); no duplicate check is made.
	 */
	public void addParents(DocxContainer d) {
		getParents().add(d);
	}

	/**
	 * Y coordinate of the top edge of the content area, which is the top margin.
	 */
	public float getTop() {
		return margins.getTop();
	}

	/**
	 * Y coordinate of the bottom edge of the content area. For example, a height of 1000 with a
	 * bottom margin of 72 gives 928.
	 */
	public float getBottom() {
		return getHeight() - margins.getBottom();
	}

	/**
	 * Adds a list of {@link LineContent} objects to this container.
	 *
	 * @param contents ArrayList containing {@link LineContent} objects
	 */
	public void addLineContentToContainer(ArrayList<LineContent> contents) throws InterruptedException {
		// Contents are fitted one by one in list order; each call may finish lines or move to a
		// new page or column.
		for (LineContent content : contents) {
			fitLineContent(content);
		}
	}

	/**
	 * Creates a container for the given render
	 * 
	 * @param render
	 */
	public DocxContainer(DocxRender render) throws InterruptedException {
		// The render must already hold the active style and current page number, because both are
		// copied here once at construction.
		setRender(render);
		setActiveStyle(render.activeStyle);
		setPageNumber(render.currPageNumber);
	}

	/**
	 * Draws this container
	 * 
	 * @param info
	 * 
	 * @throws InterruptedException
	 */
	@Override
	public void draw(OfficePageRenderInfo info) throws InterruptedException {
		super.draw(info);
	}

	public void setPositon(Point pos) {
		this.pos = pos;
	}

	@Override
	public void move(Point p) throws InterruptedException {
		super.move(p);
	}

	/**
	 * The order matters. Contents are set on the baseline before horizontal alignment, the line is
	 * recorded in the paragraph, and only then is currLine cleared by moveToNewLine.
	 */
	public void finalizeLine() throws InterruptedException {
		alignLineContents();
		alignTextHorizontally();
		currParagraph.addLine(currLine);
		moveToNewLine();
	}

	/**
	 * Attempts to fit a line content into the container
	 * 
	 * @param lineContent
	 * 
	 * @throws InterruptedException
	 */
	public void fitLineContent(LineContent lineContent) throws InterruptedException {

		// A null content, for example when there is no pending current line content in
		// addGraphicToLine, is ignored.
		if (lineContent == null) {
			return;
		}

		// A text box whose parent shape does not wrap grows to hold the content. Its position and
		// size are widened to the content range, then the parent shape is widened to enclose the
		// text box.
		if (this instanceof DocxTextBox) {
			if (this.parentShape != null && this.parentShape.sp != null && this.parentShape.sp.wrap != null) {
				if (this.parentShape.sp.wrap.equals("none")) {
					DocxTextBox textBox = (DocxTextBox) this;

					Range r = contentRange(lineContent);

					// Lambda expression checking for new line characters
					boolean isNewLineChar = true;
					// Content made only of CR/LF characters does not grow the box; a Word counts
					// as new-line only if every character is CR or LF.
					Predicate<Character> checkNewLineChars = c -> (c.character == '\r' || c.character == '\n');

					if (lineContent instanceof Word) {
						Iterator<Character> it = ((Word) lineContent).getCharacters().iterator();

						while (it.hasNext()) {
							Character c = it.next();
							isNewLineChar = checkNewLineChars.test(c);

							if (!isNewLineChar) {
								break;
							}
						}
					} else if (lineContent instanceof Character) {
						isNewLineChar = checkNewLineChars.test((Character) lineContent);
					}

					if (!isNewLineChar) {
						float textBoxX = 0;
						float textBoxY = 0;

						if (textBox.getPosition() != null) {
							textBoxX = textBox.getPosition().getX();
							textBoxY = textBox.getPosition().getY();
						}

						// Position takes the minimum, so the box only ever extends up and left to
						// reach content that lies before it.
						if (textBoxX > r.getxMin()) {
							textBoxX = r.getxMin();
						}
						if (textBoxY > r.getyMin()) {
							textBoxY = r.getyMin();
						}

						textBox.setPositon(new Point(textBoxX, textBoxY));

						float margins = this.margins.getRight() + this.margins.getLeft();
						float marginTopBottom = this.margins.getBottom() + this.margins.getTop();

						// The width includes the left and right margins. For example, with x=10,
						// margins 5+5 and content reaching xMax=200, the width becomes
						// 200-10+10=200.
						if (textBoxX + textBox.getWidth() - margins < r.getxMax()) {
							textBox.setWidth(r.getxMax() - textBoxX + margins);
						}

						if (textBoxY + textBox.getHeight() - marginTopBottom < r.getyMax()) {
							textBox.setHeight(r.getyMax() - textBoxY + marginTopBottom);
						}

						// Barriers are rebuilt from the resized box so that later fitting uses the
						// new bounds.
						ArrayList<Barrier> barriers = new ArrayList<>();
						this.setBarriers(barriers);
						textBox.addBarriers();

						double shapeX = 0;
						double shapeY = 0;

						if (textBox.parentShape.getPosition() != null) {
							shapeX = textBox.parentShape.getPosition().getX();
							shapeY = textBox.parentShape.getPosition().getY();
						}

						if (shapeX > textBoxX) {
							shapeX = textBoxX;
						}

						if (shapeY > textBoxY) {
							shapeY = textBoxY;
						}

						textBox.parentShape.setPosition(new Point(shapeX, shapeY));

						if (shapeX + parentShape.getWidth() < textBoxX + textBox.getWidth()) {
							parentShape.setWidth((float) (textBoxX + textBox.getWidth() - shapeX));
						}

						if (shapeY + parentShape.getHeight() < textBoxY + textBox.getHeight()) {
							parentShape.setHeight((float) (textBoxY + textBox.getHeight() - shapeY));
						}

						// Keeps the shape properties in step with the grown shape size.
						parentShape.sp.width = parentShape.getWidth();
						parentShape.sp.height = parentShape.getHeight();
					}
				}
			}
		}

		/* If currently tab aligning then add word to separate list. */
		if (tabAligning) {
			// A right or center tab needs the total width of what follows it before any of that
			// content can be positioned.
			if (lineContent instanceof Word || lineContent instanceof SpaceCharacter
					|| (lineContent instanceof Picture && ((Picture) lineContent).isInLine())) {
				tabAlignedContent.add(lineContent);
			} else {
				addTabAlignedWords();
			}
		}

		if (!tabAligning) {
			/*
			 * Loop at most 32766 times to prevent an infinite loop.
			 */
			int iterationCount = 0;
			// (2 << 14) - 2 = 32766 attempts. Past this limit the content is dropped silently
			// rather than looping forever.
			int numIterationsAllowed = (2 << 14) - 2;
			boolean fitInLine = false;
			do {
				iterationCount++;
				// Interruption is checked on every pass so that a long layout can be cancelled.
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				/*
				 * If there isn't any current line creates a new one at the current position
				 */
				if (getCurrLine() == null) {
					createNewLine();
				}
				Line currLine = getCurrLine();

				/*
				 * Check if this is a Word object and that it needs to be adjusted. Adjust the
				 * word if so.
				 */
				if (lineContent instanceof Word && ((Word) lineContent).needsArabicAdjusted()) {
					((Word) lineContent).tryArabicAdjustment();
				}

				/* Assume that it won't fit, we will check for valid barriers later on. */
				fitInLine = false;
				// Gets range where particle is going to be fit in
				Range range = contentRange(lineContent);
				// Loops through barriers and sees if there are any barriers that will not
				// allow fitting
				ArrayList<Barrier> badBarriers = invalidBarriers(range);

				// If line contains a top margin barrier then set current position to the top
				// margin and set line position
				if (Barrier.containsType(badBarriers, Barrier.Type.TOPMARGIN)) {
					// Content above the top margin is pushed down to the margin, and the whole
					// line is moved by the same offset.
					currPosition.setY(getMargins().getTop());
					float yOffset = getMargins().getTop() - currLine.getPosition().getY();
					currLine.move(new Point(0, yOffset));
				} else if (containsStartMargin(badBarriers) && isPastMarginLimit()) {
					placeContent(lineContent);
					fitInLine = true;
				} else if (containsStartMargin(badBarriers) && !isPastMarginLimit()) {
					/*
					 * if barriers contain start margin and the current position is not past that
					 * margin set the current position for the beginning of the line
					 */
					if (currLine.isEmpty() && lineContent instanceof NewLineCharacter) {
						currLine.setFinalLine(true);
						currLine.addLineContent(lineContent);
						fitLine();
						fitParagraph();
						fitInLine = true;
					} else {
						float x = getBeginningOfLine();
						currPosition.setX(x);
						float xOffset = x - currLine.getPosition().getX();
						currLine.move(new Point(xOffset, 0));
					}
				}
				/*
				 * If linecontent is a NewLineCharacter deal with the barriers depending on if
				 * it is a graphic barrier or margin barrier
				 */
				else if (lineContent instanceof NewLineCharacter) {
					NewLineCharacter lineBreak = (NewLineCharacter) lineContent;
					// An empty line blocked by a graphic or table skips past the obstacle (its
					// right side, or its left side when bidi) and retries.
					if (currLine.isEmpty()
							&& (Barrier.containsType(badBarriers, Barrier.Type.GRAPHIC) || Barrier.containsType(badBarriers, Barrier.Type.TABLE))) {
						Barrier right = Barrier.getRightMostObstacle(badBarriers);
						if (getCurrParagraph().isBidi()) {
							getCurrPosition().setX(right.getRange().getxMin());
						} else {
							getCurrPosition().setX(right.getRange().getxMax());
						}
					} else if (currLine.isEmpty() && containsEndMargin(badBarriers) && !isPastMarginLimit()) {
						currPosition.moveDown(lineContent.getHeight());
						currPosition.setX(getBeginningOfLine());
					} else if (lineBreak.isLineBreak()) {
						currLine.setFinalLine(true);
						currLine.addLineContent(lineContent);
						fitLine();
						fitInLine = true;
					} else if (getCurrParagraph().getXMLData() != null && getCurrParagraph().getXMLData().getpStyle() != null && getCurrParagraph().getXMLData().getpStyle().contains("TOC")) {
						currLine.setFinalLine(true);
						lineContent.setHeight(0);
						currLine.addLineContent(lineContent);
						fitLine();
						fitParagraph();
						fitInLine = true;
					} else {
						currLine.setFinalLine(true);
						currLine.addLineContent(lineContent);
						fitLine();
						fitParagraph();
						fitInLine = true;
					}
				}
				// If currently adding tab aligned words
				else if (addingTabAlignedWords) {
					placeContent(lineContent);
					fitInLine = true;
				}
				// If the content is a tab character then deal with it based on the tab type
				else if (lineContent instanceof TabCharacter && ((TabCharacter) lineContent).isPTab() && ((TabCharacter) lineContent).goToNextLine) {
					// Finalizes the lines and creates a new line
					fitLine();
					createNewLine();
					((TabCharacter) lineContent).goToNextLine = false;
					// The position of the current container is set to the current position
					lineContent.setPosition(new Point(currPosition.getX(), currPosition.getY()));
					placeContent(lineContent);
					fitInLine = true;
				}
				/*
				 * Checks if the ending margin is triggered or not and deals with it if it is
				 */
				else if (containsEndMargin(badBarriers)) {
					/*
					 * if the current position of the current container is equal to the beginning of
					 * the line and the lineContent is a Graphic it will place content to the
					 * current line
					 */
					if (currPosition.getX() == currLine.getPosition().getX()) {
						if (lineContent instanceof Graphics) {
							placeContent(lineContent);
							fitInLine = true;
						} else if (lineContent instanceof Word) {
							/*
							 * If the line begins past the right margin, restart at the left margin
							 */
							Barrier rightMargin = getBarrier(Barrier.Type.RIGHTMARGIN);
							// The line start is past the right margin in a left-to-right
							// paragraph, for example because of a large indent, so the line
							// restarts at the left margin.
							if (getBeginningOfLine() > rightMargin.getRange().getxMin() && !currParagraph.isBidi()) {
								Barrier leftMargin = getBarrier(Barrier.Type.LEFTMARGIN);
								float space = rightMargin.getRange().getxMin() - leftMargin.getRange().getxMax();
								currPosition.setX(leftMargin.getRange().getxMax());
								/*
								 * A single character that doesn't fit between the margins is placed anyway,
								 * longer words are split at the right margin
								 */
								Word word = (Word) lineContent;
								// A one-character word is placed and ends the line only when it is
								// wider than the whole space between margins. Otherwise no
								// placement happens and the loop retries from the left margin.
								if (word.getCharacters().size() == 1) {
									if (space < word.getCharacters().get(0).getWidth()) {
										placeContent(lineContent);
										fitLine();
										fitInLine = true;
									}
								} else {
									float width = rightMargin.getPosition().getX() - range.getxMin();
									Word currWord = (Word) lineContent;
									currWord.setPosition(new Point(currPosition.getX(), currPosition.getY()));
									// Splits at the width that remains. The first part stays on
									// this line, and the rest is fitted again after the line is
									// finished unless fitting the line reached a page end.
									ArrayList<Word> twoWords = currWord.splitIntoTwoWords(width);
									currLine.addLineContent(twoWords.get(0));
									currLineContent = twoWords.get(1);
									fitLine();
									if (!hitEndPage) {
										if (!twoWords.get(1).getCharacters().isEmpty()) {
											fitLineContent(twoWords.get(1));
										}
									}
									fitInLine = true;
								}
							} else if (range.getxMin() > rightMargin.getPosition().getX()) {
								com.quanelix.office.officex.helper.RmFontMetrics metrics = FontHelper.getFontMetrics(FontHelper.createFont(getRender(), getActiveStyle().rPr, false).javaFont);
								currLine.setHeight(metrics.getHeight());
								fitLine();
							} else {
								// Splits the word at the right margin unless it is a single character on an
								// empty line
								float space = rightMargin.getPosition().getX() - range.getxMin();
								Word currWord = (Word) lineContent;
								currWord.setPosition(new Point(currPosition.getX(), currPosition.getY()));
								// A single character on an empty line is kept whole even if it
								// overflows, so that it always lands somewhere.
								if (currWord.getCharacters().size() <= 1 && currLine.isEmpty()) {
									currLine.addLineContent(currWord);
									fitLine();
								} else {
									ArrayList<Word> twoWords = currWord.splitIntoTwoWords(space);
									currLine.addLineContent(twoWords.get(0));
									currLineContent = twoWords.get(1);
									fitLine();
									if (!hitEndPage) {
										if (!twoWords.get(1).getCharacters().isEmpty()) {
											fitLineContent(twoWords.get(1));
										}
									}
								}
								fitInLine = true;
							}
						}
						/*
						 * If the lineContent is a TabCharacter add it to current line
						 */
						else if (lineContent instanceof TabCharacter) {
							placeContent(lineContent);
							fitInLine = true;
						} else {
							fitInLine = true;
						}
					} else if (currLine.isEmpty()) {
						if (lineContent instanceof TabCharacter) {
							currLine.setHeight(((TabCharacter) lineContent).getFontMetrics().getHeight());
						} else if (lineContent instanceof SpaceCharacter) {
							currLine.setHeight(((SpaceCharacter) lineContent).getFontMetrics().getHeight());
						} else if (lineContent instanceof Word && ((Word) lineContent).getCharacters().size() == 1 && ((Word) lineContent).getCharacters().get(0).character == 0x00A0) {
							// Word consisting of a single non-breaking space
							float heightAdjust = ((Word) lineContent).getCharacters().get(0).getFontMetrics().getHeight();
							currLine.overrideContentsHeight(heightAdjust);
							currLine.setHeight(heightAdjust);
						} else {
							currLine.setHeight(lineContent.getHeight());
						}
						fitLine();
					} else if (lineContent instanceof TabCharacter) {
						TabCharacter tabChar = (TabCharacter) lineContent;
						// A default tab that overflows moves to a new line. Other tab types are
						// placed where they are.
						if (tabChar.getType().equals("default")) {
							fitLine();
							createNewLine();
							tabChar.setPosition(new Point(currPosition.getX(), currPosition.getY()));
							placeContent(lineContent);
							fitInLine = true;
						} else {
							placeContent(lineContent);
							fitInLine = true;
						}
					} else if (lineContent instanceof SpaceCharacter) {
						placeContent(lineContent);
						fitInLine = true;
					} else {
						// An inline picture becomes the pending current line content before the
						// line is finished, so that fitLine can move it with the line.
						if (lineContent instanceof DocxPicture && ((DocxPicture) lineContent).isInLine() && getCurrLineContent() == null && getCurrLine() != null) {
							setCurrLineContent(lineContent);
						}
						fitLine();
						// If fitting the line moved on to a new page or column, the content was
						// already refitted there, so the loop stops and the flags are reset.
						if (hitEndSection || hitEndPage) {
							fitInLine = true;
							hitEndPage = false;
							hitEndSection = false;
						}
					}
				}
				// If header size limit then fit in line
				else if (isHeaderSizeLimited(badBarriers)) {
					fitInLine = true;
				}
				// If currently writing footer then fit in line
				else if (render.writingFooter && containsFooterSizeLimit(badBarriers)) {
					fitInLine = true;
				}
				/*
				 * If there are invalid barriers and they are not the bottom margin or footer
				 * then dont fit the line
				 */
				else if (!badBarriers.isEmpty() && !Barrier.containsType(badBarriers, Barrier.Type.BOTTOMMARGIN) && !Barrier.containsType(badBarriers, Barrier.Type.FOOTER)) {
					/*
					 * Handles graphic and table barriers: the current position is moved past the
					 * obstacle, or below it if there isn't enough room beside it for the
					 * lineContent
					 */

					// If the badBarriers contain a graphic
					if (Barrier.containsType(badBarriers, Barrier.Type.GRAPHIC) || Barrier.containsType(badBarriers, Barrier.Type.TABLE)) {
						Barrier left = getBarrier(Barrier.Type.LEFTMARGIN);
						Barrier right = getBarrier(Barrier.Type.RIGHTMARGIN);
						/*
						 * if the currParagraph is has direction set to RTL then the right and left
						 * margins will be swapped
						 */
						if (currParagraph.isBidi()) {
							Barrier leftMost = Barrier.getLeftMostObstacle(badBarriers);
							// In bidi, the content goes to the left of the leftmost obstacle when
							// there is room before the left margin. If not, it moves below the
							// obstacle or finishes the line.
							if (leftMost.getRange().getxMin() - lineContent.getWidth() <= left.getRange().getxMax()) {
								/*
								 * If the obstacle also reaches the right margin, move below it
								 */
								if (leftMost.getRange().getxMax() >= right.getRange().getxMin() - lineContent.getWidth()) {
									currPosition.setY(leftMost.getRange().getyMax());
									float yOffset = currPosition.getY() - currLine.getPosition().getY();
									currLine.move(new Point(0, yOffset));
								} else {
									/*
									 * Finish a non-empty line, otherwise move below the obstacle
									 */
									if (!currLine.isEmpty()) {
										fitLine();
										if (hitEndSection || hitEndPage) {
											fitInLine = true;
											hitEndPage = false;
											hitEndSection = false;
										}
									} else {
										currPosition.setY(leftMost.getRange().getyMax());
										float yOffset = currPosition.getY() - currLine.getPosition().getY();
										currLine.move(new Point(0, yOffset));
									}
								}
							} else {
								// A right indent narrows the left-hand limit that a bidi line may
								// reach.
								float indentMargin = left.getRange().getxMax();
								if (currParagraph != null && currParagraph.getIndent() != null && currParagraph.getIndent().getRight() != null) {
									indentMargin += currParagraph.getIndent().getRight();
								}
								if (leftMost.getRange().getxMin() - lineContent.getWidth() <= indentMargin) {
									currPosition.setY(leftMost.getRange().getyMax());
									float yOffset = currPosition.getY() - currLine.getPosition().getY();
									currLine.move(new Point(0, yOffset));
								} else {
									currPosition.setX(leftMost.getRange().getxMin());
								}
							}
						}
						// If currParagraph is not set to RTL
						else {
							Barrier rightMost = Barrier.getRightMostObstacle(badBarriers);
							// The obstacle reaches the right margin, so the remaining space can
							// only lie to its left.
							if (rightMost.getRange().getxMax() >= right.getRange().getxMin()) {
								// The obstacle spans both margins, so the line drops below it.
								if (rightMost.getRange().getxMin() <= left.getRange().getxMax()) {
									currPosition.setY(rightMost.getRange().getyMax());
									float yOffset = currPosition.getY() - currLine.getPosition().getY();
									currLine.move(new Point(0, yOffset));
								} else {
									if (!currLine.isEmpty()) {
										fitLine();
										if (hitEndSection || hitEndPage) {
											fitInLine = true;
											hitEndPage = false;
											hitEndSection = false;
										}
									} else {
										currPosition.setY(rightMost.getRange().getyMax());
										float yOffset = currPosition.getY() - currLine.getPosition().getY();
										currLine.move(new Point(0, yOffset));
									}
								}
							} else {
								float indentMargin = right.getRange().getxMin();
								if (currParagraph != null && currParagraph.getIndent() != null && currParagraph.getIndent().getRight() != null) {
									indentMargin -= currParagraph.getIndent().getRight();
								}
								// If the content does not fit between the obstacle and the
								// indented right margin, it drops below. Otherwise the position
								// skips to the obstacle's right edge.
								if (rightMost.getRange().getxMax() + lineContent.getWidth() >= indentMargin) {
									currPosition.setY(rightMost.getRange().getyMax());
									float yOffset = currPosition.getY() - currLine.getPosition().getY();
									currLine.move(new Point(0, yOffset));
								} else {
									currPosition.setX(rightMost.getRange().getxMax());
								}
							}
						}
					}
				} else {
					// If a paragraph exists, and we're currently attempting to read a new line &&
					// the line content is a space character coming after an empty line
					if (getCurrParagraph() != null && getCurrParagraph().getLines().size() >= 1 && currLine.hasOnlySpaces() && lineContent instanceof SpaceCharacter) {
						// We don't need to read the space character, as we've already read the first
						// space prior to this.
					} else {
						placeContent(lineContent);
					}
					fitInLine = true;
				}
			} while (!fitInLine && iterationCount < numIterationsAllowed);
		}
	}

	/**
	 * True only while writing a header whose size limit blocks the content.
	 */
	private boolean isHeaderSizeLimited(ArrayList<Barrier> badBarriers) {
		return render.writingHeader && containsHeaderSizeLimit(badBarriers);
	}

	/**
	 * Attempts to fit the current {@link Line} into this container.
	 *
	 * @throws InterruptedException
	 */
	public void fitLine() throws InterruptedException {

		boolean fitInLine = false;

		do {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}

			// With no current line there is nothing to fit.
			if (getCurrLine() == null) {
				fitInLine = true;
			} else {
				fitInLine = false;

				// Gets an array list of all the barriers before the current line
				ArrayList<Barrier> badBarriers = invalidBarriers(getCurrLine().getRange());

				// True when there are invalid barriers but none of them is a graphic, table,
				// margin or header size limit
				boolean noFit = !badBarriers.isEmpty() && !Barrier.containsType(badBarriers, Barrier.Type.GRAPHIC)
						&& !Barrier.containsType(badBarriers, Barrier.Type.TABLE) && !containsEndMargin(badBarriers)
						&& !containsUpperMargin(badBarriers) && !containsStartMargin(badBarriers)
						&& !containsHeaderSizeLimit(badBarriers);

				// Checks for bad invalid lower margin and deals with it accordingly
				// but not while still writing header
				if (containsLowerMargin(badBarriers) && !render.writingHeader) {
					/*
					 * If the acceptable bounds is smaller than the current line's height, we need
					 * to finalize the line
					 */
					boolean lastContent = getBlc().size() == 0 && currParagraph.lines.size() == 0;
					if (lastContent && currLine.getHeight() > getHeight() - (this.getTop() + this.getBottom())) {
						finalizeLine();
						fitInLine = true;

					} else {
						// A text box has no next page; its line is finalized and hitEndPage stops
						// further splitting.
						if (this instanceof DocxTextBox) {
							finalizeLine();
							fitInLine = true;
							hitEndPage = true;
						} else if (this instanceof DocxPage && !render.writingHeader) {
							DocxPage currPage = (DocxPage) this;

							// If the current page the page with the final column on the current section
							if (getRender().currColumnNumber == currPage.getNumColumn()) {
								boolean finalSectBlc = getRender().isLastSectBlc();
								if (finalSectBlc && (!finalSectBlc || null != currLine && 1 == currLine.getLineContent().size() && currLine.getLineContent().get(0) instanceof NewLineCharacter)) {
									// Clears the current Line Content instead of adding a new Page
									currLine.lineContent.clear();
								} else {
									// Finds a new page for the current line to continue on
									getRender().setupNextPage();
								}
								hitEndPage = true;
								fitInLine = true;
							}
							// If the page isnt the page with the final column on the current section
							else {
								/*
								 * if another column exists on the line, set the current container to the next
								 * column
								 */
								if (1 == currLine.getLineContent().size() && currLine.getLineContent().get(0) instanceof NewLineCharacter) {
									// Clears the current Line Content instead of adding a new column
									currLine.lineContent.clear();
								} else {
									currPage.goToNextColumn();
								}
								// Contents are copied before currLine is cleared, then refitted
								// into the new column, followed by any pending current line
								// content.
								ArrayList<LineContent> contentsCopy = new ArrayList<LineContent>(currLine.lineContent);

								LineContent currContent = null;
								if (getCurrLineContent() != null) {
									currContent = getCurrLineContent();
								}

								currLine = null;

								for (LineContent content : contentsCopy) {
									fitLineContent(content);
								}

								if (currContent != null) {
									fitLineContent(currContent);
								}

								hitEndSection = true;
								fitInLine = true;
							}
						}
					}

					// Otherwise finalize the line unless it is only blocked by other barriers
				} else if (!noFit) {
					// If this is a frame then move down the size of the line instead of finalizing
					// the line otherwise finalize the line
					if (this instanceof DocxTextBox && !((DocxTextBox) this).isFrame) {
						float bottomMargin = ((DocxTextBox) this).getMargins().getBottom();
						if (currLine.getPosition().getY() > this.height - (bottomMargin)) {
							moveToNewLine();
						} else {
							finalizeLine();
						}
					} else {
						finalizeLine();
					}
					fitInLine = true;
				}
			}
		} while (!fitInLine);
	}

	/**
	 * Adds a graphic to the current line, finalizing the existing line if needed.
	 *
	 * @param graphic
	 * @throws InterruptedException
	 */
	public void addGraphicToLine(Graphics graphic) throws InterruptedException {
		// Force any existing *text* to push onto the current line
		fitLineContent(getCurrLineContent());
		// Makes the graphic the current line content
		setCurrLineContent(graphic);
		// Attempts to fit the Graphic on the current line
		fitLineContent(graphic);
	}

	/**
	 * Attempts to fit a {@link Paragraph} into this {@link DocxContainer}. If any
	 * tabs are waiting to be added to the current line, those should be added
	 * first.
	 *
	 */
	public void fitParagraph() throws InterruptedException {

		// Pending tab-aligned words must be placed before the paragraph closes.
		if (tabAligning) {
			addTabAlignedWords();
		}
		if (currParagraph != null) {
			// The right-margin barrier is narrowed by the right indent each time this runs, so the
			// change persists for later paragraphs.
			if (getCurrParagraph().getIndent() != null && getCurrParagraph().getIndent().getRight() != null) {
				ArrayList<Barrier> barriers = getBarriers();
				for (Barrier b : barriers) {
					if (b.type == Barrier.Type.RIGHTMARGIN) {
						b.setWidth(b.getWidth() - getCurrParagraph().getIndent().getRight());
					}
				}
			}

			addParagraphToContainer();
			// Space after is skipped when contextual spacing joins this paragraph with a following
			// one of the same style.
			if (!sameStyleAsNext()) {
				getCurrPosition().moveDown(getCurrParagraph().getSpAfter());
			}
			// A fresh paragraph is always prepared, so currParagraph is never left null after
			// this.
			setCurrParagraph(new DocxParagraph(this));
		}
	}

	/**
	 * Gets position of the beginning of the line on the container as it was passed in
	 * 
	 * @return float
	 */
	public float getBeginningOfLine() {
		// If set to bidi or RTL
		if (currParagraph.isBidi()) {
			// Lines begin at the right margin
			return rightBeginningOfLine();
		} else {
			// Lines begin at the left margin
			return leftBeginningOfLine();
		}
	}

	/**
	 * Sets up current paragraph, applies paragraph properties read in from input
	 * stream.
	 *
	 */
	public void setUpParagraph() throws InterruptedException {
		setUpParagraph(getActiveStyle());
	}

	/**
	 * Sets up current paragraph, applies paragraph properties read in from input
	 * stream.
	 *
	 * @param activeStyle
	 * @throws InterruptedException
	 */
	public void setUpParagraph(DocxActiveStyle activeStyle) throws InterruptedException {

		// Spacing values are converted using the render resolution.
		int resolution = render.getResolution();
		DocxParagraphProperties paraProps = null;

		if (activeStyle.rPr != null) {
			activeStyle.rPr.copy();
		}

		if (activeStyle.pPr != null) {
			DocxParagraphProperties pPr = activeStyle.pPr;
			// Copies paragraph properties
			paraProps = pPr.copy();
		}

		// An existing paragraph is reused and only has its properties applied.
		if (getCurrParagraph() == null) {
			// Creates a new DocxParagraph for this container
			currParagraph = new DocxParagraph(this);
		}

		// If it exists sets paragraph properties
		if (paraProps != null) {
			getCurrParagraph().setPropertiesFromParagraphData(paraProps);
		}

		// Sets up indents
		setUpIndents();

		// Sets spacing information for paragraph
		getCurrParagraph().setSpacingInfo(resolution, getLastParagraph());

		if (currLine != null) {
			currLine.setSpacingRule(getCurrParagraph().getLineSpacingRule());
			currLine.setSpacingValue(getCurrParagraph().getLineSpacingValue());
		}

		// Spacing is applied after setSpacingInfo, because it reads the computed before and after
		// values.
		applyParagraphSpacing();

		// The paragraph's y is taken after spacing and any top border spacing have moved the
		// position down; its x was set in setUpIndents.
		currParagraph.setPosition(new Point(currParagraph.getPosition().getX(), currPosition.getY()));
	}

	/**
	 * Moves the current position to the beginning of the next line, could be used
	 * as the position of a new Line.
	 */
	public void moveToNewLine() {
		// Logic for calculated the last end line spacing
		if (currLine.isFinalLine()) {
			getCurrParagraph().calcEndLineSp(render.getResolution());
		}

		// Get x coordinate
		float x = getBeginningOfLine() + getCurrParagraph().getParagraphIndent();

		currPosition.setX(x);
		currPosition.setY(currPosition.getY() + currLine.getHeight());
		currLine = null;
	}

	/**
	 * Creates a new {@link Line} in this {@link OfficeContainer}, and it's ready to
	 * have elements fitted.
	 */
	public void createNewLine() throws InterruptedException {
		// If the current paragraph is not set as RTL
		if (!this.currParagraph.isBidi()) {
			currPosition.setX(getMargins().getLeft());
		}
		// If the current paragraph is set as RTL
		else {
			currPosition.setX(getWidth() - getMargins().getRight());
		}

		// Moves the current position to the right by the current paragraph indent
		currPosition.moveRight(getCurrParagraph().getParagraphIndent());

		// The first-line and hanging indents apply only while the paragraph has no lines yet.
		if (this.currParagraph.lines.size() == 0) {
			// Moves the current position to the right by the hanging and first line
			// indents of the first line
			currPosition.moveRight(getCurrParagraph().getHangingIndent());
			currPosition.moveRight(getCurrParagraph().getFirstLineIndent());
		}

		// If the container is part of a cell in a table
		if (currPosition.getX() < 0 && this instanceof DocxCell) {
			currPosition.setX(0);
			// If the current paragraph is not set as RTL
			if (!this.currParagraph.isBidi()) {
				currPosition.setX(getMargins().getLeft());
			}
			// If the current paragraph is set as RTL
			else {
				currPosition.setX(getWidth() - getMargins().getRight());
			}
		}

		currLine = new Line();
		currLine.setPosition(new Point(getCurrPosition().getX(), getCurrPosition().getY()));

		// Ensure the line height is correct for the new paragraph
		DocxParagraph p = (DocxParagraph) currParagraph;
		currLine.setSpacingRule(p.getLineSpacingRule());
		currLine.setSpacingValue(p.getLineSpacingValue());
	}

	@Override
	public float calcContentHeight() {

		float bottom = 0;
		// Height is measured from this container's top to the lowest block bottom. For example,
		// top 100 with the lowest bottom at 340 gives 240, and it is never negative.
		float top = getPosition().getY();

		for (BlockLevelContent blockLevelContent : getBlc()) {
			if (blockLevelContent.getPosition() != null) {
				if (blockLevelContent instanceof Paragraph) {
					Paragraph currentParagraph = (Paragraph) blockLevelContent;
					if ((currentParagraph.getPosition().getY() + currentParagraph.getHeight()) > bottom) {
						bottom = currentParagraph.getPosition().getY() + currentParagraph.getHeight();
					}
				} else {
					if ((blockLevelContent.getPosition().getY() + blockLevelContent.getHeight()) > bottom) {
						bottom = blockLevelContent.getPosition().getY() + blockLevelContent.getHeight();
					}
				}
			}
		}

		return Math.max(bottom - top, 0);
	}

	/**
	 * Calculates the height of this container's contents using the bottom of the
	 * lowest object
	 *
	 * @return float
	 */
	public float calcContentBottom() {
		float bottomY = 0;

		for (BlockLevelContent blockLevelContent : getBlc()) {
			if (blockLevelContent.getPosition() != null) {
				bottomY = Math.max(blockLevelContent.getPosition().getY() + blockLevelContent.getHeight(), bottomY);
				// A paragraph's last-line descent and leading are added to its bottom. This is
				// applied per paragraph to the running maximum.
				if (blockLevelContent instanceof Paragraph && ((Paragraph) blockLevelContent).getLastLine() != null) {
					bottomY = bottomY + (((Paragraph) blockLevelContent).getLastLine().getDescendingHeight()
							+ ((Paragraph) blockLevelContent).getLastLine().getLeading());
				}
			}
		}

		return bottomY;
	}

	/**
	 * Adds the current set of tab aligned words to this container
	 */
	public void addTabAlignedWords() throws InterruptedException {

		// Clears tabAligning first, so the fitLineContent calls below place contents instead of
		// collecting them again.
		tabAligning = false;
		addingTabAlignedWords = true;
		/*
		 * Compute total width of all LineContent elements in tabAlignedContent list.
		 */
		float tabAlignedContentWidth = 0;
		for (LineContent content : tabAlignedContent) {
			tabAlignedContentWidth += content.getWidth();
		}

		/* If no current line for this container, create new line */
		if (getCurrLine() == null) {
			createNewLine();
		}

		/*
		 * If current line has any LineContent, and the last element is a tab
		 */
		if (currLine.lineContent.size() > 0) {
			LineContent content = currLine.lineContent.get(currLine.lineContent.size() - 1);
			if (content instanceof TabCharacter) {
				TabCharacter tabChar = (TabCharacter) content;

				float specificWidth = 0;
				// Adjust width of this tab character for right tab aligning
				if (tabChar.getType().equals("right")) {
					tabChar.manualWidth = false;
					// A right tab shrinks by the full width of the following content, so that
					// content ends at the tab stop. For example, a tab 120 wide followed by 50 of
					// text becomes 70. A center tab shrinks by half, 120-25=95. Negative results
					// are clamped to 0.
					specificWidth = tabChar.getWidth() - tabAlignedContentWidth;
				}
				// Adjust width of this tab character for center tab aligning
				else if (tabChar.getType().equals("center")) {
					specificWidth = tabChar.getWidth() - (tabAlignedContentWidth / 2);
				}

				if (specificWidth > 0) {
					tabChar.setWidth(specificWidth);
				} else {
					tabChar.setWidth(0);
				}

				// Following content starts right after the adjusted tab.
				currPosition = new Point(tabChar.getPosition().getX() + tabChar.getWidth(), tabChar.getPosition().getY());
			}
		}

		for (LineContent content : tabAlignedContent) {
			fitLineContent(content);
		}
		addingTabAlignedWords = false;
	}

	/**
	 * Returns a list of {@link Graphics} contained within the given
	 * {@link DocxTable}.
	 *
	 * @param table
	 * @return ArrayList of {@link Graphics} objects
	 */
	@Override
	public ArrayList<Graphics> getAllGraphicsInTable(DocxTable table) {
		ArrayList<Graphics> toReturn = new ArrayList<>();

		// Nested tables are walked with an explicit stack, so graphics are collected in no
		// particular document order.
		Stack<BlockLevelContent> blcStack = new Stack<>();

		for (DocxCell cell : table.getCells()) {
			for (BlockLevelContent blc : cell.getBLC()) {
				blcStack.push(blc);
			}
		}

		while (!blcStack.isEmpty()) {
			BlockLevelContent currBlc = blcStack.pop();
			if (currBlc instanceof Paragraph) {
				toReturn.addAll(getGraphicInPara((Paragraph) currBlc));
			} else if (currBlc instanceof DocxTable) {
				for (DocxCell cell : ((DocxTable) currBlc).getCells()) {
					for (BlockLevelContent blc : cell.getBLC()) {
						blcStack.push(blc);
					}
				}
			}
		}

		return toReturn;
	}

	/**
	 * Returns a list of {@link Graphics} contained within the given
	 * {@link Paragraph}.
	 *
	 * @param para
	 * @return ArrayList of {@link Graphics} objects
	 */
	@Override
	public ArrayList<Graphics> getGraphicInPara(Paragraph para) {
		ArrayList<Graphics> toReturn = new ArrayList<>();
		for (Graphics graphic : para.getGraphics()) {
			toReturn.add(graphic);
		}
		for (Line line : para.getLines()) {
			for (Graphics graphic : line.getGraphics()) {
				toReturn.add(graphic);
			}
		}
		return toReturn;
	}

	/**
	 * Returns first {@link DocxFrame} object found in this {@link DocxContainer}
	 * that matches the given {@link DocxFrameProp}, otherwise returns null.
	 *
	 * @param props
	 * @return {@link DocxFrame}
	 */
	public DocxFrame findExistingFrame(DocxFrameProp props) {

		// Graphics added directly to the container are searched before those anchored to
		// paragraphs.
		for (Graphics g : getGraphics()) {
			if (g instanceof DocxFrame) {
				if (props.isSameFrame(((DocxFrame) g).getFrameProperties())) {
					return (DocxFrame) g;
				}
			}
		}

		for (BlockLevelContent b : getBlc()) {
			if (b instanceof Paragraph) {
				for (Graphics g : ((Paragraph) b).getGraphics()) {
					if (g instanceof DocxFrame) {
						if (props.isSameFrame(((DocxFrame) g).getFrameProperties())) {
							return (DocxFrame) g;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Places the given content at the current position on the current line
	 * 
	 * @param toBePlaced {@link LineContent}
	 * @throws InterruptedException
	 */
	void placeContent(LineContent toBePlaced) throws InterruptedException {
		float currPosX = currPosition.getX();
		float currPosY = currPosition.getY();
		toBePlaced.setPosition(new Point(currPosX, currPosY));

		if (toBePlaced instanceof Word) {
			Word word = (Word) toBePlaced;
			// If currParagraph is set to bidi then the word will be filled from right to
			// left
			if (currParagraph.isBidi()) {
				// Bidi words are laid out from the current x leftwards, last character first.
				for (int i = word.getCharacters().size() - 1; i >= 0; i--) {
					Character c = word.getCharacters().get(i);
					currPosX -= c.getWidth();
					c.setPosition(new Point(currPosX, currPosY));
				}
			}
			// If not bidi the word will be filled from left to right
			else {
				for (Character c : word.getCharacters()) {
					c.setPosition(new Point(currPosX, currPosY));
					currPosX += c.getWidth();
				}
			}
		}
		// If toBePlaced is a DocxPicture and currPar is bidi
		else if (toBePlaced instanceof DocxPicture && currParagraph.isBidi()) {
			// A bidi picture is placed to the left of the current x.
			toBePlaced.setPosition(new Point(currPosX - toBePlaced.getWidth(), currPosY));
		}

		if (currParagraph.isBidi() && bidiLatinFlag) {
			getCurrLine().addLtrBidiContent(toBePlaced);
		} else {
			getCurrLine().addLineContent(toBePlaced);
		}

		// The pending content is cleared because it has now been placed.
		setCurrLineContent(null);
		if (currParagraph.isBidi()) {
			currPosition.moveLeft(toBePlaced.getWidth());
		} else {
			currPosition.moveRight(toBePlaced.getWidth());
		}
	}

	/**
	 * Places all contents of the current line on the line's baseline
	 * 
	 * @throws InterruptedException
	 */
	private void alignLineContents() throws InterruptedException {
		Line currLine = this.currLine;
		// Baseline is the line's top plus its ascent. Graphics are lifted by their own height so
		// their bottom sits on the baseline.
		float y = currLine.getPosition().getY() + currLine.getAscendingHeight();
		for (LineContent currContent : currLine.getLineContent()) {
			float x = currContent.getPosition().getX();
			currContent.setPosition(new Point(x, y));
			if (currContent instanceof Word) {
				Word word = (Word) currContent;
				// Moves characters from right to left if set to RTL
				if (currParagraph.isBidi()) {
					for (int i = word.getCharacters().size() - 1; i >= 0; i--) {
						Character c = word.getCharacters().get(i);
						x -= c.getWidth();
						c.setPosition(new Point(x, y));
					}
				}
				// Moves characters from left to right if not set to RTL
				else {
					for (Character c : word.getCharacters()) {
						c.setPosition(new Point(x, y));
						x += c.getWidth();
					}
				}
			}
			if (currContent instanceof Graphics) {
				currContent.setPosition(new Point(currContent.getPosition().getX(), y - currContent.getHeight()));
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ArrayList<Barrier> invalidBarriers(Range r) {
		ListIterator<Barrier> li = getBarriers().listIterator();
		ArrayList<Barrier> invalid = new ArrayList<Barrier>();
		while (li.hasNext()) {
			Barrier currBarrier = li.next();
			// A copy of the range is used, so indents change only this test and not the stored
			// barrier.
			Range currRangeCopy = new Range(currBarrier.getPosition(), currBarrier.getWidth(), currBarrier.getHeight());
			if (currParagraph != null && currParagraph.getIndent() != null) {
				DocxInd pInd = currParagraph.getIndent();
				if (currBarrier.type == Barrier.Type.LEFTMARGIN) {
					if (currParagraph.isBidi()) {
						if (pInd.getRight() != null) {
							float xMax = currRangeCopy.getxMax();
							currRangeCopy.setxMax(xMax + pInd.getRight());
						}
					} else {
						if (pInd.getLeft() != null) {
							float xMax = currRangeCopy.getxMax();
							currRangeCopy.setxMax(xMax + pInd.getLeft());
						}
						// Hanging and first-line indents shift the margin only for a paragraph's
						// first line, mirroring the line-beginning calculations.
						if (currParagraph.lines.size() == 0) {
							if (pInd.getHanging() != null) {
								float xMax = currRangeCopy.getxMax();
								currRangeCopy.setxMax(xMax - pInd.getHanging());
							}
							if (pInd.getFirstLine() != null) {
								float xMax = currRangeCopy.getxMax();
								currRangeCopy.setxMax(xMax + pInd.getFirstLine());
							}
						}
					}
				} else if (currBarrier.type == Barrier.Type.RIGHTMARGIN) {
					if (currParagraph.isBidi()) {
						if (pInd.getLeft() != null) {
							float xMin = currRangeCopy.getxMin();
							currRangeCopy.setxMin(xMin - pInd.getLeft());
						}
						if (currParagraph.lines.size() == 0) {
							if (pInd.getHanging() != null) {
								float xMin = currRangeCopy.getxMin();
								currRangeCopy.setxMin(xMin + pInd.getHanging());
							}
							if (pInd.getFirstLine() != null) {
								float xMin = currRangeCopy.getxMin();
								currRangeCopy.setxMin(xMin - pInd.getFirstLine());
							}
						}
					} else {
						if (pInd.getRight() != null) {
							float xMin = currRangeCopy.getxMin();
							currRangeCopy.setxMin(xMin - pInd.getRight());
						}
					}
				}
			}
			// A barrier is invalid when its range overlaps the content range.
			if (!Range.areRangesSeparate(currRangeCopy, r)) {
				invalid.add(currBarrier);
			}
		}
		return invalid;
	}

	/**
	 * Sets up the paragraph with its paragraph properties, as well as any
	 * associated numbering symbol (<code>runs</code> within the
	 * <code>para</code>).
	 *
	 * @see DocxPage
	 * @see DocxTextBox
	 * @param para            {@link DocxPar} paragraph data.
	 * @param paraProps       {@link DocxParagraphProperties} of the paragraph, may
	 *                        be null
	 * @param docxActiveStyle {@link DocxActiveStyle} for the current paragraph.
	 * @throws InterruptedException
	 */
	public void createParagraphAndAddNumInfo(DocxParagraphProperties paraProps, DocxPar para, DocxActiveStyle docxActiveStyle) throws InterruptedException {
		setUpParagraph(docxActiveStyle);

		if (paraProps != null) {
			boolean paraIsRTL = false; // if any properties state the paragraph should be in RTL, it will be
			// A paragraph is RTL when either its run properties set rtl or its paragraph
			// properties set bidi.
			if (paraProps.getrPr() != null && paraProps.getrPr().rtl != null && paraProps.getrPr().rtl || paraProps.bidi != null && paraProps.bidi) {
				paraIsRTL = true;
			}

			if (paraIsRTL) {
				getCurrParagraph().setBidi(true);
			}

			// Numbering is applied only when paragraph properties exist, and only after bidi is
			// set.
			applyNumbering(para, docxActiveStyle);

			if (paraIsRTL) {
				if (para != null && para.runs != null && para.runs.size() > 0 && para.runs.get(0).isNumberingRun) {
					DocxRun firstRun = para.runs.get(0);
					DocxTextContent text = (DocxTextContent) firstRun.runParts.get(0);
					String txt = text.getText();
					// In RTL, a trailing period on the numbering text is moved to the front. For
					// example, "3." becomes ".3".
					if (txt.endsWith(".")) {
						((DocxTextContent) firstRun.runParts.get(0)).setText("." + txt.substring(0, txt.length() - 1));
					}
				}
			}
		} else {
			// If there are no paragraph properties stating this paragraph should be in
			// ltr, ensure it is ltr.
			getCurrParagraph().setBidi(false);
		}
	}

	/**
	 * Adds a <code>Graphic</code> to this container
	 * 
	 * @param graphic
	 */
	public void addGraphicToContainer(Graphics graphic) {
		// A graphic can be stored on the paragraph, on the container, or on both. It goes on the
		// paragraph if either axis is paragraph-anchored or the container is a cell. It goes on
		// the container unless both axes are paragraph-anchored.
		if (graphic.getParaAnchX() || graphic.getParaAnchY() || this instanceof DocxCell) {
			getCurrParagraph().addGraphic(graphic);
		}
		if (!(graphic.getParaAnchX() && graphic.getParaAnchY())) {
			addGraphic(graphic);
		}
	}

	/**
	 * Applies numbering to a paragraph in the container
	 * 
	 * @param para
	 * @param docxActiveStyle
	 */
	private void applyNumbering(DocxPar para, DocxActiveStyle docxActiveStyle) {
		DocxRun numSymbolRun = new DocxRun();
		if (docxActiveStyle.pPr.getNumPr() != null) {
			// Numbering data of the current paragraph
			DocxNumData numData = docxActiveStyle.pPr.getNumPr();

			// The numId associated with the paragraph being drawn
			if (numData.getNumId() != null) {
				int paraNumId = numData.getNumId();
				// A numId of 0 or less adds no numbering symbol.
				if (paraNumId > 0) {

					int lvlNum = 0;
					if (numData.getiLvl() != null) {
						lvlNum = numData.getiLvl();
					}

					DocxNum num = render.parsedDocument.nums.get(paraNumId);
					// An undefined numbering id or level adds no numbering symbol.
					if (num == null || num.getNumLvl(lvlNum, render.parsedDocument) == null)
						return;
					DocxNumLvl numLvl = num.getNumLvl(lvlNum, render.parsedDocument);

					// Active numbering state is shared per abstract numbering id, so different
					// nums that share one abstract definition continue the same count.
					if (!render.activeNums.containsKey(num.getAbstractNumId())) {
						render.activeNums.put(num.getAbstractNumId(), new DocxActiveNum());
					}
					DocxActiveNum activeNum = render.activeNums.get(num.getAbstractNumId());

					// Run holding the numbering symbol of the paragraph
					numSymbolRun = activeNum.getNumberingSymbol(numData, render.parsedDocument);

					// Gets <rPr> to be applied to numbering symbol
					if (numLvl.runData != null) {
						numSymbolRun.runData = numSymbolRun.runData.applyProps(numLvl.runData);
					}

					// If the justification for the run is set to the right edge
					if (null != numLvl.lvlJc) {
						if (numLvl.lvlJc.equals("right")) {
							boolean boldBaseFont = false;
							// Uses the right-to-left flag of the active run properties
							if (getActiveStyle().rPr.rtl != null) {
								if (getActiveStyle().rPr.rtl == true) {
									boldBaseFont = true;
								}
							}
							OfficeFont font = FontHelper.createFont(render, numSymbolRun.runData, boldBaseFont);
							FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, false);
							float wid = (float) font.javaFont.getStringBounds(((DocxTextContent) numSymbolRun.runParts.get(0)).getText(), frc).getWidth();
							// The hanging indent grows by the symbol's measured width, taken as an
							// absolute value.
							if (wid < 0) {
								wid = -wid;
							}
							if (currParagraph.getIndent() != null && currParagraph.getIndent().getHanging() != null) {
								currParagraph.getIndent().setHanging(currParagraph.getIndent().getHanging() + wid);
							}
						}
					}

					numSymbolRun.isNumberingRun = true;
					// The numbering symbol is inserted as the paragraph's first run.
					para.runs.add(0, numSymbolRun);
				}
			}
		}
	}

	/**
	 * adds a character to a word in the current line content;
	 *
	 * @param character
	 */
	void addCharacter(Character character) {
		// Characters join the pending word; bidi paragraphs and RTL characters are added with the
		// bidi insertion.
		if (currParagraph != null && currParagraph.isBidi() || OfficeHelper.charIsRtl(character.character)) {
			if (getCurrLineContent() instanceof Word) {
				((Word) getCurrLineContent()).addBidiCharacter(character, bidiLatinFlag);
			} else {
				Word newWord = new Word();
				newWord.addBidiCharacter(character, bidiLatinFlag);
				setCurrLineContent(newWord);
			}
		} else {
			if (getCurrLineContent() instanceof Word) {
				((Word) getCurrLineContent()).addCharacter(character);
			} else {
				Word newWord = new Word();
				newWord.addCharacter(character);
				setCurrLineContent(newWord);
			}
		}
	}

	/**
	 * Gets the <code>Range</code> of the {@link LineContent} toBePlaced
	 *
	 * @param toBePlaced
	 * @return {@link Range}
	 */
	private Range contentRange(LineContent toBePlaced) {
		if (currParagraph.isBidi()) {
			// For bidi the range extends leftwards from the current x.
			Point pos = new Point(currPosition.getX() - toBePlaced.getWidth(), currPosition.getY());
			return new Range(pos, toBePlaced.getWidth(), toBePlaced.getHeight());
		}
		return new Range(currPosition, toBePlaced.getWidth(), toBePlaced.getHeight());
	}

	/**
	 * Applies paragraph spacing by moving down.
	 *
	 */
	private void applyParagraphSpacing() {
		// Logic for applying spacing between paragraphs
		if (!sameStyleAsLast()) {
			if (getLastParagraph() != null) {
				float spBefore = currParagraph.getSpBefore();
				float spAfter = getLastParagraph().getSpAfter();
				// Only the part of space-before that exceeds the previous paragraph's space-after
				// is added, because that space-after was already applied. For example, 12 before
				// and 8 after moves down 4.
				if (spBefore > spAfter) {
					currPosition.moveDown(spBefore - spAfter);
				}
			} else {
				currPosition.moveDown(currParagraph.getSpBefore());
			}
		}
	}

	/**
	 * Checks for possible beginning of line and returns x coordinate of said line
	 * if currParagraph is not set to RTL
	 *
	 * @return float
	 */
	private float leftBeginningOfLine() {
		// Gets left margin and applies correct indent
		float x = getBarrier(Barrier.Type.LEFTMARGIN).getRange().getxMax();

		if (getCurrParagraph().getIndent() != null) {

			if (getCurrParagraph().getIndent().getLeft() != null) {
				x += getCurrParagraph().getIndent().getLeft();
			}

			if (currParagraph.lines.size() == 0) {
				if (getCurrParagraph().getIndent().getHanging() != null) {
					x -= getCurrParagraph().getIndent().getHanging();
				}

				if (getCurrParagraph().getIndent().getFirstLine() != null) {
					x += getCurrParagraph().getIndent().getFirstLine();
				}
			}
		}
		return x;
	}

	/**
	 * Checks for possible beginning of line and returns x coordinate of said line
	 * if currParagraph is set to RTL
	 *
	 * @return float
	 */
	private float rightBeginningOfLine() {
		// Gets right margin and applies correct indent
		float x = 0;

		// If there is a right margin barrier then use it to set x otherwise use the
		// maximum x allowed for this container
		if (getBarrier(Barrier.Type.RIGHTMARGIN) != null) {
			x = getBarrier(Barrier.Type.RIGHTMARGIN).getRange().getxMin();
		} else {
			x = getRange().getxMax();
		}

		if (getCurrParagraph().getIndent() != null) {

			if (getCurrParagraph().getIndent().getLeft() != null) {
				x -= getCurrParagraph().getIndent().getLeft();
			}

			if (currParagraph.lines.size() == 0) {
				if (getCurrParagraph().getIndent().getHanging() != null) {
					x += getCurrParagraph().getIndent().getHanging();
				}

				if (getCurrParagraph().getIndent().getFirstLine() != null) {
					x -= getCurrParagraph().getIndent().getFirstLine();
				}
			}
		}
		return x;
	}

	/**
	 * Sets the current position and the current paragraph's position and width
	 * from the margins and the paragraph's indents. For a bidi paragraph the
	 * indents are applied from the right margin.
	 *
	 * @throws InterruptedException
	 */
	private void setUpIndents() throws InterruptedException {
		if (currParagraph.isBidi()) {
			// Beginning of the line
			currPosition.setX(getBarrier(Barrier.Type.RIGHTMARGIN).getPosition().getX());
		} else {
			// Beginning of the line
			currPosition.setX(getBarrier(Barrier.Type.LEFTMARGIN).getRange().getxMax());
		}
		currParagraph.posWithoutIndent = currPosition.getX();

		/*
		 * -------------------------LEFT AND RIGHT
		 * INDENT------------------------------------
		 */
		// If LEFT indent property exists then set the currentPara to the left indent
		// position
		if (currParagraph.getIndent().getLeft() != null) {
			if (currParagraph.isBidi()) {
				currPosition.moveLeft(currParagraph.getIndent().getLeft());
			} else {
				currPosition.moveRight(currParagraph.getIndent().getLeft());
			}
		}

		// Set parentPara POSITION after all Left Indent values have been checked
		currParagraph.setPosition(new Point(currPosition.getX(), 0));

		/*
		 * ---------------------FIRST LINE AND HANGING
		 * INDENT----------------------------------
		 */
		// If FIRSTLINE indent property exists
		if (currParagraph.getIndent().getFirstLine() != null) {
			if (currParagraph.isBidi()) {
				currPosition.moveLeft(currParagraph.getIndent().getFirstLine());
			} else {
				currPosition.moveRight(currParagraph.getIndent().getFirstLine());
			}
		}

		// If HANGING indent property exists
		if (currParagraph.getIndent().getHanging() != null) {
			if (currParagraph.isBidi()) {
				currPosition.moveRight(currParagraph.getIndent().getHanging());
			} else {
				currPosition.moveLeft(currParagraph.getIndent().getHanging());
			}
		}
		// Keeps the position of a cell's paragraph inside the cell
		if (this instanceof DocxCell) {
			if (currParagraph.isBidi()) {
				if (currPosition.getX() > this.getPosition().getX() + this.width) {
					currPosition.setX(this.width);
				}
			} else {
				if (currPosition.getX() < 0) {
					currPosition.setX(0);
				}
			}
		}

		currParagraph.setWidth(getWidth() - getMargins().getRight() - getMargins().getLeft());

		// If there is a left indent the available width of the paragraph can be set to
		// the width of the page minus the width of the left indent
		if (currParagraph.getIndent().getLeft() != null) {
			currParagraph.setWidth(currParagraph.getWidth() - currParagraph.getIndent().getLeft());
		}

		// If there is a right indent the available width of the paragraph can be set to
		// the width of the page minus the width of the right indent
		if (currParagraph.getIndent().getRight() != null) {
			currParagraph.setWidth(currParagraph.getWidth() - currParagraph.getIndent().getRight());
		}

		if (currParagraph.getBorders() != null) {
			if (currParagraph.getBorders().topBorder != null) {
				currPosition.moveDown(currParagraph.getBorders().topBorder.getSpacing());
			}
		}
	}

	/**
	 * Removes all barriers of type {@link Barrier.Type} that are contained in the
	 * given list provided in the argument.
	 *
	 * @param types
	 * @return ArrayList<Barrier>
	 */
	public ArrayList<Barrier> removeBarriers(ArrayList<Barrier.Type> types) {
		ArrayList<Barrier> toRemove = new ArrayList<>();

		for (Barrier b : getBarriers()) {
			if (types.contains(b.type)) {
				toRemove.add(b);
			}
		}

		// The barriers removed are also returned so the caller can restore them.
		this.getBarriers().removeAll(toRemove);

		return toRemove;
	}

	/**
	 * Determines whether or not the current paragraph shares a style with the paragraph that comes before it.
	 *
	 * @return boolean
	 */
	private boolean sameStyleAsLast() {
		boolean contextualSpacing;
		if (getActiveStyle().pPr.getContextualSpacing() != null) {
			contextualSpacing = getActiveStyle().pPr.getContextualSpacing();
		} else {
			contextualSpacing = false;
		}

		DocxParagraph lastPara = getLastParagraph();
		DocxParagraph currPara = getCurrParagraph();

		if (contextualSpacing && lastPara != null && lastPara.getXMLData() != null
				&& currPara.getXMLData() != null && currPara.getXMLData().getpStyle() != null
				&& lastPara.getXMLData().getpStyle() != null
				&& lastPara.getXMLData().getpStyle().equals(currPara.getXMLData().getpStyle())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Determines whether or not the current paragraph shares a style with the paragraph that comes after it.
	 *
	 * @return boolean
	 */
	private boolean sameStyleAsNext() {
		boolean contextualSpacing;
		if (getActiveStyle().pPr.getContextualSpacing() != null) {
			contextualSpacing = getActiveStyle().pPr.getContextualSpacing();
		} else {
			contextualSpacing = false;
		}

		DocxParagraph currPara = getCurrParagraph();

		ArrayList<?> currLvlBlc = getRender().currLvlBlc;
		int indexOfPara = getRender().currLvlBlcIndex;
		DocxPar nextPara = null;

		// Looks forward from the current block index for the next paragraph, skipping tables and
		// other blocks.
		if (indexOfPara < currLvlBlc.size() - 1) {
			for (int i = indexOfPara + 1; i < currLvlBlc.size(); i++) {
				// We should only compare with the next object if it is a paragraph
				if (currLvlBlc.get(i) instanceof DocxPar) {
					nextPara = (DocxPar) currLvlBlc.get(i);
					break;
				}
			}
		}

		if (contextualSpacing && nextPara != null && nextPara.properties != null
				&& currPara.getXMLData() != null && currPara.getXMLData().getpStyle() != null
				&& nextPara.properties.getpStyle() != null
				&& nextPara.properties.getpStyle().equals(currPara.getXMLData().getpStyle())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if the beginningOfLine is past margin limit and returns a boolean value depending on if it is past the margin limit or not.
	 * if it is bidi then it will check the beginningOfLine to the left margin barrier and return true if its x position is less than the
	 * current beginning of line. If not a bidi paragraph then it returns true if the x position of the beginning of the line is greater than
	 * the x position of the right margin barrier.
	 *
	 * @return boolean
	 */
	private boolean isPastMarginLimit() {
		if (currParagraph.isBidi()) {
			float leftMarginXPos = getBarrier(Barrier.Type.LEFTMARGIN).getPosition().getX();
			if (currParagraph != null && currParagraph.getIndent() != null && currParagraph.getIndent().getRight() != null) {
				leftMarginXPos += currParagraph.getIndent().getRight();
			}
			return getBeginningOfLine() < leftMarginXPos;
		} else {
			float rightMarginXPos = getBarrier(Barrier.Type.RIGHTMARGIN).getPosition().getX();
			if (currParagraph != null && currParagraph.getIndent() != null && currParagraph.getIndent().getRight() != null) {
				rightMarginXPos -= currParagraph.getIndent().getRight();
			}
			return getBeginningOfLine() > rightMarginXPos;
		}

	}
}
