/*
 * Builds small PDFs with PDFBox, passes them through the library's own object layer, and reloads
 * the result with PDFBox to check it. The layer parts under test are the info-dictionary helper,
 * PdDocument and CosDocument saves, the PdfFunction calculator, the Exporter and page insertion.
 * The checks cover pages, info entries, content streams, resources and bookmark destinations. Most
 * tests start from the shared pdf helper, so its page order and author value are relied on below.
 * No state is shared between tests.
 */
package com.quanelix.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

import Snow.SnbdFileio;

import com.quanelix.pdf.cos.CosArray;
import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosDocument;
import com.quanelix.pdf.cos.CosStream;
import com.quanelix.pdf.cos.SnowMemoryStream;
import com.quanelix.pdf.pd.PdDocument;
import com.quanelix.pdf.pd.PdPage;

/**
 * PDF metadata and annotation appearances written with the library's own PDF object layer
 * (pdf.cos), checked by reading the result with PDFBox.
 */
public class PdfObjectLayerTest {

	/**
	 * The author value contains parentheses, the characters that delimit a PDF literal string, so
	 * reading it back exercises string handling in the parser and writer.
	 */
	private static byte[] pdf(String title) throws Exception {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			// Letter comes first and A4 second; the whole-file save test tells the pages apart by
			// A4's height at index 1.
			doc.addPage(new PDPage(PDRectangle.LETTER));
			doc.addPage(new PDPage(PDRectangle.A4));
			doc.getDocumentInformation().setTitle(title);
			doc.getDocumentInformation().setAuthor("Ann (Smith)");
			doc.save(out);
			return out.toByteArray();
		}
	}

	@Test
	public void infoDictionaryIsReadAndReplaced() throws Exception {
		// The error slot starts at 1, so asserting 0 afterwards proves the helper wrote its status
		// rather than leaving a default.
		int[] error = { 1 };
		HashMap<String, byte[]> info = PdfSnowbndHelper.getPDFInfoDictCosParser(pdf("Before"), error);
		assertEquals(0, error[0]);
		assertArrayEquals("Before".getBytes(), info.get("Title"));
		assertArrayEquals("Ann (Smith)".getBytes(), info.get("Author"));

		info.put("Title", "After".getBytes());
		// The update starts from fresh bytes, not from the earlier read. The result must keep the
		// untouched Author entry and both pages while replacing only Title.
		byte[] updated = PdfSnowbndHelper.addPDFInfoDictCosParser(pdf("Before"), info, error);
		try (PDDocument doc = PDDocument.load(updated)) {
			assertEquals("After", doc.getDocumentInformation().getTitle());
			assertEquals("Ann (Smith)", doc.getDocumentInformation().getAuthor());
			assertEquals(2, doc.getNumberOfPages());
		}
		// Reading the updated file with the library's own parser as well shows both readers agree
		// on the new Title.
		assertArrayEquals("After".getBytes(), PdfSnowbndHelper.getPDFInfoDictCosParser(updated, error).get("Title"));
	}

	@Test
	public void documentReadFromBytesIsSavedAsAWholeNewFile() throws Exception {
		byte[] original = pdf("Whole");
		SnbdFileio in = new SnbdFileio();
		in.OS_open(original, original.length, 0);
		SnbdFileio out = new SnbdFileio();
		// The output has no buffer of its own; its written bytes are fetched afterwards through
		// getMemOutputBuffer.
		out.OS_open((byte[]) null, 0, 2);
		new PdDocument(in).saveFull(out);
		try (PDDocument doc = PDDocument.load(out.getMemOutputBuffer())) {
			assertEquals(2, doc.getNumberOfPages());
			assertEquals("Whole", doc.getDocumentInformation().getTitle());
			// Page index 1 must keep A4's height rather than Letter's 792 points, which shows each
			// page keeps its own media box after a full rewrite.
			assertEquals(PDRectangle.A4.getHeight(), doc.getPage(1).getMediaBox().getHeight(), 0.01f);
		}
	}

	@Test
	public void newContentOfAStreamWithoutFilterIsReadBack() throws Exception {
		byte[] original;
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			// The false argument turns compression off, giving an empty content stream with no
			// filter, which is the case this test needs.
			new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.OVERWRITE, false).close();
			doc.save(out);
			original = out.toByteArray();
		}
		SnowMemoryStream target = new SnowMemoryStream(original);
		CosDocument doc = new CosDocument(target);
		// Each step resolves an indirect reference: catalog, then Pages, then Kids entry 0, then
		// that page's Contents.
		CosDictionary catalog = (CosDictionary) doc.resolveIndirect(doc.getRoot());
		CosDictionary pages = (CosDictionary) doc.resolveIndirect(catalog.get("Pages"));
		CosDictionary page = (CosDictionary) doc.resolveIndirect(((CosArray) doc.resolveIndirect(pages.get("Kids"))).getAt(0));
		CosStream contents = (CosStream) doc.resolveIndirect(page.get("Contents"));
		contents.putUncompressedStreamBytes("1 0 0 rg 10 10 50 50 re f".getBytes());
		// The stream is flagged after its bytes change. saveIncremental then appends to the same
		// SnowMemoryStream the document was read from, and copyAllBytes hands the combined file to
		// PDFBox.
		contents.markAsModified();
		doc.saveIncremental(target);
		try (PDDocument result = PDDocument.load(target.copyAllBytes()); InputStream in = result.getPage(0).getContents()) {
			assertEquals("1 0 0 rg 10 10 50 50 re f", new String(in.readAllBytes()));
		}
	}

	@Test
	public void copiedFunctionAddsTheNumbersLeftOnItsStack() throws Exception {
		byte[] code = "{ 2 }".getBytes();
		PdfFunction function = new PdfFunction(code, code.length, 0);
		// With input 3 the program pushes 2, leaving 3 and 2 on the stack. The copy must carry
		// that stack, so add yields 5.
		function.execute(new double[] { 3 }, 1);
		PdfFunction copy = new PdfFunction(function);
		copy.add();
		assertEquals(5, ((PdfFunction.PSDouble) copy.peek()).getNumber(), 0);
	}

	@Test
	public void functionRaisesToAFractionalPower() throws Exception {
		byte[] code = "{ 0.5 exp }".getBytes();
		PdfFunction function = new PdfFunction(code, code.length, 0);
		// Input 4 raised to 0.5 gives 2; the tolerance allows floating-point rounding.
		function.execute(new double[] { 4 }, 1);
		assertEquals(2, ((PdfFunction.PSDouble) function.peek()).getNumber(), 0.0001);
	}

	@Test
	public void exporterDrawsAnnotationAppearancesOnThePage() throws Exception {
		Exporter exporter = new Exporter();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The page argument is 2, so the drawing must land on page index 1; a negative return
		// would mean the open failed.
		assertTrue(exporter.open(new DataInputStream(new ByteArrayInputStream(pdf("x"))), 2, out) >= 0);
		// Each snippet selects a named graphics state. The test expects the exporter to add both
		// names to the page resources, with XPHgs50 getting a non-stroking alpha of 0.5.
		exporter.addContent("/XPgs7 gs 1 0 0 rg 100 100 200 200 re f ".getBytes());
		exporter.addContent("/XPHgs50 gs 1 1 0 rg 10 10 50 20 re f ".getBytes());
		exporter.close();
		try (PDDocument doc = PDDocument.load(out.toByteArray())) {
			PDPage page = doc.getPage(1);
			StringBuilder content = new StringBuilder();
			try (InputStream in = page.getContents()) {
				content.append(new String(in.readAllBytes()));
			}
			assertTrue(content.toString(), content.toString().contains("100 100 200 200 re f"));
			assertNotNull(page.getResources().getExtGState(COSName.getPDFName("XPgs7")));
			assertEquals(0.5f, page.getResources().getExtGState(COSName.getPDFName("XPHgs50")).getNonStrokingAlphaConstant(), 0.001f);
			try (InputStream in = doc.getPage(0).getContents()) {
				// The first page must stay free of the added rectangles, proving only the
				// requested page was changed.
				assertTrue(!new String(in.readAllBytes()).contains("re f"));
			}
		}
	}

	@Test
	public void exporterOpenedByFileNameDrawsTheAppearance() throws Exception {
		File file = File.createTempFile("export", ".pdf");
		try {
			// The temporary file gets the two-page PDF and is deleted in the finally block even
			// when an assertion fails.
			Files.write(file.toPath(), pdf("x"));
			Exporter exporter = new Exporter();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Page 1 here, so the result is checked at page index 0.
			assertTrue(exporter.open(file.getPath(), 1, out) >= 0);
			exporter.addContent("/XPgs3 gs 0 0 1 rg 20 20 40 40 re f ".getBytes());
			exporter.close();
			try (PDDocument doc = PDDocument.load(out.toByteArray()); InputStream in = doc.getPage(0).getContents()) {
				assertTrue(new String(in.readAllBytes()).contains("20 20 40 40 re f"));
				assertNotNull(doc.getPage(0).getResources().getExtGState(COSName.getPDFName("XPgs3")));
			}
		} finally {
			file.delete();
		}
	}

	@Test
	public void exporterKeepsResourcesThePageInherits() throws Exception {
		byte[] original;
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
				content.beginText();
				content.setFont(PDType1Font.HELVETICA, 12);
				content.newLineAtOffset(72, 700);
				content.showText("Invoice");
				content.endText();
			}
			// the page's resources are kept on the page tree node, as many writers do
			doc.getPages().getCOSObject().setItem(COSName.RESOURCES, page.getCOSObject().getItem(COSName.RESOURCES));
			// After this removal the page reaches its font only by inheritance from the Pages
			// node. The exporter must keep that font available while adding its own graphics
			// state.
			page.getCOSObject().removeItem(COSName.RESOURCES);
			doc.save(out);
			original = out.toByteArray();
		}
		Exporter exporter = new Exporter();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter.open(new DataInputStream(new ByteArrayInputStream(original)), 1, out);
		exporter.addContent("/XPgs4 gs 1 0 0 rg 100 100 200 200 re f ".getBytes());
		exporter.close();
		try (PDDocument doc = PDDocument.load(out.toByteArray())) {
			PDPage page = doc.getPage(0);
			// F1 is the name PDFBox gives the first font it adds. Text extraction below confirms
			// the word still reads with that font after export.
			assertNotNull(page.getResources().getFont(COSName.getPDFName("F1")));
			assertNotNull(page.getResources().getExtGState(COSName.getPDFName("XPgs4")));
			assertTrue(new PDFTextStripper().getText(doc).contains("Invoice"));
		}
	}

	@Test
	public void infoValuesWithAccentedLettersKeepTheirBytes() throws Exception {
		int[] error = { 1 };
		HashMap<String, byte[]> info = PdfSnowbndHelper.getPDFInfoDictCosParser(pdf("Grüße"), error);
		// The helper is expected to return one byte per accented letter in the Latin-1 form, not
		// the two-byte UTF-8 form.
		assertArrayEquals("Grüße".getBytes(StandardCharsets.ISO_8859_1), info.get("Title"));

		// Subject is a new key, absent from the source, so the write must add entries as well as
		// replace them.
		info.put("Subject", "Straße".getBytes(StandardCharsets.ISO_8859_1));
		byte[] updated = PdfSnowbndHelper.addPDFInfoDictCosParser(pdf("Grüße"), info, error);
		try (PDDocument doc = PDDocument.load(updated)) {
			assertEquals("Grüße", doc.getDocumentInformation().getTitle());
			assertEquals("Straße", doc.getDocumentInformation().getSubject());
		}
	}

	@Test
	public void copiedBookmarkKeepsAnUnspecifiedLeft() throws Exception {
		byte[] source;
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			PDDocumentOutline outline = new PDDocumentOutline();
			doc.getDocumentCatalog().setDocumentOutline(outline);
			PDOutlineItem item = new PDOutlineItem();
			item.setTitle("Totals");
			// left unspecified, top 500, zoom 2
			COSArray dest = new COSArray();
			dest.add(page.getCOSObject());
			dest.add(COSName.getPDFName("XYZ"));
			// A null left makes the coordinate unspecified; PDFBox reports it as -1 when read
			// back.
			dest.add(COSNull.NULL);
			dest.add(new COSFloat(500));
			dest.add(new COSFloat(2));
			item.setDestination(PDDestination.create(dest));
			outline.addLast(item);
			doc.save(out);
			source = out.toByteArray();
		}
		// The target holds two pages, so inserting at 2 places the copied page third, at index 2.
		SnowMemoryStream target = new SnowMemoryStream(pdf("x"));
		PdDocument doc = new PdDocument(target);
		ArrayList<PdPage> pages = new ArrayList<PdPage>();
		pages.add(new PdDocument(new SnowMemoryStream(source)).getPage(0));
		// Only the page is passed in, yet the test expects its bookmark and XYZ destination to
		// arrive in the target's outline.
		doc.insertPages(2, pages, true);
		doc.saveIncremental(target);
		try (PDDocument result = PDDocument.load(target.copyAllBytes())) {
			assertEquals(3, result.getNumberOfPages());
			PDOutlineItem item = result.getDocumentCatalog().getDocumentOutline().getFirstChild();
			assertEquals("Totals", item.getTitle());
			PDPageXYZDestination dest = (PDPageXYZDestination) item.getDestination();
			assertEquals(-1, dest.getLeft());
			assertEquals(500, dest.getTop());
			assertEquals(2f, dest.getZoom(), 0.001f);
			// The destination must point to the inserted page object in the target, not to the
			// page in the source file.
			assertEquals(result.getPage(2).getCOSObject(), dest.getPage().getCOSObject());
		}
	}
}
