package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.gui.CheckinCommentsDialog;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.awt.TextArea;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job H: the applet's methods that the page script calls, on a viewer showing a document of the
 * archive web tier stand-in.
 */
public class ScriptApiTest extends ArchiveViewer.Base {

    /** Shows page 1 of the three-page TIFF (pages 410x560 and wider), annotations saved as revisions if asked. */
    private AbstractPage start(boolean revisions) throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        if (revisions) {
            // Written before show, so the file is in place when the document is opened.
            Files.write(new File(tmp.getRoot(), "scan.properties").toPath(), "content.newRevOnAnno=1\n".getBytes("ISO-8859-1"));
        }
        return v.show("scan");
    }

    /** doCommand 110, as the page script calls it, in this viewer that shows its pages; waits until it is done. */
    private void doCommandNext() throws Exception {
        v.applet.doCommand("110", "");
        // Looked up through CoViMessage so the prefix matches the status text in the current
        // locale.
        String loading = CoViMessage.getString("&M#LOAD_DATA");
        ArchiveViewer.waitFor(() -> !v.statusBar().startsWith(loading));
    }

    @Test
    public void fitToHeightAndFitToWidth() throws Exception {
        AbstractPage page = start(false);
        // The zoom checks need a laid-out page, and its width is 0 until then.
        ArchiveViewer.waitFor(() -> page.isShowing() && page.getWidth() > 0);
        doCommandNext();

        v.applet.fitToHeight();
        // The page's 560 rows at the current zoom must fit the view with under 40 pixels to spare.
        // For example, zoom 150 gives 840, so the page height must be 840 to 879.
        int height = 560 * page.getZoom() / 100;
        assertTrue(height + " in " + page.getHeight(), height <= page.getHeight() && height > page.getHeight() - 40);
        int heightZoom = page.getZoom();
        v.applet.fitToWidth();
        int width = 410 * page.getZoom() / 100;
        assertTrue(width + " in " + page.getWidth(), width <= page.getWidth() && width > page.getWidth() - 40);
        // A width fit that left the zoom alone would still pass the width check if the height fit
        // happened to match, so the zoom itself must differ.
        assertNotEquals(heightZoom, page.getZoom());
    }

    /** Checks the document out through the menu, opens the check-in warning and presses the button of this key. */
    private Thread checkOutAndWarn(String buttonKey) throws Exception {
        start(true);
        assertFalse(v.applet.isCheckedOut());
        AbstractPage before = v.content().getAbstractPage();
        SwingUtilities.invokeAndWait(() -> v.applet.getCVUserInterface().getCVMenuBar().getCheckOutMenuItem().doClick());
        // Check-out must be complete, both commands seen by the server, and the reload the last
        // request before the warning is opened.
        ArchiveViewer.waitFor(() -> v.applet.isCheckedOut() && v.commands().contains("400 scan 0")
            && v.commands().lastElement().startsWith("100 scan 1"));
        // the check-out reloads the page: the warning is placed over the reloaded page once it is shown
        ArchiveViewer.waitFor(() -> v.content().getAbstractPage() != before && v.content().getAbstractPage().isShowing());
        doCommandNext();

        // The call stays open until the warning is answered, so it runs on its own thread while
        // the test presses the button.
        Thread warning = new Thread(() -> v.applet.showCheckInWarning());
        warning.start();
        String title = CoViMessage.getString("&M#WARNING_CHECKIN_TITLE");
        // Matched by its localized title and only while showing, so a hidden or disposed dialog
        // from an earlier step is not picked.
        JDialog dialog = ArchiveViewer.waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
            return null;
        });
        ArchiveViewer.press(dialog, buttonKey);
        return warning;
    }

    @Test
    public void checkInWarningCancelsTheCheckOut() throws Exception {
        Thread warning = checkOutAndWarn("&M#WARNING_CANCEL_CHECKOUT");
        // Bounded so that a call that never returns fails the isAlive check instead of blocking
        // the run.
        warning.join(20000);
        assertFalse(warning.isAlive());
        assertTrue(v.commands().contains("401 scan 0"));
        assertFalse(v.applet.isCheckedOut());
    }

    @Test
    public void checkInWarningChecksTheDocumentIn() throws Exception {
        Thread warning = checkOutAndWarn("&M#WARNING_CHECKIN_NOW");
        // The comments dialog appears while the warning call is still open, and it must be
        // confirmed before that call returns.
        CheckinCommentsDialog comments = ArchiveViewer.waitFor(() -> ArchiveViewer.window(CheckinCommentsDialog.class));
        ArchiveViewer.find(comments, TextArea.class).setText("reviewed");
        ArchiveViewer.press(comments, "&L#M_OK");
        warning.join(20000);
        assertFalse(warning.isAlive());
        assertTrue(v.commands().contains("402 scan 0"));
        assertFalse(v.applet.isCheckedOut());
    }

    @Test
    public void isDirtyAfterAnUnsavedAnnotation() throws Exception {
        AbstractPage page = start(false);
        // Starts clean without revisions, so only the unsaved placement below can make it dirty.
        assertFalse(v.applet.isDirty());
        v.place("&L#BLACKOUT", page, 100, 100, 200, 150);

        assertTrue(v.applet.isDirty());
    }
}
