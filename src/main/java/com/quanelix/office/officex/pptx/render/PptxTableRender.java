/*
 * Lays out and draws a presentation table: the constructor copies column widths and row heights
 * from the parsed table, then applies its table style, which builds the cell renderers through
 * getCells. Cells are placed row by row from the table position, and each keeps its grid column
 * and row index as its origin. Style parts are chosen by those indices. The border lines of the
 * whole-table style are resolved into borderProperties and drawn around the outer edge after the
 * cells. Moving the table also moves any cells already built.
 */
package com.quanelix.office.officex.pptx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.drawing.parse.fills.NoFill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.drawing.parse.shapes.LineProperties;
import com.quanelix.office.officex.drawing.render.shapes.Line;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.OnScreen;
import com.quanelix.office.officex.pptx.parse.TableStyles.TablePartStyle;
import com.quanelix.office.officex.pptx.parse.TableStyles.TableStyle;
import com.quanelix.office.officex.pptx.parse.TableStyles.ThemeableLineStyle;
import com.quanelix.office.officex.pptx.parse.shapes.tables.PptxTable;
import com.quanelix.office.officex.pptx.parse.shapes.tables.PptxTableCellData;
import com.quanelix.office.officex.pptx.parse.shapes.tables.PptxTableRow;
import com.quanelix.office.officex.pptx.parse.slides.PptxSlide;

import java.util.ArrayList;
import java.util.Hashtable;

public class PptxTableRender extends OnScreen{
	/**
	 * Built lazily by getCells and null until then; move relies on that null to skip cells that do
	 * not exist yet.
	 */
	private ArrayList<PptxTableCellRender> cells;
	private ArrayList<Float> rowHeights;
	private ArrayList<Float> colWidths;
	public boolean floating;
	public boolean noRowHeights;
	private PptxTable xmlTable;
	/**
	 * Border lines of the whole-table style, keyed by location; only left, right, top and bottom
	 * are drawn. It stays null when the style has no border styles or no style applies.
	 */
	Hashtable<String, LineProperties> borderProperties;
	PptxSlide slide;
	PptxPageRenderInfo renderInfo;

	public boolean wrapAroundText;



	/**
	 * Builds the cells once and returns the same list on later calls. The point cursor starts at
	 * the table position: in a row whose cells are 40 and 60 wide under a table at x=10, the
	 * cursor is at x=10 and then x=50 as each cell is created. It then returns to x=10 and moves
	 * down by the row height.
	 */
	public ArrayList<PptxTableCellRender> getCells() throws InterruptedException {
		if (cells == null) {
			cells = new ArrayList<PptxTableCellRender>();
		} else {
			return cells;
		}
		Point point = new Point(this.getPosition().getX(), this.getPosition().getY());

		for (int r = 0; r < xmlTable.getTableRows().size(); r++) {
			PptxTableRow row = xmlTable.getTableRows().get(r);
			point.setX(this.getPosition().getX());
			// The index advances by the cell's gridSpan, so with a span of 2 the next list entry
			// is skipped and the following cell gets origin X c+2.
			for (int c = 0; c < row.getCells().size(); c += row.getCells().get(c).getGridSpan()) {
				PptxTableCellData xmlCell = row.getCells().get(c);
				PptxTableCellRender cell = new PptxTableCellRender(this, xmlCell, renderInfo, new Point(c, r), point, slide);
				cells.add(cell);
				point.moveRight(cell.getWidth());
			}
			point.moveDown(row.getHeight());
		}

		return cells;
	}

	public void setCells(ArrayList<PptxTableCellRender> cells) {
		this.cells = cells;
	}

	public ArrayList<Float> getRowHeights() {
		return rowHeights;
	}

	public void setRowHeights(ArrayList<Float> rowHeights) {
		this.rowHeights = rowHeights;
	}

	public ArrayList<Float> getColWidths() {
		return colWidths;
	}

