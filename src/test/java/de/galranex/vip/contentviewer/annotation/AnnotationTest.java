package de.galranex.vip.contentviewer.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static de.galranex.vip.contentviewer.ArchiveViewer.drag;
import static de.galranex.vip.contentviewer.ArchiveViewer.mouse;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.ArchiveViewer;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.gui.CVFileDialog;
import de.galranex.vip.contentviewer.gui.CVMenuBar;
import de.galranex.vip.contentviewer.gui.CheckinCommentsDialog;
import de.galranex.vip.contentviewer.gui.ColorChooser;
import de.galranex.vip.contentviewer.gui.EditRubberStampDialog;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialog;
import de.galranex.vip.contentviewer.gui.JournalNoteAllFrame;
import de.galranex.vip.contentviewer.gui.JournalNoteFrame;
import de.galranex.vip.contentviewer.gui.PageChangedDialog;
import de.galranex.vip.contentviewer.gui.RubberStampTemplateList;
import de.galranex.vip.contentviewer.gui.StickyNoteDialog;
import de.galranex.vip.contentviewer.gui.awt.NoteTextArea;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.BMPFile;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Robot;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Annotations made through the viewer's menus, dialogs, mouse and keys, saved to the
 * archive web tier (stand-in) and read back from it, with the permissions of the server's ACL.
 */
public class AnnotationTest extends ArchiveViewer.Base {

    // ------------------------------------------------------------------ helpers

    /** Starts the viewer on page 1 of the document id, with the stand-in settings and extra parameters (key, value). */
    private AbstractPage open(String id, String settings, String... param) throws Exception {
        v = new ArchiveViewer(tmp.getRoot());
        if (settings != null) write(id + ".properties", settings);
        Properties p = v.params(id, id.equals("scan") ? "IMAGE" : "TEXT", id.equals("scan") ? "tif" : "rpt", 3);
        for (int i = 0; i < param.length; i += 2) p.setProperty(param[i], param[i + 1]);
        // the screen's pointer stays away from the windows: a real mouse exit would reset the page's cursor
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        new Robot().mouseMove(screen.width - 1, screen.height - 1);
        v.start(p);
        AbstractPage page = v.waitForPage(1);
        // the menus follow the page's rules once the page is shown (status bar)
        ArchiveViewer.waitFor(() -> v.statusBar().contains("1 of 3"));
        return page;
    }

    private void write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void doubleClick(AbstractPage page, int x, int y) throws Exception {
        mouse(page, MouseEvent.MOUSE_MOVED, x, y, 0);
        for (int n = 1; n <= 2; n++) {
            mouse(page, MouseEvent.MOUSE_PRESSED, x, y, n);
            mouse(page, MouseEvent.MOUSE_RELEASED, x, y, n);
            mouse(page, MouseEvent.MOUSE_CLICKED, x, y, n);
        }
    }

    /** Presses the key on the page, once the page has the keyboard focus. */
    private static void key(AbstractPage page, int code) throws Exception {
        SwingUtilities.invokeAndWait(() -> page.requestFocusInWindow());
        ArchiveViewer.waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == page);
        SwingUtilities.invokeAndWait(() -> page.dispatchEvent(
            new KeyEvent(page, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Selects the first annotation of this class with Tab. */
    private static void select(AbstractPage page, Class<?> type) throws Exception {
        // Tab selects nothing until the page is shown, so it is pressed until the annotation is selected
        ArchiveViewer.waitFor(() -> {
            if (type.isInstance(page.getAnnotationManager().getSelectedAnnotation())) return true;
            key(page, KeyEvent.VK_TAB);
            return false;
        });
    }

    /** Chooses the item of the selected annotation's pop-up menu. */
    private static void popup(AbstractPage page, String item) throws Exception {
        PopupMenu menu = page.getAnnotationManager().getSelectedAnnotation().getPopupMenu(page.getAnnotationManager());
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem mi = menu.getItem(i);
            if (mi.getLabel().equals(item)) {
                SwingUtilities.invokeAndWait(() -> mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, item)));
            }
        }
    }

    /** Saves the scan's page, restarts the viewer as the parameters' own user and returns page 1 once it shows the stored annotation of this class. */
    private AbstractPage restartAsAnotherUser(AbstractPage page, Class<? extends AbstractAnnotation> type) throws Exception {
        saveAndReload(page);
        v.stopViewer();
        v.start(v.params("scan", "IMAGE", "tif", 3));
        return ArchiveViewer.waitFor(() -> {
            AbstractPage p = v.content().getAbstractPage();
            return p != null && all(p, type).size() == 1 ? p : null;
        });
    }

