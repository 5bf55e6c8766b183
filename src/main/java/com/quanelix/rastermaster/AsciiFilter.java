/*
 * Builds a text document from a file handle. The settings in the Snowbnd's AsciiAttributes become
 * string values in a config map, the whole file is read into memory, and SnowDocFactory creates
 * the document from those bytes and that map. When page offsets were recorded and the factory
 * returned an ASCII document, the filter then writes the settings, the offsets and several derived
 * pixel values straight into that document's layout, and attaches the file bytes and the handle.
 */
package com.quanelix.rastermaster;

import Snow.Defines.SnowExt;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import com.quanelix.rastermaster.SnowDocFactory.Config;
import com.quanelix.rastermaster.exceptions.SnowException;

import java.util.HashMap;

public class AsciiFilter extends SnowDocFilter {

    @Override
    protected SnowDoc setupDoc(SnbdFileio fileHandle, Snowbnd snowbnd) throws SnowException {
	HashMap config = new HashMap<>();

	// Only XDpi goes into the map as the resolution; YDpi is used only on the page-offset path
	// below.
	config.put(Config.RESOLUTION, "" + snowbnd.getAsciiAttributes().XDpi);
	config.put(Config.LEFT_MARGIN, "" + snowbnd.getAsciiAttributes().leftMargin);
	config.put(Config.RIGHT_MARGIN, "" + snowbnd.getAsciiAttributes().rightMargin);
	config.put(Config.TOP_MARGIN, "" + snowbnd.getAsciiAttributes().topMargin);
	config.put(Config.BOTTOM_MARGIN, "" + snowbnd.getAsciiAttributes().bottomMargin);
	config.put(Config.TABSTOP, "" + snowbnd.getAsciiAttributes().tabStop);
	config.put(Config.PAGE_WIDTH, "" + snowbnd.getAsciiAttributes().pageWidth);
	config.put(Config.PAGE_HEIGHT, "" + snowbnd.getAsciiAttributes().pageHeight);
	config.put(Config.POINTSIZE, "" + snowbnd.getAsciiAttributes().pointSize);
	config.put(Config.CHARS_PER_LINE, "" + snowbnd.getAsciiAttributes().charsPerLine);
	config.put(Config.LINES_PER_PAGE, "" + snowbnd.getAsciiAttributes().linesPerPage);
	// Booleans and the typeface become their string forms, so a null typeface is stored as the
	// text "null".
	config.put(Config.WEIGHT, "" + String.valueOf(snowbnd.getAsciiAttributes().weight));
	config.put(Config.ITALIC, "" + String.valueOf(snowbnd.getAsciiAttributes().italic));
	config.put(Config.TYPEFACE, "" + String.valueOf(snowbnd.getAsciiAttributes().typeFace));
	config.put(Config.LINE_SPACING, "" + snowbnd.getAsciiAttributes().lineSpacing);
	config.put(Config.CHAR_SPACING, "" + snowbnd.getAsciiAttributes().charSpacing);
	// The UTF-8 mode comes from the Snowbnd itself, not from its AsciiAttributes.
	config.put(Config.UTF8MODE, "" + snowbnd.getUtf8Mode());
	// The PAGEOFFSETS flag is set only when at least one offset exists; it is never set to false.
	if (0 < snowbnd.getAsciiAttributes().pageCount()) {
	    config.put(Config.PAGEOFFSETS, "true");
	}

	// The full file length is read into one array before the factory sees any of it.
	int filelength = fileHandle.filelength();
	byte[] fileData = new byte[filelength];
	fileHandle.readFully(fileData, 0, filelength);
	SnowDoc doc = SnowDocFactory.createSnowDoc(fileData, config);
	// With the defaults, the pixel sizes come to 8500*200/1000 = 1700 wide and 2200 high, and the
	// right edge to 1700 - 1000 = 700. bomMode becomes 2 with a BOM and 1 without. Line height is
	// the point size plus lineSpacing*xDpi/1000 rounded, which adds 0 at the default spacing.
	if (0 < snowbnd.getAsciiAttributes().pageCount()) {
	    if (doc.snowDocType == SnowExt.ASCII) {
		// Each offset is inserted at its own index in the layout's list, read through
		// getPageOffset.
		for (int i = 0; i < snowbnd.getAsciiAttributes().pageCount(); i++) {
		    ((ascii) doc).layout.pageOffsets.add(i, snowbnd.getAsciiAttributes().getPageOffset(i));
		}
		((ascii) doc).layout.pageHeightPixels = (int) ((snowbnd.getAsciiAttributes().pageHeight * snowbnd.getAsciiAttributes().YDpi) / 1000.0);
		((ascii) doc).layout.pageWidthPixels = (int) ((snowbnd.getAsciiAttributes().pageWidth * snowbnd.getAsciiAttributes().XDpi) / 1000.0);
		((ascii) doc).layout.font = snowbnd.getAsciiAttributes().asciiFont;
		((ascii) doc).layout.bottomMargin = snowbnd.getAsciiAttributes().bottomMargin;
		((ascii) doc).layout.charSpacing = snowbnd.getAsciiAttributes().charSpacing;
		((ascii) doc).layout.charsPerLine = snowbnd.getAsciiAttributes().charsPerLine;
		((ascii) doc).layout.hasBom = snowbnd.getAsciiAttributes().hasBom;
		((ascii) doc).layout.italic = snowbnd.getAsciiAttributes().italic;
		((ascii) doc).layout.leftMargin = snowbnd.getAsciiAttributes().leftMargin;
		((ascii) doc).layout.lineSpacing = snowbnd.getAsciiAttributes().lineSpacing;
		((ascii) doc).layout.linesPerPage = snowbnd.getAsciiAttributes().linesPerPage;
		((ascii) doc).layout.bomMode = snowbnd.getAsciiAttributes().hasBom ? 2 : 1;

		((ascii) doc).layout.pageHeight = snowbnd.getAsciiAttributes().pageHeight;
		((ascii) doc).layout.pageWidth = snowbnd.getAsciiAttributes().pageWidth;

		((ascii) doc).layout.topMargin = snowbnd.getAsciiAttributes().topMargin;

		((ascii) doc).layout.verticalMargins = snowbnd.getAsciiAttributes().topMargin + snowbnd.getAsciiAttributes().bottomMargin;

		// Auto sizing divides the pixel page height less verticalMargins (top plus bottom margin)
		// by linesPerPage: with the defaults, (2200 - 1500)*1000/(60*1000) = 11.67, truncated to
		// 11.
		if (-1 == snowbnd.getAsciiAttributes().pointSize) {
		    // auto adjust
		    ((ascii) doc).layout.pointSize = (int) ((((double) ((ascii) doc).layout.pageHeightPixels - ((ascii) doc).layout.verticalMargins) *1000.0 / (((ascii) doc).layout.linesPerPage*1000.0)));
		} else {
		    ((ascii) doc).layout.pointSize = snowbnd.getAsciiAttributes().pointSize;
		}
		((ascii) doc).layout.rightMargin = snowbnd.getAsciiAttributes().rightMargin;
		((ascii) doc).layout.rightEdge = ((ascii) doc).layout.pageWidthPixels - ((ascii) doc).layout.rightMargin;
		((ascii) doc).layout.subType = snowbnd.getAsciiAttributes().subType;
		((ascii) doc).layout.tabStop = snowbnd.getAsciiAttributes().tabStop;
		((ascii) doc).layout.typeFace = snowbnd.getAsciiAttributes().typeFace;
		((ascii) doc).layout.weight = snowbnd.getAsciiAttributes().weight;
		((ascii) doc).layout.xDpi = snowbnd.getAsciiAttributes().XDpi;
		((ascii) doc).layout.yDpi = snowbnd.getAsciiAttributes().YDpi;
		((ascii) doc).layout.lineHeight = ((ascii) doc).layout.pointSize + (int) (((ascii) doc).layout.lineSpacing * ((ascii) doc).layout.xDpi / 1000.0 + 0.5);

		((ascii) doc).data = fileData;
		((ascii) doc).fileHandle = fileHandle;

	    }
	}

	return doc;
    }

}
