package Snow;

import com.quanelix.html.wk.WkHtmlToPdfException;
import com.quanelix.html.wk.WkHtmlToPdfWorker;
import com.quanelix.html.wk.WkHtmlToPdfWorkerFactory;
import com.quanelix.licensemanager.LicenseManager;
import com.quanelix.licensemanager.WatermarkManager;
import com.quanelix.licensing.v4.common.Enums;
import com.quanelix.rastermaster.AsciiAttributes;
import com.quanelix.rastermaster.SnbdUtil;
import com.quanelix.rastermaster.SnowDocFactory;
import com.quanelix.rastermaster.X_EVAL;
import com.quanelix.rastermaster.bmp;
import com.quanelix.rastermaster.cal_save;
import com.quanelix.rastermaster.cals;
import com.quanelix.rastermaster.docext;
import com.quanelix.rastermaster.png_save;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.CCITTFactory;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.w3c.dom.Node;

/**
 * The imaging object: one instance holds one decoded bitmap (dis_dib), its resolution and its
 * display state, and decodes, converts, displays and saves it. Methods return a status: 0 or a
 * positive value when they succeed, a negative error code when they fail.
 */
public class Snowbnd {

	/* error codes */
	static final int ERR_READ = -1;
	static final int ERR_NO_IMAGE = -2;
	static final int ERR_FORMAT = -3;
	static final int ERR_MEMORY = -4;
	static final int ERR_PAGE = -5;
	static final int ERR_PARAM = -6;
	static final int ERR_WRITE = -9;

	/* file types, as IMGLOW_get_filetype returns them; TIFF reports its compression's save code */
	static final int FT_TIFF = 0;
	static final int FT_BMP = 1;
	static final int FT_GIF = 4;
	static final int FT_TIFF_HUFFMAN = 7;
	static final int FT_TIFF_G3 = 8;
	static final int FT_TIFF_LZW = 9;
	static final int FT_TIFF_G4 = 10;
	static final int FT_BMP_COMPRESSED = 12;
	static final int FT_JPEG = 13;
	static final int FT_TIFF_PACKBITS = 16;
	static final int FT_CALS = 28;
	static final int FT_ASCII = 38;
	static final int FT_TIFF_JPEG = 40;
	static final int FT_PNG = 43;
	/**
	 * Save code only: fileType never returns 51; it writes G4 with FillOrder 2.
	 */
	static final int FT_TIFF_G4_FO = 51;
	static final int FT_PDF = 59;
	static final int FT_JPEG2000 = 70;
	static final int FT_AFP = 74;
	static final int FT_PCL = 77;
	static final int FT_HTML = 82;
	static final int FT_EML = 84;
	/**
	 * Save code only: every PDF is detected as FT_PDF.
	 */
	static final int FT_PDF_LZW = 88;
	static final int FT_XLSX = 100;

	/** Format filters by file type, loaded by name when a document of that type comes. */
	private static final java.util.Map<Integer, String> FILTERS = java.util.Map.of(
			FT_ASCII, "com.quanelix.rastermaster.AsciiFilter",
			FT_XLSX, "com.quanelix.rastermaster.AsciiFilter",
			FT_EML, "com.quanelix.mime.mime");

	/** The decoded bitmap; rows bottom-up, see Dib. */
	public Dib dis_dib;
	/** Scale-to-gray (anti-aliased) display when not 0. */
	public int alias;
	/** Render vector graphics of PDF pages. */
	public boolean decomp_vect = true;
	/** Width in pixels of the 1-bit bitmap held in dis_runs_ptrs. */
	public int dis_width;
	/** Run lists of the rows of a 1-bit bitmap, filled while a run-based routine works on it. */
	public int[][] dis_runs_ptrs;
	/** Display rotation in degrees (0, 90, 180, 270). */
	public int dis_rotate;
	/** Resolution PDF pages are rasterised at. */
	public int pdf_dpi = 200;

	private Date systemDate;
	private int decompWidth;
	private int decompHeight;
	private int pdfBits = 24;
	private int documentDpi = 200;
	private int documentBits = 1;
	private int pdfOutWidth;
	private int pdfOutHeight;
	private int compQuality = 75;
	private int jpegHInterleave = 2;
	private int jpegVInterleave = 2;
	private Container frame;
	private Enums.Format format = Enums.Format.standard;
	private int cropX, cropY, cropWidth, cropHeight;
	/** Display copy of dis_dib, rebuilt after every change of the bitmap. */
	private BufferedImage view;
	/** Last scale-to-gray reduction shown, and what it was made from (crop and size). */
	private BufferedImage reduced;
	private Rectangle reducedFrom;
	private java.awt.Dimension reducedTo;
	private AsciiAttributes asciiAttributes = new AsciiAttributes();
	/** 1 while only the header of a page is read (IMGLOW_get_fileinfo). */
	private int get_info;
	private int scroll_repaint;
	/**
	 * Decodes running on this thread: a decode inside another one (a filter decoding the page it
	 * rendered, a picture embedded in a document page) is part of that page and is not marked.
	 */
	private static final ThreadLocal<int[]> decodeDepth = ThreadLocal.withInitial(() -> new int[1]);

	public Snowbnd() {
	}

	/**
	 * @param date the system date of the caller's job
	 */
	public Snowbnd(Date date) {
		systemDate = date;
	}

	/**
	 * A blank (white) bitmap of the given size and depth.
	 */
	public Snowbnd(int width, int height, int bitsPerPixel) {
		Dib dib = new Dib();
		dib.header.biWidth = width;
		dib.header.biHeight = height;
		dib.header.biBitCount = (short) bitsPerPixel;
		if (bitsPerPixel <= 8) {
			// One entry per index value, e.g. 16 entries for 4 bits.
			dib.pRgb = new Rgbquad[1 << bitsPerPixel];
			SnbdUtil.create_dib_palette(dib, "tiff");
		}
		// set_header refuses bad sizes, depths and sizes too large, leaving dis_dib null.
		if (set_header(dib) >= 0) {
			// All bits set: white in 24 bits, the highest palette index for 1 to 8 bits.
			java.util.Arrays.fill(dis_dib.dib_ptr, (byte) 0xff);
		}
	}

	/* ------------------------------------------------------------------ */
	/* license                                                             */
	/* ------------------------------------------------------------------ */

	/**
	 * Hands the license JSON to the license manager; returns its status (0, or -57 when the
	 * license is refused and the library runs license-less).
	 */
	public int IMGLOW_set_license_json(String json) {
		return LicenseManager.loadLicenseJson(json);
	}

	public void setFormat(Enums.Format format) {
		this.format = format;
	}

	public boolean isProductValid(Enums.Format product) {
		return LicenseManager.isValid(product);
	}

	/**
	 * Counts the page and puts the evaluation watermark on it when the license state asks for one.
	 */
	private void applyWatermark() {
		// null means the license state needs no watermark; the page is left as it is.
		String text = WatermarkManager.getWatermark(format);
		if (text == null || dis_dib == null) {
			return;
		}
		// pdf_dpi is used when the bitmap has no resolution, avoiding a division by 0; e.g. 2200
		// rows at 200 dpi put the mark 5500 thousandths of an inch up.
		int dpi = getXdpi() != 0 ? getXdpi() : pdf_dpi;
		// half an inch from the left, at half the page height (X_EVAL measures y from the bottom)
		X_EVAL.watermark(this, text, 500, getHeight() * 1000 / dpi / 2);
		// 1-bit bitmaps are marked through run lists: build them, let X_EVAL draw, then write them
		// back.
		if (getBitsPerPixel() == 1) {
			buildRuns();
			X_EVAL.x(this);
			applyRuns();
		} else {
			X_EVAL.x(this);
			// X_EVAL changed the pixels, so the cached display copies must go.
			changed();
		}
	}

	/** Fills dis_runs_ptrs from the 1-bit bitmap. */
	private void buildRuns() {
		int h = getHeight(), w = getWidth(), stride = getDis_rast_size();
		dis_width = w;
		dis_runs_ptrs = new int[h][];
		int[] work = new int[w + 2];
		byte[] row = new byte[stride];
		for (int y = 0; y < h; y++) {
			// Rows are taken top to bottom, the same order applyRuns writes them back.
			get_save_raster(row, y, stride);
			SnbdUtil.convert_to_runs(row, this, y, w, work);
		}
	}

	/** Writes dis_runs_ptrs back into the 1-bit bitmap and drops them. */
	private void applyRuns() {
		int h = getHeight(), stride = getDis_rast_size();
		byte[] row = new byte[stride];
		for (int y = 0; y < h; y++) {
			SnbdUtil.wrthl_all(dis_width, dis_runs_ptrs[y], row, 0);
			put_raster(row, y, stride);
		}
		// Runs are dropped once written back, so a later run-based routine starts from the bitmap.
		dis_runs_ptrs = null;
	}

	/* ------------------------------------------------------------------ */
	/* settings                                                            */
	/* ------------------------------------------------------------------ */

	public void IMGLOW_set_decompsize(int width, int height) {
		// Takes effect only when both are positive; a decode then shrinks to fit, never enlarges.
		decompWidth = width;
		decompHeight = height;
	}

	public void IMGLOW_set_pdf_input(int dpi, int bits) {
		// A dpi of 0 or less keeps the previous resolution.
		if (dpi > 0) {
			pdf_dpi = dpi;
		}
		// 1 renders PDF pages 1-bit and 8 gray; any other value renders 24-bit.
		pdfBits = bits;
	}

	/**
	 * Resolution and bit depth that document pages (AFP, PCL, text, office documents) are
	 * rendered at; type names the document format the caller is about to hand in (74 = AFP).
	 */
	public void IMGLOW_set_document_input(int dpi, int bits, int type) {
		documentDpi = dpi;
		// In documentPage, 1 dithers the page and 8 makes it gray; other values keep 24 bits.
		documentBits = bits;
	}

	public void IMGLOW_set_document_input(int dpi, int bits, Defines.SnowExt type) {
		documentDpi = dpi;
		documentBits = bits;
	}

	public void IMGLOW_set_pdf_output(int width, int height) {
		// Page size in pixels for writePdf; 0 or less uses the bitmap's own size.
		pdfOutWidth = width;
		pdfOutHeight = height;
	}

	/** AFP resources: the AFP stand-in renderer (AfpPclRenderer) draws no overlays. */
	public void IMGLOW_set_overlay_path(String path) {
	}

	/** AFP resources: the AFP stand-in renderer (AfpPclRenderer) draws no fonts. */
	public void IMGLOW_set_fontmap_path(String path) {
	}

	/**
	 * @param quality JPEG quality 0 - 100
	 */
	public void IMGLOW_set_comp_quality(int quality) {
		// Clamped, so 150 becomes 100 and -5 becomes 0; the writers use quality / 100.
		compQuality = Math.max(0, Math.min(100, quality));
	}

	/**
	 * @param horizontal horizontal sampling factor of the luminance (1 or 2)
	 * @param vertical vertical sampling factor of the luminance (1 or 2)
	 */
	public void IMGLOW_set_jpg_interleave(int horizontal, int vertical) {
		// Clamped to 1 - 4, e.g. 0 becomes 1; writeJpeg gives the chroma components 1.
		jpegHInterleave = Math.max(1, Math.min(4, horizontal));
		jpegVInterleave = Math.max(1, Math.min(4, vertical));
	}

	public void setFrame(Container frame) {
		this.frame = frame;
	}

	public String getLocale() {
		Locale l = Locale.getDefault();
		// e.g. "en-US"; a locale without a country gives "en-".
		return l.getLanguage() + "-" + l.getCountry();
	}