    /** Saves through the menu and returns page 1 as the viewer shows it after the reload. */
    private AbstractPage saveAndReload(AbstractPage page) throws Exception {
        v.click("&L#M_SAVE_ANNOTATIONS");
        return ArchiveViewer.waitFor(() -> {
            AbstractPage p = v.content().getAbstractPage();
            return p != page && p.getPage() == page.getPage() ? p : null;
        });
    }

    /** The annotations of the page of this class. */
    private static <A extends AbstractAnnotation> Vector<A> all(AbstractPage page, Class<A> type) {
        Vector<A> list = new Vector<A>();
        if (page.getAnnotationManager() != null) {
            for (Object a : page.getAnnotationManager().annotationList) {
                if (type.isInstance(a)) list.add(type.cast(a));
            }
        }
        return list;
    }

    /** Where an annotation stands on the page, in the page's own coordinates (0..10^9). */
    private static String at(AbstractAnnotation a) {
        String s = a.xStart + "," + a.yStart;
        return a instanceof AbstractRectangleAnnotation
            ? s + "," + ((AbstractRectangleAnnotation) a).xEnd + "," + ((AbstractRectangleAnnotation) a).yEnd : s;
    }

    /** The editable text field of a window. */
    private static TextComponent input(Container c) {
        return ArchiveViewer.all(c, TextComponent.class).stream().filter(TextComponent::isEditable).findFirst().orElse(null);
    }

    // ------------------------------------------------------------------ tests

    /** The three kinds placed on a report page come back after a restart, where they were. */
    @Test
    public void blackoutHighlightAndNoteComeBackAfterRestart() throws Exception {
        AbstractPage page = open("report", null);
        v.place("&L#BLACKOUT", page, 100, 100, 200, 130);
        v.place("&L#HIGHLIGHT", page, 250, 100, 350, 130);
        doubleClick(page, 300, 115);
        HighlightNoteDialog hd = ArchiveViewer.waitFor(() -> ArchiveViewer.window(HighlightNoteDialog.class));
        hd.setText("checked by audit");
        ArchiveViewer.press(hd, "&L#M_OK");
        v.place("&L#STICKYNOTE", page, 500, 40, 500, 40);
        StickyNoteDialog sd = ArchiveViewer.waitFor(() -> ArchiveViewer.window(StickyNoteDialog.class));
        sd.setText("call back");
        ArchiveViewer.press(sd, "&L#M_OK");
        String[] places = {at(all(page, Redaction.class).get(0)), at(all(page, Highlight.class).get(0)), at(all(page, Note.class).get(0))};
        saveAndReload(page);

        v.stopViewer();
        v.start(v.params("report", "TEXT", "rpt", 3));
        AbstractPage again = v.waitForPage(1);
        ArchiveViewer.waitFor(() -> again.getAnnotationManager() != null && again.getAnnotationManager().getAnnotationCount() == 3);
        Redaction r = all(again, Redaction.class).get(0);
        Highlight h = all(again, Highlight.class).get(0);
        Note n = all(again, Note.class).get(0);
        assertEquals(places[0], at(r));
        assertEquals(places[1], at(h));
        assertEquals(places[2], at(n));
        assertEquals("100", r.save().getProperties().getProperty("opacity"));
        assertEquals("checked by audit", h.text);
        assertEquals("call back", n.text);
        assertEquals("tester", n.getAuthor());
    }

    /** A background colour chosen in a blackout's note dialog leaves a highlight whose note was closed before as it is. */
    @Test
    public void blackoutNoteColourLeavesAnEarlierHighlightAsItIs() throws Exception {
        AbstractPage page = open("report", null);
        v.place("&L#HIGHLIGHT", page, 250, 100, 350, 130);
        doubleClick(page, 300, 115);
        ArchiveViewer.press(ArchiveViewer.waitFor(() -> ArchiveViewer.window(HighlightNoteDialog.class)), "&L#M_OK");
        Highlight h = all(page, Highlight.class).get(0);
        Color before = h.backgroundRGB;
        v.place("&L#BLACKOUT", page, 100, 100, 200, 130);
        doubleClick(page, 150, 115);
        chooseBackground(ArchiveViewer.waitFor(() -> ArchiveViewer.window(HighlightNoteDialog.class)), Color.RED);
        assertEquals(Color.RED, all(page, Redaction.class).get(0).backgroundRGB);

        doubleClick(page, 300, 115);
        ArchiveViewer.press(ArchiveViewer.waitFor(() -> ArchiveViewer.window(HighlightNoteDialog.class)), "&L#M_OK");
        assertEquals(before, h.backgroundRGB);
    }

