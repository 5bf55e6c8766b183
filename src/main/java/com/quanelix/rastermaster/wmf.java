/*
 * Draws a Windows metafile by reading its header, walking its records and drawing each visible
 * shape on a clipped copy of the Graphics. If the data starts with the placeable key, the window
 * comes from the placeable header's bounding box and the standard header follows at byte 22. A
 * loop then reads the records, each a 32-bit size in 16-bit words and a 16-bit function, until an
 * end record or a record that would run past the data. Pens, brushes and fonts are kept in an
 * object table and selected into the drawing state. Every draw computes the window-to-target
 * transform again, since window records may change it between draws.
 */
package com.quanelix.rastermaster;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a Windows metafile (WMF, with or without the placeable header) into a rectangle of a
 * Graphics: the drawing records (lines, rectangles, ellipses, polygons, text) with their pens,
 * brushes and fonts. Records that draw nothing visible here (palettes, regions, bitmaps) are
 * skipped, keeping the object table in step.
 */
public final class wmf {

	/**
	 * Compared with the first four bytes read little-endian; a match means 22 bytes of placeable
	 * header come first.
	 */
	private static final int PLACEABLE_KEY = 0x9AC6CDD7;

	/**
	 * @param crop non-zero: only the part cropLeft, cropTop, cropWidth, cropHeight is shown, given
	 *             at half the size of the target rectangle
	 * @return 0, or -3 when the data is not a WMF
	 */
	public static int IMG_display_wmf(byte[] data, Graphics graphics, int left, int top, int width, int height,
			int crop, int cropLeft, int cropTop, int cropWidth, int cropHeight) {
		// 18 bytes is the smallest standard header, the 9 words checked below.
		if (data == null || data.length < 18 || width <= 0 || height <= 0)
			return -3;
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		double wx = 0, wy = 0, ww = 0, wh = 0;
		if (b.getInt(0) == PLACEABLE_KEY) {
			wx = b.getShort(6);
			wy = b.getShort(8);
			// The bounding box is left, top, right, bottom as signed shorts, so the extent is
			// right minus left.
			ww = b.getShort(10) - wx;
			wh = b.getShort(12) - wy;
			b.position(22);
		}
		// The header's second word is its own size in words, which must be 9 (18 bytes, skipped
		// next).
		int headerWords = b.getShort(b.position() + 2);
		if (headerWords != 9)
			return -3;
		b.position(b.position() + 18);
		// Clipping and colour or stroke changes stay on this copy, which is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		g.clipRect(left, top, width, height);
		Color text = Color.black;
		Color pen = Color.black, brush = null;
		float penWidth = 1;
		Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		// Record indexes refer to slots here; add fills the lowest freed slot, so object kinds
		// that draw nothing still take a slot.
		List<Object> objects = new ArrayList<>();
		double curX = 0, curY = 0;
		while (b.remaining() >= 6) {
			int start = b.position();
			long size = b.getInt(start) & 0xFFFFFFFFL;
			int function = b.getShort(start + 4) & 0xFFFF;
			// The size includes the 3-word record header, so anything below 3 cannot be a record;
			// function 0 ends the file.
			if (size < 3 || start + size * 2 > data.length || function == 0)
				break;
			int p = start + 6;
			switch (function) {
			case 0x020B: // SetWindowOrg
				// Parameters are read y first, then x, as for MoveTo and LineTo below.
				wy = b.getShort(p);
				wx = b.getShort(p + 2);
				break;
			case 0x020C: // SetWindowExt
				wh = b.getShort(p);
				ww = b.getShort(p + 2);
				break;
			case 0x02FA: // CreatePenIndirect
				add(objects, new Object[] { "pen", b.getShort(p) & 0xFF, Math.max(1, b.getShort(p + 2)), color(b, p + 6) });
				break;
			case 0x02FC: // CreateBrushIndirect
				add(objects, new Object[] { "brush", b.getShort(p) & 0xFFFF, color(b, p + 2) });
				break;
			case 0x02FB: { // CreateFontIndirect
				int h = Math.abs(b.getShort(p));
				int weight = b.getShort(p + 8);
				boolean italic = b.get(p + 10) != 0;
				int nameStart = p + 18, nameEnd = nameStart;
				// The face name ends at a zero byte or at the end of the record.
				while (nameEnd < start + size * 2 && data[nameEnd] != 0)
					nameEnd++;
				String face = new String(data, nameStart, nameEnd - nameStart, StandardCharsets.ISO_8859_1);
				// The height's absolute value is the point size; weight 600 or more gives bold.
				add(objects, new Font(face.isEmpty() ? Font.SANS_SERIF : face,
						(weight >= 600 ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), Math.max(1, h)));
				break;
			}
			case 0x00F7: case 0x01F9: case 0x0142: case 0x06FF: // palette, pattern brushes, region
				add(objects, "unused");
				break;
			case 0x012D: { // SelectObject
				int i = b.getShort(p) & 0xFFFF;
				// An index past the table or a deleted slot gives null, leaving the current
				// selection unchanged.
				Object o = i < objects.size() ? objects.get(i) : null;
				if (o instanceof Font) {
					font = (Font) o;
				} else if (o instanceof Object[] && "pen".equals(((Object[]) o)[0])) {
					Object[] a = (Object[]) o;
					// Pen style 5 leaves pen null and brush style 1 leaves brush null, so stroke
					// or fill then draws nothing.
					pen = (Integer) a[1] == 5 ? null : (Color) a[3];
					penWidth = ((Number) a[2]).floatValue();
				} else if (o instanceof Object[] && "brush".equals(((Object[]) o)[0])) {
					Object[] a = (Object[]) o;
					brush = (Integer) a[1] == 1 ? null : (Color) a[2];
				}
				break;
			}
			case 0x01F0: { // DeleteObject
				int i = b.getShort(p) & 0xFFFF;
				if (i < objects.size())
					objects.set(i, null);
				break;
			}
			case 0x0209: // SetTextColor
				text = color(b, p);
				break;
			case 0x0214: // MoveTo
				curY = b.getShort(p);
				curX = b.getShort(p + 2);
				break;
			case 0x0213: { // LineTo
				double y = b.getShort(p), x = b.getShort(p + 2);
				stroke(g, new Line2D.Double(curX, curY, x, y), pen, penWidth, transform(left, top, width, height, wx, wy, ww, wh, crop, cropLeft, cropTop, cropWidth, cropHeight));
				curX = x;
				curY = y;
				break;
			}
			case 0x041B: case 0x0418: case 0x061C: { // Rectangle, Ellipse, RoundRect
				// RoundRect puts the corner height and width (at p and p+2) before the box, so its
				// box starts 4 bytes later.
				int q = function == 0x061C ? p + 4 : p;
				// The box is read bottom, right, top, left.
				double bottom = b.getShort(q), right = b.getShort(q + 2), t = b.getShort(q + 4), l = b.getShort(q + 6);
				Shape s = function == 0x041B ? new Rectangle2D.Double(l, t, right - l, bottom - t)
						: function == 0x0418 ? new Ellipse2D.Double(l, t, right - l, bottom - t)
						: new RoundRectangle2D.Double(l, t, right - l, bottom - t, b.getShort(p + 2), b.getShort(p));
				AffineTransform at = transform(left, top, width, height, wx, wy, ww, wh, crop, cropLeft, cropTop, cropWidth, cropHeight);
				fill(g, s, brush, at);
				stroke(g, s, pen, penWidth, at);
				break;
			}
			case 0x0324: case 0x0325: { // Polygon, Polyline
				// n points of 4 bytes each, x then y; only the Polygon is closed and filled, the
				// Polyline is just stroked.
				int n = b.getShort(p);
				GeneralPath path = new GeneralPath();
				for (int i = 0; i < n; i++) {
					float x = b.getShort(p + 2 + i * 4), y = b.getShort(p + 4 + i * 4);
					if (i == 0)
						path.moveTo(x, y);
					else
						path.lineTo(x, y);
				}
				if (function == 0x0324)
					path.closePath();
				AffineTransform at = transform(left, top, width, height, wx, wy, ww, wh, crop, cropLeft, cropTop, cropWidth, cropHeight);
				if (function == 0x0324)
					fill(g, path, brush, at);
				stroke(g, path, pen, penWidth, at);
				break;
			}
			case 0x0538: { // PolyPolygon
				// The point counts come first, one short per polygon, so the points start after
				// them; even-odd winding makes an inner polygon a hole.
				int polys = b.getShort(p), pt = p + 2 + polys * 2;
				GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
				for (int k = 0; k < polys; k++) {
					int n = b.getShort(p + 2 + k * 2);
					for (int i = 0; i < n; i++, pt += 4) {
						if (i == 0)
							path.moveTo(b.getShort(pt), b.getShort(pt + 2));
						else
							path.lineTo(b.getShort(pt), b.getShort(pt + 2));
					}
					path.closePath();
				}
				AffineTransform at = transform(left, top, width, height, wx, wy, ww, wh, crop, cropLeft, cropTop, cropWidth, cropHeight);
				fill(g, path, brush, at);
				stroke(g, path, pen, penWidth, at);
				break;
			}
			case 0x0521: { // TextOut
				int len = b.getShort(p);
				// The string is padded to an even length before y and x; for len 5 it takes 6
				// bytes, so q is p + 8.
				int q = p + 2 + ((len + 1) & ~1);
				String s = new String(data, p + 2, len, StandardCharsets.ISO_8859_1);
				text(g, s, b.getShort(q + 2), b.getShort(q), font, text, transform(left, top, width, height, wx, wy, ww, wh, crop, cropLeft, cropTop, cropWidth, cropHeight));
				break;
			}
			case 0x0A32: { // ExtTextOut
				int y = b.getShort(p), x = b.getShort(p + 2), len = b.getShort(p + 4), options = b.getShort(p + 6);
				// With option bit 0x2 or 0x4 set, a rectangle of four shorts comes before the
				// string and is skipped.
				int q = p + 8 + ((options & 0x6) != 0 ? 8 : 0);
				// The length is cut to the end of the data.
				String s = new String(data, q, Math.min(len, data.length - q), StandardCharsets.ISO_8859_1);
				text(g, s, x, y, font, text, transform(left, top, width, height, wx, wy, ww, wh, crop, cropLeft, cropTop, cropWidth, cropHeight));
				break;
			}
			default:
			}
			// Each record is skipped by its declared size, however many of its parameters were
			// read.
			b.position((int) (start + size * 2));
		}
		g.dispose();
		return 0;
	}