	/* ------------------------------------------------------------------ */
	/* bitmap properties                                                   */
	/* ------------------------------------------------------------------ */

	public int getWidth() {
		return dis_dib == null ? 0 : dis_dib.header.biWidth;
	}

	public int getHeight() {
		return dis_dib == null ? 0 : dis_dib.header.biHeight;
	}

	public int getBitsPerPixel() {
		return dis_dib == null ? 0 : dis_dib.header.biBitCount;
	}

	public int getXdpi() {
		// The field named for pixels per meter holds dpi here.
		return dis_dib == null ? 0 : dis_dib.header.biXPelsPerMeter;
	}

	public int getYdpi() {
		return dis_dib == null ? 0 : dis_dib.header.biYPelsPerMeter;
	}

	public int setXdpi(int dpi) {
		if (dis_dib == null) {
			return ERR_NO_IMAGE;
		}
		dis_dib.header.biXPelsPerMeter = dpi;
		return 0;
	}

	public int setYdpi(int dpi) {
		if (dis_dib == null) {
			return ERR_NO_IMAGE;
		}
		dis_dib.header.biYPelsPerMeter = dpi;
		return 0;
	}

	/** Bytes per row of the bitmap. */
	public int getDis_rast_size() {
		// Padded row length, e.g. width 10 at 1 bit is 2 bytes of pixels padded to 4.
		return dis_dib == null ? 0 : SnbdUtil.size_for_long(getWidth(), getBitsPerPixel());
	}

	/* ------------------------------------------------------------------ */
	/* raster access, used by the codecs                                   */
	/* ------------------------------------------------------------------ */

	/**
	 * Allocates the bitmap for a filled header (1, 4, 8 or 24 bits per pixel).
	 */
	public int set_header(Dib dib) {
		Dib_Head h = dib.header;
		int bpp = h.biBitCount;
		// Only the depths the raster code handles; empty or negative sizes are refused before
		// allocating.
		if (h.biWidth <= 0 || h.biHeight <= 0 || (bpp != 1 && bpp != 4 && bpp != 8 && bpp != 24)) {
			return ERR_PARAM;
		}
		// long avoids int overflow: 50000 rows of 50000 bytes is 2.5e9.
		long size = (long) SnbdUtil.size_for_long(h.biWidth, bpp) * h.biHeight;
		// Keeps the size below the largest int array with some headroom.
		if (size > Integer.MAX_VALUE - 16) {
			return ERR_MEMORY;
		}
		// A missing palette gets the default one with 2, 16 or 256 entries.
		if (bpp <= 8 && (dib.pRgb == null || dib.pRgb.length == 0)) {
			dib.pRgb = new Rgbquad[1 << bpp];
			SnbdUtil.create_dib_palette(dib, "tiff");
		}
		h.biSize = 40;
		h.biPlanes = 1;
		h.biSizeImage = (int) size;
		dib.dib_ptr = new byte[(int) size];
		// The new bitmap replaces the old one only after every check passed; a refused header
		// keeps the old bitmap.
		dis_dib = dib;
		dis_width = h.biWidth;
		// Run lists belonged to the old bitmap.
		dis_runs_ptrs = null;
		changed();
		return 0;
	}

	/**
	 * Stores one row (y counted from the top) of the bitmap.
	 */
	public int put_raster(byte[] row, int y, int bytes) {
		if (dis_dib == null || dis_dib.dib_ptr == null) {
			return ERR_NO_IMAGE;
		}
		if (y < 0 || y >= getHeight()) {
			return ERR_PARAM;
		}
		int stride = getDis_rast_size();
		// Rows are stored bottom-up, so row 0 lands in the last stride; the copy is cut to the
		// smallest of bytes, stride and row, and a short row leaves the rest of the line as it
		// was.
		System.arraycopy(row, 0, dis_dib.dib_ptr, (getHeight() - 1 - y) * stride, Math.min(Math.min(bytes, stride), row.length));
		// Every row write drops the display caches, so toImage rebuilds from the new pixels.
		changed();
		return 0;
	}

