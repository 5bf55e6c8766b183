package com.quanelix.rastermaster;

import Snow.SNBD_EXTSTREAM;

import com.quanelix.licensing.v4.common.Enums;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes and reads the vector "document stream" (SNBD_EXTSTREAM bytes) that the document
 * filters produce for each page: page start, colour, text runs with their boxes, images and
 * image placements. Positions and sizes are in points (1/72 inch) from the top left corner.
 * Each record is an opcode byte followed by big-endian values; a zero byte ends the stream, so a
 * zero-filled buffer tail needs no length.
 */
public final class docext {

	/** Image kind for snbd_add_image: an encoded image file (PNG, JPEG, ...). */
	public static final int SNBDDOC_IMAGE = 1;

	/**
	 * These values are the stream format. OP_END (0) is also the terminator that put leaves after
	 * each record.
	 */
	static final int OP_END = 0, OP_PAGE = 1, OP_COLOR = 2, OP_TEXT = 3, OP_TEXTU = 4, OP_IMAGE = 5,
			OP_BITMAP = 6, OP_END_PAGE = 7;

	public static void snbd_start_page(SNBD_EXTSTREAM es, int page, double widthPts, double heightPts,
			int resolution, Enums.Format format) {
		Rec r = new Rec(OP_PAGE);
		// A null format is stored as -1; read skips this field.
		r.i(page).f(widthPts).f(heightPts).i(resolution).i(format == null ? -1 : format.ordinal());
		r.put(es);
	}

	public static void snbd_end_page(SNBD_EXTSTREAM es) {
		new Rec(OP_END_PAGE).put(es);
	}

	public static void snbd_add_color(SNBD_EXTSTREAM es, int red, int green, int blue) {
		new Rec(OP_COLOR).i(red).i(green).i(blue).put(es);
	}

	/** A run of count single-byte characters at (x, y), spanning width by height. */
	public static void snbd_add_text(SNBD_EXTSTREAM es, byte[] text, int offset, double x, double y,
			double width, double height, int count) {
		// bytes writes the count as an int and then the bytes themselves.
		new Rec(OP_TEXT).f(x).f(y).f(width).f(height).bytes(text, offset, count).put(es);
	}

	/** As snbd_add_text, the text given as count bytes of UTF-16LE. */
	public static void snbd_add_text_unicode(SNBD_EXTSTREAM es, byte[] text, int offset, double x, double y,
			double width, double height, int count) {
		new Rec(OP_TEXTU).f(x).f(y).f(width).f(height).bytes(text, offset, count).put(es);
	}

	public static void snbd_add_image(SNBD_EXTSTREAM es, byte[] data, int length, int width, int height,
			int bitDepth, int kind, int angle, double scale) {
		snbd_add_image(es, data, length, width, height, bitDepth, kind, angle, scale, 0);
	}

	/** Adds an image; the next snbd_draw_bitmap places it. flags is kept with the image. */
	public static void snbd_add_image(SNBD_EXTSTREAM es, byte[] data, int length, int width, int height,
			int bitDepth, int kind, int angle, double scale, int flags) {
		// bitDepth, kind and flags are stored, but read skips them.
		new Rec(OP_IMAGE).i(width).i(height).i(bitDepth).i(kind).i(angle).f(scale).i(flags)
				.bytes(data, 0, length).put(es);
	}

	/** Places the last added image at (x, y) with the given size. */
	public static void snbd_draw_bitmap(SNBD_EXTSTREAM es, double x, double y, double width, double height) {
		new Rec(OP_BITMAP).f(x).f(y).f(width).f(height).put(es);
	}

	/** One record of a document stream, as read back. */
	static final class Item {
		int op, page, resolution, red, green, blue, imgWidth, imgHeight, angle;
		float x, y, width, height, scale;
		byte[] data;
		/** offset of the data bytes within the stream (text records) */
		int dataOffset;

		String text() {
			if (op == OP_TEXT)
				return new String(data, StandardCharsets.ISO_8859_1);
			if (op == OP_TEXTU)
				return new String(data, StandardCharsets.UTF_16LE);
			return "";
		}
	}