	/** Maps the metafile window (or its cropped part) onto the target rectangle. */
	private static AffineTransform transform(int left, int top, int width, int height, double wx, double wy,
			double ww, double wh, int crop, int cropLeft, int cropTop, int cropWidth, int cropHeight) {
		// A zero extent falls back to the target size, one unit per pixel, and avoids dividing by
		// zero.
		if (ww == 0)
			ww = width;
		if (wh == 0)
			wh = height;
		if (crop != 0 && cropWidth > 0 && cropHeight > 0) {
			// Crop values are given at half the target size; for a width of 200 and ww of 1000, fx
			// is 10, so a cropLeft of 10 moves the window origin 100 units.
			double fx = ww / (width / 2.0), fy = wh / (height / 2.0);
			wx += cropLeft * fx;
			wy += cropTop * fy;
			ww = cropWidth * fx;
			wh = cropHeight * fy;
		}
		AffineTransform at = new AffineTransform();
		// With these steps, the window origin (wx, wy) lands on (left, top) and (wx + ww, wy + wh)
		// lands on (left + width, top + height).
		at.translate(left, top);
		at.scale(width / ww, height / wh);
		at.translate(-wx, -wy);
		return at;
	}

	private static void add(List<Object> objects, Object o) {
		// The lowest slot freed by DeleteObject is reused before the table grows.
		int i = objects.indexOf(null);
		if (i < 0)
			objects.add(o);
		else
			objects.set(i, o);
	}

