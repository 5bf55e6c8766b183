/*
 * Drives the text report viewer through its menus, dialogs and font list, and checks each outcome
 * by counting or locating pixels of a given colour on the shown page and by the command strings in
 * v.commands(). Most tests open the report document with v.show. The overlay and gap tests first
 * write their own files into the temporary folder and start them with v.params and v.start. choose
 * sets a colour through the colour chooser, and rows paints the current page into an image and
 * returns the first and last rows holding a colour. Results are polled with ArchiveViewer.waitFor
 * rather than asserted at once.
 */
package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.gui.IndexedSearchCriteriaSelect;
import de.galranex.vip.contentviewer.gui.SequentialSearchDialog;

import de.galranex.vip.contentviewer.gui.ColorChoice;
import de.galranex.vip.contentviewer.gui.ColorChooser;
import de.galranex.vip.contentviewer.gui.toolbar.FontToolbar;

import java.awt.Color;
import java.awt.event.FocusEvent;
import javax.swing.SwingUtilities;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.swing.JComboBox;

import org.junit.Test;

/** Text report bars, colours, font, overlays and searches against the archive web tier (stand-in). */
public class TextReportTest extends ArchiveViewer.Base {

    /** Chooses this colour in the colour chooser the Options menu item of this key opens. */
    private void choose(String key, Color color) throws Exception {
        v.click(key);
        ColorChooser chooser = ArchiveViewer.waitFor(() -> ArchiveViewer.window(ColorChooser.class));
        // Color.equals compares the full ARGB value, so the wanted colour must match one of the
        // chooser's choices exactly, alpha included.
        ColorChoice choice = ArchiveViewer.waitFor(() -> {
            for (ColorChoice c : ArchiveViewer.all(chooser, ColorChoice.class)) {
                if (c.getColor().equals(color)) return c;
            }
            return null;
        });
        // The choice is picked by a focus-gained event sent on the event thread, not by a mouse
        // click; that event has to register the choice before OK is pressed.
        SwingUtilities.invokeAndWait(() -> choice.dispatchEvent(new FocusEvent(choice, FocusEvent.FOCUS_GAINED)));
        ArchiveViewer.press(chooser, "&L#M_OK");
    }

    @Test
    public void coloursAndBarsFollowTheOptionsMenu() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.show("report");
        // The baseline is taken before the change, so the wait passes only once switching the text
        // colour has added magenta pixels.
        int magenta = v.pixels(Color.magenta);
        choose("&L#M_TEXT_COLOR", Color.magenta);
        ArchiveViewer.waitFor(() -> v.pixels(Color.magenta) > magenta);

        // These bar baselines are taken after the text colour change, so the magenta text does not
        // affect them.
        int green = v.pixels(TextReportContent.greenBarColor);
        int blue = v.pixels(TextReportContent.blueBarColor);

