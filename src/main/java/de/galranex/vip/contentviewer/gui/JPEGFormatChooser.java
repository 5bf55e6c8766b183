package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;

/**
 * Modal choice of JPEG quality and interleave; the constructor blocks until the dialog closes when
 * b is true.
 */
public class JPEGFormatChooser extends Dialog {

    private Button OKbutton = new Button() ;
    private Button cancelButton = new Button() ;
    private JLabel qualityLabel = new JLabel() ;
    private JLabel interleaveLabel = new JLabel() ;
    private JLabel horizLabel = new JLabel() ;
    private JLabel vertiLabel = new JLabel() ;
    private TextField qualField = new TextField(3) ;
    private Choice horizChoice = new Choice() ;
    private Choice vertChoice = new Choice() ;
    private GridBagLayout gbl = new GridBagLayout();
    /**
     * Used only when the quality field is empty or not a number; the field itself starts out as "75".
     */
    private int defaultQuality = 100;
    /**
     * Fallbacks used only if a choice item were empty; every item added is "1" to "4".
     */
    private int defaultVerticalInterleave = 0;
    private int defaultHorizontalInterleave = 0;
    private boolean cancelled = false;

    private JPEGListener listener = new JPEGListener();

    /**
     * Standard constructor. The JPEGFormatChooser contructor takes  a Frame
     * parameter as with all Dialog derivatives. You can get the
     * appropriate user input by calling the accessors getHorizontalInterleave,
     * getVerticalInterleave, getQuality. Buttons labeled OK and Cancel are
     * included to capture the users choice.
     *
     */
    public JPEGFormatChooser(Frame f, String st, boolean b) {
        super(f, st, b);
        // This local hides the field gbl; the dialog and panel p1 both use this new instance.
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        this.setLayout(gbl);
        this.setSize(200, 200);
        this.setResizable(false);

        Panel p1 = new Panel();
        p1.setLayout(gbl);
        p1.setBackground(Color.lightGray);

        qualityLabel.setText(
            CoViMessage.getString("&L#M_JPEG_CHOOSER_QUALITY")
        );
        interleaveLabel.setText(
            CoViMessage.getString("&L#M_JPEG_CHOOSER_INTERLEAVE")
        );

        // Panel p1 is a 3-column grid: labels span columns 0-1, inputs sit in column 2, and blank
        // labels indent the sub-rows.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        p1.add(qualityLabel, gbc);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        qualField.setText("75");
        p1.add(qualField, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        p1.add(interleaveLabel, gbc);
        JLabel blankLabel = new JLabel("  ");
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        p1.add(blankLabel, gbc);
        blankLabel = new JLabel("  ");
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        p1.add(blankLabel, gbc);
        horizLabel.setText(
            CoViMessage.getString("&L#M_JPEG_CHOOSER_HORIZONTAL")
        );
        gbc.gridx = 1;
        gbc.gridy = 2;
        p1.add(horizLabel, gbc);
        horizChoice.addItem("1");
        horizChoice.addItem("2");
        horizChoice.addItem("3");
        horizChoice.addItem("4");
        gbc.gridx = 2;
        gbc.gridy = 2;
        p1.add(horizChoice, gbc);
        blankLabel = new JLabel("  ");
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        p1.add(blankLabel, gbc);
        vertiLabel.setText(
            CoViMessage.getString("&L#M_JPEG_CHOOSER_VERTICAL")
        );
        gbc.gridx = 1;
        gbc.gridy = 3;
        p1.add(vertiLabel, gbc);
        vertChoice.addItem("1");
        vertChoice.addItem("2");
        vertChoice.addItem("3");
        vertChoice.addItem("4");
        gbc.gridx = 2;
        gbc.gridy = 3;
        p1.add(vertChoice, gbc);

        Panel p2 = new Panel();
        RowLayout layout =
            new RowLayout(RowLayout.CENTER, RowLayout.CENTER);
        p2.setLayout(layout);
        p2.setBackground(Color.lightGray);

        OKbutton.setLabel(CoViMessage.getString("&L#M_OK"));
        OKbutton.setActionCommand("OK");
        OKbutton.addActionListener(listener);
        cancelButton.setLabel(CoViMessage.getString("&L#M_CANCEL"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(listener);
        p2.add(OKbutton);
        p2.add(cancelButton);

        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.add(p1, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        this.setBackground(Color.lightGray);
        this.add(p2, gbc);

        this.addWindowListener(listener);
        // Showing comes last, so all listeners and components are already in place when a modal
        // wait begins.
        this.pack();
        this.setVisible(true);
    }

    /**
     *  Get the Dialog set JPEG quality setting.
     *
     * @return The JPEG quality setting.
     */
    public int getQuality() {
        int quality;
        // if there was a quality string, parse the quality value from it
        // else (or if it is not a number) use the default quality
        if (qualField.getText().trim().length() > 0) {
            try {
                quality = Integer.parseInt(qualField.getText().trim());
            } catch (NumberFormatException nfe) {
                quality = defaultQuality;
            }
        } else {
            quality = defaultQuality;
        }
        return quality;
    }

    /**
     *  Get the Dialog set horizontal interleave setting.
     *
     * @return The horizontal interleave setting.
     */
    public int getHorizontalInterleave() {
        int h_interleave = 0;
        // if there is a selected item
        // parse the h_interleave value from it
        if (horizChoice.getSelectedItem().length() > 0) {
            h_interleave = Integer.parseInt(horizChoice.getSelectedItem());
        } else {
            h_interleave = defaultHorizontalInterleave;
        }
        return h_interleave;
    }

    /**
     *  Get the Dialog set vertical interleave setting.
     *
     * @return The vertical interleave setting.
     */
    public int getVerticalInterleave() {
        int v_interleave = 0;
        // if there is a selected item
        // parse the v_interleave value from it
        if (vertChoice.getSelectedItem().length() > 0) {
            v_interleave = Integer.parseInt(vertChoice.getSelectedItem());
        } else {
            v_interleave = defaultVerticalInterleave;
        }
        return v_interleave;
    }

    /**
     *  isCancelled is used to determine whether a user cancelled our dialog.
     *
     * @return  boolean indicating cancellation.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     *  Private class to implement listeners for the buttons and Dialog Window.
     *  This private class isolates our application from the event handling.
     *
     */
    private class JPEGListener extends WindowAdapter
                                               implements ActionListener {

        /**
         * Handler for the main Window close, treated as a cancellation.
         *
         */
        public void windowClosing(WindowEvent e) {
            cancelled = true;
            setVisible(false);
            dispose();
        }

        /**
         * implementation for action listener interface
         *
         */
        public void actionPerformed(ActionEvent e) {
            // Matches the action commands set in the constructor, not the localized button labels.
            String label = e.getActionCommand() ;
            if(label.equals("OK")){
                setVisible(false);
                dispose();
            }
            else if(label.equals("Cancel")){
                cancelled = true;
                setVisible(false);
                dispose();
            }
        }
    }
}