	/**
	 * Stores one row given as ints, each holding one byte of the row.
	 */
	public int put_raster(int[] row, int y, int bytes) {
		// Only the low 8 bits of each int are kept, e.g. 0x1FF stores 0xFF; with no bitmap the
		// stride is 0 and put_raster returns -2.
		int stride = getDis_rast_size();
		int n = Math.min(Math.min(bytes, stride), row.length);
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) row[i];
		}
		return put_raster(b, y, n);
	}

	/**
	 * Writes one 24-bit blue, green, red row (y counted from the top).
	 */
	public void IMGLOW_put_raster(int y, byte[] row) {
		put_raster(row, y, row.length);
	}

	/**
	 * Copies one row (y counted from the top) of the bitmap into row; returns the byte count.
	 */
	public int get_save_raster(byte[] row, int y, int bytes) {
		if (dis_dib == null || dis_dib.dib_ptr == null) {
			return ERR_NO_IMAGE;
		}
		if (y < 0 || y >= getHeight()) {
			return ERR_PARAM;
		}
		int stride = getDis_rast_size();
		int n = Math.min(Math.min(bytes, stride), row.length);
		// Reads from the bottom-up store, mirroring put_raster.
		System.arraycopy(dis_dib.dib_ptr, (getHeight() - 1 - y) * stride, row, 0, n);
		return n;
	}

	/**
	 * Call after every change to dis_dib, or toImage and display keep showing the old pixels.
	 */
	private void changed() {
		view = null;
		reduced = null;
	}

	/* ------------------------------------------------------------------ */
	/* conversion between the bitmap and java.awt images                   */
	/* ------------------------------------------------------------------ */

	private IndexColorModel paletteModel() {
		Rgbquad[] pal = dis_dib.pRgb;
		int bpp = getBitsPerPixel();
		// Always a full 2, 16 or 256 entries for the bit size of the colour model.
		int n = 1 << bpp;
		byte[] r = new byte[n], g = new byte[n], b = new byte[n];
		for (int i = 0; i < n; i++) {
			if (pal != null && i < pal.length && pal[i] != null) {
				r[i] = pal[i].rgbRed;
				g[i] = pal[i].rgbGreen;
				b[i] = pal[i].rgbBlue;
			} else {
				// Missing entries get an even gray ramp, e.g. for 4 bits index 5 is 5 * 255 / 15 =
				// 85.
				r[i] = g[i] = b[i] = (byte) (i * 255 / (n - 1));
			}
		}
		return new IndexColorModel(bpp, n, r, g, b);
	}

	/**
	 * The bitmap as a BufferedImage (1/4 bits: packed indexed, 8 bits: indexed, 24 bits: BGR).
	 */
	BufferedImage toImage() {
		if (dis_dib == null || dis_dib.dib_ptr == null) {
			return null;
		}
		// The cached image is shared: writing into it changes the view but not dis_dib until
		// fromImage copies it back.
		if (view != null) {
			return view;
		}
		int w = getWidth(), h = getHeight(), bpp = getBitsPerPixel();
		BufferedImage bi;
		if (bpp == 24) {
			bi = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
		} else if (bpp == 8) {
			bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, paletteModel());
		} else {
			bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY, paletteModel());
		}
		byte[] dst = ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
		// The image row length has no 4-byte padding, e.g. 10 pixels at 1 bit is 2 bytes against
		// the bitmap's 4.
		int dstStride = dst.length / h;
		int srcStride = getDis_rast_size();
		byte[] src = dis_dib.dib_ptr;
		for (int y = 0; y < h; y++) {
			// Copying dstStride bytes drops the padding and flips bottom-up to top-down; 24-bit
			// bytes already match the blue, green, red order of TYPE_3BYTE_BGR.
			System.arraycopy(src, (h - 1 - y) * srcStride, dst, y * dstStride, dstStride);
		}
		view = bi;
		return bi;
	}

	/**
	 * Replaces the bitmap with the image: indexed images of up to 8 bits and gray images keep
	 * their depth and palette, all others become 24-bit.
	 */
	void fromImage(BufferedImage bi, int xdpi, int ydpi) {
		int w = bi.getWidth(), h = bi.getHeight();
		ColorModel cm = bi.getColorModel();
		Raster ras = bi.getRaster();
		Dib dib = new Dib();
		dib.header.biWidth = w;
		dib.header.biHeight = h;
		dib.header.biXPelsPerMeter = xdpi;
		dib.header.biYPelsPerMeter = ydpi;
		int bpp;
		// Gray means one band that is not indexed; indexed gray images take the palette branch.
		boolean gray = cm.getColorSpace().getType() == java.awt.color.ColorSpace.TYPE_GRAY
				&& ras.getNumBands() == 1 && !(cm instanceof IndexColorModel);
		if (cm instanceof IndexColorModel && ras.getNumBands() == 1 && cm.getPixelSize() <= 8) {
			IndexColorModel icm = (IndexColorModel) cm;
			int ps = cm.getPixelSize();
			// 2- and 3-bit palettes widen to 4 bits, 5- to 7-bit ones to 8.
			bpp = ps == 1 ? 1 : ps <= 4 ? 4 : 8;
			dib.pRgb = new Rgbquad[1 << bpp];
			for (int i = 0; i < dib.pRgb.length; i++) {
				dib.pRgb[i] = new Rgbquad();
				// Entries past the source map stay black (all zero).
				if (i < icm.getMapSize()) {
					dib.pRgb[i].rgbRed = (byte) icm.getRed(i);
					dib.pRgb[i].rgbGreen = (byte) icm.getGreen(i);
					dib.pRgb[i].rgbBlue = (byte) icm.getBlue(i);
				}
			}
		} else if (gray) {
			bpp = 8;
			dib.pRgb = new Rgbquad[256];
			SnbdUtil.create_dib_palette(dib, "tiff");
			// Gray with another sample size, e.g. 16 bits, is redrawn to 8 bits first.
			if (ras.getSampleModel().getSampleSize(0) != 8) {
				ras = redraw(bi, BufferedImage.TYPE_BYTE_GRAY).getRaster();
			}
		} else {
			bpp = 24;
			// Any other layout (int RGB, alpha, 16-bit) is drawn over white, so transparent pixels
			// come out white.
			if (bi.getType() != BufferedImage.TYPE_3BYTE_BGR) {
				BufferedImage bgr = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
				Graphics2D g = bgr.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, w, h);
				g.drawImage(bi, 0, 0, null);
				g.dispose();
				ras = bgr.getRaster();
			}
		}
		dib.header.biBitCount = (short) bpp;
		// On refusal the old bitmap stays in place.
		if (set_header(dib) < 0) {
			return;
		}
		int stride = getDis_rast_size();
		byte[] out = dib.dib_ptr;
		if (bpp == 24) {
			// This raster is TYPE_3BYTE_BGR, w * 3 bytes a row without padding.
			byte[] src = ((DataBufferByte) ras.getDataBuffer()).getData();
			for (int y = 0; y < h; y++) {
				System.arraycopy(src, y * w * 3, out, (h - 1 - y) * stride, w * 3);
			}
		} else {
			int[] samples = new int[w];
			for (int y = 0; y < h; y++) {
				ras.getSamples(0, y, w, 1, 0, samples);
				int off = (h - 1 - y) * stride;
				if (bpp == 8) {
					for (int x = 0; x < w; x++) {
						out[off + x] = (byte) samples[x];
					}
				} else if (bpp == 4) {
					for (int x = 0; x < w; x++) {
						// set_header left the bytes 0, so OR packs the nibbles: the even pixel
						// takes the high nibble.
						out[off + (x >> 1)] |= (byte) ((samples[x] & 0x0f) << ((x & 1) == 0 ? 4 : 0));
					}
				} else {
					for (int x = 0; x < w; x++) {
						if ((samples[x] & 1) != 0) {
							// The leftmost pixel is the high bit; only set samples are written,
							// the rest are already 0.
							out[off + (x >> 3)] |= (byte) (0x80 >> (x & 7));
						}
					}
				}
			}
		}
		changed();
	}

	/** The image drawn into a new image of the given type. */
	private static BufferedImage redraw(BufferedImage src, int type) {
		BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), type);
		Graphics2D g = dst.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return dst;
	}

	/** Index of the lightest palette entry (the background of a bitmap with a palette). */
	private int whiteIndex() {
		// Brightest entry by red + green + blue, the first on ties; 0 when there is no palette.
		Rgbquad[] pal = dis_dib.pRgb;
		int best = 0, bestSum = -1;
		for (int i = 0; pal != null && i < pal.length; i++) {
			int sum = (pal[i].rgbRed & 0xff) + (pal[i].rgbGreen & 0xff) + (pal[i].rgbBlue & 0xff);
			if (sum > bestSum) {
				bestSum = sum;
				best = i;
			}
		}
		return best;
	}

	/** A new image of the same kind (depth and palette) as the bitmap, filled with white. */
	private BufferedImage blankLike(BufferedImage src, int w, int h) {
		BufferedImage dst;
		// Indexed images share the source palette and are filled with its brightest index.
		if (src.getColorModel() instanceof IndexColorModel) {
			dst = new BufferedImage(w, h, src.getType(), (IndexColorModel) src.getColorModel());
			int white = whiteIndex();
			WritableRaster r = dst.getRaster();
			int[] row = new int[w];
			java.util.Arrays.fill(row, white);
			for (int y = 0; y < h; y++) {
				r.setSamples(0, y, w, 1, 0, row);
			}
		} else {
			dst = new BufferedImage(w, h, src.getType());
			Graphics2D g = dst.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);
			g.dispose();
		}
		return dst;
	}

	/* ------------------------------------------------------------------ */
	/* decoding                                                            */
	/* ------------------------------------------------------------------ */

	/**
	 * Reads the whole stream; a stream that supports mark is reset, so the caller can read it
	 * again.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		if (in.markSupported()) {
			// The mark limit covers the whole stream, so reset still works after reading to the
			// end.
			in.mark(Integer.MAX_VALUE);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		if (in.markSupported()) {
			// A stream without mark support is left at its end.
			in.reset();
		}
		return out.toByteArray();
	}

	/**
	 * Detects the file type of the data (see the FT_ codes); -3 when it is not recognised.
	 */
	int fileType(byte[] d) {
		int n = d.length;
		// "II" little-endian or "MM" big-endian, each followed by 42, the TIFF version number.
		if (n >= 4 && ((d[0] == 'I' && d[1] == 'I' && d[2] == 42 && d[3] == 0) || (d[0] == 'M' && d[1] == 'M' && d[2] == 0 && d[3] == 42))) {
			return tiffType(d);
		}
		// JPEG start-of-image marker followed by the 0xFF of the next marker.
		if (n >= 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8 && (d[2] & 0xff) == 0xFF) {
			return FT_JPEG;
		}
		if (n >= 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
			return FT_PNG;
		}
		if (n >= 4 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') {
			return FT_GIF;
		}
		// BMP: the compression field is the little-endian value at offset 30, 0 meaning
		// uncompressed.
		if (n >= 34 && d[0] == 'B' && d[1] == 'M') {
			int compression = (d[30] & 0xff) | (d[31] & 0xff) << 8;
			return compression == 0 ? FT_BMP : FT_BMP_COMPRESSED;
		}
		// The 12-byte signature box that opens a JPEG 2000 file.
		if (n >= 12 && d[0] == 0 && d[1] == 0 && d[2] == 0 && d[3] == 12 && d[4] == 'j' && d[5] == 'P') {
			return FT_JPEG2000;
		}
		// ISO-8859-1 maps every byte to one char, so string offsets equal byte offsets.
		String head = new String(d, 0, Math.min(n, 1024), java.nio.charset.StandardCharsets.ISO_8859_1);
		// A PDF header anywhere in the first 1024 bytes counts, so bytes before it do not matter.
		if (head.contains("%PDF-")) {
			return FT_PDF;
		}
		if (n >= 6 && (d[0] & 0xff) == 0x5A && (d[3] & 0xff) == 0xD3) {
			return FT_AFP;
		}
		// PCL reset, job language escape, or another PCL escape sequence.
		if (head.startsWith("\u001bE") || head.startsWith("\u001b%-12345X") || head.startsWith("\u001b&") || head.startsWith("\u001b*")) {
			return FT_PCL;
		}
		if (SnowDocFactory.isWorkbook(d)) {
			return FT_XLSX;
		}
		// Locale.ENGLISH keeps the lowering stable; a Turkish default locale would lower 'I' to a
		// dotless i.
		String lower = head.toLowerCase(Locale.ENGLISH);
		if (lower.startsWith("srcdocid:")) {
			return FT_CALS;
		}
		if (isMail(lower)) {
			return FT_EML;
		}
		String trimmed = lower.trim();
		if (trimmed.startsWith("<html") || trimmed.startsWith("<!doctype html")) {
			return FT_HTML;
		}
		// Last text test: any data without stray control bytes is taken as text.
		if (isText(d)) {
			return FT_ASCII;
		}
		return ERR_FORMAT;
	}

	/** A message in RFC 822 form: it starts with header fields and names a sender or MIME version. */
	private static boolean isMail(String lower) {
		// The first line must look like a header field, e.g. "received: from ...".
		String first = lower.split("\r?\n", 2)[0];
		if (!first.matches("[a-z][a-z0-9-]*:.*")) {
			return false;
		}
		// Headers end at the first blank line, LF or CRLF; without one the whole head is used.
		int end = lower.indexOf("\n\n") >= 0 ? lower.indexOf("\n\n") : lower.indexOf("\r\n\r\n");
		String header = end >= 0 ? lower.substring(0, end) : lower;
		// startsWith catches a From field on the first line, which has no newline before it.
		return header.contains("\nfrom:") || header.startsWith("from:") || header.contains("mime-version:");
	}

	private static boolean isText(byte[] d) {
		// Only the first 4096 bytes are checked; empty data is not text.
		int n = Math.min(d.length, 4096);
		if (n == 0) {
			return false;
		}
		for (int i = 0; i < n; i++) {
			int c = d[i] & 0xff;
			// Allowed controls: tab, LF, CR, form feed (page break), 0x1a and ESC.
			if (c < 0x20 && c != '\t' && c != '\n' && c != '\r' && c != '\f' && c != 0x1a && c != 0x1b) {
				return false;
			}
		}
		return true;
	}

	/** The save code of the compression of the first TIFF page. */
	private static int tiffType(byte[] d) {
		boolean le = d[0] == 'I';
		try {
			// The first IFD offset is at byte 4; each entry is 12 bytes after a 2-byte count.
			int ifd = tiffInt(d, 4, 4, le);
			int count = tiffInt(d, ifd, 2, le);
			for (int i = 0; i < count; i++) {
				int e = ifd + 2 + i * 12;
				// Tag 259 is Compression; its short value sits at offset 8 of the entry.
				if (tiffInt(d, e, 2, le) == 259) {
					switch (tiffInt(d, e + 8, 2, le)) {
					case 2:
						return FT_TIFF_HUFFMAN;
					case 3:
						return FT_TIFF_G3;
					case 4:
						return FT_TIFF_G4;
					case 5:
						return FT_TIFF_LZW;
					case 6:
					// Both 6 and 7 are JPEG compression in TIFF.
					case 7:
						return FT_TIFF_JPEG;
					// 32773 is PackBits; unknown compressions fall to FT_TIFF.
					case 32773:
						return FT_TIFF_PACKBITS;
					default:
						return FT_TIFF;
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// a truncated header is still a TIFF
		}
		return FT_TIFF;
	}

	private static int tiffInt(byte[] d, int off, int len, boolean le) {
		int v = 0;
		for (int i = 0; i < len; i++) {
			// le reverses the byte order: bytes 01 02 read 0x0201 little-endian and 0x0102
			// big-endian.
			int b = d[off + (le ? len - 1 - i : i)] & 0xff;
			v = (v << 8) | b;
		}
		return v;
	}

	/**
	 * Leaves out FT_TIFF_G4_FO, which fileType never returns.
	 */
	private static boolean isTiff(int type) {
		return type == FT_TIFF || type == FT_TIFF_HUFFMAN || type == FT_TIFF_G3 || type == FT_TIFF_G4
				|| type == FT_TIFF_LZW || type == FT_TIFF_JPEG || type == FT_TIFF_PACKBITS;
	}

	/**
	 * File type of the stream (see IMG_save_bitmap for the codes), or a negative error.
	 */
	public int IMGLOW_get_filetype(DataInputStream in) {
		try {
			return fileType(readAll(in));
		} catch (IOException e) {
			return ERR_READ;
		}
	}

	/**
	 * Number of pages in the stream: pages of a TIFF, GIF or PDF, pages of an AFP or PCL stream,
	 * form-feed separated pages of text, 1 for single-image formats.
	 */
	public int IMGLOW_get_pages(DataInputStream in) {
		byte[] data;
		try {
			data = readAll(in);
		} catch (IOException e) {
			return ERR_READ;
		}
		int type = fileType(data);
		try {
			if (type == FT_HTML) {
				// HTML is converted first, so it has the page count of the PDF produced.
				data = htmlToPdf(data);
				if (data == null) {
					return ERR_FORMAT;
				}
				type = FT_PDF;
			}
			if (type == FT_PDF) {
				try (PDDocument doc = PDDocument.load(data)) {
					return doc.getNumberOfPages();
				}
			}
			if (type == FT_AFP || type == FT_PCL) {
				return AfpPclRenderer.pages(data, type == FT_AFP);
			}
			if (FILTERS.containsKey(type)) {
				FormatFilter f = filter(type);
				return f == null ? ERR_FORMAT : f.getPages(readIo(data), this, null);
			}
			if (type == FT_BMP || type == FT_BMP_COMPRESSED || type == FT_CALS) {
				return 1;
			}
			// After the named types, the negative code of an unknown type is passed on.
			if (type < 0) {
				return type;
			}
			ImageReader reader = imageReader(data);
			if (reader == null) {
				// Data no ImageIO reader recognises counts as one page.
				return 1;
			}
			try {
				// true lets the reader scan the whole stream to count, as GIF and multi-page TIFF
				// need.
				return reader.getNumImages(true);
			} finally {
				release(reader);
			}
		} catch (IOException e) {
			return ERR_READ;
		}
	}

	/**
	 * Converts an HTML page to PDF (letter pages) with the wkhtmltopdf worker; null when the
	 * conversion fails.
	 */
	private byte[] htmlToPdf(byte[] html) {
		File in = null, out = null;
		try {
			in = File.createTempFile("snbd", ".html");
			// The worker takes file paths, so temporary files are used; both are deleted in
			// finally.
			out = File.createTempFile("snbd", ".pdf");
			java.nio.file.Files.write(in.toPath(), html);
			WkHtmlToPdfWorker worker = new WkHtmlToPdfWorkerFactory().create();
			worker.setHtmlFile(in);
			worker.setPdfFile(out);
			// The same resolution decodePdf later rasterises at.
			worker.setDpi(pdf_dpi);
			worker.run();
			byte[] pdf = java.nio.file.Files.readAllBytes(out.toPath());
			// An empty output counts as a failed conversion.
			return pdf.length > 0 ? pdf : null;
		} catch (IOException | WkHtmlToPdfException e) {
			return null;
		} finally {
			if (in != null) {
				in.delete();
			}
			if (out != null) {
				out.delete();
			}
		}
	}

	private static SnbdFileio readIo(byte[] data) {
		SnbdFileio io = new SnbdFileio();
		// The full length is given, so the source ends where the data does.
		io.OS_open(data, data.length, 0);
		return io;
	}

	/** The format filter of a file type, or null when it is not available. */
	private static FormatFilter filter(int type) {
		String name = FILTERS.get(type);
		try {
			// A fresh filter per call, loaded by name, so a missing class gives null rather than
			// an error.
			return name == null ? null : (FormatFilter) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | LinkageError e) {
			return null;
		}
	}

	/** An ImageIO reader set up on the data (release it after use), or null for data it cannot read. */
	private static ImageReader imageReader(byte[] data) throws IOException {
		ImageInputStream iis = new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
		Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
		if (!it.hasNext()) {
			iis.close();
			return null;
		}
		ImageReader reader = it.next();
		// The first reader that recognises the data is used.
		reader.setInput(iis);
		return reader;
	}

	private static void release(ImageReader reader) throws IOException {
		Object input = reader.getInput();
		reader.dispose();
		// dispose does not close the input stream, so it is closed here.
		if (input instanceof ImageInputStream) {
			((ImageInputStream) input).close();
		}
	}

	/**
	 * Reads the header of page page into the bitmap header (size, depth, resolution) without
	 * decoding the pixels.
	 */
	public void IMGLOW_get_fileinfo(DataInputStream in, int page) {
		try {
			byte[] data = readAll(in);
			int type = fileType(data);
			// PDF and formats without an ImageIO reader take the full decode with get_info set.
			ImageReader reader = type >= 0 && type != FT_PDF ? imageReader(data) : null;
			if (reader != null) {
				try {
					Dib dib = new Dib();
					dib.header.biWidth = reader.getWidth(page);
					dib.header.biHeight = reader.getHeight(page);
					ImageTypeSpecifier spec = reader.getRawImageType(page);
					// Without a raw type, the page is taken as 24-bit.
					int bits = spec == null ? 24 : spec.getColorModel().getPixelSize();
					// Depth is rounded to what the bitmap holds: 1, 8 or 24, so 4-bit reports 8.
					dib.header.biBitCount = (short) (bits == 1 ? 1 : bits <= 8 ? 8 : 24);
					int[] dpi = resolution(reader.getImageMetadata(page));
					dib.header.biXPelsPerMeter = dpi[0];
					dib.header.biYPelsPerMeter = dpi[1];
					// Only the header is set; dib_ptr stays null, so raster and display calls
					// return -2 until a decode.
					dis_dib = dib;
					changed();
				} finally {
					release(reader);
				}
			} else {
				// get_info returns to 0 in finally, even when decode throws.
				get_info = 1;
				try {
					decode(data, page);
				} finally {
					get_info = 0;
				}
			}
		} catch (IOException | RuntimeException e) {
			// the header stays as it was
		}
	}

	/**
	 * Decodes page page (0-based) of the stream into the bitmap.
	 */
	public int IMG_decompress_bitmap(DataInputStream in, int page) {
		byte[] data;
		try {
			data = readAll(in);
		} catch (IOException e) {
			return ERR_READ;
		}
		int status;
		// Per-thread counter, so concurrent decodes on other threads do not count as nesting.
		int[] depth = decodeDepth.get();
		depth[0]++;
		try {
			status = decode(data, page);
		} catch (OutOfMemoryError e) {
			// Out of memory drops the bitmap rather than keep a half-built one.
			dis_dib = null;
			changed();
			return ERR_MEMORY;
		} finally {
			depth[0]--;
		}
		// Only the outermost decode resizes and watermarks.
		if (status >= 0 && depth[0] == 0) {
			// Shrinks only: 4000 x 2000 with a 1000 x 1000 limit scales by 0.25 to 1000 x 500.
			if (decompWidth > 0 && decompHeight > 0 && (decompWidth < getWidth() || decompHeight < getHeight())) {
				double s = Math.min((double) decompWidth / getWidth(), (double) decompHeight / getHeight());
				// Resolution scales with the pixels so the physical size stays: 300 dpi at 0.25
				// becomes 75.
				int xdpi = (int) Math.round(getXdpi() * s), ydpi = (int) Math.round(getYdpi() * s);
				IMG_resize_bitmap(Math.max(1, (int) (getWidth() * s)), Math.max(1, (int) (getHeight() * s)));
				setXdpi(xdpi);
				setYdpi(ydpi);
			}
			// After the resize, so the watermark is drawn at the final size.
			applyWatermark();
		}
		return status;
	}

	private int decode(byte[] data, int page) {
		int type = fileType(data);
		if (type == FT_HTML) {
			data = htmlToPdf(data);
			if (data == null) {
				return ERR_FORMAT;
			}
			type = FT_PDF;
		}
		if (type == FT_PDF) {
			return decodePdf(data, page);
		}
		if (type == FT_AFP || type == FT_PCL) {
			BufferedImage bi = AfpPclRenderer.page(data, type == FT_AFP, page, documentDpi);
			if (bi == null) {
				return ERR_PAGE;
			}
			// The document input resolution becomes the bitmap's resolution.
			fromImage(bi, documentDpi, documentDpi);
			return 0;
		}
		if (type < 0) {
			return type;
		}
		if (FILTERS.containsKey(type)) {
			FormatFilter f = filter(type);
			return f == null ? ERR_FORMAT : f.decompressImage(page, this, readIo(data), null);
		}
		if (type == FT_BMP || type == FT_BMP_COMPRESSED || type == FT_CALS) {
			// BMP and CALS hold one page; any other page is -5.
			if (page != 0) {
				return ERR_PAGE;
			}
			int status = type == FT_CALS ? cals.open_cals(0, this, readIo(data)) : bmp.open_bmp(0, this, readIo(data));
			if (status >= 0 && type == FT_CALS && cals.get_cals_orientation() != 0) {
				// The orientation is multiplied by 100 for the hundredths of a degree
				// IMG_rotate_bitmap takes.
				IMG_rotate_bitmap(cals.get_cals_orientation() * 100);
			}
			return status;
		}
		try {
			ImageReader reader = imageReader(data);
			if (reader == null) {
				return ERR_FORMAT;
			}
			try {
				if (page < 0 || page >= reader.getNumImages(true)) {
					return ERR_PAGE;
				}
				BufferedImage bi = reader.read(page);
				int[] dpi = resolution(reader.getImageMetadata(page));
				fromImage(bi, dpi[0], dpi[1]);
				return 0;
			} finally {
				release(reader);
			}
		} catch (IOException | RuntimeException e) {
			return ERR_FORMAT;
		}
	}

	private int decodePdf(byte[] data, int page) {
		try (PDDocument doc = PDDocument.load(data)) {
			if (page < 0 || page >= doc.getNumberOfPages()) {
				return ERR_PAGE;
			}
			PDPage p = doc.getPage(page);
			// The crop box is the visible area of the page; it sets the bitmap size.
			PDRectangle box = p.getCropBox();
			// PDF units are 1/72 inch: a 612-point-wide page at 200 dpi is 1700 pixels.
			float scale = pdf_dpi / 72f;
			int w = Math.max(1, Math.round(box.getWidth() * scale)), h = Math.max(1, Math.round(box.getHeight() * scale));
			// Pages rotated 90 or 270 swap width and height to hold the turned page.
			if (p.getRotation() % 180 != 0) {
				int t = w;
				w = h;
				h = t;
			}
			BufferedImage bi = new BufferedImage(w, h, pdfBits == 1 ? BufferedImage.TYPE_BYTE_BINARY
					: pdfBits == 8 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = bi.createGraphics();
			// Cleared to white first, so areas the page does not paint are white.
			g.setBackground(Color.white);
			g.clearRect(0, 0, w, h);
			new PDFRenderer(doc).renderPageToGraphics(page, g, scale);
			g.dispose();
			// The rasterising resolution becomes the bitmap's resolution.
			fromImage(bi, pdf_dpi, pdf_dpi);
			return 0;
		} catch (IOException e) {
			return ERR_FORMAT;
		}
	}

	/**
	 * Resolution (x, y) in dpi from image metadata: the TIFF resolution fields, otherwise the
	 * standard pixel size (JPEG density, PNG pHYs, BMP pixels per meter); 0 when not given.
	 */
	private static int[] resolution(IIOMetadata md) {
		int[] dpi = { 0, 0 };
		if (md == null) {
			return dpi;
		}
		try {
			// Throws for non-TIFF metadata, which then goes to the standard tree below.
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(md);
			TIFFField xr = dir.getTIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION);
			TIFFField yr = dir.getTIFFField(BaselineTIFFTagSet.TAG_Y_RESOLUTION);
			TIFFField unit = dir.getTIFFField(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT);
			// No unit field means inches, the TIFF default.
			int u = unit == null ? BaselineTIFFTagSet.RESOLUTION_UNIT_INCH : unit.getAsInt(0);
			// Unit none: the numbers give only an aspect ratio, so dpi stays 0.
			if (u == BaselineTIFFTagSet.RESOLUTION_UNIT_NONE) {
				return dpi;
			}
			// Per-centimetre values times 2.54, e.g. 118 per cm gives 300 dpi.
			double f = u == BaselineTIFFTagSet.RESOLUTION_UNIT_CENTIMETER ? 2.54 : 1.0;
			if (xr != null) {
				dpi[0] = (int) Math.round(xr.getAsDouble(0) * f);
			}
			if (yr != null) {
				dpi[1] = (int) Math.round(yr.getAsDouble(0) * f);
			}
			return dpi;
		} catch (Exception notTiff) {
			// other formats: standard metadata below
		}
		if (md.isStandardMetadataFormatSupported()) {
			Node root = md.getAsTree("javax_imageio_1.0");
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if ("Dimension".equals(n.getNodeName())) {
					for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
						String v = ((IIOMetadataNode) c).getAttribute("value");
						if (v == null || v.isEmpty()) {
							continue;
						}
						// Pixel size is in millimetres: 0.0847 mm gives 25.4 / 0.0847 = 300 dpi.
						double mm = Double.parseDouble(v);
						// Zero or negative sizes are skipped, so no division by 0.
						if (mm <= 0) {
							continue;
						}
						if ("HorizontalPixelSize".equals(c.getNodeName())) {
							dpi[0] = (int) Math.round(25.4 / mm);
						} else if ("VerticalPixelSize".equals(c.getNodeName())) {
							dpi[1] = (int) Math.round(25.4 / mm);
						}
					}
				}
			}
		}
		return dpi;
	}

	/**
	 * Takes an AWT image (BufferedImage or VolatileImage) as a 24-bit bitmap, scaled to the size
	 * set with IMGLOW_set_decompsize when one is set.
	 */
	public int IMG_decompress_bitmap(Image image, int bitsPerPixel) {
		int w = image.getWidth(null), h = image.getHeight(null);
		if (w <= 0 || h <= 0) {
			return ERR_NO_IMAGE;
		}
		// The size set with IMGLOW_set_decompsize replaces the image size, stretching without
		// keeping the aspect ratio.
		if (decompWidth > 0 && decompHeight > 0) {
			w = decompWidth;
			h = decompHeight;
		}
		// Keeps the resolution of the previous bitmap, 0 when there was none.
		int xdpi = getXdpi(), ydpi = getYdpi();
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		fromImage(bi, xdpi, ydpi);
		return 0;
	}

	/* ------------------------------------------------------------------ */
	/* processing                                                          */
	/* ------------------------------------------------------------------ */

	/**
	 * Resamples the bitmap to width x height. A bitmap with a palette that is reduced while alias
	 * (scale to gray) is set becomes 8-bit gray (gray palettes, 1-bit) or 24-bit.
	 */
	public int IMG_resize_bitmap(int width, int height) {
		BufferedImage src = toImage();
		if (src == null) {
			return ERR_NO_IMAGE;
		}
		if (width <= 0 || height <= 0) {
			return ERR_PARAM;
		}
		int xdpi = getXdpi(), ydpi = getYdpi();
		boolean reduce = width < src.getWidth() || height < src.getHeight();
		BufferedImage dst;
		// 24-bit, anti-aliased reductions and gray palettes resample smoothly; other palettes use
		// nearest neighbour so no new colours appear.
		if (getBitsPerPixel() == 24 || (reduce && alias != 0) || getBitsPerPixel() == 8 && isGrayPalette()) {
			dst = scaleSmooth(src, width, height, smoothType());
		} else {
			dst = blankLike(src, width, height);
			Graphics2D g = dst.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g.drawImage(src, 0, 0, width, height, null);
			g.dispose();
		}
		fromImage(dst, xdpi, ydpi);
		return 0;
	}

	/** Image type of smooth (scale-to-gray) reductions: gray for gray and 1-bit bitmaps, else 24-bit. */
	private int smoothType() {
		// A black and white 1-bit palette counts as gray, so it reduces to 8-bit gray.
		return getBitsPerPixel() <= 8 && isGrayPalette() ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR;
	}

	private boolean isGrayPalette() {
		Rgbquad[] pal = dis_dib.pRgb;
		for (int i = 0; pal != null && i < pal.length; i++) {
			// Every entry must have equal red, green and blue; no palette counts as gray.
			if (pal[i].rgbRed != pal[i].rgbGreen || pal[i].rgbGreen != pal[i].rgbBlue) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Scales in steps of at most one half, so that every source pixel contributes (area quality).
	 */
	private static BufferedImage scaleSmooth(BufferedImage src, int width, int height, int type) {
		BufferedImage cur = src;
		int w = src.getWidth(), h = src.getHeight();
		do {
			// Each pass at most halves and never goes below the target: 1000 to 300 runs 500, then
			// 300.
			w = Math.max(width, w / 2 < width ? width : w / 2);
			h = Math.max(height, h / 2 < height ? height : h / 2);
			// Enlarging goes to the target in one pass.
			if (width > src.getWidth()) {
				w = width;
			}
			if (height > src.getHeight()) {
				h = height;
			}
			BufferedImage next = new BufferedImage(w, h, type);
			Graphics2D g = next.createGraphics();
			// White under the image, so transparent pixels come out white.
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.drawImage(cur, 0, 0, w, h, null);
			g.dispose();
			cur = next;
		} while (w != width || h != height);
		return cur;
	}

	/**
	 * Rotates the bitmap clockwise by angle in hundredths of a degree; the bitmap grows to hold
	 * the whole rotated image, the new corners are white.
	 */
	public int IMG_rotate_bitmap(int angle) {
		BufferedImage src = toImage();
		if (src == null) {
			return ERR_NO_IMAGE;
		}
		int xdpi = getXdpi(), ydpi = getYdpi();
		// Normalised to 0 - 35999, e.g. -9000 becomes 27000.
		int a = ((angle % 36000) + 36000) % 36000;
		if (a == 0) {
			return 0;
		}
		int w = src.getWidth(), h = src.getHeight();
		BufferedImage dst;
		// Quarter turns map pixels exactly, with no interpolation.
		if (a % 9000 == 0) {
			AffineTransform at = new AffineTransform();
			if (a == 9000) {
				// The translation brings the turned image back to positive coordinates: at 90
				// degrees x, y maps to h - y, x.
				at.translate(h, 0);
			} else if (a == 18000) {
				at.translate(w, h);
			} else {
				at.translate(0, w);
			}
			at.rotate(Math.toRadians(a / 100.0));
			// Quarter turns other than 180 swap width and height.
			int nw = a == 18000 ? w : h, nh = a == 18000 ? h : w;
			dst = blankLike(src, nw, nh);
			new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(src.getRaster(), dst.getRaster());
			// They also swap the x and y resolution.
			if (a != 18000) {
				int t = xdpi;
				xdpi = ydpi;
				ydpi = t;
			}
		} else {
			double r = Math.toRadians(a / 100.0);
			double sin = Math.abs(Math.sin(r)), cos = Math.abs(Math.cos(r));
			// Bounding box of the turned image: 100 x 50 at 30 degrees needs ceil(86.6 + 25) x
			// ceil(50 + 43.3) = 112 x 94.
			int nw = (int) Math.ceil(w * cos + h * sin), nh = (int) Math.ceil(w * sin + h * cos);
			dst = blankLike(src, nw, nh);
			Graphics2D g = dst.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					getBitsPerPixel() == 24 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			// Turns about the centre of both images.
			g.translate(nw / 2.0, nh / 2.0);
			g.rotate(r);
			g.translate(-w / 2.0, -h / 2.0);
			g.drawImage(src, 0, 0, null);
			g.dispose();
		}
		fromImage(dst, xdpi, ydpi);
		return 0;
	}

	/**
	 * Sets the crop rectangle (in bitmap pixels) that the display calls show; a width or height
	 * of 0 or less shows the whole bitmap.
	 */
	public void set_croprect(int x, int y, int width, int height) {
		cropX = x;
		cropY = y;
		cropWidth = width;
		cropHeight = height;
	}

	public int IMG_set_croprect(int x, int y, int width, int height) {
		set_croprect(x, y, width, height);
		return 0;
	}

	/**
	 * Display rotation (0, 90, 180 or 270 degrees clockwise) used by the display calls.
	 */
	public void display_angle(int degrees) {
		// Normalised to 0 - 359, e.g. -90 becomes 270; display turns only for 90, 180 and 270.
		dis_rotate = ((degrees % 360) + 360) % 360;
	}

	/**
	 * Converts the bitmap to 8-bit gray. A 1-bit bitmap is not converted (-6).
	 */
	public int IMG_color_gray() {
		BufferedImage src = toImage();
		if (src == null) {
			return ERR_NO_IMAGE;
		}
		// 4-bit bitmaps are refused too, not only 1-bit.
		if (getBitsPerPixel() < 8) {
			return ERR_PARAM;
		}
		int xdpi = getXdpi(), ydpi = getYdpi();
		fromImage(redraw(src, BufferedImage.TYPE_BYTE_GRAY), xdpi, ydpi);
		return 0;
	}

	/**
	 * Error-diffusion (Floyd-Steinberg) dither to a 1-bit bitmap, entry 0 black, entry 1 white.
	 */
	public int IMG_diffusion_mono() {
		BufferedImage src = toImage();
		if (src == null) {
			return ERR_NO_IMAGE;
		}
		if (getBitsPerPixel() == 1) {
			return 0;
		}
		int w = src.getWidth(), h = src.getHeight();
		int xdpi = getXdpi(), ydpi = getYdpi();
		BufferedImage gray = redraw(src, BufferedImage.TYPE_BYTE_GRAY);
		Raster gr = gray.getRaster();
		Dib dib = new Dib();
		dib.header.biWidth = w;
		dib.header.biHeight = h;
		dib.header.biBitCount = 1;
		dib.header.biXPelsPerMeter = xdpi;
		dib.header.biYPelsPerMeter = ydpi;
		dib.pRgb = new Rgbquad[2];
		SnbdUtil.create_dib_palette(dib, "tiff");
		if (set_header(dib) < 0) {
			return ERR_MEMORY;
		}
		int stride = getDis_rast_size();
		// Two spare slots: slot x + 1 is pixel x, so shares to x and x + 2 stay in range at the
		// edges.
		int[] cur = new int[w + 2], next = new int[w + 2], row = new int[w];
		gr.getSamples(0, 0, w, 1, 0, row);
		for (int x = 0; x < w; x++) {
			// Values are kept times 16 so the error shares lose less to integer division.
			cur[x + 1] = row[x] * 16;
		}
		for (int y = 0; y < h; y++) {
			if (y + 1 < h) {
				gr.getSamples(0, y + 1, w, 1, 0, row);
				for (int x = 0; x < w; x++) {
					next[x + 1] = row[x] * 16;
				}
			}
			int off = (h - 1 - y) * stride;
			for (int x = 0; x < w; x++) {
				int v = cur[x + 1];
				// Threshold at mid-gray, 128.
				int out = v >= 128 * 16 ? 255 * 16 : 0;
				// Only white pixels need a bit; set_header left the rest 0.
				if (out != 0) {
					dib.dib_ptr[off + (x >> 3)] |= (byte) (0x80 >> (x & 7));
				}
				int err = v - out;
				// Error shares: 7/16 right, 3/16 below left, 5/16 below, 1/16 below right.
				cur[x + 2] += err * 7 / 16;
				next[x] += err * 3 / 16;
				next[x + 1] += err * 5 / 16;
				next[x + 2] += err / 16;
			}
			int[] t = cur;
			cur = next;
			next = t;
			// Clearing keeps error pushed past the edges (slots 0 and w + 1) from carrying into
			// later rows.
			java.util.Arrays.fill(next, 0);
		}
		changed();
		return 0;
	}

	/**
	 * True where the pixel is dark (ink); works on every depth.
	 */
	private boolean[] inkMap() {
		BufferedImage src = toImage();
		int w = src.getWidth(), h = src.getHeight();
		boolean[] ink = new boolean[w * h];
		if (getBitsPerPixel() == 1) {
			// In a 1-bit bitmap ink is the index that is not the brightest.
			int dark = 1 - whiteIndex();
			Raster r = src.getRaster();
			int[] row = new int[w];
			for (int y = 0; y < h; y++) {
				r.getSamples(0, y, w, 1, 0, row);
				for (int x = 0; x < w; x++) {
					ink[y * w + x] = row[x] == dark;
				}
			}
		} else {
			BufferedImage gray = redraw(src, BufferedImage.TYPE_BYTE_GRAY);
			byte[] d = ((DataBufferByte) gray.getRaster().getDataBuffer()).getData();
			for (int i = 0; i < ink.length; i++) {
				// Below mid-gray counts as ink.
				ink[i] = (d[i] & 0xff) < 128;
			}
		}
		return ink;
	}

	/**
	 * Finds the skew of the text lines between minAngle and maxAngle degrees: the angle (whole
	 * degrees, clockwise) that, given to IMG_deskew_bitmap, makes them horizontal. It is the angle
	 * whose horizontal projection of the dark pixels is the most peaked.
	 */
	public int IMG_get_deskew_angle(int[] angle, int minAngle, int maxAngle) {
		if (toImage() == null) {
			return ERR_NO_IMAGE;
		}
		int w = getWidth(), h = getHeight();
		boolean[] ink = inkMap();
		// Samples every step-th pixel: a 4000 x 3000 page gives step 3.
		int step = Math.max(1, (int) Math.sqrt((double) w * h / 1000000.0));
		int lo = Math.min(minAngle, maxAngle), hi = Math.max(minAngle, maxAngle);
		// Bins cover -diag to +diag, the range of x sin + y cos over the page.
		int diag = (int) Math.ceil(Math.hypot(w, h));
		double best = -1;
		int bestAngle = 0;
		for (int a = lo; a <= hi; a++) {
			double r = Math.toRadians(a);
			double sin = Math.sin(r), cos = Math.cos(r);
			int[] bins = new int[2 * diag + 2];
			for (int y = 0; y < h; y += step) {
				for (int x = 0; x < w; x += step) {
					if (ink[y * w + x]) {
						bins[(int) (x * sin + y * cos) + diag]++;
					}
				}
			}
			double score = 0;
			for (int b : bins) {
				// The sum of squares favours projections with tall peaks, as aligned lines give.
				score += (double) b * b;
			}
			// Ties go to the angle nearest 0, so a page without ink reports the smallest angle in
			// range.
			if (score > best || (score == best && Math.abs(a) < Math.abs(bestAngle))) {
				best = score;
				bestAngle = a;
			}
		}
		angle[0] = bestAngle;
		return 0;
	}

	/**
	 * Rotates the bitmap by the skew angle (whole degrees) that IMG_get_deskew_angle found.
	 */
	public int IMG_deskew_bitmap(int angle) {
		return IMG_rotate_bitmap(angle * 100);
	}

	/**
	 * Removes specks: groups of connected dark pixels of no more than size pixels become white.
	 */
	public void IMG_despeckel_bitmap(int size) {
		BufferedImage src = toImage();
		if (src == null) {
			return;
		}
		int w = src.getWidth(), h = src.getHeight();
		boolean[] ink = inkMap();
		boolean[] seen = new boolean[w * h];
		// Each pixel is pushed at most once, guarded by seen, so w * h slots are enough.
		int[] stack = new int[w * h];
		// Only the first size + 1 pixels of a group are kept; larger groups are not changed.
		int[] comp = new int[size + 1];
		// Edits go into the cached view, then fromImage copies them into the bitmap.
		BufferedImage dst = src;
		// 24-bit pixels are set white through setRGB instead.
		int white = getBitsPerPixel() <= 8 ? whiteIndex() : 0;
		WritableRaster wr = dst.getRaster();
		boolean removed = false;
		for (int start = 0; start < ink.length; start++) {
			if (!ink[start] || seen[start]) {
				continue;
			}
			int sp = 0, n = 0;
			stack[sp++] = start;
			seen[start] = true;
			while (sp > 0) {
				int p = stack[--sp];
				if (n <= size) {
					comp[Math.min(n, size)] = p;
				}
				n++;
				int px = p % w, py = p / w;
				// 8-connected: diagonal neighbours join a group.
				for (int dy = -1; dy <= 1; dy++) {
					for (int dx = -1; dx <= 1; dx++) {
						int qx = px + dx, qy = py + dy;
						if (qx >= 0 && qy >= 0 && qx < w && qy < h) {
							int q = qy * w + qx;
							if (ink[q] && !seen[q]) {
								seen[q] = true;
								stack[sp++] = q;
							}
						}
					}
				}
			}
			if (n <= size) {
				removed = true;
				for (int i = 0; i < n; i++) {
					int p = comp[i];
					if (getBitsPerPixel() <= 8) {
						wr.setSample(p % w, p / w, 0, white);
					} else {
						dst.setRGB(p % w, p / w, 0xffffff);
					}
				}
			}
		}
		// When nothing was removed, the bitmap and its caches stay as they are.
		if (removed) {
			fromImage(dst, getXdpi(), getYdpi());
		}
	}

	/* ------------------------------------------------------------------ */
	/* display                                                             */
	/* ------------------------------------------------------------------ */

	/**
	 * Draws the crop rectangle of the bitmap, turned by the display angle, scaled into the
	 * rectangle x, y, width, height.
	 */
	public int IMG_display_bitmap(Graphics g, int x, int y, int width, int height) {
		return display(g, x, y, width, height, alias != 0);
	}

	private int display(Graphics g, int x, int y, int width, int height, boolean smooth) {
		BufferedImage img = toImage();
		if (img == null) {
			return ERR_NO_IMAGE;
		}
		// An empty target draws nothing and is not an error.
		if (width <= 0 || height <= 0) {
			return 0;
		}
		Rectangle src = new Rectangle(0, 0, img.getWidth(), img.getHeight());
		if (cropWidth > 0 && cropHeight > 0) {
			src = src.intersection(new Rectangle(cropX, cropY, cropWidth, cropHeight));
			// A crop entirely outside the bitmap draws nothing.
			if (src.isEmpty()) {
				return 0;
			}
		}
		boolean quarter = dis_rotate == 90 || dis_rotate == 270;
		// For quarter turns, the image is drawn into the swapped size and then turned into place.
		int dw = quarter ? height : width, dh = quarter ? width : height;
		// A copy of g, so the caller's transform and hints stay; disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.translate(x, y);
			if (dis_rotate == 90) {
				// Each translation keeps the turned drawing inside x, y, width, height.
				g2.translate(width, 0);
				g2.rotate(Math.PI / 2);
			} else if (dis_rotate == 180) {
				g2.translate(width, height);
				g2.rotate(Math.PI);
			} else if (dis_rotate == 270) {
				g2.translate(0, height);
				g2.rotate(-Math.PI / 2);
			}
			// Scale to gray only when reducing; smooth enlarging draws bilinear directly.
			if (smooth && (dw < src.width || dh < src.height)) {
				// scale to gray: reduce the crop with area quality first
				java.awt.Dimension to = new java.awt.Dimension(Math.max(1, Math.min(dw, src.width)), Math.max(1, Math.min(dh, src.height)));
				// The reduction is reused while crop and target size stay; changed() drops it when
				// the bitmap changes.
				if (reduced == null || !src.equals(reducedFrom) || !to.equals(reducedTo)) {
					BufferedImage part = img.getSubimage(src.x, src.y, src.width, src.height);
					reduced = scaleSmooth(part, to.width, to.height,
							smoothType());
					reducedFrom = src;
					reducedTo = to;
				}
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2.drawImage(reduced, 0, 0, dw, dh, null);
			} else {
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
						: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				g2.drawImage(img, 0, 0, dw, dh, src.x, src.y, src.x + src.width, src.y + src.height, null);
			}
		} finally {
			g2.dispose();
		}
		return 0;
	}

	/**
	 * Draws the whole bitmap into w_pix x h_pix keeping its aspect ratio; a 1-bit bitmap is drawn
	 * with the foreground and background palette entries given.
	 */
	public int IMG_display_bitmap_aspect(Graphics g, Container container, int fgIndex, int bgIndex, int screenWidth, int wPix, int hPix) {
		if (toImage() == null) {
			return ERR_NO_IMAGE;
		}
		// Fits the whole bitmap: 2000 x 1000 into 500 x 500 draws 500 x 250.
		double s = Math.min((double) wPix / getWidth(), (double) hPix / getHeight());
		int w = Math.max(1, (int) (getWidth() * s)), h = Math.max(1, (int) (getHeight() * s));
		// Index 0 draws black, any other index white.
		if (getBitsPerPixel() == 1 && fgIndex != bgIndex) {
			Rgbquad[] saved = dis_dib.pRgb;
			Rgbquad fg = new Rgbquad(), bg = new Rgbquad();
			fg.rgbRed = fg.rgbGreen = fg.rgbBlue = (byte) (fgIndex == 0 ? 0 : 255);
			bg.rgbRed = bg.rgbGreen = bg.rgbBlue = (byte) (bgIndex == 0 ? 0 : 255);
			// Ink pixels take the foreground colour, the brightest index the background.
			int dark = 1 - whiteIndex();
			dis_dib.pRgb = dark == 0 ? new Rgbquad[] { fg, bg } : new Rgbquad[] { bg, fg };
			changed();
			int status = display(g, 0, 0, w, h, alias != 0);
			// The real palette is restored and the cache dropped again, so the colours hold only
			// for this draw.
			dis_dib.pRgb = saved;
			changed();
			return status;
		}
		return display(g, 0, 0, w, h, alias != 0);
	}

	/**
	 * Smooth (scale-to-gray) display, used for printing.
	 */
	public void IMG_display_bitmap_smooth(Graphics g, Component component, int x, int y, int width, int height, int flag) {
		display(g, x, y, width, height, true);
	}

	/**
	 * Prints the bitmap into the rectangle of the page graphics (whose transform maps it to the
	 * printer at resolution dots per inch), smoothed when alias is set.
	 */
	public int IMG_print_bitmap(Graphics g, int x, int y, int width, int height, int resolution) {
		return display(g, x, y, width, height, alias != 0);
	}

	/* ------------------------------------------------------------------ */
	/* merging and depth promotion                                         */
	/* ------------------------------------------------------------------ */

	/**
	 * Pastes the bitmap of src at x, y. mode 1 keeps only the dark pixels of src (its white is
	 * transparent), any other mode copies it. An 8-bit bitmap with a colour palette becomes 24-bit.
	 */
	public int IMG_merge_block(Snowbnd src, int x, int y, int mode) {
		BufferedImage dst = toImage();
		BufferedImage s = src.toImage();
		if (dst == null || s == null) {
			return ERR_NO_IMAGE;
		}
		int xdpi = getXdpi(), ydpi = getYdpi();
		BufferedImage work = dst;
		// Worked on in 24 bits, so pasted colours are not forced into the palette pixel by pixel.
		if (getBitsPerPixel() != 24) {
			work = redraw(dst, BufferedImage.TYPE_3BYTE_BGR);
		}
		for (int sy = 0; sy < s.getHeight(); sy++) {
			int ty = y + sy;
			if (ty < 0 || ty >= work.getHeight()) {
				continue;
			}
			for (int sx = 0; sx < s.getWidth(); sx++) {
				int tx = x + sx;
				if (tx < 0 || tx >= work.getWidth()) {
					continue;
				}
				// Alpha is dropped.
				int rgb = s.getRGB(sx, sy) & 0xffffff;
				if (mode == 1) {
					// In mode 1, pure white is transparent.
					if (rgb == 0xffffff) {
						continue;
					}
					int d = work.getRGB(tx, ty);
					// The source pixel wins only when its darkest channel is below the target's
					// brightest.
					rgb = Math.min(rgb & 0xff, Math.min((rgb >> 8) & 0xff, (rgb >> 16) & 0xff)) < Math.max(d & 0xff, Math.max((d >> 8) & 0xff, (d >> 16) & 0xff)) ? rgb : d;
				}
				work.setRGB(tx, ty, rgb);
			}
		}
		if (work != dst) {
			// A gray 8-bit bitmap goes back to gray; a colour 8-bit one stays 24-bit.
			if (getBitsPerPixel() == 8 && isGrayPalette()) {
				work = redraw(work, BufferedImage.TYPE_BYTE_GRAY);
			} else if (getBitsPerPixel() != 8) {
				// 1- and 4-bit bitmaps go back to their own depth and palette.
				BufferedImage back = blankLike(dst, work.getWidth(), work.getHeight());
				Graphics2D g = back.createGraphics();
				g.drawImage(work, 0, 0, null);
				g.dispose();
				work = back;
			}
		}
		fromImage(work, xdpi, ydpi);
		return 0;
	}

	/** Promotes the bitmap to 8-bit gray (from 1 or 4 bits). */
	public int IMG_promote_8() {
		BufferedImage src = toImage();
		if (src == null) {
			return ERR_NO_IMAGE;
		}
		// 8-bit colour stays indexed; 24 bits are not reduced.
		if (getBitsPerPixel() >= 8) {
			return 0;
		}
		fromImage(redraw(src, BufferedImage.TYPE_BYTE_GRAY), getXdpi(), getYdpi());
		return 0;
	}

	/** Promotes the bitmap to 24 bits. */
	public int IMG_promote_24() {
		BufferedImage src = toImage();
		if (src == null) {
			return ERR_NO_IMAGE;
		}
		if (getBitsPerPixel() == 24) {
			return 0;
		}
		fromImage(redraw(src, BufferedImage.TYPE_3BYTE_BGR), getXdpi(), getYdpi());
		return 0;
	}

	/* ------------------------------------------------------------------ */
	/* saving                                                              */
	/* ------------------------------------------------------------------ */

	/**
	 * Saves the bitmap to a file. TIFF and PDF formats append a page to an existing file of the
	 * same kind. Codes: 0 TIFF uncompressed, 7 TIFF Huffman, 8 TIFF G3, 9 TIFF LZW, 10 TIFF G4,
	 * 16 TIFF PackBits, 40 TIFF JPEG, 51 TIFF G4 fill order 2, 1 BMP, 4 GIF, 13 JPEG, 43 PNG,
	 * 59 PDF, 88 PDF (lossless).
	 */
	public int IMG_save_bitmap(String file, int fmt) {
		if (toImage() == null) {
			return ERR_NO_IMAGE;
		}
		File f = new File(file);
		byte[] existing = null;
		try {
			// Only TIFF and PDF codes append; other formats replace the file.
			if ((isTiff(fmt) || fmt == FT_TIFF_G4_FO || fmt == FT_PDF || fmt == FT_PDF_LZW) && f.isFile() && f.length() > 0) {
				existing = java.nio.file.Files.readAllBytes(f.toPath());
				int type = fileType(existing);
				// A file of another kind is overwritten: PDF codes need a PDF, TIFF codes any
				// TIFF.
				if (fmt == FT_PDF || fmt == FT_PDF_LZW ? type != FT_PDF : !isTiff(type)) {
					existing = null;
				}
			}
			byte[] out = encode(fmt, existing);
			if (out == null) {
				return ERR_FORMAT;
			}
			java.nio.file.Files.write(f.toPath(), out);
			// The byte count of the file written.
			return out.length;
		} catch (IOException e) {
			return ERR_WRITE;
		} catch (OutOfMemoryError e) {
			return ERR_MEMORY;
		}
	}

	/**
	 * Saves into the caller's array; returns the byte count, or -9 when the array is too small.
	 */
	public int IMG_save_bitmap(byte[] buffer, int fmt) {
		byte[] out;
		try {
			out = encode(fmt, null);
		} catch (IOException e) {
			return ERR_WRITE;
		}
		if (out == null) {
			// null means either no bitmap or an unknown format.
			return toImage() == null ? ERR_NO_IMAGE : ERR_FORMAT;
		}
		// Nothing is copied when the array is too small.
		if (buffer == null || out.length > buffer.length) {
			return ERR_WRITE;
		}
		System.arraycopy(out, 0, buffer, 0, out.length);
		return out.length;
	}

	/**
	 * Saves into buffer when it is large enough, otherwise into a new array of at least
	 * initialSize bytes, which is returned; status[0] is the byte count or a negative error.
	 */
	public byte[] IMG_save_bitmap(byte[] buffer, int initialSize, int fmt, int[] status) {
		byte[] out;
		try {
			out = encode(fmt, null);
		} catch (IOException e) {
			status[0] = ERR_WRITE;
			return buffer;
		}
		if (out == null) {
			status[0] = toImage() == null ? ERR_NO_IMAGE : ERR_FORMAT;
			return buffer;
		}
		if (buffer == null || buffer.length < out.length) {
			// A new array is at least initialSize, so it may hold unused bytes past status[0].
			buffer = new byte[Math.max(out.length, initialSize)];
		}
		System.arraycopy(out, 0, buffer, 0, out.length);
		status[0] = out.length;
		return buffer;
	}

	/**
	 * As above with a new array; quality (0 - 100) overrides the JPEG quality when not negative.
	 */
	public byte[] IMG_save_bitmap(int initialSize, int quality, int fmt, int[] status) {
		if (quality >= 0) {
			// The quality stays set for later saves.
			IMGLOW_set_comp_quality(quality);
		}
		return IMG_save_bitmap((byte[]) null, initialSize, fmt, status);
	}

	/**
	 * Encodes the bitmap; for TIFF and PDF the page is appended to existing (a file of that
	 * format) when it is given. Returns null for an unknown format or when there is no bitmap.
	 */
	byte[] encode(int fmt, byte[] existing) throws IOException {
		BufferedImage img = toImage();
		if (img == null) {
			return null;
		}
		switch (fmt) {
		case FT_TIFF:
			return writeTiff(img, null, existing, false);
		case FT_TIFF_HUFFMAN:
			// CCITT needs 1 bit, so deeper bitmaps are dithered on a copy; the bitmap itself
			// stays.
			return writeTiff(bilevel(), "CCITT RLE", existing, false);
		case FT_TIFF_G3:
			return writeTiff(bilevel(), "CCITT T.4", existing, false);
		case FT_TIFF_G4:
			return writeTiff(bilevel(), "CCITT T.6", existing, false);
		case FT_TIFF_G4_FO:
			return writeTiff(bilevel(), "CCITT T.6", existing, true);
		case FT_TIFF_LZW:
			return writeTiff(img, "LZW", existing, false);
		case FT_TIFF_PACKBITS:
			return writeTiff(img, "PackBits", existing, false);
		case FT_TIFF_JPEG:
			// JPEG takes gray or 24-bit, so palettes are redrawn first.
			return writeTiff(continuousTone(img), "JPEG", existing, false);
		case FT_JPEG:
			return writeJpeg(continuousTone(img));
		case FT_PNG:
			return saveWith(this, FT_PNG);
		case FT_CALS:
			// CALS is 1-bit, so deeper bitmaps go through a dithered copy.
			return getBitsPerPixel() == 1 ? saveWith(this, FT_CALS) : saveWith(bilevelCopy(), FT_CALS);
		case FT_BMP:
			return writeSimple(img, "bmp");
		case FT_GIF:
			return writeSimple(img, "gif");
		case FT_PDF:
		case FT_PDF_LZW:
			return writePdf(fmt, existing);
		default:
			return null;
		}
	}

	/** The bitmap as a 1-bit image (dithered when it has more bits). */
	private BufferedImage bilevel() {
		return getBitsPerPixel() == 1 ? toImage() : bilevelCopy().toImage();
	}

	private Snowbnd bilevelCopy() {
		// IMG_diffusion_mono replaces the whole Dib of the copy, so the shared palette array is
		// not changed.
		Snowbnd copy = copy();
		copy.IMG_diffusion_mono();
		return copy;
	}

	/** Encodes the bitmap of snb with the library's PNG or CALS encoder. */
	private static byte[] saveWith(Snowbnd snb, int fmt) throws IOException {
		SnbdFileio io = new SnbdFileio();
		// Write mode into a 64 KiB array that grows as needed.
		io.OS_open(new byte[65536], 65536, 2);
		int status = fmt == FT_PNG ? png_save.save_png_file(io, snb.dis_dib, snb) : cal_save.save_cal_file(io, snb.dis_dib, snb);
		if (status < 0) {
			throw new IOException("encoder status " + status);
		}
		return io.getMemOutputBuffer();
	}

	private Snowbnd copy() {
		Snowbnd c = new Snowbnd();
		Dib d = new Dib();
		Dib_Head h = dis_dib.header;
		d.header.biWidth = h.biWidth;
		d.header.biHeight = h.biHeight;
		d.header.biBitCount = h.biBitCount;
		d.header.biXPelsPerMeter = h.biXPelsPerMeter;
		d.header.biYPelsPerMeter = h.biYPelsPerMeter;
		d.pRgb = dis_dib.pRgb;
		c.dis_dib = d;
		// The pixels are cloned; the palette array is shared.
		d.dib_ptr = dis_dib.dib_ptr.clone();
		return c;
	}

	/** The image as gray or 24-bit (for JPEG). */
	private BufferedImage continuousTone(BufferedImage img) {
		if (getBitsPerPixel() == 24) {
			return img;
		}
		// 1-bit and gray palettes become gray, colour palettes 24-bit.
		boolean gray = getBitsPerPixel() == 1 || isGrayPalette();
		return redraw(img, gray ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
	}

	private byte[] writeSimple(BufferedImage img, String format) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream ios = new MemoryCacheImageOutputStream(out)) {
			writer.setOutput(ios);
			ImageWriteParam param = writer.getDefaultWriteParam();
			IIOMetadata md = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), param);
			setStandardDpi(md);
			writer.write(null, new IIOImage(img, null, md), param);
		} finally {
			writer.dispose();
		}
		return out.toByteArray();
	}

	/** Puts the resolution into the metadata (PNG pHYs, else the standard pixel size). */
	private void setStandardDpi(IIOMetadata md) {
		// No resolution is written when either dpi is unknown or the metadata cannot take it.
		if (md == null || !md.isStandardMetadataFormatSupported() || md.isReadOnly() || getXdpi() <= 0 || getYdpi() <= 0) {
			return;
		}
		if ("javax_imageio_png_1.0".equals(md.getNativeMetadataFormatName())) {
			IIOMetadataNode phys = new IIOMetadataNode("pHYs");
			// PNG stores pixels per metre: 300 dpi is 300 / 0.0254 = 11811.
			phys.setAttribute("pixelsPerUnitXAxis", Integer.toString((int) Math.round(getXdpi() / 0.0254)));
			phys.setAttribute("pixelsPerUnitYAxis", Integer.toString((int) Math.round(getYdpi() / 0.0254)));
			phys.setAttribute("unitSpecifier", "meter");
			IIOMetadataNode png = new IIOMetadataNode("javax_imageio_png_1.0");
			png.appendChild(phys);
			try {
				md.mergeTree("javax_imageio_png_1.0", png);
			} catch (Exception e) {
				// keep no resolution
			}
			return;
		}
		IIOMetadataNode dim = new IIOMetadataNode("Dimension");
		IIOMetadataNode hps = new IIOMetadataNode("HorizontalPixelSize");
		// The standard tree takes millimetres per pixel: 300 dpi is 25.4 / 300 = 0.0847.
		hps.setAttribute("value", Double.toString(25.4 / getXdpi()));
		IIOMetadataNode vps = new IIOMetadataNode("VerticalPixelSize");
		vps.setAttribute("value", Double.toString(25.4 / getYdpi()));
		dim.appendChild(hps);
		dim.appendChild(vps);
		IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
		root.appendChild(dim);
		try {
			md.mergeTree("javax_imageio_1.0", root);
		} catch (Exception e) {
			// the format keeps no resolution
		}
	}

	private byte[] writeJpeg(BufferedImage img) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream ios = new MemoryCacheImageOutputStream(out)) {
			writer.setOutput(ios);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(compQuality / 100f);
			IIOMetadata md = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), param);
			try {
				Node tree = md.getAsTree("javax_imageio_jpeg_image_1.0");
				Node sof = findNode(tree, "sof");
				if (sof != null && img.getRaster().getNumBands() == 3) {
					for (Node c = sof.getFirstChild(); c != null; c = c.getNextSibling()) {
						IIOMetadataNode spec = (IIOMetadataNode) c;
						// The first component of a 3-band JPEG is luma; chroma stays 1 x 1, so 2 x
						// 2 luma halves chroma both ways.
						boolean luma = c == sof.getFirstChild();
						spec.setAttribute("HsamplingFactor", Integer.toString(luma ? jpegHInterleave : 1));
						spec.setAttribute("VsamplingFactor", Integer.toString(luma ? jpegVInterleave : 1));
					}
				}
				Node jfif = findNode(tree, "app0JFIF");
				// resUnits 1 means dots per inch in JFIF.
				if (jfif != null && getXdpi() > 0 && getYdpi() > 0) {
					((IIOMetadataNode) jfif).setAttribute("resUnits", "1");
					((IIOMetadataNode) jfif).setAttribute("Xdensity", Integer.toString(getXdpi()));
					((IIOMetadataNode) jfif).setAttribute("Ydensity", Integer.toString(getYdpi()));
				}
				md.setFromTree("javax_imageio_jpeg_image_1.0", tree);
			} catch (Exception e) {
				// keep the writer's default sampling and density
			}
			writer.write(null, new IIOImage(img, null, md), param);
		} finally {
			writer.dispose();
		}
		return out.toByteArray();
	}

	/**
	 * Depth-first; the first node with the name wins.
	 */
	private static Node findNode(Node n, String name) {
		if (name.equals(n.getNodeName())) {
			return n;
		}
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			Node f = findNode(c, name);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Writes the image as a TIFF page with the compression given (null: none), appended to the
	 * pages of existing when it is given. fillOrder2 writes the bits of each byte in reverse order
	 * (FillOrder 2).
	 */
	private byte[] writeTiff(BufferedImage img, String compression, byte[] existing, boolean fillOrder2) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		// Appending needs a seekable output, so the page goes through a temporary file deleted in
		// finally.
		File tmp = File.createTempFile("snbd", ".tif");
		try {
			if (existing != null) {
				// The existing pages are written first so the new page follows them.
				java.nio.file.Files.write(tmp.toPath(), existing);
			}
			try (RandomAccessFile raf = new RandomAccessFile(tmp, "rw"); ImageOutputStream ios = ImageIO.createImageOutputStream(raf)) {
				writer.setOutput(ios);
				ImageWriteParam param = writer.getDefaultWriteParam();
				if (compression != null) {
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					param.setCompressionType(compression);
					if ("JPEG".equals(compression)) {
						param.setCompressionQuality(compQuality / 100f);
					}
				} else {
					param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
				}
				IIOMetadata md = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), param);
				// Built from the writer's defaults so the compression fields stay; resolution is
				// added on top.
				TIFFDirectory dir = TIFFDirectory.createFromMetadata(md);
				if (getXdpi() > 0 && getYdpi() > 0) {
					dir.addTIFFField(rational(BaselineTIFFTagSet.TAG_X_RESOLUTION, getXdpi()));
					dir.addTIFFField(rational(BaselineTIFFTagSet.TAG_Y_RESOLUTION, getYdpi()));
					// Whole-number rationals per inch, e.g. 300/1.
					dir.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT),
							BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
				}
				if (fillOrder2) {
					dir.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_FILL_ORDER), 2));
				}
				IIOImage page = new IIOImage(img, null, dir.getAsMetadata());
				if (existing != null) {
					// -1 inserts after the last page.
					writer.writeInsert(-1, page, param);
				} else {
					writer.write(null, page, param);
				}
			} finally {
				writer.dispose();
			}
			return java.nio.file.Files.readAllBytes(tmp.toPath());
		} finally {
			tmp.delete();
		}
	}

	private static TIFFField rational(int tag, int value) {
		TIFFTag t = BaselineTIFFTagSet.getInstance().getTag(tag);
		return new TIFFField(t, TIFFTag.TIFF_RATIONAL, 1, new long[][] { { value, 1 } });
	}

	/**
	 * Writes the bitmap as a PDF page (appended to existing when it is given). The page has the
	 * size set with IMGLOW_set_pdf_output (in pixels at the bitmap's resolution), or the size of
	 * the bitmap at its resolution. 1-bit pages are stored CCITT G4, 24-bit pages JPEG (format 59)
	 * or lossless (format 88), gray pages lossless.
	 */
	private byte[] writePdf(int fmt, byte[] existing) throws IOException {
		BufferedImage img = toImage();
		try (PDDocument doc = existing != null ? PDDocument.load(existing) : new PDDocument()) {
			// Without a resolution the page is sized at 72 dpi, one pixel per point.
			float xdpi = getXdpi() > 0 ? getXdpi() : 72, ydpi = getYdpi() > 0 ? getYdpi() : 72;
			int pw = pdfOutWidth > 0 ? pdfOutWidth : getWidth(), ph = pdfOutHeight > 0 ? pdfOutHeight : getHeight();
			// e.g. 1700 x 2200 pixels at 200 dpi give a 612 x 792 point page.
			PDPage page = new PDPage(new PDRectangle(pw * 72f / xdpi, ph * 72f / ydpi));
			// Added after any pages of existing.
			doc.addPage(page);
			PDImageXObject x;
			if (getBitsPerPixel() == 1) {
				// CCITT needs a binary image.
				x = CCITTFactory.createFromImage(doc, redraw(img, BufferedImage.TYPE_BYTE_BINARY));
			} else if (fmt == FT_PDF && getBitsPerPixel() == 24) {
				x = JPEGFactory.createFromImage(doc, img, compQuality / 100f);
			} else {
				x = LosslessFactory.createFromImage(doc, continuousTone(img));
			}
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				PDRectangle box = page.getMediaBox();
				// The image is stretched to the media box, so an output size from
				// IMGLOW_set_pdf_output stretches it.
				cs.drawImage(x, 0, 0, box.getWidth(), box.getHeight());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		}
	}

	/* ------------------------------------------------------------------ */
	/* text and documents                                                  */
	/* ------------------------------------------------------------------ */

	/**
	 * Layout of text pages: resolution, margins and page size in thousandths of an inch, tab
	 * stop, point size (-1: fit lines per page), characters per line, lines per page, bold,
	 * italic, type face, line and character spacing.
	 */
	public int IMGLOW_set_ascii_attributes(int xDpi, int yDpi, int leftMargin, int rightMargin, int topMargin, int bottomMargin,
			int tabStop, int pageWidth, int pageHeight, int pointSize, int charsPerLine, int linesPerPage, boolean weight,
			boolean italic, String typeFace, int lineSpacing, double charSpacing) {
		asciiAttributes = new AsciiAttributes(xDpi, yDpi, leftMargin, rightMargin, topMargin, bottomMargin, tabStop, pageWidth,
				pageHeight, pointSize, charsPerLine, linesPerPage, weight, italic, typeFace, lineSpacing, charSpacing);
		return 0;
	}

	public AsciiAttributes getAsciiAttributes() {
		return asciiAttributes;
	}

	/**
	 * Text of page page (0-based) of the stream: text and documents through their format
	 * filter, PDF (and HTML, converted to PDF) through its text layer. size[0] receives the length, status[0] a negative error
	 * (-7 when the format holds no text).
	 */
	public byte[] IMGLOW_extract_text(DataInputStream in, int[] size, int[] status, int page) {
		// Reset first, so early returns report a length of 0.
		size[0] = 0;
		status[0] = 0;
		byte[] data;
		try {
			data = readAll(in);
		} catch (IOException e) {
			status[0] = ERR_READ;
			return null;
		}
		int type = fileType(data);
		if (FILTERS.containsKey(type)) {
			FormatFilter f = filter(type);
			if (f == null) {
				status[0] = ERR_FORMAT;
				return null;
			}
			return f.extractText(this, readIo(data), page, size, status, 0);
		}
		if (type == FT_HTML) {
			data = htmlToPdf(data);
			type = data == null ? ERR_FORMAT : FT_PDF;
		}
		if (type == FT_PDF) {
			try (PDDocument doc = PDDocument.load(data)) {
				if (page < 0 || page >= doc.getNumberOfPages()) {
					status[0] = ERR_PAGE;
					return null;
				}
				org.apache.pdfbox.text.PDFTextStripper stripper = new org.apache.pdfbox.text.PDFTextStripper();
				// PDFTextStripper counts pages from 1.
				stripper.setStartPage(page + 1);
				stripper.setEndPage(page + 1);
				// UTF-8, so size[0] counts bytes, not characters.
				byte[] text = stripper.getText(doc).getBytes(java.nio.charset.StandardCharsets.UTF_8);
				size[0] = text.length;
				return text;
			} catch (IOException e) {
				status[0] = ERR_FORMAT;
				return null;
			}
		}
		// Formats without a text layer report -7.
		status[0] = -7;
		return null;
	}

	/** The UTF-8 mode of text pages: no caller in the tree sets one, so it is off (0). */
	public int getUtf8Mode() {
		return 0;
	}

	public int getGet_info() {
		return get_info;
	}

	/**
	 * Writes a vector document stream (pages made with docext) as a document of format fmt
	 * (59 or 102: PDF): the page is drawn at the document input resolution and depth.
	 */
	public byte[] IMG_save_document(byte[] vector, int fmt) {
		Snowbnd page = documentPage(vector);
		if (page == null) {
			return null;
		}
		try {
			// Format 102 is saved as PDF (59).
			return page.encode(fmt == 102 ? FT_PDF : fmt, null);
		} catch (IOException e) {
			return null;
		}
	}

	public int IMG_save_document(String file, byte[] vector, int fmt) {
		Snowbnd page = documentPage(vector);
		return page == null ? ERR_FORMAT : page.IMG_save_bitmap(file, fmt == 102 ? FT_PDF : fmt);
	}

	public int IMG_save_document(byte[] buffer, byte[] vector, int fmt) {
		Snowbnd page = documentPage(vector);
		return page == null ? ERR_FORMAT : page.IMG_save_bitmap(buffer, fmt == 102 ? FT_PDF : fmt);
	}

	private Snowbnd documentPage(byte[] vector) {
		// The page is rendered at the document input resolution.
		java.awt.image.BufferedImage img = vector == null ? null : docext.snbd_render_page(vector, documentDpi);
		if (img == null) {
			return null;
		}
		// A separate Snowbnd, so this bitmap stays; it takes over the license format and JPEG
		// quality.
		Snowbnd page = new Snowbnd(systemDate);
		page.format = format;
		page.compQuality = compQuality;
		page.fromImage(img, documentDpi, documentDpi);
		if (documentBits == 1) {
			page.IMG_diffusion_mono();
		} else if (documentBits == 8) {
			page.IMG_color_gray();
		}
		// After the depth change, so the watermark is drawn in the final depth.
		page.applyWatermark();
		return page;
	}

	/* ------------------------------------------------------------------ */
	/* the library's own scrolling display window                          */
	/* ------------------------------------------------------------------ */

	/** The component the bitmap is displayed in (set with setFrame). */
	public Component getSff() {
		return frame;
	}

	public int getScroll_repaint() {
		return scroll_repaint;
	}

	public void setScroll_repaint(int value) {
		scroll_repaint = value;
	}

	/**
	 * Moves the displayed part of the bitmap to the scroll bar's value (left edge for a
	 * horizontal bar, top edge for a vertical one).
	 */
	public void IMG_scroll_bitmap(Component component, SwingScrollbar bar) {
		java.awt.Adjustable a = bar.getScrollbar();
		// Without a component, the bitmap size is used as the visible size.
		int w = component == null ? getWidth() : component.getWidth();
		int h = component == null ? getHeight() : component.getHeight();
		// With no crop set, the first scroll makes the crop the visible size, capped at the bitmap
		// size.
		if (cropWidth <= 0 || cropHeight <= 0) {
			cropWidth = Math.min(w, getWidth());
			cropHeight = Math.min(h, getHeight());
		}
		if (a.getOrientation() == java.awt.Adjustable.HORIZONTAL) {
			// The bar value is taken as bitmap pixels: horizontal bars move the left edge,
			// vertical bars the top.
			cropX = a.getValue();
		} else {
			cropY = a.getValue();
		}
	}

	/* ------------------------------------------------------------------ */
	/* release                                                             */
	/* ------------------------------------------------------------------ */

	/**
	 * Frees the bitmap.
	 */
	@Override
	public void finalize() {
		// Drops the pixel array and the references to the bitmap and its caches.
		if (dis_dib != null) {
			dis_dib.dib_ptr = null;
		}
		dis_dib = null;
		dis_runs_ptrs = null;
		view = null;
	}
}