	public void setColWidths(ArrayList<Float> colWidths) {
		this.colWidths = colWidths;
	}

	public PptxTable getXmlTable() {
		return xmlTable;
	}

	public void setXmlTable(PptxTable xmlTable) {
		this.xmlTable = xmlTable;
	}

	/**
	 * Widths and heights must be set before applyTableStyle, which reads their sizes for the last
	 * column and last row. renderInfo and the position must also be set first, because it builds
	 * the cells.
	 */
	public PptxTableRender(PptxPageRenderInfo renderInfo, PptxTable xmlTable, Point position, PptxSlide slide) throws InterruptedException {
		super();
		this.slide = slide;
		this.renderInfo = renderInfo;
		this.setPosition(position.copy());
		setXmlTable(xmlTable);
		setColWidths(this.xmlTable.getGridColumns());
		ArrayList<Float> rowHeights = new ArrayList<Float>();
		for (PptxTableRow row:xmlTable.getTableRows()){
			rowHeights.add(row.getHeight());
		}
		setRowHeights(rowHeights);
		applyTableStyle();
	}

	/**
	 * Returns without styling when the table names neither an inline style nor a style id, or when
	 * the id does not resolve.
	 */
	private void applyTableStyle() throws InterruptedException {

		if (xmlTable.getProperties().getStyle() == null && xmlTable.getProperties().getStyleId() == null) {
			return;
		}

		TableStyle style = resolveTableStyle();
		if (style == null) {
			return;
		}

		// For each border location an explicit line is used as given; otherwise lineRefId indexes
		// the theme's line style list, and an out-of-range index leaves that location without a
		// border.
		TablePartStyle wholeTableStyle = style.getPartStyle("wholeTbl");
		if (wholeTableStyle.cellStyle.borderStyles != null) {
			borderProperties = new Hashtable<String, LineProperties>();
			for (String key:wholeTableStyle.cellStyle.borderStyles.keySet()) {
				OfficeTheme theme = renderInfo.getTheme();
				ThemeableLineStyle lineStyle = wholeTableStyle.cellStyle.borderStyles.get(key);
				if (lineStyle.lineProperties != null) {
					borderProperties.put(key, lineStyle.lineProperties);
				} else if (lineStyle.lineRefId < theme.lineStyleList.size()) {
						// The theme's line is copied, fill included, so that resolving its
						// colour for this table leaves the theme line for other tables.
						LineProperties lineProperty = theme.lineStyleList.get(lineStyle.lineRefId).copy();
						if (lineProperty.fill instanceof SolidFill) {
							SolidFill fill = (SolidFill)lineProperty.fill.copy();
							if (fill.getColor().getSchemeName() != null) {
								// The phClr scheme colour takes the table's lineRefColor, or white
								// when none is given; any other scheme name is resolved through
								// renderInfo.
								if (fill.getColor().getSchemeName().equals("phClr")) {
									if (lineStyle.lineRefColor != null) {
										fill.setColor(lineStyle.lineRefColor);
									} else {
										fill.setColor(new Color(java.awt.Color.white));
									}
								} else {
									fill.setColor(renderInfo.getThemeColor(fill.getColor()));
								}
							}
						lineProperty.fill = fill;
						}
						borderProperties.put(key, lineProperty);
					}
				}
			}
		// Without any formatting flags, every cell gets its own copy of the whole-table part style
		// and no banding or edge parts are applied.
		if (!xmlTable.getProperties().hasFormatting()){
			for (PptxTableCellRender cell : getCells()) {
				cell.setStyleInfo(wholeTableStyle.copy());
			}
			return;
		}

		// The parts are overlaid in this order: column bands, row bands, first column, first row,
		// last column, last row. So a cell reached by several of them receives the later ones
		// after the earlier ones.
		if (xmlTable.getProperties().bandColumns) {
			TablePartStyle styleOne = style.getPartStyle("band1V");
			TablePartStyle styleTwo = style.getPartStyle("band2V");
			// With a first column the bands shift by one: even indices get band2V and odd ones
			// band1V, so column 1 is the first band1V column and column 0 gets band2V before
			// firstCol is overlaid.
			if (xmlTable.getProperties().firstColumn) {
				TablePartStyle tmp = styleOne;
				styleOne = styleTwo;
				styleTwo = tmp;
			}
			for (PptxTableCellRender cell : getCells()) {
				if (cell.getOriginPosition().getX() % 2 == 0) {
					cell.overlayStyle(styleOne);
				} else {
					cell.overlayStyle(styleTwo);
				}
			}
		}
		if (xmlTable.getProperties().bandRows) {
			TablePartStyle styleOne = style.getPartStyle("band1H");
			TablePartStyle styleTwo = style.getPartStyle("band2H");
			// The same shift applies to rows when there is a header row, so row 1 is the first
			// band1H row.
			if (xmlTable.getProperties().firstRow) {
				TablePartStyle tmp = styleOne;
				styleOne = styleTwo;
				styleTwo = tmp;
			}
			for (PptxTableCellRender cell : getCells()) {
				if (cell.getOriginPosition().getY() % 2 == 0) {
					cell.overlayStyle(styleOne);
				} else {
					cell.overlayStyle(styleTwo);
				}
			}
		}
		if (xmlTable.getProperties().firstColumn) {
			TablePartStyle firstColumn = style.getPartStyle("firstCol");
			for (PptxTableCellRender cell : getCells()) {
				if (cell.getOriginPosition().getX() == 0) {
					cell.overlayStyle(firstColumn);
				}
			}
		}
		if (xmlTable.getProperties().firstRow) {
			TablePartStyle firstRow = style.getPartStyle("firstRow");
			for (PptxTableCellRender cell : getCells()) {
				if (cell.getOriginPosition().getY() == 0) {
					cell.overlayStyle(firstRow);
				}
			}
		}
		if (xmlTable.getProperties().lastColumn) {
			TablePartStyle lastColumn = style.getPartStyle("lastCol");
			// The last column is the last grid column in colWidths; with three grid columns, only
			// cells with origin X 2 match.
			int lastColIndex = this.colWidths.size() - 1;
			for (PptxTableCellRender cell : getCells()) {
				if (cell.getOriginPosition().getX() == lastColIndex) {
					cell.overlayStyle(lastColumn);
				}
			}
		}
		if (xmlTable.getProperties().lastRow) {
			TablePartStyle lastRow = style.getPartStyle("lastRow");
			// The last row index comes from rowHeights, which holds one entry per table row.
			int lastRowIndex = this.rowHeights.size() - 1;
			for (PptxTableCellRender cell : getCells()) {
				if (cell.getOriginPosition().getY() == lastRowIndex) {
					cell.overlayStyle(lastRow);
				}
			}
		}

	}

