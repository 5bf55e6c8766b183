/*
 * Renders a plain text file as pages. The raw bytes come from the factory or from decompress.
 * run() decodes them once and cuts them into page strings, and checkPage and getNumberOfPages call
 * it lazily through the renderStarted flag. openRaster draws a page's lines into a 1-bit DIB
 * through Graphics2D, and openVector writes the same lines as text records in points. setLayout
 * must run before any of these, because every pixel size comes from it.
 */
package com.quanelix.rastermaster;

import Snow.Defines;
import Snow.Dib;
import Snow.Dib_Head;
import Snow.Rgbquad;
import Snow.SNBD_EXTSTREAM;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import com.quanelix.licensing.v4.common.Enums;
import com.quanelix.rastermaster.exceptions.PageNotFoundException;
import com.quanelix.rastermaster.exceptions.SnowException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain text document: the text is split into pages (at form feeds, after linesPerPage lines,
 * or at the page offsets the caller gives) and each page is drawn as a 1-bit image with the
 * layout's font, margins and tab stops.
 */
public class ascii extends SnowDoc {

	/** Page geometry and font; margins and page sizes in thousandths of an inch, font size and line height in pixels. */
	public static class Layout {
		/**
		 * Byte offsets into data where pages start; when the list is not empty, paginate uses only
		 * these and ignores form feeds and line counts.
		 */
		public List<Integer> pageOffsets = new ArrayList<>();
		public int pageWidthPixels, pageHeightPixels;
		public Font font;
		/**
		 * verticalMargins is top plus bottom in thousandths of an inch; rightEdge is in pixels.
		 */
		public int leftMargin, rightMargin, topMargin, bottomMargin, verticalMargins, rightEdge;
		public double charSpacing;
		public int charsPerLine, linesPerPage, lineSpacing, tabStop;
		/**
		 * hasBom is set by charset() once a UTF-8 byte order mark is seen and is never cleared.
		 */
		public boolean hasBom, italic, weight;
		public int bomMode;
		public int pageWidth, pageHeight;
		public int pointSize, lineHeight;
		/**
		 * Bit flags; the eUtf8 bit makes charset() decode the bytes as UTF-8.
		 */
		public int subType;
		public String typeFace;
		public int xDpi, yDpi;
	}

	public Layout layout = new Layout();
	public byte[] data;
	/** Decoded text of each page, filled by run(). */
	private List<String> pages;

	ascii() {
		snowDocType = Defines.SnowExt.ASCII;
		bitDepth = 1;
	}

	/**
	 * Renders one page of the text in the file into the Snowbnd, laid out with the Snowbnd's
	 * ascii attributes.
	 *
	 * @return 0, or a negative error (-11 for a page that does not exist)
	 */
	public static int openAscii(int page, Snowbnd snb, SnbdFileio fio) {
		// A new document is built on each call, so every call reads the file and paginates again.
		ascii doc = new ascii();
		doc.decompress(fio);
		AsciiAttributes a = snb.getAsciiAttributes();
		doc.setLayout(a.XDpi, a.YDpi, a.leftMargin, a.rightMargin, a.topMargin, a.bottomMargin, a.tabStop,
				a.pageWidth, a.pageHeight, a.pointSize, a.charsPerLine, a.linesPerPage, a.weight, a.italic,
				a.typeFace, a.lineSpacing, a.charSpacing);
		// A font given by the attributes overrides typeface, weight and italic in font(); only its
		// size still comes from pointSize.
		doc.layout.font = a.asciiFont;
		doc.layout.subType = snb.getUtf8Mode() != 0 ? AsciiAttributes.eUtf8 : a.subType;
		try {
			// The bytes are already in data, so the run() that checkPage triggers does not read
			// the file a second time.
			doc.openRaster(snb, page);
		} catch (SnowException e) {
			return e.getErrorCode();
		} catch (InterruptedException e) {
			return -69;
		}
		return 0;
	}

