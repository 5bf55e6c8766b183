package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.Convert;

import java.awt.BorderLayout;
import java.awt.TextArea;

/**
 * A dialog with an OK and a Trace button. Choosing Trace shows the trace text in a read-only text area; any other option
 * closes the dialog.
 */
public class TraceDialog extends OptionPane {

  /**
   * Option index 0 is OK and index 1 is Trace.
   */
  private static final String[] BUTTONS = new String[] {CoViMessage.getString("&L#B_OK"), CoViMessage.getString("&L#B_Trace")};

  private String trace;

  private TextArea area = null;

  public TraceDialog(String title) {
    super(title, 102, 11, null, false, BUTTONS);
    setBackground(Constants.BG_COLOR);
    addOptionListener(new OptionAdapter() {
      @Override
      public void optionChosen(OptionEvent e) {
        OptionPane pane = (OptionPane) e.getSource();
        switch (e.getOptionID()) {
          case 1:
            // The text area is created only once; later Trace clicks leave the dialog unchanged,
            // and the text is the one set before the first click.
            if (area == null) {
              area = new TextArea(Convert.toOutputString(trace), 10, 40);
              area.setEditable(false);
              add(BorderLayout.CENTER, area);
              pack();
            }
            break;
          default:
            // Every option except Trace closes and disposes the dialog, including OK.
            pane.setVisible(false);
            pane.dispose();
            break;
        }
      }
    });
  }

  public void setTrace(String trace) {
    this.trace = trace;
  }
}