	/**
	 * An inline style on the table takes precedence over a style id looked up in the
	 * presentation's table styles.
	 */
	private TableStyle resolveTableStyle() {
		if (xmlTable.getProperties().getStyle() != null) {
			return xmlTable.getProperties().getStyle();
		}
		return renderInfo.getPresentation().getTableStyle(xmlTable.getProperties().getStyleId());
	}

	@Override
	public void draw(OfficePageRenderInfo renderInfo) throws InterruptedException {
		// The stored renderInfo is replaced by the one passed in, which must be a
		// PptxPageRenderInfo. Cells are drawn first so the outer border lines lie on top of them.
		this.renderInfo = (PptxPageRenderInfo)renderInfo;
		for (PptxTableCellRender cell : getCells()) {
			cell.draw(renderInfo);
		}
		this.drawBorders(renderInfo);
	}

	@Override
	public void drawBorders(OfficePageRenderInfo renderInfo) throws InterruptedException {

		if (borderProperties != null) {
			for (String borderLocation : borderProperties.keySet()) {
				// A fill that is neither solid nor NoFill draws with the default Color, while
				// NoFill skips the location. Hashtable iteration order is unspecified, so the
				// edges are drawn in no fixed order.
				Color color = new Color();
				LineProperties lineProperties = borderProperties.get(borderLocation);
				if (lineProperties.fill instanceof SolidFill) {
					color = ((SolidFill)lineProperties.fill).getColor().getDisplayColor((PptxPageRenderInfo)renderInfo, slide);
				} else {
					if (lineProperties.fill instanceof NoFill) {
						continue;
					}
				}
				// Each edge spans the whole table: left and right run down getHeight from the top
				// corners, and top and bottom run across getWidth. Any other key draws nothing.
				if (borderLocation.equals("left")) {
					Line line = new Line(this.pos, this.pos.addCopy(0, this.getHeight()), color, lineProperties.width);
					line.draw(renderInfo);
				} else if (borderLocation.equals("right")) {
					Point startPoint = new Point(this.pos.getX()+this.getWidth(), this.pos.getY());
					Line line = new Line(startPoint, startPoint.addCopy(0, this.getHeight()), color, lineProperties.width);
					line.draw(renderInfo);
				} else if (borderLocation.equals("top")) {
					Line line = new Line(this.pos, this.pos.addCopy(this.getWidth(), 0), color, lineProperties.width);
					line.draw(renderInfo);
				} else if (borderLocation.equals("bottom")) {
					Point startPoint = new Point(this.pos.getX(), this.pos.getY()+this.getHeight());
					Line line = new Line(startPoint, startPoint.addCopy(this.getWidth(), 0), color, lineProperties.width);
					line.draw(renderInfo);
				}
			}
		}
	}