	/** Sets the whole layout from attribute values, deriving the pixel sizes and the font size. */
	void setLayout(int xDpi, int yDpi, int leftMargin, int rightMargin, int topMargin, int bottomMargin,
			int tabStop, int pageWidth, int pageHeight, int pointSize, int charsPerLine, int linesPerPage,
			boolean weight, boolean italic, String typeFace, int lineSpacing, double charSpacing) {
		Layout l = layout;
		// A dpi of zero or less falls back to the default, and yDpi then follows xDpi.
		l.xDpi = xDpi > 0 ? xDpi : AsciiAttributes.DEFAULT_XDpi;
		l.yDpi = yDpi > 0 ? yDpi : l.xDpi;
		l.leftMargin = leftMargin;
		l.rightMargin = rightMargin;
		l.topMargin = topMargin;
		l.bottomMargin = bottomMargin;
		l.verticalMargins = topMargin + bottomMargin;
		l.tabStop = tabStop;
		l.pageWidth = pageWidth;
		l.pageHeight = pageHeight;
		// The long product keeps large page sizes from overflowing; for example, 8500 thousandths
		// at 200 dpi gives 1700 pixels, never less than 1.
		l.pageWidthPixels = Math.max(1, (int) (pageWidth * (long) l.xDpi / 1000));
		l.pageHeightPixels = Math.max(1, (int) (pageHeight * (long) l.yDpi / 1000));
		l.rightEdge = l.pageWidthPixels - rightMargin * l.xDpi / 1000;
		l.charsPerLine = charsPerLine;
		// At least 1, because the font size divides by it and paginate compares the line count
		// against it.
		l.linesPerPage = Math.max(1, linesPerPage);
		l.weight = weight;
		l.italic = italic;
		l.typeFace = typeFace;
		l.lineSpacing = lineSpacing;
		l.charSpacing = charSpacing;
		// For example, an 11000 page height at 200 dpi gives 2200 pixels; minus 1000 thousandths
		// of margins (200 pixels) leaves 2000, and 60 lines give a size of 33.
		int usable = l.pageHeightPixels - l.verticalMargins * l.yDpi / 1000;
		// the size is in pixels, as AsciiFilter computes it; -1: the lines fill the page height
		l.pointSize = pointSize > 0 ? pointSize : Math.max(1, usable / l.linesPerPage);
		// The line spacing is converted to pixels and rounded half up; 100 at 200 dpi adds 20, so
		// the line height is 53.
		l.lineHeight = l.pointSize + (int) (lineSpacing * l.yDpi / 1000.0 + 0.5);
		resolution = l.xDpi;
	}

	@Override
	public void run() {
		// Set before paginating, so checkPage and getNumberOfPages do not start run() again.
		renderStarted = true;
		if (data == null && fileHandle != null)
			decompress(fileHandle);
		pages = paginate();
		pageCount = pages.size();
		renderFinished = true;
	}

	@Override
	public void decompress(SnbdFileio fh) {
		// A negative length gives an empty array; the seek goes back to the start before reading
		// everything.
		int length = fh.getLength();
		data = new byte[Math.max(0, length)];
		fh.seek(0, 0);
		fh.readFully(data, 0, data.length);
	}

	private Charset charset() {
		// A UTF-8 byte order mark forces UTF-8 whatever the sub type is; ISO-8859-1 maps every
		// byte to a char, so decoding cannot fail.
		boolean bom = data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB
				&& (data[2] & 0xFF) == 0xBF;
		layout.hasBom |= bom;
		return bom || (layout.subType & AsciiAttributes.eUtf8) != 0 ? StandardCharsets.UTF_8
				: StandardCharsets.ISO_8859_1;
	}

