/*
 * Checks two codecs end to end. A text report is split into pages at form feeds and by wrapped
 * line count, then rendered so its margins can be checked. A 1-bit drawing is fed row by row into
 * a Snowbnd and saved as a CALS file into a memory buffer. Its G4 data is then rewrapped by tiff
 * so the JDK's reader can decode it and compare it pixel for pixel. The tests share no state.
 */
package com.quanelix.rastermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Snow.Dib;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The library's own codecs: text pages (AsciiFilter) as the viewer opens them, and the CCITT G4
 * data of a saved CALS file read by another decoder (the JDK's TIFF reader).
 */
public class RasterCodecTest {

	@Test
	public void textReportIsSplitIntoPagesAtFormFeeds() throws Exception {
		// The form feed ends page 1 and the tab sits inside it, so getPages must count 2.
		byte[] text = "First page\n\tindented\fSecond page".getBytes();
		SnowbndKit kit = new SnowbndKit();
		assertEquals(2, kit.getPages(new DataInputStream(new ByteArrayInputStream(text))));
		// A new stream is opened for setImage, and page 1 is the one loaded and rendered.
		kit.setImage(new DataInputStream(new ByteArrayInputStream(text)), 1);
		assertEquals(1700, kit.getWidth()); // 8.5 x 11 inches at 200 dpi
		assertEquals(2200, kit.getHeight());
		BufferedImage shown = new BufferedImage(1700, 2200, BufferedImage.TYPE_INT_RGB);
		kit.setDisplayAngle(0);
		kit.setDisplayBounds(new Rectangle(0, 0, 1700, 2200));
		kit.renderImage(shown.getGraphics(), new Rectangle(0, 0, 1700, 2200));
		// the line starts at the 1 inch left margin, below the 0.75 inch top margin
		int inText = 0, inMargin = 0;
		// Rows 150 to 199 start at the 0.75 inch top margin (0.75 x 200 dpi = 150); columns below
		// 200 are the 1 inch left margin, and columns 200 to 399 are the start of the text.
		for (int y = 150; y < 200; y++) {
			for (int x = 0; x < 400; x++) {
				// A blue value under 128 counts a pixel as dark: black text on the white page
				// passes, and the margin must have none.
				if ((shown.getRGB(x, y) & 0xFF) < 128) {
					if (x < 200)
						inMargin++;
					else
						inText++;
				}
			}
		}
		assertTrue("text pixels " + inText, inText > 100);
		assertEquals(0, inMargin);
	}

	@Test
	public void wrappedLinesCountTowardsTheLinesOfAPage() throws Exception {
		// 60 lines (a full page) of 100 characters: wrapped at 80 they fill 120 rows, two pages
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			for (int j = 0; j < 100; j++)
				text.append((char) ('a' + j % 26));
			text.append('\n');
		}
		byte[] data = text.toString().getBytes();
		SnowbndKit kit = new SnowbndKit();
		assertEquals(2, kit.getPages(new DataInputStream(new ByteArrayInputStream(data))));
	}

	/** The G4 data of a CALS file wrapped as a one-strip TIFF (white is zero). */
	private static byte[] tiff(byte[] g4, int w, int h) {
		// Nine entries of tag, field type and value; the strip offset 8 + 2 + 9 x 12 + 4 = 122
		// points just past the header, the entry count, the entries and the next-directory offset,
		// where the G4 bytes are put.
		int[][] tags = { { 256, 4, w }, { 257, 4, h }, { 258, 3, 1 }, { 259, 3, 4 }, { 262, 3, 0 },
				{ 273, 4, 8 + 2 + 9 * 12 + 4 }, { 277, 3, 1 }, { 278, 4, h }, { 279, 4, g4.length } };
		// Little-endian, to match the "II" byte order mark written next.
		ByteBuffer b = ByteBuffer.allocate(8 + 2 + tags.length * 12 + 4 + g4.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8).putShort((short) tags.length);
		for (int[] t : tags)
			b.putShort((short) t[0]).putShort((short) t[1]).putInt(1).putInt(t[2]);
		// A zero next-directory offset ends the directory list, and the G4 data follows at byte
		// 122.
		b.putInt(0).put(g4);
		return b.array();
	}

	@Test
	public void calsImageDataIsStandardG4() throws Exception {
		int w = 333, h = 190;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.black);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
		g.drawString("CALS G4", 10, 60);
		g.fillRect(w - 30, 0, 30, h); // runs up to the right edge
		g.drawOval(20, 80, 150, 90);
		g.drawLine(0, h - 1, w - 1, h - 1);
		g.dispose();
		Snowbnd snb = new Snowbnd();
		Dib dib = new Dib();
		dib.header.biWidth = w;
		dib.header.biHeight = h;
		dib.header.biBitCount = 1;
		dib.header.biXPelsPerMeter = dib.header.biYPelsPerMeter = 300;
		assertEquals(0, snb.set_header(dib));
		byte[] data = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
		// Rows of a TYPE_BYTE_BINARY image are padded to whole bytes: (333 + 7) / 8 = 42 bytes per
		// row, so row y starts at y x 42.
		int rowBytes = (w + 7) / 8;
		for (int y = 0; y < h; y++)
			snb.put_raster(Arrays.copyOfRange(data, y * rowBytes, (y + 1) * rowBytes), y, rowBytes);

		SnbdFileio out = new SnbdFileio();
		out.OS_open(new byte[256 * 1024], 256 * 1024, 2);
		// The test expects 0 from save_cal_file after it writes the CALS file into the memory
		// buffer.
		assertEquals(0, cal_save.save_cal_file(out, snb.dis_dib, snb));
		// Only the first getFile_pos bytes of the 256 KiB buffer were written.
		byte[] cal = Arrays.copyOf(out.getMemOutputBuffer(), out.getFile_pos());
		// The record at byte 1024 must give the pixel counts as six-digit width and height.
		assertEquals("rpelcnt: 000333,000190", new String(cal, 1024, 22));

		// Everything from byte 2048 on is taken as the G4 data.
		BufferedImage jdk = ImageIO.read(new ByteArrayInputStream(tiff(Arrays.copyOfRange(cal, 2048, cal.length), w, h)));
		// Every pixel must match the drawing, so the decoder agrees on each row, including the
		// runs that touch the right and bottom edges.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				assertEquals("pixel " + x + "," + y, img.getRGB(x, y), jdk.getRGB(x, y));
	}
}
