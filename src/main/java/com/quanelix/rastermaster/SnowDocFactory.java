/*
 * Picks the document object for a file's bytes. A zip archive that holds xl/workbook.xml gets an
 * office document class loaded by name; any other input becomes an ascii text document whose
 * layout comes from the config map. Both branches wrap the bytes in a SnbdFileio opened on an
 * in-memory stream. Each config value is read through its string form, and any value that is
 * missing or cannot be parsed falls back to the AsciiAttributes default.
 */
package com.quanelix.rastermaster;

import Snow.Defines;
import Snow.SnbdFileio;

import com.quanelix.rastermaster.exceptions.SnowException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Creates the document object for a file's bytes: the office handler for an XLSX workbook, the
 * plain text document for everything else. The config map holds the text layout as strings,
 * keyed by the Config names. The office handler (com.quanelix.office.xlsx) is loaded by name, as
 * Snowbnd loads its filters, so text documents do not depend on the office package.
 */
public class SnowDocFactory {

	/** Keys of the configuration map that createSnowDoc reads. */
	public static final class Config {
		/**
		 * The resolution is used for both the x and y dpi of a text document and as the resolution
		 * of a workbook.
		 */
		public static final String RESOLUTION = "resolution";
		public static final String LEFT_MARGIN = "leftMargin";
		public static final String RIGHT_MARGIN = "rightMargin";
		public static final String TOP_MARGIN = "topMargin";
		public static final String BOTTOM_MARGIN = "bottomMargin";
		public static final String TABSTOP = "tabStop";
		public static final String PAGE_WIDTH = "pageWidth";
		public static final String PAGE_HEIGHT = "pageHeight";
		public static final String POINTSIZE = "pointSize";
		public static final String CHARS_PER_LINE = "charsPerLine";
		public static final String LINES_PER_PAGE = "linesPerPage";
		public static final String WEIGHT = "weight";
		public static final String ITALIC = "italic";
		public static final String TYPEFACE = "typeFace";
		public static final String LINE_SPACING = "lineSpacing";
		public static final String CHAR_SPACING = "charSpacing";
		public static final String UTF8MODE = "utf8Mode";
		public static final String PAGEOFFSETS = "pageOffsets";
	}

	/**
	 * A null data array is rejected with -7, while a null config map is accepted and yields every
	 * default.
	 */
	public static SnowDoc createSnowDoc(byte[] data, Map config) throws SnowException {
		if (data == null)
			throw new SnowException(-7);
		SnbdFileio fio = new SnbdFileio();
		// The file handle is opened before the type test, so both document kinds get the same
		// in-memory handle.
		fio.OS_open(new DataInputStream(new ByteArrayInputStream(data)), 0);
		int resolution = intValue(config, Config.RESOLUTION, AsciiAttributes.DEFAULT_XDpi);
		if (isWorkbook(data)) {
			SnowDoc doc;
			try {
				// Any failure to find or construct the class by reflection becomes error -38, and
				// the class needs a no-argument constructor.
				doc = (SnowDoc) Class.forName("com.quanelix.office.xlsx").getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | LinkageError e) {
				throw new SnowException(-38);
			}
			doc.fileHandle = fio;
			doc.fileSize = data.length;
			doc.fileType = 100; // XLSX, an office format for the licence
			doc.snowDocType = Defines.SnowExt.__DEFAULT;
			doc.setResolution(resolution);
			doc.setBitDepth(24);
			doc.locale = Locale.getDefault();
			return doc;
		}
		ascii doc = new ascii();
		doc.setLayout(resolution, resolution, intValue(config, Config.LEFT_MARGIN, AsciiAttributes.DEFAULT_leftMargin),
				intValue(config, Config.RIGHT_MARGIN, AsciiAttributes.DEFAULT_rightMargin),
				intValue(config, Config.TOP_MARGIN, AsciiAttributes.DEFAULT_topMargin),
				intValue(config, Config.BOTTOM_MARGIN, AsciiAttributes.DEFAULT_bottomMargin),
				intValue(config, Config.TABSTOP, AsciiAttributes.DEFAULT_tabStop),
				intValue(config, Config.PAGE_WIDTH, AsciiAttributes.DEFAULT_pageWidth),
				intValue(config, Config.PAGE_HEIGHT, AsciiAttributes.DEFAULT_pageHeight),
				intValue(config, Config.POINTSIZE, AsciiAttributes.DEFAULT_pointSize),
				intValue(config, Config.CHARS_PER_LINE, AsciiAttributes.DEFAULT_charsPerLine),
				intValue(config, Config.LINES_PER_PAGE, AsciiAttributes.DEFAULT_linesPerPage),
				config != null && Boolean.parseBoolean(String.valueOf(config.get(Config.WEIGHT))),
				config != null && Boolean.parseBoolean(String.valueOf(config.get(Config.ITALIC))),
				config == null || config.get(Config.TYPEFACE) == null ? AsciiAttributes.DEFAULT_typeFace : String.valueOf(config.get(Config.TYPEFACE)),
				intValue(config, Config.LINE_SPACING, AsciiAttributes.DEFAULT_lineSpacing),
				doubleValue(config, Config.CHAR_SPACING));
		// Any value that rounds to a nonzero number, such as "1" or "0.6", switches the decoding
		// to UTF-8 and replaces the layout's sub type.
		if (intValue(config, Config.UTF8MODE, 0) != 0)
			doc.layout.subType = AsciiAttributes.eUtf8;
		// The bytes are stored on the document so that ascii.run skips decompress, which only runs
		// while data is null.
		doc.data = data;
		doc.fileHandle = fio;
		doc.fileSize = data.length;
		doc.fileType = 38; // ASCII text
		return doc;
	}

	/** A zip archive (PK\3\4) holding xl/workbook.xml. */
	public static boolean isWorkbook(byte[] data) {
		// The four signature bytes are checked first, so non-zip input never reaches the zip
		// reader.
		if (data.length < 4 || data[0] != 'P' || data[1] != 'K' || data[2] != 3 || data[3] != 4)
			return false;
		// Entries are read in order until the exact, case-sensitive name matches; an unreadable
		// archive counts as not a workbook.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				if (e.getName().equals("xl/workbook.xml"))
					return true;
			}
		} catch (IOException e) {
			// not a readable archive
		}
		return false;
	}

	/**
	 * The value is parsed as a double and rounded, so "72.6" gives 73 and " 300 " gives 300, while
	 * "abc" gives the default.
	 */
	private static int intValue(Map config, String key, int def) {
		Object v = config == null ? null : config.get(key);
		try {
			return v == null ? def : (int) Math.round(Double.parseDouble(v.toString().trim()));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Returns 0, not a caller's default, when the key is missing or its value is not a number.
	 */
	private static double doubleValue(Map config, String key) {
		Object v = config == null ? null : config.get(key);
		try {
			return v == null ? 0 : Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