	private List<String> paginate() {
		List<String> result = new ArrayList<>();
		Charset cs = charset();
		if (!layout.pageOffsets.isEmpty()) {
			for (int i = 0; i < layout.pageOffsets.size(); i++) {
				// Offsets are clamped into data and each page ends at the next offset; an end
				// below its start gives an empty page. The byte order mark is not stripped in this
				// branch.
				int start = Math.min(data.length, Math.max(0, layout.pageOffsets.get(i)));
				int end = i + 1 < layout.pageOffsets.size() ? layout.pageOffsets.get(i + 1) : data.length;
				end = Math.max(start, Math.min(end, data.length));
				result.add(new String(data, start, end - start, cs));
			}
			return result;
		}
		String text = new String(data, cs);
		// Only the line-based branch drops a decoded byte order mark.
		if (text.startsWith("\uFEFF"))
			text = text.substring(1);
		StringBuilder page = new StringBuilder();
		int lines = 0;
		// CRLF and lone CR become LF, and the -1 limit keeps empty lines, including the one after
		// a final newline.
		for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
			String[] parts = line.split("\f", -1);
			for (int p = 0; p < parts.length; p++) {
				List<String> rows = wrap(parts[p]);
				for (int r = 0; r < rows.size(); r++) {
					// A new page starts with each part that follows a form feed, or once
					// linesPerPage lines are full; with 2 lines per page, "a", "b" and "c" give
					// "a\nb\n" and "c\n".
					if (p > 0 && r == 0 || lines == layout.linesPerPage) {
						result.add(page.toString());
						page.setLength(0);
						lines = 0;
					}
					// The last row before a form feed gets no newline and is not counted, so
					// "ab\fcd" gives the pages "ab" and "cd\n".
					if (p == parts.length - 1 || r < rows.size() - 1) {
						page.append(rows.get(r)).append('\n');
						lines++;
					} else {
						page.append(rows.get(r));
					}
				}
			}
		}
		// A lone newline left after other pages is dropped, so text ending in a newline or form
		// feed that spills onto a new page adds no blank trailing page.
		if (page.length() > 0 && !(page.toString().equals("\n") && !result.isEmpty()))
			result.add(page.toString());
		// Guarantees at least one page, so page 0 always exists.
		if (result.isEmpty())
			result.add("");
		return result;
	}

	/** The lines of a page, with tabs expanded and long lines wrapped at charsPerLine. */
	private List<String> lines(int page) {
		List<String> out = new ArrayList<>();
		String text = pages.get(page);
		// The final newline is removed so it does not add an empty row.
		if (text.endsWith("\n"))
			text = text.substring(0, text.length() - 1);
		// Rows are wrapped again here; already wrapped rows stay whole, while text cut at page
		// offsets is expanded and wrapped only now, and its CR and form feed chars are dropped.
		for (String raw : text.split("\n", -1))
			out.addAll(wrap(raw));
		return out;
	}

	/** The rows of one source line, with tabs expanded and wrapped at charsPerLine. */
	private List<String> wrap(String raw) {
		List<String> out = new ArrayList<>();
		// A tab pads to the next multiple of the tab stop, and always by at least one space: "ab"
		// with a stop of 8 gets 6 spaces.
		int tab = layout.tabStop > 0 ? layout.tabStop : AsciiAttributes.DEFAULT_tabStop;
		StringBuilder line = new StringBuilder();
		for (char c : raw.toCharArray()) {
			if (c == '\t') {
				do
					line.append(' ');
				while (line.length() % tab != 0);
			} else if (c >= ' ' || c > 127) {
				line.append(c);
			}
		}
		String s = line.toString();
		// Rows are cut hard at charsPerLine, not at words: 10 chars at 4 per line give 4, 4 and 2.
		// A value of zero or less turns wrapping off.
		while (layout.charsPerLine > 0 && s.length() > layout.charsPerLine) {
			out.add(s.substring(0, layout.charsPerLine));
			s = s.substring(layout.charsPerLine);
		}
		out.add(s);
		return out;
	}

	private Font font() {
		if (layout.font != null)
			return layout.font.deriveFont((float) layout.pointSize);
		int style = (layout.weight ? Font.BOLD : 0) | (layout.italic ? Font.ITALIC : 0);
		String face = layout.typeFace == null ? Font.MONOSPACED : layout.typeFace;
		return new Font(face, style, Math.max(1, layout.pointSize));
	}

	@Override
	protected void openRaster(Snowbnd sff, int page) throws SnowException, InterruptedException {
		// Paginates if needed and throws PageNotFoundException for a page outside the count.
		checkPage(page);
		int width = layout.pageWidthPixels, height = layout.pageHeightPixels;
		Dib dib = new Dib();
		dib.header = new Dib_Head();
		dib.header.biWidth = width;
		dib.header.biHeight = height;
		dib.header.biBitCount = 1;
		dib.header.biXPelsPerMeter = layout.xDpi;
		dib.header.biYPelsPerMeter = layout.yDpi;
		// Rows are padded to 4 bytes: 1700 pixels need 213 bytes, padded to 216, times the height.
		dib.header.biSizeImage = SnbdUtil.size_for_long(width, 1) * height;
		// Entry 1 is set to white, so set bits are the background and the text sits on entry 0.
		dib.pRgb = new Rgbquad[] { new Rgbquad(), new Rgbquad() };
		dib.pRgb[1].rgbRed = dib.pRgb[1].rgbGreen = dib.pRgb[1].rgbBlue = (byte) 0xFF;
		// The header has to be accepted before any pixels are handed over; a negative status
		// aborts.
		int status = sff.set_header(dib);
		if (status < 0)
			throw new SnowException(status);
		SnowDocBuffer buffer = new SnowDocBuffer();
		BufferedImage image = buffer.createImage(1, width, height);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height + 1);
		g.setColor(Color.black);
		// one thread at a time: the JDK's first glyph lookup of a font fails now and then on threads at once
		synchronized (ascii.class) {
			g.setFont(font());
			int x = layout.leftMargin * layout.xDpi / 1000;
			// The first baseline is at the top margin plus the ascent, so glyph tops start at the
			// margin.
			int y = layout.topMargin * layout.yDpi / 1000 + g.getFontMetrics().getAscent();
			for (String line : lines(page)) {
				drawLine(g, line, x, y);
				// Steps at least one pixel, so a zero or negative line height cannot stack every
				// line on one row.
				y += Math.max(1, layout.lineHeight);
			}
		}
		g.dispose();
		buffer.getImageData(sff, height, width);
	}

	private void drawLine(Graphics2D g, String line, int x, int y) {
		// Otherwise each char is drawn alone, followed by the extra gap; 50 thousandths at 200 dpi
		// adds 10 pixels, and a negative value pulls chars together.
		if (layout.charSpacing == 0) {
			g.drawString(line, x, y);
			return;
		}
		float pos = x;
		float extra = (float) (layout.charSpacing * layout.xDpi / 1000.0);
		for (int i = 0; i < line.length(); i++) {
			String c = line.substring(i, i + 1);
			g.drawString(c, pos, y);
			pos += g.getFontMetrics().stringWidth(c) + extra;
		}
	}

	@Override
	protected byte[] openVector(int page) throws SnowException, InterruptedException {
		checkPage(page);
		// Converts pixels to points: at 200 dpi one pixel is 0.36 pt, so 1700 pixels make a 612 pt
		// page.
		double toPts = 72.0 / layout.xDpi;
		SNBD_EXTSTREAM es = new SNBD_EXTSTREAM();
		es.setPtr(new byte[4096]);
		es.setItpos(0);
		docext.snbd_start_page(es, page, layout.pageWidthPixels * toPts, layout.pageHeightPixels * toPts,
				layout.xDpi, Enums.Format.standard);
		docext.snbd_add_color(es, 0, 0, 0);
		Font font = font();
		// Widths are measured on a throwaway 1x1 image with the same font the raster path uses.
		java.awt.FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY).createGraphics()
				.getFontMetrics(font);
		// The margin is first truncated to whole pixels, as in openRaster, and then converted to
		// points.
		double x = layout.leftMargin * layout.xDpi / 1000 * toPts;
		// y is the top of the line box here, not the baseline used in openRaster.
		double y = layout.topMargin * layout.yDpi / 1000 * toPts;
		for (String line : lines(page)) {
			if (!line.isEmpty()) {
				double w = fm.stringWidth(line) * toPts, h = fm.getHeight() * toPts;
				byte[] latin = line.getBytes(StandardCharsets.ISO_8859_1);
				// getBytes turns unmappable chars into '?', so a line that does not survive the
				// round trip is written as UTF-16LE instead.
				if (new String(latin, StandardCharsets.ISO_8859_1).equals(line))
					docext.snbd_add_text(es, latin, 0, x, y, w, h, latin.length);
				else {
					byte[] utf16 = line.getBytes(StandardCharsets.UTF_16LE);
					docext.snbd_add_text_unicode(es, utf16, 0, x, y, w, h, utf16.length);
				}
			}
			y += Math.max(1, layout.lineHeight) * toPts;
		}
		docext.snbd_end_page(es);
		return es.getPtr();
	}

	@Override
	public int getNumberOfPages() throws InterruptedException {
		// The first call paginates; later calls return the stored count.
		if (!renderStarted)
			run();
		return pageCount;
	}

	@Override
	public double pageHeight() throws InterruptedException {
		// No page check and no pagination is needed, because every page has the layout's size.
		return layout.pageHeightPixels;
	}

	@Override
	public double pageHeight(int page) throws PageNotFoundException, InterruptedException {
		checkPage(page);
		return layout.pageHeightPixels;
	}

	@Override
	public double pageWidth() throws InterruptedException {
		return layout.pageWidthPixels;
	}

	@Override
	public double pageWidth(int page) throws PageNotFoundException, InterruptedException {
		checkPage(page);
		return layout.pageWidthPixels;
	}

	@Override
	public boolean hasText() {
		return true;
	}

	@Override
	public byte[] getText() {
		// Returns a copy of the raw file bytes, not the decoded page text; with no data it returns
		// an empty array.
		return data == null ? new byte[0] : data.clone();
	}

	@Override
	protected void checkPage(int page) throws PageNotFoundException, InterruptedException {
		// Pagination runs at most once, because run() sets renderStarted first.
		if (!renderStarted)
			run();
		if (page < 0 || page >= pageCount)
			throw new PageNotFoundException(page, pageCount);
	}
}
