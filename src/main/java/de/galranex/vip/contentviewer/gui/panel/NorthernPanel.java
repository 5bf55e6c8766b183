/*
 * A light-gray bar whose BorderLayout south slot holds an inner panel with the ButtonsPanel on top
 * and a Spacer filling the rest. Both getters build their component on the first call and return
 * that same instance afterwards.
 */
package de.galranex.vip.contentviewer.gui.panel;

import de.galranex.vip.contentviewer.gui.CVMenuBar;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

public class NorthernPanel extends CVPanel {
    private ButtonsPanel buttonsPanel;

    private CVMenuBar menuBar;

    private JPanel panel;

    private JPanel bPanel;

    public NorthernPanel(int aktID_ ) {
        super( aktID_ );
        setBackground(new Color(243, 243, 243));
        this.setLayout(new BorderLayout());
        this.add(getBPanel(), BorderLayout.SOUTH);
    }

    public ButtonsPanel getButtonsPanel() {
        if (buttonsPanel == null) {
            buttonsPanel = new ButtonsPanel(getAppletKey());
        }
        return buttonsPanel;
    }

    public JPanel getBPanel() {
        if (bPanel == null) {
            bPanel = new JPanel();
            bPanel.setLayout(new BorderLayout());
            // Going through the lazy getter means getButtonsPanel() later returns this very
            // component rather than a new one.
            bPanel.add(getButtonsPanel(), BorderLayout.NORTH);
            bPanel.add(new Spacer(), BorderLayout.CENTER);
        }
        return bPanel;
    }
}