	@Override
	public void move(Point by) throws InterruptedException {
		float x = this.getPosition().getX()+by.getX();
		float y = this.getPosition().getY()+by.getY();
		this.setPosition(new Point(x, y));
		// Unbuilt cells are skipped, since getCells would create them at the already moved
		// position and the loop would then shift them a second time.
		if (cells == null) {
			return;
		}
		for (PptxTableCellRender cell : getCells()) {
			cell.move(by);
		}
	}

	/**
	 * Returns the first row whose bottom edge lies below yMark, or -1 at or past the table bottom.
	 * With the table at y=100 and heights 20 and 30, yMark 125 gives 1 and 150 gives -1. A yMark
	 * above the table gives 0, because only bottom edges are compared.
	 */
	public int getRowAtY(float yMark){
		float yBase = this.getPosition().getY();
		for (int r=0; r<this.getRowHeights().size(); r++) {
			if ((yBase+this.getRowHeights().get(r)) > yMark) {
				return r;
			}
			yBase+=this.getRowHeights().get(r);
		}
		return -1;
	}

	@Override
	public float getHeight() {
		// The sum of the row heights, or 0 for a table without rows.
		float height = 0;
		for (Float h : this.getRowHeights()) {
			height += h;
		}
		return height;
	}

	@Override
	public float getWidth() {
		// The sum of the grid column widths, not of the built cells.
		float width = 0;
		for (Float w : this.getColWidths()) {
			width += w;
		}
		return width;
	}

	/**
	 * Builds the cells if needed; a cell spanning several rows is returned for each row it covers.
	 */
	public ArrayList<PptxTableCellRender> getCellsInRow(int row) throws InterruptedException {
		ArrayList<PptxTableCellRender> rowCells = new ArrayList<PptxTableCellRender>();
		for (PptxTableCellRender cell : getCells()) {
			// A cell belongs to the row when its origin and end rows enclose the row index.
			if (cell.getOriginPosition().getY() <= row && cell.getEndPosition().getY() >= row) {
				rowCells.add(cell);
			}
		}
		return rowCells;
	}
}
