/*
 * Builds a panel of three single-selection lists (installed font families, three style labels and
 * sizes 8 to 72), each under a label in equal grid columns. showDialog places the panel in a new
 * modal dialog over the parent's window and blocks until OK or Cancel disposes it. The shared
 * option field carries the result out: it is reset to cancel on each show and set only by the OK
 * button. The getters read the current list selections afterwards, so they reflect whatever the
 * user last chose.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * A modal font chooser: font family, style (plain, bold, italic) and size
 * (8 to 72 points) in three lists. showDialog returns OK_OPTION when the
 * user confirms.
 */
public class JFontChooser extends JPanel {
    private static final long serialVersionUID = 1L;

    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;

    /**
     * Indexed by the style list row, so its order must match the three labels built below.
     */
    private static final int[] STYLES = { Font.PLAIN, Font.BOLD, Font.ITALIC };

    private JList familyList;
    private JList styleList;
    private JList sizeList;
    private int option = CANCEL_OPTION;

    public JFontChooser() {
        super(new BorderLayout(5, 5));
        familyList = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames());
        styleList = new JList(new String[] { CoViMessage.getString("&L#M_PLAIN"),
                CoViMessage.getString("&L#M_BOLD"), CoViMessage.getString("&L#M_ITALIC") });
        // 65 entries: row i holds i + 8, giving sizes 8 to 72.
        String[] sizes = new String[65];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = Integer.toString(i + 8);
        }
        sizeList = new JList(sizes);
        // If no family of that name is listed, nothing ends up selected and the next check falls
        // back to the first family.
        familyList.setSelectedValue(Font.DIALOG, true);
        if (familyList.getSelectedIndex() < 0) {
            familyList.setSelectedIndex(0);
        }
        styleList.setSelectedIndex(0);
        sizeList.setSelectedIndex(4); // 12 pt

        JPanel lists = new JPanel(new GridLayout(1, 3, 5, 5));
        lists.add(column("&L#M_FONTNAMETEXT", familyList));
        lists.add(column("&L#M_FONTSTYLETEXT", styleList));
        lists.add(column("&L#M_FONTSIZETEXT", sizeList));
        add(lists, BorderLayout.CENTER);
    }

    private JPanel column(String labelKey, JList list) {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(CoViMessage.getString(labelKey)), BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(list);
        // A fixed preferred size keeps pack from sizing the dialog to the length of the family
        // list.
        scroll.setPreferredSize(new Dimension(120, 150));
        panel.add(scroll, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows the chooser in a modal dialog over the parent's window.
     * @return OK_OPTION (0) when confirmed, else CANCEL_OPTION (1)
     */
    public int showDialog(Component parent) {
        // Resetting here keeps an earlier OK from leaking into a later dialog that is closed or
        // cancelled.
        option = CANCEL_OPTION;
        final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(parent),
                CoViMessage.getString("&L#M_FONT"), JDialog.DEFAULT_MODALITY_TYPE);
        JButton ok = new JButton(CoViMessage.getString("&L#M_OK"));
        JButton cancel = new JButton(CoViMessage.getString("&L#M_CANCEL"));
        // Only this path sets OK; closing the window by its frame also returns CANCEL_OPTION.
        ok.addActionListener(e -> { option = OK_OPTION; dialog.dispose(); });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // Being modal, this call returns only after dispose, so the option read next is final.
        dialog.setVisible(true);
        return option;
    }

    public Font getSelectedFont() {
        return new Font((String) familyList.getSelectedValue(), getSelectedFontStyle(),
                getSelectedFontSize());
    }

    /** @return Font.PLAIN, Font.BOLD or Font.ITALIC */
    public int getSelectedFontStyle() {
        // An empty selection gives -1, which is clamped to row 0, Font.PLAIN.
        return STYLES[Math.max(styleList.getSelectedIndex(), 0)];
    }

    public int getSelectedFontSize() {
        return Integer.parseInt((String) sizeList.getSelectedValue());
    }
}
