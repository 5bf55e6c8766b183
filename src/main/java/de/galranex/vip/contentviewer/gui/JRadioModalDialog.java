/*
 * A modal dialog that shows a message, two mutually exclusive radio buttons with the first
 * preselected, and OK and Cancel buttons. The constructor builds the dialog and then shows it, and
 * because the dialog is modal the constructor returns only after actionPerformed or the window
 * close hides it. The caller then reads the public choice field: 0 for the first option, 1 for the
 * second, and -1 if the dialog was cancelled or closed without OK.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JRadioModalDialog extends JDialog implements ActionListener {

        /**
         * The group keeps at most one of the two radio buttons selected.
         */
        final ButtonGroup group = new ButtonGroup();
        private JRadioButton radio1 = null;
        private JRadioButton radio2 = null;
        private JButton butOk, butCancel;
        /**
         * Stays -1 unless OK is pressed, so Cancel and closing the window both leave it at -1.
         */
        public int choice = -1;

    public JRadioModalDialog (JFrame parent,
                                String sTitle,
                                String sMessage,
                                String sLable1,
                                String sLable2){

        // The true flag makes setVisible(true) at the end of the constructor block until the
        // dialog is hidden.
        super(parent, sTitle, true);
        setBackground(Constants.BG_COLOR);

        setResizable(false);

        Font font = new Font("Dialog", Font.PLAIN, 12);
        setFont(font);

        JPanel panelMain = new JPanel();
        panelMain.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createLineBorder(Color.LIGHT_GRAY),
        BorderFactory.createEmptyBorder(5,5,5,5)));

        GridBagLayout g = new GridBagLayout();
        panelMain.setLayout(g);
        panelMain.setBackground(Constants.BG_COLOR);

        GridBagConstraints gc = new GridBagConstraints();

        // message label
        JLabel labelMessage = new JLabel(sMessage);
        labelMessage.setBackground(Constants.BG_COLOR);
        labelMessage.setFont(font);

        // The same gc is used for the message and the radio panel; with REMAINDER each takes a
        // full row.
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        g.setConstraints(labelMessage,gc);
        panelMain.add(labelMessage);

        radio1 = new JRadioButton(sLable1, true);
        radio2 = new JRadioButton(sLable2, false);
        radio1.setBackground(Constants.BG_COLOR);
        radio2.setBackground(Constants.BG_COLOR);
        radio1.setFont(font);
        radio2.setFont(font);
        group.add(radio1);
        group.add(radio2);
    JPanel panel = new JPanel();
        panel.setBackground(Constants.BG_COLOR);
        // Zero rows with one column stacks the radio buttons vertically.
        panel.setLayout(new GridLayout(0,1));
        panel.add(radio1);
        panel.add(radio2);
        g.setConstraints(panel, gc);
        panelMain.add(panel);

        getContentPane().add(panelMain, BorderLayout.CENTER);

    // i. buttons
    JPanel panelButton = new JPanel();
    panelButton.setBackground(Constants.BG_COLOR);
        String sLabel = (new CoViMessage("&L#M_OK")).toString();
        String sLabelCancel = (new CoViMessage("&L#M_CANCEL")).toString();
        butOk = createButton(sLabel);
        butCancel = createButton(sLabelCancel);
        butOk.setFont(font);
        butCancel.setFont(font);

        panelButton.add(butOk);
        panelButton.add(butCancel);
        getContentPane().add(panelButton, BorderLayout.SOUTH);

        // place near the screen center
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = this.getSize();
        // Offsets from the screen centre are fixed at 200 left and 150 up, independent of the
        // packed size, e.g. (760, 390) on a 1920x1080 screen.
        setLocation(dim.width/2-200,dim.height/2-150);
        // pack sizes the dialog from its components' preferred sizes and must come before the
        // blocking setVisible.
        pack();

        setVisible(true);
        requestFocusInWindow();
    }

    // -----------------------------------------------------
    //           a c t i o n P e r f o r m e d
    // -----------------------------------------------------
    public void actionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();
        if (source == butOk) {
          // The selection is read only on OK, mapping the first radio to 0 and the second to 1.
          choice = (radio1.isSelected())?0:1;

      requestFocusInWindow(false);
          setVisible(false);
        } else if (source == butCancel) {
      requestFocusInWindow(false);
          setVisible(false);
        }
    }

    // -----------------------------------------------------
    //           c r e a t e B u t t o n
    // -----------------------------------------------------
    JButton createButton( String sLabel)
    {
        JButton button = new JButton(sLabel);
        // A fixed 100x20 preferred size gives both buttons the same size after pack, whatever
        // their label length.
        button.setPreferredSize(new Dimension(100,20));
        button.setBackground(Constants.BG_COLOR);
        button.addActionListener(this);
        return button;
    }

    }
