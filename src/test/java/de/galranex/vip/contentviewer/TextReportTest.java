package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.gui.IndexedSearchCriteriaSelect;
import de.galranex.vip.contentviewer.gui.SequentialSearchDialog;

import de.galranex.vip.contentviewer.gui.ColorChoice;
import de.galranex.vip.contentviewer.gui.ColorChooser;

import java.awt.Color;
import java.awt.event.FocusEvent;
import javax.swing.SwingUtilities;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.Test;

/** Jobs F1, F3, F4, F5: text report bars, overlays and searches against the archive web tier (stand-in). */
public class TextReportTest extends ArchiveViewer.Base {

    @Test
    public void coloursAndBarsFollowTheOptionsMenu() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.show("report");
        int magenta = v.pixels(Color.magenta);
        v.click("&L#M_TEXT_COLOR");
        ColorChooser chooser = ArchiveViewer.waitFor(() -> ArchiveViewer.window(ColorChooser.class));
        ColorChoice choice = ArchiveViewer.waitFor(() -> {
            for (ColorChoice c : ArchiveViewer.all(chooser, ColorChoice.class)) {
                if (c.getColor().equals(Color.magenta)) return c;
            }
            return null;
        });
        SwingUtilities.invokeAndWait(() -> choice.dispatchEvent(new FocusEvent(choice, FocusEvent.FOCUS_GAINED)));
        ArchiveViewer.press(chooser, "&L#M_OK");
        ArchiveViewer.waitFor(() -> v.pixels(Color.magenta) > magenta);

        int green = v.pixels(TextReportContent.greenBarColor);
        int blue = v.pixels(TextReportContent.blueBarColor);

        v.click("&L#M_GREEN_BAR");
        ArchiveViewer.waitFor(() -> v.pixels(TextReportContent.greenBarColor) > green);
        v.click("&L#M_BLUE_BAR");
        ArchiveViewer.waitFor(() -> v.pixels(TextReportContent.blueBarColor) > blue);
        assertEquals(green, v.pixels(TextReportContent.greenBarColor));
        v.click("&L#M_SOLID");
        ArchiveViewer.waitFor(() -> v.pixels(TextReportContent.blueBarColor) == blue);
    }

    @Test
    public void overlayOfTheServerIsDrawnUnderTheReport() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        BufferedImage form = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = form.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 200);
        g.setColor(Color.magenta);
        g.fillRect(20, 20, 120, 60);
        g.dispose();
        ImageIO.write(form, "png", new File(tmp.getRoot(), "form.png"));
        Files.copy(new File(tmp.getRoot(), "report.txt").toPath(), new File(tmp.getRoot(), "formreport.txt").toPath());
        Files.write(new File(tmp.getRoot(), "formreport.properties").toPath(), "overlay=form.png\n".getBytes("US-ASCII"));
        v.start(v.params("formreport", "TEXT", "rpt", 3));
        v.waitForPage(1);
        ArchiveViewer.waitFor(() -> v.pixels(Color.magenta) > 0);
    }

    @Test
    public void sequentialSearchShowsTheHit() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.show("report");
        int green = v.pixels(Color.green);

        v.click("&L#M_SEQUENTIAL_SEARCH");
        SequentialSearchDialog dialog = ArchiveViewer.waitFor(() -> ArchiveViewer.window(SequentialSearchDialog.class));
        assertTrue(v.commands().contains("9010 report 1"));
        dialog.getCriteriaField().setText("MILLER");
        ArchiveViewer.press(dialog, "&L#M_OK");

        v.waitForPage(2);
        ArchiveViewer.waitFor(() -> v.pixels(Color.green) > green);
    }

    @Test
    public void indexedSearchGoesThroughTheHitPages() throws Exception {
        v = new ArchiveViewer(tmp.getRoot(), 600000, 1);
        v.show("report");
        int red = v.pixels(Color.red);

        v.click("&L#M_INDEXED_SEARCH");
        IndexedSearchCriteriaSelect dialog = ArchiveViewer.waitFor(() -> ArchiveViewer.window(IndexedSearchCriteriaSelect.class));
        dialog.getTemplateList().select(0);
        dialog.getCriteriaField().setText("SMITH");
        ArchiveViewer.press(dialog, "&L#M_OK");
        ArchiveViewer.waitFor(() -> v.commands().contains("1101 report 1"));
        ArchiveViewer.waitFor(() -> v.pixels(Color.red) > red);

        v.click("&L#M_GOTO_NEXTHIT");
        v.waitForPage(3);
        ArchiveViewer.waitFor(() -> v.pixels(Color.red) > red);
        assertEquals(2, v.commands().stream().filter(c -> c.startsWith("1101 ")).count());
    }
}