        v.click("&L#M_GREEN_BAR");
        ArchiveViewer.waitFor(() -> v.pixels(TextReportContent.greenBarColor) > green);
        v.click("&L#M_BLUE_BAR");
        ArchiveViewer.waitFor(() -> v.pixels(TextReportContent.blueBarColor) > blue);
        // After switching to blue bars, the green count must be back at exactly its baseline, so
        // the green bars are gone and not merely joined by blue ones.
        assertEquals(green, v.pixels(TextReportContent.greenBarColor));
        v.click("&L#M_SOLID");
        // Solid removes the blue bars: the count returns to exactly its baseline.
        ArchiveViewer.waitFor(() -> v.pixels(TextReportContent.blueBarColor) == blue);
    }

    @Test
    public void overlayOfTheServerIsDrawnUnderTheReport() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        // A 300x200 white form with a 120x60 magenta block at (20, 20); any magenta pixel on page
        // 1 is taken as the overlay being drawn.
        BufferedImage form = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = form.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 200);
        g.setColor(Color.magenta);
        g.fillRect(20, 20, 120, 60);
        g.dispose();
        ImageIO.write(form, "png", new File(tmp.getRoot(), "form.png"));
        // The report text is reused under a new id, so the overlay property applies to formreport
        // only and not to report.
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
        // Green is counted before the search, because the hit is expected to be marked in green
        // once page 2 is shown.
        int green = v.pixels(Color.green);

        v.click("&L#M_SEQUENTIAL_SEARCH");
        SequentialSearchDialog dialog = ArchiveViewer.waitFor(() -> ArchiveViewer.window(SequentialSearchDialog.class));
        // Opening the dialog is expected to have sent command 9010 for page 1.
        assertTrue(v.commands().contains("9010 report 1"));
        dialog.getCriteriaField().setText("MILLER");
        ArchiveViewer.press(dialog, "&L#M_OK");

        v.waitForPage(2);
        ArchiveViewer.waitFor(() -> v.pixels(Color.green) > green);
    }

    @Test
    public void sequentialSearchCountsAnEmptyPage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        // page 2 is empty, the hit is on page 3
        Files.write(new File(tmp.getRoot(), "gapreport.txt").toPath(),
                    (ArchiveViewer.REPORT_PAGES[0] + "\f\f" + ArchiveViewer.REPORT_PAGES[1]).getBytes("UTF-8"));
        v.start(v.params("gapreport", "TEXT", "rpt", 3));
        v.waitForPage(1);

        v.click("&L#M_SEQUENTIAL_SEARCH");
        SequentialSearchDialog dialog = ArchiveViewer.waitFor(() -> ArchiveViewer.window(SequentialSearchDialog.class));
        dialog.getCriteriaField().setText("MILLER");
        ArchiveViewer.press(dialog, "&L#M_OK");

        // Passes only if the search goes on past the empty page 2 and lands on page 3.
        v.waitForPage(3);
    }

    @Test
    public void indexedSearchGoesThroughTheHitPages() throws Exception {
        v = new ArchiveViewer(tmp.getRoot(), 600000, 1);
        v.show("report");
        int red = v.pixels(Color.red);

        v.click("&L#M_INDEXED_SEARCH");
        IndexedSearchCriteriaSelect dialog = ArchiveViewer.waitFor(() -> ArchiveViewer.window(IndexedSearchCriteriaSelect.class));
        // The first template is selected before SMITH is entered.
        dialog.getTemplateList().select(0);
        dialog.getCriteriaField().setText("SMITH");
        ArchiveViewer.press(dialog, "&L#M_OK");
        // Command 1101 for page 1 is expected first; the rise in red pixels then shows the hit is
        // marked.
        ArchiveViewer.waitFor(() -> v.commands().contains("1101 report 1"));
        ArchiveViewer.waitFor(() -> v.pixels(Color.red) > red);

        v.click("&L#M_GOTO_NEXTHIT");
        v.waitForPage(3);
        ArchiveViewer.waitFor(() -> v.pixels(Color.red) > red);
        // Going to the next hit adds exactly one more 1101 command, making two in all.
        assertEquals(2, v.commands().stream().filter(c -> c.startsWith("1101 ")).count());
    }

    /** The rows (top, bottom) of the page that hold pixels of this colour, or null. */
    private int[] rows(Color color) throws Exception {
        AbstractPage page = v.content().getAbstractPage();
        // Paints the page object itself into an image of its size rather than reading the screen,
        // on the event thread through invokeAndWait.
        BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            page.paint(g);
            g.dispose();
        });
        // -1 means no match yet. bottom is overwritten by every later matching row, so matches in
        // rows 40 and 52 give {40, 52}. getRGB returns full ARGB, so only exact colour matches
        // count.
        int top = -1, bottom = -1;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (image.getRGB(x, y) == color.getRGB()) {
                    if (top < 0) top = y;
                    bottom = y;
                }
        // Returning null keeps waitFor polling until the colour appears.
        return top < 0 ? null : new int[] {top, bottom};
    }

    @Test
    public void indexedSearchAfterSequentialSearchMarksTheValueInTheChosenColour() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.show("report");
        // The index highlight is set to magenta so the indexed hit can be told apart from the
        // green sequential hit.
        choose("&L#M_INDEX_HIGHLIGHT_COLOR", Color.magenta);

        v.click("&L#M_SEQUENTIAL_SEARCH");
        SequentialSearchDialog sequential = ArchiveViewer.waitFor(() -> ArchiveViewer.window(SequentialSearchDialog.class));
        sequential.getCriteriaField().setText("SMITH");
        ArchiveViewer.press(sequential, "&L#M_OK");
        // The rows of the sequential hit give the reference for the indexed one.
        int[] hit = ArchiveViewer.waitFor(() -> rows(Color.green));

        v.click("&L#M_INDEXED_SEARCH");
        IndexedSearchCriteriaSelect indexed = ArchiveViewer.waitFor(() -> ArchiveViewer.window(IndexedSearchCriteriaSelect.class));
        indexed.getTemplateList().select(0);
        indexed.getCriteriaField().setText("SMITH");
        ArchiveViewer.press(indexed, "&L#M_OK");
        int[] value = ArchiveViewer.waitFor(() -> rows(Color.magenta));
        // Only the top rows are compared: both searches must mark SMITH starting on the same row.
        assertEquals(hit[0], value[0]);
    }

    @Test
    public void reportFontListDrawsTheReportInTheChosenFont() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        AbstractPage page = v.show("report");
        JComboBox fonts = ArchiveViewer.find(v.applet, FontToolbar.class).getFontCombobox();
        ArchiveViewer.waitFor(() -> fonts.isVisible());
        // If NSimSun is not an item of a non-editable combo box, setSelectedItem leaves the
        // selection unchanged and the wait for the page font never succeeds.
        SwingUtilities.invokeAndWait(() -> fonts.setSelectedItem("NSimSun"));
        ArchiveViewer.waitFor(() -> page.getFont().getName().equals("NSimSun"));
    }
}