    /** A highlight's note dialog closed with its window's close box takes the background colour chosen when it is opened again. */
    @Test
    public void highlightNoteReopenedAfterItsWindowWasClosedTakesTheChosenColour() throws Exception {
        AbstractPage page = open("report", null);
        v.place("&L#HIGHLIGHT", page, 250, 100, 350, 130);
        doubleClick(page, 300, 115);
        HighlightNoteDialog hd = ArchiveViewer.waitFor(() -> ArchiveViewer.window(HighlightNoteDialog.class));
        SwingUtilities.invokeAndWait(() -> hd.dispatchEvent(new WindowEvent(hd, WindowEvent.WINDOW_CLOSING)));
        doubleClick(page, 300, 115);
        ArchiveViewer.waitFor(() -> ArchiveViewer.window(HighlightNoteDialog.class));
        chooseBackground(hd, Color.GREEN);
        assertEquals(Color.GREEN, all(page, Highlight.class).get(0).backgroundRGB);
    }

    /** Chooses this background colour in a note dialog's colour chooser and closes the dialog with OK. */
    private void chooseBackground(HighlightNoteDialog dialog, Color colour) throws Exception {
        ArchiveViewer.press(dialog, "&L#M_BACKGROUND_COLOR");
        ColorChooser chooser = ArchiveViewer.waitFor(() -> ArchiveViewer.window(ColorChooser.class));
        chooser.setColor(colour);
        ArchiveViewer.press(chooser, "&L#M_OK");
        ArchiveViewer.press(dialog, "&L#M_OK");
    }

    /** The Show annotations item hides the annotations of the page and shows them again. */
    @Test
    public void showAndHideAnnotations() throws Exception {
        AbstractPage page = open("scan", null);
        int icons = v.pixels(Color.YELLOW);
        v.place("&L#HIGHLIGHT", page, 100, 300, 250, 400);
        ArchiveViewer.waitFor(() -> v.pixels(Color.YELLOW) > icons + 5000);
        v.click("&L#M_SHOW_ANNOTATIONS");
        ArchiveViewer.waitFor(() -> !page.getAnnotationVisibility() && v.pixels(Color.YELLOW) == icons);
        v.click("&L#M_SHOW_ANNOTATIONS");
        ArchiveViewer.waitFor(() -> page.getAnnotationVisibility() && v.pixels(Color.YELLOW) > icons + 5000);
    }