	/** Reads every record up to the end byte (or the end of the array). */
	static List<Item> read(byte[] vec) {
		List<Item> items = new ArrayList<>();
		if (vec == null)
			return items;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(vec));
		int pos = 0;
		try {
			// pos counts the bytes consumed so that dataOffset can point into vec itself.
			while (pos < vec.length) {
				Item it = new Item();
				it.op = in.readUnsignedByte();
				pos++;
				switch (it.op) {
				case OP_END:
					return items;
				case OP_PAGE:
					it.page = in.readInt();
					it.width = in.readFloat();
					it.height = in.readFloat();
					it.resolution = in.readInt();
					in.readInt();
					// 20 bytes: int page, two floats, int resolution and the skipped format int.
					pos += 20;
					break;
				case OP_COLOR:
					it.red = in.readInt();
					it.green = in.readInt();
					it.blue = in.readInt();
					pos += 12;
					break;
				case OP_TEXT:
				case OP_TEXTU:
				case OP_BITMAP:
					it.x = in.readFloat();
					it.y = in.readFloat();
					it.width = in.readFloat();
					it.height = in.readFloat();
					pos += 16;
					if (it.op != OP_BITMAP) {
						it.data = new byte[in.readInt()];
						// The data starts after the 4-byte length. For a text record at 0, the
						// data is at 1 + 16 + 4 = 21.
						it.dataOffset = pos + 4;
						in.readFully(it.data);
						pos += 4 + it.data.length;
					}
					break;
				case OP_IMAGE:
					it.imgWidth = in.readInt();
					it.imgHeight = in.readInt();
					in.readInt();
					in.readInt();
					it.angle = in.readInt();
					it.scale = in.readFloat();
					in.readInt();
					it.data = new byte[in.readInt()];
					in.readFully(it.data);
					// 32 bytes: seven ints or floats plus the data length int.
					pos += 32 + it.data.length;
					break;
				case OP_END_PAGE:
					break;
				default:
					return items; // not a record: the stream ends here
				}
				items.add(it);
			}
		} catch (IOException e) {
			// a truncated record ends the stream
		}
		return items;
	}

	/**
	 * Draws the first page of a document stream at the given resolution on a white 24-bit
	 * image: text in the current colour, images at their placements.
	 *
	 * @return the page, or null when the stream holds no page
	 */
	public static BufferedImage snbd_render_page(byte[] vec, int dpi) {
		List<Item> items = read(vec);
		// Only a stream that begins with a page record is drawn.
		if (items.isEmpty() || items.get(0).op != OP_PAGE)
			return null;
		// Points to pixels: at 144 dpi a 612 pt wide page is 1224 pixels.
		double s = dpi / 72.0;
		Item page = items.get(0);
		BufferedImage img = new BufferedImage(Math.max(1, (int) Math.round(page.width * s)),
				Math.max(1, (int) Math.round(page.height * s)), BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.black);
		BufferedImage lastImage = null;
		for (Item it : items) {
			// Only the first page is drawn; its end record stops the loop.
			if (it.op == OP_END_PAGE)
				break;
			switch (it.op) {
			case OP_COLOR:
				g.setColor(new Color(it.red & 255, it.green & 255, it.blue & 255));
				break;
			case OP_TEXT:
			case OP_TEXTU:
				int size = Math.max(1, (int) Math.round(it.height * s));
				g.setFont(new Font(Font.SERIF, Font.PLAIN, size));
				// The font size comes from the box height, and the baseline is placed 0.8 of that
				// height below the box top.
				g.drawString(it.text(), (float) (it.x * s), (float) ((it.y + it.height * 0.8) * s));
				break;
			case OP_IMAGE:
				try {
					// ImageIO.read gives null for a format it has no reader for. Such an image and
					// its placement are then not drawn.
					lastImage = ImageIO.read(new ByteArrayInputStream(it.data));
				} catch (IOException e) {
					lastImage = null;
				}
				break;
			case OP_BITMAP:
				if (lastImage != null)
					g.drawImage(lastImage, (int) (it.x * s), (int) (it.y * s), (int) Math.ceil(it.width * s),
							(int) Math.ceil(it.height * s), null);
				break;
			default:
			}
		}
		g.dispose();
		return img;
	}

	/** Builds one record and appends it to the stream, growing the stream's buffer as needed. */
	private static final class Rec {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		Rec(int op) {
			bytes.write(op);
		}

		Rec i(int v) {
			try {
				out.writeInt(v);
			} catch (IOException e) {
				// a ByteArrayOutputStream does not fail
			}
			return this;
		}

		Rec f(double v) {
			try {
				out.writeFloat((float) v);
			} catch (IOException e) {
				// a ByteArrayOutputStream does not fail
			}
			return this;
		}

		Rec bytes(byte[] b, int offset, int count) {
			if (b == null)
				count = 0;
			// count is clamped to the bytes available after offset; a negative count becomes 0.
			count = Math.max(0, Math.min(count, b == null ? 0 : b.length - offset));
			i(count);
			if (count > 0)
				bytes.write(b, offset, count);
			return this;
		}

		void put(SNBD_EXTSTREAM es) {
			byte[] rec = bytes.toByteArray();
			byte[] buf = es.getPtr();
			int pos = es.getItpos();
			// The + 1 leaves room for the zero byte that ends the stream.
			if (buf == null || pos + rec.length + 1 > buf.length) {
				// The buffer grows to at least 4096 bytes, doubling what is needed: pos 3000 with
				// a 200-byte record gives 6402.
				byte[] grown = new byte[Math.max(4096, (pos + rec.length + 1) * 2)];
				if (buf != null)
					System.arraycopy(buf, 0, grown, 0, Math.min(pos, buf.length));
				buf = grown;
				es.setPtr(buf);
			}
			System.arraycopy(rec, 0, buf, pos, rec.length);
			buf[pos + rec.length] = 0;
			// itpos stops before the zero byte, so the next record overwrites it and the stream
			// always ends in zero.
			es.setItpos(pos + rec.length);
		}
	}
}
