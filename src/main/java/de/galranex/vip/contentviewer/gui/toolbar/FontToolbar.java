package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * This class is a toolbar holding the combo box for choosing the report font.
 *
 */
public class FontToolbar extends Toolbar implements ActionListener {

    private static final long serialVersionUID = 8445980839941681965L;

    private ContentViewerParameters cvParams = null;

    private JComboBox fontCombobox = null;

    private boolean debug = false;

    /**
     * Constructor. It lays out the toolbar.
     *
     * @param or
     *            the orientation of the toolbar
     * @param aktID
     *            the applet id
     * @param cvParams
     *            the object with the parameters (font, size, style)
     */
    public FontToolbar(int or, int aktID, ContentViewerParameters cvParams) {
        super(aktID);
        
        if (debug) {
            System.out.println("FontToolbar:constructor entering");
        }

        if (cvParams == null) {
            System.out.println("FontToolbar:constructor cvParams = null");
        }
        this.cvParams = cvParams;

        setOrientation( or );
        this.setBackground( Constants.BG_COLOR );

         // Fixed list; the first entry is selected before the listener is added, so the
         // constructor fires no font event.
         String[] fontNames = {"Courier New","MingLiU","NSimSun","MS Gothic","GulimChe"};
        fontCombobox = new JComboBox(fontNames);
        fontCombobox.setSelectedIndex(0);
        fontCombobox.addActionListener(this);
        fontCombobox.enable(true);
        // Hidden after creation; callers can reach it through getFontCombobox.
        fontCombobox.setVisible(false);
        fontCombobox.setEditable(false);
        fontCombobox.setBackground(Constants.BG_COLOR);
        fontCombobox.setFont(new Font("Dialog", Font.PLAIN, 11));

        add(fontCombobox);
    }

    /**
     * Process the action events from the combo box: a new font.
     *
     * @param e
     *            the event that occurred
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Assumes the source is a JComboBox; this listener is only added to fontCombobox.
        JComboBox cb = (JComboBox) e.getSource();
        String rep_font_name = (String) cb.getSelectedItem();
        updateFont(rep_font_name);
    }

    /**
     * When a font-affecting setting has changed, generate the corresponding
     * CVEvent.
     *
     * @param rep_font_name
     *            the new font name
     */
    protected void updateFont(String rep_font_name) {
        if (debug) {
            System.out.println("FontToolbar:updateFont new font = "
                               + rep_font_name);
        }
        // Throws if the constructor got null parameters; that case is only printed there, not
        // rejected.
        cvParams.setFontNameReport(rep_font_name);
        if (debug) {
            System.out.println("FontToolbar:updateFont generateAction = CVEvent.FIT_TO_WIDTH");
        }
        // The parameter is stored before event 410 is sent, so listeners see the new font name
        // when they react.
        CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                                      new CVEventImpl(this,
                                      410));
    }
    
    public JComboBox getFontCombobox() {
		return fontCombobox;
	}
}
