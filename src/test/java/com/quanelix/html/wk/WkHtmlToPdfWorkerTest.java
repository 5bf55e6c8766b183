package com.quanelix.html.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HTML converted to PDF by the installed wkhtmltopdf (Debian package wkhtmltopdf).
 */
public class WkHtmlToPdfWorkerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void htmlPageBecomesAPdfWithItsText() throws Exception {
		File html = folder.newFile("page.html");
		Files.write(html.toPath(), "<html><body><h1>Quarterly report</h1><p>Gr\u00fc\u00dfe</p></body></html>"
				.getBytes(StandardCharsets.UTF_8));
		File pdf = new File(folder.getRoot(), "page.pdf");

		WkHtmlToPdfWorker worker = new WkHtmlToPdfWorkerFactory().create();
		worker.setHtmlFile(html);
		worker.setPdfFile(pdf);
		worker.setEncoding("UTF-8");
		worker.setPageSize(8.5, 11);
		worker.run();

		assertEquals(worker.getConsoleOutput(), 0, worker.getExitCode());
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(1, doc.getNumberOfPages());
			assertEquals(612, doc.getPage(0).getMediaBox().getWidth(), 2);
			String text = new PDFTextStripper().getText(doc).replaceAll("\\s+", " ");
			assertTrue(text, text.contains("Quarterly report") && text.contains("Gr\u00fc\u00dfe"));
		}
	}
}
