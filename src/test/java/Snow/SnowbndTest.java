package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKitDecodingException;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job I: the imaging library as the viewer reaches it, through SnowbndKit: decoding (page count,
 * size), saving and reading back, the evaluation watermark of the license-less mode.
 */
public class SnowbndTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static DataInputStream stream(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	/** A white 1-bit page with a black bar at (20, 30). */
	private static BufferedImage page(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.black);
		g.fillRect(20, 30, 40, 10);
		g.dispose();
		return img;
	}

	private static byte[] encode(BufferedImage img, String format) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	/** The page as the viewer shows it, at its own size. */
	private static BufferedImage shown(SnowbndKit kit) {
		BufferedImage shown = new BufferedImage(kit.getWidth(), kit.getHeight(), BufferedImage.TYPE_INT_RGB);
		kit.setDisplayAngle(0);
		kit.setDisplayBounds(new java.awt.Rectangle(0, 0, kit.getWidth(), kit.getHeight()));
		try {
			kit.renderImage(shown.getGraphics(), new java.awt.Rectangle(0, 0, kit.getWidth(), kit.getHeight()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return shown;
	}

	private static boolean dark(BufferedImage img, int x, int y) {
		return (img.getRGB(x, y) & 0xff) < 128;
	}

	@Test
	public void multiPageTiffAndPdfAreDecodedToTheirPageSizes() throws Exception {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(tiff)) {
			writer.setOutput(ios);
			writer.prepareWriteSequence(null);
			for (int i = 0; i < 3; i++) {
				writer.writeToSequence(new IIOImage(page(300 + 10 * i, 200), null, null), null);
			}
			writer.endWriteSequence();
		}
		SnowbndKit kit = new SnowbndKit();
		DataInputStream in = stream(tiff.toByteArray());
		assertEquals(3, kit.getPages(in));
		kit.setImage(in, 2);
		assertEquals(320, kit.getWidth());
		assertEquals(200, kit.getHeight());
		assertEquals(1, kit.getBitsPerPixel());

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage(PDRectangle.LETTER));
			doc.addPage(new PDPage(new PDRectangle(360, 216)));
			doc.save(pdf);
		}
		kit = new SnowbndKit();
		kit.setPdfRenderParams(100, 24);
		in = stream(pdf.toByteArray());
		assertEquals(2, kit.getPages(in));
		kit.setImage(in, 1);
		assertEquals(500, kit.getWidth());
		assertEquals(300, kit.getHeight());
		assertEquals(100, kit.getXResolution());
	}

	@Test
	public void bmpCalsAndPngAreDecodedByTheirCodecs() throws Exception {
		SnowbndKit kit = new SnowbndKit();
		kit.setImage(stream(encode(page(90, 70), "bmp")), 0);
		assertEquals(90, kit.getWidth());
		assertEquals(70, kit.getHeight());
		assertTrue(dark(shown(kit), 25, 35));
		assertTrue(!dark(shown(kit), 80, 5));

		File cals = new File(tmp.getRoot(), "page.cal");
		kit.setImage(stream(encode(page(120, 90), "png")), 0);
		assertEquals(120, kit.getWidth());
		kit.saveImage(cals.getPath(), 28);
		kit = new SnowbndKit();
		kit.setImage(stream(Files.readAllBytes(cals.toPath())), 0);
		assertEquals(120, kit.getWidth());
		assertEquals(90, kit.getHeight());
		assertTrue(dark(shown(kit), 25, 35));
		assertTrue(!dark(shown(kit), 110, 10));
	}

	@Test
	public void paletteBmpWithVersion4HeaderKeepsItsColours() throws Exception {
		// 200 x 200, 8 bits, every pixel colour 1 (red), after a 108-byte BITMAPV4HEADER
		int w = 200, h = 200, offBits = 14 + 108 + 256 * 4;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(offBits + w * h).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 'B').put((byte) 'M').putInt(offBits + w * h).putInt(0).putInt(offBits);
		b.putInt(108).putInt(w).putInt(h).putShort((short) 1).putShort((short) 8).putInt(0).putInt(w * h)
				.putInt(2835).putInt(2835).putInt(256).putInt(0);
		b.position(14 + 56).putInt(0x73524742); // colour space sRGB
		b.position(14 + 108 + 4).put((byte) 0).put((byte) 0).put((byte) 255); // palette entry 1: red
		b.position(offBits);
		for (int i = 0; i < w * h; i++)
			b.put((byte) 1);
		SnowbndKit kit = new SnowbndKit();
		kit.setImage(stream(b.array()), 0);
		assertEquals(w, kit.getWidth());
		assertEquals(0xff0000, shown(kit).getRGB(150, 20) & 0xffffff);
	}

	@Test
	public void savedTiffG4PngAndPdfReadBack() throws Exception {
		SnowbndKit kit = new SnowbndKit();
		kit.setImage(stream(encode(page(240, 160), "png")), 0);
		kit.setXResolution(200);
		kit.setYResolution(200);

		File g4 = new File(tmp.getRoot(), "pages.tif");
		kit.saveImage(g4.getPath(), 10);
		kit.saveImage(g4.getPath(), 10);
		try (ImageInputStream iis = ImageIO.createImageInputStream(g4)) {
			ImageReader reader = ImageIO.getImageReaders(iis).next();
			reader.setInput(iis);
			assertEquals(2, reader.getNumImages(true));
			javax.imageio.plugins.tiff.TIFFDirectory dir = javax.imageio.plugins.tiff.TIFFDirectory
					.createFromMetadata(reader.getImageMetadata(1));
			assertEquals(4, dir.getTIFFField(259).getAsInt(0));
			BufferedImage back = reader.read(1);
			assertEquals(240, back.getWidth());
			assertEquals(0, back.getRGB(25, 35) & 0xffffff);
		}

		File png = new File(tmp.getRoot(), "page.png");
		kit.saveImage(png.getPath(), 43);
		BufferedImage back = ImageIO.read(png);
		assertEquals(240, back.getWidth());
		assertEquals(160, back.getHeight());
		assertEquals(0, back.getRGB(25, 35) & 0xffffff);

		File pdf = new File(tmp.getRoot(), "page.pdf");
		kit.saveImage(pdf.getPath(), 59);
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(1, doc.getNumberOfPages());
			assertEquals(240 * 72 / 200f, doc.getPage(0).getMediaBox().getWidth(), 0.01);
		}
		kit = new SnowbndKit();
		kit.setPdfRenderParams(200, 24);
		kit.setImage(stream(Files.readAllBytes(pdf.toPath())), 0);
		assertTrue(dark(shown(kit), 25, 35));
	}

	@Test
	public void licenseLessPagesCarryTheEvaluationWatermark() throws Exception {
		assertEquals(-57, new Snowbnd().IMGLOW_set_license_json("YOUR_RASTERMASTER_LICENSE_JSON"));
		BufferedImage white = new BufferedImage(1000, 400, BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g = white.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 1000, 400);
		g.dispose();
		SnowbndKit kit = new SnowbndKit();
		kit.setImage(stream(encode(white, "png")), 0);
		BufferedImage shown = shown(kit);
		int darkPixels = 0;
		for (int y = 200; y < 400; y += 2) {
			for (int x = 100; x < 1000; x += 2) {
				darkPixels += dark(shown, x, y) ? 1 : 0;
			}
		}
		assertTrue("watermark pixels: " + darkPixels, darkPixels > 1000);
	}

	@Test
	public void paletteImageKeepsItsColoursUnderTheWatermark() throws Exception {
		// yellow to orange: no blue, no dark entry
		byte[] r = new byte[200], g = new byte[200], b = new byte[200];
		for (int i = 0; i < 200; i++) {
			r[i] = (byte) 255;
			g[i] = (byte) i;
		}
		BufferedImage img = new BufferedImage(1000, 400, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 200, r, g, b));
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 1000; x++) {
				img.getRaster().setSample(x, y, 0, x % 200);
			}
		}
		SnowbndKit kit = new SnowbndKit();
		kit.setImage(stream(encode(img, "gif")), 0);
		BufferedImage shown = shown(kit);
		assertEquals(0xff9600, shown.getRGB(150, 20) & 0xffffff);
		int darkPixels = 0;
		for (int y = 200; y < 400; y += 2) {
			for (int x = 100; x < 1000; x += 2) {
				darkPixels += ((shown.getRGB(x, y) >> 16) & 0xff) < 64 ? 1 : 0;
			}
		}
		assertTrue("watermark pixels: " + darkPixels, darkPixels > 1000);
	}

	@Test
	public void emlMessageIsRenderedAsAPage() throws Exception {
		String eml = "From: Alice <alice@example.org>\r\nTo: Bob <bob@example.org>\r\nSubject: Report\r\n"
				+ "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=us-ascii\r\n\r\nHello Bob\r\n";
		SnowbndKit kit = new SnowbndKit();
		DataInputStream in = stream(eml.getBytes(StandardCharsets.US_ASCII));
		assertEquals(1, kit.getPages(in));
		kit.setImage(in, 0);
		assertTrue(kit.getHeight() > kit.getWidth());
		BufferedImage shown = shown(kit);
		boolean text = false;
		for (int y = 20; y < 100 && !text; y++) {
			for (int x = 20; x < 100 && !text; x++) {
				text = dark(shown, x, y);
			}
		}
		assertTrue("no header text left of the watermark", text);
	}

	@Test
	public void emlWithUnquotedNestedBoundaryIsRenderedAsAPage() throws Exception {
		for (String type : new String[] { "alternative", "related" }) {
			String eml = "From: Alice <alice@example.org>\r\nTo: Bob <bob@example.org>\r\nSubject: Report\r\n"
					+ "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"outer\"\r\n\r\n"
					+ "--outer\r\nContent-Type: multipart/" + type + "; boundary=inner\r\n\r\n"
					+ "--inner\r\nContent-Type: text/plain; charset=us-ascii\r\n\r\nHello Bob\r\n--inner--\r\n"
					+ "--outer\r\nContent-Type: application/pdf\r\n\r\nxyz\r\n--outer--\r\n";
			SnowbndKit kit = new SnowbndKit();
			DataInputStream in = stream(eml.getBytes(StandardCharsets.US_ASCII));
			assertEquals(type, 1, kit.getPages(in));
			kit.setImage(in, 0);
			assertTrue(type, kit.getHeight() > kit.getWidth());
			// the page shows the text of the message, not its nested part with its headers
			int[] size = new int[1], status = new int[1];
			byte[] text = new Snowbnd().IMGLOW_extract_text(stream(eml.getBytes(StandardCharsets.US_ASCII)), size, status, 0);
			String body = new String(text, 0, size[0], StandardCharsets.US_ASCII);
			assertTrue(body, body.contains("Hello") && !body.contains("inner"));
		}
	}

	@Test
	public void unknownDataAndMissingPagesAreDecodingErrors() throws Exception {
		SnowbndKit kit = new SnowbndKit();
		try {
			kit.setImage(stream(new byte[] { 1, 2, 3, 0, 0, 7 }), 0);
			fail("decoded unknown data");
		} catch (ImagingKitDecodingException expected) {
		}
		try {
			kit.setImage(stream(encode(page(50, 50), "png")), 1);
			fail("decoded page 2 of a one-page image");
		} catch (ImagingKitDecodingException expected) {
		}
	}

	@Test
	public void xmlElementWithoutAttributesHasNoneOfItsPredecessor() throws Exception {
		java.util.Vector nodes = SnowXMLParser.getXMLTagValue("<p name=\"a\">one</p><p>two</p>", "p");
		assertEquals(2, nodes.size());
		assertEquals("two", ((XMLNode) nodes.get(1)).getChildXML());
		assertEquals(null, ((XMLNode) nodes.get(1)).getAtttrbutes());
	}

	@Test
	public void selfClosingXmlElementMayHaveASlashInAnAttribute() throws Exception {
		java.util.Vector nodes = SnowXMLParser.getXMLTagValue("<p url=\"a/b\"/><p>two</p>", "p");
		assertEquals(2, nodes.size());
		assertEquals("\"a/b\"", ((XMLNode) nodes.get(0)).getAtttrbutes().get("url"));
		assertEquals("two", ((XMLNode) nodes.get(1)).getChildXML());
	}
}