    /** Writes the stamp template APPROVED ("Approved": a red logo above the text APPROVED) into stamps/. */
    private void approvedTemplate() throws Exception {
        BufferedImage logo = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = logo.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 60, 30);
        g.dispose();
        new File(tmp.getRoot(), "stamps").mkdirs();
        ImageIO.write(logo, "png", new File(tmp.getRoot(), "stamps/approved.png"));
        write("stamps/APPROVED.properties", "name=Approved\nimage=approved.png\nimage.xOne=0\nimage.yOne=0\n"
            + "image.xTwo=1000\nimage.yTwo=500\nimage.stretch=1\ntext.0.text=APPROVED\ntext.0.textFontName=Arial\n"
            + "text.0.xOne=0\ntext.0.yOne=500\ntext.0.xTwo=1000\ntext.0.yTwo=1000\ntext.0.bgRed=255\ntext.0.bgGreen=255\n"
            + "text.0.bgBlue=255\ntext.0.fgRed=0\ntext.0.fgGreen=0\ntext.0.fgBlue=255\ntext.0.hAlignment=1\n"
            + "text.0.vAlignment=1\ntext.0.isBold=1\ntext.0.isItalic=0\ntext.0.textHeight=300\ntext.0.textStretch=0\n"
            + "text.0.txtBgMode=0\n");
    }

    /** Opens the template list of the Rubber stamp item. */
    private RubberStampTemplateList stampList() throws Exception {
        v.click("&L#M_RUBBER_STAMP");
        return ArchiveViewer.waitFor(() -> ArchiveViewer.window(RubberStampTemplateList.class));
    }

    /** Places a stamp of the first template of the list at (150,150). */
    private RubberStamp placeStamp(AbstractPage page) throws Exception {
        ArchiveViewer.press(stampList(), "&L#M_OK");
        ArchiveViewer.waitFor(() -> page.getCursor().getType() == Cursor.CROSSHAIR_CURSOR);
        drag(page, 150, 150, 150, 150);
        return all(page, RubberStamp.class).get(0);
    }

    /** A stamp from the server's template list (204), its template (206), placed, saved and reloaded. */
    @Test
    public void rubberStampFromServerTemplate() throws Exception {
        approvedTemplate();
        AbstractPage page = open("report", null);
        assertEquals("Approved", stampList().getTemplateName());
        RubberStamp stamp = placeStamp(page);
        assertEquals("APPROVED", stamp.save().getProperties().getProperty("templateID"));

        AbstractPage reloaded = saveAndReload(page);
        RubberStamp back = all(reloaded, RubberStamp.class).get(0);
        assertEquals(at(stamp), at(back));
        assertEquals(60, back.rasterImage.getWidth());
        assertTrue(v.commands().contains("204 null 1") && v.commands().contains("206 report 1"));
        // RubberStamp.buildNewImage leaves a copy of the template image in the working directory
        new File("srv_RS_image.png").delete();
    }

    /** A right-click on a stamp opens its pop-up menu; made Permanent there, it opens none (no Delete) any more. */
    @Test
    public void stampPopupMenuMakesItPermanent() throws Exception {
        approvedTemplate();
        AbstractPage page = open("scan", null);
        RubberStamp stamp = placeStamp(page);
        Point at = page.getLocationOnScreen();
        at.translate(stamp.getBounds().x + 10, stamp.getBounds().y + 10);
        Robot robot = new Robot();
        Callable<Boolean> red = () -> robot.getPixelColor(at.x + 5, at.y + 5).getRed() > 200
            && robot.getPixelColor(at.x + 5, at.y + 5).getGreen() < 60;
        ArchiveViewer.waitFor(red);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        ArchiveViewer.waitFor(() -> !red.call());
        // the menu's second item (items about 19 px high): Permanent
        robot.mouseMove(at.x + 20, at.y + 30);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        ArchiveViewer.waitFor(() -> stamp.permanent && red.call());
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        Thread.sleep(1000);
        assertTrue(red.call());
        assertEquals(1, all(page, RubberStamp.class).size());
        new File("srv_RS_image.png").delete();
    }

    /** Permanent on a stored stamp (no template of its own): Save sends the page's new blackout, the stamp stays as stored. */
    @Test
    public void permanentStoredStampLeavesThePageSaveable() throws Exception {
        approvedTemplate();
        AbstractPage page = open("scan", null);
        String place = at(placeStamp(page));
        AbstractPage stored = saveAndReload(page);
        v.place("&L#BLACKOUT", stored, 300, 100, 400, 150);
        select(stored, RubberStamp.class);
        popup(stored, "Permanent");
        AbstractPage reloaded = saveAndReload(stored);
        assertEquals(1, all(reloaded, Redaction.class).size());
        RubberStamp back = all(reloaded, RubberStamp.class).get(0);
        assertEquals(place, at(back));
        assertEquals(60, back.rasterImage.getWidth());
        new File("srv_RS_image.png").delete();
    }

    /** The template list's Edit opens the stamp editor; its OK stores the edited template on the server (207), its text once. */
    @Test
    public void editedStampTemplateIsStored() throws Exception {
        approvedTemplate();
        open("report", null);
        ArchiveViewer.press(stampList(), "Edit Stamp");
        EditRubberStampDialog d = ArchiveViewer.waitFor(() -> ArchiveViewer.window(EditRubberStampDialog.class));
        SwingUtilities.invokeAndWait(() -> {
            ArchiveViewer.find(d, JTextField.class).setText("Approved by QA");
            ArchiveViewer.all(d, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
        });
        ArchiveViewer.waitFor(() -> v.commands().contains("207 report 1"));
        String stored = ArchiveViewer.waitFor(() -> {
            String t = new String(Files.readAllBytes(new File(tmp.getRoot(), "stamps/APPROVED.properties").toPath()), StandardCharsets.ISO_8859_1);
            return t.contains("name=Approved by QA") ? t : null;
        });
        // the template's one text, once (Edit loads the template twice)
        assertFalse(stored, stored.contains("text.1."));
        new File("srv_RS_image.png").delete();
    }

    /** The chosen file is uploaded with the attachment; after the reload a double-click opens it from MIME_URL. */
    @Test
    public void attachmentIsUploadedAndOpenedFromTheArchive() throws Exception {
        File doc = tmp.newFile("minutes.txt");
        Files.write(doc.toPath(), "minutes of the meeting".getBytes(StandardCharsets.ISO_8859_1));
        AbstractPage page = open("scan", null);
        v.click("&L#M_ATTACH_FILE");
        CVFileDialog fd = ArchiveViewer.waitFor(() -> ArchiveViewer.window(CVFileDialog.class));
        // what the "..." file chooser fills in
        fd.setText(doc.getPath());
        fd.setDirectory(doc.getParent() + File.separator);
        fd.setFile(doc.getName());
        ArchiveViewer.press(fd, "&L#M_OK");
        ArchiveViewer.waitFor(() -> page.getCursor().getType() == Cursor.CROSSHAIR_CURSOR);
        drag(page, 150, 150, 150, 150);
        AbstractPage reloaded = saveAndReload(page);

        FileAttachment a = all(reloaded, FileAttachment.class).get(0);
        assertNotNull(a.getStreamId());
        // on the icon, wherever the reloaded page's zoom puts it
        java.awt.Rectangle icon = a.getBounds();
        doubleClick(reloaded, icon.x + icon.width / 2, icon.y + icon.height / 2);
        URL url = ArchiveViewer.waitFor(() -> v.shownDocuments.isEmpty() ? null : v.shownDocuments.get(0));
        try (InputStream in = url.openStream()) {
            assertEquals("minutes of the meeting", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        }
    }

    /** A page note added in the journal of page 1 is saved, reloaded and listed with the notes of all pages (9020). */
    @Test
    public void pageNoteIsSavedAndListedForAllPages() throws Exception {
        addStoredPageNote("customer called");

        v.click("&L#M_PAGE_NOTES_ALL");
        JournalNoteAllFrame af = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JournalNoteAllFrame.class));
        String listed = ArchiveViewer.texts(af);
        assertTrue(listed, listed.contains("*** tester ***") && listed.contains("customer called"));
        assertFalse(listed, listed.contains(CoViMessage.getString("&M#JOURNAL_NOTE_ADDED_STATUS_INFO")));
    }

    /** Opens the report and adds a page note with this text in the journal of page 1, stored on the server. */
    private void addStoredPageNote(String note) throws Exception {
        open("report", null);
        storePageNote(note);
    }

    /** Adds a page note with this text in the journal of the shown page, stored on the server. */
    private void storePageNote(String note) throws Exception {
        v.click("&L#M_PAGE_NOTES");
        JournalNoteFrame jf = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JournalNoteFrame.class));
        TextComponent text = input(jf);
        SwingUtilities.invokeAndWait(() -> text.setText(note));
        ArchiveViewer.waitFor(() -> jf.getCheckbox().isEnabled());
        ArchiveViewer.press(jf, "&L#M_ADD");
        ArchiveViewer.press(jf, "&L#M_OK");
        ArchiveViewer.waitFor(() -> {
            AbstractPage p = v.content().getAbstractPage();
            Vector notes = p.getAnnotationManager() == null ? null : p.getAnnotationManager().getJournalNotes();
            return notes != null && notes.size() == 1 && ((PageNote) notes.get(0)).getVeoID() != null;
        });
    }

    /** A stored page note of the shown page, marked and deleted in the notes of all pages, is deleted on the server by Ok. */
    @Test
    public void pageNoteOfTheShownPageIsDeletedFromTheNotesOfAllPages() throws Exception {
        addStoredPageNote("customer called");

        v.click("&L#M_PAGE_NOTES_ALL");
        JournalNoteAllFrame af = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JournalNoteAllFrame.class));
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), ".standin/report.state").toPath()),
                              StandardCharsets.ISO_8859_1).contains("customer called"));
        NoteTextArea note = ArchiveViewer.waitFor(() -> ArchiveViewer.find(af, NoteTextArea.class));
        SwingUtilities.invokeAndWait(() -> note.dispatchEvent(
            new MouseEvent(note, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        ArchiveViewer.press(af, "&L#M_DELETE");
        ArchiveViewer.press(af, "&L#M_OK");
        // the stand-in keeps the stored annotations in this file
        File state = new File(tmp.getRoot(), ".standin/report.state");
        ArchiveViewer.waitFor(() -> v.commands().contains("202 report 0")
            && !new String(Files.readAllBytes(state.toPath()), StandardCharsets.ISO_8859_1).contains("customer called"));
    }

    /** A note added in the notes of all pages is kept when another page is chosen in the pages box, and Ok stores it. */
    @Test
    public void noteAddedForAllPagesIsKeptWhenAnotherPageIsChosen() throws Exception {
        addStoredPageNote("customer called");
        v.click("&L#M_NEXT_PAGE");
        v.waitForPage(2);
        storePageNote("invoice sent");

        v.click("&L#M_PAGE_NOTES_ALL");
        JournalNoteAllFrame af = ArchiveViewer.waitFor(() -> ArchiveViewer.window(JournalNoteAllFrame.class));
        SwingUtilities.invokeAndWait(() -> input(af).setText("call back"));
        JButton add = ArchiveViewer.all(af, JButton.class).stream()
            .filter(b -> b.getText().equals(CoViMessage.getString("&L#M_ADD"))).findFirst().get();
        ArchiveViewer.waitFor(add::isEnabled);
        ArchiveViewer.press(af, "&L#M_ADD");
        Choice pages = ArchiveViewer.find(af, Choice.class);
        SwingUtilities.invokeAndWait(() -> {
            pages.select("2");
            pages.dispatchEvent(new ItemEvent(pages, ItemEvent.ITEM_STATE_CHANGED, "2", ItemEvent.SELECTED));
        });
        ArchiveViewer.press(af, "&L#M_OK");
        File state = new File(tmp.getRoot(), ".standin/report.state");
        ArchiveViewer.waitFor(() -> new String(Files.readAllBytes(state.toPath()), StandardCharsets.ISO_8859_1).contains("call back"));
    }

    /** With IS_ON_COEX the highlight dialog's bookmark box makes the highlight a bookmark of the document. */
    @Test
    public void highlightMarkedAsBookmarkOnCoEx() throws Exception {
        AbstractPage page = open("scan", null, "IS_ON_COEX", "1");
        v.place("&L#HIGHLIGHT", page, 100, 100, 250, 150);
        doubleClick(page, 150, 120);
        HighlightNoteDialog hd = ArchiveViewer.waitFor(() -> ArchiveViewer.window(HighlightNoteDialog.class));
        hd.setText("see invoice");
        hd.getBookmarkCheckBox().setState(true);
        ArchiveViewer.press(hd, "&L#M_OK");
        AbstractPage reloaded = saveAndReload(page);

        assertTrue(all(reloaded, Highlight.class).get(0).isBookmark());
        assertEquals(1, reloaded.getBookmarkManager().getBookmarkCount());
        assertEquals("see invoice", ((Bookmark) reloaded.getBookmarkManager().getBookmarkList().get(0)).getText());
    }

    /** A highlight whose width is no multiple of four, its right-aligned text running over its left edge, comes back with the text picture it was saved with. */
    @Test
    public void highlightTextPictureComesBackAsSaved() throws Exception {
        AbstractPage page = open("report", null);
        v.place("&L#HIGHLIGHT", page, 250, 100, 349, 130);
        doubleClick(page, 300, 115);
        HighlightNoteDialog hd = ArchiveViewer.waitFor(() -> ArchiveViewer.window(HighlightNoteDialog.class));
        hd.setText("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWW");
        hd.setShowText(true);
        hd.setHorizontalAlignment(2);
        ArchiveViewer.press(hd, "&L#M_OK");
        Image sent = all(page, Highlight.class).get(0).getOfflineHighlightImage100();
        int w = sent.getWidth(null), h = sent.getHeight(null);
        assertTrue("width " + w, w % 4 != 0);
        BufferedImage expected = ImageIO.read(new ByteArrayInputStream(new BMPFile().returnDIB(sent, w, h)));
        AbstractPage reloaded = saveAndReload(page);

        BufferedImage back = ImageIO.read(new ByteArrayInputStream(all(reloaded, Highlight.class).get(0).imageData));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                assertEquals(x + "," + y, expected.getRGB(x, y), back.getRGB(x, y));
            }
        }
    }

    /** A note marked as bookmark stays one when it is edited again and its dialog is closed with OK. */
    @Test
    public void noteEditedAgainKeepsItsBookmark() throws Exception {
        AbstractPage page = open("scan", null, "IS_ON_COEX", "1");
        v.place("&L#STICKYNOTE", page, 500, 40, 500, 40);
        StickyNoteDialog sd = ArchiveViewer.waitFor(() -> ArchiveViewer.window(StickyNoteDialog.class));
        sd.setText("call back");
        SwingUtilities.invokeAndWait(() -> sd.getCheckbox().setSelected(true));
        ArchiveViewer.press(sd, "&L#M_OK");
        Note note = all(page, Note.class).get(0);
        assertTrue(note.isBookmark());

        select(page, Note.class);
        popup(page, "Edit - not i18n");
        StickyNoteDialog again = ArchiveViewer.waitFor(() -> ArchiveViewer.window(StickyNoteDialog.class));
        ArchiveViewer.press(again, "&L#M_OK");
        assertTrue(note.isBookmark());
    }

    /** A blackout colour chosen and kept with the chooser's Save is the colour of the next blackout. */
    @Test
    public void chosenBlackoutColourIsUsedForTheNextBlackout() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        try {
            AbstractPage page = open("scan", null);
            CVMenuBar bar = (CVMenuBar) v.applet.getJMenuBar();
            ArchiveViewer.waitFor(() -> bar.getBlackoutColorMenuItem().isEnabled());
            SwingUtilities.invokeAndWait(() -> bar.getBlackoutColorMenuItem().doClick());
            ColorChooser chooser = ArchiveViewer.waitFor(() -> ArchiveViewer.window(ColorChooser.class));
            chooser.setColor(new Color(0, 0, 160));
            ArchiveViewer.press(chooser, "&L#M_SAVE");
            v.place("&L#BLACKOUT", page, 100, 100, 200, 150);
            Properties saved = all(page, Redaction.class).get(0).save().getProperties();
            assertEquals("0,0,160", saved.getProperty("redBg") + "," + saved.getProperty("greenBg") + "," + saved.getProperty("blueBg"));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /**
     * Tab selects a stored annotation, Del removes it on the server (202); the other one stays, and a new one not
     * yet saved is stored with the delete, once (one 200).
     */
    @Test
    public void tabSelectsAndDeleteRemovesOnTheServer() throws Exception {
        AbstractPage page = open("scan", null);
        v.place("&L#BLACKOUT", page, 100, 100, 200, 150);
        v.place("&L#BLACKOUT", page, 100, 250, 200, 300);
        AbstractPage stored = saveAndReload(page);
        assertEquals(2, all(stored, Redaction.class).size());
        v.place("&L#BLACKOUT", stored, 300, 100, 400, 150);

        key(stored, KeyEvent.VK_TAB);
        AbstractAnnotation selected = stored.getAnnotationManager().getSelectedAnnotation();
        assertNotNull(selected.getAuthor());
        String kept = at(all(stored, Redaction.class).get(selected == all(stored, Redaction.class).get(0) ? 1 : 0));
        key(stored, KeyEvent.VK_DELETE);
        AbstractPage after = ArchiveViewer.waitFor(() -> {
            AbstractPage p = v.content().getAbstractPage();
            return p != stored && v.commands().contains("202 scan 0") && all(p, Redaction.class).size() >= 2 ? p : null;
        });
        Thread.sleep(1000);
        assertEquals(kept, at(all(after, Redaction.class).get(0)));
        assertEquals(2, Collections.frequency(v.commands(), "200 scan 0"));
    }

    /**
     * With newRevOnAnno the page can be annotated only when checked out (400); check-in with a comment (402)
     * makes a new revision; a cancelled check-out (401) unlocks it.
     */
    @Test
    public void checkOutCheckInAndCancel() throws Exception {
        AbstractPage page = open("scan", "content.newRevOnAnno=1\n");
        ArchiveViewer.waitFor(() -> !v.menuItem("&L#BLACKOUT").isEnabled() && !v.menuItem("&L#M_CHECKIN").isEnabled());
        v.click("&L#M_CHECKOUT");
        AbstractPage out = ArchiveViewer.waitFor(() -> {
            AbstractPage p = v.content().getAbstractPage();
            return p != page && "204".equals(p.getLockType()) ? p : null;
        });
        ArchiveViewer.waitFor(() -> v.menuItem("&L#BLACKOUT").isEnabled() && !v.menuItem("&L#M_CHECKOUT").isEnabled());

        v.click("&L#M_CHECKIN");
        CheckinCommentsDialog cd = ArchiveViewer.waitFor(() -> ArchiveViewer.window(CheckinCommentsDialog.class));
        cd.setText("reviewed");
        ArchiveViewer.press(cd, "&L#M_OK");
        AbstractPage in = ArchiveViewer.waitFor(() -> {
            AbstractPage p = v.content().getAbstractPage();
            return p != out && "2".equals(p.getRevisionID()) ? p : null;
        });
        assertEquals("0", in.getLockType());
        ArchiveViewer.waitFor(() -> !v.menuItem("&L#BLACKOUT").isEnabled() && v.menuItem("&L#M_CHECKOUT").isEnabled());

        v.click("&L#M_CHECKOUT");
        ArchiveViewer.waitFor(() -> "204".equals(v.content().getAbstractPage().getLockType()));
        // cancel has no menu item: the page script's showCheckInWarning sends 330
        v.fire(new CVEventImpl(this, 330));
        ArchiveViewer.waitFor(() -> v.commands().contains("401 scan 0") && !v.content().isCheckedOutByMe());
    }

    /** Leaving a page with unsaved annotations asks first: Cancel stays, No discards, Yes saves. */
    @Test
    public void unsavedAnnotationsGuardThePageChange() throws Exception {
        AbstractPage page = open("scan", null);
        v.place("&L#BLACKOUT", page, 100, 100, 200, 150);

        v.click("&L#M_NEXT_PAGE");
        PageChangedDialog guard = ArchiveViewer.waitFor(() -> ArchiveViewer.window(PageChangedDialog.class));
        ArchiveViewer.press(guard, "&L#M_CANCEL");
        assertEquals(1, v.content().getAbstractPage().getPage());
        assertTrue(page.getAnnotationManager().getDirty());

        v.click("&L#M_NEXT_PAGE");
        ArchiveViewer.press(ArchiveViewer.waitFor(() -> ArchiveViewer.window(PageChangedDialog.class)), "&L#_OPTION_PANE_BUTTON_NO");
        v.waitForPage(2);
        v.click("&L#M_PREV_PAGE");
        assertEquals(0, all(v.waitForPage(1), Redaction.class).size());
        assertFalse(v.commands().contains("200 scan 0"));

        AbstractPage first = v.content().getAbstractPage();
        v.place("&L#BLACKOUT", first, 100, 100, 200, 150);
        v.click("&L#M_NEXT_PAGE");
        ArchiveViewer.press(ArchiveViewer.waitFor(() -> ArchiveViewer.window(PageChangedDialog.class)), "&L#_OPTION_PANE_BUTTON_YES");
        v.waitForPage(2);
        ArchiveViewer.waitFor(() -> v.commands().contains("200 scan 0"));
        v.click("&L#M_PREV_PAGE");
        ArchiveViewer.waitFor(() -> all(v.waitForPage(1), Redaction.class).size() == 1);
    }

    /** A kind the server's ACL does not allow: its item is disabled; asked for anyway, the viewer refuses and places nothing. */
    @Test
    public void annotationKindRefusedByTheAcl() throws Exception {
        AbstractPage page = open("scan", "acl.canPlaceHI=0\n");
        assertFalse(v.menuItem("&L#HIGHLIGHT").isEnabled());
        assertTrue(v.menuItem("&L#BLACKOUT").isEnabled());
        v.fire(new CVEventImpl(this, 305));
        String refused = CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION");
        ArchiveViewer.waitFor(() -> v.statusBar().contains(refused));
        drag(page, 100, 100, 200, 150);
        assertEquals(0, all(page, Highlight.class).size());
        assertTrue(page.getAnnotationManager() == null || page.getAnnotationManager().getAnnotationCount() == 0);
    }

    /** A refused delete: the ACL lets a user delete only his own blackouts, so another user's stays and nothing is sent. */
    @Test
    public void deletingAnotherUsersBlackoutIsRefused() throws Exception {
        AbstractPage page = open("scan", "acl.canDeleteOthersBO=0\n", "USER_NAME", "auditor");
        v.place("&L#BLACKOUT", page, 100, 100, 200, 150);
        AbstractPage mine = restartAsAnotherUser(page, Redaction.class);
        select(mine, Redaction.class);
        key(mine, KeyEvent.VK_DELETE);
        String refused = CoViMessage.getString("&M#NO_PERMISSION_TO_DELETE_ANNOTATION");
        ArchiveViewer.waitFor(() -> v.statusBar().contains(refused));
        assertEquals(1, all(mine, Redaction.class).size());
        assertFalse(v.commands().contains("202 scan 0"));
    }

    /** A delete refused by default: an ACL that does not name canDeleteOthersHI lets a user delete only his own highlights. */
    @Test
    public void deletingAnotherUsersHighlightIsRefusedWhenTheAclDoesNotNameIt() throws Exception {
        AbstractPage page = open("scan", null, "USER_NAME", "auditor");
        // in the view both at the top of the page and where a restart may open it scrolled down
        v.place("&L#HIGHLIGHT", page, 100, 300, 200, 350);
        AbstractPage mine = restartAsAnotherUser(page, Highlight.class);
        select(mine, Highlight.class);
        key(mine, KeyEvent.VK_DELETE);
        ArchiveViewer.waitFor(() -> v.statusBar().contains(CoViMessage.getString("&M#NO_PERMISSION_TO_DELETE_ANNOTATION")));
        assertEquals(1, all(mine, Highlight.class).size());
        assertFalse(v.commands().contains("202 scan 0"));
    }

    /**
     * Delete from the pop-up menu: it takes the DEL path: refused on another user's note as DEL is, sent for a
     * stored highlight (202), and a DEL after it deletes the annotation it was given.
     */
    @Test
    public void popupDeleteTakesTheDelPath() throws Exception {
        AbstractPage page = open("scan", "acl.canDeleteOthersSN=0\n", "USER_NAME", "auditor");
        v.place("&L#STICKYNOTE", page, 500, 40, 500, 40);
        StickyNoteDialog sd = ArchiveViewer.waitFor(() -> ArchiveViewer.window(StickyNoteDialog.class));
        sd.setText("call back");
        ArchiveViewer.press(sd, "&L#M_OK");
        AbstractPage mine = restartAsAnotherUser(page, Note.class);
        v.place("&L#HIGHLIGHT", mine, 100, 100, 200, 150);
        v.place("&L#HIGHLIGHT", mine, 100, 250, 200, 300);
        AbstractPage stored = saveAndReload(mine);

        select(stored, Note.class);
        popup(stored, "Delete");
        ArchiveViewer.waitFor(() -> v.statusBar().contains(CoViMessage.getString("&M#NO_PERMISSION_TO_DELETE_ANNOTATION")));
        assertEquals(1, all(stored, Note.class).size());

        select(stored, Highlight.class);
        popup(stored, "Delete");
        AbstractPage after = ArchiveViewer.waitFor(() -> {
            AbstractPage p = v.content().getAbstractPage();
            return p != stored && v.commands().contains("202 scan 0") && all(p, Highlight.class).size() == 1 ? p : null;
        });
        select(after, Highlight.class);
        key(after, KeyEvent.VK_DELETE);
        ArchiveViewer.waitFor(() -> {
            AbstractPage p = v.content().getAbstractPage();
            return p != after && Collections.frequency(v.commands(), "202 scan 0") == 2 && all(p, Highlight.class).isEmpty()
                && all(p, Note.class).size() == 1;
        });
    }
}