	private static Color color(ByteBuffer b, int p) {
		// The colour bytes are red, green, blue; the fourth byte is not read.
		return new Color(b.get(p) & 0xFF, b.get(p + 1) & 0xFF, b.get(p + 2) & 0xFF);
	}

	private static void fill(Graphics2D g, Shape s, Color brush, AffineTransform at) {
		if (brush == null)
			return;
		g.setColor(brush);
		g.fill(at.createTransformedShape(s));
	}

	private static void stroke(Graphics2D g, Shape s, Color pen, float width, AffineTransform at) {
		if (pen == null)
			return;
		g.setColor(pen);
		// The pen width is scaled by the horizontal scale but never drawn thinner than one pixel.
		g.setStroke(new BasicStroke((float) Math.max(1, width * Math.abs(at.getScaleX()))));
		g.draw(at.createTransformedShape(s));
	}

	private static void text(Graphics2D g, String s, double x, double y, Font font, Color color, AffineTransform at) {
		// The transform is applied to a copy so that the font is scaled too; y is the top of the
		// text, so the baseline is y plus the ascent.
		Graphics2D t = (Graphics2D) g.create();
		t.transform(at);
		t.setColor(color);
		t.setFont(font);
		t.drawString(s, (float) x, (float) (y + t.getFontMetrics().getAscent()));
		t.dispose();
	}
}
