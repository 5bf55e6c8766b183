package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import de.galranex.vip.contentviewer.gui.ChoiceItem;
import de.galranex.vip.contentviewer.gui.toolbar.BookmarksToolbar;
import de.galranex.vip.contentviewer.gui.toolbar.GoToToolbar;
import de.galranex.vip.contentviewer.manager.net.VeoReaderThread;
import de.galranex.vip.veo.container.ContentContainer;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.net.URL;
import java.util.Properties;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Moving between the pages of a document from the archive web tier (stand-in). */
public class NavigationTest extends ArchiveViewer.Base {

    @Test
    public void goToMenuMovesBetweenPages() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.show("scan");

        v.click("&L#M_NEXT_PAGE");
        // Scan pages are 400 + 10n pixels wide, so page 2 is 420 and page 3, reached by Bottom, is
        // 430; the width tells which raster was loaded.
        assertEquals(420, ((ImagePage) v.waitForPage(2)).getRasterImage().getWidth());
        v.click("&L#M_BOTTOM");
        assertEquals(430, ((ImagePage) v.waitForPage(3)).getRasterImage().getWidth());
        v.click("&L#M_PREV_PAGE");
        v.waitForPage(2);
        v.click("&L#M_TOP");
        v.waitForPage(1);

        // Before the key is sent, the test waits for Next page to be enabled again after the move
        // back to page 1.
        ArchiveViewer.waitFor(() -> v.menuItem("&L#M_NEXT_PAGE").isEnabled());
        key(KeyEvent.VK_PAGE_DOWN);
        v.waitForPage(2);
        ArchiveViewer.waitFor(() -> v.menuItem("&L#M_PREV_PAGE").isEnabled());
        // the key timer clears its count only after the page it asked for is shown
        Thread.sleep(500);
        key(KeyEvent.VK_PAGE_UP);
        v.waitForPage(1);
    }

    /** A key pressed in the viewer's window, through the window's key bindings. */
    private void key(int code) throws Exception {
        // The event is handed to Swing's key-binding lookup with the applet as its source.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.processKeyBindings(new KeyEvent(v.applet, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void scrollbarBrowsesThroughTheDocument() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        AbstractPage page = v.show("scan");

        // the vertical scrollbar spans the whole document: dragging it to the end shows the last page
        Scrollbar bar = ArchiveViewer.waitFor(() -> page.verticalScrollbar);
        SwingUtilities.invokeAndWait(() -> {
            // In AWT, setting the value alone fires no adjustment event, so a TRACK event at the
            // maximum is dispatched by hand, as a drag of the thumb would send it.
            bar.setValue(bar.getMaximum());
            bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK,
                                                  bar.getValue()));
        });
        // The maximum of a scrollbar spanning all three pages lands on page 3.
        v.waitForPage(3);
    }

    @Test
    public void goToDialogRefusesPageOutOfRange() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.show("report");

        v.click("&L#M_GOTO_SUB");
        OptionPane pane = ArchiveViewer.waitFor(() -> ArchiveViewer.window(OptionPane.class));
        // The report has three pages, so 7 is out of range.
        pane.setText("7");
        ArchiveViewer.press(pane, "&L#M_OK");
        String refused = CoViMessage.getString("&L#_GOTO_INVALID");
        // The refusal is told apart from the first dialog by its title.
        OptionPane error = ArchiveViewer.waitFor(() -> {
            OptionPane w = ArchiveViewer.window(OptionPane.class);
            return w != null && refused.equals(w.getTitle()) ? w : null;
        });
        assertTrue(ArchiveViewer.texts(error).contains(CoViMessage.getString("&L#_GOTO_INVALID_MSG")));
        ArchiveViewer.press(error, "&L#M_OK");
        // Refused input leaves the viewer on page 1.
        assertEquals(1, v.content().getAbstractPage().getPage());

        v.click("&L#M_GOTO_SUB");
        OptionPane again = ArchiveViewer.waitFor(() -> ArchiveViewer.window(OptionPane.class));
        again.setText("3");
        ArchiveViewer.press(again, "&L#M_OK");
        TextReportPage page = (TextReportPage) v.waitForPage(3);
        // That line exists only in the third entry of REPORT_PAGES, so the text confirms which
        // page is shown.
        assertTrue(page.getTextualRepresentation().toString().contains("Customer SMITH     99.90"));
    }

    @Test
    public void toolbarPageFieldGoesToTheTypedPage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        v.show("scan");
        GoToToolbar bar = ArchiveViewer.find(v.applet, GoToToolbar.class);
        JTextField field = ArchiveViewer.find(bar, JTextField.class);

        enter(field, "3");
        v.waitForPage(3);
        // 9 is beyond the scan's three pages: the status shows the refusal and the field goes back
        // to the page shown.
        enter(field, "9");
        ArchiveViewer.waitFor(() -> v.statusBar().contains(CoViMessage.getString("&L#_GOTO_INVALID_MSG")));
        assertEquals("3", field.getText());
        assertEquals(3, v.content().getAbstractPage().getPage());
        // a valid page within the refusal's two seconds: the status names it once the timer is done
        enter(field, "2");
        v.waitForPage(2);
        // Longer than the two-second refusal timer, so the status is read after the timer ends.
        Thread.sleep(2500);
        assertTrue(v.statusBar().startsWith(new CoViMessage("&M#DISPLAY_STATUS", 2).getMessage() + " "));

        // the field follows the page shown; Next page is laid out though its icon data is damaged
        v.click("&L#M_TOP");
        // The field follows the page shown after Top.
        ArchiveViewer.waitFor(() -> "1".equals(field.getText()));
        JButton next = bar.getNextPageImageButton();
        ArchiveViewer.waitFor(() -> next.isEnabled() && next.getWidth() > 0);
        // The click runs on the event thread, once the button is enabled and has a width.
        SwingUtilities.invokeAndWait(next::doClick);
        v.waitForPage(2);
        ArchiveViewer.waitFor(() -> "2".equals(field.getText()));
    }

    /** Types the text into the field and presses Enter, on the event thread as a user's typing. */
    private static void enter(JTextField field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            // The Enter press is dispatched straight to the field, as if typed.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                             KeyEvent.VK_ENTER, '\n'));
        });
    }

    @Test
    public void bookmarkTakesYouToItsPage() throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        ContentContainer create = new ContentContainer();
        create.setCommand(200);
        create.setContentID("scan");
        create.setUserName("tester");
        Properties mark = new Properties();
        // The mark is on page 3, the page the click must reach.
        String[][] keys = {{"pageNum", "3"}, {"xOne", "100000000"}, {"yOne", "100000000"}, {"xTwo", "400000000"},
            {"yTwo", "200000000"}, {"redBg", "255"}, {"greenBg", "255"}, {"blueBg", "0"}, {"opacity", "50"},
            {"bookmark", "1"}, {"text", "total"}, {"access", "1"}, {"CObjId", "scan"}};
        for (String[] k : keys) mark.setProperty(k[0], k[1]);
        create.setMark(mark);
        create.setMarkData("dummy".getBytes("US-ASCII"));
        VeoReaderThread send = new VeoReaderThread(new URL(v.server.getBaseUrl() + "/veo"), create);
        send.start();
        send.getContentContainer();
        Properties p = v.params("scan", "IMAGE", "tif", 3);
        p.setProperty("IS_ON_COEX", "1");
        v.start(p);
        v.waitForPage(1);

        // Polls until the bookmarks toolbar is inside the applet.
        BookmarksToolbar toolbar = ArchiveViewer.waitFor(() -> ArchiveViewer.find(v.applet, BookmarksToolbar.class));
        // laid out and shown, though its icon data is damaged
        ArchiveViewer.waitFor(() -> toolbar.getBookmarkImageButton().isShowing()
            && toolbar.getBookmarkImageButton().getWidth() > 0);
        SwingUtilities.invokeAndWait(() -> toolbar.getBookmarkImageButton().doClick());
        // Takes the first ChoiceItem found in any showing window, which is the bookmark list
        // opened by the button.
        ChoiceItem item = ArchiveViewer.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                ChoiceItem found = w.isShowing() ? ArchiveViewer.find(w, ChoiceItem.class) : null;
                if (found != null) return found;
            }
            return null;
        });
        // the page loaders publish the bookmarks at once: listed once all the same
        assertEquals(1, ArchiveViewer.all(SwingUtilities.getWindowAncestor(item), ChoiceItem.class).size());
        // A single click at (5,5) on the listed bookmark must bring up page 3, the mark's pageNum.
        SwingUtilities.invokeAndWait(() -> item.dispatchEvent(
            new MouseEvent(item, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        v.waitForPage(3);
    }
}
